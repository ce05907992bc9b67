package com.lanvebex.DictionaryAuthorModel;

import com.lanvebex.DictionaryAuthor_itfs.DAuData;
import com.lanvebex.DictionaryAuthor_itfs.IDAuAttrInfos;
import com.lanvebex.DictionaryAuthor_itfs.IDAuAttribute;
import com.lanvebex.DictionaryAuthor_itfs.IDAuManager;
import com.lanvebex.DictionaryAuthor_itfs.IDAuPackage;
import com.lanvebex.DictionaryAuthor_itfs.IDAuType;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicEntityItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicVolatileItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicClassSerializableItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicPropertySerializableItf;
import com.lanvebex.ontology_itfs.OntoException;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Store attributes of a volatile object
 *
 */
public class DAuTypeVolatile extends DAuType implements IDAuType, IPLMDictionaryPublicClassSerializableItf {
	private boolean mIsAbstract = false;
	private boolean mIsSpecializable = false;
	private boolean mIsExtensible = false;
	private String mCreateInstNames = null;
	private String mIconName = null;

	public DAuTypeVolatile(Context iContext, IDAuManager iOwner, String iName, boolean iIsARoot, boolean iIsAbstract, boolean iIsSpecializable, boolean iIsExtensible, boolean iIsAnInstance) {
		super(iContext, iOwner, iName, null, iIsARoot);
		this.mIsAbstract = iIsAbstract;
		this.mIsSpecializable = iIsSpecializable;
		this.mIsExtensible = iIsExtensible;
		this.mIsAnInstance = iIsAnInstance;
	}
	
	/**
	 * Create the DAuTypeVolatile object for the specified volatile class and fill it with
	 * the class properties.
	 * 
	 * Static method because of exceptions during object creation
	 * @param iContext
	 * @param iOwner : AutManager which owns this DAuTypeVolatile
	 * @param iOntologiesPrefix: ontology prefix removed from volatile type name and attributes names
	 * @param iPackage : the package owning this class
	 * @param iClassItf : the volatile class
	 * @param iBuild : true if properties of this class must be read, if false, it only create an empty DATypeVolatile object
	 * @return
	 * @throws Exception
	 */
	public static DAuTypeVolatile createDAuTypeVolatile(Context iContext, IDAuManager iOwner, String iOntologiesPrefix, IDAuPackage iPackage, IPLMDictionaryPublicClassItf iClassItf, boolean iBuild) throws Exception
	{
		return createDAuTypeVolatile(iContext, iOwner, iOntologiesPrefix, iPackage, iClassItf, iBuild, true);
	}

	/**
	 * Create the DAuTypeVolatile object for the specified volatile class and fill it with
	 * the class properties.
	 * 
	 * Static method because of exceptions during object creation
	 * @param iContext
	 * @param iOwner : AutManager which owns this DAuTypeVolatile
	 * @param iOntologiesPrefix: ontology prefix removed from volatile type name and attributes names
	 * @param iPackage : the package owning this class
	 * @param iClassItf : the volatile class
	 * @param iBuild : true if properties of this class must be read, if false, it only create an empty DATypeVolatile object
	 * @param iAddParentsAttributes : if true, also keep parent properties in the filled object, else keep only specific properties
	 * @return
	 * @throws Exception
	 */
	public static DAuTypeVolatile createDAuTypeVolatile(Context iContext, IDAuManager iOwner, String iOntologiesPrefix, IDAuPackage iPackage, IPLMDictionaryPublicClassItf iClassItf, boolean iBuild, boolean iAddParentsAttributes) throws Exception
	{
		if ( iClassItf==null )
		{
			throw new Exception("Null class pointer for volatile type");
		}

		// A class with no parent is flagged as a root. The same parent lookup is repeated in
		// buildFrom to fill the super names.
		boolean anIsARoot =  (iClassItf.getParent(iContext)==null);
		boolean anIsAbstract = iClassItf.isAbstract(iContext);
		boolean anIsSpecializable = iClassItf.isSpecializable(iContext);
		boolean anIsExtensible = iClassItf.isExtensible(iContext);
		String aName = iClassItf.getName();
		// For packages where isIRPCCusto holds, "VPLMtyp/" is stripped before the ontology prefix.
		// The ontology prefix is therefore matched against the already shortened name.
		if (iPackage.isIRPCCusto(iContext))
		{
			aName = DAuManager.removePrefix("VPLMtyp/",aName);
		}
		// A null or empty ontology prefix leaves the name as it is.
		if ( iOntologiesPrefix!=null && !iOntologiesPrefix.isEmpty() )
		{
			aName = DAuManager.removePrefix(iOntologiesPrefix,aName);
		}
		// The last argument false marks a type rather than an instance. setUUID relies on it to
		// read the UUID from the "type" admin object.
		DAuTypeVolatile anObject = new DAuTypeVolatile(iContext, iOwner, aName, anIsARoot, anIsAbstract, anIsSpecializable, anIsExtensible, false);
		anObject.setPackage(iContext, iPackage);
		// This must be set before buildFrom, which passes mAddInheritedAttributes to both
		// getAttributes and getVolatiles.
		anObject.setAddInheritedAttributes(iAddParentsAttributes);
		// Without a build, the object holds only its flags, name and package. The attribute list
		// stays empty and no UUID is set.
		if ( iBuild )
		{
			anObject.buildFrom(iContext, iOntologiesPrefix, iClassItf);
		}

		return anObject;	
	}

