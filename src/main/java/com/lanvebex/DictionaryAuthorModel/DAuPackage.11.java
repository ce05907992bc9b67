package com.lanvebex.DictionaryAuthorModel;
import com.lanvebex.DictionaryAuthor_itfs.DAuCustoDictionary;
import com.lanvebex.DictionaryAuthor_itfs.DAuData;
import com.lanvebex.DictionaryAuthor_itfs.DAuUtilities;
import com.lanvebex.DictionaryAuthor_itfs.IDAuDictionaryTracer;
import com.lanvebex.DictionaryAuthor_itfs.IDAuPackage;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicPackageSerializableItf;
import com.lanvebex.ontology_itfs.IOntoNamedConcept;
import com.lanvebex.ontology_itfs.IOntoOntology;
import com.lanvebex.ontology_itfs.IOntologyManager;
import com.lanvebex.ontology_itfs.OntoException;
import com.lanvebex.ontology_itfs.OntoImpossibleCreationException;
import java.util.ArrayList;

import matrix.db.Context;

/**
 * A package backed by the ontology mIOntology. It builds DAuType and DAuExtension wrappers from
 * the ontology's named concepts. iType codes used here: 1 type, 2 extension, 4 instance.
 */
public class DAuPackage extends DAuObject implements IDAuPackage,IPLMDictionaryPublicPackageSerializableItf {
	
	protected static IDAuDictionaryTracer _packageTracer = new DAuDictionaryTracer("DAuManagerPackageAccess");
	protected static IDAuDictionaryTracer  _ontologyTracer = new DAuDictionaryTracer("DAuManagerOntologyAccess");
	/**
	 * Evaluated once, at class initialization. Tracing enabled later at level 1 does not turn on
	 * depth tracking or the entry and exit lines guarded by this flag.
	 */
	protected static boolean _bTrace = (_packageTracer.isTracing(1) || _ontologyTracer.isTracing(1));

	
	protected IOntoOntology mIOntology;
	/**
	 * Stays null unless set elsewhere. While null, an extension's father ontology is always added
	 * as referenced.
	 */
	protected IOntoOntology mIOntoFather = null;


