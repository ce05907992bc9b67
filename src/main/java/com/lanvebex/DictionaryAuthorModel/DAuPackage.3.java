package com.lanvebex.DictionaryAuthorModel;

import com.lanvebex.DictionaryAuthorModeler.DAuModelerDictionary;
import com.lanvebex.DictionaryAuthorModeler.DAuUniquenessKey;
import com.lanvebex.DictionaryAuthor_itfs.DAuCustoDictionary;
import com.lanvebex.DictionaryAuthor_itfs.DAuData;
import com.lanvebex.DictionaryAuthor_itfs.DAuUtilities;
import com.lanvebex.DictionaryAuthor_itfs.IDAuDictionaryTracer;
import com.lanvebex.DictionaryAuthor_itfs.IDAuExtension;
import com.lanvebex.DictionaryAuthor_itfs.IDAuPackage;
import com.lanvebex.DictionaryAuthor_itfs.IDAuType;
import com.lanvebex.DictionaryAuthor_itfs.IDAuUniquenessKey;
import com.lanvebex.OntoModel.OntologicalDictionary;
import com.lanvebex.OntoModel.Ontology;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicPackageSerializableItf;
import com.lanvebex.ontology_itfs.IOntoNamedConcept;
import com.lanvebex.ontology_itfs.IOntoOntology;
import com.lanvebex.ontology_itfs.IOntologyManager;
import com.lanvebex.ontology_itfs.OntoException;
import com.lanvebex.ontology_itfs.OntoImpossibleCreationException;
import com.calnera.apps.domain.util.MapList;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Package wrapper around an ontology. It lists specializable types, extensions and instances,
 * reads uniqueness keys and the UUID, and creates new specialization types and extensions in the
 * ontology.
 */
public class DAuPackage extends DAuObject implements IDAuPackage, IPLMDictionaryPublicPackageSerializableItf
{
	protected static IDAuDictionaryTracer _packageTracer = new DAuDictionaryTracer("DAuManagerPackageAccess");
	protected static IDAuDictionaryTracer _ontologyTracer = new DAuDictionaryTracer("DAuManagerOntologyAccess");
	/**
	 * Computed once when the class loads, so turning tracing on or off later never starts or stops
	 * the depth bookkeeping in these methods.
	 */
	protected static boolean _bTrace = _packageTracer.isTracing(1) || _ontologyTracer.isTracing(1);
	
	protected String sDepthPack = "";

	//Ontology of the package
	protected IOntoOntology	mIOntology;

	// First level specializable Types
	protected ArrayList<IDAuType> mFirstLevelSpecializableTypes = new ArrayList<IDAuType>();

	public ArrayList getFirstLevelSpecializableTypes(Context context) throws OntoException{
		String sDepth = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			// The indentation grows with the nesting depth. At depth 3, trace lines get three
			// tabs.
			for (int i=0; i<DAuCustoDictionary.nDepthPack; i++) {
				sDepth += "\t";
			}
			_packageTracer.trace(1, sDepth + "+DAuPackage.getFirstLevelSpecializableTypes");
		}
		try {
			// An empty list counts as not loaded. If the lookup finds nothing, every call queries
			// again.
			if (mFirstLevelSpecializableTypes.isEmpty()) {
				mFirstLevelSpecializableTypes.addAll(getFirstLevelSpecializableTypesOrExtensions(context, 1));
			}
		} catch(Exception e) {
			if (bTraceException) {
				e.printStackTrace();
			}
			if (_bTrace) {
				_packageTracer.trace(1, sDepth + "<DAuPackage.getFirstLevelSpecializableTypes");
				DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoException("Could not retrieve specializable Types : " + e );		
		}
		if (_bTrace) {
			_packageTracer.trace(1, sDepth + "<DAuPackage.getFirstLevelSpecializableTypes");
			DAuCustoDictionary.nDepthPack--;
		}
		// This returns the cached list itself, so a caller that changes it also changes what later
		// calls return.
		return mFirstLevelSpecializableTypes;
	}

