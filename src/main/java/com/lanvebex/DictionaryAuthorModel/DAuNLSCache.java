/*
 * Checks the segments of an NLS property key against the dictionary and, when they are valid,
 * builds the matching emxFramework key, remembering each lookup result. findKeyForElement picks a
 * layout from the segment count (2, 4, 6 or 8) and chains package, entity, attribute and range
 * lookups. Each lookup returns null or false as soon as the step before it failed. Each find
 * method checks its error map first, then its correct map, and only then queries mDico through
 * mCtx, storing the outcome so a repeated name skips the dictionary. Error maps hold null values,
 * so only key presence matters, and the getters return the live maps themselves.
 */
package com.lanvebex.DictionaryAuthorModel;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicEntityItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicPackageItf;
import com.lanvebex.iPLMDictionaryUnification.IPLMDictionaryAccessUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DAuNLS Cache stores correct and NOT correct items (package, owners, attributes, ranges)
 * 
 */
public class DAuNLSCache {
    private static Logger mLogger = LoggerFactory.getLogger(DAuNLSCache.class);
    private Context mCtx = null;
    private IPLMDictionaryPublicItf mDico;

    private Map<String, IPLMDictionaryPublicPackageItf> mPackageCorrect = new HashMap<>();
    private Map<String, IPLMDictionaryPublicPackageItf> mPackageError = new HashMap<>();
	private Map<String, IPLMDictionaryPublicEntityItf> mOwnerCorrect = new HashMap<>();
    private Map<String, IPLMDictionaryPublicEntityItf> mOwnerError = new HashMap<>();
	private Map<String, IPLMDictionaryPublicAttributeItf> mAttributeCorrect = new HashMap<>();
    private Map<String, IPLMDictionaryPublicAttributeItf> mAttributeError = new HashMap<>();
	private Map<String, String> mRngError = new HashMap<>();
    
    /**
     * Package type codes that isCusto treats as customizable.
     */
    public static final int LEN_SPECIALISATION =  IPLMDictionaryAccessUtil.IPLMDictionaryPackageType.Specialization.toInt() ;
    public static final int LEN_DEPLOYMENT = IPLMDictionaryAccessUtil.IPLMDictionaryPackageType.Deployment.toInt();
    

    /**
     * Lowercase primitive names whose attributes have their authorized values rejected in
     * findRangeFromCache.
     */
    public static final List<String> unautorizedValuesForAttribute = Arrays.asList( "double", "date");
    
	public DAuNLSCache(Context ctx, IPLMDictionaryPublicItf dico) {
		mCtx = ctx;
        mDico = dico;
	}
	
    public Map<String, IPLMDictionaryPublicPackageItf> getPackageErrorCache() {
    	return this.mPackageError;
    }
    
    public Map<String, IPLMDictionaryPublicEntityItf> getOwnerErrorCache() {
    	return this.mOwnerError;
    }
    
    public Map<String, IPLMDictionaryPublicAttributeItf> getAttributeErrorCache() {
    	return this.mAttributeError;
    }
    
    public Map<String, String> getRangeCache() {
    	return this.mRngError;
    }
    
    /**
     * Returns true only when the package type equals the specialization or deployment code.
     */
    public boolean isCusto(Context context, IPLMDictionaryPublicPackageItf packageItf) throws MatrixException {
        boolean ret = false;
        int packageType = packageItf.getPackageType(context);
        if ((packageType == LEN_SPECIALISATION) || (packageType == LEN_DEPLOYMENT))
            ret = true;
        return ret;
    }
    
