/*
 * Builds an in-memory uniqueness key from public dictionary descriptions and works out which type,
 * extension and attributes it constrains. The three factories create the key, call setMembers,
 * then a buildFrom overload. One factory starts from a unique-key description: the private
 * buildFrom turns its class or relationship and its interface into mConstrainedType and
 * mConstrainedExtension, then hands the item names to the list-based buildFrom. The other two
 * start from a class or relation class plus a list of names. The list-based buildFrom must run
 * after the type and extension are set, because it only matches names against their attributes.
 */
package com.lanvebex.DictionaryAuthorModeler;

import com.lanvebex.DictionaryAuthorModel.DAuAttribute;
import com.lanvebex.DictionaryAuthorModel.DAuExtensionVolatile;
import com.lanvebex.DictionaryAuthorModel.DAuManager;
import com.lanvebex.DictionaryAuthorModel.DAuPackage;
import com.lanvebex.DictionaryAuthorModel.DAuPackageVolatile;
import com.lanvebex.DictionaryAuthorModel.DAuTypeVolatile;
import com.lanvebex.DictionaryAuthor_itfs.DAuCustoDictionary;
import com.lanvebex.DictionaryAuthor_itfs.IDAuAttribute;
import com.lanvebex.DictionaryAuthor_itfs.IDAuExtension;
import com.lanvebex.DictionaryAuthor_itfs.IDAuManager;
import com.lanvebex.DictionaryAuthor_itfs.IDAuPackage;
import com.lanvebex.DictionaryAuthor_itfs.IDAuType;
import com.lanvebex.DictionaryAuthor_itfs.IDAuUniquenessKey;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicEntityItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicPackageItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicUniqueKeyItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicAttributeSerializableItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicUniqueKeySerializableItf;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

public class DAuUniquenessKeyVolatile extends DAuUniquenessKey implements IDAuUniquenessKey, IPLMDictionaryPublicUniqueKeySerializableItf {

	/**
	 * Dictionary fetched once per instance in the constructor; the private buildFrom uses it to
	 * look up the packages of the constrained class and interface.
	 */
	protected IPLMDictionaryPublicItf mDico;
	
	public DAuUniquenessKeyVolatile(String name,IDAuManager manager) throws Exception {
		super(name,manager);
		
		mDico = new IPLMDictionaryPublicFactory().getDictionary(); 
	}

	/**
	 * @param context
	 * @param prefix
	 * @param itf
	 * @return
	 * @throws Exception
	 */
	public static DAuUniquenessKeyVolatile createDAuUniquenessKeyVolatile(	Context context
																			, IDAuManager manager
																			, String prefix
																			, IDAuPackage idap
																			, IPLMDictionaryPublicUniqueKeyItf itf) throws Exception {
		// For an IRPC custo package the "VPLMuk/" prefix is stripped first, then the caller's
		// prefix if one is given.
		String name = itf.getName();
		if(idap.isIRPCCusto(context)){
			name = DAuManager.removePrefix("VPLMuk/",name);
		}
		if((prefix!=null)&&(!prefix.isEmpty()))
			name = DAuManager.removePrefix(prefix,name);

		DAuUniquenessKeyVolatile daukv = new DAuUniquenessKeyVolatile(name,manager);
		// Type and extension are passed as null here because buildFrom fills mConstrainedType and
		// mConstrainedExtension from itf.
		daukv.setMembers(context,name,null,idap,null,null);
		daukv.buildFrom(context,prefix,itf);
		return daukv;
	}

