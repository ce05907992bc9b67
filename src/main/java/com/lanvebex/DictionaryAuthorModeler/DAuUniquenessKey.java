package com.lanvebex.DictionaryAuthorModeler;

import com.lanvebex.DictionaryAuthorModel.DAuAttribute;
import com.lanvebex.DictionaryAuthorModel.DAuExtension;
import com.lanvebex.DictionaryAuthorModel.DAuManager;
import com.lanvebex.DictionaryAuthorModel.DAuPackage;
import com.lanvebex.DictionaryAuthorModel.DAuType;
import com.lanvebex.DictionaryAuthor_itfs.DAuComparatorResult;
import com.lanvebex.DictionaryAuthor_itfs.DAuData;
import com.lanvebex.DictionaryAuthor_itfs.DAuManagerAccess;
import com.lanvebex.DictionaryAuthor_itfs.DAuUtilities;
import com.lanvebex.DictionaryAuthor_itfs.IDAuAttribute;
import com.lanvebex.DictionaryAuthor_itfs.IDAuExtension;
import com.lanvebex.DictionaryAuthor_itfs.IDAuManager;
import com.lanvebex.DictionaryAuthor_itfs.IDAuPackage;
import com.lanvebex.DictionaryAuthor_itfs.IDAuType;
import com.lanvebex.DictionaryAuthor_itfs.IDAuUniquenessKey;
import com.lanvebex.OntoModel.DataProperty;
import com.lanvebex.OntoModel.Individual;
import com.lanvebex.OntoModel.OntologicalDictionary;
import com.lanvebex.OntoModel.Ontology;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicEntityItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicPackageItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicUniqueKeyItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicAttributeSerializableItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicClassSerializableItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicInterfaceSerializableItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicUniqueKeySerializableItf;
import com.lanvebex.ontology_itfs.IOntoNamedConcept;
import com.lanvebex.ontology_itfs.IOntoOntology;
import com.lanvebex.ontology_itfs.IOntologyManager;
import com.lanvebex.ontology_itfs.OntoDuplicateObjectException;
import com.lanvebex.ontology_itfs.OntoException;
import com.lanvebex.ontology_itfs.OntoIdTypeMismatchException;
import com.lanvebex.ontology_itfs.OntoImpossibleCreationException;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Represents the run time object of an UniquenessKey.
 * It inherits from Individual object.
 */

public class DAuUniquenessKey extends Individual implements IDAuUniquenessKey, IPLMDictionaryPublicUniqueKeySerializableItf {

	/** Run time manager.*/
	protected IDAuManager mManager;

	/** Business object name.*/
	protected String mName;

	/** Reference to its ontology.*/
	protected IOntoOntology mOntology;

	/** Reference to its package.*/
	protected IDAuPackage mDAuPackage;

	/** Business object unique ID.*/
	protected String mUUID;

	/** Attributes constrained by this UniquenessKey.*/
	protected ArrayList<IDAuAttribute> mConstrainedAttributes = new ArrayList<>();

	/** Type constrained by this UniquenessKey.*/
	protected IDAuType mConstrainedType;

	/** Interface constrained by this UniquenessKey.*/
	protected IDAuExtension mConstrainedExtension;	

	/** Publication status.*/
	protected String mPublishStatus = "Unknown";
	
	/**Flag to check if ds object must be updated*/
	protected boolean mbCheckDsObject;	

	/** Business object context.*/
	protected Context mContext = null;

	/**
	   * Create an UniquenessKey run time object instantiation.
	 * @param id unique identifier.
	 * @param manager run time manager.
	 */
	public DAuUniquenessKey (String id, IDAuManager manager) throws Exception {
			super(id);
		mManager = manager;
		mName = "";
		mOntology = null;
		mDAuPackage = null;
		mUUID = "";
		// The package modifiability check is on by default; updateFromAdmin turns it off.
		mbCheckDsObject = true;
		mConstrainedType = null;
		mConstrainedExtension = null;
	}
	
	/**
	   * Returns the parent ontology for this object.
	 * @param context the user session.
	 */
	@Override
	public IOntoOntology getOntology(Context context) {
		// The ontology is looked up once and then cached.
		if (mOntology == null) mOntology = super.getOntology(context);
		return mOntology;
	}
	
	/**Get the parent package object
	 * @return the parent package.
	 * @throws OntoException.
	 */
	@Override
	public IDAuPackage getPackage(Context context) throws OntoException {
		// The package is built once from the ontology and then cached. Dependencies come from
		// parents one level up, and the prefix from the ontology's "PREFIX" dynamic property.
		if (mDAuPackage == null) {
			IOntoOntology ontology = this.getOntology(context);
				if (ontology != null) {
					try {
						ArrayList<String> dependencies = DAuManager.getOntologyParents(context, ontology, 1);
						String prefix = ontology.getDynamicPropertyManager(context).getDynamicPropertyValue(context,"PREFIX");
						int usage = ontology.getUsage(context);
						String ontologyId = ontology.getObjectId(context);
						BusinessObject ontoBus = new BusinessObject(ontologyId);
						// Revision, policy and vault are read while the ontology business object
						// is open; it is closed right after.
						ontoBus.open(context);
						String revision = ontoBus.getRevision();
						String policy = ontoBus.getPolicy(context).getName();
						String vault = ontoBus.getVault();
						ontoBus.close(context);
						String name = ontology.getOntologyName(context);
						mDAuPackage = DAuPackage.createDAuPackage(context, mManager, ontology, prefix, name, dependencies, usage, revision, policy, vault);
					}
					catch (Exception e) {
						// Any failure while building the package is rethrown as OntoException.
						throw new OntoException("Could not retrieve package from UniquenessKey : " + e);
					}		
				}
				else {
					// A key without a resolvable ontology has no package, so callers get an error
					// instead of null.
					throw new OntoException("Invalid UniquenessKey Ontology.");
				}
		}
		return mDAuPackage;
	}

	/**
	   * Returns the publication status.
	 * Possible values are:
	 * 	 -	"No".
	 *   -	"Yes".
	 *   -	"Partial".
	 */
	public String getPublishStatus(Context context) throws OntoException {
		mPublishStatus = getPublishStatusFromCompare(context);
		return mPublishStatus;
	}
	
