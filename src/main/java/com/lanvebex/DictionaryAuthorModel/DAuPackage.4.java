package com.lanvebex.DictionaryAuthorModel;
import com.lanvebex.DictionaryAuthor_itfs.DAuCustoDictionary;
import com.lanvebex.DictionaryAuthor_itfs.DAuData;
import com.lanvebex.DictionaryAuthor_itfs.DAuUtilities;
import com.lanvebex.DictionaryAuthor_itfs.IDAuDictionaryTracer;
import com.lanvebex.DictionaryAuthor_itfs.IDAuExtension;
import com.lanvebex.DictionaryAuthor_itfs.IDAuPackage;
import com.lanvebex.DictionaryAuthor_itfs.IDAuType;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicPackageSerializableItf;
import com.lanvebex.ontology_itfs.IOntoNamedConcept;
import com.lanvebex.ontology_itfs.IOntoOntology;
import com.lanvebex.ontology_itfs.OntoException;
import com.lanvebex.ontology_itfs.OntoImpossibleCreationException;
import java.util.ArrayList;

import matrix.db.Context;

/**
 * A package backed by mIOntology and its list of father ontologies, from which types and
 * extensions are created or rebuilt. Every create method refuses when mIOntology is null or
 * canBeModified is false. It rejects a name that checkEntityExistence already finds, and sets
 * publish status "No" on what it creates.
 */
public class DAuPackage extends DAuObject implements IDAuPackage, IPLMDictionaryPublicPackageSerializableItf {
	/** The dictionary package tracers. */
	protected static IDAuDictionaryTracer _packageTracer = new DAuDictionaryTracer("DAuManagerPackageAccess");

	/** The ontology tracers. */
	protected static IDAuDictionaryTracer _ontologyTracer = new DAuDictionaryTracer("DAuManagerOntologyAccess");

	/**
	 * Boolean which indicates if we have to trace the manager functions.
	 * 
	 **/
	protected static boolean _bTrace;

	static {
		// Computed once when the class loads. Later changes to the tracer levels do not switch the
		// entry and exit tracing on or off, while the isTracing checks inside the method bodies
		// are evaluated on each call.
		_bTrace = _packageTracer.isTracing(1)
				|| _ontologyTracer.isTracing(1);
	}

	/**
	 * String used to trace some informations according the recursive depth of the
	 * call to the functions.
	 * 
	 */
	protected String sDepthPack = "";

	/** The ontology **/
	protected IOntoOntology mIOntology;

	/** The list of the father Ontologies */
	protected ArrayList mIOntoFatherList = new ArrayList();

	/** The dictionary **/
	protected IPLMDictionaryPublicItf mDico;