	/**
	 * Create the DAuTypeVolatile object for the specified volatile relationship class and fill it with
	 * the class properties.
	 * 
	 * Static method because of exceptions during object creation
	 * @param iContext
	 * @param iOwner : AutManager which owns this DAuTypeVolatile
	 * @param iOntologiesPrefix: ontology prefix removed from volatile type name and attributes names
	 * @param iPackage : the package owning this class
	 * @param iClassItf : the volatile class
	 * @param iBuild : true if properties of this class must be read, if false, it only create an empty DATypeVolatile object
	 * @return
	 * @throws Exception
	 */
	public static DAuTypeVolatile createDAuTypeVolatile(Context iContext, IDAuManager iOwner, String iOntologiesPrefix, IDAuPackage iPackage, IPLMDictionaryPublicRelationClassItf iClassItf, boolean iBuild) throws Exception
	{
		return createDAuTypeVolatile(iContext, iOwner, iOntologiesPrefix, iPackage, iClassItf, iBuild, true);
	}

	/**
	 * Create the DAuTypeVolatile object for the specified relationship volatile class and fill it with
	 * the class properties.
	 * 
	 * Static method because of exceptions during object creation
	 * @param iContext
	 * @param iOwner : AutManager which owns this DAuTypeVolatile
	 * @param iOntologiesPrefix: ontology prefix removed from volatile type name and attributes names
	 * @param iPackage : the package owning this class
	 * @param iClassItf : the volatile relationship class
	 * @param iBuild : true if properties of this class must be read, if false, it only create an empty DATypeVolatile object
	 * @param iAddParentsAttributes : if true, also keep parent properties in the filled object, else keep only specific properties
	 * @return
	 * @throws Exception
	 */
	public static DAuTypeVolatile createDAuTypeVolatile(Context iContext, IDAuManager iOwner, String iOntologiesPrefix, IDAuPackage iPackage, IPLMDictionaryPublicRelationClassItf iClassItf, boolean iBuild, boolean iAddParentsAttributes) throws Exception
	{
		// Same construction as the class overload, but for relationship classes, stripping
		// "VPLMrel/" instead of "VPLMtyp/".
		if ( iClassItf==null )
		{
			throw new Exception("Null class pointer for volatile instance");
		}

		boolean anIsARoot =  (iClassItf.getParent(iContext)==null);
		boolean anIsAbstract = iClassItf.isAbstract(iContext);
		boolean anIsSpecializable = iClassItf.isSpecializable(iContext);
		boolean anIsExtensible = iClassItf.isExtensible(iContext);
		String aName = iClassItf.getName();
		if (iPackage.isIRPCCusto(iContext))
		{
			aName = DAuManager.removePrefix("VPLMrel/",aName);
		}
		if ( iOntologiesPrefix!=null && !iOntologiesPrefix.isEmpty() )
		{
			aName = DAuManager.removePrefix(iOntologiesPrefix,aName);
		}
		// true marks an instance, so setUUID reads the UUID from the "relationship" admin object.
		DAuTypeVolatile anObject = new DAuTypeVolatile(iContext, iOwner, aName, anIsARoot, anIsAbstract, anIsSpecializable, anIsExtensible, true);
		anObject.setPackage(iContext, iPackage);
		anObject.setAddInheritedAttributes(iAddParentsAttributes);
		if ( iBuild )
		{
			anObject.buildFrom(iContext, iOntologiesPrefix, iClassItf);
		}

		return anObject;	
	}