	/**
	   * Returns the publication status using compare (with PLM Dictionary).
	 * Possible values are:
	 * 	 -	"No".
	 *   -	"Yes".
	 *   -	"Partial".
	 */
	public String getPublishStatusFromCompare(Context context) throws OntoException {
		DAuComparatorResult result = new DAuComparatorResult();
		DAuUniquenessKeyVolatile miniUniquenessKey = null;
		try {
        IPLMDictionaryPublicItf m_dictionaryAccess =  new IPLMDictionaryPublicFactory().getDictionary();

        // The admin name is built the same way as in getName(): the package prefix goes on first,
        // then "VPLMuk/" outermost when the package's iRPC custo is "TRUE". For example, prefix
        // "abc" and name "Key" give "abcKey", then "VPLMuk/abcKey". The dictionary lookup below
        // matches this exact string, so both places must change together.
        String prefix = "";
        String compositeName = mName;

        //check if package use prefix or not.
        DAuPackage theFatherPackage = (DAuPackage) this.getPackage(context);

        prefix = theFatherPackage.getPrefix(context);
        boolean usePrefix = theFatherPackage.getUsePrefix();

        if (usePrefix)
        {
      	  compositeName = prefix + compositeName;
        }

        String iRPCCusto = theFatherPackage.getIRPCCusto(context);
        if ( iRPCCusto != null )
        {
        	if(iRPCCusto.equals("TRUE"))
            {
            	compositeName = "VPLMuk/" + compositeName;
            }
        }

        //get admin object from dictionary.
        IPLMDictionaryPublicPackageItf packageDictionary = m_dictionaryAccess.getPackage(context, theFatherPackage.getName());
        IPLMDictionaryPublicUniqueKeyItf uniquenessKey = null;
        if (packageDictionary != null)
        {
                Iterator it = packageDictionary.getUniqueKeys(context).iterator();

                while (it.hasNext()) {
                	IPLMDictionaryPublicUniqueKeyItf auniquenessKeyItf = (IPLMDictionaryPublicUniqueKeyItf) it.next();
                    if (auniquenessKeyItf.getName().equals(compositeName)) {
                    	uniquenessKey = auniquenessKeyItf;
                        break;
                    }
        	}
        }
        //Create Volatile Uniquenesskey objects if necessary
        if (uniquenessKey != null) {
            miniUniquenessKey = DAuUniquenessKeyVolatile.createDAuUniquenessKeyVolatile(context, mManager, prefix, getPackage(context), uniquenessKey);
        }

        //Miniuniquenesskey objects compare
        if (miniUniquenessKey == null){
    		result.STATUS = "No";
        }
    else {
    	result = DAuManagerAccess.getDAuManager().createDAuComparator(context).compare(context, this, miniUniquenessKey);
        if (result.MQLCREATE.isEmpty()) {
    		result.STATUS = "Yes";
    	}
        else {
        	result.STATUS = "Partial";
        }
    }
    }	catch (Exception e){
    	e.printStackTrace();
    	throw new OntoException("Could not get UniquenessKey publish status : "+e);
    }

     return result.STATUS;
	}
		
	/**
	   * Returns the size (amount of characters) of this UniquenessKey
	   * @param context the user session.
	   */
	public int getSize(Context context) throws OntoException {
		int size = 0;
		ArrayList<IDAuAttribute> attributes = new ArrayList<IDAuAttribute>();
		attributes.addAll(this.getConstrainedAttributes(context));
		// The size is the sum of declared lengths of string attributes only. For example, string
		// lengths 64 and 32 plus an integer attribute give 96. A blank length adds nothing.
		for (IDAuAttribute attr : attributes) {
			if (attr.isString(context)) {
				String valLength = attr.getAttrInfos(context).getLength(context);
				if (valLength != null && !valLength.isEmpty()) {
					// Integer.decode also reads "0x" as hex and a leading "0" as octal. A
					// non-numeric length throws NumberFormatException.
					size += Integer.decode(valLength);
				}
			}
		}
		return size;
	}
	
	/**
	   * Returns the name of this UniquenessKey instance.
	   * @param context the user session.
	   * @return the UniquenessKey name.
	   */
	@Override
	public String getUniquenessKeyName(Context context) {
		// The individual name is read lazily and cached.
		if (mName == null || mName.isEmpty()) mName = super.getIndividualName(context);
		return mName;
	}
	
	/**
	   * Sets the name of this UniquenessKey instance.
	 * @param context the user session.
	 * @param name the UniquenessKey name.
	 * @throws Exception.
	 */
	public void setUniquenessKeyName(Context context, String name) throws Exception {
		// The cache takes the new name before persisting; if persisting throws, the cache still
		// holds it.
		mName = name;
		super.setIndividualName(context, name);
	}