    /**
     * A name already in the error map returns null without a query, so the dictionary is asked at
     * most once per package name whatever the outcome.
     */
    protected IPLMDictionaryPublicPackageItf findCustomizablePackageFromCache(String iPackageName) throws Exception {
        IPLMDictionaryPublicPackageItf packageItf = null;
        if (mPackageError.containsKey(iPackageName)) 
            return packageItf;

		packageItf = mPackageCorrect.get(iPackageName);
    	if (packageItf != null)   
    		return packageItf;
		packageItf = mDico.getPackage(mCtx, iPackageName);
		
		// A package missing from the dictionary and an existing but non-customizable package are
		// both cached as errors, so later calls return null straight away.
		if (packageItf == null || isCusto(mCtx, packageItf) == false) {
			mPackageError.put(iPackageName, null);
			mLogger.info("properties for package {} will not be processed : because it is not in the Dico or not customizable", iPackageName);
			packageItf = null;
        } else
            mPackageCorrect.put(iPackageName, packageItf);
        return packageItf;
    }
	
	/**
	 * The owner type must match "Type", "Relation" or "Interface" exactly, including case. Any
	 * other value is logged and gives null, which the caller then caches as an error for that
	 * entity name.
	 */
	private IPLMDictionaryPublicEntityItf getEntityFromDB(String owner_type, String entityName) throws Exception{
		IPLMDictionaryPublicEntityItf entityItf = null;
		switch (owner_type) {
		case "Type":
			entityItf = mDico.getClass(mCtx, entityName, true);
			break;
		case "Relation":
			entityItf = mDico.getRelationClass(mCtx, entityName, true);
			break;
		case "Interface":
			entityItf = mDico.getInterface(mCtx, entityName, true);
			break;
		default:
			mLogger.info("Nature unknown : {} for entityName {}", owner_type, entityName);
		}
		return entityItf;
	}
	
    /**
     * Null arguments return null without touching the caches. Both caches are keyed by entity name
     * alone, so the first result for a name is reused whatever package or owner type later calls
     * pass.
     */
    protected IPLMDictionaryPublicEntityItf findEntityFromCache(IPLMDictionaryPublicPackageItf iPackageItf, String owner_type, String entityName) throws Exception {
        IPLMDictionaryPublicEntityItf entityItf = null;
		if (iPackageItf == null  || owner_type == null || entityName == null )
			return entityItf;
		
    	if (mOwnerError.containsKey(entityName))
    		return entityItf;
    	
		entityItf = mOwnerCorrect.get(entityName);
    	if (entityItf != null)   
    		return entityItf;
				
		entityItf = getEntityFromDB(owner_type, entityName);
		if (entityItf == null) {
			mOwnerError.put(entityName, null);
			mLogger.info("properties for {} will not be processed : this type can not be found in the Dico", entityName);
		} else if (entityItf.getPackageName(mCtx).equals(iPackageItf.getName()) == false) {
			mOwnerError.put(entityName, null);
			mLogger.info("properties for {} will not be processed : this type can not find in the specified package", entityName);
			entityItf = null;
		} else
			mOwnerCorrect.put(entityName, entityItf);
		return entityItf;
    }
   
    /**
     * The caller supplies the cache key; findKeyForElement passes "entity.attribute", so an
     * attribute with the same name on two entities is cached separately.
     */
    protected IPLMDictionaryPublicAttributeItf findAttributeFromCache(IPLMDictionaryPublicEntityItf entityItf, String attributName, String key) throws Exception {
        IPLMDictionaryPublicAttributeItf attributeItf = null;
		if (entityItf == null || attributName == null)
			return attributeItf;

		if (mAttributeError.containsKey(key)) 
			return attributeItf;

		attributeItf = mAttributeCorrect.get(key);
		if (attributeItf != null)   
	    		return attributeItf;
		attributeItf = entityItf.getAttribute(mCtx, attributName);
		if (attributeItf == null) {
			mLogger.info("properties for {} will not be processed : this attribut is not in the entity", attributName);
			mAttributeError.put(key, null);
		} else
			mAttributeCorrect.put(key, attributeItf);
		return attributeItf;
    }