	/**
	 * Merges the mode 4 first-level results with the instances of each cached first-level type.
	 */
	public ArrayList getFirstLevelSpecializableInstances(Context context) throws OntoException{
		ArrayList aSpecializableList = null;
		try {
			aSpecializableList = getFirstLevelSpecializableTypesOrExtensions(context, 4);
			// Called only to fill mFirstLevelSpecializableTypes as a side effect. Its return value
			// is not needed.
			if (mFirstLevelSpecializableTypes.isEmpty()) {
				getFirstLevelSpecializableTypes(context);
			}
			boolean bSet = false;
			for (IDAuType pType : mFirstLevelSpecializableTypes) {
				List instancesList = ((DAuType) pType).getInstances(context);
				if (!instancesList.isEmpty()) {
					aSpecializableList.addAll(instancesList);
					bSet = true;
				}
			}
			// Duplicates can only appear once instance lists have been merged, so the list is
			// deduplicated only then.
			if (bSet) {
				DAuManager.removeDuplicatedTypes(context, aSpecializableList);
			}
		} catch(Exception e) {
			if (bTraceException) {
				e.printStackTrace();
			}
			if (_bTrace) {
				_packageTracer.trace(1, sDepthPack + "<DAuPackage.getFirstLevelSpecializableType");
				DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoException("Could not retrieve specializable Instances : " + e );
		}
		return aSpecializableList;
	}

	public ArrayList getSpecializableExtensions(Context context) throws OntoException{
		String sDepth = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int i=0; i<DAuCustoDictionary.nDepthPack; i++) {
				sDepth += "\t";
			}
			_packageTracer.trace(1, sDepth + "+DAuPackage.getSpecializableExtensions");
		}
		ArrayList aSpecializableList = null;
		try {
			if (_packageTracer.isTracing(3)) {
				_packageTracer.trace(3, "|get specializable extensions using getSpecializableTpesOrExtensions");
			}
			aSpecializableList = getSpecializableTypesOrExtensions(context, 2);
		} catch(Exception e) {
			if (bTraceException) {
				e.printStackTrace();
			}
			if (_bTrace) {
				_packageTracer.trace(1, sDepth + "<DAuPackage.getSpecializableExtensions");
				DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoException("Could not retrieve specializable Extensions : " + e );		
		}
		if (_bTrace) {
			_packageTracer.trace(1, sDepth + "<DAuPackage.getSpecializableExtensions");
			DAuCustoDictionary.nDepthPack--;
		}
		return aSpecializableList;
	}

	/**
	 * Unlike getSpecializableExtensions, this asks for mode 4 and traces nothing on success.
	 */
	public ArrayList getSpecializableInstances(Context context) throws OntoException{
		ArrayList aSpecializableList = null;
		try {
			aSpecializableList = getSpecializableTypesOrExtensions(context, 4);
		} catch(Exception e) {
			if (bTraceException) {
				e.printStackTrace();
			}
			if (_bTrace) {
				_packageTracer.trace(1, sDepthPack + "<DAuPackage.getSpecializableInstances");
				DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoException("Could not retrieve specializable Instances : " + e );
		}
		return aSpecializableList;
	}

	public ArrayList getFirstLevelSpecializableExtensions(Context context) throws OntoException{
		String sDepth = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int i=0; i<DAuCustoDictionary.nDepthPack; i++) {
				sDepth += "\t";
			}
			_packageTracer.trace(1, sDepth + "+DAuPackage.getFirstLevelSpecializableExtensions");
		}
		ArrayList aSpecializableList = null;
		try {
			if (_packageTracer.isTracing(3)) {
				_packageTracer.trace(3, "|get first level specializable extensions");
			}
			aSpecializableList = getFirstLevelSpecializableTypesOrExtensions(context, 2);
		} catch(Exception e) {
			if (bTraceException) {
				e.printStackTrace();
			}
			if (_bTrace) {
				_packageTracer.trace(1, sDepth + "<DAuPackage.getFirstLevelSpecializableExtensions");
				DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoException("Could not retrieve specializable Extensions : " + e );		
		}
		if (_bTrace) {
			_packageTracer.trace(1, sDepth + "<DAuPackage.getFirstLevelSpecializableExtensions");
			DAuCustoDictionary.nDepthPack--;
		}
		return aSpecializableList;
	}

