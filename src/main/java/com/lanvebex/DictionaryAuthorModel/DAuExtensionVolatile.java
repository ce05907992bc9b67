/*
 * Builds an in-memory dictionary extension from a dictionary interface and answers many queries
 * from fields filled at build time. Several getters return fixed empty or null values. The factory
 * creates the object, attaches its package, copies flags and properties, and then calls buildFrom.
 * buildFrom records the parent name, UUID, description, deprecation and attributes, including the
 * volatiles of a companion "_VolatileItf" interface. getScopes turns stored scope names into type
 * objects, looking first in the package's type map and then in the dictionary, and caches the
 * result. getScopeNamesInData gathers scope names from its own lists, then from the first-parent
 * chain, then from the database.
 */
package com.lanvebex.DictionaryAuthorModel;

import com.lanvebex.DictionaryAuthor_itfs.DAuCustoDictionary;
import com.lanvebex.DictionaryAuthor_itfs.DAuData;
import com.lanvebex.DictionaryAuthor_itfs.IDAuAttrInfos;
import com.lanvebex.DictionaryAuthor_itfs.IDAuAttribute;
import com.lanvebex.DictionaryAuthor_itfs.IDAuExtension;
import com.lanvebex.DictionaryAuthor_itfs.IDAuManager;
import com.lanvebex.DictionaryAuthor_itfs.IDAuPackage;
import com.lanvebex.DictionaryAuthor_itfs.IDAuType;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicEntityItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicPackageItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicVolatileItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicClassSerializableItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicInterfaceSerializableItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicPropertySerializableItf;
import com.lanvebex.ontology_itfs.OntoException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

public class DAuExtensionVolatile extends DAuExtension implements IDAuExtension, IPLMDictionaryPublicInterfaceSerializableItf {

	/**
	 * These three flags are copied from the dictionary interface at construction, and the factory
	 * passes false for extensible.
	 */
	private boolean mIsAbstract;
	private boolean mIsSpecializable;
	private boolean mIsExtensible;
	
	// Constructor intended to be called by the factory
	public DAuExtensionVolatile( Context context, IDAuManager manager, String name, 
			boolean isRoot, boolean isAbstract, boolean isSpecializable, boolean isExtensible ){
		super( context, manager, name, null, isRoot );
		mIsAbstract = isAbstract;
		mIsSpecializable = isSpecializable;
		mIsExtensible = isExtensible;
	}
	
	/* (non-Javadoc)
	 * Factory! Creates and return an instance of the implementing class.
	 */
	public static DAuExtensionVolatile createDAuExtensionVolatile( Context context, IDAuManager idam, String prefix, IDAuPackage idauPackage, IPLMDictionaryPublicInterfaceItf item ) throws Exception
	{
		// Defaults to including inherited attributes when buildFrom reads the interface's
		// attribute list.
		return createDAuExtensionVolatile( context, idam, prefix, idauPackage, item, true );
	}
	
	public static DAuExtensionVolatile createDAuExtensionVolatile( Context context, IDAuManager idam, String prefix, IDAuPackage idauPackage, IPLMDictionaryPublicInterfaceItf item, boolean addInheritedAttributes ) throws Exception
	{
		// A null interface is rejected before any lookup, since every later step reads from it.
		if( item == null ){
			throw new Exception( "Null class pointer for volatile extension" );
		}
		
		// An interface with no parent entity is treated as a root.
		boolean isRoot = item.getParent( context ) == null;
		boolean isAbstract = item.isAbstract(context);
		boolean isSpecializable = item.isSpecializable(context);
		boolean isExtensible = false;
		String name = item.getName();
		String className = name;
		
		// The "VPLMitf/" marker and the package prefix are passed to DAuManager.removePrefix here,
		// and getScopeNamesInDataFromDataBase prepends the same two strings to rebuild the
		// dictionary name for its lookup.
		if( idauPackage.isIRPCCusto( context ) ){
			className = DAuManager.removePrefix( "VPLMitf/", className );
		}
		if( prefix != null && !prefix.isEmpty() ){
			className = DAuManager.removePrefix( prefix, className );
		}
		DAuExtensionVolatile rc = new DAuExtensionVolatile( context, idam, className, isRoot, isAbstract, isSpecializable, isExtensible );
		// The package has to be set
		rc.setPackage( context, idauPackage );
		// This must precede buildFrom, which passes mAddInheritedAttributes to getAttributes.
		rc.setAddInheritedAttributes( addInheritedAttributes );
		// Static association is turned on whenever the automatic property exists at all, whatever
		// its value.
		rc.setStaticAssociation( context, item.getPropertyValue( context, DAuManager.automaticPropertyName() ) != null, false );
		rc.setIconName( context, item.getPropertyValue( context, DAuManager.iconNamePropertyName() ), false );
		rc.buildFrom( context, prefix, item );

		return rc;		
	}/* end of factory */