	@Override
	public String getID(Context iContext) {
		// The ID is always empty for this class.
		return "";
	}

	@Override
	public String getName(Context iContext) {
		return mName;
	}

	@Override
	public void setName(Context iContext, String iName) throws OntoException {
		try {
			mName = iName;
		}
		catch (Exception ex) {
			throw new OntoException("Could not set concept name :"+ex);
		}
	}

	public ArrayList getChildren(Context iContext, boolean iLevel1) throws OntoException {
		// A new empty list on every call; no children are tracked here.
		return new ArrayList();
	}

	@Override
	public IDAuType getDirectParent(Context iContext) throws OntoException {
		// Always null, even when buildFrom has stored a parent name in the super names.
		return null;
	}

	@Override
	public ArrayList getAttributes(Context iContext) throws OntoException
	{
		if (mAttributes.size()==0 && mNamedConcept != null ) {
			//TODO build attribute list
		}
		// Returns the member list itself, so changes made by the caller show up in this object.
		return mAttributes;
	}

	@Override
	public boolean hasSpecializationInSpecifiedPackage(Context iContext, IDAuPackage iPackage) throws OntoException {
		return false;
	}

	@Override
	public IDAuAttribute addAttribute(Context iContext, String iAttributeName, IDAuAttrInfos iAttrInfo)
			throws OntoException {
		return null;
	}

	@Override
	public List<IPLMDictionaryPublicPropertySerializableItf> getProperties(Context iContext) throws MatrixException {
		return new ArrayList<IPLMDictionaryPublicPropertySerializableItf>();
	}

	@Override
	public String getPropertyValue(Context iContext, String iPropertyName) throws MatrixException {
		return "";
	}

	@Override
	public boolean isAbstract(Context iContext) throws MatrixException {
		return mIsAbstract;
	}
	
	@Override
	public boolean isSpecializable(Context iContext) throws MatrixException {
		return mIsSpecializable;
	}

	@Override
	public boolean isExtensible(Context iContext) throws MatrixException {
		return mIsExtensible;
	}

	@Override
	public boolean isAnInstance(Context iContext) throws MatrixException {
		return mIsAnInstance;
	}

	/**
	 * A non-empty UUID is kept as given. A null or empty one is looked up by type name, as a
	 * relationship or a type depending on isAnInstance.
	 */
	@Override
	public void setUUID(Context iContext, String iUUID) throws Exception {
		if ( iUUID!=null && !iUUID.isEmpty() )
		{
			mUUID = iUUID;
		}
		else
		{
			String aTypeName = getName();
			if( isAnInstance(iContext) )
			{
				mUUID = DAuManager.getAdminProperty(iContext, "relationship", aTypeName, "UUID");
			}
			else
			{
				mUUID = DAuManager.getAdminProperty(iContext, "type", aTypeName, "UUID");
			}
		}
	}