	/**
	 * Creation DAuUniquenessKeyVolatile
	 * @param context
	 * @param manager
	 * @param prefix
	 * @param name
	 * @param uuid
	 * @param idap
	 * @param itf
	 * @param extension
	 * @param code
	 * @return DAuUniquenessKeyVolatile
	 * @throws Exception 
	 */
	public static DAuUniquenessKeyVolatile createDAuUniquenessKeyVolatile(	Context context
			, IDAuManager manager
			, String prefix
			, String name
			, String uuid
			, IDAuPackage idap
			, IPLMDictionaryPublicClassItf itf
			, IDAuExtension extension
			, ArrayList<String> code) throws Exception{

		DAuUniquenessKeyVolatile daukv = new DAuUniquenessKeyVolatile(name,manager);
		DAuTypeVolatile datv = null;

		IDAuType cons_type = null; 

		if(itf!=null){

			// The package is looked up by the class's own package name, not taken from idap.
			IPLMDictionaryPublicPackageItf pack = new IPLMDictionaryPublicFactory().getDictionary().getPackage(context, itf.getPackageName(context));

			if (pack!=null) {

				String t_prefix = "_DS";
				String t_name = pack.getName();
				// The character count depends on the package type: 5 gives 4, 6 gives 8, and any
				// other value keeps 2; for example, a package of type 6 is built with nbChar 8.
				int nbChar = 2;
				int packageType = pack.getPackageType(context);
				if(packageType == 5){
					nbChar = 4;
				} else {
					if(packageType == 6){
						nbChar = 8;
					}
				}
				
				// A non-empty prefix property on the package replaces the default "_DS" prefix.
				String possiblePrefix = pack.getPropertyValue(context, DAuManager.prefixPropertyName());
				if ((possiblePrefix != null) && (!possiblePrefix.isEmpty()))
					t_prefix = possiblePrefix;

				DAuPackage daup = DAuPackageVolatile.createDAuPackageVolatile(context,manager,t_prefix,t_name, nbChar, null, DAuCustoDictionary.POLICY(context), null, pack, false);

				// The type is built inside a package object made from the dictionary package, so
				// it carries that package's prefix.
				datv = DAuTypeVolatile.createDAuTypeVolatile(context,manager, t_prefix, daup, itf , true);

			} 
		} 

		// Reached when itf is null or its package is not found, since datv then stays null.
		if(datv==null)
			throw new Exception("Must define type for UniquenessKey"+name);

		daukv.setMembers(context,name,null,idap,datv,extension);
		// Runs after setMembers, because matching the names in code reads the attributes of the
		// type just set.
		daukv.buildFrom(context,uuid,code);

		return daukv;
	}
	/**
	 * Creation DAuUniquenessKeyVolatile
	 * @param context
	 * @param manager
	 * @param prefix
	 * @param name
	 * @param uuid
	 * @param idap
	 * @param itf
	 * @param extension
	 * @param code
	 * @return DAuUniquenessKeyVolatile
	 * @throws Exception 
	 */
	public static DAuUniquenessKeyVolatile createDAuUniquenessKeyVolatile(	Context context
			, IDAuManager manager
			, String prefix
			, String name
			, String uuid
			, IDAuPackage idap
			, IPLMDictionaryPublicRelationClassItf itf
			, IDAuExtension extension
			, ArrayList<String> code) throws Exception{

		// Same steps as the class overload, but the type is built from a relation class.
		DAuUniquenessKeyVolatile daukv = new DAuUniquenessKeyVolatile(name,manager);
		DAuTypeVolatile datv = null;

		IDAuType cons_type = null; 

		if(itf!=null){

			IPLMDictionaryPublicPackageItf pack = new IPLMDictionaryPublicFactory().getDictionary().getPackage(context, itf.getPackageName(context));

			if ((pack != null)) {

				String t_prefix = "_DS";
				String t_name = pack.getName();
				int nbChar = 2;
				int packageType = pack.getPackageType(context);
				if(packageType == 5){
					nbChar = 4;
				} else {
					if(packageType == 6){
						nbChar = 8;
					}
				}
				
				String possiblePrefix = pack.getPropertyValue(context, DAuManager.prefixPropertyName());
				if ((possiblePrefix != null) && (!possiblePrefix.isEmpty()))
					t_prefix = possiblePrefix;

				DAuPackage daup = DAuPackageVolatile.createDAuPackageVolatile(context,manager,t_prefix,t_name, nbChar, null, DAuCustoDictionary.POLICY(context), null, pack, false);

				datv = DAuTypeVolatile.createDAuTypeVolatile(context,manager, t_prefix, daup, itf , true);

			}  
		} 

		if(datv==null)
			throw new Exception("Must define type for UniquenessKey"+name);

		daukv.setMembers(context,name,null,idap,datv,extension);
		daukv.buildFrom(context,uuid,code);

		return daukv;
	}

























	@Override
	public void addConstrainedAttributes(Context context, ArrayList<IDAuAttribute> cons_attribute) throws Exception {
		// A null or empty list adds nothing; duplicates are not filtered, so adding an attribute
		// twice stores it twice.
		if((cons_attribute!=null)&&(cons_attribute.size()>0)){
			try{

				mConstrainedAttributes.addAll(cons_attribute);

			}catch(Exception e){
				e.printStackTrace();
				throw new Exception("addConstrainedAttributes: Impossible to add attribute(s)."+e);
			}
		}
	}