    /**
     * Successful ranges are not cached, so every call queries the primitive and the authorized
     * values again. A date or double attribute makes the result false but still goes through the
     * authorized-value check. Only a range missing from that list is recorded, for example range
     * "Red" on attribute "Color" gives key "Red(Color)".
     */
    protected boolean findRangeFromCache(IPLMDictionaryPublicAttributeItf attributeItf, String attribut, String range) throws Exception {
        if (attributeItf == null || attribut == null || range == null)
            return false;
        boolean ret = true;
        String primitive = attributeItf.getPrimitive(mCtx);
        
        if (unautorizedValuesForAttribute.contains(primitive.toLowerCase())){
            mLogger.info("authorized values for date and double attributes will not be processed : {}.{}", attribut, range);
            ret = false;
        }
        List<?> listAuthorizedValues = attributeItf.getAuthorizedValues(mCtx);
        if(listAuthorizedValues == null || listAuthorizedValues.contains(range) == false) {
            String key = range + "(" + attribut + ")";
            mRngError.put(key, null);
            mLogger.info("No authorized values corresponding to {} for attribute {}", range, attribut);
            return false;
        }
    	return ret;
    }

    /**
     * Segment layout is taken from fixed indexes, and any length other than 2, 4, 6 or 8 returns
     * null. For example {"x","Pkg","Type","My Part"} has length 4, and if the package and entity
     * are valid the result is "emxFramework.Type.My_Part". In the 6 and 8 cases the key category
     * comes from infos[4] or infos[6], not from owner_type.
     */
    protected String findKeyForElement(String[] infos) throws Exception {
        String key = null;
        String category = null;
        String iPackageName = null;
        String entityName = null; 
        String owner_type = null;
        String attribut = null;
        String range = null;

        switch (infos.length) {
        case 2:
            category = infos[0];
            iPackageName = infos[1];
			if (findCustomizablePackageFromCache(iPackageName) != null)
				key = "emxFramework." + category + "." + iPackageName;
            break;

        case 4:
            iPackageName = infos[1];
            owner_type = infos[2];
            entityName = infos[3]; // dans le cas ou il y a un espace dans le nom , nls replace les espaces par _
			if (findEntityFromCache(findCustomizablePackageFromCache(iPackageName), owner_type , entityName ) != null) 
				key = "emxFramework." + owner_type + "." + entityName.replace(' ', '_');
            break;

        case 6:
            iPackageName = infos[1];
            owner_type = infos[2];
            entityName = infos[3];
            attribut = infos[5];
            IPLMDictionaryPublicAttributeItf attributeItf = findAttributeFromCache(findEntityFromCache(findCustomizablePackageFromCache(iPackageName),owner_type, entityName), attribut, entityName+"."+attribut);
			if (attributeItf != null) {
                String fullName = attributeItf.getFullName(mCtx);
                // Adds a leading dot so the category and the attribute name stay separated:
                // category "Attribute" with full name "Color" gives
                // "emxFramework.Attribute.Color".
                if(!fullName.startsWith("."))
                    fullName = "."+fullName;
				key = "emxFramework." + infos[4] + fullName.replace(' ', '_');
			}
            break;

        case 8:
            iPackageName = infos[1];
            owner_type = infos[2];
            entityName = infos[3];
            attribut = infos[5];
            range = infos[7];

            IPLMDictionaryPublicAttributeItf attItfNew = findAttributeFromCache(findEntityFromCache(findCustomizablePackageFromCache(iPackageName),owner_type, entityName), attribut, entityName+"."+attribut);
			// Because of short-circuit evaluation, the range is checked only when the attribute
			// was found.
			if (attItfNew != null && findRangeFromCache(attItfNew, attribut, range)) {
                String fullName = attItfNew.getFullName(mCtx);
                if(!fullName.startsWith("."))
                    fullName = "."+fullName;
				// Spaces in the range are replaced with underscores too, so "Dark Red" becomes the
				// suffix ".Dark_Red".
				key = "emxFramework." + infos[6] + fullName.replace(' ', '_') + "." + range.replace(" ", "_");
            }
            break;
        }
        return key;
    }
}