	/**
	 * Create a specialization instance which could be parented to a specialization
	 * extension
	 * 
	 * @param context    the acknowledged input parameters {@link Context} of the
	 *                   transaction,
	 * @param sName      the Name for the new specialization instance
	 * @param sFatherExt the Name of the father extension
	 * @param sDesc      the description to set on the new specialization instance
	 * @return the created specialization instance as a {@link IDAuType}
	 * @throws OntoException                    each time an
	 *                                          {@link IOntoOntology} access throws
	 *                                          an {@link OntoException},
	 * @throws OntoImpossibleCreationException  each time an issue happens while
	 *                                          creating on {@link IDAuType},
	 */
	@Override
	public IDAuType createSpecializationInstance(Context context, String sName, String sFatherExt, String sDesc)
			throws OntoException, OntoImpossibleCreationException {
		DAuType oResultTmp = null;

		// These two checks sit outside the try, so their exceptions reach the caller as thrown,
		// without the localized "could not create" wrapping applied below.
		if (mIOntology == null) {
			throw new OntoException("Invalid package ontology. ");
		}

		if (!canBeModified(context)) {
			throw new OntoImpossibleCreationException("DSModeler or Imported package cannot be modified. ");
		}

		try {
			if (checkEntityExistence(context, sName) == true) {
				OntoException oException = new OntoException(
						"createSpecializationInstance: Instance \"" + sName + "\" is already defined.");
				// Error code 8 is the marker the OntoException catch below tests, to replace the
				// raw text with the localized AlreadyDefined message. The code set here and the
				// value tested there must stay equal.
				oException.setErrorCode(8);
				throw oException;
			}

			boolean is_kind_of_categorie = false;
			boolean is_kind_of_task_type = true;

			// Modifier flags for a specialization type. Without a father the 0x200 bit is added,
			// so 18 becomes 530.
			int iModifiers = 18;

			// A null and an empty father name both count as no father here.
			if (sFatherExt == null || sFatherExt.isEmpty()) {
				iModifiers |= 0x200;
			}

			IOntoNamedConcept oConcept = createConceptFromTypeOrExtension(context, sName, is_kind_of_categorie,
					is_kind_of_task_type, sFatherExt, 4, iModifiers, sDesc);

			// Flags the new concept's attributes as not yet loaded. Deployment extensions get the
			// same property; customer extensions do not.
			oConcept.getDynamicPropertyManager(context).addDynamicProperty(context, "ATTRIBUTES_LOADED", "NO", 0);

			// ==========================================================================================================
			// DAu Object creation
			// ==========================================================================================================
			oResultTmp = DAuType.createDAuType(context, mManager, sName, oConcept, false);

			((DAuType) oResultTmp).setPublishStatus(context, "No", true);
		}

		catch (OntoException oe) {
			if (bTraceException)
				oe.printStackTrace();

			if (_bTrace) {
				_packageTracer.trace(1, sDepthPack + "<DAuPackage.createSpecializationInstance");
				DAuCustoDictionary.nDepthPack--;
			}

			// Substitution arguments for the CouldnotCreate message: the localized kind label
			// first, then the name.
			ArrayList alTmp = new ArrayList();
			alTmp.add(DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.label.InstanceSpe"));
			alTmp.add(sName);
			String sMsg = "";
			int alErrCode = oe.getErrorCode();
			// When code 8 is absent and the exception message is null, the text after " : " stays
			// empty.
			if (alErrCode == 8)
				sMsg = DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.AlreadyDefined",
						sName);
			else if (oe.getMessage() != null) {
				sMsg = oe.getMessage();
			}

			throw new OntoImpossibleCreationException(
					DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.CouldnotCreate", alTmp)
							+ " : " + sMsg);
		} catch (Exception e) {
			if (bTraceException)
				e.printStackTrace();

			if (_bTrace) {
				_packageTracer.trace(1, sDepthPack + "<DAuPackage.createSpecializationInstance");
				DAuCustoDictionary.nDepthPack--;
			}

			ArrayList alTmp = new ArrayList();
			alTmp.add(DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.label.InstanceSpe"));
			alTmp.add(sName);

			throw new OntoImpossibleCreationException(
					DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.CouldnotCreate", alTmp)
							+ " : " + e);
		}
		return oResultTmp;
	}

	/**
	 * Update specialization type on Id
	 * 
	 * @param context    the acknowledged input parameters {@link Context} of the
	 *                   transaction
	 * @param sName      the name of the specialization type to update
	 * @param sFatherExt the name of the father type, null for a root type
	 * @return the updated specialization type as a {@link IDAuType}
	 * @throws OntoException each time an {@link IOntoOntology} access throws an
	 *                       {@link OntoException}
	 **/

	public IDAuType updateSpecializationTypeFromId(Context context, String sName, String sFatherExt) throws OntoException {
		String sDepth = "";
		// Every traced method raises DAuCustoDictionary.nDepthPack on entry and must lower it
		// exactly once on each way out, whether by return or by throw. The counter is static and
		// shared, so a step that is lost shifts the indentation of every later trace line. At
		// depth 3 the prefix is three tabs.
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int j = 0; j < DAuCustoDictionary.nDepthPack; j++) {
				sDepth += "\t";
			}

			_packageTracer.trace(1, sDepth + "+DAuPackage.updateSpecializationTypeFromId");
		}

		IDAuType oResultTmp = null;