	@Override
	public String getID(Context context) {
		// The ID is always the empty string, and the children, extended types, direct parent and
		// specialization answers below are likewise fixed empty, null or false values.
		return "";
	}

	@Override
	public String getName(Context context) {
		return mName;
	}

	@Override
	public void setName(Context context, String name) throws OntoException {
	    try {
	      mName = name;
	    } catch (Exception e) {
	      throw new OntoException ("Could not set concept name :" + e);
	    }
	}

	public ArrayList getChildren(Context context) throws OntoException {
		return new ArrayList();
	}

	@Override
	public IDAuExtension getDirectParent(Context context) throws OntoException {
		return null;
	}

	@Override
	public boolean isRoot(Context context) {
		return mIsRoot;
	}


	public ArrayList<IDAuType> getExtendedTypes(Context context) throws OntoException {
		return new ArrayList();
	}

	@Override
	public ArrayList getAttributes(Context context) throws OntoException {

		if( mAttributes.size() == 0 && mNamedConcept != null ){
		}
		return mAttributes;

	}
	
	@Override
	public boolean hasSpecializationInSpecifiedPackage(Context context, IDAuPackage idauPackage) throws OntoException {
		return false;
	}	

	//------------------------------------------------------------
	//  Methods used by the serialization process
	//------------------------------------------------------------
	@Override
	public IDAuAttribute addAttribute(Context context, String name, IDAuAttrInfos infos) throws OntoException {
		return null;
	}

	@Override
	public List<IPLMDictionaryPublicPropertySerializableItf> getProperties(Context context) throws MatrixException {
		return new ArrayList();
	}

	@Override
	public String getPropertyValue(Context context, String name) throws MatrixException {
		return "";
	}