	/**
	   * Retrieves a collection of UniquenessKey run time objects by filtering name, revision and vault.
	   * @param context the user session.
	   * @param name the UniquenessKey name pattern.
	   * @param revision the UniquenessKey revision pattern.
	   * @param vault the UniquenessKey vault pattern.
	   * @return a collection of UniquenessKey objects.
	   */
	public ArrayList retrieveUniquenessKeys(Context context,String name, String revision, String vault) {
		ArrayList<DAuUniquenessKey> list = new ArrayList<DAuUniquenessKey>();
		MapList mapDAuObjects = null;
		try {
			StringList busSelects = new StringList();
			busSelects.add("id"); 
			String busWhere = null;
			// The name is matched exactly (const). A null name adds no name filter, and a null
			// revision restricts the search to last revisions.
			if (name != null)  busWhere = "attribute[" + OntologicalDictionary.ATTRIBUTE_INDIVIDUALNAME(context) + "].value==const\"" + name + "\"";
			if(revision==null){
				busWhere = (busWhere == null) ? "revision == last" : busWhere + " && revision == last";
			}
			mapDAuObjects = DomainObject.findObjects(context,DAuModelerDictionary.TYPE_UNIQUENESSKEY(context), "*", revision, null,vault, busWhere, false, busSelects);
			int size = mapDAuObjects.size();
			for (int i = 0; i < size; i++){
				Map objectDAuMap = (Map)mapDAuObjects.get(i);
				String id = (String)objectDAuMap.get("id");
				list.add(new DAuUniquenessKey(id, mManager));
			}	
		}
		catch (Exception e) {
			// Failures are printed, and the objects collected so far are returned.
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	   * Returns the number of UniquenessKeys by filtering name, revision and vault.
	 * @param context the user session.
	 * @param name the UniquenessKey name pattern.
	 * @param revision the UniquenessKey revision pattern.
	 * @param vault the UniquenessKey vault pattern.
	 * @return the number of found UniquenessKeys.
	 */
	public static int getNumberOfUniquenessKeys(Context context, String name, String revision, String vault) {
		int nbUniquenessKeys = 0;
		MapList mapDAuObjects = null;
		try {
			StringList busSelects = new StringList();
			String busWhere =null;
			if (name != null)  busWhere = "attribute[" + OntologicalDictionary.ATTRIBUTE_INDIVIDUALNAME(context) + "].value==const\"" + name + "\"";
			if(revision==null){
				busWhere = (busWhere == null) ? "revision == last" : busWhere + " && revision == last";
			}
			mapDAuObjects = DomainObject.findObjects(context,DAuModelerDictionary.TYPE_UNIQUENESSKEY(context), "*", revision, null,vault, busWhere, false, busSelects);		
			nbUniquenessKeys = mapDAuObjects.size();
		}
		catch (Exception e) {
			// On failure the count stays 0.
			e.printStackTrace();
		}
		return nbUniquenessKeys;
	}
	
	/**
	   * Sets the description of this UniquenessKey instance.
	   * @param context the user session.
	   * @param description the UniquenessKey description.
	   */
	@Override
	public void setDescription(Context context, String description) {
		super.setDescription(context, description);
	}	
	
	/**
	   * Returns the description of this UniquenessKey instance.
	   * @param context the user session.
	   * @return the UniquenessKey description.
	   */
	@Override
	public String getDescription(Context context) {
		return super.getDescription(context);
	}
	
	/**
	   * Returns the id of this UniquenessKey instance.
	 * @param context the user session.
	 * @return the UniquenessKey id.
	 * @throws Exception.
	 */
	public String getUniquenessKeyID(Context context) throws Exception {
		return this.getObjectId(context);
	}
		
	/**
	   * Adds a collection of attributes to an UniquenessKey instance.
	 * @param context the user session.
	 * @param attributes the collection of attributes to add.
	 * @throws Exception.
	 */
	@Override
	public void addConstrainedAttributes(Context context, ArrayList<IDAuAttribute> attributes) throws Exception {
		IDAuPackage pack = this.getPackage(context);
		// Changes are refused on a locked package unless the check was turned off by
		// setCheckDsObject(false).
		if (mbCheckDsObject && !pack.canBeModified(context)){
			throw new OntoException("addConstrainedAttributes: "+pack.getName(context)+" cannot be modified.");
		}

		if (attributes != null && attributes.size()>0) {
			DomainRelationship relship = null;
			DataProperty dataProperty = null;
			try {
				Iterator<IDAuAttribute> iter = attributes.iterator();
				IDAuAttribute attribute = null;
				while (iter.hasNext()) {
					attribute = iter.next();
					dataProperty = (DataProperty) (((DAuAttribute)attribute).getAssociatedDataProperty());
					// Each attribute is linked through its data property, one relationship per
					// attribute. Duplicates in the input are not filtered.
					relship = DomainRelationship.connect(context, this, DAuModelerDictionary.RELATIONSHIP_UKCONSTRAINEDATTRIBUTE(context), dataProperty);
				}
				// The cache is appended only after every link succeeds. If a connect throws
				// midway, the links already made stay in the database but not in the cache.
				mConstrainedAttributes.addAll(attributes);				
			}
			catch (Exception e) {
				e.printStackTrace();
				throw new Exception("addConstrainedAttributes: Impossible to add attribute(s)."+e);
			}
		}
	}
	
	/**
	   * Retrieves the list of attributes either from the constrained type, or from parent types.
	 * In addition, attributes from constrained interface are also retrieved (if not null).
	 * Only attributes which can be used in an UniquenessKey are returned.
	 * @param context the user session.
	 * @return a collection of attributes.
	 * @throws Exception.
	 */
	public ArrayList<IDAuAttribute> getConstrainableAttributes(Context context) throws Exception {
		ArrayList<IDAuAttribute> finalList = new ArrayList<IDAuAttribute>();
		IDAuExtension ext = this.getConstrainedExtension(context);
		IDAuType type = this.getConstrainedType(context);
		// Type attributes come first, then the interface's. Only those allowed in a uniqueness key
		// are kept, and the result is empty when neither is set.
		if ((null != ext) ||(null != type)) {
			ArrayList<IDAuAttribute> attributes = new ArrayList<IDAuAttribute>();
			if (null != type) attributes.addAll(type.getAllAttributes(context)); 
			if (null != ext) attributes.addAll(ext.getAllAttributes(context)); 

			for (IDAuAttribute temp : attributes) {
				if (temp.canBeUsedInUniquenessKey(context)) finalList.add(temp);
			} 
		}
		return finalList;
	}
	
	/**
	 * Get the attributes used in building the UniquenessKey.
	 * @param context the user session.
	 * @return a collection of attributes.
	 */
	@Override
	public ArrayList<IDAuAttribute> getConstrainedAttributes(Context context) {
	  // An empty cache is indistinguishable from "not loaded". A key with no attributes therefore
	  // queries the database on every call. The returned list is the cache itself, so callers that
	  // modify it change this object's state.
	  if (mConstrainedAttributes.isEmpty()) {
		  DomainObject uniquenessObject = this;
		  String relName = DAuModelerDictionary.RELATIONSHIP_UKCONSTRAINEDATTRIBUTE(context);
		  String objectType = OntologicalDictionary.TYPE_DATAPROPERTY(context);
		  StringList selects = new StringList(1);
		  selects.add("id");
		  String objectWhere = "";
		  StringList relationshipSelects = new StringList(1);
		  try {
			  MapList dataPropertyList = new MapList();
			  dataPropertyList = uniquenessObject.getRelatedObjects(context,
																	relName,
																	objectType,
																	selects,
																	relationshipSelects,
																	false,
																	true,
																	(short) 1, objectWhere, "",0);

			  IDAuManager m_manager = DAuManagerAccess.getDAuManager();
			  IDAuAttribute attribute = null;
			  int numberOfDataProperties = dataPropertyList.size();
			  String dataPropertyId = null;
			  for (int id=0; id<numberOfDataProperties; id++)  {
				 dataPropertyId = 	(String)((Map)dataPropertyList.get(id)).get("id");

				 // Data properties that do not resolve to an attribute are skipped. A query
				 // failure is printed, and whatever was cached so far is returned.
				 attribute = m_manager.getAttributeFromId(context,dataPropertyId);
				 if (attribute != null) {
					 mConstrainedAttributes.add(attribute);
				 }
			  }
		  }
		  catch (Exception e) {
			  e.printStackTrace();
		  }
	  }

	  return mConstrainedAttributes;
	}

	/**Define the attributes of an uniqueness key.
	 * The current attributes are replaced if they differ from the given ones.
	 * @param context the user session.
	 * @param attributes the attribute collection to set.
	 * @throws Exception.
	 */	
	public void setConstrainedAttributes(Context context, ArrayList<IDAuAttribute> attributes) throws Exception {
		boolean updateDS = false;
		IDAuPackage pack = this.getPackage(context);
		if (mbCheckDsObject && !pack.canBeModified(context)){
			throw new OntoException("setConstrainedAttributes: "+pack.getName(context)+" cannot be modified.");
		}
		
		ArrayList<IDAuAttribute> oldAttributes = this.getConstrainedAttributes(context);
		
		//Uniqueness are the same if both list are empty
		if ( ((attributes != null) && attributes.isEmpty()) && oldAttributes.isEmpty() ){
			updateDS = false;
		}
		else if ( !oldAttributes.isEmpty() && ((attributes != null) && !attributes.isEmpty()) ){
		//test if both lists contain the same attribute names.
		
         Set<String> set1 = new HashSet<String>();
         Set<String> set2 = new HashSet<String>();
			getConstrainedAttributes(context);
			for(IDAuAttribute a : mConstrainedAttributes){
				set1.add(a.getName(context));
			}
			for(IDAuAttribute a : attributes){
				set2.add(a.getName(context));
			}
			if (!set1.equals(set2)){
				updateDS = true;
			}
		}
		else {
			updateDS = true;
		}
		
		// The package publish status is cleared before the links change. Then every old link is
		// removed before the new ones are added, so the final set is exactly the given list.
		if (updateDS){
			((DAuPackage)pack).removePublishStatus(context,false);
			removeConstraineAttributes(context);
			addConstrainedAttributes(context, attributes);
		}	
	}
	
	/**Set if the check of new object must be performed.
	 * @param b 
	 */	
	public void setCheckDsObject(boolean b) {
		mbCheckDsObject = b;
	}

	/**Remove the attributes of the uniqueness key.
	 * @param context the user session.
	 * @throws Exception.
	 */	
	private void removeConstraineAttributes(Context context) throws Exception{
		ArrayList<IDAuAttribute> attrs = this.getConstrainedAttributes(context);
		//we start by removing all the previous dataproperties.
		DataProperty dataProperty  = null;
		for (IDAuAttribute attr : attrs) {
			dataProperty = (DataProperty) ((DAuAttribute) attr).getAssociatedDataProperty();
			this.disconnect(context, new RelationshipType(DAuModelerDictionary.RELATIONSHIP_UKCONSTRAINEDATTRIBUTE(context)), true, dataProperty);
		}

		mConstrainedAttributes.clear();
	 }
	
	/** Set the members of an UniquenessKey object.
	 * @param context the user session.
	 * @param uniquenessKeyName the UniquenessKey name.
	 * @param ontology the parent ontology.
	 * @param pack the parent package.
	 * @param constrainedType the reference to the type.
	 * @param constrainedInterface the reference to the interface.
	 * @throws Exception.
	 */	
	public void setMembers (Context context,  String uniquenessKeyName,  IOntoOntology ontology, IDAuPackage pack, IDAuType constrainedType, IDAuExtension constrainedInterface) throws Exception {
		// Context and a non-empty name are required. The context is kept because getName() has no
		// context parameter.
		if (context != null) {
			if (uniquenessKeyName!= null && !uniquenessKeyName.isEmpty()) {
		mContext = context;
		mName = uniquenessKeyName;
		mOntology = ontology;
				mDAuPackage = pack;
		mConstrainedType = constrainedType;
		mConstrainedExtension = constrainedInterface;
			}
			else {
				throw new Exception("Invalid Uniqueness name");
			}
		}
		else {
			throw new Exception("Invalid Uniqueness context");
		}
	}
		
	/**
	   * Returns the UniquenessKey constrained interface.
	   * @param context the user session.
	   * @return the interface.
	   */
	@Override
	public IDAuExtension getConstrainedExtension(Context context) {
	  // Loaded lazily and cached. Failures are printed, and null is returned.
	  if (mConstrainedExtension == null) {
		  DomainObject uniquenessObject = this;
		  String relName = DAuModelerDictionary.RELATIONSHIP_UKCONSTRAINEDEXTENSION(context);
		  String objectType = OntologicalDictionary.TYPE_NAMEDCONCEPT(context);
		  StringList selects = new StringList(1);
		  selects.add("id");
		  String objectWhere = "";
		  StringList relationshipSelects = new StringList(1);
		  try {
			  MapList objectList = new MapList();
			  objectList = uniquenessObject.getRelatedObjects(context,
					  											relName,
					  											objectType,
					  											selects,
					  											relationshipSelects,
					  											false,
					  											true,
					  											(short) 1, objectWhere, "",0);
			  IDAuManager m_manager = DAuManagerAccess.getDAuManager();
			  if (objectList.size() > 0) {
			     // Only the first related concept is used, and its extension form is taken.
			     mConstrainedExtension  =  m_manager.getTypeOrExtensionFromId(context,(String)((Map)objectList.get(0)).get("id")).IDAUEXTENSION;
			  }
		  }
		  catch (Exception e) {
			  e.printStackTrace();
		  }
	  }

	  return mConstrainedExtension;
	}
		
	/**
	   * Retrieves Uniqueness constrained extension from admin.
	 * @param context the user session.
	 * @param uniquenessKey the pointer to admin UniquenessKey
	 * @param manager the ontoModeler manager interface.
	 * @param ontologyManager the ontoModel manager interface.
	 * @return the run time extension corresponding to constrained extension of the UniquenessKey.
	 * @throws Exception.
	 */
	public static IDAuExtension retrieveConstrainedExtension(Context context, IPLMDictionaryPublicUniqueKeyItf uniquenessKey, IDAuManager manager, IOntologyManager ontologyManager) throws Exception {
			IDAuExtension extension = null;

			if (uniquenessKey != null && ontologyManager != null)
			{
			    String localPrefix = null;
				IPLMDictionaryPublicInterfaceItf extensionDictionary= null;
				String uniqueeKeyName = "";
				IDAuPackage pack = null;
				String packName = null;
				DAuManager m_manager = (DAuManager) manager;
				boolean isLogicalOnto = false;

				extensionDictionary= uniquenessKey.getInterface(context);
				if (extensionDictionary != null)
				{
				    packName =extensionDictionary.getPackageName(context);
				    localPrefix = DAuManager.getAdminProperty(context, "package", packName, "IPML.CustoPrefix");
					pack = m_manager.retrievePackage(context, localPrefix, packName,ontologyManager);
					if (pack == null)
					{
						throw new Exception("UniquenessKey.UpdateFromAdmin: Package must not be null for constrained extension.");
					}
					uniqueeKeyName = extensionDictionary.getName();
					// Same unwinding as retrieveConstrainedType, with "VPLMitf/" in place of
					// "VPLMtyp/". A missing named concept yields null rather than an error.
					if (uniqueeKeyName != null && !uniqueeKeyName.isEmpty()) {
						String custo = pack.getIRPCCusto(context);
						if(custo!=null){
							if(custo.equals("TRUE")){
								uniqueeKeyName = DAuManager.removePrefix("VPLMitf/", uniqueeKeyName);
							}
				        }
						if(((DAuPackage)pack).getUsePrefix()){
							uniqueeKeyName = DAuManager.removePrefix(pack.getPrefix(context), uniqueeKeyName);
						}
						
						IOntoNamedConcept ont = ontologyManager.retrieveNamedConcept(context,uniqueeKeyName,null, "vplm");
						if (ont != null){
							isLogicalOnto = false;
							if (ont.isRootNamedConcept(context)) {
								isLogicalOnto = true;
							}
							extension = DAuExtension.createDAuExtension(context, manager, uniqueeKeyName, ont, isLogicalOnto);
						}
					}
				}
			}
			return extension;
	}
		
	/**
	   * Returns the UniquenessKey constrained type.
	   * @param context the user session.
	   * @return the type.
	   */
	@Override
	public IDAuType getConstrainedType(Context context) {
	  if (mConstrainedType == null) {
		  DomainObject uniquenessObject = this;
		  String relName = DAuModelerDictionary.RELATIONSHIP_UKCONSTRAINEDTYPE(context);
		  String objectType = OntologicalDictionary.TYPE_NAMEDCONCEPT(context);
		  StringList selects = new StringList(1);
		  selects.add("id");
		  String objectWhere = "";
		  StringList relationshipSelects = new StringList(1);
		  try {
			  MapList objectList = new MapList();
			  objectList = uniquenessObject.getRelatedObjects(context,
					  											relName,
					  											objectType,
					  											selects,
					  											relationshipSelects,
					  											false,
					  											true,
					  											(short) 1, objectWhere, "",0);
	
			  IDAuManager m_manager = DAuManagerAccess.getDAuManager();
			  if (objectList.size() > 0) {
				  // Only the first related concept is used. When it is not a type, its instance
				  // form is taken instead.
				  DAuData constrainedTypeOrExt = m_manager.getTypeOrExtensionFromId(context,(String)((Map)objectList.get(0)).get("id"));
				  IDAuType costrainedType = constrainedTypeOrExt.IDAUTYPE;
				  if (costrainedType == null) {
					  costrainedType = constrainedTypeOrExt.IDAUINSTANCE;
				  }
				  mConstrainedType = costrainedType;
			  }
		  }
		  catch (Exception e) {
			  e.printStackTrace();
		  }
	  }

	  return mConstrainedType;
	}
	
	/**
	   * Retrieves Uniqueness constrained type from admin.
	 * @param context the user session.
	 * @param uniquenessKey the pointer to admin UniquenessKey
	 * @param manager the ontoModeler manager interface.
	 * @param ontologyManager the ontoModel manager interface.
	 * @return the run time type corresponding to costrained type of the UniquenessKey.
	 */
	public static IDAuType retrieveConstrainedType(Context context, IPLMDictionaryPublicUniqueKeyItf uniquenessKey, IDAuManager manager, IOntologyManager ontologyManager) throws Exception {
			IDAuType type = null;

			if (uniquenessKey != null && ontologyManager != null)
			{
				String localPrefix = null;
				IPLMDictionaryPublicEntityItf classe = null;
				String uniqueeKeyName = "";
				IDAuPackage pack = null;
				String packName = null;
				DAuManager m_manager = (DAuManager) manager;
				boolean isLogicalOnto = false;
				
				classe = (IPLMDictionaryPublicEntityItf)uniquenessKey.getClasse(context);
				// A key may constrain a relationship type instead of a class, so that is tried
				// when no class is set.
				if (classe == null){
					classe = (IPLMDictionaryPublicEntityItf)uniquenessKey.getRelationshipType(context);
				}
				if (classe != null)
				{
					packName =classe.getPackageName(context);
					localPrefix = DAuManager.getAdminProperty(context, "package", packName, "IPML.CustoPrefix");
					pack = m_manager.retrievePackage(context, localPrefix, packName,ontologyManager);
					if (pack == null)
					{
						throw new Exception("UniquenessKey.UpdateFromAdmin: Package must not be null for constrained type.");
					}
					uniqueeKeyName = classe.getName();
					// Prefixes are stripped in the reverse order they are added: "VPLMtyp/" first,
					// then the package prefix. For example, "VPLMtyp/abcPart" becomes "abcPart",
					// then "Part". The stripped name must match the named concept in the "vplm"
					// ontology. If none matches, null is returned.
					if (uniqueeKeyName != null && !uniqueeKeyName.isEmpty()) {
						String custo = pack.getIRPCCusto(context);
						if(custo!=null){
							if(custo.equals("TRUE")){
								uniqueeKeyName = DAuManager.removePrefix("VPLMtyp/", uniqueeKeyName);
							}
				        }
						if(((DAuPackage)pack).getUsePrefix()){
							uniqueeKeyName = DAuManager.removePrefix(pack.getPrefix(context), uniqueeKeyName);
						}
						
						IOntoNamedConcept ont = ontologyManager.retrieveNamedConcept(context,uniqueeKeyName,null, "vplm");
						if (ont != null){
							isLogicalOnto = false;
							if (ont.isRootNamedConcept(context)) {
								isLogicalOnto = true;
							}
							type = DAuType.createDAuType(context, manager, uniqueeKeyName, ont, isLogicalOnto);
						}
					}
				}
			}
			
			return type;
	}
		
	/**
	   * Remove an existing UniquenessKey.
	 * @param context the user session.
	 * @throws OntoException.
	 */
	public void deleteUniquenessKey(Context context) throws Exception {
		IDAuPackage pack = this.getPackage(context);
		if (mbCheckDsObject && !pack.canBeModified(context)){
			throw new OntoException("deleteUniquenessKey: "+this.mName+" cannot be deleted.");
		}

//Check publication status before any deletion
		String status = getPublishStatus(context);
		if(status.equals("Partial")){
			String errorMsg = DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.DeletePartialUK", mName);
			throw new OntoException(errorMsg);
		}
		else if (status.equals("Yes")){
			String errorMsg = DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.DeleteUK", mName);
			throw new OntoException(errorMsg);
		}
		else if (status.equals("No")){
//If status is "No", no need to try removing it from the Dictionary as it does not exist
			this.deleteObject(context, true);
	  		((DAuPackage)this.getPackage(context)).removePublishStatus(context,false);
	  	}
  	}
		
	/** Retrieve currently instantiated run time object using its unique id.
	 * @param context the user session.
	 * @param id id to search.
	 * @return the found run time UniquenessKey object.
	 */
	public IDAuUniquenessKey retrieveUniquenessKeyFromId(Context context, String id) throws Exception {
		DAuUniquenessKey objectReturned = null;
		try {
			objectReturned = new DAuUniquenessKey (id, mManager);
			objectReturned.open(context);		
		}
		catch (Exception e) {
			e.printStackTrace();
		}	
		
		// An id of another type is rejected; an open failure is only printed.
		if ((objectReturned != null) && (!objectReturned.getTypeName().equals(DAuModelerDictionary.TYPE_UNIQUENESSKEY(context)))) {
			throw new Exception("the id "+id+" is not the one of an UniquenessKey");
		}
		
		return objectReturned;
	}
	
	/** Sets the UUID of this business object. 
	* (UUID may be changed while out of file, in case of duplication)
	 * @param context the user session.
	 * @param uuid unique identifier.
	 * @throws Exception.
	 */
	@Override
	public void setUUID(Context context, String uuid) throws Exception {
		// The cache is updated before persisting, so it already holds the new value if persisting
		// throws.
		mUUID = uuid;
		super.setUUID(context, uuid);
	}	
	
	/**
	   * Returns the business object UUID of this object.
	 * @param context the user session.
	 * @return UUID.
	 * @throws Exception.
	 */
	@Override
	public String getUUID(Context context) throws Exception {
		// A null or empty cache triggers a reread. A null from the database is stored as "", so
		// callers never get null.
		if (mUUID == null || mUUID.isEmpty()) {
			mUUID = super.getUUID(context);
			if (mUUID == null) {
				mUUID = "";
			}
		}

		return mUUID;
	}

	/** Creates an UniquenessKey class.
	 * @param context the user session.
	 * @param manager run time manager.
	 * @param uniquenessKeyName UniquenessKey name.
	 * @param ontology the parent ontology.
	 * @param revision the UniquenessKey revision.
	 * @param policy the UniquenessKey policy.
	 * @throws OntoDuplicateObjectException if the UniquenessKey already exists.
	 * @throws OntoException if the ontology is null.
	 * @throws OntoImpossibleCreationException if UniquenessKey can not be created.
	 */
	public static IDAuUniquenessKey createUniquenessKey(Context context, IDAuManager manager, String uniquenessKeyName, IOntoOntology ontology, String revision, String policy) throws OntoException, OntoImpossibleCreationException, Exception {
		DomainRelationship relship = null;
		DAuUniquenessKey newUniquenessKey = null;

		if(ontology==null){
			throw new OntoException("createUniquenessKey: Invalid ontology.");
		}
		
		DAuUtilities.checkName(uniquenessKeyName);
		
		Ontology ontoBus = ((Ontology)ontology);

		String vault = ontoBus.getVault();
		
		// A duplicate name within the same ontology is rejected before anything is created.
		if (!IsExistingUniquenessKey(context, uniquenessKeyName, ontoBus)) {
			try{
				newUniquenessKey =  new DAuUniquenessKey(DAuModelerDictionary.TYPE_UNIQUENESSKEY(context), manager);
				// The object is created with no explicit name; it is identified through the
				// individual name attribute set below.
				newUniquenessKey.createObject(context, DAuModelerDictionary.TYPE_UNIQUENESSKEY(context),null, revision, policy, vault);
				
				relship = DomainRelationship.connect(context,ontoBus, OntologicalDictionary.RELATIONSHIP_OWNS2(context), newUniquenessKey);

				newUniquenessKey.setAttributeValue(context, OntologicalDictionary.ATTRIBUTE_INDIVIDUALNAME(context), uniquenessKeyName);
				// Package, type and interface are left null so their getters load them lazily from
				// the database.
				newUniquenessKey.setMembers(context,uniquenessKeyName,ontology,null, null, null);
				return newUniquenessKey;
			} catch (Exception ex) {
				ex.printStackTrace();
				throw new OntoImpossibleCreationException("createUniquenessKey: Impossible to create UniquenessKey.");
			}
		}
		else {
			throw new OntoDuplicateObjectException("createUniquenesskey: UniquenessKey already exists.");
		}
	}

	/** Retrieves an admin object from an id existing in administration.
	 * @param idAdmin the admin object internal id.
	 * @throws OntoIdTypeMismatchException if the admin object type is not of UniquenessKey type.
	 */
	public static IDAuUniquenessKey getUniquenessKeyFromId(Context context, IDAuManager manager, String idAdmin) throws OntoIdTypeMismatchException {
		DAuUniquenessKey objectReturned = null;
		try {
			objectReturned = new DAuUniquenessKey (idAdmin, manager);
			objectReturned.open(context);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		IDAuUniquenessKey ukreturned = (IDAuUniquenessKey)objectReturned;
		
		String type = objectReturned.getTypeName();
		
		// An id of another type raises OntoIdTypeMismatchException instead of returning a wrongly
		// typed object.
		if ((ukreturned != null) && (!type.equals(DAuModelerDictionary.TYPE_UNIQUENESSKEY(context)))) {
			throw new OntoIdTypeMismatchException("the id "+idAdmin+" is not the one of an UniquenessKey");
		}
		
		// Called to fill the cached mName before the object is handed out.
		String name = ukreturned.getUniquenessKeyName(context);
		
		return ukreturned;
	}
	
	/** Check if UniquenessKey already exists.
	 * @param context the user session.
	 * @param uniquenessKeyName the UniquenessKey name.
	 * @param ontBus the parent business ontology.
	 */
	public static boolean IsExistingUniquenessKey(Context context, String uniquenessKeyName, Ontology ontBus) {
		boolean returnedIsSimpleObject = false;
		if (ontBus != null){
			try {
				boolean isContextPushed = ontBus.openObject(context);
				StringList ukList = new StringList();
				String relPattern = OntologicalDictionary.RELATIONSHIP_OWNS2(context);
				String typePattern = OntologicalDictionary.TYPE_ONTOLOGY(context);
				// Existence is scoped to this ontology through the OWNS2 link and checked across
				// all revisions.
				String busWhere = "attribute[" + OntologicalDictionary.ATTRIBUTE_INDIVIDUALNAME(context) + "].value==const\"" + uniquenessKeyName + "\"";
				if (ontBus != null) busWhere = busWhere + " && to["+relPattern+"].from.id=="+ontBus.getObjectId(context);
				MapList mapDAuObjects = DomainObject.findObjects(context,DAuModelerDictionary.TYPE_UNIQUENESSKEY(context), "*", "*", null,null,busWhere, false,ukList);
				if (mapDAuObjects.size() > 0) {
					returnedIsSimpleObject = true;
				}
				// closeObject receives the flag openObject returned, so a context pushed on open
				// is popped again.
				ontBus.closeObject(context, isContextPushed);
			}
			catch (FrameworkException e) {
				e.printStackTrace();
			}
			}
		return returnedIsSimpleObject;
	}
	
	/**
	   * Returns the UniquenessKey activation status from admin.
	   */
	public String getActivationStatus(Context context) throws OntoException {
		String activationStatus = "FALSE";
		try{
			String command = "print uniquekey \"$1\" select $2;";
			String name = getUniquenessKeyName(context);
			DAuPackage thePackage = (DAuPackage) this.getPackage(context);
			if (thePackage.getUsePrefix()) name = thePackage.getPrefix(context) + name;
			if ("TRUE".equals(thePackage.getIRPCCusto(context))) name = "VPLMuk/" + name;
			// Returns the raw MQL output. The result stays "FALSE" if the command throws.
			activationStatus = MqlUtil.mqlCommand(context, command, new String[]{name, "enabled"});
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
		return activationStatus;
	}

	/**
	 * Returns the individual name of this UniquenessKey, without prefix.
	 * @return the object name.
	 */
	@Override
	public String getName(Context context) {
		// Individual name without package or iRPC prefix; getName() without a context returns the
		// admin form.
		return getIndividualName(context);
	}
	
	/*
	 * Returns list of attribute names associated with Uniqueness Key
	 * @param context: User context
	 * @return List: List of attribute names
	 * @throws MatrixException
	 */
	public List<String> getAttributesNames(Context context) throws MatrixException {
		List<String> attributeNames = new ArrayList<String>();
		ArrayList<IDAuAttribute> attrs = this.getConstrainedAttributes(context);
		String name = "";
		for (IDAuAttribute attr : attrs) {
			// The name comes from the serializable interface, not from getName(context).
			name = ((IPLMDictionaryPublicAttributeSerializableItf)attr).getName();
			attributeNames.add(name);
        }
		return attributeNames;
	}
	
	/**
	 * Returns name of the class
	 * @param context: User context
	 * @return name of the class
	 * @throws MatrixException
	 */
	public String getClassName(Context context) throws MatrixException {
		String className = "";
		IDAuType pitype = this.getConstrainedType(context);
		// A key without a constrained type is rejected.
		if(pitype != null)
			className = ((IPLMDictionaryPublicClassSerializableItf)pitype).getName();
		else
			throw new MatrixException("Invalid UniquenessKey type");
		return className;
	}
	
	/**
	 * Returns name of the interface
	 * @param context: User context
	 * @return name of the interface
	 * @throws MatrixException
	 */
	public String getInterfaceName(Context context) throws MatrixException {
		String interfaceName = "";
		IDAuExtension pext = this.getConstrainedExtension(context);
		// Without an interface, "" is returned.
		if(pext != null)
			interfaceName = ((IPLMDictionaryPublicInterfaceSerializableItf)pext).getName();
		return interfaceName;
	}
	
	/**
	 * Returns the admin name of this UniquenessKey, with the package prefix
	 * if the package uses it and with the iRPC prefix if customized.
	 * @return the object name.
	 */
	@Override
	public String getName() {
		
		// Admin name rule, shared with getPublishStatusFromCompare: the package prefix (if used)
		// goes first, then "VPLMuk/" (if custo is "TRUE"). It relies on mContext, which only
		// setMembers assigns. Any failure is printed, and the bare mName is returned.
		String uniqueeKeyName = mName;
		try {
		DAuPackage thePackage = (DAuPackage) this.getPackage(mContext);
		if (thePackage.getUsePrefix())
	    	uniqueeKeyName = thePackage.getPrefix(mContext) + uniqueeKeyName;
		
		String custo = thePackage.getIRPCCusto(mContext);
		if ( custo != null)
		{
			if (custo.equals("TRUE"))
			{
				uniqueeKeyName = "VPLMuk/" + uniqueeKeyName;
			}
		}
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
	   	return uniqueeKeyName;
	 }
	
	/** Update DAuUniquenessKey from dictionary uniquenesskey.
	 * @param context the user session.
	 * @param uniquenessKey dictionary uniquekey pointer.
	 * @param isContextPushed flag that should be set at true when a context is pushed.
	 * @return flag true if uniqueness key was modified do to admin changes.
	 * @throws Exception.
	 */		
	public boolean updateFromAdmin(Context context, IPLMDictionaryPublicUniqueKeyItf uniquenessKey, boolean isContextPushed) throws Exception {
		boolean hasModified = false;
		if (uniquenessKey != null)
		{
			IDAuType costrainedType = null;
			IDAuExtension costrainedInterface = null;

			IDAuManager manager = DAuManager.getDAuManager();
			IOntologyManager ontologyManager = DAuManager.getOntologyManager();

			// A constrained type is mandatory and the interface optional. Without the type,
			// nothing is synchronized and the caller gets an OntoException.
			costrainedType = retrieveConstrainedType(context,uniquenessKey,manager,ontologyManager);
			if (costrainedType == null) //The constrained type does not exist yet
			{
				throw new OntoException("UniquenessKey.UpdateFromAdmin: Constrained type is not yet created.");
			}

			costrainedInterface = retrieveConstrainedExtension(context,uniquenessKey,manager,ontologyManager);

			ArrayList<IDAuAttribute> actualConstrainedAttributes = new ArrayList<IDAuAttribute>();
			List keys = uniquenessKey.getUniqueKeyItems(context);

			// The target attribute list keeps the order of the type's attributes, then the
			// interface's. Only attributes whose name appears among the admin key items are kept.
			ArrayList<IDAuAttribute> mattributeList = new ArrayList<IDAuAttribute>();
			mattributeList.addAll(costrainedType.getAllAttributes(context));
			if (costrainedInterface != null) {
				mattributeList.addAll(costrainedInterface.getAllAttributes(context));
			}
			Iterator it1 = mattributeList.iterator();
			IPLMDictionaryPublicAttributeSerializableItf att = null;
			while (it1.hasNext()){
				att = (IPLMDictionaryPublicAttributeSerializableItf)it1.next();
				String s = att.getName();
				Iterator it = keys.iterator();
				while (it.hasNext()){
					String key = (String)it.next();
					if(key.equals(s)){
						actualConstrainedAttributes.add((IDAuAttribute)att);
						break;
					}
				}
			}

			ArrayList<IDAuAttribute> uniqueConstrainedAttributes = this.getConstrainedAttributes(context);

			Boolean constrainedAttributeToAdd = false; //true if an attribute need to be added
			//First compare size
			if (actualConstrainedAttributes.size() == uniqueConstrainedAttributes.size())
			{
				String localConstrainedAttributeName = null;
				Boolean isInAnotherList = null;
				//Compare list (not only size but content ordered could be different)
				Iterator it = actualConstrainedAttributes.iterator();
				while (it.hasNext())
				{
					IDAuAttribute currentActualConstrainedAttribute = (IDAuAttribute) it.next();
					localConstrainedAttributeName = currentActualConstrainedAttribute.getName(context);
					isInAnotherList = false;
					Iterator it2 = uniqueConstrainedAttributes.iterator();
					while (it2.hasNext())
					{
						IDAuAttribute CurrentUniqueConstrainedAttribute = (IDAuAttribute) it2.next();
						int compare = localConstrainedAttributeName.compareTo(CurrentUniqueConstrainedAttribute.getName(context));
						if (compare == 0)
						{
							isInAnotherList = true;
							break;
						}
					}
					if (!isInAnotherList)
					{
						constrainedAttributeToAdd = true;
						break;
					}
				}
			}
			else
			{
				constrainedAttributeToAdd = true;
			}
			
			if (constrainedAttributeToAdd)
			{
				// Admin state wins over package lock, so the modifiability check is turned off
				// before rewriting. The flag stays off for this instance afterwards.
				this.setCheckDsObject(false);
				this.setConstrainedAttributes(context,actualConstrainedAttributes);
				hasModified = true;
			}
		}
		// True only when the stored attribute links were rewritten.
		return hasModified;
	}

	/** Delete the Uniqueness Key once it has been deployed.
	 * Used in delete mechanism when deploying is enabled.
	 * @param context the user session.
	 * @throws Exception.
	 */
	public boolean deleteOnceDeployed(Context context) throws Exception {
		String status = getPublishStatus(context);
		IDAuPackage thePackage = this.getPackage(context);
		// Only published ("Yes" or "Partial") keys in a modifiable package may go through this
		// path. Unpublished keys use deleteUniquenessKey.
		if (!thePackage.canBeModified(context)||(!status.equals("Yes")&&!status.equals("Partial"))){
			throw new Exception(mName+" Uniquekey cannot be deleted.");
		}

//check if enabled(activated) option is checked on, thru MQL cmd, before deleting the uniquekey from admin.
	   if (!checkUniqueKeyIsEnabled(context)) {
		   deleteAdmin(context);
		   deleteOnto(context);
	   }
	   else
	   {
		   String errorMsg = DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.DeleteUkEnabled", mName);
		   throw new Exception(errorMsg);
	   }
		   
	  return true;
	}

	/** Checks whether the uniquekey is enabled on admin level.
	 * @param context the user session.
	 * @throws Exception.
	 */
	@Override
	public boolean checkUniqueKeyIsEnabled(Context context) throws Exception {
		try
		{
			String name = this.getName();
			// "dump" makes MQL print only the value. Any reply other than a case-insensitive
			// "true" counts as disabled.
			String command = "print uniquekey \"$1\" select $2 dump;";
			String response = MqlUtil.mqlCommand(context, command, name, "enabled");

			if ("true".equalsIgnoreCase(response)) {
				return true;
			} else {
				return false;
			}
		}
		catch (Exception ex)
		{
			// Only the message is kept; the original exception type and stack are dropped.
			throw new Exception(ex.getMessage());
		}
	}

	
	/** Deletes an UniquenessKey object on admin level.
	 * @param context the user session.
	 * @throws Exception.
	 */
	public boolean deleteAdmin(Context context) throws Exception {
		try
		{
			String name = this.getName();
			final String command = "delete uniquekey \"$1\" ;";
			// The program property is removed before the uniquekey itself. The property name is
			// "uniquekey_" followed by the key name passed through
			// DAuManager.removeBlankFromString.
			deleteFromProg(context, name);
			String response = MqlUtil.mqlCommand(context, false,command,true,name);
			if(response.isEmpty()){System.out.println("The uniquekey "+name+" is deleted from admin.");}
			return true;
		}
		catch (Exception ex)
		{
			throw new Exception(ex.getMessage());
		}		
	}
	
	/** Deletes the UniquenessKey business object and resets the package publication status.
	 * @param context the user session.
	 * @return true if the object was deleted.
	 * @throws Exception.
	 */
	public boolean deleteOnto(Context context) throws Exception {
		// Deletion happens only once the ontology has been cached, by getOntology, getPackage or
		// setMembers. Otherwise nothing is deleted and false is returned.
		if (this.mOntology != null)
		{
			this.deleteObject(context, true);
			((DAuPackage)this.getPackage(context)).removePublishStatus(context,false);
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Removes the uniquekey property from the schema variable mapping program.
	 */
	private boolean deleteFromProg(Context context,String ukeyName)throws Exception {
		try {
			String command = 
					"mod prog \"$1\" remove property $2  to uniquekey $3 ;";
			List argList = new ArrayList();
			argList.add("eServiceSchemaVariableMapping.tcl");
			argList.add("uniquekey_"+DAuManager.removeBlankFromString(ukeyName, true));
			argList.add(ukeyName);
			
			MqlUtil.mqlCommand(context, command,argList);
			
			return true;
		}
		catch (Exception e) {
			throw e;
		}
	}



}