		try {
			// 1 selects a type in updateTypeOrExtensionFromId; both extension update methods pass
			// 2.
			int iType = 1;
			DAuData oData = updateTypeOrExtensionFromId(context, sName, sFatherExt, iType);
			IOntoNamedConcept oConcept = oData.INAMEDCONCEPT;

			boolean isRootType = false;
			// Only null counts as a root here. An empty father name leaves isRootType false,
			// whereas createCustomerExtension also treats an empty string as no father.
			if (sFatherExt == null)
				isRootType = true;

			// ==========================================================================================================
			// DAu Object creation
			// ==========================================================================================================
			oResultTmp = DAuType.createDAuType(context, mManager, oConcept.getConceptName(context), oConcept,
					isRootType);
		}

		catch (Exception e) {
			if (bTraceException)
				e.printStackTrace();

			if (_bTrace) {
				_packageTracer.trace(1,
						sDepth + "<DAuPackage.updateSpecializationTypeFromId");
				DAuCustoDictionary.nDepthPack--;
			}

			ArrayList alTmp = new ArrayList();
			alTmp.add(DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.label.TypeSpe"));
			// No name is known in this message, so an empty entry keeps the same two arguments the
			// create methods pass.
			alTmp.add("");

			throw new OntoException(DAuUtilities.getSpecializationStringResource(context,
					"emxDataSpecialization.ErrMsg.CouldnotCreate", alTmp) + ": " + e);
		}

		if (_bTrace) {
			_packageTracer.trace(1, sDepth + "<DAuPackage.updateSpecializationTypeFromId");
			DAuCustoDictionary.nDepthPack--;
		}

		return oResultTmp;
	}

	/**
	 * Get the dictionary from the package
	 * 
	 * @return the dictionary that is not an IDAuDictionary
	 **/

	public IPLMDictionaryPublicItf getDictionary() {
		// Returns the field itself as it stands on this object.
		return this.mDico;
	}

	/**
	 * Retrieves the list of the parent package which construct the hierarchy
	 * package on the father package.
	 * 
	 * @param context the acknowledged input parameters {@link Context} of the
	 *                transaction
	 * @return the parent packages if any as a {@link ArrayList} of
	 *         {@link IDAuPackage} or an empty ArrayList if there is not any.
	 * @throws OntoException each time an {@link IOntoOntology} access throws an
	 *                       {@link OntoException}
	 **/

	public ArrayList getDirectParents(Context context) throws OntoException {
		String sDepth = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int j = 0; j < DAuCustoDictionary.nDepthPack; j++) {
				sDepth += "\t";
			}