	@Override
	public ArrayList<IDAuType> getScopes(Context context, boolean delayedLoading) throws OntoException {
		// Returns an empty list when delayedLoading is false. Otherwise it answers from the
		// mScopes cache when that has entries, and each call hands back a new list, so callers
		// cannot change the cache through it.
		ArrayList<IDAuType>	rc = new ArrayList();
		
		if( !delayedLoading ){
			return rc;
		}
		if( !mScopes.isEmpty() ){
			rc.addAll( mScopes );
			return rc;
		}
		IPLMDictionaryPublicItf	dictionary = new IPLMDictionaryPublicFactory().getDictionary();
		/*
		 * Retrieve the package where the scope is located. 
		 * If the package has a prefix, a DAuPackageVolatile is created with that prefix.
		 * If not, a temporary DAuPackageVolatile is created with an "???" prefix.
		 */
		DAuPackageVolatile	lPackage = null;
		IDAuType					idat = null;
		IPLMDictionaryPublicClassItf		ppiClass = null;
		IPLMDictionaryPublicPackageItf		ppiPackage = null;
		IPLMDictionaryPublicRelationClassItf	ppiRelation = null;
		// The package must be a DAuPackageVolatile. Its type map is searched first so that
		// already-built types are reused instead of rebuilt.
		Map									mtype = ((DAuPackageVolatile)mDAuPackage).getMapTypes();
		try{
			String	searchName = null;
			String	prefix = "???";
			String	packageName = null;
			String	policy = DAuCustoDictionary.POLICY(context);
			for( String name : mScopeNames ){
				// Names found in the package map skip the dictionary entirely.
				idat = (IDAuType) mtype.get(name);
				if( idat != null ){
					mScopes.add( idat );
					rc.add( idat );
					continue;
				}
				/*
				 * We have to create the scope from the dictionary. We build the DAUType 
				 * from the IPLMDictionary Class.
				 */
				ppiClass = dictionary.getClass( context, name, true );
				// A name that resolves to neither a class nor a relation, or whose package is
				// missing or unnamed, is skipped without error.
				if( ppiClass != null ){
					packageName = ppiClass.getPackageName(context);
					if (packageName != null && !packageName.isEmpty()) {
						ppiPackage = dictionary.getPackage( context, packageName, true );
						if (ppiPackage != null) {
							/*
							 * The class is located in a package: does it have a prefix ?
							 * If yes, the prefix is removed from the package name and used.
							 * If not, a fake prefix "???" is used.
							 */
							searchName = DAuManager.getAdminProperty(context, "package", packageName, DAuManager.prefixPropertyName() );
							if( searchName != null && !searchName.isEmpty() ) {
								// Example: package "ABCPkg" with prefix property "ABC" gives
								// packageName "Pkg" and prefix "ABC". The first
								// searchName.length() characters are cut whatever they are.
								packageName = packageName.substring(searchName.length());
								prefix = searchName;
							} else {
								prefix = "???";
							}
							// A new volatile package is created for each scope resolved from the
							// dictionary, even when several scopes share one package.
							lPackage = DAuPackageVolatile.createDAuPackageVolatile( context, mManager, prefix, packageName, 0, null, policy, null, ppiPackage, false );
							idat = DAuTypeVolatile.createDAuTypeVolatile(context, mManager, prefix, lPackage, 
									ppiClass, false);
						}
					}
				} else {
					/*
					 * Well, it could be a relation
					 */
					ppiRelation = dictionary.getRelationClass( context, name, true );
					if( ppiRelation != null ){
						packageName = ppiRelation.getPackageName(context);
						if (packageName != null && !packageName.isEmpty()) {
							ppiPackage = dictionary.getPackage( context, packageName, true );
							if (ppiPackage != null) {
								searchName = DAuManager.getAdminProperty(context, "package", packageName, DAuManager.prefixPropertyName() );
								if( searchName != null && !searchName.isEmpty() ) {
									packageName = packageName.substring(searchName.length());
									prefix = searchName;
								} else {
									prefix = "???";
								}
								lPackage = DAuPackageVolatile.createDAuPackageVolatile( context, mManager, prefix, packageName, 0, null, policy, null, ppiPackage, false );
								idat = DAuTypeVolatile.createDAuTypeVolatile(context, mManager, prefix, lPackage, 
										ppiRelation, false);
							}
						}
						
					}
				}
				if( idat != null ){
					mScopes.add( idat );
					rc.add( idat );
				}
			}
		} catch( Exception ex ){
			// Scopes resolved before the failure are dropped, so a later call resolves them all again.
			mScopes.clear();
			throw new OntoException( ex );
		}
		return rc;
		
	}

	/**
	 * The returned lists are copies of the extension's own lists. If all three are empty, the
	 * import lists and the parents are tried first, and the database last.
	 */
	public DAuData getScopeNamesInData(Context context, boolean searchInParent) {
		DAuData rc = new DAuData();
		// Bits 64, 256 and 1024 mark non-empty type, instance and relation lists. For example,
		// types and relations only give 64|1024 = 1088.
		rc.DATA_VALUE = mScopeTypeNames.isEmpty() ? 0 : 64;
		rc.TYPELISTNAMES = new ArrayList<String>( mScopeTypeNames );
		rc.DATA_VALUE |= mScopeInstanceNames.isEmpty() ? 0 : 256;
		rc.INSTANCELISTNAMES = new ArrayList<String>( mScopeInstanceNames );
		rc.DATA_VALUE |= mScopeRelationNames.isEmpty() ? 0 : 1024;
		rc.RELATIONLISTNAMES = new ArrayList<String>( mScopeRelationNames );
		// Here all three own lists are empty, so getScopeNamesInDataFromImport goes straight to
		// the ancestor search. The database is queried only when that search finds nothing.
		if( mScopeTypeNames.isEmpty() && mScopeInstanceNames.isEmpty() && mScopeRelationNames.isEmpty() ){
			// Search in the imported lists, mostly if the extension is coming from 
			// the XML Import
			if( !getScopeNamesInDataFromImport(rc, searchInParent ) ){
				getScopeNamesInDataFromDataBase( context, rc, searchInParent );
			}
		}
		return rc;
	}
	