	/**
	 * Links the concept with id sID under the father concept sFatherName. The father is made a
	 * super-concept only when its nature matches iType: a "TYPE" father with iType 1, or a
	 * non-"TYPE" father with iType 2. An iType 2 concept with a "TYPE" father gets the father in
	 * scope instead, and an iType 1 concept with a non-"TYPE" father is updated but not linked. A
	 * null sFatherName skips all linking.
	 */
	private DAuData updateTypeOrExtensionFromId(Context context, String sID, String sFatherName, int iType) throws OntoException
	{
		String sTemp = "";
		if (_bTrace) {
			// nDepthPack is a shared static counter, used here only for indentation. sTemp gets
			// one tab per level, so depth 3 prefixes three tabs.
			DAuCustoDictionary.nDepthPack++;
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
				sTemp = sTemp + "\t";
			_packageTracer.trace(1, sTemp + "+DAuPackage.updateTypeOrExtensionFromId");
		}
		DAuData data = new DAuData();

		try {
			resetComparatorResult();
			IOntoNamedConcept lConcept = null;
			IOntoOntology lOntology = null;
			boolean bSynchro = false;
			if (sFatherName != null) {
				IOntologyManager lOntologyManager = DAuManager.getOntologyManager();
				if (_ontologyTracer.isTracing(2)) {
					_ontologyTracer.trace(2, sTemp + "Retrieve Father named concept from Father Name : " + sFatherName);
				}
				lConcept = lOntologyManager.retrieveNamedConcept(context, sFatherName, null, "vplm");
				lOntology = lConcept.getOntology(context);

				if (lConcept != null) {
					String lNature = lConcept.getNature(context);
					if (lNature == null) {
						if (_bTrace) {
							_packageTracer.trace(1, sTemp + "<DAuPackage.updateTypeOrExtensionFromId");
							DAuCustoDictionary.nDepthPack--;
						}
						throw new OntoException("Invalid nature for concept.");
					}
					// For example, father "TYPE" with iType 1 gives a sub-concept, and father
					// "EXTENSION" with iType 2 gives a sub-concept.
					if (lNature.equals("TYPE")) {
						if (iType == 1) {
							bSynchro = true;
						}
					} else if (iType == 2) {
						bSynchro = true;
					}
				}
			}
			// The concept is updated before any linking, because the concept being linked is the
			// one this call returns.
			data = updateTypeOrExtensionWithDynPropFromId(context, sID, iType);

			IOntoNamedConcept lUpdatedConcept = data.INAMEDCONCEPT;
			if ((lConcept != null) &&(bSynchro == true)) {
				// The father's ontology is referenced only when its name differs from mName; a
				// father in this package's own ontology is linked directly.
				if ((lOntology != null) && (lOntology.getOntologyName(context).equals(mName) == false)) {
					int iLoadingMode = 2;
					if (_ontologyTracer.isTracing(1)) {
						_ontologyTracer.trace(1, sTemp + "|Referenced pack extension specialization with parent ontology : " + lOntology.getOntologyName(context));
					}
					mIOntology.addOntologyAsReferenced(context, lOntology, iLoadingMode);
				}
				lUpdatedConcept.addSubNamedConceptOf(context, lConcept, true);
			}

			// An extension attached to a "TYPE" father: the father goes into the extension's
			// scope, not its super-concepts.
			if ((iType == 2) && (lConcept != null) && (bSynchro == false)) {
				lUpdatedConcept.addConceptInScope(context, lConcept);
				boolean bOnto = true;
				if ((mIOntoFather != null) && (lOntology != null)) {
					// The reference is skipped when the father concept lives in the ontology named
					// like mIOntoFather. When mIOntoFather is null, the reference is always added.
					if (mIOntoFather.getOntologyName(context).equals(lOntology.getOntologyName(context))) {
						bOnto = false;
					}
				}
				if (bOnto == true) {
					mIOntology.addOntologyAsReferenced(context, lOntology, 2);
				}
			}
		}
		catch (Exception e) {
			if (bTraceException) e.printStackTrace();
			if (_bTrace) {
				_packageTracer.trace(1, sTemp + "<DAuPackage.updateTypeOrExtensionFromId");
				DAuCustoDictionary.nDepthPack--;
			}
			// Every failure above, including the null-nature check, reaches the caller as this
			// single message.
			throw new OntoException("Concept cannot be retrieved from ID.");
		}
		if (_bTrace) {
			_packageTracer.trace(1, sTemp + "<DAuPackage.updateTypeOrExtensionFromId");
			DAuCustoDictionary.nDepthPack--;
		}
		return data;
	}

	/**
	 * Fetches the concept by id, moves it into mIOntology, adds the nature matching iType, and
	 * wraps it as a DAuType (DATA_VALUE 17) or a DAuExtension (DATA_VALUE 18). Any other iType
	 * still adds "TYPE" but fills none of the type or extension fields in the result.
	 */
	private DAuData updateTypeOrExtensionWithDynPropFromId(Context context, String sId, int iType) throws OntoException
	{
		String sTemp = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
				sTemp = sTemp + "\t";
			_packageTracer.trace(1, sTemp + "+DAuPackage.updateTypeOrExtensionWithDynPropFromId");
		}
		