			_packageTracer.trace(1, sDepth + "+DAuPackage.getDirectParents");
		}

		// One DAuPackage per father ontology, in mIOntoFatherList order. An empty father list
		// yields an empty list, never null.
		ArrayList alResult = new ArrayList();
		DAuPackage oDAuTmp;

		IOntoOntology oOntoTmp = null;
		String sPrefix = null, sOwner, sPolicy, sDescription, sOntologyName;
		ArrayList pList = null;

		int iUsage;
		sOwner = null;
		// Owner, description and prefix start null, and the policy comes from the context, the
		// same for every father.
		sPolicy = DAuCustoDictionary.POLICY(context);
		sDescription = null;
		sPrefix = null;

		// first we build the set of father packages

		for (int i = 0; i < mIOntoFatherList.size(); i++) {
			oOntoTmp = (IOntoOntology) mIOntoFatherList.get(i);
			if (_ontologyTracer.isTracing(1)) {
				_ontologyTracer.trace(1, sDepth + "|Get Ontology " + oOntoTmp.getOntologyName(context) + " Parents");
			}
			pList = DAuManager.getOntologyParents(context, oOntoTmp, 1);
			// Each parent's prefix is read from that father ontology's PREFIX dynamic property.
			sPrefix = oOntoTmp.getDynamicPropertyManager(context).getDynamicPropertyValue(context, "PREFIX");
			iUsage = oOntoTmp.getUsage(context);
			sOntologyName = oOntoTmp.getOntologyName(context);

			if (_packageTracer.isTracing(2)) {
				_packageTracer.trace(2,
						sDepth + "|Create the DauPackage with Ontology " + oOntoTmp.getOntologyName(context));
			}

			// A wrapper is requested for every father on each call; nothing is kept on this object
			// between calls.
			oDAuTmp = createDAuPackage(context, mManager, oOntoTmp, sPrefix, sOntologyName, pList, iUsage, sOwner, sPolicy,
					sDescription);
			alResult.add(oDAuTmp);
		}

		if (_bTrace) {
			_packageTracer.trace(1, sDepth + "<DAuPackage.getDirectParents");
			DAuCustoDictionary.nDepthPack--;
		}

		return alResult;
	}

	/**
	 * Retrieves the list of the packages referenced by this package.
	 * 
	 * @param context the acknowledged input parameters {@link Context} of the
	 *                transaction
	 * @return the referenced packages if any as a {@link ArrayList} of
	 *         {@link IDAuPackage} or an empty ArrayList if there is not any.
	 * @throws OntoException each time an {@link IOntoOntology} access throws an
	 *                       {@link OntoException}
	 **/

	public ArrayList getReferencedPackages(Context context) throws OntoException {
		String sDepth = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int j = 0; j < DAuCustoDictionary.nDepthPack; j++) {
				sDepth += "\t";
			}

			_packageTracer.trace(1, sDepth + "+DAuPackage.getReferencedPackages");
		}

		ArrayList oResultTmp = null;

		// Argument 1 asks getRefPackages for the packages this one references;
		// getReferencingPackages passes 2 for the reverse direction. Apart from that and the trace
		// text, the two methods are the same.
		oResultTmp = getRefPackages(context, 1);

		if (_bTrace) {
			_packageTracer.trace(1, sDepth + "<DAuPackage.getReferencedPackages");
			DAuCustoDictionary.nDepthPack--;
		}

		return oResultTmp;
	}

	/**
	 * Retrieves the list of the packages referencing this package.
	 * 
	 * @param context the acknowledged input parameters {@link Context} of the
	 *                transaction
	 * @return the referencing packages if any as a {@link ArrayList} of
	 *         {@link IDAuPackage} or an empty ArrayList if there is not any.
	 * @throws OntoException each time an {@link IOntoOntology} access throws an
	 *                       {@link OntoException}
	 **/

	public ArrayList getReferencingPackages(Context context) throws OntoException {
		String sDepth = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int j = 0; j < DAuCustoDictionary.nDepthPack; j++) {
				sDepth += "\t";
			}

			_packageTracer.trace(1, sDepth + "+DAuPackage.getReferencingPackages");
		}

		ArrayList oResultTmp = null;

		// 2 asks for the packages that reference this one, the reverse of getReferencedPackages.
		oResultTmp = getRefPackages(context, 2);

		if (_bTrace) {
			_packageTracer.trace(1, sDepth + "<DAuPackage.getReferencingPackages");
			DAuCustoDictionary.nDepthPack--;
		}

		return oResultTmp;
	}

	/**
	 * Create a customer specialization extension instance which could be parented
	 * to a specialization extension
	 * 
	 * @param context            the acknowledged input parameters {@link Context}
	 *                           of the transaction,
	 * @param sName              the Name for the new customer extension
	 * @param sFatherExt         the Name of the father extension
	 * @param listTypeScope      the types the extension applies to
	 * @param sDesc              the description to set on the new customer
	 *                           extension
	 * @param bStaticAssociation indicates if static association is to be set
	 * @return the created specialization customer extension as a {@link IDAuExtension}
	 * @throws OntoException                    each time an
	 *                                          {@link IOntoOntology} access throws
	 *                                          an {@link OntoException},
	 * @throws OntoImpossibleCreationException  each time an issue happens while
	 *                                          creating on {@link IDAuExtension},
	 */

	public IDAuExtension createCustomerExtension(Context context, String sName, String sFatherExt,
			ArrayList<IDAuType> listTypeScope, String sDesc, boolean bStaticAssociation) throws OntoException,
			OntoImpossibleCreationException {
		IDAuExtension oResultTmp = null;
		String sDepth = "";

		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int j = 0; j < DAuCustoDictionary.nDepthPack; j++) {
				sDepth += "\t";
			}

			_packageTracer.trace(1, sDepth + "+DAuPackage.createCustomerExtension");
		}

		// First check arguments

		if (mIOntology == null) {
			if (_bTrace) {
				_packageTracer.trace(1, sDepth + "<DAuPackage.createCustomerExtension");
				DAuCustoDictionary.nDepthPack--;
			}

			throw new OntoException("Invalid package ontology. ");
		}

		if (!canBeModified(context)) {
			if (_bTrace) {
				_packageTracer.trace(1, sDepth + "<DAuPackage.createCustomerExtension");
				DAuCustoDictionary.nDepthPack--;
			}

			throw new OntoImpossibleCreationException("DSModeler or Imported package cannot be modified. ");
		}

		try {
			if (checkEntityExistence(context, sName) == true) {
				if (_bTrace) {
					_packageTracer.trace(1, sDepth + "<DAuPackage.createCustomerExtension");
					DAuCustoDictionary.nDepthPack--;
				}

				OntoException oException = new OntoException(
						"createCustomerExtension: Extension \"" + sName + "\" is already defined.");
				// Same duplicate marker as in createSpecializationInstance; the catch below maps
				// code 8 to AlreadyDefined.
				oException.setErrorCode(8);
				throw oException;
			}

			// for createConceptFromTypeOrExtension we must use the bStaticAssociation
			boolean is_kind_of_categorie = bStaticAssociation;
			boolean is_kind_of_task_type = true;
			// Modifier flags for a customer extension; with no father the 0x200 bit turns 138 into
			// 650.
			int iModifiers = 138;

			// Null or empty father means a root extension: it gets the 0x200 bit here and
			// isRootType true further down.
			if (sFatherExt == null || (sFatherExt != null && sFatherExt.isEmpty())) {
				iModifiers |= 0x200;
			}

			// ==========================================================================================================
			// Ontology Concept creation
			// ==========================================================================================================
			if (_ontologyTracer.isTracing(2)) {
				_ontologyTracer.trace(2, sDepth + "|Create Concept " + sName);
			}

			IOntoNamedConcept oConcept = createConceptFromTypeOrExtension(context, sName, is_kind_of_categorie,
					is_kind_of_task_type, sFatherExt, 2, iModifiers, sDesc);

			// A customer extension without father is a root extension
			boolean isRootType = false;
			if (sFatherExt == null || sFatherExt.isEmpty())
				isRootType = true;

			// ==========================================================================================================
			// DAu Object creation
			// ==========================================================================================================
			if (_packageTracer.isTracing(3)) {
				_packageTracer.trace(3,
						sDepth + "|Create DAuExtension " + sName + " using Concept ");
			}

			oResultTmp = DAuExtension.createDAuExtension(context, mManager, sName, oConcept, isRootType);

			// The scope list is applied as given, with no filtering by package kind, unlike
			// createDeploymentExtension.
			oResultTmp.setScopes(context, listTypeScope, false);

			// Publish status defaults to "No"
			((DAuExtension) oResultTmp).setPublishStatus(context, "No", true);

		}

		catch (OntoException oe) {
			if (bTraceException)
				oe.printStackTrace();

			if (_bTrace) {
				_packageTracer.trace(1, sDepth + "<DAuPackage.createCustomerExtension");
				DAuCustoDictionary.nDepthPack--;
			}

			ArrayList alTmp = new ArrayList();
			alTmp.add(DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.label.ExtensionCusto"));
			alTmp.add(sName);
			String sMsg = "";
			int alErrCode = oe.getErrorCode();
			if (alErrCode == 8)
				sMsg = DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.AlreadyDefined",
						sName);
			else if (oe.getMessage() != null) {
				sMsg = oe.getMessage();
			}

			throw new OntoImpossibleCreationException(
					DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.CouldnotCreate", alTmp)
							+ " : " + sMsg);
		} catch (Exception e) {
			if (bTraceException)
				e.printStackTrace();

			if (_bTrace) {
				_packageTracer.trace(1, sDepth + "<DAuPackage.createCustomerExtension");
				DAuCustoDictionary.nDepthPack--;
			}

			ArrayList alTmp = new ArrayList();
			alTmp.add(DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.label.ExtensionCusto"));
			alTmp.add(sName);

			throw new OntoImpossibleCreationException(
					DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.CouldnotCreate", alTmp)
							+ " : " + e);
		}

		if (_bTrace) {
			_packageTracer.trace(1, sDepth + "<DAuPackage.createCustomerExtension");
			DAuCustoDictionary.nDepthPack--;
		}

		return oResultTmp;
	}

	/**
	 * Update customer extension on Id
	 * 
	 * @param context    the acknowledged input parameters {@link Context} of the
	 *                   transaction
	 * @param sName      the name of the extension to update
	 * @param sFatherExt the name of the father extension, null for a root extension
	 * @return the updated customer extension as a {@link IDAuExtension}
	 * @throws OntoException each time an {@link IOntoOntology} access throws an
	 *                       {@link OntoException}
	 **/

	public IDAuExtension updateCustomerExtensionFromId(Context context, String sName, String sFatherExt)
			throws OntoException {
		String sDepth = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int j = 0; j < DAuCustoDictionary.nDepthPack; j++) {
				sDepth += "\t";
			}

			_packageTracer.trace(1, sDepth + "+DAuPackage.updateCustomerExtensionFromId");
		}

		IDAuExtension oResultTmp = null;

		try {
			int iType = 2;
			DAuData oData = updateTypeOrExtensionFromId(context, sName, sFatherExt, iType);
			IOntoNamedConcept oConcept = oData.INAMEDCONCEPT;

			boolean isRootType = false;
			// As in updateSpecializationTypeFromId, only a null father makes a root; an empty name
			// does not.
			if (sFatherExt == null)
				isRootType = true;

			if (_packageTracer.isTracing(3)) {
				_packageTracer.trace(3, sDepth
						+ "|FatherName = False : Create DAuExtension " + oConcept.getConceptName(context) + " using Concept");
			}

			// ==========================================================================================================
			// DAu Object creation
			// ==========================================================================================================
			oResultTmp = DAuExtension.createDAuExtension(context, mManager, oConcept.getConceptName(context),
					oConcept, isRootType);
		}

		catch (Exception e) {
			if (bTraceException)
				e.printStackTrace();

			if (_bTrace) {
				_packageTracer.trace(1,
						sDepth + "<DAuPackage.updateCustomerExtensionFromId");
				DAuCustoDictionary.nDepthPack--;
			}

			// Any failure, runtime ones included, becomes an OntoException carrying only e's
			// toString. The original stack is printed only when bTraceException is set.
			throw new OntoException("Could not retrieve Custo extension : " + e);
		}

		if (_bTrace) {
			_packageTracer.trace(1, sDepth + "<DAuPackage.updateCustomerExtensionFromId");
			DAuCustoDictionary.nDepthPack--;
		}

		return oResultTmp;
	}

	/**
	 * Create a deployment extension
	 * 
	 * @param context       the acknowledged input parameters {@link Context} of
	 *                      the transaction,
	 * @param sName         the Name for the new deployment extension
	 * @param listTypeScope the types the extension applies to; only those in the
	 *                      same kind of package as the first one are kept
	 * @param bStaticLink   the Boolean value to set on a deployment extension
	 *                      (static link or not)
	 * @param sDesc         the description to set on the new deployment extension
	 * @return the created deployment extension as a {@link IDAuExtension}
	 * @throws OntoException                    each time an
	 *                                          {@link IOntoOntology} access throws
	 *                                          an {@link OntoException},
	 * @throws OntoImpossibleCreationException  each time an issue happens while
	 *                                          creating on {@link IDAuExtension},
	 */

	@Override
	public IDAuExtension createDeploymentExtension(Context context, String sName,
			ArrayList<IDAuType> listTypeScope, boolean bStaticLink, String sDesc) throws OntoException,
			OntoImpossibleCreationException {
		IDAuExtension oResultTmp = null;
		String sDepth = "";

		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int j = 0; j < DAuCustoDictionary.nDepthPack; j++) {
				sDepth += "\t";
			}

			_packageTracer.trace(1, sDepth + "+DAuPackage.ceateDeploymentExtension");
		}

		// First check arguments

		if (mIOntology == null) {
			if (_bTrace) {
				_packageTracer.trace(1, sDepth + "<DAuPackage.ceateDeploymentExtension");
				DAuCustoDictionary.nDepthPack--;
			}

			throw new OntoException("Invalid package ontology. ");
		}

		if (!canBeModified(context)) {
			if (_bTrace) {
				_packageTracer.trace(1, sDepth + "<DAuPackage.ceateDeploymentExtension");
				DAuCustoDictionary.nDepthPack--;
			}

			throw new OntoImpossibleCreationException("DSModeler or Imported package cannot be modified. ");
		}

		try {
			if (checkEntityExistence(context, sName) == true) {
				if (_bTrace) {
					_packageTracer.trace(1,
							sDepth + "<DAuPackage.createSpecializationExtension");
					DAuCustoDictionary.nDepthPack--;
				}

				OntoException oException = new OntoException(
						"createDeploymentExtension: Extension \"" + sName + "\" is already defined.");
				// Same duplicate marker; the catch below maps code 8 to AlreadyDefined.
				oException.setErrorCode(8);
				throw oException;
			}

			boolean is_kind_of_categorie = false;
			boolean is_kind_of_task_type = false;
			// Deployment extensions never have a father, so the 0x200 bit is not added and 266 is
			// passed as is.
			int iModifiers = 266;

			// ==========================================================================================================
			// Ontology Concept creation
			// ==========================================================================================================
			String sConcept = null;

			if (_ontologyTracer.isTracing(2)) {
				_ontologyTracer.trace(2, sDepth + "|Create Concept " + sName);
			}

			IOntoNamedConcept oConcept = createConceptFromTypeOrExtension(context, sName, is_kind_of_categorie,
					is_kind_of_task_type, sConcept, 2, iModifiers, sDesc);

			oConcept.getDynamicPropertyManager(context).addDynamicProperty(context, "ATTRIBUTES_LOADED", "NO", 0);

			// ==========================================================================================================
			// DAu Object creation
			// ==========================================================================================================
			if (_packageTracer.isTracing(3)) {
				_packageTracer.trace(3,
						sDepth + "|Create DAuExtension " + sName + " using Concept");
			}

			oResultTmp = DAuExtension.createDAuExtension(context, mManager, sName, oConcept, true);

			boolean best_Scope = false;
			ArrayList lScope = new ArrayList();

			// The first type in the list decides which kind of package is kept. Its isERPackage
			// value becomes the filter, and any later type whose package differs is dropped
			// without error. For [A in an ER package, B in another, C in an ER package] the scopes
			// become [A, C]. An empty list leaves best_Scope false, skips the loop and sets an
			// empty scope list. A null list fails here and is rewrapped by the generic catch
			// below.
			if (listTypeScope.isEmpty() == false) {
				best_Scope = listTypeScope.get(0).getPackage(context).isERPackage(context);
			}

			for (IDAuType my_IDAuTypeScope : listTypeScope) {
				if (best_Scope == my_IDAuTypeScope.getPackage(context).isERPackage(context)) // compare Scopes instead of
																								// fathers !
				{
					lScope.add(my_IDAuTypeScope);
				}
			}

			oResultTmp.setScopes(context, lScope, false);
			// The static link is set only on deployment extensions. Customer extensions receive
			// bStaticAssociation through is_kind_of_categorie when the concept is created.
			oResultTmp.setStaticAssociation(context, bStaticLink, false);

			// Publish status defaults to "No"
			((DAuExtension) oResultTmp).setPublishStatus(context, "No", true);
		}

		catch (OntoException oe) {
			if (bTraceException)
				oe.printStackTrace();

			if (_bTrace) {
				_packageTracer.trace(1, sDepth + "<DAuPackage.ceateDeploymentExtension");
				DAuCustoDictionary.nDepthPack--;
			}

			ArrayList alTmp = new ArrayList();
			alTmp.add(DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.label.DeploymentExt"));
			alTmp.add(sName);
			String sMsg = "";
			int alErrCode = oe.getErrorCode();
			if (alErrCode == 8)
				sMsg = DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.AlreadyDefined",
						sName);
			else if (oe.getMessage() != null) {
				sMsg = oe.getMessage();
			}

			throw new OntoImpossibleCreationException(
					DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.CouldnotCreate", alTmp)
							+ " : " + sMsg);
		} catch (Exception e) {
			if (bTraceException)
				e.printStackTrace();

			if (_bTrace) {
				_packageTracer.trace(1, sDepth + "<DAuPackage.ceateDeploymentExtension");
				DAuCustoDictionary.nDepthPack--;
			}

			ArrayList alTmp = new ArrayList();
			alTmp.add(DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.label.DeploymentExt"));
			alTmp.add(sName);

			throw new OntoImpossibleCreationException(
					DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.CouldnotCreate", alTmp)
							+ " : " + e);
		}

		if (_bTrace) {
			_packageTracer.trace(1, sDepth + "<DAuPackage.ceateDeploymentExtension");
			DAuCustoDictionary.nDepthPack--;
		}

		return oResultTmp;

	}

	/**
	 * Update specialization deployment extension on Id
	 * 
	 * @param context the acknowledged input parameters {@link Context} of the
	 *                transaction
	 * @param sName   the name of the extension to update
	 * @return the updated specialization deployment extension as a
	 *         {@link IDAuExtension}
	 * @throws OntoException each time an {@link IOntoOntology} access throws an
	 *                       {@link OntoException}
	 **/

	public IDAuExtension updateDeploymentExtensionFromId(Context context, String sName) throws OntoException {
		String sDepth = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int j = 0; j < DAuCustoDictionary.nDepthPack; j++) {
				sDepth += "\t";
			}

			_packageTracer.trace(1, sDepth + "+DAuPackage.updateDeploymentExtensionFromId");
		}

		IDAuExtension oResultTmp = null;

		try {
			int iType = 2;
			// No father is passed, and the result is always built as a root, matching
			// createDeploymentExtension.
			DAuData oData = updateTypeOrExtensionFromId(context, sName, null, iType);

			if (_ontologyTracer.isTracing(2)) {
				_ontologyTracer.trace(2, sDepth + "|Get concept from updated Data");
			}

			IOntoNamedConcept oConcept = oData.INAMEDCONCEPT;

			if (_packageTracer.isTracing(3)) {
				_packageTracer.trace(3,
						sDepth + "|Create DAuExtension " + oConcept.getConceptName(context) + " using Concept");
			}

			// ==========================================================================================================
			// DAu Object creation
			// ==========================================================================================================
			oResultTmp = DAuExtension.createDAuExtension(context, mManager, oConcept.getConceptName(context),
					oConcept, true);
		}

		catch (Exception e) {
			if (bTraceException)
				e.printStackTrace();

			if (_bTrace) {
				_packageTracer.trace(1,
						sDepth + "<DAuPackage.updateDeploymentExtensionFromId");
				DAuCustoDictionary.nDepthPack--;
			}

			// As in updateCustomerExtensionFromId, every failure is rewrapped with e's toString
			// only.
			throw new OntoException("Could not retrieve Custo extension : " + e);
		}

		if (_bTrace) {
			_packageTracer.trace(1,
					sDepth + "<DAuPackage.updateDeploymentExtensionFromId");
			DAuCustoDictionary.nDepthPack--;
		}

		return oResultTmp;
	}

}