	/**
	 * Looks the extension up in the dictionary by its full name and lists the interface's types,
	 * instances and relations. It returns false without a lookup when searchInParent is false.
	 */
	protected boolean getScopeNamesInDataFromDataBase( Context context, DAuData data, boolean searchInParent ){
		boolean rc = false;
		if( !searchInParent ){
			return rc;
		}
		String	searchName = mName;
		boolean	isRPCCusto = isIRPCCusto( context );
		try {
			// A failure to read the package prefix is printed, and the previous mPrefix is kept.
			mPrefix = getPackage(context).getPrefix(context);
		} catch (OntoException e) {
			e.printStackTrace();
		}
		if( mPrefix != null && !mPrefix.isEmpty() ){
			// Example: prefix "XP", name "Ext" and a custo package give "VPLMitf/XPExt".
			searchName = mPrefix+searchName;
		}
		if( isRPCCusto ){
			searchName = "VPLMitf/" + searchName;
		}
		IPLMDictionaryPublicItf dictionary = new IPLMDictionaryPublicFactory().getDictionary();
		try {
			// The lookup and list calls use the stored mContext, while isKindOf below uses the
			// context argument.
			IPLMDictionaryPublicInterfaceItf	parent = dictionary.getInterface(mContext, searchName, true);
			if( parent != null ){
				String	className = null;
				IPLMDictionaryPublicClassItf		ppiClass = null;
				IPLMDictionaryPublicRelationClassItf	ppiRelation = null;
				ArrayList<IPLMDictionaryPublicClassItf> list_classes = new ArrayList<IPLMDictionaryPublicClassItf>();
				list_classes.addAll( parent.getTypes(mContext) );
				// The three lists are replaced rather than extended, so the copies made by
				// getScopeNamesInData are discarded here.
				data.TYPELISTNAMES = new ArrayList<String>();
				data.INSTANCELISTNAMES = new ArrayList<String>();
				data.RELATIONLISTNAMES = new ArrayList<String>();
				for( Iterator<IPLMDictionaryPublicClassItf> it = list_classes.iterator(); it.hasNext(); ){
					className = (ppiClass = it.next()).getName();
					if( isRPCCusto ){
						className = DAuManager.removePrefix( "VPLMtyp/", className );
					}
					rc = true;
					data.DATA_VALUE = 64;
					data.TYPELISTNAMES.add(className);
				}
				ArrayList<IPLMDictionaryPublicRelationClassItf> list_instances = new ArrayList<IPLMDictionaryPublicRelationClassItf>();
				list_instances.addAll( parent.getInstances( mContext ) );
				for( Iterator<IPLMDictionaryPublicRelationClassItf> it = list_instances.iterator(); it.hasNext(); ){
					className = (ppiRelation = it.next()).getName();
					if( isRPCCusto ){
						className = DAuManager.removePrefix( "VPLMrel/", className );
					}
					rc = true;
					// Instances of kind PLMInstance go to the instance list, and all others go to
					// the relation list.
					if( ppiRelation.isKindOf( context, "PLMInstance" ) ){
						data.DATA_VALUE = 256;
						data.INSTANCELISTNAMES.add(className);
					} else {
						data.DATA_VALUE = 1024;
						data.RELATIONLISTNAMES.add(className);
					}
				}

			}
		} catch (Exception e) {
			// Any dictionary failure is printed, and the method returns whatever rc had reached
			// before it.
			e.printStackTrace();
		}
		return rc;
	}
	