	@Override
	public ArrayList<IDAuAttribute> getConstrainedAttributes(Context context){
		// Returns the field itself, so changes a caller makes to this list change the key's
		// constrained attributes.
		return mConstrainedAttributes;
	}

	@Override
	public IDAuExtension getConstrainedExtension(Context context){
		return mConstrainedExtension;
	}

	@Override
	public IDAuType getConstrainedType(Context context){
		return mConstrainedType;
	}

	public void setName(Context context,String newname){
		mName = newname;
	}

    
    @Override
    public String getUniquenessKeyName(Context context){
        
        // A null name from the superclass is cached as "", which is still empty, so the superclass
        // is asked again on the next call.
        if(mName==null||mName.isEmpty()){
            String name = super.getUniquenessKeyName(context);
            if(name==null)
                name = "";
            mName = name;
        }
        return mName;
    }
    
    @Override
    public String getUniquenessKeyID(Context context) throws Exception{
        // No ID is kept for this key; callers always get an empty string.
        return "";
    }
	
	@Override
	public String getUUID(Context context) throws Exception{
		return mUUID;
	}

	@Override
	public void setConstrainedAttributes(Context context, ArrayList<IDAuAttribute> cons_attribute) throws Exception {
		// Clearing first makes this a replacement; a null or empty list leaves the key with no
		// constrained attributes.
		removeConstraineAttributes(context);
		addConstrainedAttributes(context,  cons_attribute);
	}

	@Override
	public void setUUID(Context context, String uuid) throws Exception {
		// With no UUID given, it is read from the "UUID" admin property of the uniquekey named
		// getName().
		if ((uuid == null) || uuid.isEmpty()) {
			mUUID = DAuManager.getAdminProperty(context, "uniquekey", getName(), "UUID");
		} else
			mUUID = uuid;
	}

	/**
	 * supprime les attributs contraints
	 * @param context
	 * @throws Exception
	 */
	private void removeConstraineAttributes(Context context) throws Exception {
		mConstrainedAttributes.clear();
	}
	