	/**
	 * Initialise current object from the provided volatile class
	 * @param iContext
	 * @param iOntologiesPrefix
	 * @param iClassItf
	 * @throws Exception
	 */
	private void buildFrom(Context iContext, String iOntologiesPrefix, IPLMDictionaryPublicClassItf iClassItf) throws Exception
	{
		String aParentName = "";
		IPLMDictionaryPublicEntityItf aParentItf = iClassItf.getParent(iContext);
		if ( aParentItf!=null )
		{
			aParentName = aParentItf.getName();
		}

		//TODO: update setSuperNames & setFatherConcept when Father Concepts will be handled by volatiles
		ArrayList aSuperNames = new ArrayList();
		// With no parent, the super name list holds one empty string rather than being empty.
		aSuperNames.add(aParentName);
		setSuperNames(aSuperNames);
		
		//Set UUID
		String aUUID = iClassItf.getPropertyValue(iContext, "UUID");
		// The UUID must be set after the constructor has fixed mIsAnInstance, since the fallback
		// lookup depends on it.
		setUUID(iContext, aUUID);

		//Set Instance Name
		String anInstName = iClassItf.getPropertyValue(iContext, "CreateInstName");
		// A missing CreateInstName leaves the instance name untouched.
		if ( anInstName!=null )
		{
			// Several instance names are separated by ';'. The prefix is removed from each one and
			// they are joined again with ';'.
			if( anInstName.contains(";") )
			{
				String[] anInstNamesArray = anInstName.split(";");
				// split drops trailing empty pieces, so a value made only of ';' gives an empty
				// array and is kept unchanged. "A;B;" gives two pieces and comes back without the
				// final ';'.
				if ( anInstNamesArray.length>0 )
				{
					StringBuffer aBuffer = new StringBuffer();
					for (String aName : anInstNamesArray) {
						aBuffer.append(DAuManager.removePrefix(iOntologiesPrefix,aName)).append(";");
					}
					// This removes the ';' appended after the last piece.
					anInstName = aBuffer.deleteCharAt(aBuffer.length()-1).toString();
				}
			}
			else
				anInstName = DAuManager.removePrefix(iOntologiesPrefix,anInstName);

			setInstanceName(iContext, anInstName, false);
		}
		
		//Set IconName
		String aIconName = iClassItf.getPropertyValue(iContext, DAuManager.iconNamePropertyName());
		if ( aIconName!=null )
		{
			setIconName(iContext, aIconName, false);
		}

		String described = getDescriptionFromAdmin(iContext);
		if (described!=null) {
			setDescription(iContext, described);
		}

		String aDeprecatedValue = iClassItf.getPropertyValue(iContext, DAuManager.DeprecatedPropertyName());
		// Only the exact value "Yes" marks the type deprecated. Any other non-empty value clears
		// the flag, and a missing or empty value leaves it unchanged.
		if ( aDeprecatedValue!=null && !aDeprecatedValue.isEmpty() )
		{
			if ( aDeprecatedValue.equals("Yes") ) {
				setDeprecated(iContext, true, false);
			}
			else {
				setDeprecated(iContext, false, false);
			}
		}
		
		// Whether inherited attributes are included follows the flag set by the factory method.
		List<IPLMDictionaryPublicAttributeItf> anAttrItfList = iClassItf.getAttributes(iContext, mAddInheritedAttributes);
		for (IPLMDictionaryPublicAttributeItf anAttr : anAttrItfList ) {
			DAuData anAttrData = new DAuData();
			// Attributes of a type use DATA_VALUE 1 with IDAUTYPE. Relationship attributes below
			// use 4 with IDAUINSTANCE.
			anAttrData.DATA_VALUE = 1;
			anAttrData.IDAUTYPE = this;
			DAuAttributeVolatile aNewAttr = DAuAttributeVolatile.createDAuAttributeVolatile(iContext, iOntologiesPrefix, anAttrData, anAttr);
			// An attribute for which no wrapper is created is skipped.
			if ( aNewAttr!=null ) {
				aNewAttr.setData(iContext, anAttrData);
				mAttributes.add(aNewAttr);
			}
		}

		// Get ClassName_VolatileItf and add its content
		// TODO Need to know what parent class implement on so we can specialize the interface "by hands" as now they are just used to add new attributes to the object ...
		IPLMDictionaryPublicFactory aFactory = new IPLMDictionaryPublicFactory();
		IPLMDictionaryPublicItf aDico = aFactory.getDictionary();
		// The interface name uses the class name with only "VPLMtyp/" removed; the ontology prefix
		// is not removed here.
		String aClassTypeName = DAuManager.removePrefix("VPLMtyp/",iClassItf.getName());
		String aVolatileItfName = aClassTypeName+"_VolatileItf";
		IPLMDictionaryPublicInterfaceItf aVolatileItf = aDico.getVolatileInterface(iContext,aVolatileItfName);
		List<IPLMDictionaryPublicVolatileItf> aVolatileItfsList = new ArrayList<>();

		// If no "_VolatileItf" interface exists, the type gets no extra attributes from it.
		if (aVolatileItf != null)
			aVolatileItfsList.addAll(aVolatileItf.getVolatiles(iContext, mAddInheritedAttributes));
		// Attributes from the volatile interface are appended after the class attributes.
		for (IPLMDictionaryPublicVolatileItf anAttr : aVolatileItfsList ) {
			DAuData anAttrData = new DAuData();
			anAttrData.DATA_VALUE = 1;
			anAttrData.IDAUTYPE = this;
			DAuAttributeVolatile aNewAttr = DAuAttributeVolatile.createDAuAttributeVolatile(iContext, iOntologiesPrefix, anAttrData, anAttr);
			if ( aNewAttr!=null ) {
				aNewAttr.setData(iContext, anAttrData);
				mAttributes.add(aNewAttr);
			}
		}
	}
	