	/**
	 * Adds the own scope lists into data with their flag bits. If none is filled and
	 * searchInParent is set, it finds the extension named by the first super name in the package
	 * and repeats there, so the walk climbs the first-parent chain until some ancestor has scope
	 * names.
	 */
	protected boolean getScopeNamesInDataFromImport(DAuData data, boolean searchInParent){
		boolean rc = false;
		if( !mScopeTypeNames.isEmpty() ){
			data.DATA_VALUE |= 0x40;
			data.TYPELISTNAMES.addAll( mScopeTypeNames );
			rc = true;
		}
		if( !mScopeInstanceNames.isEmpty() ){
			data.DATA_VALUE |= 0x100;
			data.INSTANCELISTNAMES.addAll( mScopeInstanceNames );
			rc = true;
		}
		if( !mScopeRelationNames.isEmpty() ){
			data.DATA_VALUE |= 0x400;
			data.RELATIONLISTNAMES.addAll( mScopeRelationNames );
			rc = true;
		}
		if( rc || !searchInParent || mSuperNames.isEmpty() ){
			return rc;
		}
		/*
		 * The scopes are not defined: check now with the ancestors.
		 * Only the first one is taken into account.
		 */
		String parentName = mSuperNames.get(0);
		boolean isRPCCusto = isIRPCCusto( mContext );
		if( isRPCCusto ){
			parentName = "VPLMitf/" + parentName;
		}
		ArrayList<IDAuExtension>	list_extensions = new ArrayList<IDAuExtension>();
		IDAuExtension		parent = null;
		try {
			list_extensions.addAll( mDAuPackage.getExtensions(mContext) );
			String				name = null;
			for( Iterator<IDAuExtension> it = list_extensions.iterator(); it.hasNext(); ){
				name = (parent = it.next()).getName(mContext);
				// Each candidate's name is rebuilt with its prefix and the custo marker so that it
				// compares with parentName in the same form.
				if( ((DAuExtension)parent).canUsePrefix() ){
					name = ((DAuExtension)parent).getPrefix(mContext) + name;
				}
				if( isRPCCusto ){
					name = "VPLMitf/" + name;
				}
				if( name.equals( parentName ) ){
					break;
				}
				// Parent is cleared on a mismatch, so it is non-null after the loop only when a
				// match was found.
				parent = null;
			}
			if( parent != null ){
				// The match must be a DAuExtensionVolatile; any other class throws a
				// ClassCastException, which is caught and printed.
				rc = ((DAuExtensionVolatile)parent).getScopeNamesInDataFromImport( data, true );
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}
	
	@Override
	public boolean isAbstract(Context context) throws MatrixException {
		return mIsAbstract;
	}

	@Override
	public boolean isSpecializable(Context context) throws MatrixException {
		return mIsSpecializable;
	}

	@Override
	public List<IPLMDictionaryPublicClassSerializableItf> getTypes(Context context) throws MatrixException {
		// Since getExtendedTypes here returns an empty list, this yields an empty list unless a
		// subclass overrides it. Each element is cast to the serializable class interface.
		List<IPLMDictionaryPublicClassSerializableItf>	typList = new ArrayList();
		ArrayList<IDAuType>			extTypes = getExtendedTypes( context );
		IDAuType					type = null;
		IPLMDictionaryPublicClassSerializableItf			psType = null;
		for( Iterator<IDAuType> it=extTypes.iterator(); it.hasNext();){
			if( (psType = (IPLMDictionaryPublicClassSerializableItf)(type = it.next())) != null ){
				typList.add( psType );
			}
		}
		return typList;
	}
	
	/*
	 * If no UUID is given, the UUID of the interface is retrieved from the admin.
	 * @see com.lanvebex.DictionaryAuthor_itfs.IDAuBase#setUUID(matrix.db.Context, java.lang.String)
	 */
	@Override
	public void setUUID(Context context, String	uuid ) throws Exception{
		if( uuid == null || uuid.isEmpty() ){
			// The admin lookup is keyed by the no-argument getName.
			mUUID = DAuManager.getAdminProperty(context, "interface", getName(), "UUID" );
		} else {
			mUUID = uuid;
		}
	}
	/*****************************************************************************************************************/
	/**
	 * Creates an extension from a IPLMDictionaryPublicInterfaceItf. The properties of the interface are
	 * retrieved. Attributes are built as DAuAttributeVolatiles.
	 */
	/****************************************************************************************************************/
	private void	buildFrom( Context context, String prefix, IPLMDictionaryPublicInterfaceItf  itf)throws Exception{
		// The super-name list set here holds one entry, which is the empty string for a root.
		String			parent = "";
		IPLMDictionaryPublicEntityItf	ppiParent = itf.getParent( context );
		if( ppiParent != null ){
			parent = ppiParent.getName();
		}
		ArrayList<String> plist = new ArrayList();
		plist.add( parent );
		setSuperNames( plist );
		setUUID( context, itf.getPropertyValue( context, "UUID" ));
		// Inherited attributes are included only when setAddInheritedAttributes(true) ran before
		// this call.
		List<IPLMDictionaryPublicAttributeItf>	listattributes = (List) itf.getAttributes( context, mAddInheritedAttributes );
		for( IPLMDictionaryPublicAttributeItf a : listattributes ){
			// We need to use the volatile version
			DAuData	data = new DAuData();
			// Each attribute gets its own DAuData tagged with value 2 and this extension.
			// Attributes that the factory returns as null are skipped.
			data.DATA_VALUE = 2;
			data.IDAUEXTENSION = this;
			DAuAttributeVolatile idauAttribute = DAuAttributeVolatile.createDAuAttributeVolatile( context, prefix, data, a );
			if( idauAttribute != null ){
				idauAttribute.setData( context, data );
				mAttributes.add( idauAttribute );
			}
		}//ENDFOR
		// Read the description from the admin.
		String descr = getDescriptionFromAdmin(context);
		if( descr != null ) {
			setDescription(context, descr);
		}
		String deprecated = itf.getPropertyValue( context, DAuManager.DeprecatedPropertyName() );
		// Only the exact value "Yes" marks the extension deprecated. Any other non-empty value
		// clears the flag, and a missing or empty value leaves it unchanged.
		if( deprecated != null && !deprecated.isEmpty() ){
			if( deprecated.equals( "Yes") ){
				setDeprecated( context, true, false );
			} else {
				setDeprecated( context, false, false );
			}
		}
		/* 
		 * Retrieve the volatiles belonging to the interface.
		 */
		IPLMDictionaryPublicItf dictionary = new IPLMDictionaryPublicFactory().getDictionary();
		// Example: prefix "XP" and name "Part" give "XPPart_VolatileItf"; a null prefix adds
		// nothing.
		String			itfName = ( prefix == null ? "" : prefix ) + mName;
		String			volatileName = itfName+"_VolatileItf";
		IPLMDictionaryPublicInterfaceItf	VolatileItf = dictionary.getVolatileInterface( context, volatileName );
		List<IPLMDictionaryPublicVolatileItf>	listVolatile = new ArrayList();
		// Without a companion interface, no volatile attributes are added.
		if( VolatileItf != null ){
			listVolatile.addAll( (List) VolatileItf.getVolatiles( context, false ) );
		}
		for( IPLMDictionaryPublicVolatileItf a : listVolatile ){
			// We need to use the volatile version
			DAuData	data = new DAuData();
			data.DATA_VALUE = 2;
			data.IDAUEXTENSION = this;
			DAuAttributeVolatile idauAttribute = DAuAttributeVolatile.createDAuAttributeVolatile( context, prefix,  data, a );
			if( idauAttribute != null ){
				idauAttribute.setData( context, data );
				mAttributes.add( idauAttribute );
			}
		}//ENDFOR
	}

}/* end of class DAuExtensionVolatile */