		DAuData data = new DAuData();
		try {
			resetComparatorResult();
			IOntologyManager lOntologyManager = DAuManager.getOntologyManager();
			if (_ontologyTracer.isTracing(2)) {
				_ontologyTracer.trace(2, sTemp + "|Retrive namedConcept from Id : " + sId);
			}
			IOntoNamedConcept lConcept = lOntologyManager.retrieveNamedConceptFromId(context, sId);

			// Attach the concept to this package's ontology; failures are ignored
			try {
				if (_ontologyTracer.isTracing(2)) {
					_ontologyTracer.trace(2, sTemp + "|Set IOntoNamedConcept " + lConcept.getConceptName(context) + " with IOntology " + mIOntology.getOntologyName(context));
				}
				// Re-homes the retrieved concept into this package's ontology before its nature is
				// added.
				lConcept.setOntology(context, mIOntology);
			}
			catch (Exception e) {
				if (bTraceException) e.printStackTrace();
			}
			String sNature = "TYPE";
			if (iType == 2) { 
				sNature = "EXTENSION";
			}
			int iModificationType = 0;
			if (_ontologyTracer.isTracing(2)) {
				_ontologyTracer.trace(2, sTemp + "|Add nature : " + sNature + " to IOntoNamedConcept " + lConcept.getConceptName(context));
			}
			lConcept.addNature(context, sNature, iModificationType);

			String sConceptName = lConcept.getConceptName(context);
			boolean bCreateOne = false;
			if (iType == 1) {
				if (_packageTracer.isTracing(3)) {
					_packageTracer.trace(3, sTemp + "|Create DAuType " + sConceptName + " from IOntoNamedConcept " + lConcept.getConceptName(context));
				}
				// bCreateOne is false here, while the first-level listing passes true.
				DAuType lType = DAuType.createDAuType(context, mManager, sConceptName, lConcept, bCreateOne);
				data.DATA_VALUE = 17;
				data.IDAUTYPE = lType;
				data.INAMEDCONCEPT = lConcept;
			} else if (iType == 2) {
				if (_packageTracer.isTracing(3)) {
					_packageTracer.trace(3, sTemp + "|Create DAuExtension " + sConceptName + " from IOntoNamedConcept " + lConcept.getConceptName(context));
				}
				DAuExtension lExtension = DAuExtension.createDAuExtension(context, mManager, sConceptName, lConcept, bCreateOne);
				data.DATA_VALUE = 18;
				data.IDAUEXTENSION = lExtension;
				data.INAMEDCONCEPT = lConcept;
			}
		}
		catch (Exception ex) {
			if (bTraceException) ex.printStackTrace();
			if (_bTrace) {
				_packageTracer.trace(1, sTemp + "<DAuPackage.updateTypeOrExtensionWithDynPropFromId");
				DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoException("Could not retrieve Type or Extension from ID : " + ex);
		}
		if (_bTrace) {
			_packageTracer.trace(1, sTemp + "<DAuPackage.updateTypeOrExtensionWithDynPropFromId");
			DAuCustoDictionary.nDepthPack--;
		}
		return data;

	}

	
	
	
	/**
	 * Requires iType 1, 2 or 4; any other value throws. It uses freshly created lists when the
	 * package was populated, otherwise all named concepts of the matching nature.
	 */
	private ArrayList getSpecializableTypesOrExtensions(Context context, int iType) throws OntoException
	{
		String sTemp = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
				sTemp = sTemp + "\t";
			_packageTracer.trace(1, "+DAuPackage.getSpecializableTypesOrExtensions");
		}
		ArrayList list = new ArrayList();
		try
		{
			// A non-null result means the package was just (re)populated, so its lists are used as
			// they are. A null list in it gives no entries rather than an error.
			DAuData data = createTypesOrExtensionsFromDico(context);
			if (data != null) {
				 if (iType == 1){
					if(data.TYPELIST !=null)
						list.addAll(data.TYPELIST);}
				else if(iType == 4){
					if(data.INSTANCELIST!=null)
						list.addAll(data.INSTANCELIST);}
				else if (iType == 2){
					if(data.EXTENSIONLIST!=null)
						list.addAll(data.EXTENSIONLIST);}
				else
				{
					if (_bTrace) {
						_packageTracer.trace(1, "<DAuPackage.getSpecializableTypesOrExtensions");
						DAuCustoDictionary.nDepthPack--;
					}
					throw new OntoException("Could not retrieve specializable Types Or Extensions: Invalid Type or Extension ");
				}
			} else {
				int iLimit = -1;
				// Nature mapping used throughout: iType 4 gives "INSTANCE", 2 gives "EXTENSION",
				// anything else "TYPE". An unknown iType still runs the "TYPE" query before the
				// throw below.
				String sNature = "TYPE";
				if (iType == 4)
					sNature = "INSTANCE";
				else if (iType == 2) {
					sNature = "EXTENSION";
				}
				boolean bIsFather = false;
				ArrayList lListOntologies = new ArrayList();

				ArrayList lListAllNamedConcepts = mIOntology.getAllNamedConcepts(context, sNature, iLimit, bIsFather);

				if (iType == 1)
					list.addAll(createDSType(context, lListAllNamedConcepts, null));
				else if (iType == 4) {
					list.addAll(createDSInstance(context, lListAllNamedConcepts, null));
				} else if (iType == 2) {
					list.addAll(createDSExtension(context, lListAllNamedConcepts, null));
				} else {
					if (_bTrace) {
						_packageTracer.trace(1, "<DAuPackage.getSpecializableTypesOrExtensions");
						DAuCustoDictionary.nDepthPack--;
					}
					throw new OntoException("Could not retrieve specializable Types Or Extensions: ");
				}
			}
		}
		catch (Exception e) {
			if (bTraceException) e.printStackTrace();
			if (_bTrace) {
				_packageTracer.trace(1, "<DAuPackage.getSpecializableTypesOrExtensions");
				DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoException("Could not retrieve specializable Types Or Extensions: " + e);
		}
		if (_bTrace) {
			_packageTracer.trace(1, "<DAuPackage.getSpecializableTypesOrExtensions");
			DAuCustoDictionary.nDepthPack--;
		}
		return list;
	}
	/**
	 * Returns null unless the package is empty or the manager reports an update from admin;
	 * callers treat null as "read the ontology instead". mManager is cast to DAuManager, and any
	 * failure, a cast failure included, surfaces as OntoImpossibleCreationException.
	 */
	public DAuData createTypesOrExtensionsFromDico(Context context) throws OntoException, OntoImpossibleCreationException
	{
		String sTemp = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
				sTemp = sTemp + "\t";
			_packageTracer.trace(1, sTemp + "+DAuPackage.createTypesorExtensionsFromDico");
		}
		DAuData data = null;
		try {
			boolean empty = isEmpty(context);
			// If package is empty or updated from admin, create all types and extensions
			if ((empty == true) || (((DAuManager)mManager).isUpdatingFromAdmin())){
				if (_packageTracer.isTracing(3)) {
					_packageTracer.trace(3, sTemp + "Package " + getName(context) + " is empty : create DAuType");
				}
				data = createAllDSTypesOrExtensions(context, true);
			}
		}
		catch (Exception e) {
			if (bTraceException) e.printStackTrace();
			if (_bTrace) {
				_packageTracer.trace(1, sTemp + "<DAuPackage.createTypesorExtensionsFromDico");
				DAuCustoDictionary.nDepthPack--;
			}
			ArrayList lListParam = new ArrayList();
			lListParam.add("Types Or Extensions from Dico");
			lListParam.add("");
			throw new OntoImpossibleCreationException(DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.CouldnotCreate", lListParam) + ": " + e);
		}
		if (_bTrace) {
			_packageTracer.trace(1, sTemp + "<DAuPackage.createTypesorExtensionsFromDico");
			DAuCustoDictionary.nDepthPack--;
		}
		return data;
	}
	/**
	 * Unlike getSpecializableTypesOrExtensions, this ignores the admin-update flag and reads
	 * concepts in sorted order. Only an empty package triggers creation.
	 */
	private ArrayList getAllTypesOrExtensions(Context context, int iType) throws OntoException
	{
		String sTemp = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
				sTemp = sTemp + "\t";
			_packageTracer.trace(1, "+IDAuPackage.getAllTypesOrExtensions");
		}
		ArrayList list = new ArrayList();
		try {
			boolean empty = isEmpty(context);
			if (empty == true) {
				DAuData data = null;
				try {
					data = createAllDSTypesOrExtensions(context, true);
					if (iType == 1) {
						if (data.TYPELIST != null)
							list.addAll(data.TYPELIST);
					} else if (iType == 4) {
						if (data.INSTANCELIST != null)
							list.addAll(data.INSTANCELIST);
					} else if (iType == 2) {
						if (data.EXTENSIONLIST != null)
							list.addAll(data.EXTENSIONLIST);
					} else {
						if (_bTrace) {
							_packageTracer.trace(1, "<IDAuPackage.getAllTypesOrExtensions");
							DAuCustoDictionary.nDepthPack--;
						}
						// This throw is caught by the inner catch below and rethrown with the
						// "CouldnotCreate" message.
						throw new OntoException("Could not retrieve all Types Or Extensions: ");
					}
				}
				catch (Exception ex) {
					if (bTraceException) ex.printStackTrace();
					if (_bTrace) {
						_packageTracer.trace(1, "<IDAuPackage.getAllTypesOrExtensions");
						DAuCustoDictionary.nDepthPack--;
					}
					ArrayList lListParam = new ArrayList();
					lListParam.add("all Types, Extensions or Instances");
					lListParam.add("");
					throw new OntoException(DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.CouldnotCreate", lListParam) + ": " + ex);
				}
			} else {
				int iLimit = -1;
				String sNature = "TYPE";
				if (iType == 4)
					sNature = "INSTANCE";
				else if (iType == 2) {
					sNature = "EXTENSION";
				}
				boolean bAdminIsFather = false;

				// Provide a sorted concept list
				ArrayList lListAllSortedConcepts = getAllSortedConcepts(context, mIOntology, sNature, iLimit, bAdminIsFather);
	
				if (iType == 1)
					list.addAll(createDSType(context, lListAllSortedConcepts, null));
				else if (iType == 4)
					list.addAll(createDSInstance(context, lListAllSortedConcepts, null));
				else if (iType == 2)
					list.addAll(createDSExtension(context, lListAllSortedConcepts, null));
				else {
					if (_bTrace) {
						_packageTracer.trace(1, "<IDAuPackage.getAllTypesOrExtensions");
						DAuCustoDictionary.nDepthPack--;
					}
					throw new OntoException("Invalid Type, Extension or Instance");
				}
			}
		}
		catch (Exception e) {
			if (bTraceException) e.printStackTrace();
			if (_bTrace) {
				_packageTracer.trace(1, "<IDAuPackage.getAllTypesOrExtensions");
				DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoException("Could not retrieve all Types, Extensions or Instances : " + e);
		}
		if (_bTrace) {
			_packageTracer.trace(1, "<IDAuPackage.getAllTypesOrExtensions");
			DAuCustoDictionary.nDepthPack--;
		}
		return list;
	}

	/**
	 * Only concepts reporting isSubClassifiable are returned. iType 4 yields DAuType objects, just
	 * like iType 1, and an unknown iType returns an empty list without error.
	 */
	private ArrayList getFirstLevelSpecializableTypesOrExtensions(Context context, int iType) throws OntoException
	{
		String sTemp = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
				sTemp = sTemp + "\t";
			_packageTracer.trace(1, sTemp + "+DAuPackage.getFirstLevelSpecializableTypesOrExtensions");
		}
		ArrayList listSpecializableType = new ArrayList();
		try {
			ArrayList listOntologies = new ArrayList();
			int iLimit = -1;
			String sNature = "TYPE";
			if (iType == 4)
				sNature = "INSTANCE";
			else if (iType == 2) {
				sNature = "EXTENSION";
			}
			if (_ontologyTracer.isTracing(3)) {
				_ontologyTracer.trace(3, sTemp + "|Ontology property value : " + sNature);
			}

			boolean bIAdminIsFather = false;
			boolean empty = isEmpty(context);
			if (empty == true) {
				if (_packageTracer.isTracing(2)) {
					_packageTracer.trace(2, sTemp + "|Package is empty : Create all DS types and extensions");
				}
				// Called only to populate the package; its return value is ignored and mIOntology
				// is queried afterwards.
				createAllDSTypesOrExtensions(context, true);
			}
			ArrayList listSubClassifiableConcepts = mIOntology.getInDepthSubClassifiableConcepts(context, sNature, iLimit, bIAdminIsFather);
			if (iType == 1) {
				IOntoNamedConcept lNamedConcept = null;
				if (_packageTracer.isTracing(3)) {
					_packageTracer.trace(3, sTemp + "|Create all sub classifiable DAuTypes from concept list");
				}
				for (int i = 0; i < listSubClassifiableConcepts.size(); i++) {
					lNamedConcept = (IOntoNamedConcept) listSubClassifiableConcepts.get(i);
					if (lNamedConcept.isSubClassifiable(context) == true) {
						DAuType lSpecializableType = DAuType.createDAuType(context, mManager, lNamedConcept.getConceptName(context), lNamedConcept, true);
						listSpecializableType.add(lSpecializableType);
					}
				}
			} else if (iType == 4) {
				IOntoNamedConcept lNamedConcept = null;
				if (_packageTracer.isTracing(3)) {
					_packageTracer.trace(3, sTemp + "|Create all sub classifiable DAuTypes(instance) from concept list");
				}
				for (int i = 0; i < listSubClassifiableConcepts.size(); i++) {
					lNamedConcept = (IOntoNamedConcept) listSubClassifiableConcepts.get(i);
					if (lNamedConcept.isSubClassifiable(context) == true) {
						DAuType lSpecializableType = DAuType.createDAuType(context, mManager, lNamedConcept.getConceptName(context), lNamedConcept, true);
						listSpecializableType.add(lSpecializableType);
					}
				}
			} else if (iType == 2) {
				IOntoNamedConcept lNamedConcept = null;
				if (_packageTracer.isTracing(3)) {
					_packageTracer.trace(3, sTemp + "|Create all sub classifiable DAuTypes(extension) from concept list");
				}
				for (int i = 0; i < listSubClassifiableConcepts.size(); i++) {
					lNamedConcept = (IOntoNamedConcept) listSubClassifiableConcepts.get(i);
					if (lNamedConcept.isSubClassifiable(context) == true) {
						DAuExtension lSpecializableType = DAuExtension.createDAuExtension(context, mManager, lNamedConcept.getConceptName(context), lNamedConcept, true);
						listSpecializableType.add(lSpecializableType);
					}
				}
			}
		}
		catch (Exception e) {
			if (bTraceException) e.printStackTrace();
			if (_bTrace) {
				_packageTracer.trace(1, sTemp + "<DAuPackage.getFirstLevelSpecializableTypesOrExtensions");
				DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoException("Could not retrieve specializable Types Or Extensions: " + e);
		}
		if (_bTrace) {
			_packageTracer.trace(1, sTemp + "<DAuPackage.getFirstLevelSpecializableTypesOrExtensions");
			DAuCustoDictionary.nDepthPack--;
		}
		return listSpecializableType;
	}

	/**
	 * The package must have exactly one parent at level 1; both none and several fail.
	 */
	private void validatePackageParent(Context context) throws OntoException
	{
		String sTemp = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
				sTemp = sTemp + "\t";
			_packageTracer.trace(1, sTemp + "+DAuPackage.validatePackageParent");
		}
		try
		{
			if (DAuManager.getOntologyParents(context, mIOntology, 1).size() != 1) {
				if (_bTrace) {
					_packageTracer.trace(1, sTemp + "<DAuPackage.validatePackageParent");
					DAuCustoDictionary.nDepthPack--;
				}
				throw new OntoException("Package does not have parent ");
			}
		}
		catch (Exception e) {
			if (bTraceException) e.printStackTrace();
			if (_bTrace) {
				_packageTracer.trace(1, sTemp + "<DAuPackage.validatePackageParent");
				DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoException("Package validation : " + e);
		}
		if (_bTrace) {
			_packageTracer.trace(1, sTemp + "<DAuPackage.validatePackageParent");
			DAuCustoDictionary.nDepthPack--;
		}
	}
}