	/**
	 * Initialise current object from the provided volatile relationship class
	 * @param iContext
	 * @param iOntologiesPrefix
	 * @param iRelClassItf
	 * @throws Exception
	 */
	private void buildFrom(Context iContext, String iOntologiesPrefix, IPLMDictionaryPublicRelationClassItf iRelClassItf) throws Exception
	{
		String aParentName = "";
		IPLMDictionaryPublicEntityItf aParentItf = iRelClassItf.getParent(iContext);
		if ( aParentItf!=null )
		{
			aParentName = aParentItf.getName();
		}

		//TODO: update setSuperNames & setFatherConcept when Father Concepts will be handled by volatiles
		ArrayList aSuperNames = new ArrayList();
		aSuperNames.add(aParentName);
		setSuperNames(aSuperNames);
		
		//Set UUID
		String aUUID = iRelClassItf.getPropertyValue(iContext, "UUID");
		setUUID(iContext, aUUID);

		// Unlike a type, a relationship reads no CreateInstName or icon name.
		String descr = getDescriptionFromAdmin(iContext);
		if ( descr!=null )
		{
			setDescription(iContext, descr);
		}

		String aDeprecatedValue = iRelClassItf.getPropertyValue(iContext, DAuManager.DeprecatedPropertyName());
		if ( aDeprecatedValue!=null && !aDeprecatedValue.isEmpty() )
		{
			if ( aDeprecatedValue.equals("Yes") ) {
				setDeprecated(iContext, true, false);
			}
			else {
				setDeprecated(iContext, false, false);
			}
		}
				
		List<IPLMDictionaryPublicAttributeItf> anAttrItfList = iRelClassItf.getAttributes(iContext, mAddInheritedAttributes);
		for (IPLMDictionaryPublicAttributeItf anAttr : anAttrItfList ) {
			DAuData anAttrData = new DAuData();
			// Relationship class attributes are tied to this object through IDAUINSTANCE.
			anAttrData.DATA_VALUE = 4;
			anAttrData.IDAUINSTANCE = this;
			DAuAttributeVolatile aNewAttr = DAuAttributeVolatile.createDAuAttributeVolatile(iContext, iOntologiesPrefix, anAttrData, anAttr);
			if ( aNewAttr!=null ) {
				aNewAttr.setData(iContext, anAttrData);
				mAttributes.add(aNewAttr);
			}
		}

		// Get ClassName_VolatileItf and add its content
		// TODO Need to know what parent class implement on so we can specialize the interface "by hands" as now they are just used to add new attributes to the object ...
		IPLMDictionaryPublicFactory aFactory = new IPLMDictionaryPublicFactory();
		IPLMDictionaryPublicItf aDico = aFactory.getDictionary();
		String aRelName = mName;
		// The interface name is built from mName, which has already lost its prefixes, with
		// iOntologiesPrefix put back in front. For example, "X_" and "Rel" give
		// "X_Rel_VolatileItf".
		String aVolatileItfName = (iOntologiesPrefix!=null ? iOntologiesPrefix : "") + aRelName +"_VolatileItf";
		IPLMDictionaryPublicInterfaceItf aVolatileItf = aDico.getVolatileInterface(iContext,aVolatileItfName);
		List<IPLMDictionaryPublicVolatileItf> aVolatileItfsList = new ArrayList<>();

		if (aVolatileItf != null)
			aVolatileItfsList.addAll(aVolatileItf.getVolatiles(iContext, mAddInheritedAttributes));
		for (IPLMDictionaryPublicVolatileItf anAttr : aVolatileItfsList ) {
			DAuData anAttrData = new DAuData();
			anAttrData.DATA_VALUE = 4;
			anAttrData.IDAUINSTANCE = this;
			DAuAttributeVolatile aNewAttr = DAuAttributeVolatile.createDAuAttributeVolatile(iContext, iOntologiesPrefix, anAttrData, anAttr);
			if ( aNewAttr!=null ) {
				aNewAttr.setData(iContext, anAttrData);
				mAttributes.add(aNewAttr);
			}
		}
	}
}