	/**
	 * @desc
	 * @param context
	 * @param prefix
	 * @param itf
	 * @throws Exception
	 */
	private void buildFrom(Context context, String prefix, IPLMDictionaryPublicUniqueKeyItf itf) throws Exception {

		// UUID //
		setUUID(context,null);

		// Type //
		{
			// A class is preferred; the relationship type is used only when the description has no
			// class.
			IPLMDictionaryPublicEntityItf entItf = itf.getClasse(context);
			if(entItf==null)
				entItf = itf.getRelationshipType(context);
			if(entItf!=null){

				String t_prefix = prefix;
				IDAuPackage daup = mDAuPackage;

				String t_packageName = entItf.getPackageName(context);

				try{
					// A package is built only when the entity lives in a package other than the
					// key's own; otherwise the type is created in mDAuPackage with the caller's
					// prefix.
					if(((t_packageName!=null)&&(!t_packageName.equals(((DAuPackage) mDAuPackage).getName())))){

							IPLMDictionaryPublicPackageItf pack = mDico.getPackage(context, t_packageName);
							
							if(pack!=null){
								t_prefix = "_DS";
								String possiblePrefix = pack.getPropertyValue(context, DAuManager.prefixPropertyName());
								int nbChar = 2;
								if ((possiblePrefix != null) && (!possiblePrefix.isEmpty())) {
									t_prefix = possiblePrefix;
									// The prefix is cut off by length, for example prefix "ABC"
									// and package "ABCParts" give "Parts" with nbChar 4; a name
									// shorter than the prefix throws, and the catch keeps
									// mDAuPackage.
									t_packageName = t_packageName.substring(t_prefix.length());
									nbChar = 4;
								}
								daup = DAuPackageVolatile.createDAuPackageVolatile(context,mManager, t_prefix, t_packageName, nbChar, null, DAuCustoDictionary.POLICY(context), null, pack, false);
							}
				}
				}catch(Exception e){
					// A failure is printed and not rethrown, so daup and the prefix stay the key's own.
					e.printStackTrace();
					// Because the package is created by the last statement in the try, a failure
					// always leaves daup as mDAuPackage, and resetting the prefix keeps the two
					// consistent.
					t_prefix = prefix;
				}

				// Relation classes and plain classes go to different factory overloads, so the
				// cast must match the check.
				if(entItf.isIPLMDictionaryRelationClass())
					mConstrainedType = DAuTypeVolatile.createDAuTypeVolatile(context,mManager, t_prefix, daup, (IPLMDictionaryPublicRelationClassItf) entItf , true);
				else
					mConstrainedType = DAuTypeVolatile.createDAuTypeVolatile(context,mManager, t_prefix, daup, (IPLMDictionaryPublicClassItf) entItf , true);
			} 
		}

		// Extension //
		{
			// The interface is resolved into an extension by the same package rules as the type
			// above.
			IPLMDictionaryPublicInterfaceItf entItf = itf.getInterface(context);
			if(entItf!=null){


				IDAuPackage daup = mDAuPackage;

				String t_prefix = prefix;
				String t_packageName = entItf.getPackageName(context);

				try{
					if(((t_packageName!=null)&&(!t_packageName.equals(((DAuPackage) mDAuPackage).getName())))){

						
							IPLMDictionaryPublicPackageItf pack = mDico.getPackage(context, t_packageName);
							
							if(pack!=null){
								t_prefix = "_DS";
								String possiblePrefix = pack.getPropertyValue(context, DAuManager.prefixPropertyName());
								int nbChar = 2;
								if ((possiblePrefix != null) && (!possiblePrefix.isEmpty())) {
									t_prefix = possiblePrefix;
									t_packageName = t_packageName.substring(t_prefix.length());
									nbChar = 4;
								}
								daup = DAuPackageVolatile.createDAuPackageVolatile(context,mManager, t_prefix, t_packageName, nbChar, null, DAuCustoDictionary.POLICY(mContext), null, pack, false);
							}
				}
				}catch(Exception e){
					e.printStackTrace();
					t_prefix = prefix;
				}

				mConstrainedExtension = DAuExtensionVolatile.createDAuExtensionVolatile(context,mManager, t_prefix, daup, entItf );

			} 
		}

		ArrayList<String> listAttName = new ArrayList<String> ();

		// The item names are copied into an ArrayList because the list-based buildFrom takes one.
		listAttName.addAll( itf.getUniqueKeyItems(context));

		// Attribute //
		buildFrom(context,mUUID,listAttName);
	}

	/**
	 * @desc
	 * @param context
	 * @param uuid
	 * @param listAttName
	 * @throws Exception
	 */
	public void buildFrom(Context context, String uuid, ArrayList<String> listAttName) throws Exception {

		// When called from the private buildFrom, mUUID is passed back in, so the UUID set there
		// is kept.
		setUUID(context, uuid);

		// Attribute //

		// build list of attribute of DAuUniquenessKeyVolatile
		List<String> code = listAttName; // ArrayList<String>

		// Candidate attributes are pooled from the constrained type and extension; with neither
		// set, no attribute is added.
		ArrayList<IPLMDictionaryPublicAttributeSerializableItf> t_listAttribute = new ArrayList<IPLMDictionaryPublicAttributeSerializableItf>();

		if(mConstrainedType!=null )
			t_listAttribute.addAll(mConstrainedType.getAttributes(context));

		if(mConstrainedExtension!=null )
			t_listAttribute.addAll(mConstrainedExtension.getAttributes(context));


		for (IPLMDictionaryPublicAttributeSerializableItf daua : t_listAttribute) {

			// Each candidate is assumed to be a DAuAttribute, since both its prefixed name and its
			// owner name are needed for matching.
			String attName = ((DAuAttribute) daua).getNameWithPrefix();
			String attOwnerName = ((DAuAttribute) daua).getOwnerName(true);

			for (String ds : code) {

				// Case of ConstrainedType interface and extension

				if (attOwnerName != null && !attOwnerName.isEmpty() && // We are seeking for Attribute of an Extension
						ds.startsWith(attOwnerName + ".")) {
					ds = ds.substring(attOwnerName.length() + 1);
				}

				// The break adds each candidate at most once, even if its name appears in several
				// items.
				if (ds.equals(attName)) {
					mConstrainedAttributes.add((IDAuAttribute) daua);
					break;
				}

			}
			
		}
		
	}      
}