	/**
	 * TYPE and EXTENSION both set DATA_VALUE 17, and INSTANCE sets 20. Any other nature returns a
	 * DAuData with no field set. A null concept or nature throws below and comes back as an
	 * OntoException.
	 */
	public DAuData getTypeOrExtensionFromId(Context context, String idConcept) throws OntoException{
		String sDepth = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int i=0; i<DAuCustoDictionary.nDepthPack; i++) {
				sDepth += "\t";
			}
			_packageTracer.trace(1, sDepth + "+DAuPackage.getTypeOrExtensionFromId");
		}
		DAuData dAuData = new DAuData();
		try {
			IOntologyManager ontoManager = DAuManager.getOntologyManager();
			IOntoNamedConcept namedConcept = null;
			if (_ontologyTracer.isTracing(2)) {
				_ontologyTracer.trace(2, "|Retieve ontology named concept using id : " + idConcept);
			}
			namedConcept = ontoManager.retrieveNamedConceptFromId(context, idConcept);
			String conceptNature = namedConcept.getNature(context);
			String conceptName = namedConcept.getConceptName(context);
			boolean isRootType = false;
			if (namedConcept.isRootNamedConcept(context)) {
				isRootType = true;
			}
			if (conceptNature.equals("TYPE")) {
				if (_packageTracer.isTracing(3)) {
					_packageTracer.trace(3, "|Create DAuType " + conceptName);
				}
				DAuType dAuType = DAuType.createDAuType(context, mManager, conceptName, namedConcept, isRootType);

				dAuData.DATA_VALUE = 17;
				dAuData.IDAUTYPE = dAuType;
				dAuData.INAMEDCONCEPT = namedConcept;
			} else if (conceptNature.equals("INSTANCE")) {
				DAuType dAuType = DAuType.createDAuType(context, mManager, conceptName, namedConcept, isRootType);

				dAuData.DATA_VALUE = 20;
				dAuData.IDAUINSTANCE = dAuType;
				dAuData.INAMEDCONCEPT = namedConcept;
			}else if (conceptNature.equals("EXTENSION")) {
				if (_packageTracer.isTracing(3)) {
					_packageTracer.trace(3, "|Create DAuExtension : " + conceptName);
				}
				DAuExtension dAuExtension = DAuExtension.createDAuExtension(context, mManager, conceptName, namedConcept, isRootType);

				dAuData.DATA_VALUE = 17;
				dAuData.IDAUEXTENSION = dAuExtension;
				dAuData.INAMEDCONCEPT = namedConcept;
			}
		} catch(Exception e) { 
			if (bTraceException) {
				e.printStackTrace();
			}
			if (_bTrace) {
				_packageTracer.trace(1, sDepth + "<DAuPackage.getTypeOrExtensionFromId");
				DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoException("Could not retrieve Type or Extension from ID : " + e );					
		}
		if (_bTrace) {
			_packageTracer.trace(1, sDepth + "<DAuPackage.getTypeOrExtensionFromId");
			DAuCustoDictionary.nDepthPack--;
		}
		return dAuData;
	}

	@Override
	public ArrayList<IDAuUniquenessKey> getUniquenessKeys(Context context){
		String sDepth = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int i=0; i<DAuCustoDictionary.nDepthPack; i++) {
				sDepth += "\t";
			}
			_packageTracer.trace(1, sDepth + "+DAuPackage.getUniquenessKeys");
		}
		ArrayList<IDAuUniquenessKey> aUniquenessKeys = new ArrayList<>();
		// Find all keys
		Ontology ontology = (Ontology)mIOntology;
		String objectWhere = "";
		String relationshipPattern = OntologicalDictionary.RELATIONSHIP_OWNS2(context); 
		String objectPattern = DAuModelerDictionary.TYPE_UNIQUENESSKEY(context); 
		StringList objectSelects = new StringList(1);
		objectSelects.add("id");
		StringList relationshipSelects = new StringList(1);
		MapList relatedObjects = new MapList();
		try {
			// Only uniqueness keys owned directly by this ontology, one level down in the from
			// direction, with just their id selected.
			relatedObjects = ontology.getRelatedObjects(context,
					relationshipPattern,             		// relationship pattern
					objectPattern,         					// object pattern
					objectSelects,                        	// object selects
					relationshipSelects,                  	// relationship selects
					false,                              	// to direction
					true,                               	// from direction
					(short) 1,                            	// recursion level
					objectWhere,                         	// object where clause
					"",                                   	// relationship where clause
					0);
			int sizeRelatedObjects = relatedObjects.size();
			IDAuUniquenessKey objectKey = null;
			// If a key fails to open or load, the loop stops and the keys collected before it are
			// still returned.
			for (int i=0; i< sizeRelatedObjects; i++) {
				Map mapKey = (Map) relatedObjects.get(i);
				String objectID = (String) mapKey.get("id");
				// Each key is opened and given its members before it is added, so the returned
				// keys are already loaded.
				objectKey = new DAuUniquenessKey(objectID, mManager);
				((DAuUniquenessKey)objectKey).open(context);
				((DAuUniquenessKey)objectKey).setMembers(context, ((DAuUniquenessKey)objectKey).getUniquenessKeyName(context), null, null, null, null );
				if (objectKey != null) {
					aUniquenessKeys.add(objectKey);
				}
			}
		} catch (Exception e) {
			if (bTraceException) {
				e.printStackTrace();
			}
		}
		if (_bTrace) {
			_packageTracer.trace(1, sDepth + "<DAuPackage.getUniquenessKeys");
			DAuCustoDictionary.nDepthPack--;
		}
		return aUniquenessKeys;
	}

	@Override
	public String getUUID(Context context) throws Exception {
		String sDepth = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int i=0; i<DAuCustoDictionary.nDepthPack; i++) {
				sDepth += "\t";
			}
			_packageTracer.trace(1, sDepth + "+DAuPackage.getUUID");
		}
		String sUUID = mUUID;
		// With no ontology, the stored value is returned as it is, and it may be null.
		if (mIOntology != null && (sUUID == null || sUUID.isEmpty())) {
			try {
				if (_packageTracer.isTracing(2)) {
					_packageTracer.trace(2, sDepth + "|Get UUID from ontology " + mIOntology.getOntologyName(context));
				}
				sUUID = mIOntology.getUUID(context);
			} catch(Exception e) {
				sUUID = null;
				if (bTraceException) {
					e.printStackTrace();
				}
			}
			// A failed or null lookup is stored as "". Because the check above treats "" like
			// null, the ontology is asked again on the next call. Only a non-empty UUID is really
			// cached.
			if (sUUID == null) {
				sUUID = "";
			}
			mUUID = sUUID;
		}
		if (_bTrace) {
			_packageTracer.trace(1, sDepth + "<DAuPackage.getUUID");
			DAuCustoDictionary.nDepthPack--;
		}
		return sUUID;
	}

	/**
	 * The checks run in this order: ontology present, parent given, package modifiable, name
	 * unused. The first one that fails decides the exception thrown. An extension always needs a
	 * parent, but a type does not.
	 */
	public IDAuExtension createSpecializationExtension(Context context, String extensionName,
			String parentName, ArrayList<IDAuType> scopesList, String iconName)
					throws OntoException, OntoImpossibleCreationException {
		String sDepth = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int i=0; i<DAuCustoDictionary.nDepthPack; i++) {
				sDepth += "\t";
			}
			_packageTracer.trace(1, sDepth + "+DAuPackage.createSpecializationExtension");
		}
		IDAuExtension newExtension = null;
		if (mIOntology == null) {
			if (_bTrace) {
				_packageTracer.trace(1, sDepth + "<DAuPackage.createSpecializationExtension");
				DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoException("Invalid package ontology. ");
		}
		if (parentName==null || parentName.isEmpty()) {
			if (_bTrace) {
				_packageTracer.trace(1, sDepth + "<DAuPackage.createSpecializationExtension");
				DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoImpossibleCreationException("Father of an Specialization Extension must not be null or empty. ");
		}
		if (!canBeModified(context)) {
			if (_bTrace) {
				_packageTracer.trace(1, sDepth + "<DAuPackage.createSpecializationExtension");
				DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoImpossibleCreationException("DSModeler or Imported package cannot be modified. ");
		}
		try {
			if (checkEntityExistence(context, extensionName)) {
				if (_bTrace) {
					_packageTracer.trace(1, sDepth + "<DAuPackage.createSpecializationExtension");
					DAuCustoDictionary.nDepthPack--;
				}
				OntoException eOntoExt = new OntoException("createSpecializationExtension: Extension \"" + extensionName + "\" is already defined.");
				// Error code 8 is what the OntoException handler checks to swap in the localized
				// "already defined" message.
				eOntoExt.setErrorCode(8);
				throw eOntoExt;
			}
			// Extensions are created with explicit inheritance and never as a root.
			IOntoNamedConcept newNamedConcept = createConceptFromTypeOrExtension(context, extensionName, false, true, parentName,
                    2, 74, iconName);
			// Each new concept starts with ATTRIBUTES_LOADED set to NO, as in
			// createSpecializationType.
			newNamedConcept.getDynamicPropertyManager(context).addDynamicProperty(context, "ATTRIBUTES_LOADED", "NO", 0);
			boolean isRootType = false;
			if (_packageTracer.isTracing(3)) {
				_packageTracer.trace(2, sDepth + "|Create the extension " + extensionName);
			}
			newExtension = DAuExtension.createDAuExtension(context, mManager, extensionName, newNamedConcept, isRootType);
			// Scopes and publish status are set only after the extension object exists. If either
			// fails, the error is wrapped below as a creation failure.
			newExtension.setScopes(context, scopesList, false);
			((DAuExtension)newExtension).setPublishStatus(context, "No", true);
		} catch(OntoException e) {
			if (bTraceException) {
				e.printStackTrace();
			}
			if (_bTrace) {
				_packageTracer.trace(1, sDepth + "<DAuPackage.createSpecializationExtension");
				DAuCustoDictionary.nDepthPack--;
			}
			ArrayList<String> msgArgs = new ArrayList<String>();
			msgArgs.add(DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.label.ExtensionCusto"));
			msgArgs.add(extensionName);
			int nErrCode = e.getErrorCode(); 
			String sCorrection = "";
			// Only code 8 gets the localized text. Other OntoExceptions add their raw message, or
			// nothing if it is null.
			if (nErrCode == 8) {
				sCorrection = DAuUtilities.getSpecializationStringResource (context, "emxDataSpecialization.ErrMsg.AlreadyDefined", extensionName);
			} else {
				if (e.getMessage() != null) {
					sCorrection = e.getMessage();
				}
			}
			throw new OntoImpossibleCreationException (
					DAuUtilities.getSpecializationStringResource (context, "emxDataSpecialization.ErrMsg.CouldnotCreate",(ArrayList) msgArgs) + " : " + sCorrection);
		} catch(Exception e) { 
			if (bTraceException) {
				e.printStackTrace();
			}
			if (_bTrace) {
				_packageTracer.trace(1, sDepth + "<DAuPackage.createSpecializationExtension");
				DAuCustoDictionary.nDepthPack--;
			}
			ArrayList<String> msgArgs = new ArrayList<String>();
			msgArgs.add(DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.label.ExtensionCusto"));
			msgArgs.add(extensionName);
			throw new OntoImpossibleCreationException (
					DAuUtilities.getSpecializationStringResource (context, "emxDataSpecialization.ErrMsg.CouldnotCreate",(ArrayList) msgArgs) + " : " + e);					
		}
		if (_bTrace) {
			_packageTracer.trace(1, sDepth + "<DAuPackage.createSpecializationExtension");
			DAuCustoDictionary.nDepthPack--;
		}
		return newExtension;
	}

	/**
	 * The parent may be null or empty here. That case only changes the relationship flags below.
	 */
	public IDAuType createSpecializationType(Context context, String typeName, String parentName,
			String iconName, boolean isRootType) throws OntoException, OntoImpossibleCreationException {
		String sDepth = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int i=0; i<DAuCustoDictionary.nDepthPack; i++) {
				sDepth += "\t";
			}
			_packageTracer.trace(1, sDepth + "+DAuPackage.createSpecializationType");
		}
		IDAuType newType = null;
		if (mIOntology == null) {
			if (_bTrace) {
				_packageTracer.trace(1, sDepth + "<DAuPackage.createSpecializationType");
				DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoException("Invalid package ontology. ");
		}
		if (!canBeModified(context)) {
			if (_bTrace) {
				_packageTracer.trace(1, sDepth + "<DAuPackage.createSpecializationType");
				DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoImpossibleCreationException("DSModeler or Imported package cannot be modified. ");
		}
		try {
			if (checkEntityExistence(context, typeName)) {
				if (_bTrace) {
					_packageTracer.trace(1, sDepth + "<DAuPackage.createSpecializationType");
					DAuCustoDictionary.nDepthPack--;
				}
				OntoException eOntoExt = new OntoException("createSpecializationType: Type \"" + typeName + "\" is already defined.");
				eOntoExt.setErrorCode(8);
				throw eOntoExt;
			}

			boolean isDelegation = false;
			boolean isExplicitInheritance = true;
			int objectParameters = 6;
			int relationshipParameters = objectParameters;
			// No parent: extra creation flag
			if ((parentName != null && parentName.isEmpty()) || (parentName == null)) {
				// With the value above, a null or empty parent gives 6 | 0x200 = 0x206 (518). With
				// a parent it stays 6.
				relationshipParameters |= 0x200;
			}
			IOntoNamedConcept newNamedConcept = null;

			if (_ontologyTracer.isTracing(2)) {
				_ontologyTracer.trace(2, sDepth + "|Create concept from type " + typeName);
			}
			newNamedConcept = createConceptFromTypeOrExtension(context, typeName, isRootType, isExplicitInheritance,
                    parentName, 1, relationshipParameters, iconName);

			newNamedConcept.getDynamicPropertyManager(context).addDynamicProperty(context, "ATTRIBUTES_LOADED", "NO", 0);		
			if (_packageTracer.isTracing(3)) {
				_packageTracer.trace(3, sDepth + "|Create the DauType from the concept " + typeName);
			}
			newType = DAuType.createDAuType(context, mManager, typeName, newNamedConcept, isDelegation);
			((DAuType)newType).setPublishStatus(context, "No", true);	
		} catch(OntoException e) {
			if (bTraceException) {
				e.printStackTrace();
			}
			if (_bTrace) {
				_packageTracer.trace(1, sDepth + "<DAuPackage.createSpecializationType");
				DAuCustoDictionary.nDepthPack--;
			}
			ArrayList<String> msgArgs = new ArrayList<String>();
			msgArgs.add(DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.label.TypeSpe"));
			msgArgs.add(typeName);
			int nErrCode = e.getErrorCode(); 
			String sCorrection = "";
			if (nErrCode == 8) {
				sCorrection = DAuUtilities.getSpecializationStringResource (context, "emxDataSpecialization.ErrMsg.AlreadyDefined", typeName);
			} else {
				if (e.getMessage() != null) {
					sCorrection = e.getMessage();
				}
			}
			throw new OntoImpossibleCreationException (
					DAuUtilities.getSpecializationStringResource (context, "emxDataSpecialization.ErrMsg.CouldnotCreate",(ArrayList) msgArgs) + " : " + sCorrection);
		} catch(Exception e) { 
			if (bTraceException) {
				e.printStackTrace();
			}
			if (_bTrace) {
				_packageTracer.trace(1, sDepth + "<DAuPackage.createSpecializationType");
				DAuCustoDictionary.nDepthPack--;
			}
			ArrayList<String> msgArgs = new ArrayList<String>();
			msgArgs.add(DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.label.TypeSpe"));
			msgArgs.add(typeName);
			throw new OntoImpossibleCreationException (
					DAuUtilities.getSpecializationStringResource (context, "emxDataSpecialization.ErrMsg.CouldnotCreate",(ArrayList) msgArgs) + " : " + e);					
		}
		if (_bTrace) {
			_packageTracer.trace(1, sDepth + "<DAuPackage.createSpecializationType");
			DAuCustoDictionary.nDepthPack--;
		}
		return newType;
	}
}
