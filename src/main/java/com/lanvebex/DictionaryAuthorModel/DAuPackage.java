package com.lanvebex.DictionaryAuthorModel;
import com.lanvebex.DictionaryAuthor_itfs.DAuCustoDictionary;
import com.lanvebex.DictionaryAuthor_itfs.DAuManagerAccess;
import com.lanvebex.DictionaryAuthor_itfs.DAuUtilities;
import com.lanvebex.DictionaryAuthor_itfs.IDAuComparator;
import com.lanvebex.DictionaryAuthor_itfs.IDAuDictionaryTracer;
import com.lanvebex.DictionaryAuthor_itfs.IDAuI18N;
import com.lanvebex.DictionaryAuthor_itfs.IDAuManager;
import com.lanvebex.DictionaryAuthor_itfs.IDAuPackage;
import com.lanvebex.DictionaryAuthor_itfs.IDAuType;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicPackageItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicPackageSerializableItf;
import com.lanvebex.ontology_itfs.IOntoOntology;
import com.lanvebex.ontology_itfs.OntoException;
import com.lanvebex.ontology_itfs.OntoImpossibleCreationException;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.jsystem.util.Sys;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import matrix.db.Context;
import com.lanvebex.DictionaryAuthor_itfs.DAuData;
import com.lanvebex.DictionaryAuthor_itfs.IDAuExtension;
import com.lanvebex.ontology_itfs.IOntoDynamicPropertyManager;
import java.util.Iterator;
import java.util.StringTokenizer;
import matrix.util.MatrixException;
import com.lanvebex.DictionaryAuthorModeler.DAuModelerDictionary;
import com.lanvebex.DictionaryAuthorModeler.DAuUniquenessKey;
import com.lanvebex.DictionaryAuthor_itfs.IDAuUniquenessKey;
import com.lanvebex.OntoModel.OntologicalDictionary;
import com.lanvebex.OntoModel.Ontology;
import com.lanvebex.ontology_itfs.IOntoNamedConcept;
import com.lanvebex.ontology_itfs.IOntologyManager;
import com.calnera.apps.domain.util.MapList;
import matrix.util.StringList;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.calnera.apps.domain.util.ContextUtil;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicUniqueKeyItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicEntityItf;
import com.lanvebex.DictionaryAuthor_itfs.IDAuAttribute;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicAttributeSerializableItf;
import com.lanvebex.DictionaryAuthor_itfs.DAuComparatorResult;
import com.lanvebex.ontology_itfs.IOntoDataProperty;
import java.util.Date;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicPropertySerializableItf;
import com.lanvebex.plmdictionary.model.PLMDictionaryManager;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionary;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicClassSerializableItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicI18NSerializableItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicInterfaceSerializableItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicPathTypeSerializableItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicRelationClassSerializableItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicUniqueKeySerializableItf;
import com.lanvebex.ontology_itfs.OntoDuplicateObjectException;

public class DAuPackage extends DAuObject implements
        IDAuPackage, IPLMDictionaryPublicPackageSerializableItf {
	
	/**
	 * The environment flags are read for each new instance. Only "YES", in any letter case, turns
	 * them on, and an unset variable leaves them off.
	 */
	private String _envTraceConceptCreation = Sys.getEnv("DAU_TRACE_CONCEPT_CREATION");
	private boolean _bTraces = _envTraceConceptCreation != null
			&& _envTraceConceptCreation.compareToIgnoreCase("YES") == 0;
	private String _envDisableInstancesCreation = Sys.getEnv("DAU_DISABLE_INSTANCES_CREATION");
	private boolean _bDisableInstancesCreation = _envDisableInstancesCreation != null
			&& _envDisableInstancesCreation.compareToIgnoreCase("YES") == 0;
	private int mDepthPack = -1;
	protected static IDAuDictionaryTracer _packageTracer = new DAuDictionaryTracer("DAuManagerPackageAccess");
	protected static IDAuDictionaryTracer _ontologyTracer = new DAuDictionaryTracer("DAuManagerOntologyAccess");
	/**
	 * Computed once, when the class loads. Changing a tracer's level afterwards does not enable
	 * the entry and exit traces.
	 */
	protected static boolean _bTrace = DAuPackage._packageTracer.isTracing(1)
			|| DAuPackage._ontologyTracer.isTracing(1);
	protected Map<String, String> mMapCrossedParents = new HashMap<String, String>();
	protected int mNumAbsorbedPackages = 0;
	protected String sDepthPack = "";
	protected static int mDepthConcept = -1;


	protected IOntoOntology mIOntology;
	protected IOntoOntology mIOntoFather = null;
	protected ArrayList mIOntoFatherList = new ArrayList();
	
	protected String mLastModified = "";

	protected int mUsage = -1;

	protected String mRevision;
	
	protected String mPolicy;
	protected String mVault;
	
	protected ArrayList<String> mUseNames = new ArrayList<String>();
	
	protected IPLMDictionaryPublicItf mDico;

	protected boolean mERPackage = false;
	protected boolean mERPackageSet = false;
	protected boolean mIsUpdatingFromAdmin = false;
	
	protected IDAuI18N _I18N = null;
	
	protected boolean mAddInheritedAttributes = true;
	protected boolean mInstancesInTypesList = true;

	protected ArrayList<IDAuType> mFirstLevelSpecializableTypes = new ArrayList<IDAuType>();
	

	protected List<String> mCanditatesFrommxTNR = new ArrayList<String>();

	protected static final ReentrantLock mPublishLock = new ReentrantLock();

	public DAuPackage(Context context, IDAuManager pManager, IOntoOntology pIOntology, String pIRPCCusto,
			String prefix, String name, ArrayList ofathers, int usage, String revision, String policy, String vault) {
		super(context, name);
		mManager = (DAuManager) pManager;
		mIOntology = pIOntology;
		mIRPCCusto = pIRPCCusto;

		mPrefix = prefix;
		// mUsePrefix is set only when the manager accepts the prefix. Otherwise it keeps its
		// inherited value.
		if (((DAuManager) mManager).canUsePrefix(mPrefix))
			mUsePrefix = true;

		// The fathers are copied into this package's own list. A null or empty list leaves it
		// empty.
		if (ofathers != null && ofathers.size() > 0)
			mIOntoFatherList.addAll(ofathers);

		mUsage = usage;
		mRevision = revision;
		mPolicy = policy;
		mVault = vault;


		// Every package obtains its own dictionary handle, which is used by exportFromAdmin.
		IPLMDictionaryPublicFactory factory = new IPLMDictionaryPublicFactory();
		mDico = factory.getDictionary();

	}

	// used to create DAuPackages from Ontologies
	public static IDAuPackage createDAuPackage(Context context,
			IDAuManager manager, IOntoOntology ontology) throws OntoException {

		IDAuPackage pPackage = null;
		String tab = "";

		// nDepthPack is a static counter shared by every traced call, so each exit path, including
		// the throwing ones, must decrement it exactly once. At depth 3 the trace lines are
		// indented with three tabs.
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++) {
				tab += "\t";
			}
			_packageTracer.trace(1,
					tab + "+DAuPakage.createDAuPackage");
		}

		// Revision and vault are always null for packages built from an ontology. Only the policy
		// comes from the customization settings.
		String revision = null;
		String policy = DAuCustoDictionary.POLICY(context);
		String vault = null;
		String lName = ontology.getOntologyName(context);
		try {
			int usage = ontology.getUsage(context);
			ArrayList lFathers = DAuManager.getOntologyParents(context,
					ontology, 1);

			String prefix = ontology.getDynamicPropertyManager(context)
					.getDynamicPropertyValue(context, "PREFIX");

			if (_packageTracer.isTracing(2))
				_packageTracer.trace(2, tab
						+ "|create DSPublic DAuPackage " + lName
						+ "from ontology");

			// The overload traces on its own and raises the shared depth again, so its trace lines
			// sit one tab deeper than this method's.
			pPackage = createDAuPackage(context, manager, ontology, prefix,
					lName, lFathers, usage, revision, policy,
					vault);
		} catch (Exception e) {
			if (_bTrace) {
				_packageTracer.trace(1, tab
						+ "<DAuPackage.createDAuPackage.createDAuPackage");
				DAuCustoDictionary.nDepthPack--;
			}
			ArrayList list = new ArrayList();
			list.add("a DAuPackage");
			list.add("");
			throw new OntoException(
					DAuUtilities
							.getSpecializationStringResource(
									context,
									"emxDataSpecialization.ErrMsg.CouldnotCreate",
									list) + ": " + e);
		}
		

		if (_bTrace) {
			_packageTracer.trace(1, tab
					+ "<DAuPackage.createDAuPackage");
			DAuCustoDictionary.nDepthPack--;
		}
		return pPackage;
	}

	// creates a DAuPackage on an existing ontology, with its parents used as use names
	public static DAuPackage createDAuPackage(Context context,
			IDAuManager manager, IOntoOntology ontology, String prefix,
			String name, ArrayList parents, int usage, String revision,
			String policy, String vault) throws OntoException,
			OntoImpossibleCreationException {
		DAuPackage pPackage = null;
		String tab = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++) {
				tab += "\t";
			}
			_packageTracer.trace(1,
					tab + "+DAuPackage.createDAuPackage");
		}

		// A package cannot exist without its ontology, so the null check comes before the name is
		// validated.
		if (ontology == null) {
			if (_bTrace) {
				_packageTracer.trace(1, tab
						+ "<DAuPackage.createDAuPackage");
				DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoException("Ontology " + name + " must be created");
		}

		// Check if is it a valid name
		DAuUtilities.checkName(name);

		pPackage = new DAuPackage(context, manager, ontology, null, prefix,
				name, parents, usage, revision, policy, vault);
		if (parents != null && pPackage != null) {
			int size = parents.size();
			ArrayList useNames = new ArrayList();
			// never set: the type prefix is not removed from the parent names
			boolean bUseTypes = false;
			// The use names follow the parents' order and hold their full ontology names.
			for (int i = 0; i < size; i++) {
				IOntoOntology iPackageFather = (IOntoOntology) parents
						.get(i);
				String father = iPackageFather.getOntologyName(context);
				if (bUseTypes)
					father = DAuManager.removePrefix(
							"VPLMtyp/",
							father);
				useNames.add(father);
			}
			pPackage.setUseNames(useNames);
		}
		
		if (_bTrace) {
			_packageTracer.trace(1, tab
					+ "<DAuPackage.createDAuPackage");
			DAuCustoDictionary.nDepthPack--;
		}
		return pPackage;
	}
	

	@Override
	public boolean canBeModified(Context context) {
		// Packages of the DS modeler and imported packages are read-only. The same rule governs
		// canBeDeleted.
		boolean bModifiable = true;
		if (isDSModeler(context) || isImported(context)) {
			bModifiable = false;
		}
		return bModifiable;
	}

	public boolean canBeDeleted(Context context) {
		boolean bDeletable = true;
		if (isDSModeler(context) || isImported(context)) {
			bDeletable = false;
		}
		return bDeletable;
	}

	public void delete(Context context) throws Exception {
		String tab = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++) {
				tab += "\t";
			}
			_packageTracer.trace(1, tab
					+ "+DAuPackage.delete");
		}
		// Only a package whose publish status is "No" is actually removed here. "Partial" and
		// "Yes" throw, and any other status returns without deleting anything.
		if (canBeDeleted(context)) {
			String publishStatus = getPublishStatus(context);
			if (publishStatus.equals("Partial")) {

				String error = DAuUtilities
						.getSpecializationStringResource(
								context,
								"emxDataSpecialization.ErrMsg.DeletePartialPackage",
								mName);
				if (_bTrace) {
					_packageTracer.trace(1, tab
							+ "<DAuPackage.delete");
					DAuCustoDictionary.nDepthPack--;
				}
				throw new OntoException(error);

			} else if (publishStatus.equals("Yes")) {
				String error = DAuUtilities
						.getSpecializationStringResource(
								context,
								"emxDataSpecialization.ErrMsg.DeletePackage",
								mName);

				if (_bTrace) {
					_packageTracer.trace(1, tab
							+ "<DAuPackage.delete");
					DAuCustoDictionary.nDepthPack--;
				}

				throw new OntoException(error);
			} else if (publishStatus.equals("No") && mIOntology != null) {
				if (_ontologyTracer.isTracing(1))
					_ontologyTracer.trace(1,
							"|delete the ontology package : " + mName);

				// The field is cleared after deletion, so a second call finds no ontology and
				// deletes nothing.
				mIOntology.deleteOntology(context);
				mIOntology = null;
			}

			if (_bTrace) {
				_packageTracer.trace(1, tab
						+ "<DAuPackage.delete");
				DAuCustoDictionary.nDepthPack--;
			}
			return;
			
		} else {
			if (_bTrace) {
				_packageTracer.trace(1, tab
						+ "<DAuPackage.delete");
				DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoException(mName + " Package cannot be deleted.");
		}
	}

	/**
	 * Deletes the package: a deployed package is removed from the database by
	 * running the generated mql commands, then its ontology is deleted.
	 */
	public void deleteInternal(Context context) throws Exception {
		String tab = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++) {
				tab += "\t";
			}
			_packageTracer.trace(1, tab
					+ "+DAuPackage.deleteInternal");
		}
		if (canBeDeleted(context)) {
			String publishStatus = getPublishStatus(context);
			if (publishStatus.equals("Partial")) {
				if (_bTrace) {
					_packageTracer.trace(1, tab
							+ "<DAuPackage.deleteInternal");
					DAuCustoDictionary.nDepthPack--;
				}
				throw new OntoException(mName
						+ " package is not yet completely deployed");
			} else if (publishStatus.equals("Yes")) {
				IDAuManager manager = mManager;
				if (manager == null)
					manager = DAuManagerAccess.getDAuManager();
				IDAuComparator aDAuComparator = manager
						.createDAuComparator(context);
				// The comparison is made against null in update mode, so its result describes the
				// commands that remove this deployed package.
				aDAuComparator.setUpdateMode(true);
				((DAuComparator) aDAuComparator)
						.setCaller(1);

				DAuPackage pPackage = this;
				try {
					mComparatorResult = aDAuComparator.compare(context,
							pPackage, null);
					if (_packageTracer.isTracing(2))
						_packageTracer.trace(2,
								tab
										+ "|Execute the mql delete command and delete DAuPackage : "
										+ getName(context));

					// The second element of the returned list is the file that holds the generated
					// mql commands.
					List<String> res = writeToFile(mName, mComparatorResult);

					String fileName = res.get(1);
					// The ontology is deleted only after the mql run returns. If anything before
					// it fails, the ontology stays and the caller gets a generic message without
					// the cause.
					String execResult = MqlUtil.mqlCommand(context, false,
							"run $1 ;", true, new String[] { fileName });
					System.out.println("Delete result : " + execResult);

					// Once the commands executed remove the ontoPack
					if (mIOntology != null) {
						if (_ontologyTracer.isTracing(1))
							_ontologyTracer.trace(1, tab
									+ "|Delete the ontology admin package : "
									+ mName);

						mIOntology.deleteOntology(context);
						mIOntology = null;
					}
				} catch (Exception e) {
					if (bTraceException)
						e.printStackTrace();
					if (_bTrace) {
						_packageTracer.trace(1, tab
								+ "<DAuPackage.deleteInternal");
						DAuCustoDictionary.nDepthPack--;
					}
					throw new OntoException("Could not delete admin package : "
							+ mName);
				}

			} else if (publishStatus.equals("No") && mIOntology != null) {
				if (_ontologyTracer.isTracing(1))
					_ontologyTracer.trace(1, tab
							+ "|Delete the ontology package : " + mName);

				mIOntology.deleteOntology(context);
				mIOntology = null;
			}

			if (_bTrace) {
				_packageTracer.trace(1, tab
						+ "<DAuPackage.deleteInternal");
				DAuCustoDictionary.nDepthPack--;
			}
			return;
		} else {
			if (_bTrace) {
				_packageTracer.trace(1, tab
						+ "<DAuPackage.deleteInternal");
				DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoException(mName + "package cannot be deleted.");
		}
	}

	public String export(Context context) throws Exception {
		String tab = "";
		String pathFileSerial = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++) {
				tab += "\t";
			}
			_packageTracer.trace(1, tab
					+ "+DAuPackage.export");
		}
		boolean bExport = true;
		String packageName = mPrefix + mName;

		// the configuration packages are exported only when their edition is enabled
		if (packageName.equals("OtbERConfiguration")
				|| packageName.equals("OtbIRPCConfiguration")) {
			String bExportEntries = System.getenv("CustoTool_EditParamPackages");
			if (bExportEntries == null) bExport = false;
		}
		if (bExport) {
			String publishStatus = getPublishStatus(context);
			// Only a fully deployed package is serialized. "Partial" and "No" both fail.
			if (publishStatus.equals("Yes")) {

				if (_packageTracer.isTracing(2))
					_packageTracer.trace(2,
							tab + tab + "|Export the deployed package : "
									+ mName);
				pathFileSerial = exportFromThis(context);

				if (_bTrace) {
					_packageTracer.trace(1, tab
							+ "<DAuPackage.export");
					DAuCustoDictionary.nDepthPack--;
				}
				return pathFileSerial;

			} else {
				throw new OntoException(mName
						+ " package is not yet completely deployed");
			}
		} else {
			throw new OntoException("Cannot Export the Package " + mName);
		}
	}

	/**
	 * Serializes this package into a .metadata file of the custo temporary directory.
	 * @return the path of the file, or null if the temporary directory could not be read
	 */
	private String exportFromThis(Context context) {
		String tab = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++) {
				tab += "\t";
			}
			_packageTracer.trace(1, tab
					+ "+DAuPackage.exportFromThis");
		}

		String pathFileSerial = null;
		try {
			pathFileSerial = DAuManager.getCustoTmpDir();
			// The I18N destination is the bare temporary directory, set before the file name is
			// appended.
			if (null != _I18N)
				_I18N.setDest(pathFileSerial);

			// add the prefix to the file name
			if (mPrefix != null && !mPrefix.isEmpty())
				pathFileSerial += mPrefix;
			pathFileSerial += DAuManager.getShortName(mName);

			pathFileSerial += ".metadata";
			if (_packageTracer.isTracing(2))
				_packageTracer
						.trace(2, tab
								+ "|Serialize the package usin \"serialize\"");

			((DAuManager)mManager).setIsExporting(true);
			serialize(context, pathFileSerial);
			((DAuManager)mManager).setIsExporting(false);
			
		} catch (Exception e) {
			if (bTraceException)
				e.printStackTrace();
		}
		if (_bTrace) {
			_packageTracer.trace(1, tab
					+ "<DAuPackage.exportFromThis");
			DAuCustoDictionary.nDepthPack--;
		}
		return pathFileSerial;
	}

	/**
	 * Serializes the dictionary package of the same name into a .metadata file
	 * of the custo temporary directory.
	 */
	public String exportFromAdmin(Context context) {
		String tab = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++) {
				tab += "\t";
			}
			_packageTracer.trace(1, tab
					+ "+DAuPackage.exportFromThis");
		}

		String pathFileSerial = null;
		try {
			String plmPackName = this.getName();

			if (_packageTracer.isTracing(2))
				_packageTracer.trace(2, tab
						+ "|Get the IPLM package " + plmPackName + " from Dico");
						
			// This reads the dictionary's package of the same name, not this package's own state.
			// If it is absent or not serializable, null is returned.
			IPLMDictionaryPublicPackageItf plmPack = mDico.getPackage(context, plmPackName, true);

			if (plmPack != null) {
				IPLMDictionaryPublicPackageSerializableItf plmPckS = null;
				try {
					plmPckS = (IPLMDictionaryPublicPackageSerializableItf) plmPack;
				} catch (Exception e) {
					if (bTraceException)
						e.printStackTrace();
					plmPckS = null;
				}
				
				if (plmPckS != null) {
					pathFileSerial = DAuManager.getCustoTmpDir();
					// Unlike exportFromThis, the file name here carries no prefix.
					pathFileSerial += DAuManager.getShortName(mName);
					pathFileSerial += ".metadata";
					FileWriter fileWriter = null;
					BufferedWriter bufWriter = null;
					PrintWriter printWriter = null;
					fileWriter = new FileWriter(pathFileSerial);
					bufWriter = new BufferedWriter(fileWriter);
					printWriter = new PrintWriter(bufWriter);

					if (_packageTracer.isTracing(2))
						_packageTracer.trace(
								2, tab
										+ "|Serialize the plmPack : "
										+ plmPckS.getName() + " using Dictionary");

					mDico.serialize(context, printWriter, plmPckS);
				}
		
			}
		} catch (Exception e) {
			if (bTraceException)
				e.printStackTrace();
		}

		if (_bTrace) {
			_packageTracer.trace(1, tab
					+ "<DAuPackage.exportFromThis");
			DAuCustoDictionary.nDepthPack--;
		}
		return pathFileSerial;
	}
	
	public String getID(Context context) {
		String tab = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++) {
				tab += "\t";
			}
			_packageTracer.trace(1, tab
					+ "+DAuPackage.getID");
		}
		if (_packageTracer.isTracing(2))
			_packageTracer.trace(2, tab + "|Get the "
					+ mIOntology.getOntologyName(context)
					+ " DAuPackage ID using ontology");

		// This requires a live ontology. After a delete has cleared mIOntology, this call and
		// getName cannot be used.
		String res = mIOntology.getObjectId(context);
		if (_bTrace) {
			_packageTracer.trace(1, tab
					+ "<DAuPackage.getID");
			DAuCustoDictionary.nDepthPack--;
		}
		return res;
	}

	@Override
	public String getName(Context context) {
		String tab = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++) {
				tab += "\t";
			}
			_packageTracer.trace(1, tab
					+ "+DAuPackage.getName");
		}
		if (_packageTracer.isTracing(2))
			_packageTracer.trace(2, tab
					+ "|Get the DAuPackage Name : "
					+ mIOntology.getOntologyName(context) + " using onology");

		String res = mIOntology.getOntologyName(context);
		if (_bTrace) {
			_packageTracer.trace(1, tab
					+ "<DAuPackage.getName");
			DAuCustoDictionary.nDepthPack--;
		}
		return res;
	}

	public void setName(Context context, String s) throws OntoException {
		String tab = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int i = 0; i <= DAuCustoDictionary.nDepthPack; i++) {
				tab += "\t";
			}
			_packageTracer.trace(1, tab
					+ "+DAuPackage.setName");
		}
		if (_packageTracer.isTracing(2))
			_packageTracer.trace(2, tab
					+ "|Replace the " + mIOntology.getOntologyName(context)
					+ " DAuPackage Name by " + s + " using onology");
		try {
			mIOntology.setOntologyName(context, s);
		} catch (Exception e) {
			if (bTraceException)
				e.printStackTrace();
			
			if (_bTrace) {
				_packageTracer.trace(1, tab
						+ "<DAuPackage.setName");
				DAuCustoDictionary.nDepthPack--;
			}
			// The underlying exception's text is kept in the message, so the cause of a rename
			// failure stays visible.
			throw new OntoException("Could not set package name : " + e);
		}
		if (_bTrace) {
			_packageTracer.trace(1, tab
					+ "<DAuPackage.setName");
			DAuCustoDictionary.nDepthPack--;
		}
	}

	@Override
	public String getDescription(Context context) {
		String tab = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++) {
				tab += "\t";
			}
			_packageTracer.trace(1, tab
					+ "+DAuPackage.getDescription");
		}
		// The description is read from the ontology once and then cached. A missing description
		// becomes "", so later calls never go back to the ontology.
		if (mDescription == null) {
			if (mIOntology != null) {
				mDescription = mIOntology.getDescription(context);
				
				if (_packageTracer.isTracing(2))
					_packageTracer.trace(2, tab
							+ "|Get the "
							+ mIOntology.getOntologyName(context)
							+ " DAuPackage Description using ontology");
			}
			if (mDescription == null)
				mDescription = "";
		}
		if (_bTrace) {
			_packageTracer.trace(1, tab
					+ "<DAuPackage.getDescription");
			DAuCustoDictionary.nDepthPack--;
		}
		return mDescription;
	}


	/**
	 * Computed once when the class loads, so raising a tracer level afterwards does not turn on
	 * the entry and exit traces or the depth counting.
	 */

	public void setDescription(Context context, String newDescription) throws OntoException
	{
		String tabs ="";

		if(_bTrace)
		{
			// Every method increments this shared depth on entry and must decrement it on every
			// exit path, including just before a throw. Otherwise the indentation of later traces
			// drifts.
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i< DAuCustoDictionary.nDepthPack;i++) tabs +="\t";

			_packageTracer.trace(1, tabs+"+DAuPackage.setDescription");
		}
		if (_packageTracer.isTracing(2))	_packageTracer.trace(2, tabs + "|Replace the " +  mIOntology.getOntologyName(context) + " DAuPackage Description by " + newDescription + " using onology");
		try
		{			
			// Update onto
			mIOntology.setDescription(context, newDescription);
		}	
		catch(Exception e) 
		{
			if(bTraceException) e.printStackTrace();
			if(_bTrace)
			{
				_packageTracer.trace(1, tabs+"<DAuPackage.setDescription");
				DAuCustoDictionary.nDepthPack--;
			}
			// The depth counter is restored above before this wrap, so a failed update leaves
			// trace indentation balanced.
			throw new OntoException("Could not set package Description : "+ e);
		}    	

		if(_bTrace)
		{
			_packageTracer.trace(1, tabs+"<DAuPackage.setDescription");
			DAuCustoDictionary.nDepthPack--;
		}
	}

	@Override
	public String getPrefix(Context context)
	{
		String tabs ="";

		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i< DAuCustoDictionary.nDepthPack;i++)	tabs +="\t";

			_packageTracer.trace(1, tabs+"+DAuPackage.getPrefix");
		}

		String prefix="";


		try
		{
			if (mPrefix != null && ! mPrefix.isEmpty())
			{
				prefix = mPrefix;
			}
			// Not in the local repo
			else
			{
				
				if(mIOntology!=null)
				{
                    IOntoDynamicPropertyManager dynaProperties = mIOntology.getDynamicPropertyManager(context);
					// At trace level 2 the PREFIX property is read twice, once for the message and
					// once for the value.
					if (_packageTracer.isTracing(2))	_packageTracer.trace(2, tabs +  "|Get the prefix " + dynaProperties.getDynamicPropertyValue(context, "PREFIX") + " of the DAuPackage " + getName(context) + " using onotlogy property");
					prefix = dynaProperties.getDynamicPropertyValue(context, "PREFIX");

					// Cache the value to avoid further calls
					mPrefix = prefix;					
				}
			}

			// Prefixes "_DS" and "???" are reported as empty to callers, but mPrefix keeps the raw
			// value. Any exception in this block, including one from the ontology lookup, is
			// swallowed and the method returns whatever prefix held at that point.
			if (mPrefix.equals("_DS") || mPrefix.equals("???"))
				prefix = "";
		}
		catch(Exception e)
		{
			if(bTraceException) e.printStackTrace();		
		}

		if(_bTrace)
		{
			_packageTracer.trace(1, tabs+"<DAuPackage.getPrefix");
			DAuCustoDictionary.nDepthPack--;
		}

		return prefix;
	}

	@Override
	public String getIRPCCusto(Context context)
	{
		String tabs ="";

		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i< DAuCustoDictionary.nDepthPack;i++)	tabs +="\t";

			_packageTracer.trace(1, tabs+"+DAuPackage.getIRPCCusto");
		}

		String irpcCusto="";

		try
		{
			if (mIRPCCusto != null && ! mIRPCCusto.isEmpty())
			{
				irpcCusto = mIRPCCusto;
			}
		}
		catch(Exception e)
		{
			// Reached only through a runtime exception. The method never consults the ontology, so
			// an unset mIRPCCusto always gives "".
			irpcCusto="";
			if(bTraceException) e.printStackTrace();		
		}

		if(_bTrace)
		{
			_packageTracer.trace(1, tabs+"<DAuPackage.getIRPCCusto");
			DAuCustoDictionary.nDepthPack--;
		}

		return irpcCusto;
	}

	@Override
	public String getLastModified(Context context)
	{
		String tabs ="";

		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i< DAuCustoDictionary.nDepthPack;i++)	tabs +="\t";

			_packageTracer.trace(1, tabs+"+DAuPackage.getLastModified");
		}

		String lastModified=	"";
		try
		{
			if (mLastModified != null && ! mLastModified.isEmpty())
			{
				lastModified = mLastModified;
			}
			// Get it remotely
			else 
			{
				if (mIOntology != null)
				{
					// A failure here is swallowed and "" is returned. An empty result is not
					// cached, so the next call asks the ontology again.
					lastModified = mIOntology.getDynamicPropertyManager(context).getDynamicPropertyValue(context,"LAST_MODIFIED");
					if (_packageTracer.isTracing(4))	_packageTracer.trace(4, tabs + "|Get the last modified " + lastModified + " of the DAuPackage " + getName(context) + " using onotlogy dynamic property");

					// Cache the value to avoid further calls
					mLastModified = lastModified;
				}	
			}
		}
		catch(Exception e)
		{
			if(bTraceException) e.printStackTrace();
		}

		if(_bTrace)
		{
			_packageTracer.trace(1, tabs+"<DAuPackage.getLastModified");
			DAuCustoDictionary.nDepthPack--;
		}

		return lastModified;
	}

	public void setLastModified(Context context, String lastModified) throws Exception
	{
		// Store the last modified date if it changed
		if (lastModified != null && ! lastModified.isEmpty() && ! lastModified.equals(mLastModified))
		{
			// The cached field is updated before the ontology write, so if the write throws, this
			// object still reports the new value. Null, empty and unchanged values are ignored and
			// cause no write.
			mLastModified = lastModified;
			if(mIOntology!=null)
			{
                IOntoDynamicPropertyManager dynaProperty = mIOntology.getDynamicPropertyManager(context);
				dynaProperty.setDynamicPropertyValue(context, "LAST_MODIFIED", lastModified);
			}
		}
	}


	@Override
	public boolean isIRPCCusto(Context context)
	{
		String tabs ="";

		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i< DAuCustoDictionary.nDepthPack;i++)	tabs +="\t";

			_packageTracer.trace(1, tabs+"+DAuPackage.isIRPCCusto");
		}
		boolean bIrpcCusto= false;

		String irpcCusto = getIRPCCusto(context);

		// The comparison is exact and case-sensitive, so only "TRUE" counts and "true" gives
		// false.
		if (irpcCusto != null && irpcCusto.equals("TRUE")) bIrpcCusto = true;

		if(_bTrace)
		{
			_packageTracer.trace(1, tabs+"<DAuPackage.isIRPCCusto");
			DAuCustoDictionary.nDepthPack--;
		}
		return bIrpcCusto;
	}

	public boolean isTopPackage(Context context) throws OntoException
	{
		String tabs ="";

		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i< DAuCustoDictionary.nDepthPack;i++)	tabs +="\t";

			// These traces carry no tab prefix, unlike most methods here.
			_packageTracer.trace(1, "+DAuPackage.isTopPackage");
		}

		boolean bTopPack =  false;
		try
		{
			if (_packageTracer.isTracing(2))	_packageTracer.trace(2,"|get the IPLM Pack : "+mName+" from dictionary");

			IPLMDictionaryPublicPackageItf iplmPack = mDico.getPackage(context,mName,true);

			if (_packageTracer.isTracing(3))	_packageTracer.trace(3,"|get the IPLM Pack "+mName+" type");
			// Only package type code 2 is treated as top. Any lookup failure, including a missing
			// package, surfaces as an OntoException.
			if(iplmPack.getPackageType(context) == 2 )
			{
				bTopPack = true;

			}
		}
		catch(Exception e)
		{ 
			if(bTraceException) e.printStackTrace();
			if(_bTrace)
			{
				_packageTracer.trace(1, "<DAuPackage.isTopPackage");
				DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoException("Cannot retrieve package type: "+ e);
		}

		if(_bTrace)
		{
			_packageTracer.trace(1, "<DAuPackage.isTopPackage");
			DAuCustoDictionary.nDepthPack--;
		}

		return bTopPack;		
	}    


	public boolean isUpdatingFromAdmin()
	{
		return mIsUpdatingFromAdmin;
	}

	public boolean isPublic(Context context) throws MatrixException
	{
		boolean bDSPublicPack = false;
		
		// Without an ontology the package is reported as not public rather than failing. As in
		// isIRPCCusto, only the exact string "TRUE" counts.
		if (mIOntology != null)
		{
			String strDSPublic= mIOntology.getDynamicPropertyManager(context).getDynamicPropertyValue(context,"PACKAGE_DSPUBLIC");

			if (strDSPublic != null && strDSPublic.equals("TRUE") )
			{
				bDSPublicPack = true;
			}	
		}
		return bDSPublicPack;
	}

	@Override
	public String getNature(Context context)
	{
		String tabs ="";

		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i< DAuCustoDictionary.nDepthPack;i++)	tabs +="\t";

			// The trace labels say getType although the method is getNature.
			_packageTracer.trace(1, tabs+"+DAuPackage.getType");
		}

		Integer nType = null;

		if (_packageTracer.isTracing(3)) 	_packageTracer.trace(3, tabs + "|Get the " + mName + " DAuPackage Type : " + mIOntology.getUsage(context) + " using ontology");
		// mIOntology must be set here, since this method has no null check, unlike getPrefix and
		// getLastModified.
		nType=mIOntology.getUsage(context);

		if(_bTrace)
		{
			_packageTracer.trace(1, tabs+"<DAuPackage.getType");
			DAuCustoDictionary.nDepthPack--;
		}

		return Integer.toString(nType);
	}

	@Override
	public DAuData getAllTypesOrExtensions(Context context)
	{
		String tabs ="";

		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i< DAuCustoDictionary.nDepthPack;i++)	tabs +="\t";

			_packageTracer.trace(1, tabs+"+DAuPackage.getAllTypesOrExtensions");
		}
		DAuData data=new DAuData();

		data.DATA_VALUE = 2208;

		try
		{

			// Each list is fetched on its own, so a failure leaves only that list null while the
			// other two are still filled.
			data.TYPELIST = getTypes(context);
		}
		catch(OntoException e)
		{
			data.TYPELIST=null;
			if(bTraceException) e.printStackTrace();
		}

		try
		{
			data.INSTANCELIST = getInstances(context);
		}
		catch(OntoException e)
		{
			data.INSTANCELIST=null;
			if(bTraceException) e.printStackTrace();
		}

		try
		{
			data.EXTENSIONLIST = getExtensions(context);
		}
		catch(OntoException e)
		{
			data.EXTENSIONLIST=null;
			if(bTraceException) e.printStackTrace();
		}

		if(_bTrace)
		{
			_packageTracer.trace(1, tabs+"<DAuPackage.getAllTypesOrExtensions");
			DAuCustoDictionary.nDepthPack--;
		}

		return data;
	}

	public ArrayList getExtensibleTypes(Context context) throws OntoException
	{
		String tabs ="";

		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i< DAuCustoDictionary.nDepthPack;i++)	tabs +="\t";

			_packageTracer.trace(1, tabs+"+DAuPackage.getExtensibleTypes");
		}
		ArrayList publicTypeList = new ArrayList();

		if (_packageTracer.isTracing(3)) 	_packageTracer.trace(3,  tabs + "|Get all the package " + getName(context) + " Types");
		// A null type list yields an empty result. The first MatrixException from isExtensible
		// aborts the whole scan and is rethrown as OntoException.
		ArrayList typeList = getTypes(context);

		if (typeList != null)
		{	
			if (_packageTracer.isTracing(3)) 	_packageTracer.trace(3,  tabs + "|Get extensible Types from the types list");

			Iterator it = typeList.iterator();
			while(it.hasNext())
			{
				IDAuType type = (IDAuType)it.next();
				try
				{
					if(type.isExtensible(context))
					{
						publicTypeList.add(type);
					}
				}
				catch(MatrixException e)
				{
					if(bTraceException) e.printStackTrace();
					if(_bTrace)
					{
						_packageTracer.trace(1,  tabs + "<DAuPackage.getExtensibleTypes");
						DAuCustoDictionary.nDepthPack--;
					}
					throw new OntoException("Could not retrieve public types : "+e);
				}
			}	
		}

		if(_bTrace)
		{
			_packageTracer.trace(1,  tabs + "<DAuPackage.getExtensibleTypes");
			DAuCustoDictionary.nDepthPack--;
		}
		return publicTypeList;
	}

	public ArrayList getExtensibleInstances(Context context) throws OntoException
	{
		String tabs ="";

		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i< DAuCustoDictionary.nDepthPack;i++)	tabs +="\t";

			_packageTracer.trace(1, tabs+"+DAuPackage.getExtensibleInstances");
		}
		ArrayList publicInstList = new ArrayList();

		if (_packageTracer.isTracing(3)) 	_packageTracer.trace(3,  tabs + "|Get all the package " + getName(context) + " Instances");
		ArrayList instList = getInstances(context);

		if (instList != null)
		{	
			if (_packageTracer.isTracing(3)) 	_packageTracer.trace(3,  tabs + "|Get extensible Instances from the instances list");

			Iterator it = instList.iterator();
			while(it.hasNext())
			{
				// Instances are checked through the same IDAuType.isExtensible test as types.
				// Failures are reported with the same "public types" message.
				IDAuType type = (IDAuType)it.next();
				try
				{
					if(type.isExtensible(context))
					{
						publicInstList.add(type);
					}
				}
				catch(MatrixException e)
				{
					if(bTraceException) e.printStackTrace();
					if(_bTrace)
					{
						_packageTracer.trace(1, tabs+ "<DAuPackage.getExtensibleInstances");
						DAuCustoDictionary.nDepthPack--;	
					}
					throw new OntoException("Could not retrieve public types : "+e);
				}
			}	
		}

		if(_bTrace)
		{
			_packageTracer.trace(1, tabs+ "<DAuPackage.getExtensibleInstances");
			DAuCustoDictionary.nDepthPack--;
		}
		return publicInstList;
	}

	public IDAuExtension getExtension(Context context, String name) throws OntoException
	{
		String tabs ="";

		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i< DAuCustoDictionary.nDepthPack;i++)	tabs +="\t";

			_packageTracer.trace(1, tabs+"+DAuPackage.getExtension");
		}

		IDAuExtension result = null;

		if (_packageTracer.isTracing(3)) 	_packageTracer.trace(3,  tabs + "|Get all the extensions");
		ArrayList extensionList =getExtensions(context);

		if (extensionList != null)
		{
			Iterator iterator = null;

			if (_packageTracer.isTracing(3)) 	_packageTracer.trace(3,  tabs + "|Get extension : "+ name+" from the extensions list");
			// The first extension whose name matches wins. A null name never matches, so null is
			// returned. The full extension list is rebuilt on every call.
			for (int i = 0; i < extensionList.size(); i++) {
				IDAuExtension extension=((IDAuExtension)extensionList.get(i));
				if (extension.getName(context).equals(name)) {
					result=extension;
					break;
				}
			}
		}

		if(_bTrace)
		{
			_packageTracer.trace(1, tabs+ "<DAuPackage.getExtension");
			DAuCustoDictionary.nDepthPack--;
		}

		return result;
	}

	@Override
	public ArrayList getExtensions(Context context) throws OntoException
	{
		String tabs ="";

		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i< DAuCustoDictionary.nDepthPack;i++)	tabs +="\t";

			_packageTracer.trace(1, tabs+"+DAuPAckage.getExtensions");
		}

		if (_packageTracer.isTracing(3)) 	_packageTracer.trace(3,  tabs + "|Get all extensions");
		// Selector 2 serves extensions. getTypes uses 1 and getInstances uses 4 on the same
		// overload.
		ArrayList listData = getAllTypesOrExtensions(context,2);		

		if(_bTrace)
		{
			_packageTracer.trace(1, tabs+ "<DAuPAckage.getExtensions");
			DAuCustoDictionary.nDepthPack--;
		}

		return listData;
	}

	public IDAuType getType(Context context, String name) throws OntoException
	{
		String tabs ="";

		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i< DAuCustoDictionary.nDepthPack;i++)	tabs +="\t";

			_packageTracer.trace(1, "+DAuPackage.getType");
		}

		IDAuType Type = null;

		if (_packageTracer.isTracing(3)) 	_packageTracer.trace(3, tabs +  "|Get all the package " + getName(context) + " Types");
		ArrayList TypeListData = getTypes(context);		

		if (TypeListData != null)
		{
			Iterator iterator = null;

			if (_packageTracer.isTracing(3))  _packageTracer.trace(3, tabs +  "|Get Type : "+ name+" from the extensions list");

			// The first type with a matching name wins. The trace text mentions the extensions
			// list, but the search runs over types.
			for (int i = 0; i < TypeListData.size(); i++) {
				IDAuType type= ((IDAuType)TypeListData.get(i));
				if (type.getName(context).equals(name)) {
					Type=type;
					break;
				}
			}
		}

		if(_bTrace)
		{
			_packageTracer.trace(1, "<DAuPackage.getType");
			DAuCustoDictionary.nDepthPack--;
		}

		return Type;
	}

	@Override
	public ArrayList getTypes(Context context) throws OntoException
	{
		String tabs ="";

		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i< DAuCustoDictionary.nDepthPack;i++)	tabs +="\t";

			_packageTracer.trace(1, tabs+"+DAuPackage.getTypes");
		}

		ArrayList listData = getAllTypesOrExtensions(context,1);		

		if(_bTrace)
		{
			_packageTracer.trace(1, tabs+ "<DAuPackage.getTypes");
			DAuCustoDictionary.nDepthPack--;
		}
		return listData;
	}

	public IDAuType getInstance(Context context, String name) throws OntoException
	{

		String tabs ="";

		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i< DAuCustoDictionary.nDepthPack;i++)	tabs +="\t";

			_packageTracer.trace(1, "+DAuPackage.getType");
		}

		IDAuType Instance = null;

		if (_packageTracer.isTracing(3)) 	_packageTracer.trace(3, tabs +  "|Get all the package " + getName(context) + " Types");
		ArrayList InstanceListData = getInstances(context);		

		if (InstanceListData != null)
		{
			Iterator iterator = null;

			if (_packageTracer.isTracing(3))  _packageTracer.trace(3, tabs +  "|Get Type : "+ name+" from the extensions list");

			// This searches instances, although the trace labels and messages say Type.
			for (int i = 0; i < InstanceListData.size(); i++) {
				IDAuType instance= ((IDAuType)InstanceListData.get(i));
				if (instance.getName(context).equals(name)) {
					Instance=instance;
					break;
				}
			}
		}

		if(_bTrace)
		{
			_packageTracer.trace(1, "<DAuPackage.getType");
			DAuCustoDictionary.nDepthPack--;
		}

		return Instance;
	}


	@Override
	public ArrayList getInstances(Context context) throws OntoException
	{
		String tabs ="";

		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i< DAuCustoDictionary.nDepthPack;i++)	tabs +="\t";

			_packageTracer.trace(1, tabs+"+DAuPackage.getInstances");
		}

		ArrayList listData = getAllTypesOrExtensions(context,4);		
		if(_bTrace)
		{
			_packageTracer.trace(1, tabs+ "<DAuPackage.getInstances");
			DAuCustoDictionary.nDepthPack--;
		}
		return listData;
	}

	public ArrayList getInstanceNamesForType(Context context, IDAuType type)throws OntoException
	{

		String tabs ="";

		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i< DAuCustoDictionary.nDepthPack;i++)	tabs +="\t";

			_packageTracer.trace(1, tabs+"+DAuPackage.getInstanceNamesForType");
		}

		ArrayList ListIntancesNamesForType=new ArrayList();

		if (type != null)
		{

			// get the root instance names of the type
			String strPatternInstanceName = type.getRootInstanceName(context).replace(";","|");
			StringTokenizer stPattern = new StringTokenizer(strPatternInstanceName,"|");
			ArrayList	arTypePattern = new ArrayList();
			while (stPattern.hasMoreTokens()) {
				arTypePattern.add(stPattern.nextToken().trim());
			}

			// Go through the package instances list
			ArrayList listPackageInstances=new ArrayList();
			// The list is copied before iterating, so walking the parents below works on a private
			// list.
			listPackageInstances.addAll(getInstances(context));

			Iterator it = listPackageInstances.iterator();
			while (it.hasNext()) {
				IDAuType packageInstance = (IDAuType) it.next();
				IDAuType currentType = packageInstance;

				// An instance matches if it or any ancestor reached through getDirectParent has a
				// pattern name. The break adds each instance at most once, even if several
				// ancestors match.
				while (currentType != null) {
					// Test matching and store in a list
					if (arTypePattern.contains(currentType.getName(context))) {
						// The result holds the IDAuType instance objects, not their names.
						ListIntancesNamesForType.add(packageInstance);
						break;
					}
					// Get to parent
					currentType = currentType.getDirectParent(context);
				}

			}
		}						
		if(_bTrace)
		{
			_packageTracer.trace(1, tabs+ "<DAuPackage.getInstanceNamesForType");
			DAuCustoDictionary.nDepthPack--;
		}

		// A null type gives an empty list rather than an exception.
		return ListIntancesNamesForType; 

	}


	public ArrayList getSpecializableTypes(Context context) throws OntoException 	{
		ArrayList allSpecTypes = null;

		String tabs ="";

		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i< DAuCustoDictionary.nDepthPack;i++)	tabs +="\t";

			_packageTracer.trace(1, "+DAuPackage.getSpecializableTypes");
		}


		try {
			if (_packageTracer.isTracing(3)) 	_packageTracer.trace(3, "|get specializable types using getSpecializableTpesOrExtensions");
			// Selector 1 asks getSpecializableTypesOrExtensions for types. Any exception from it
			// is rethrown as OntoException after the trace depth is restored.
			allSpecTypes=getSpecializableTypesOrExtensions(context,1);

		} catch (Exception e) {
			if(bTraceException) e.printStackTrace();		
			if(_bTrace)
			{
				_packageTracer.trace(1, "<DAuPackage.getSpecializableTypes");
				DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoException("Could not retrieve specializable Types : "+ e);
		}

		if(_bTrace)
		{
			_packageTracer.trace(1, "<DAuPackage.getSpecializableTypes");
			DAuCustoDictionary.nDepthPack--;
		}
		return allSpecTypes;
	}

/**
 * Package wrapper around an ontology. It lists specializable types, extensions and instances,
 * reads uniqueness keys and the UUID, and creates new specialization types and extensions in the
 * ontology.
 */
	/**
	 * Computed once when the class loads, so turning tracing on or off later never starts or stops
	 * the depth bookkeeping in these methods.
	 */
	

	//Ontology of the package

	// First level specializable Types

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

/**
 * A package backed by mIOntology and its list of father ontologies, from which types and
 * extensions are created or rebuilt. Every create method refuses when mIOntology is null or
 * canBeModified is false. It rejects a name that checkEntityExistence already finds, and sets
 * publish status "No" on what it creates.
 */
	/** The dictionary package tracers. */

	/** The ontology tracers. */

	/**
	 * Boolean which indicates if we have to trace the manager functions.
	 * 
	 **/

		// Computed once when the class loads. Later changes to the tracer levels do not switch the
		// entry and exit tracing on or off, while the isTracing checks inside the method bodies
		// are evaluated on each call.

	/**
	 * String used to trace some informations according the recursive depth of the
	 * call to the functions.
	 * 
	 */

	/** The ontology **/

	/** The list of the father Ontologies */

	/** The dictionary **/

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

			oResultTmp.setPublishStatus(context, "No", true);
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


	/**
	 * Computed once when the class loads, so trace levels changed later never switch the entry and
	 * exit tracing on or off.
	 */

	// DS Ontology

	// Set while the package is being updated from Admin

	// Global Package deploy lock for all packages

	/********************************************************************************************************
	 * Types that are not flagged public, or flagged and actually public.
	 *******************************************************************************************************/
	public ArrayList getPublicTypes(Context context) throws OntoException
	{
		String strTab = "";
		if (_bTrace)
		{
			// nDepthPack is a static counter shared by every package and only sets the trace
			// indent; each increment must be matched by a decrement on every exit path, which is
			// why each throw below decrements first.
			DAuCustoDictionary.nDepthPack++;
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
			{
				strTab = strTab + "\t";
			}
			_packageTracer.trace(1, strTab + "+DAuPackage.getPublicTypes");
		}

		ArrayList<IDAuType> publicTypes = new ArrayList<IDAuType>();

		ArrayList<IDAuType> allTypes = getTypes(context);

		if (allTypes != null)
		{
			if (_packageTracer.isTracing(3))
			{
				_ontologyTracer.trace(2, strTab + "|Add all public types from list types");
			}

			for (IDAuType type : allTypes)
			{
				try
				{
					// Bit 1 of the nature infos marks a type as flagged public. For example, 5 & 1
					// = 1, so isPublic decides; 4 & 1 = 0, so the type is kept without being
					// checked.
					boolean bPublic = (type.getNatureInfos(context) & 1) == 1;

					// Same as !bPublic || isPublic; isPublic is only queried for flagged types.
					if (!bPublic || (bPublic && type.isPublic(context)))
					{
						publicTypes.add(type);
					}
				}
				catch (MatrixException matrixEx)
				{
					if (bTraceException)
					{
						matrixEx.printStackTrace();
					}
					if (_bTrace)
					{
						_packageTracer.trace(1, strTab + "<DAuPackage.getPublicTypes");
						DAuCustoDictionary.nDepthPack--;
					}
					// One failing type aborts the whole call; no partial list is returned.
					throw new OntoException("Could not retrieve public types : " + matrixEx);
				}
			}
		}
		if (_bTrace)
		{
			_packageTracer.trace(1, strTab + "<DAuPackage.getPublicTypes");
			DAuCustoDictionary.nDepthPack--;
		}
		return publicTypes;
	}

	/********************************************************************************************************
	 * Instances that are not flagged public, or flagged and actually public.
	 *******************************************************************************************************/
	public ArrayList getPublicInstances(Context context) throws OntoException
	{
		String strTab = "";
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
			{
				strTab = strTab + "\t";
			}
			_packageTracer.trace(1, strTab + "+DAuPackage.getPublicInstances");
		}

		ArrayList<IDAuType> publicInstances = new ArrayList<IDAuType>();

		ArrayList<IDAuType> allInstances = getInstances(context);

		if (allInstances != null)
		{
			for (IDAuType instance : allInstances)
			{
				try
				{
					// Same bit rule as for types: unflagged instances are kept, flagged ones only
					// when isPublic agrees.
					boolean bPublic = (instance.getNatureInfos(context) & 1) == 1;
					if (!bPublic || (bPublic && instance.isPublic(context)))
					{
						publicInstances.add(instance);
					}
				}
				catch (MatrixException matrixEx)
				{
					if (bTraceException)
					{
						matrixEx.printStackTrace();
					}
					if (_bTrace)
					{
						_packageTracer.trace(1, strTab + "<DAuPackage.getPublicInstances");
						DAuCustoDictionary.nDepthPack--;
					}
					throw new OntoException("Could not retrieve public instances : " + matrixEx);
				}
			}
		}

		if (_bTrace)
		{
			_packageTracer.trace(1, strTab + "<DAuPackage.getPublicInstances");
			DAuCustoDictionary.nDepthPack--;
		}

		return publicInstances;
	}

	/********************************************************************************************************
	 * Get Publish status. If package exists in DS Ontology, then retrieve it from
	 * the dynamic property COMPARATOR_STATUS directly. The value can be : "Yes" /
	 * "Partial" / "No" If it is unknown, then read it in the Comparator.
	 *******************************************************************************************************/
	@Override
	public String getPublishStatus(Context context) throws OntoException
	{
		// if Comparator status unknown get it
		if (isImported(context))
		{
			// An imported package always reports "Yes", overwriting any cached status.
			mPublishStatus = "Yes";
		}
		else if (mPublishStatus.equals("Unknown"))
		{
			if (mIOntology != null)
			{
				// Without an ontology object the status stays "Unknown".
				mPublishStatus = getPublishStatusProperty(context);
				// An empty or "Unknown" stored property falls back to a full comparison, which is
				// costly; its result is stored through setPublishStatus.
				if (mPublishStatus == null || mPublishStatus.isEmpty() || mPublishStatus.equals("Unknown"))
				{
					System.out.println(
							"!!!INFO: Attribute Deploy Status is being read from Comparator, this may increase time computing.");
					setPublishStatus(context, getPublishStatusFromCompare(context), false);
				}
			}
		}
		return mPublishStatus;
	}

	/********************************************************************************************************
	 * Get the value from Ontology attribute "COMPARATOR_STATUS".
	 *******************************************************************************************************/
	@Override
	public String getPublishStatusProperty(Context context) throws OntoException
	{
		String propertyStatus = "";
		if (mIOntology != null)
		{
			propertyStatus = mIOntology.getDynamicPropertyManager(context).getDynamicPropertyValue(
					context, "COMPARATOR_STATUS");
			// Normalised to "" so callers can test isEmpty without a null check.
			if (propertyStatus == null)
			{
				propertyStatus = "";
			}
		}
		return propertyStatus;
	}

	/********************************************************************************************************
	 * Get the value from Comparator.
	 *******************************************************************************************************/
	public String getPublishStatusFromCompare(Context context) throws OntoException
	{
		// Compare then value is Yes / Partial / No
		String strTab = "";
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
			{
				strTab = strTab + "\t";
			}
			_packageTracer.trace(1, strTab + "+DAuPackage.getPublishStatus");
		}
		// Use Comparator
		try
		{
			if (isImported(context))
			{
				if (_bTrace)
				{
					_packageTracer.trace(1, strTab + "<DAuPackage.getPublishStatus");
					DAuCustoDictionary.nDepthPack--;
				}
				return "Yes";
			}

			// A cached "Yes" skips the comparison and is returned as is.
			if (!mComparatorResult.STATUS.equals("Yes"))
			{
				// Package 1 : DAuPackage (current)
				String packageName = getName();

				// Package 2 : DAuPackageVolatile / PackageServer
				if (_packageTracer.isTracing(2))
				{
					_packageTracer.trace(2, strTab + "|Get the IPLM Package " + packageName + " from dico");
				}
				IPLMDictionaryPublicPackageItf packageFromDico = mDico.getPackage(context, packageName, true);

				DAuPackageVolatile packageServer = null;
				if (packageFromDico != null)
				{
					String parameterPrefix = mPrefix;
					String parameterPackageName = mName;
					int parameterUsage = mUsage;
					String parameterLastModified = null;

					String ontVersion = DAuCustoDictionary.POLICY(context);

					String parameterCUseVersion = null;
					packageServer = DAuPackageVolatile.createDAuPackageVolatile(context, mManager, parameterPrefix,
							parameterPackageName, parameterUsage, parameterLastModified, ontVersion, parameterCUseVersion,
							packageFromDico, true);
				}

				// When the dictionary has no package of this name, the result is reset and the
				// status becomes "No".
				if (packageServer == null)
				{
					if (_packageTracer.isTracing(2))
					{
						_packageTracer.trace(2, strTab + "|PackageServre doesn't exist : publish = No");
					}
					resetComparatorResult();
					mComparatorResult.STATUS = "No";
				}
				else
				{
					IDAuComparator comparator = DAuManagerAccess.getDAuManager().createDAuComparator(context);
					((DAuComparator) comparator).setCaller(8);

					// Load Last Package Server to Compare with DS
					DAuPackage dsPackage = this;

					if (_packageTracer.isTracing(2))
					{
						_packageTracer.trace(2, strTab + "|Compare package " + packageName + "to Server package");
					}
					// Compare content
					mComparatorResult = comparator.compare(context, dsPackage, packageServer);
					// No MQL create statements means the server already matches this package; any
					// statement means "Partial".
					if (mComparatorResult.MQLCREATE.isEmpty())
					{
						mComparatorResult.STATUS = "Yes";
					}
					else
					{
						mComparatorResult.STATUS = "Partial";
					}
					if (_packageTracer.isTracing(2))
					{
						_packageTracer.trace(2, strTab + "|Package " + packageName + " publish = "
								+ mComparatorResult.STATUS);
					}
				}
			}
		}
		catch (Exception ex)
		{
			if (bTraceException)
			{
				ex.printStackTrace();
			}
			if (_bTrace)
			{
				_packageTracer.trace(1, strTab + "<DAuPackage.getPublishStatus");
				DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoException("Could not get package publish status : " + ex);
		}

		if (_bTrace)
		{
			_packageTracer.trace(1, strTab + "<DAuPackage.getPublishStatus");
			DAuCustoDictionary.nDepthPack--;
		}
		return mComparatorResult.STATUS;
	}

	/********************************************************************************************************
	 * Call publish for all content of mComparatorResult.
	 *******************************************************************************************************/
	public void publish(Context context) throws OntoException
	{
		// Uses 0 as the func value passed to the dictionary invalidation.
		publish(context, 0);
	}

	public void publish(Context context, int func) throws OntoException
	{
		String strTab = "";
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
			{
				strTab = strTab + "\t";
			}
			_packageTracer.trace(1, strTab + "+DAuPackage.publish");
		}

		String publishResult = "";
		// Imported packages are refused before the lock is tried, so this path never holds the
		// lock.
		if (isImported(context) == true)
		{
			if (_bTrace)
			{
				_packageTracer.trace(1, strTab + "<DAuPackage.publish");
				DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoException(DAuUtilities.getSpecializationStringResource(context,
					"emxDataSpecialization.ErrMsg.Imported", mName));
		}

		try
		{

			// The lock is static, so only one package can publish at a time in this JVM. tryLock
			// fails at once instead of waiting, and because the lock is reentrant the thread that
			// holds it can publish again while still holding it.
			if (mPublishLock.tryLock() == false)
			{
				if (_bTrace)
				{
					_packageTracer.trace(1, strTab + "<DAuPackage.publish");
					DAuCustoDictionary.nDepthPack--;
				}
				throw new OntoException("Deploy function is locked.\nDeployment Resources are being used by user '"
						+ context.getUser() + "'. Please try later.");
			}

			// Only entered once the lock is held, so the finally unlocks exactly what was locked.
			try
			{
				// A result that already holds MQL statements, for example from
				// getPublishStatusFromCompare, is reused; a new comparison runs only when there
				// are none and the status is not "Yes". packageServer may still be null when
				// compare is called.
				if (mComparatorResult.MQLCREATE.isEmpty() && mComparatorResult.STATUS.equals("Yes") == false)
				{
					// Package 1 : DAuPackage (current)
					String packageName = getName();

					// Package 2 : DAuPackageVolatile / PackageServer
					IPLMDictionaryPublicPackageItf packageFromDico = null;

					packageFromDico = mDico.getPackage(context, packageName, true);

					DAuPackageVolatile packageServer = null;
					if (packageFromDico != null)
					{
						String parameterPrefix = mPrefix;
						String parameterPackageName = mName;
						int parameterUsage = mUsage;
						String parameterLastModified = null;

						String ontVersion = DAuCustoDictionary.POLICY(context);

						String parameterCUseVersion = null;
						if (_packageTracer.isTracing(2))
						{
							_packageTracer.trace(2, strTab + "|Create DAuPackageVolatile using DAuPackage "
									+ packageName);
						}
						packageServer = DAuPackageVolatile.createDAuPackageVolatile(context, mManager, parameterPrefix,
								parameterPackageName, parameterUsage, parameterLastModified, ontVersion,
								parameterCUseVersion, packageFromDico, true);
					}

					IDAuComparator comparator = DAuManagerAccess.getDAuManager().createDAuComparator(context);
					// Update mode and caller 2 differ from the status check, which uses caller 8
					// and does not set update mode.
					comparator.setUpdateMode(true);
					((DAuComparator) comparator).setCaller(2);

					// Load Last Package Server to Compare with DS
					DAuPackage dsPackage = this;

					if (_packageTracer.isTracing(2))
					{
						_packageTracer.trace(2, strTab + "|Compare DAuPackage " + packageName + " and PackServer");
					}
					// Compare content
					mComparatorResult = comparator.compare(context, dsPackage, packageServer);
				}

				// publish
				if (mComparatorResult.MQLCREATE.isEmpty() == false)
				{
					// The statements are written to a file and run by MQL, with the path passed as
					// the $1 argument rather than spliced into the command text.
					String filePath = writeToFile(mName, mComparatorResult).get(0);
					String[] args = new String[] { filePath };
					String strCommand = "run $1 ;";
					publishResult = MqlUtil.mqlCommand(context, false, strCommand, true, args);
					// Only empty output counts as success; only then is the dictionary invalidated
					// and the candidates cleaned. Null or non-empty output is just printed, and
					// the code below still runs.
					if (publishResult != null && publishResult.isEmpty())
					{
						System.out.println("Publish OK:" + mName);
						mDico.invalidate(context, func, null);
						cleanCandidatesFrommxTNR(context);
					}
					else
					{
						System.out.println("Publish unexpected message :" + mName);
						System.out.println("  Publish returned unexpected message: <<" + publishResult + ">>");
					}
				}

				// set the status as YES and also clean the Comparator Status attribute
				removePublishStatus(context, false);
				// With the cached status at "Yes", the next getPublishStatusFromCompare returns
				// without comparing.
				mComparatorResult.STATUS = "Yes";

			}
			finally
			{
				mPublishLock.unlock();
			}
		}
		catch (Exception ex)
		{
			// publishResult is still "" when the failure happened before the MQL run.
			System.out.println("Error, Publish result : " + publishResult);
			if (bTraceException)
			{
				ex.printStackTrace();
			}
			if (_bTrace)
			{
				_packageTracer.trace(1, strTab + "<DAuPackage.publish");
				DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoException("Could not deploy package : " + ex);
		}
		if (_bTrace)
		{
			_packageTracer.trace(1, strTab + "<DAuPackage.publish");
			DAuCustoDictionary.nDepthPack--;
		}
	}

	/********************************************************************************
	 * Set Modify
	 *******************************************************************************/
	public void setModify(Context context, boolean modify) throws OntoException
	{
		String strTab = "";
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
		}
		for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
		{
			strTab = strTab + "\t";
		}
		_packageTracer.trace(1, strTab + "+DAuPackage.setModify");
		// Cannot modify ER and IRPC package

		if ((mName.equals("OtbERConfiguration") || mName.equals("OtbIRPCConfiguration")))
		{
			throw new OntoException("Cannot modify 'One-Click Deployment Experience' Packages ");
		}
		// Only packages that were imported can switch modes; any other package gets the read-only
		// message.
		if (wasImported(context))
		{
			try
			{
				IOntoDynamicPropertyManager odpm = mIOntology.getDynamicPropertyManager(context);
				if (modify)
				{
					// set DS Ontology imported = IMPORTED_RESET
					odpm.setDynamicPropertyValue(context, "IMPORTED", "IMPORTED_RESET");

					// set the Server last modified package
					String serverLastModified = DAuManager.getServerLastModified(context, "package", getName());
					// Storing the server's last modified value makes mustBeUpdated see equal
					// times, so no admin sync is triggered right after unlocking.
					setLastModified(context, serverLastModified);
				}
				else
				{
					// set DS Ontology imported = IMPORTED
					odpm.setDynamicPropertyValue(context, "IMPORTED", "IMPORTED");
				}
			}
			catch (Exception ex)
			{
				// Failures are only printed when bTraceException is set; the method still returns
				// normally, possibly after only some properties were written.
				if (bTraceException)
				{
					ex.printStackTrace();
				}
			}
			if (_bTrace)
			{
				_packageTracer.trace(1, strTab + "<DAuPackage.setModify");
				DAuCustoDictionary.nDepthPack--;
			}
		}
		else
		{
			String message = DAuUtilities.getSpecializationStringResource(context,
					"emxDataSpecialization.ErrMsg.SetReadOnlyPackage", getName(context));
			throw new OntoException(message);
		}
	}

	/********************************************************************************************************
	 *
	 * Update package from Admin.
	 *******************************************************************************************************/
	public boolean updateFromAdmin(Context context, boolean force) throws Exception
	{
		// Force is used to force the updatefromAdmin without checking the last
		// modified.

		mIsUpdatingFromAdmin = true;

		String strTab = "";
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
			{
				strTab = strTab + "\t";
			}
			_packageTracer.trace(1, strTab + "+DAuPackage.updateFromAdmin");
		}

		boolean sth = false;

		// An empty package is skipped entirely and returns false.
		if (!isEmpty(context))
		{
			String time = null;
			// Forcing uses the current time, so the update always runs and that time is stored.
			if (force)
			{
				time = DAuManager.getCurrentLastModified();
			}
			else
			{
				time = mustBeUpdated(context);
			}

			// Null from mustBeUpdated means the package is already in sync, so nothing is touched.
			if (time != null)
			{
				int transactionType = 0;
				boolean bActive = false;
				boolean bRestartAfterAbort = false;
				bActive = ContextUtil.isTransactionActive(context);
				transactionType = context.getTransactionType();

				// With transaction type 1, the caller's transaction is aborted and a fresh one is
				// started for the update. It is committed below and a new one is opened for the
				// caller.
				if (bActive && transactionType == 1)
				{
					context.abort();
					ContextUtil.startTransaction(context, true);
					bRestartAfterAbort = true;
				}
				else
				{
					// Any other active type except 3 goes on in the caller's own transaction.
					if (!bActive || transactionType == 3)
					{
						System.out.println("updateFromAdmin of package \"" + mName + "\" : Transaction Type  = "
								+ transactionType + " is inactive or aborting.");
						if (_bTrace)
						{
							_packageTracer.trace(1, strTab + "<DAuPackage.updateFromAdmin");
							DAuCustoDictionary.nDepthPack--;
						}
						throw new Exception("updateFromAdmin of package \"" + mName + "\" : Transaction Type  = "
								+ transactionType + " is inactive or aborting.");
					}
				}

				String packageName = getName();
				// We always work with the reference Package for ontology synchronisation
				IPLMDictionaryPublicPackageItf packageFromAdmin = mDico.getPackage(context, packageName, true);

				if (packageFromAdmin != null)
				{
					// check the description and if modified flag sth
					String description = getDescription(context);
					String adminDescription = getDescriptionFromAdmin(context);
					// A null admin description would throw here.
					if (adminDescription.equals(description) == false)
					{
						setDescription(context, adminDescription);
						sth = true;
					}

					// Synchronize every Class
					boolean sthModified = updatefromAdminTypes(context, packageFromAdmin, force);
					// sth only ever goes from false to true, so a later step that changes nothing
					// keeps an earlier true.
					if (sthModified)
					{
						sth = sthModified;
					}

					sthModified = updatefromAdminInstances(context, packageFromAdmin, force);
					if (sthModified)
					{
						sth = sthModified;
					}

					sthModified = updatefromAdminExtensions(context, packageFromAdmin, force);
					if (sthModified)
					{
						sth = sthModified;
					}

					int usage = getUsage(context);
					// Uniqueness keys are only synchronised for usage values 8 and 4.
					if (usage == 8 || usage == 4)
					{
						sthModified = updatefromAdminUniquenessKeys(context, packageFromAdmin, force);
						if (sthModified)
						{
							sth = sthModified;
						}
					}

				}

				// set the last modified time
				if (_ontologyTracer.isTracing(4))
				{
					_ontologyTracer.trace(4, strTab + "|Set the Dynamic Property \"LAST_MODIFIED\" : LAST_MODIFIED");
				}

				// Written even when the dictionary returned no package, so the next mustBeUpdated
				// sees this time as current.
				setLastModified(context, time);

				if (bActive && bRestartAfterAbort)
				{
					ContextUtil.commitTransaction(context);
					context.start(false);
				}
				else
				{
					if (bActive && bRestartAfterAbort)
					{
						try
						{
							context.start(false);
						}
						catch (Exception e)
						{
						}
					}
				}
			}
		}

		if (_bTrace)
		{
			_packageTracer.trace(1, strTab + "<DAuPackage.updateFromAdmin");
			DAuCustoDictionary.nDepthPack--;
		}

		mIsUpdatingFromAdmin = false;

		return sth; // created, delete, update ...
	}

	/********************************************************************************************************
	 * Verify if synchronization is needed. Comparison goes with last modified
	 * package and Server attribute.
	 *******************************************************************************************************/
	public String mustBeUpdated(Context context) throws Exception
	{
		String strTab = "";
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
			{
				strTab = strTab + "\t";
			}
			_packageTracer.trace(1, strTab + "+DAuPackage.mustBeUpdated");
		}

		// Without a server last modified in DS Modeler, the update is forced.
		String time = null;
		String serverLastModifiedAttribute = DAuManager.getServerLastModified(context, "package", getName());
		// With no server attribute, only a DS modeler forces an update; otherwise null is returned
		// and nothing is synchronised.
		if ((serverLastModifiedAttribute == null || serverLastModifiedAttribute.isEmpty()) && isDSModeler(context))
		{
			time = DAuManager.getCurrentLastModified();
		}
		else
		{
			if (serverLastModifiedAttribute != null && !serverLastModifiedAttribute.isEmpty())
			{
				if (_packageTracer.isTracing(2))
				{
					_packageTracer.trace(2, strTab + "|Package " + mName + " : Get the last modified");
				}
				// Get the Custo Static last modified package
				String lastModified = getLastModified(context);
				// A server time with no local time is treated as an error, not as a reason to
				// update.
				if (lastModified == null || lastModified.isEmpty())
				{
					if (_bTrace)
					{
						_packageTracer.trace(1, strTab + "<DAuPackage.mustBeUpdated");
						DAuCustoDictionary.nDepthPack--;
					}
					throw new Exception("DAuPackage.mustBeUpdated: Last modified time must be set.");
				}
				// Any difference triggers an update, not only a newer server time. For example,
				// local "A" and server "B" return "B"; once updateFromAdmin stores "B", the next
				// call returns null.
				if (!lastModified.equals(serverLastModifiedAttribute))
				{
					time = serverLastModifiedAttribute;
				}
			}
		}
		if (_bTrace)
		{
			_packageTracer.trace(1, strTab + "<DAuPackage.mustBeUpdated");
			DAuCustoDictionary.nDepthPack--;
		}
		return time;
	}

	/********************************************************************************************************
	 * Create or update the types from the admin classes.
	 *******************************************************************************************************/
	boolean updatefromAdminTypes(Context context, IPLMDictionaryPublicPackageItf packageFromAdmin, boolean force)
			throws Exception
	{
		String strTab = "";
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
			{
				strTab = strTab + "\t";
			}
			_packageTracer.trace(1, strTab + "+DAuPackage.updatefromAdminTypes");
		}

		// Returns true if a type has been modified or created
		boolean sthModi = false;

		// Work on a copy so that matched types can be removed
		ArrayList<IDAuType> customoTypes = new ArrayList<IDAuType>();
		// Types left in the copy after the loop have no admin class; they are not deleted here.
		customoTypes.addAll(getTypes(context));

		boolean isIRPCCusto = isIRPCCusto(context);

		// Update each admin Class
		ArrayList<IPLMDictionaryPublicClassItf> serverClasses = new ArrayList<IPLMDictionaryPublicClassItf>();
		serverClasses.addAll(packageFromAdmin.getClasses(context));

		String serverAdminName = "";
		String originalServerAdminName = "";
		IDAuType type = null;
		for (IPLMDictionaryPublicClassItf serverClass : serverClasses)
		{
			originalServerAdminName = serverClass.getName();
			serverAdminName = originalServerAdminName;

			// The "VPLMtyp/" prefix is removed before the package prefix, and the stripped name is
			// what gets matched against the type names.
			if (isIRPCCusto)
				serverAdminName = DAuManager.removePrefix("VPLMtyp/", serverAdminName);
			if (mUsePrefix)
				serverAdminName = DAuManager.removePrefix(mPrefix, serverAdminName);

			// get the corresponding type in the customo
			type = null;
			int typeIndex = 0;
			for (typeIndex = 0; typeIndex < customoTypes.size(); typeIndex++)
			{
				type = customoTypes.get(typeIndex);
				String typeName = type.getName(context);
				// Exact, case-sensitive match; the first matching type wins.
				if (typeName.compareTo(serverAdminName) == 0)
				{
					break;
				}
				else
				{
					type = null;
				}
			}
			if (type == null)
			{
				// If no types : create a new one with create parameters
				createDSType(context, serverClass);
				sthModi = true;
			}
			else
			{
				// compare to update
				boolean sthModified = ((DAuType) type).updateFromAdmin(context, serverClass, force);
				if (sthModified)
				{
					sthModi = true;
				}
				// Matched types are removed from the copy, so if two admin classes reduce to the
				// same name, the second one finds no type and a new type is created.
				customoTypes.remove(typeIndex);
			}
		}

		if (_bTrace)
		{
			_packageTracer.trace(1, strTab + "<DAuPackage.updatefromAdminTypes");
			DAuCustoDictionary.nDepthPack--;
		}

		return sthModi;
	}


	/**
	 * Computed once when the class loads, so a tracer switched on later does not turn on the entry
	 * and exit traces. Each traced method raises the shared DAuCustoDictionary.nDepthPack on entry
	 * and must lower it on every exit path, or later trace lines keep a deeper indent.
	 */
	
	

	/**
	 * Aligns this package's DA instances with the admin relation classes, matching by name.
	 * Matches are updated and admin relations with no match are created. DA instances with no
	 * admin counterpart are left as they are. Returns true if anything was created or reported
	 * changed.
	 */
	@SuppressWarnings({ "unchecked" })
	boolean updatefromAdminInstances(Context context, IPLMDictionaryPublicPackageItf admindicopackage_, boolean isIRPCembedded_)
	throws Exception {
		String strTab = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int n = 0; n < DAuCustoDictionary.nDepthPack; n++)
				strTab += "	";
			_packageTracer.trace(1, strTab + "+DAuPackage.updatefromAdminInstances");
		}
		boolean bUpdated_ = false;
		IDAuType admindicotype_ = null ;
		IPLMDictionaryPublicRelationClassItf admindicorelationitf_ = null ;
		String szDAAdminName_ = "" ;
		String szRelAdminName_ = "" ;

		// get relations from Admin
		ArrayList<IPLMDictionaryPublicRelationClassItf> rels_ = new ArrayList<IPLMDictionaryPublicRelationClassItf>();
		rels_.addAll(admindicopackage_.getRelationClasses(context));
		// get instances from DA
		ArrayList<IDAuType> insts_ = new ArrayList<IDAuType>();
		insts_.addAll(getInstances(context));
		// check if small custo
		boolean bIsIRPCcuto_ = isIRPCCusto(context);

		Iterator<IPLMDictionaryPublicRelationClassItf> it_ = rels_.iterator();
		// (1) Loop on Admin side : try to find an INSTANCE in DA
		while (it_.hasNext()) {
			admindicorelationitf_ = it_.next();
			admindicotype_ = null ;
			boolean bIsPLMInstance_ = admindicorelationitf_.isKindOf(context, "PLMInstance");
			// Only extensible relations are handled, unless in DS modeler or for PLM instances
			if (!admindicorelationitf_.isExtensible(context) && !isDSModeler(context) && !bIsPLMInstance_)
				continue;
			// (2) search the INSTANCE in DA
			szRelAdminName_ = admindicorelationitf_.getName();
			// Be carefull: Name can be with or without PREFIX!
			if (bIsIRPCcuto_)
				// special parsing to avoid not RPC prefix like VPLM
				szRelAdminName_ = DAuManager.removePrefix("VPLMrel/", szRelAdminName_);
			// The admin name is cut down to the bare DA name in up to two steps, in this order.
			// The "VPLMrel/" removal applies only to IRPC customizations, and mPrefix only when
			// mUsePrefix is set. Matching is an exact, case-sensitive compareTo.
			if(mUsePrefix) szRelAdminName_ = DAuManager.removePrefix(mPrefix,szRelAdminName_);

			// Search the same INSTANCE name in the DA side
			for (int nInst=0; nInst<insts_.size(); nInst++) {
				IDAuType inst_ = insts_.get(nInst);
				szDAAdminName_ = inst_.getName(context);
				if (szDAAdminName_.compareTo(szRelAdminName_) == 0) {
					// (3) if found try to update it from admin
					admindicotype_ = inst_;
					// The matched DA instance is taken out of the candidates, so each one pairs
					// with at most one admin relation. A second admin relation with the same
					// stripped name finds no match and creates a new instance. Removing by index
					// is followed at once by break, so the loop index is not reused.
					insts_.remove(nInst);
					break;
				}
			}
			if (admindicotype_ != null) {
				// (3.1) REGUL: check and update data
				if (((DAuType) admindicotype_).updateFromAdmin(context, admindicorelationitf_, isIRPCembedded_))
					bUpdated_ = true;
			} else {
				// A creation always counts as an update, whatever the created object holds.
				admindicotype_ = createDSInstance(context, admindicorelationitf_, bIsPLMInstance_);
				bUpdated_ = true;
			}
		}
		if (_bTrace) {
			_packageTracer.trace(1, strTab + "<DAuPackage.updatefromAdminInstances");
			DAuCustoDictionary.nDepthPack--;
		}
		return bUpdated_;
	}


	/**
	 * Same name matching as for instances, over interfaces, with the "VPLMitf/" prefix removed for
	 * IRPC customizations. DA extensions with no admin interface are kept.
	 */
	@SuppressWarnings({ "unchecked" })
	boolean updatefromAdminExtensions(Context context, IPLMDictionaryPublicPackageItf admindicopackage_, boolean isIRPCembedded_)
	throws Exception {
		String strTab = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int n = 0; n < DAuCustoDictionary.nDepthPack; n++)
				strTab += "	";
			_packageTracer.trace(1, strTab + "+DAuPackage.updatefromAdminExtensions");
		}
		boolean bUpdated_ = false;
		IDAuExtension admindicointerface_ = null ;
		IPLMDictionaryPublicInterfaceItf admindicointerfaceitf_ = null ;
		String szDAAdminName_ = "" ;
		String szItfAdminName_ = "" ;

		// get extensions from Admin
		ArrayList<IPLMDictionaryPublicInterfaceItf> itfs_ = new ArrayList<IPLMDictionaryPublicInterfaceItf>();
		itfs_.addAll(admindicopackage_.getInterfaces(context));
		// get extensions from DA
		ArrayList<IDAuExtension> exts_ = new ArrayList<IDAuExtension>();
		exts_.addAll(getExtensions(context));
		// check if small custo
		boolean bIsIRPCcuto_ = isIRPCCusto(context);

		Iterator<IPLMDictionaryPublicInterfaceItf> it_ = itfs_.iterator();
		// (1) Loop on Admin side : try to find an EXTENSION in DA
		while (it_.hasNext()) {
			admindicointerfaceitf_ = it_.next();
			admindicointerface_ = null ;
			// (2) search the EXTENSION in DA
			szItfAdminName_ = admindicointerfaceitf_.getName();
			// Be carefull: Name can be with or without PREFIX!
			if (bIsIRPCcuto_)
				// special parsing to avoid not RPC prefix like VPLM
				szItfAdminName_ = DAuManager.removePrefix("VPLMitf/", szItfAdminName_);
			if(mUsePrefix) szItfAdminName_ = DAuManager.removePrefix(mPrefix,szItfAdminName_);

			// Search the same EXTENSION name in the DA side
			for (int nItf=0; nItf<exts_.size(); nItf++) {
				IDAuExtension ext_ = exts_.get(nItf);
				szDAAdminName_ = ext_.getName(context);
				if (szDAAdminName_.compareTo(szItfAdminName_) == 0) {
					// (3) if found try to update it from admin
					admindicointerface_ = ext_;
					exts_.remove(nItf);
					break;
				}
			}
			if (admindicointerface_ != null) {
				// (3.1) REGUL: check and update data
				if (((DAuExtension) admindicointerface_).updateFromAdmin(context, admindicointerfaceitf_, isIRPCembedded_))
					bUpdated_ = true;
			} else {
				admindicointerface_ = createDSExtension(context, admindicointerfaceitf_);
				bUpdated_ = true;
			}
		}
		if (_bTrace) {
			_packageTracer.trace(1, strTab + "<DAuPackage.updatefromAdminExtensions");
			DAuCustoDictionary.nDepthPack--;
		}
		return bUpdated_;
	}

	
	/**
	 * Same name matching as for instances, over uniqueness keys, with the "VPLMuk/" prefix removed
	 * for IRPC customizations.
	 */
	@SuppressWarnings({ "unchecked" })
	boolean updatefromAdminUniquenessKeys(Context context, IPLMDictionaryPublicPackageItf admindicopackage_, boolean isIRPCembedded_)
	throws Exception {
		String strTab = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int n = 0; n < DAuCustoDictionary.nDepthPack; n++)
				strTab += "	";
			_packageTracer.trace(1, strTab + "+DAuPackage.updatefromAdminUniquenessKeys");
		}
		boolean bUpdated_ = false;
		IDAuUniquenessKey admindicouniquekey_ = null;
		IPLMDictionaryPublicUniqueKeyItf admindicouniqueitf_ = null;
		String szDAAdminName_ = "";
		String szUkAdminName_ = "";
		// get uniquenessConstraints from Admin
		ArrayList<IPLMDictionaryPublicUniqueKeyItf> uks_ = new ArrayList<IPLMDictionaryPublicUniqueKeyItf>();
		uks_.addAll(admindicopackage_.getUniqueKeys(context));
		// get uniquenessConstraints from DA
		ArrayList<IDAuUniquenessKey> auUks_ = new ArrayList<IDAuUniquenessKey>();
		auUks_.addAll(getUniquenessKeys(context));
		// check if small custo
		boolean bIsIRPCcuto_ = isIRPCCusto(context);

		Iterator<IPLMDictionaryPublicUniqueKeyItf> it_ = uks_.iterator();
		// (1) Loop on Admin side : try to find an UNIQUENESSCONSTRAINT in DA
		while (it_.hasNext()) {
			admindicouniqueitf_ = it_.next();
			admindicouniquekey_ = null;
			// (2) search the UNIQUENESSCONSTRAINT in DA
			szUkAdminName_ = admindicouniqueitf_.getName();
			// Be carefull: Name can be with or without PREFIX!
			if (bIsIRPCcuto_)
				// special parsing to avoid not RPC prefix like VPLM
				szUkAdminName_ = DAuManager.removePrefix("VPLMuk/", szUkAdminName_);
			if(mUsePrefix) szUkAdminName_ = DAuManager.removePrefix(mPrefix,szUkAdminName_);

			// Search the same UNIQUENESSCONSTRAINT name in the DA side
			Iterator<IDAuUniquenessKey> itUks_ = auUks_.iterator();
			// Unlike instances and extensions, a matched key stays in auUks_. Several admin keys
			// whose stripped names are equal all match and update the same DA key.
			while (itUks_.hasNext()) {
				IDAuUniquenessKey auUk_ = itUks_.next();
				szDAAdminName_ = auUk_.getName(context);
				if (szDAAdminName_.compareTo(szUkAdminName_) == 0) {
					// (3) if found try to update it from admin
					admindicouniquekey_ = auUk_;
					break;
				}
			}
			if (admindicouniquekey_ != null) {
				// (3.1) REGUL: check and update data
				if (((DAuUniquenessKey) admindicouniquekey_).updateFromAdmin(context, admindicouniqueitf_, isIRPCembedded_))
					bUpdated_ = true;
			} else {
				admindicouniquekey_ = createDSUniquenessKey(context, admindicouniqueitf_);
				bUpdated_ = true;
			}
		}
		if (_bTrace) {
			_packageTracer.trace(1, strTab + "<DAuPackage.updatefromAdminUniquenessKeys");
			DAuCustoDictionary.nDepthPack--;
		}
		return bUpdated_;
	}
	      
	public void validate(Context context) throws OntoException {
		String strTab = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int n = 0; n < DAuCustoDictionary.nDepthPack; n++)
				strTab += "	";
			_packageTracer.trace(1, strTab + "+DAuPackage.validate");
		}
		// The checks run in order and the first failure stops the rest.
		try {
			// Check package parent
			validatePackageParent(context);
			// Check if there is sub object with the same name and
			// and already used prefix
			validateNamesWithPrefix(context);
			// Check if the internal name of the package doesn't end with an XSD extension
			validateConformityToXSD(context);
		} catch (Exception ee) {
			if (bTraceException)
				ee.printStackTrace();
			if (_bTrace) {
				_packageTracer.trace(1, strTab + "<DAuPackage.validate");
				DAuCustoDictionary.nDepthPack--;
			}
			// Any failure reaches callers as an OntoException. The depth counter is lowered first
			// so traces stay balanced.
			throw new OntoException(ee);
		}
		if (_bTrace) {
			_packageTracer.trace(1, strTab + "<DAuPackage.validate");
			DAuCustoDictionary.nDepthPack--;
		}
	}

    public void setUseNames(ArrayList<String> useNames_){
		String strTab = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int n = 0; n < DAuCustoDictionary.nDepthPack; n++)
				strTab += "	";
			_packageTracer.trace(1, strTab + "+DAuPackage.setUseNames");
		}

    	// A non-empty list replaces the current names
    	if(useNames_!=null && useNames_.size()>0){
    		mUseNames.clear();
    		mUseNames.addAll(useNames_);
    	}
		if (_bTrace) {
			_packageTracer.trace(1, strTab + "<DAuPackage.setUseNames");
			DAuCustoDictionary.nDepthPack--;
		}
    }
    
    public ArrayList<String> getUseNames(Context context)
    {
		String strTab = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int n = 0; n < DAuCustoDictionary.nDepthPack; n++)
				strTab += "	";
			_packageTracer.trace(1, strTab + "+DAuPackage.getUseNames");
		}
    	// if current mUseNames is empty try to collect them from the current dictionary
    	if(mUseNames.size()==0){
			try {
	    		IPLMDictionaryPublicPackageItf packageItf_ = mDico.getPackage(context, mName, true);
	    		if(packageItf_!=null){
		    		mUseNames.addAll(packageItf_.getPrerequisites(context));
	    		}
			} catch (Exception ee) {
				if (bTraceException)
					ee.printStackTrace();
			}
    	}
		if (_bTrace) {
			_packageTracer.trace(1, strTab + "<DAuPackage.getUseNames");
			DAuCustoDictionary.nDepthPack--;
		}
    	// Returns the internal list itself, so changes made by the caller change this package.
    	return mUseNames;
    }

    public int getUsage(Context context){
    	return mUsage;
    }

    public boolean getUsePrefix(){
    	return mUsePrefix;
    }
    
    
    
	/**
	 * Creates the DS types corresponding to the input ontology concepts.
	 */
	private ArrayList<IDAuType> createDSType(Context context,
			ArrayList<IOntoNamedConcept> concepts,
			ArrayList<IPLMDictionaryPublicClassItf> itfs)
			throws OntoException, OntoImpossibleCreationException, Exception {
		String strTab = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int n = 0; n < DAuCustoDictionary.nDepthPack; n++)
				strTab += "	";
			_packageTracer.trace(1, strTab + "+DAuPackage.createDSType(ArrayList)");
		}
		// Initialize the output
		ArrayList<IDAuType> oReturn = new ArrayList<IDAuType>();
		IDAuType auType = null;

		if (concepts != null) {
			// When admin classes are given, they must pair one to one with the concepts by index.
			// When they are null, every concept is created with a null class and so gets no admin
			// properties.
			if (itfs != null && concepts.size() != itfs.size()) {
				if (_bTrace) {
					_packageTracer.trace(1, strTab + "<DAuPackage.createDSType(ArrayList)");
					DAuCustoDictionary.nDepthPack--;
				}
				throw new OntoImpossibleCreationException("Invalid clases for DS types.");
			}

			IPLMDictionaryPublicClassItf itf = null;
			DAuData data = new DAuData();
			data.DATA_VALUE = 1;
			if (_packageTracer.isTracing(3))
				_packageTracer.trace(3, strTab + "|Create all DS Types from the ontology concept list");
			for (int n = 0; n < concepts.size(); n++) {
				IOntoNamedConcept concept = (IOntoNamedConcept) concepts
						.get(n);
				if (itfs != null) {
					itf = (IPLMDictionaryPublicClassItf) itfs.get(n);
				} 
				// Passing false lets the admin properties be copied whenever a class is paired.
				auType = createDSType(context, concept, itf, false);

				// Null results are dropped, so the returned list can be shorter than concepts and
				// indexes no longer line up.
				if (auType != null) {
					((DAuType) auType).setPackage(context, this);
					oReturn.add(auType);
				}
			}
		}

		if (_bTrace) {
			_packageTracer.trace(1, strTab + "<DAuPackage.createDSType(ArrayList)");
			DAuCustoDictionary.nDepthPack--;
		}
		return oReturn;
	}
	
	
	@SuppressWarnings("unchecked")
	private ArrayList<IDAuType> createDSInstance(Context context,
			ArrayList<IOntoNamedConcept> oInstanceConcepts,
			ArrayList<IPLMDictionaryPublicRelationClassItf> oRelationItfs)
	throws OntoException, OntoImpossibleCreationException, Exception {
		
		String strTab = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int n = 0; n < DAuCustoDictionary.nDepthPack; n++)
				strTab += "	";
			_packageTracer.trace(1, strTab + "+DAuPackage.createDSIsntance(ArrayList)");
		}
		// Initialize the output
		ArrayList<IDAuType> oReturn = new ArrayList<IDAuType>();
		IDAuType auType = null;

		if (oInstanceConcepts != null) {
			if (oRelationItfs != null && oInstanceConcepts.size() != oRelationItfs.size()) {
				if (_bTrace) {
					_packageTracer.trace(1, strTab + "<DAuPackage.createDSIsntance(ArrayList)");
					DAuCustoDictionary.nDepthPack--;
				}
				throw new OntoImpossibleCreationException("Invalid relations for DS instances.");
			}

			IPLMDictionaryPublicRelationClassItf relationClassItf = null;
			DAuData data = new DAuData();
			data.DATA_VALUE = 1;
			for (int n = 0; n < oInstanceConcepts.size(); n++) {
				IOntoNamedConcept concept = (IOntoNamedConcept) oInstanceConcepts
						.get(n);
				
				if (oRelationItfs != null) {
					relationClassItf = (IPLMDictionaryPublicRelationClassItf) oRelationItfs.get(n);
				}
				auType = createDSInstance(context, concept, relationClassItf, false);
				if (auType != null) {
					if (_packageTracer.isTracing(3))
						_packageTracer.trace(3, strTab + "|Add DAuType : " + mName);
					((DAuType) auType).setPackage(context, this);
					oReturn.add(auType);
				}
			}
		}

		if (_bTrace) {
			_packageTracer.trace(1, strTab + "<DAuPackage.createDSIsntance(ArrayList)");
			DAuCustoDictionary.nDepthPack--;
		}
		return oReturn;
	}


	private IDAuType createDSType(Context context, IOntoNamedConcept ontoConcept_, IPLMDictionaryPublicClassItf classItf_, boolean andUpdate_) throws OntoException, OntoImpossibleCreationException, Exception {
		String strTab = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int n = 0; n < DAuCustoDictionary.nDepthPack; n++)
				strTab += "	";
			_packageTracer.trace(1, strTab + "+DAuPackage.createDSType");
		}
		IDAuType auType = null ;
		String strDescription_ ="";

		if (ontoConcept_ != null) {
			// create the Type
			boolean bIsRoot_ = true;
			if (!ontoConcept_.isRootNamedConcept(context)) {
				bIsRoot_ = false;
			}


			// Create the DS type with the concept name
			auType = DAuType.createDAuType(context, mManager, ontoConcept_.getConceptName(context), ontoConcept_, bIsRoot_);
			if (_packageTracer.isTracing(3))
				_packageTracer.trace(3, strTab + "|Set CheckDsObject to false");
			((DAuType) auType).setCheckDsObject(false);

			String szName = ((DAuType) auType).getName();
			// Admin properties are read only when an admin class is given and andUpdate_ is false.
			// They are looked up by the DS type name, not through classItf_.
			if ((classItf_ != null) && !andUpdate_) {
				// update from admin
				// UUID, instance names, icon, description, deprecated
				String admindicotypeuuid_ = DAuManager.getAdminProperty(context, "type", szName, "UUID");
				if ((admindicotypeuuid_ != null) && !admindicotypeuuid_.isEmpty()){
					try{
						// Update the concept UUID
						if (_ontologyTracer.isTracing(3))
							_ontologyTracer.trace(2, strTab + "|Update the Concept UUID using the DS Type");
						// The interface name is set only if setUUID succeeds, since both are in
						// the same try. Any failure here is swallowed and the remaining properties
						// are still copied.
						ontoConcept_.setUUID(context, admindicotypeuuid_);
						// Update the interface name with the DS type name
						if (_ontologyTracer.isTracing(3))
							_ontologyTracer.trace(2, strTab + "|Update the interface name using the DS Type name");
						ontoConcept_.setEquivalentInterfaceName(context, szName);
					}
					catch(Exception e){
						// manage exception
						if (bTraceException){
						}
					}
				}
				String szAdminCIN_ = DAuManager.getAdminProperty(context, "type", szName, "CreateInstName");
				if (szAdminCIN_ != null && !szAdminCIN_.isEmpty()){
					// Strip the prefix from each ';'-separated instance name
                    String[] tokens_ = szAdminCIN_.split(";");
                    String strTmp_ = "";
                    for (int nToken = 0; nToken < tokens_.length; nToken++) {
                    	String szAdminCIN_Prefixless = tokens_[nToken].trim();
                    	szAdminCIN_Prefixless = DAuManager.removePrefix(mPrefix,szAdminCIN_Prefixless);
                    	strTmp_ += szAdminCIN_Prefixless+";";
                    }
                    // Drops the trailing ';' added after the last token. For example, " x; y "
                    // becomes "x;y" before prefix removal. A value made only of ';' characters
                    // splits into no tokens, leaving strTmp_ empty, and this substring then
                    // throws.
                    strTmp_ = strTmp_.substring(0, strTmp_.length()-1);
					((DAuType) auType).setInstanceName(context, strTmp_, false);
				}
				String icon_ = DAuManager.getAdminProperty(context, "type", szName, DAuManager.iconNamePropertyName());
				// An empty icon property leaves the current icon in place.
				if (icon_ != null && !icon_.isEmpty()){
					((DAuType) auType).setIconName(context, icon_, false);
				}
				strDescription_ = ((DAuType) auType).getDescriptionFromAdmin(context);
				if (strDescription_ != null && !strDescription_.isEmpty()){
					ontoConcept_.setDescription(context, strDescription_);
				}
				// Update Deprecated
				String szAdminDeprecated_ = DAuManager.getAdminProperty(context, "type", szName, DAuManager.DeprecatedPropertyName());
				// Any non-empty value marks the type deprecated, whatever its content.
				if (szAdminDeprecated_ != null && !szAdminDeprecated_.isEmpty()){
					((DAuType) auType).setDeprecated(context, true, false);
				}

				// Publish the type when no comparator status is set yet
				if (getUsage(context) != 2) {
                    String dynamicPropertyName = "COMPARATOR_STATUS";

                    String dpValSrc_ = ontoConcept_.getDynamicPropertyManager(context).getDynamicPropertyValue(context, dynamicPropertyName);
                    if ((dpValSrc_ == null) || dpValSrc_.isEmpty()){
                    	((DAuType) auType).setPublishStatus(context, "Yes", true);
                    }
				}
				
			}
		}

		if (_bTrace) {
			_packageTracer.trace(1, strTab + "<DAuPackage.createDSType");
			DAuCustoDictionary.nDepthPack--;
		}
		return auType;
	}

	
	private ArrayList<IDAuExtension> createDSExtension(Context context, ArrayList<IOntoNamedConcept> oInterfaceConcepts,
			ArrayList<IPLMDictionaryPublicInterfaceItf> oInterfaceItfs)
	throws OntoException, OntoImpossibleCreationException, Exception {
		String strTab = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int n = 0; n < DAuCustoDictionary.nDepthPack; n++)
				strTab += "	";
			_packageTracer.trace(1, strTab + "+DAuPackage.createDSExtension(ArrayList)");
		}
		
		// Initialize the output
		ArrayList<IDAuExtension> oReturn = new ArrayList<IDAuExtension>();
		IDAuExtension auExtension = null;

		if (oInterfaceConcepts != null) {
			// check both lists have the same size
			if (oInterfaceItfs != null && oInterfaceConcepts.size() != oInterfaceItfs.size()) {
				if (_bTrace) {
					_packageTracer.trace(1, strTab + "<DAuPackage.createDSExtension(ArrayList)");
					DAuCustoDictionary.nDepthPack--;
				}
				throw new OntoException("Invalid Interfaces for DS extensions.");
			}

			IPLMDictionaryPublicInterfaceItf interfaceItf = null;
			DAuData data = new DAuData();
			data.DATA_VALUE = 2;
			for (int n = 0; n < oInterfaceConcepts.size(); n++) {
				IOntoNamedConcept concept = (IOntoNamedConcept) oInterfaceConcepts.get(n);
				if (oInterfaceItfs != null) {
					interfaceItf = (IPLMDictionaryPublicInterfaceItf) oInterfaceItfs.get(n);
				}
				auExtension = createDSExtension(context, concept, interfaceItf, false);
				
				if (auExtension != null) {
					((DAuExtension) auExtension).setPackage(context, this);
					oReturn.add(auExtension);
				}
			}
		}
		if (_bTrace) {
			_packageTracer.trace(1, strTab + "<DAuPackage.createDSExtension(ArrayList)");
			DAuCustoDictionary.nDepthPack--;
		}
		return oReturn;
	}

	
	public IDAuType createDSInstance(Context context, IOntoNamedConcept oInstanceConcept_,
			IPLMDictionaryPublicRelationClassItf oRelationItf_, boolean enableUpdate_)
				throws OntoException, OntoImpossibleCreationException, Exception {
		String strTab = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int n = 0; n < DAuCustoDictionary.nDepthPack; n++)
				strTab += "	";
			_packageTracer.trace(1, strTab + "+DAuPackage.createDSIsntance");
		}
		
		// Variables declaration
		IDAuType auType = null;
		String strDescription_ = "";
		
		if (oInstanceConcept_ != null) {
			// create the Type
			boolean bIsRoot_ = true;
			if (!oInstanceConcept_.isRootNamedConcept(context)) {
				bIsRoot_ = false;
			}
			if (_packageTracer.isTracing(3))
				_packageTracer.trace(3, strTab + "|Create DAuType : " + oInstanceConcept_.getConceptName(context));

			// Create the DS type with the concept name
			auType = DAuType.createDAuType(context, mManager, oInstanceConcept_.getConceptName(context), oInstanceConcept_, bIsRoot_);
			if (_packageTracer.isTracing(3))
				_packageTracer.trace(3, strTab + "|Update the DAuype CheckDSObject value to false");
			((DAuType) auType).setCheckDsObject(false);

			String szName = ((DAuType) auType).getName();
				// Same admin copy as for types, looked up under "relation" instead of "type".
				// Relations get no instance name or icon.
				if ((oRelationItf_ != null) && !enableUpdate_) {
					// update from admin
					// UUID, description, deprecated
					String admindicotypeuuid_ = DAuManager.getAdminProperty(context, "relation", szName, "UUID");
					if ((admindicotypeuuid_ != null) && !admindicotypeuuid_.isEmpty()){
						try{
							// Update the concept UUID
							if (_packageTracer.isTracing(3))
								_packageTracer.trace(3, strTab + "|Update the Concept UUID value using DAuType UUID Value");
							oInstanceConcept_.setUUID(context, admindicotypeuuid_);
							// Update the interface name with the DS type name
							oInstanceConcept_.setEquivalentInterfaceName(context, szName);
						}
						catch(Exception e){
							// manage exception
							if (bTraceException){
							}
						}
					}

					strDescription_ = ((DAuType) auType).getDescriptionFromAdmin(context);
					if (strDescription_ != null && !strDescription_.isEmpty()){
						oInstanceConcept_.setDescription(context, strDescription_);
					}
	
					// Update Deprecated
					String szAdminDeprecated_ = DAuManager.getAdminProperty(context, "relation", szName,DAuManager.DeprecatedPropertyName());
					if (szAdminDeprecated_ != null && !szAdminDeprecated_.isEmpty()){
						((DAuType) auType).setDeprecated(context, true, false);
					}
					
					// Publish the instance when no comparator status is set yet
					if (getUsage(context) != 2) {
	                    String dynamicPropertyName = "COMPARATOR_STATUS";

	                    String dpValSrc_ = oInstanceConcept_.getDynamicPropertyManager(context).getDynamicPropertyValue(context, dynamicPropertyName);
	                    if ((dpValSrc_ == null) || dpValSrc_.isEmpty()){
	                    	((DAuType) auType).setPublishStatus(context, "Yes", true);
	                    }
					}
					
				}
		}
		if (_bTrace) {
			_packageTracer.trace(1, strTab + "<DAuPackage.createDSIsntance");
			DAuCustoDictionary.nDepthPack--;
		}
		return auType;
	}

/**
 * Dictionary package that turns dictionary interfaces and classes into DS extensions, types and
 * instances. Types from other packages are created through their own DAuPackage.
 */
    /**
     * Read per instance from the environment value. Any case of "YES" (for example "yes" or "Yes")
     * turns off instance and relation scope creation in getExtendedTypesAndInstances.
     */
    /**
     * Computed once when the class loads. A trace level changed later does not switch tracing on
     * or off here.
     */


// ==========================================================================================================================================================================================================================================
//
// Creation DS Extension
// 
// ==========================================================================================================================================================================================================================================

    private IDAuExtension createDSExtension(Context context, IOntoNamedConcept conceptExtension, IPLMDictionaryPublicInterfaceItf dictItf, boolean bExisting) throws OntoException, OntoImpossibleCreationException, Exception 
    {
        String sTrace = "";
        // When tracing, the shared nDepthPack counter goes up on entry and must come down once on
        // every way out, so that the tab indent of later trace lines stays right. Each throw in
        // these methods decrements it first for the same reason.
        if(_bTrace)
        {
        	DAuCustoDictionary.nDepthPack ++;
            // The indent is one tab per nesting level. At depth 3, the trace line starts with
            // three tabs.
            for(int k = 0; k < DAuCustoDictionary.nDepthPack; k++)
                sTrace += "\t";
            _packageTracer.trace(1, sTrace + "+DAuPackage.createDSExension");
        }

        IDAuExtension dsExtension = null;
        if(conceptExtension != null)
        {
            boolean bIsRoot = true;
            if(!conceptExtension.isRootNamedConcept(context))
                bIsRoot = false;
            String conceptName = conceptExtension.getConceptName(context);
            
            dsExtension = DAuExtension.createDAuExtension(context, mManager, conceptName, conceptExtension, bIsRoot);
            ((DAuExtension) dsExtension).setCheckDsObject(false);
            
            String sName = ((DAuExtension) dsExtension).getName();
            
            // Only a newly created extension backed by a dictionary interface gets its UUID,
            // scope, association, icon, description, deprecation and publish status set. An
            // existing one is returned as built.
            if (dictItf != null && !bExisting)
            {
                // The UUID is read from the admin interface of the same name, so the concept keeps
                // the identity already stored there.
                String sUuid = DAuManager.getAdminProperty(context, "interface", sName, "UUID");
                if (sUuid != null && !sUuid.isEmpty())
                {
                    try
                    {
                        conceptExtension.setUUID(context, sUuid);
                        conceptExtension.setEquivalentInterfaceName(context, sName);
                    }
                    catch (Exception e)
                    {
                    	if(bTraceException)
                    	{
                    	}
                    }
                }
                
                // Add Scope if any 
                String sExtendedPrefix = dsExtension.getPackage(context).getPrefix(context) + conceptName; 
                ArrayList<IDAuType> scopeOfTypes = getExtendedTypesAndInstances(context, dictItf);
                dsExtension.setScopes(context, scopeOfTypes, false);
                
                // Any value of the automatic property, even an empty one, makes the association
                // static. Only its absence makes it dynamic.
                boolean bStaticAssociation = !(dictItf.getPropertyValue(context, DAuManager.automaticPropertyName()) == null);
                dsExtension.setStaticAssociation(context, bStaticAssociation, false);
                
                // Add Icon if any
                String sIconName = dictItf.getPropertyValue(context, DAuManager.iconNamePropertyName());
                if (sIconName != null && !sIconName.isEmpty())
                    dsExtension.setIconName(context, sIconName, false);
                
                // Add description if any
                String sDescription = dsExtension.getDescriptionFromAdmin(context);
                if (sDescription != null && !sDescription.isEmpty())
                    conceptExtension.setDescription(context, sDescription);
                
                // Modify Deprecated if any
                String sDeprecated = DAuManager.getAdminProperty(context, "interface", sName, DAuManager.DeprecatedPropertyName());
                // Any non-empty deprecated property marks the extension deprecated. The value
                // itself is not checked.
                if (sDeprecated != null && !sDeprecated.isEmpty())
                	dsExtension.setDeprecated(context, true, false);
                
                // Publish status is set to "Yes" only when the usage is not 2 and the concept has
                // no COMPARATOR_STATUS yet, so an existing status is never overwritten.
                if (getUsage(context) != 2)
                {
                    String sValue = conceptExtension.getDynamicPropertyManager(context).getDynamicPropertyValue(context, "COMPARATOR_STATUS");
                    if (sValue == null || sValue.isEmpty())
                    	((DAuExtension) dsExtension).setPublishStatus(context, "Yes", true);
                }
            }
        }
        if(_bTrace)
        {
            _packageTracer.trace(1, sTrace + "<DAuPackage.createDSExension");
            DAuCustoDictionary.nDepthPack --;
        }
        return dsExtension;
    }
    
// ==========================================================================================================================================================================================================================================
//
// Get DS Scope   
// 
// ==========================================================================================================================================================================================================================================
    
    public ArrayList<IDAuType> getExtendedTypesAndInstances(Context context, IPLMDictionaryPublicInterfaceItf dictItf) throws Exception
    {
        String sTrace = "";
        if(_bTrace)
        {
        	DAuCustoDictionary.nDepthPack ++;
            for(int k = 0; k < DAuCustoDictionary.nDepthPack; k++)
                sTrace += "\t";
            _packageTracer.trace(1, sTrace + "+DAuPackage.getExtendedTypesAndInstances");
        }
        
        ArrayList<IDAuType> scopeOfTypes = new ArrayList<IDAuType>();
        
        if (dictItf != null)
        {
            ArrayList<IPLMDictionaryPublicClassItf> typeItfList = new ArrayList<IPLMDictionaryPublicClassItf>();
            ArrayList<IPLMDictionaryPublicRelationClassItf> instanceItfList = new ArrayList<IPLMDictionaryPublicRelationClassItf>();
            
            boolean bAddTypesAndInstances = true;
            // An interface whose parent has types or instances gets no scope of its own
            IPLMDictionaryPublicEntityItf entityItf = dictItf.getParent(context);
            if (entityItf != null)
            {
                bAddTypesAndInstances = false;
                String sName = entityItf.getName();
                // The parent's types and instances are read only to test whether they are empty.
                // When they are, both lists are still empty, so the addAll calls below fill them
                // with this interface's own types and instances only. When they are not, nothing
                // is added to the scope and the result is an empty list.
                IPLMDictionaryPublicInterfaceItf parentDictItf = mDico.getInterface(context, sName, true);
                typeItfList.addAll(parentDictItf.getTypes(context, false));
                if (typeItfList.size() == 0)
                {
                    instanceItfList.addAll(parentDictItf.getInstances(context, false));
                    if (instanceItfList.size() == 0)
                        bAddTypesAndInstances = true;
                }
            }
            
            if (bAddTypesAndInstances)
            {   
                typeItfList.addAll(dictItf.getTypes(context, false));
                for (IPLMDictionaryPublicClassItf dictTypeItf : typeItfList)
                {
                    IDAuType dsType = null;
                    dsType = createDSType(context, dictTypeItf);
                    if (dsType != null)
                        scopeOfTypes.add(dsType);
                }
                
                if (!_bDisableInstancesCreation)
                {
	                instanceItfList.addAll(dictItf.getInstances(context, false));
	                for (IPLMDictionaryPublicRelationClassItf instanceItf : instanceItfList)
	                {
	                    // Relation classes of kind PLMInstance become instances, and all others
	                    // become relations.
	                    boolean isInstance = instanceItf.isKindOf(context, "PLMInstance");
	                    
	                    IDAuType dsInstance = null;
	                    dsInstance = createDSInstance(context, instanceItf, isInstance);
	                    
	                    if (dsInstance != null)
	                        scopeOfTypes.add(dsInstance);
	                }
                }
            }
        }
        if(_bTrace)
        {
        	_packageTracer.trace(1, sTrace + "<DAuPackage.getExtendedTypesAndInstances");
        	DAuCustoDictionary.nDepthPack --;
        }
        return scopeOfTypes;
    }

// ==========================================================================================================================================================================================================================================
//
// Create type from type present in dico
//
// ==========================================================================================================================================================================================================================================
    
    IDAuType createDSType(Context context, IPLMDictionaryPublicClassItf dictTypeItf) throws Exception
    {
        String sTrace = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack ++;
            for(int k = 0; k < DAuCustoDictionary.nDepthPack; k++)
                sTrace += "\t";
            _packageTracer.trace(1, sTrace + "+DAuPackage.createDSType");
        }
        
        IDAuType dsType = null;
        
        if (dictTypeItf != null)
        {
            String sConceptName = dictTypeItf.getName();
            String sPackageName = dictTypeItf.getPackageName(context);
            if (sPackageName == null || sPackageName.isEmpty())
            	return dsType;	// Anonymous type can not create a DS Type
            String sAdminPackageName = sPackageName;
            String sIRPCCusto = DAuManager.getIRPCCusto(context, sPackageName, null, false);
            // The order matters. The "VPLMpac/" and "VPLMtyp/" parts are stripped before the
            // package prefix, so the prefix is then removed from the already shortened names.
            if (sIRPCCusto != null && sIRPCCusto.equals("TRUE"))
            {
            	sAdminPackageName = DAuManager.removePrefix("VPLMpac/", sAdminPackageName);
            	sConceptName = DAuManager.removePrefix("VPLMtyp/", sConceptName);
            }
            
            String sPackagePrefix = DAuManager.getPackagePrefixFromAdmin(context, sPackageName);
            // When the admin gives no prefix, "_DS" is used both for stripping and for the concept
            // lookup below.
            if (sPackagePrefix == null || sPackagePrefix.isEmpty())
            	sPackagePrefix = "_DS";
            
            if(((DAuManager)mManager).canUsePrefix(sPackagePrefix))
            {
            	sAdminPackageName = DAuManager.removePrefix(sPackagePrefix, sAdminPackageName);
            	sConceptName = DAuManager.removePrefix(sPackagePrefix, sConceptName);
            }            
            
            IOntologyManager ontoManager = DAuManager.getOntologyManager();
            if (ontoManager != null)
            {
                IOntoNamedConcept concept = retrieveNamedConcept(context, ontoManager, sConceptName, sAdminPackageName, sPackagePrefix);
                if (concept != null)
                {
                    try
                    {
                        // true marks a concept that already existed in the ontology. The calls
                        // after a fresh creation pass false.
                        dsType = createDSType(context, concept, dictTypeItf, true);
                    }
                    catch (Exception e)
                    {
                        if(bTraceException)
                        	e.printStackTrace();
                        if(_bTrace)
                        {
                            _packageTracer.trace(1, sTrace + "<DAuPackage.createDSType");
                            DAuCustoDictionary.nDepthPack --;
                        }
                        throw new OntoException("Cannot create DS type from IPLMDictionaryPublicClass" + e);
                    }
                }
                else
                {
                    // An empty admin package name after prefix stripping cannot place the type and
                    // is an error.
                    if (sAdminPackageName != null && !sAdminPackageName.isEmpty())
                    {
                    	String sSuperType = null; // Default
                    	String sMethodImpl = null; // Default
                    	int creationFlag = 0;
                    	
                    	// A type from another package is handled below by building that whole
                    	// package first.
                    	if (sAdminPackageName.equals(mName))	// type belongs to this package 
                        {
                            // the parent is the super type when it is specializable
                    		try {
	                            IPLMDictionaryPublicEntityItf parentItf = dictTypeItf.getParent(context);
	                            if (parentItf != null && parentItf.isSpecializable(context))
	                            {
	                                sSuperType = parentItf.getName();
	                            }
	                            
	                            int familyCréation = 2;
	                            if (isDSModeler(context))
	                            	familyCréation = 1;
	                            // Creation flags are built by OR-ing bits. For example, a DS
	                            // modeler type with no specializable parent gives 1 | 4 | 0x200 =
	                            // 0x205, and a non-DS type with a super type gives 2 | 4 = 0x6.
	                            int kindCréation = familyCréation | 4;
	                            
								if ((sSuperType == null) || (sSuperType != null && sSuperType.isEmpty()))
								    kindCréation = kindCréation | 0x200;
							    
								boolean bAbstract = dictTypeItf.isAbstract(context);
								boolean bExtensible = dictTypeItf.isExtensible(context);
								boolean bExposed = true;
								boolean bSpecializable = true;
								// The specialization modeler always creates exposed, specializable
								// concepts, whatever the dictionary says.
								if (!isSpecializationModeler(context))
								{
									bExposed = (dictTypeItf.getCustomerExposition(context) == 1);
									bSpecializable = dictTypeItf.isSpecializable(context); // Default
								}
								
								String modelerType = "";
								if (isDSModeler(context))
									modelerType = "DS Type";
								
								// 1/ create concept 
								IOntoNamedConcept ontoNamedConcept = createConceptFromTypeOrExtension(context, 
										sConceptName, bAbstract, bSpecializable, 
										sSuperType, 1, kindCréation, modelerType);
								
								if (ontoNamedConcept != null)
								{
									// 2/ add extensible and exposition interfaces
									if (bExtensible)
									{
										String sInterface = "";
										try
										{
											sInterface = "DAuExtensibleInterface";
											ontoNamedConcept.addInterface(context, sInterface);
                                        }
                                        catch (Exception e)
                                		{
                                			if(bTraceException)
                                			{
                                			}
                                		}
		                            }
		                            if (bExposed)
		                            {
		                                String sInterface = "";
		                                try
		                                {
		                                    sInterface = "DAuExpositionInterface";	// Also add exposition interface
		                                    ontoNamedConcept.addInterface(context, sInterface);
		                                }
		                                catch (Exception e)
		                                {
		                                	if(bTraceException)
		                                	{
		                                	}
		                                }
		                            }
									// 3/ create DS type
									dsType = createDSType(context, ontoNamedConcept, dictTypeItf, false);
								}
                    		}
                            catch (Exception e)
                            {
                            	if(bTraceException)
                            		e.printStackTrace();
                            }
                        }
                        else
                        {                        
                            DAuManager accessManager = (DAuManager) DAuManagerAccess.getDAuManager();
                            IPLMDictionaryPublicPackageItf packageItf = mDico.getPackage(context, sPackageName, true);
                            if (packageItf != null)
                            {
                            	boolean packageExposed = packageItf.getCustomerExposition(context)==1;
                                String sLastModified = packageItf.getPropertyValue(context, DAuManager.lastModifiedPropertyName());
                                String sReferenceName = null; 
                                DAuPackage packageNamed = null;

                                if (isDSModeler(context))
                                    packageNamed = accessManager.createDSPackage(context, sIRPCCusto, "_DS", sAdminPackageName, sLastModified, 
                                    										packageItf, 2, packageItf.isSpecializable(context), 
                                    										packageExposed);
                                else
                                {
                                    // The package type maps to a creation flag: 5 gives 4, 6 gives
                                    // 8, and any other value gives 2. The DS modeler branch above
                                    // always uses 2 with the "_DS" prefix.
                                    int creationFlag2 = 2;
                                    int packtype = packageItf.getPackageType(context);
                                    if(packtype == 5)
                                           creationFlag2 = 4;
                                    else if(packtype == 6)
                                           creationFlag2 = 8;
                                    packageNamed = accessManager.createDSPackage(context, sIRPCCusto, sPackagePrefix, sAdminPackageName, sLastModified, packageItf, creationFlag2, packageItf.isSpecializable(context), packageExposed);
                                }
                                if (packageNamed != null)
                                {
                                    // create DS types
                                    packageNamed.createTypesOrExtensionsFromDico(context);
                                    IOntoNamedConcept packageConcept = retrieveNamedConcept(context, ontoManager, sConceptName, sAdminPackageName, sPackagePrefix);
                                    if (packageConcept == null)
                                    	throw new OntoException("Cannot create DS type from IPLMDictionaryPublicClassItf");
                                   
                                    try
                                    {
                                        dsType = createDSType(context, packageConcept, dictTypeItf, true);
                                    }
                                    catch (Exception e)
                                    {
                                    	if(bTraceException)
                                    	{
                                    		e.printStackTrace();
                                    	}
                                    	if(_bTrace)
                                    	{
                                    		_packageTracer.trace(1, sTrace + "<DAuPackage.createDSType");
                                    		DAuCustoDictionary.nDepthPack --;
                                    	}
                                        throw new OntoException("Cannot create DS type from IPLMDictionaryPublicClassItf" + e);
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        throw new OntoException("Can not create type from IPLMDictionaryPublicClassItf.");
                    }
                }
            }
        }
        if(_bTrace)
        {
            _packageTracer.trace(1, sTrace + "<DAuPackage.createDSType");
            DAuCustoDictionary.nDepthPack --;
        }
        return dsType;
    }

// ==========================================================================================================================================================================================================================================
//
// Create type from instance present in dico
//
// ==========================================================================================================================================================================================================================================
    
    IDAuType createDSInstance(Context context, IPLMDictionaryPublicRelationClassItf dictTypeItf, boolean isInstance) throws Exception
    {
        String sTrace = "";
        if(_bTrace)
        {
        	DAuCustoDictionary.nDepthPack ++;
            for(int k = 0; k < DAuCustoDictionary.nDepthPack; k++)
                sTrace += "\t";
            _packageTracer.trace(1, sTrace + "+DAuPackage.createDSInstance");
        }
        
        IDAuType dsInstance = null;
        
        if (dictTypeItf != null)
        {
            String sConceptName = dictTypeItf.getName();
            String sPackageName = dictTypeItf.getPackageName(context);
            if (sPackageName == null || sPackageName.isEmpty())
            	return dsInstance;	// Anonymous type can not create a DS Instance
            String sAdminPackageName = sPackageName;
            String sIRPCCusto = DAuManager.getIRPCCusto(context, sPackageName, null, false);
            if (sIRPCCusto != null && sIRPCCusto.equals("TRUE"))
            {
            	sAdminPackageName = DAuManager.removePrefix("VPLMpac/", sAdminPackageName);
            	sConceptName = DAuManager.removePrefix("VPLMrel/", sConceptName);            
            }
            
            String sPackagePrefix = DAuManager.getPackagePrefixFromAdmin(context, sPackageName);
            
            // Unlike createDSType, no "_DS" default is applied here, so the prefix handed on may
            // be null or empty.
            if(((DAuManager)mManager).canUsePrefix(sPackagePrefix))
            {
            	sAdminPackageName = DAuManager.removePrefix(sPackagePrefix, sAdminPackageName);
            	sConceptName = DAuManager.removePrefix(sPackagePrefix, sConceptName);
            }
            
            IOntologyManager ontoManager = DAuManager.getOntologyManager();
            if (ontoManager != null)
            {
                IOntoNamedConcept concept = retrieveNamedConcept(context, ontoManager, sConceptName, sAdminPackageName, sPackagePrefix);
                if (concept != null)
                {
                    try
                    {
                        dsInstance = createDSInstance(context, concept, dictTypeItf, true);
                    }
                    catch (Exception e)
                    {
                        if(bTraceException)
                        	e.printStackTrace();
                        if(_bTrace)
                        {
                        	_packageTracer.trace(1, sTrace + "<DAuPackage.createDSInstance");
                        	DAuCustoDictionary.nDepthPack --;
                        }
                        throw new OntoException("Cannot create DS type from IPLMDictionaryPublicClass" + e);
                    }
                }
                else
                {
                    if (sAdminPackageName != null && !sAdminPackageName.isEmpty())
                    {
                    	String sSuperType = null; // Default
                    	String sMethodImpl = null; // Default
                    	int creationFlag = 0;
                        if (sAdminPackageName.equals(mName))	// instance belongs to this package 
                        {
                            // the parent is the super type when it is specializable
	                    	try {
	                            IPLMDictionaryPublicEntityItf parentItf = dictTypeItf.getParent(context);
	                            if (parentItf != null && parentItf.isSpecializable(context))
	                            {
	                                sSuperType = parentItf.getName();
	                            }
	                            
                            	int familyCréation = 2;
	    					 	if (isDSModeler(context))
					 				familyCréation = 1;
	                            int kindCréation;
	                            int conceptKind;
	                            if (isInstance)
	                            {
	                            	// Instances use 0x10 and relations use 0x20 in place of the
	                            	// type bit 4. For example, a non-DS instance without a super
	                            	// type gives 2 | 0x10 | 0x200 = 0x212.
	                            	kindCréation = familyCréation | 0x10;
	                            	// The concept kind passed on is 4 for an instance and 8 for a
	                            	// relation, where a type passes 1.
	                            	conceptKind = 4;
	                            }
	                            else
	                            {
	                            	kindCréation = familyCréation | 0x20;
	                            	conceptKind = 8;
	                            }
								if ((sSuperType == null) || (sSuperType != null && sSuperType.isEmpty()))
								    kindCréation = kindCréation | 0x200;
								boolean bAbstract = dictTypeItf.isAbstract(context);
								boolean bExtensible = dictTypeItf.isExtensible(context);
								boolean bExposed = true;
								boolean bSpecializable = true;
								if (!isSpecializationModeler(context))
								{
									bExposed = (dictTypeItf.getCustomerExposition(context) == 1);
									bSpecializable = dictTypeItf.isSpecializable(context); // Default
								}
								
								String modelerType = "";
								if (isDSModeler(context))
								{
									if (isInstance)
										modelerType = "DS Instance";
									else
										modelerType = "DS Relation";
								}
								
								// 1/ create concept 
								IOntoNamedConcept ontoNamedConcept = createConceptFromTypeOrExtension(context, 
										sConceptName, bAbstract, bSpecializable, 
										sSuperType, conceptKind, kindCréation, modelerType);
								
								if (ontoNamedConcept != null)
								{
		                            // 2/ add extensible and exposition interfaces
									if (bExtensible)
									{
                                        String sInterface = "";
										try
										{
											sInterface = "DAuExtensibleInterface";
											ontoNamedConcept.addInterface(context, sInterface);
                                        }
                                        catch (Exception e)
                                		{
                                			if(bTraceException)
                                			{
                                			}
                                		}
		                            }
		                            if (bExposed)
		                            {
		                                String sInterface = "";
		                                try
		                                {
		                                    sInterface = "DAuExpositionInterface";	// Also add exposition interface
		                                    ontoNamedConcept.addInterface(context, sInterface);
		                                }
		                                catch (Exception e)
		                                {
		                                	if(bTraceException)
		                                	{
		                                	}
		                                }
		                            }
									// 3/ create DS type
									dsInstance = createDSInstance(context, ontoNamedConcept, dictTypeItf, false);
								}
	                    	}
	                        catch (Exception e)
	                        {
	                        	if(bTraceException)
                            		e.printStackTrace();
	                        }
                    	}
                        else
                        {
                            DAuManager accessManager = (DAuManager) DAuManagerAccess.getDAuManager();

                            IPLMDictionaryPublicPackageItf packageItf = mDico.getPackage(context, sPackageName, true);
                            if (packageItf != null)
                            {
                            	boolean packageExposed = packageItf.getCustomerExposition(context)==1;
                                String sLastModified = packageItf.getPropertyValue(context, DAuManager.lastModifiedPropertyName());
                                DAuPackage packageNamed = null;
                                String prefix = packageItf.getPropertyValue(context, DAuManager.prefixPropertyName());
                                int packagetype = 2;
                                // A package that defines its own prefix is created with type 4.
                                // Without one, it uses "_DS" and type 2.
                                if(prefix==null || prefix.isEmpty())
                                {
                                	prefix="_DS";
                                }
                                else
                                	packagetype = 4;
                                packageNamed = accessManager.createDSPackage(context, sIRPCCusto, prefix, sAdminPackageName, sLastModified, packageItf, packagetype, packageItf.isSpecializable(context), packageExposed);
                                
                                if (packageNamed != null)
                                {
                                    // create DS types
                                    packageNamed.createTypesOrExtensionsFromDico(context);
                                    
                                    // The lookup here uses "_DS" regardless of the prefix the
                                    // package was created with.
                                    IOntoNamedConcept packageConcept = retrieveNamedConcept(context, ontoManager, sConceptName, sAdminPackageName, "_DS");
                                    if (packageConcept == null)
                                    {
                                        if(_bTrace)
                                        {
                                        	_packageTracer.trace(1, sTrace + "<DAuPackage.createDSInstance");
                                        	DAuCustoDictionary.nDepthPack --;
                                        }
    									throw new OntoException("Cannot create DS instance from IPLMDictionaryRelationPublicClassItf");
                                    }
                                    try
                                    {
                                        dsInstance = createDSInstance(context, packageConcept, dictTypeItf, true);
                                    }
                                    catch (Exception e)
                                    {
                                    	if(bTraceException)
                                    		e.printStackTrace();
                                    	if(_bTrace)
                                    	{
                                    		_packageTracer.trace(1, sTrace + "<DAuPackage.createDSInstance");
                                    		DAuCustoDictionary.nDepthPack --;
                                    	}
										throw new OntoException("Cannot create DS instance from IPLMDictionaryPublicRelationClassItf" + e);
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                    	// As in createDSType, an empty admin package name after stripping is an
                    	// error.
                    	if(_bTrace)
                    	{
                            _packageTracer.trace(1, sTrace + "<DAuPackage.createDSInstance");
                            DAuCustoDictionary.nDepthPack --;
                    	}
                        throw new OntoException("Can not create instance from IPLMDictionaryRelationPublicClassItf.");
                    }
                }
            }
        }
        if(_bTrace)
        {
        	_packageTracer.trace(1, sTrace + "<DAuPackage.createDSInstance");
        	DAuCustoDictionary.nDepthPack --;
        }
        return dsInstance;
    }

/**
 * Implements the specialization of a Package in the dictionary.
 * It will deal generation of :
 * Extensions/Types and UniquenessKey
 *
 */
	/**
	 * Tracer for DAuPackage
	 */
	/**
	 * Tracing condition
	 */
	/**
	 * Ontology of that package.
	 */
	
	/**
	 * Owner logical feature usage for the given package
	 * -1 ==> Unknown
	 */
	
	/**
	 * Dictionary object
	 */
	/**
	 * List of candidates for removal from mxTNR
	 */
	/**
	 * Create a DSExtension
	 * @param inDico a PLMDictionary's interface
	 * @return a DSExtension
	 * @throws Exception
	 */
	IDAuExtension createDSExtension(Context context, IPLMDictionaryPublicInterfaceItf inDico) throws Exception {
		String strFunName = "";
		IDAuExtension dsExtension = null;
		if (_bTrace) {
		    // nDepthPack is a shared static counter used only to indent trace output. Every exit
		    // path below decrements it again, so any new return or throw must do the same.
		    DAuCustoDictionary.nDepthPack++;
			for (int itab = 0; itab < DAuCustoDictionary.nDepthPack; itab++) {
				strFunName = strFunName + "\t";
			}
			_packageTracer.trace(1, strFunName + "+DAuPackage.createDSExtension");
		}
		if (inDico != null) {
			String iInterfaceName = inDico.getName();
			String uMXIRPCPackageName = inDico.getPackageName(context);
			// uMXIRPCPackageName keeps the unstripped package name, because the admin and
			// dictionary lookups below use it.
			String uIRPCPackageName = uMXIRPCPackageName;
			String uPackageIRPCCusto = DAuManager.getIRPCCusto(context,uMXIRPCPackageName,null,false);
			// IRPC custo names carry "VPLMpac/" and "VPLMitf/" prefixes. These are stripped before
			// the admin prefix, and the stripped names are used for lookup and creation.
			if (uPackageIRPCCusto != null && uPackageIRPCCusto.equals("TRUE")) {
			    uIRPCPackageName = DAuManager.removePrefix("VPLMpac/",uIRPCPackageName);
				iInterfaceName = DAuManager.removePrefix("VPLMitf/",iInterfaceName);
			}
			// First: Try to get it from the package AEF definition
			String uPackagePrefix = DAuManager.getPackagePrefixFromAdmin(context,uMXIRPCPackageName);
			if (((DAuManager) mManager).canUsePrefix(uPackagePrefix)) {
				uIRPCPackageName = DAuManager.removePrefix(uPackagePrefix,uIRPCPackageName);
				iInterfaceName = DAuManager.removePrefix(uPackagePrefix,iInterfaceName);
			}
			// Second: Try if it not yet exist
			IOntologyManager ontologyManager = DAuManager.getOntologyManager();
			if (ontologyManager != null) {
				IOntoNamedConcept iConcept = this.retrieveNamedConcept(context,ontologyManager,iInterfaceName,uIRPCPackageName,uPackagePrefix);
				if (iConcept != null) {
					try {
						dsExtension = this.createDSExtension(context,iConcept,inDico,true);
					} catch (Exception e) {
						if (bTraceException)
							e.printStackTrace();
						if (_bTrace) {
							_packageTracer.trace(1, strFunName + "<DAuPackage.createDSExtension");
						    DAuCustoDictionary.nDepthPack--;
						}
						throw new OntoException("Cannot create DS extension from IPLMDictionaryPublicInterfaceItf" + e);
					}
				} else {
					// Third: Create it!
					// Get the XXX_DS package of this interface
					if (uIRPCPackageName == null || uIRPCPackageName.isEmpty()) {
						if (_bTrace) {
							_packageTracer.trace(1, strFunName + "<DAuPackage.createDSExtension");
						    DAuCustoDictionary.nDepthPack--;
						}
						throw new OntoException("Can not create extension from IPLMDictionaryPublicInterfaceItf.");
					}
					String sParentName = null;
					Object ontoExtension = null;
					// Only an interface of this very package, compared after prefix removal, is
					// created directly in this package's ontology.
					if (uIRPCPackageName.equals(mName)) { // Package ontology
						try {
							IPLMDictionaryPublicEntityItf inDicoParent = inDico.getParent(context);
							// A parent that is not specializable is dropped. The extension is then
							// created as a top concept and gets the 0x200 bit.
							if (inDicoParent != null && inDicoParent.isSpecializable(context))
								sParentName = inDicoParent.getName();
							int iCategory = 2; // Custom
							if (this.isDSModeler(context))
								iCategory = 1; // DS
							// Functionality is a bit set. It combines the category (2 custom, 1
							// DS) with 8 for an extension. For example, a custom extension without
							// a parent gives 2|8|0x200 = 0x20A.
							int iFunctionality = iCategory | 8; // DSExtension
							// 0x200 is added only when there is no usable parent name. Null and
							// empty count the same.
							if (sParentName == null || (sParentName != null && sParentName.isEmpty())) {
								iFunctionality = iFunctionality | 0x200;
							}
							// Owner usage adds one more bit: 0x40 for usage 4 and 0x100 for usage
							// 8. The default of -1 adds nothing.
							if (mUsage == 4) {
								iFunctionality = iFunctionality | 0x40;
							} else if (mUsage == 8) {
								iFunctionality = iFunctionality | 0x100;
							}
							boolean bAbstract = inDico.isAbstract(context);
							boolean bExpose = false;
							boolean bSpecializable = true;
							// In the specialization modeler, the dictionary's exposition and
							// specializable flags are ignored. The extension is always exposed and
							// specializable.
							if (this.isSpecializationModeler(context)) {
								bExpose = true;
							} else {
								bExpose = inDico.getCustomerExposition(context) == 1;
								bSpecializable = inDico.isSpecializable(context);
							}
							String sDescription = "";
							if (this.isDSModeler(context))
								sDescription = "DS Extension";
							// Concept kind 2 marks an extension. createDSType passes 1 for a type.
							ontoExtension = this.createConceptFromTypeOrExtension(context,iInterfaceName,bAbstract,bSpecializable,sParentName,
																				  2,
																				  iFunctionality,sDescription);
							if (ontoExtension != null) {
								if (bExpose)
									((IOntoNamedConcept) ontoExtension).addInterface(context,"DAuExpositionInterface");
								dsExtension = this.createDSExtension(context,(IOntoNamedConcept) ontoExtension,inDico,false);
							}
						} catch (Exception ex) {
							if (bTraceException) {
								ex.printStackTrace();
							}
						}
					} else {
						// The interface belongs to another package. Its _DS package is generated
						// first, with all of its types and extensions. Only then is the concept
						// looked up again with the "_DS" prefix, so the lookup must stay after the
						// generation.
						DAuManager dauManager = (DAuManager) DAuManagerAccess.getDAuManager();
						IPLMDictionaryPublicPackageItf package_ = mDico.getPackage(context, uMXIRPCPackageName, true);
						if (package_ != null) {
							boolean bExpose = package_.getCustomerExposition(context)==1;
							DAuPackage dsPackage = dauManager.createDSPackage(context,uPackageIRPCCusto,"_DS",uIRPCPackageName,package_.getPropertyValue(context,DAuManager.lastModifiedPropertyName()),package_,2,package_.isSpecializable(context),bExpose);
							if (dsPackage != null) {
								dsPackage.createTypesOrExtensionsFromDico(context);
								ontoExtension = this.retrieveNamedConcept(context,ontologyManager,iInterfaceName,uIRPCPackageName,"_DS");
								if (ontoExtension == null) {
									if (_bTrace) {
										_packageTracer.trace(1, strFunName + "<DAuPackage.createDSExtension");
									    DAuCustoDictionary.nDepthPack--;
									}
									throw new OntoException("Cannot create DS extension from IPLMDictionaryPublicInterfaceItf");
								} else {
									try {
										dsExtension = this.createDSExtension(context,(IOntoNamedConcept) ontoExtension,inDico,true);
									} catch (Exception e) {
										if (bTraceException) {
											e.printStackTrace();
										}
										if (_bTrace) {
											_packageTracer.trace(1, strFunName + "<DAuPackage.createDSExtension");
										    DAuCustoDictionary.nDepthPack--;
										}
										throw new OntoException("Cannot create DS extension from IPLMDictionaryPublicInterfaceItf" + e);
									}
								}
							}
						}
					}
				}
			}
		}
		if (_bTrace) {
			_packageTracer.trace(1, strFunName + "<DAuPackage.createDSExtension");
		    DAuCustoDictionary.nDepthPack--;
		}
		return dsExtension;
	}
	
	/**
	 * Create a DSUniquenessKey
	 * @param inDico a PLMDictionary's uniqueKey
	 * @return a DSUniquenessKey
	 * @throws Exception
	 */
	IDAuUniquenessKey createDSUniquenessKey(Context context, IPLMDictionaryPublicUniqueKeyItf inDico) throws Exception {
		String strFunName = "";
		IDAuUniquenessKey dsUniquenessKey = null;
		if (_bTrace) {
		    DAuCustoDictionary.nDepthPack++;
			for (int itab = 0; itab < DAuCustoDictionary.nDepthPack; itab++) {
				strFunName = strFunName + "\t";
			}
			_packageTracer.trace(1, strFunName + "+DAuPackage.createDSUniquenessKey");
		}
		if (inDico != null) {
			String uKeyName = inDico.getName();
			String iConcreteName = uKeyName;
			if (iConcreteName == null || iConcreteName.isEmpty()) {
				if (_bTrace) {
					_packageTracer.trace(1, strFunName + "<DAuPackage.createDSUniquenessKey");
				    DAuCustoDictionary.nDepthPack--;
				}
				throw new OntoException("DAuPackage.createDSUniquenessKey: Invalid UniquenessKey name.");
			}
			// Prefixes are removed in this order: "VPLMuk/" for IRPC custo, then the package
			// prefix when it is enabled.
			if (mIRPCCusto != null && mIRPCCusto.equals("TRUE")) {
				iConcreteName = DAuManager.removePrefix("VPLMuk/",iConcreteName);
			}
			if (mUsePrefix) {
				iConcreteName = DAuManager.removePrefix(mPrefix,iConcreteName);
			}
			IOntologyManager ontologyManager = DAuManager.getOntologyManager();
			IDAuManager dauManager = DAuManager.getDAuManager();
			// The constrained type must already exist, so types have to be generated before their
			// uniqueness keys.
			IDAuType constrainedType = DAuUniquenessKey.retrieveConstrainedType(context,inDico,dauManager,ontologyManager);
			if (constrainedType == null) {
				if (_bTrace) {
					_packageTracer.trace(1, strFunName + "<DAuPackage.createDSUniquenessKey");
				    DAuCustoDictionary.nDepthPack--;
				}
				throw new OntoException("DAuPackage.createDSUniquenessKey: Constrained type is not yet created.");
			}
			IDAuExtension constrainedExtension = DAuUniquenessKey.retrieveConstrainedExtension(context,inDico,dauManager,ontologyManager);
			ArrayList<IDAuAttribute> constrainedAttributes = new ArrayList<IDAuAttribute>();
			List<String> uItems = inDico.getUniqueKeyItems(context);
			ArrayList allDSAttributes = new ArrayList();
			allDSAttributes.addAll(constrainedType.getAllAttributes(context));
			if (constrainedExtension != null) {
				allDSAttributes.addAll(constrainedExtension.getAllAttributes(context));
			}
			Iterator it = allDSAttributes.iterator();
			while (it.hasNext()) {
				// Every attribute of the type and the extension must implement both this interface
				// and IDAuAttribute, or a cast fails.
				IPLMDictionaryPublicAttributeSerializableItf iAttrib = (IPLMDictionaryPublicAttributeSerializableItf) it.next();
				String iAttribName = iAttrib.getName();
				// An attribute is kept when its name is one of the key items. The result follows
				// the attribute order of the type and then the extension, not the order of the key
				// items. An item matching no attribute is dropped without error. A name present on
				// both the type and the extension is kept twice.
				for (String uAttrName : uItems) {
					if (uAttrName.equals(iAttribName)) {
						constrainedAttributes.add((IDAuAttribute) iAttrib);
						break;
					}
				}
			}
			
			if (constrainedType != null) {
				((DAuType) constrainedType).setCheckDsObject(false);
				boolean bSpecializationModeler = false;
				if (isSpecializationModeler(context))
					bSpecializationModeler = true;
				dsUniquenessKey = constrainedType.createUniquenessKey(context,iConcreteName,constrainedExtension,constrainedAttributes,this,false,bSpecializationModeler);
				if (dsUniquenessKey != null) {
					// The UUID recorded on the "uniquekey" admin object is reused when one is
					// present. A failure to set it is ignored, and the key is still returned.
					String dsUKUUID = DAuManager.getAdminProperty(context,"uniquekey",uKeyName,"UUID");
					if (dsUKUUID != null && !dsUKUUID.isEmpty()) {
						try {
							dsUniquenessKey.setUUID(context,dsUKUUID);
						} catch (Exception e) {
							if (bTraceException) {
							}
						}
					}
				}
			}
		}
		if (_bTrace) {
			_packageTracer.trace(1, strFunName + "<DAuPackage.createDSUniquenessKey");
		    DAuCustoDictionary.nDepthPack--;
		}
		return dsUniquenessKey;
	}
	/**
	 * Create a DSType
	 * @param iName name of the type
	 * @param parentName name of the parent type, null or empty for a top type
	 * @return a DSType
	 * @throws OntoException
	 * @throws OntoImpossibleCreationException
	 */
	public IDAuType createDSType(Context context, String iName, boolean abstracted, boolean specializable, String parentName) throws OntoException, OntoImpossibleCreationException {
		String strFunName = "";
		if (_bTrace) {
		    DAuCustoDictionary.nDepthPack++;
			for (int itab = 0; itab < DAuCustoDictionary.nDepthPack; itab++) {
				strFunName = strFunName + "\t";
			}
			_packageTracer.trace(1, strFunName + "+DAuPackage.createDSType");
		}
		IDAuType iType = null;
		IOntoNamedConcept iConcept = null;
		if (mIOntology != null) {
			try {
				boolean bAbstracted = abstracted;
				boolean bSpecializable = specializable;
				boolean bTopDS = true;
				// A null or empty parent name makes this a top concept.
				if (parentName != null && !parentName.isEmpty()) {
					bTopDS = false;
				}
				int iCategory = 2; // Custom
				if (this.isDSModeler(context))
					iCategory = 1; // DS
				// This is the same bit set as for extensions, but with 4 for a type. For example,
				// a DS type under a parent gives 1|4 = 5.
				int iFunctionality = iCategory | 4; // Type
				if (parentName == null || (parentName != null && parentName.isEmpty())) {
					iFunctionality = iFunctionality | 0x200;
				}
				String sDescription = "";
				if (this.isDSModeler(context))
					sDescription = "DS Type";
				iConcept = this.createConceptFromTypeOrExtension(context,iName,bAbstracted,bSpecializable,parentName,
						  										 1,iFunctionality,sDescription);
				iType = DAuType.createDAuType(context,mManager,iName,iConcept,bTopDS);
				((DAuType) iType).setCheckDsObject(false);
				String uDsName = ((DAuType) iType).getName();
				// The UUID and the equivalent interface name are set only when the "type" admin
				// object has a UUID. Errors while setting them are ignored.
				String dsUUID = DAuManager.getAdminProperty(context,"type",uDsName,"UUID");
				if (dsUUID != null && !dsUUID.isEmpty()) {
					try {
						iConcept.setUUID(context,dsUUID);
						iConcept.setEquivalentInterfaceName(context,uDsName);
					} catch (Exception e) {
						if (bTraceException) {
						}
					}
				}
			} catch (Exception e) {
				if (bTraceException)
					e.printStackTrace();
				if (_bTrace) {
					_packageTracer.trace(1, strFunName + "<DAuPackage.createDSType");
				    DAuCustoDictionary.nDepthPack--;
				}
				ArrayList params = new ArrayList();
				params.add("DS Type ");
				params.add("");
		        // Any failure is rethrown as OntoImpossibleCreationException, with a localized
		        // message and the cause text appended.
		        throw new OntoImpossibleCreationException(DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.CouldnotCreate", params) + ": " + e);
			}
		} else {
			if (_bTrace) {
				_packageTracer.trace(1, strFunName + "<DAuPackage.createDSType");
			    DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoException("Invalid package ontology. ");
		}
		if (_bTrace) {
			_packageTracer.trace(1, strFunName + "<DAuPackage.createDSType");
		    DAuCustoDictionary.nDepthPack--;
		}
		return iType;
	}

	/**
	 * Create a DSExtension
	 * @param iName name of the extension
	 * @param parentName name of the parent extension, null or empty for a top extension
	 * @param scopes types the extension applies to
	 * @return a DSExtension
	 * @throws OntoException
	 * @throws OntoImpossibleCreationException
	 */
	public IDAuExtension createDSExtension(Context context, String iName, boolean abstracted, boolean specializable, String parentName, ArrayList<IDAuType> scopes) throws OntoException, OntoImpossibleCreationException {
		String strFunName = "";
		if (_bTrace) {
		    DAuCustoDictionary.nDepthPack++;
			for (int itab = 0; itab < DAuCustoDictionary.nDepthPack; itab++) {
				strFunName = strFunName + "\t";
			}
			_packageTracer.trace(1, strFunName + "+DAuPackage.createDSExtension");
		}
		IDAuExtension iExtension = null;
		IOntoNamedConcept iConcept = null;
		if (mIOntology != null) {
			try {
				boolean bAbstracted = abstracted;
				boolean bSpecializable = specializable;
				boolean bTopDS = true;
				if (parentName != null && !parentName.isEmpty()) {
					bTopDS = false;
				}
				int iCategory = 2; // Custom
				if (this.isDSModeler(context))
					iCategory = 1; // DS
				int iFunctionality = iCategory | 8; // DSExtension
				if (parentName == null || (parentName != null && parentName.isEmpty())) {
					iFunctionality = iFunctionality | 0x200;
				}
				String sDescription = "";
				if (this.isDSModeler(context))
					sDescription = "DS Extension";	
				iConcept = this.createConceptFromTypeOrExtension(context,iName,bAbstracted,bSpecializable,parentName,
														  		 2,iFunctionality,sDescription);
				iExtension = DAuExtension.createDAuExtension(context,mManager,iName,iConcept,bTopDS);
				((DAuExtension) iExtension).setCheckDsObject(false);
				String uDsName = ((DAuExtension) iExtension).getName();
				// Extensions look up their admin object under "interface", not "type".
				String dsUUID = DAuManager.getAdminProperty(context,"interface",uDsName,"UUID");
				if (dsUUID != null && !dsUUID.isEmpty()) {
					try {
						iConcept.setUUID(context,dsUUID);
						iConcept.setEquivalentInterfaceName(context,uDsName);
					} catch (Exception e) {
						if (bTraceException) {
						}
					}
				}
				// Scopes are set last. A failure here is reported the same way as a creation
				// failure.
				iExtension.setScopes(context,scopes,false);
			} catch (Exception e) {
				if (bTraceException)
					e.printStackTrace();
				if (_bTrace) {
					_packageTracer.trace(1, strFunName + "<DAuPackage.createDSExtension");
				    DAuCustoDictionary.nDepthPack--;
				}
				ArrayList params = new ArrayList();
				params.add("DS Extension ");
				params.add("");
		        throw new OntoImpossibleCreationException(DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.CouldnotCreate", params) + ": " + e);
			}
		} else {
			throw new OntoException("Invalid package ontology. ");
		}
		if (_bTrace) {
			_packageTracer.trace(1, strFunName + "<DAuPackage.createDSExtension");
		    DAuCustoDictionary.nDepthPack--;
		}
		return iExtension;
	}

	/**
	 * Get all sorted Concepts from this ontology
	 * @return list of Concepts from this ontology
	 * @throws OntoException
	 */
	public ArrayList getAllSortedConcepts(Context context, int iTypesExtensions, String iScopes, String iNodeTypes, boolean bBothTypesExt) throws OntoException {
		String strFunName = "";
		if (_bTrace) {
		    DAuCustoDictionary.nDepthPack++;
			for (int itab = 0; itab < DAuCustoDictionary.nDepthPack; itab++) {
				strFunName = strFunName + "\t";
			}
			_packageTracer.trace(1, strFunName + "+DAuPackage.getAllSortedConcepts");
		}
		ArrayList iAllConcepts = new ArrayList();
		if (mIOntology != null) {
			ArrayList firsLevelConcepts = mIOntology.getFirstLevelNamedConcepts(context, iTypesExtensions, iScopes, iNodeTypes, bBothTypesExt, 0);
			Iterator it = null;
			// The walk is depth-first pre-order: each concept is listed before all of its
			// sub-concepts, so callers can process parents before children.
			for (it = firsLevelConcepts.iterator(); it.hasNext();) {
				IOntoNamedConcept iConcept = (IOntoNamedConcept) it.next();
				addConceptDirectChildren(context,iConcept,iNodeTypes,iTypesExtensions,iAllConcepts);
			}
		}
		// The full concept count must equal the number of concepts reached by the walk above. A
		// concept that cannot be reached from a first-level concept, or is reached twice through
		// two parents, makes the sizes differ and the call fail.
		int iConceptNb = mIOntology.getAllConcepts(context,iTypesExtensions,iScopes,iNodeTypes,bBothTypesExt).size();
		if (iConceptNb != iAllConcepts.size()) {
			if (_bTrace) {
				_packageTracer.trace(1, strFunName + "<DAuPackage.getAllSortedConcepts");
			    DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoException("Error on retrieving all concepts.");
		}
		if (_bTrace) {
			_packageTracer.trace(1, strFunName + "<DAuPackage.getAllSortedConcepts");
		    DAuCustoDictionary.nDepthPack--;
		}
		return iAllConcepts;
	}

	/**
	 * Get all sorted Concepts from the given ontology
	 * @return list of Concepts from the given ontology
	 * @throws OntoException
	 */
	public ArrayList getAllSortedConcepts(Context context, IOntoOntology iOntology, String iScopes, int iTypesExtensions, boolean bBothTypesExt) throws OntoException {
		String strFunName = "";
		if (_bTrace) {
		    DAuCustoDictionary.nDepthPack++;
			for (int itab = 0; itab < DAuCustoDictionary.nDepthPack; itab++) {
				strFunName = strFunName + "\t";
			}
			_packageTracer.trace(1, strFunName + "+DAuPackage.getAllStoredConcepts");
		}
		ArrayList iAllConcepts = new ArrayList();
		if (iOntology != null) {
			// This overload has no count check, so concepts not reachable from the first level are
			// simply left out.
			ArrayList firsLevelConcepts = iOntology.getFirstLevelNamedConcepts(context, iScopes, iTypesExtensions, bBothTypesExt, 0);
			Iterator it = null;
			for (it = firsLevelConcepts.iterator(); it.hasNext();) {
				IOntoNamedConcept iConcept = (IOntoNamedConcept) it.next();
				addConceptDirectChildren(context,iConcept,iScopes,iTypesExtensions,iAllConcepts);
			}
		}
		if (_bTrace) {
			_packageTracer.trace(1, strFunName + "<DAuPackage.getAllStoredConcepts");
		    DAuCustoDictionary.nDepthPack--;
		}
		return iAllConcepts;
	}
	
	/**
	* Add sorted concepts from this root concept
	* @param iConcept
	* @param iAllConcepts
	*/
	private void addConceptDirectChildren(Context context, IOntoNamedConcept iConcept, String iNodeTypes, int iTypesExtensions, ArrayList iAllConcepts) {
		String strFunName = "";
		if (_bTrace) {
		    DAuCustoDictionary.nDepthPack++;
			for (int itab = 0; itab < DAuCustoDictionary.nDepthPack; itab++) {
				strFunName = strFunName + "\t";
			}
			_packageTracer.trace(1, strFunName + "+DAuPackage.addConceptDirectChildren");
		}
		if (iConcept != null && iAllConcepts != null) {
			iAllConcepts.add(iConcept);
			// Sub-concepts are always looked up in this package's ontology, even when the walk
			// started from another ontology.
			ArrayList iDirectChildren = iConcept.getDirectSubNamedConcepts(context,iNodeTypes,iTypesExtensions,mIOntology,false);
			Iterator it = null;
			for (it = iDirectChildren.iterator(); it.hasNext();) {
				IOntoNamedConcept iChildren = (IOntoNamedConcept) it.next();
				addConceptDirectChildren(context,iChildren,iNodeTypes,iTypesExtensions,iAllConcepts);
			}
		}
		if (_bTrace) {
			_packageTracer.trace(1, strFunName + "<DAuPackage.addConceptDirectChildren");
		    DAuCustoDictionary.nDepthPack--;
		}
	}
	/**
	 * Add a candidate to be removed from mxTNR
	 */
	public void addCandidateFrommxTNR(String candidate) {
		// Duplicates are not filtered, and the list is kept after cleanCandidatesFrommxTNR runs.
		this.mCanditatesFrommxTNR.add(candidate);
	}
	/**
	 * Remove the collected candidates from mxTNR UK
	 * @throws Exception
	 */
	public void cleanCandidatesFrommxTNR(Context context) throws Exception {
		if (this.mCanditatesFrommxTNR.size() > 0) {
			StringBuilder sBuff = new StringBuilder();
			// This builds a single command, for example: modify uniquekey mxTNR remove type "A"
			// remove type "B" ;
			sBuff.append("modify uniquekey mxTNR ");
			boolean bModify = false;
			Iterator itr = this.mCanditatesFrommxTNR.iterator();
			while (itr.hasNext()) {
				String iCandidate = (String) itr.next();
				// Only ports, connections and types that may be aggregated are removed. Other
				// candidates stay in mxTNR.
				if (mDico.isKindOfType(context, iCandidate, "PLMPort") ||
					mDico.isKindOfType(context, iCandidate, "PLMConnection") ||
					mDico.isMayBeAggregated(context, iCandidate, "type")) {
					bModify = true;
					sBuff.append("remove type \"");
					sBuff.append(iCandidate);
					sBuff.append("\" ");
				}
			}
			// Nothing is sent when no candidate qualifies.
			if (bModify) {
				sBuff.append(";");
				String result = MqlUtil.mqlCommand(context,false,sBuff.toString(),true);
				// Success is an empty MQL result. Null or any text counts as failure.
				if (result == null || !result.isEmpty())
					throw new Exception("<cleanCandidatesFrommxTNR> Error: Cannot remove type from mxTNR");
			}
		}
	}
	/**
	 * Return Package ontology
	 * @return Package ontolgy
	 */
	public IOntoOntology getAssociatedOntology(Context context) {
		String strFunName = "";
		if (_bTrace) {
		    DAuCustoDictionary.nDepthPack++;
			for (int itab = 0; itab < DAuCustoDictionary.nDepthPack; itab++) {
				strFunName = strFunName + "\t";
			}
			_packageTracer.trace(1, strFunName + "+DAuPackage.getAssociatedOnotlogy");
		}
		
		if (_bTrace) {
			_packageTracer.trace(1, strFunName + "<DAuPackage.getAssociatedOnotlogy");
		    DAuCustoDictionary.nDepthPack--;
		}
		return mIOntology;
	}


	/**
	 * Each flag is on only when its variable is "YES", in any letter case. A null or other value
	 * leaves it off.
	 */
	/**
	 * Starts at -1 so the first increment gives depth 0 and no indentation.
	 */

    /* Tracer */
    
    /**
     * Evaluated once when the class loads; tracing levels changed later do not affect it.
     */

	
    /**
     * The ontology backing up the package.
     */

    /**
     * The instance of the PLMDictionaryPublic item associated to the current package  
     */

    /**
     * Create the dictionary part for all the content of the package.
     * This method create all types, instances, extensions and uniqueness keys of the package and also the corresponding ontology concepts.
     */
    private DAuData createAllDSTypesOrExtensions(Context context, boolean pAllTypes) throws OntoException, OntoImpossibleCreationException {
    	if(_bTraces){
        	mDepthPack++;
        	for (int i=0; i<mDepthPack; i++)
        		sDepthPack += "  ";
     	   	System.out.println(sDepthPack + "createAllDSTypesOrExtensions (IN ) : pDepth = " + mDepthPack + " Package = \""  + mName + "\"");    		
    	}
  
    	// This local shadows the field from here on, so the tab-indented tracer lines use
    	// nDepthPack, not mDepthPack.
    	String sDepthPack = "";

        if (_bTrace) {
            // nDepthPack is a static counter shared by every package. Each increment needs its
            // decrement on every exit, including the exception path.
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)  sDepthPack += "\t";
            _packageTracer.trace(1, sDepthPack + "+IDAuPackage.createAllDSTypesOrExtensions");
        }

        DAuData lData = new DAuData();
        boolean bTransaction = false;

        // Set the specific apps property
        //--------------------------------
        DAuContextApplication lContextApp= new DAuContextApplication(context);
        
        try{
        	// A type-1 transaction is aborted and restarted in update mode, and bTransaction
        	// records that this method now owns it. Only then is it committed below or aborted on
        	// failure; any other caller transaction is left as is.
        	boolean isTransactionActive = ContextUtil.isTransactionActive(context);
        	int    TransactionType= context.getTransactionType();
        	if (isTransactionActive && TransactionType == 1){
        		// Restart the transaction in update mode
        		context.abort();
        		ContextUtil.startTransaction(context, true);
        		bTransaction = true;
        	}
        	else
        	if (!isTransactionActive || (TransactionType == 3)){
        		System.out.println("createAllDSTypesOrExtensions : Transaction Type  = "+TransactionType+ " is inactive or aborting.");
        	}
        		
        // Create the Types
        //-----------------
        ArrayList lTypesArray = createAllDSTypes(context, pAllTypes);

        ArrayList lInstancesArray = null;
        
        // With instance creation disabled, lInstancesArray stays null, which the result code below
        // allows for.
        if (!_bDisableInstancesCreation) {
            if (_packageTracer.isTracing(3)) _packageTracer.trace(3, sDepthPack + "|Instances Creation is enable : create all DS Instances");
            // Create the Instances
            //---------------------
            lInstancesArray = createAllDSInstances(context, pAllTypes);
        }
        
        // Create the Extensions
        //----------------------
        ArrayList lExtensionsArray = createAllDSExtensions(context, pAllTypes);
        
        // Create the UniquenessKeys
        //---------------------
        int nUsage = getUsage(context);
        // Uniqueness keys are created only for usage 8 or 4. The returned list is not stored in
        // lData.
        if (nUsage == 8 || nUsage == 4) {
            createAllDSUniquenessKeys(context);
        }

        // Store the result
        //-----------------
        if (pAllTypes) {
            if (lTypesArray != null && lTypesArray.size() > 0) {                
                // Instances assign DATA_VALUE rather than OR it, so with types and instances it
                // ends at 128 while TYPELIST stays set; with all three lists it is 128 | 0x800 =
                // 2176.
                lData.DATA_VALUE = 32;
                lData.TYPELIST   = lTypesArray;
            }
            if (lInstancesArray != null && lInstancesArray.size() > 0) {                
                lData.DATA_VALUE = 128;
                lData.INSTANCELIST = lInstancesArray;
            }
            if (lExtensionsArray != null && lExtensionsArray.size() > 0) {                
                lData.DATA_VALUE |= 0x800;
                lData.EXTENSIONLIST = lExtensionsArray;
            }
        }
        else {
            // Outside all-types mode, one concept list is built in the order types, instances,
            // extensions, flagged 4096.
            ArrayList lArray = new ArrayList();
            if (lTypesArray != null) {
                lArray.addAll(lTypesArray);
            }
            if (lInstancesArray != null) {
                lArray.addAll(lInstancesArray);
            }
            if (lExtensionsArray != null) {
                lArray.addAll(lExtensionsArray);
            }
            if (lArray.size() > 0) {
                lData.DATA_VALUE = 4096;
                lData.NAMEDCONCEPTLIST = lArray;
            }
        }
        
        // Change the ontology property
        //-----------------------------
        mIOntology.getDynamicPropertyManager(context).setDynamicPropertyValue(context, "STATUS", "PACKAGE_WITH_ALL_TYPES");
        
        // Only a transaction this method restarted is committed. start(false) then opens a
        // transaction again after the commit.
        if (bTransaction) {
            ContextUtil.commitTransaction(context);
            context.start(false);
        }
        lContextApp.reset(context);        
	
       } catch (Exception e) {
		// The application property is reset on both the success and failure paths.
		lContextApp.reset(context);
		if(bTransaction) {
			System.out.println("Abort Transaction because Exception raised in createAllDSTypesOrExtensions");
			ContextUtil.abortTransaction(context);
		}
		if(bTraceException)
			e.printStackTrace();
		// Balances the trace depth counter before rethrowing, as the normal exit does.
		if (_bTrace) {
			_packageTracer.trace(1, sDepthPack + "<IDAuPackage.createAllDSTypesOrExtensions");
			DAuCustoDictionary.nDepthPack--;
		}
		// Any failure, including an OntoException, becomes an OntoImpossibleCreationException; the
		// original exception survives only as message text.
		throw new OntoImpossibleCreationException("Impossible to create DS Type or Extension:"+ e);
	}

    	if(_bTraces)
    	{
    		System.out.println(sDepthPack + "createAllDSTypesOrExtensions (OUT) : pDepth = " + mDepthPack + " Package = \""  + mName + "\"");    		
    		mDepthPack--;
    	}
        if (_bTrace) {
            _packageTracer.trace(1, sDepthPack + "<IDAuPackage.createAllDSTypesOrExtensions");
            DAuCustoDictionary.nDepthPack--;
        }

        return lData;
    }

    /**
     * Create all the DS Types of the package as well as the corresponding ontology concepts.
     */
    private ArrayList createAllDSTypes(Context context, boolean pAllTypes) throws OntoException, OntoImpossibleCreationException, Exception {
        
    	String sDepthPack = "";
        
        if (_bTrace) {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)  sDepthPack += "\t";
            _packageTracer.trace(1, sDepthPack + "+DAuPackage.createAllDSTypes");
        }

        ArrayList lTypesArray = new ArrayList();
        ArrayList<IOntoNamedConcept> lConcepts = new ArrayList<IOntoNamedConcept>();
        ArrayList<IPLMDictionaryPublicClassItf> lClassesArray = new ArrayList<IPLMDictionaryPublicClassItf>();
		ArrayList<IPLMDictionaryPublicClassItf> lCustoClassesArray = new ArrayList<IPLMDictionaryPublicClassItf>();
     
        // --------------------------------------------------------------------------------------
        // Retrieve PLMDictionary Classes and store them in lCustoClassesArray
        // --------------------------------------------------------------------------------------
        try {
            String sPackageName = getName();
            if (_packageTracer.isTracing(2)) _packageTracer.trace(2, sDepthPack + "|Get IPLM Package " + sPackageName + " from dictionary");
            IPLMDictionaryPublicPackageItf lPackage = mDico.getPackage(context, sPackageName, true);

            if (_packageTracer.isTracing(2)) _packageTracer.trace(2, sDepthPack + "|Add the classes to the list from the IPLM dictionary Package " + sPackageName);
            lCustoClassesArray.addAll(lPackage.getClasses(context));
        }
        catch (Exception e) {
            if (bTraceException) {
                e.printStackTrace();
            }
        }

        int defaultUsage = 1;
        boolean bSpecializable = true;

        Object lSubscribtionInterfaces   = null;
        Object lExpositionInterface		= null;

        // Bit 4 is always set, plus 1 for a DS modeler or 2 otherwise, giving 5 or 6.
        int nCreateFlag = 4;
        if (isDSModeler(context)) nCreateFlag |= 1;
        else                      nCreateFlag |= 2;

        for (int i = 0; i < lCustoClassesArray.size(); i++) {
            String sParentName = null;
            // A per-class copy, so the root bit 0x200 added below cannot carry over to the next
            // class.
            int nCurrentCreateFlag = nCreateFlag;
            IPLMDictionaryPublicClassItf lClass = (IPLMDictionaryPublicClassItf)lCustoClassesArray.get(i);
            String sName = lClass.getName();
            if (_packageTracer.isTracing(2)) _packageTracer.trace(2, sDepthPack + "|Get the IPLM dictionary Package class " + sName + " from the list");
            // The "VPLMtyp/" prefix is removed before mPrefix, so mPrefix is matched against the
            // already stripped name.
            if (mIRPCCusto != null && mIRPCCusto.equals("TRUE")) {
                if (_packageTracer.isTracing(2)) _packageTracer.trace(2, sDepthPack + "|Remove the IRPC : VPLMtyp/ from the name : " + sName);
                sName = DAuManager.removePrefix("VPLMtyp/", sName);
            }
            if (mUsePrefix) {
                if (_packageTracer.isTracing(2)) _packageTracer.trace(2, sDepthPack + "|Remove the Prefix : " + mPrefix + " from the name : " + sName);
                sName = DAuManager.removePrefix(mPrefix, sName);
            }
            boolean bAbstract = lClass.isAbstract(context);
            boolean bExposition = true;
            boolean bExtensible = lClass.isExtensible(context);

            // Inside a specialization modeler the defaults stay: specializable and exposed.
            // bSpecializable is declared outside the loop, so it keeps the last value read.
            if (!isSpecializationModeler(context)) {
                bSpecializable = lClass.isSpecializable(context);
                bExposition    = (lClass.getCustomerExposition(context) == 1);
            }

            IPLMDictionaryPublicEntityItf lFcsEntity = null;
            try {
				if (_packageTracer.isTracing(2)) _packageTracer.trace(2, sDepthPack + "|Get the IPLM Public Package class " + sName + " parent");
				lFcsEntity = lClass.getParent(context);
            }
            catch (Exception e) {
                if (bTraceException) {
                    e.printStackTrace();
                }
            }
            
            if (lFcsEntity != null) {
            	sParentName = lFcsEntity.getName();
            }

            // A class without parent is a root
            if (sParentName == null || (sParentName != null && sParentName.isEmpty())) {
                nCurrentCreateFlag |= 0x200;
            }
            
            String sTitle = ((nCurrentCreateFlag & 1) != 0) ? "DS Type" : "";
            
            if (_ontologyTracer.isTracing(2)) _ontologyTracer.trace(2, sDepthPack + "|Create concept using the type : " + sName + " and parent : " + sParentName);
            IOntoNamedConcept lConcept = createConceptFromTypeOrExtension(context, sName, bAbstract, bSpecializable, sParentName,
                                          1, nCurrentCreateFlag, sTitle);
            // Interfaces are added only to a created concept. A failure to add one is ignored and
            // does not stop the loop.
            if (lConcept != null) {
				if (bExtensible)  {
					try {
							lConcept.addInterface(context, "DAuExtensibleInterface");
					} catch (Exception ex) {}
				}
				if (bExposition){
					try {
							lConcept.addInterface(context, "DAuExpositionInterface");
					} catch (Exception ex) {}
				}
            }

            if (_ontologyTracer.isTracing(2)) _ontologyTracer.trace(2, sDepthPack + "|Add ontology concept : " + sName);
            // The concept is added even when null, so lConcepts and lClassesArray grow together
            // and stay index-aligned for createDSType.
            lConcepts.add(lConcept);

            if (pAllTypes) {
                lClassesArray.add(lClass);
            }
        } 

        // Create each single DS Type in one shot
        //---------------------------------------
        if (pAllTypes) {
            if (_packageTracer.isTracing(3)) _packageTracer.trace(3, sDepthPack + "|Add all DS Type create from ontology concept list");
            lTypesArray.addAll(createDSType(context, lConcepts, lClassesArray));
        }

        if (_bTrace) {
            _packageTracer.trace(1, sDepthPack + "<DAuPackage.createAllDSTypes");
            DAuCustoDictionary.nDepthPack--;
        }

        // The element type depends on pAllTypes: DS types when true, ontology concepts otherwise.
        return (pAllTypes) ? lTypesArray : lConcepts;
    }

    /**
     * Create the DS Instances of the package as well as the corresponding ontology concepts.
     */
    private ArrayList createAllDSInstances(Context context, boolean pAllTypes) throws OntoException, OntoImpossibleCreationException, Exception {
        
    	String sDepthPack = "";
        
        if (_bTrace) {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)  sDepthPack += "\t";
            _packageTracer.trace(1, sDepthPack + "+DAuPackage.createAllDSInstances");
        }

        ArrayList lInstancesArray = new ArrayList();
        ArrayList<IOntoNamedConcept> lConcepts = new ArrayList<IOntoNamedConcept>();
        ArrayList<IPLMDictionaryPublicRelationClassItf> lRelationsArray = new ArrayList<IPLMDictionaryPublicRelationClassItf>();
        ArrayList<IPLMDictionaryPublicRelationClassItf> lCustoRelationsArray = new ArrayList<IPLMDictionaryPublicRelationClassItf>();
			 
        // A failed package read is swallowed, leaving no relations and an empty result.
        try {
            // --------------------------------------------------------------------------------------
            // Retrieve the relation classes of the package
            // --------------------------------------------------------------------------------------
            String sPackageName = getName();
            IPLMDictionaryPublicPackageItf lPackage = mDico.getPackage(context, sPackageName, true);
            lCustoRelationsArray.addAll(lPackage.getRelationClasses(context));
        }
        catch (Exception e) {
            if (bTraceException) {
                e.printStackTrace();
            }
        }

        int defaultUsage = 1;
        boolean bSpecializable = true;
        Object lSubscribtionInterfaces   = null;
        Object lExpositionInterface		= null;

        //Define the Instances of the package
        int    nCreateFlag  = 2;
        // Replaces rather than ORs, so instances carry 1 or 2 with no bit 4, unlike types.
        if (isDSModeler(context)) nCreateFlag = 1;
        int    nCurrentCreateFlag;
        int    nConceptType;
        int    TypeInstanceUsage =0;
        int    nCreatePflag      =0;
        String sTITLE = "";

        for (int i = 0; i < lCustoRelationsArray.size(); i++) {
            String 			sParentName = null;
			nCurrentCreateFlag = nCreateFlag;
            IPLMDictionaryPublicRelationClassItf lClass = (IPLMDictionaryPublicRelationClassItf)lCustoRelationsArray.get(i);

		    // PLMInstance kinds get bit 0x10 and concept type 4; every other relation gets 0x20
		    // and type 8. The title is set only when bit 1 is set.
		    if (lClass.isKindOf(context, "PLMInstance"))
		    {
	            nCurrentCreateFlag |= 0x10;
	        	nConceptType  = 4;
	            sTITLE = ((nCurrentCreateFlag & 1) != 0) ? "DS Instance" : "";
	        }
		   else {
			   	nCurrentCreateFlag |= 0x20;
	        	nConceptType  = 8;
			   	sTITLE = ((nCurrentCreateFlag & 1) != 0) ? "DS Relation" : "";
		    }

		    boolean bExtensible = lClass.isExtensible(context);
		    // Outside a DS modeler only extensible relations and instances are kept
            if (!isDSModeler(context) && !bExtensible && !lClass.isKindOf(context, "PLMInstance"))
                continue;
		   
            String sName = lClass.getName();
            
            if (mIRPCCusto != null && mIRPCCusto.equals("TRUE")) {
            	sName = DAuManager.removePrefix("VPLMrel/", sName);
            }
            if (mUsePrefix) {
            	sName = DAuManager.removePrefix(mPrefix, sName);
            }

            boolean bAbstract = lClass.isAbstract(context);
            boolean bExposition	   = true;

            bExtensible = lClass.isExtensible(context);
                          
            if (!isSpecializationModeler(context)) {
                bSpecializable = lClass.isSpecializable(context);
                bExposition    = (lClass.getCustomerExposition(context) == 1);
            }
            
          	IPLMDictionaryPublicEntityItf lFcsEntity = null;
			try {
				if (_packageTracer.isTracing(3)) _packageTracer.trace(3, sDepthPack + "|Get the PackRelation " + sName + " parent");
				lFcsEntity = lClass.getParent(context);
			}
			catch (Exception e) {
		    	if (bTraceException) {
		    		e.printStackTrace();
		    	}
			}
           
            if (lFcsEntity != null) {
                sParentName = lFcsEntity.getName();
            }

            if (sParentName == null || sParentName != null && sParentName.isEmpty()) {
                if (_packageTracer.isTracing(3)) _packageTracer.trace(3, sDepthPack + "|IPackRelation is root");
                nCurrentCreateFlag |= 0x200;
            }

            IOntoNamedConcept lConcept = createConceptFromTypeOrExtension(context, sName, bAbstract, bSpecializable, sParentName,
                                          nConceptType, nCurrentCreateFlag, sTITLE );
            if (lConcept != null) {
				if (bExtensible)  {
					try {
							lConcept.addInterface(context, "DAuExtensibleInterface");
					} catch (Exception ex) {}
				}
				if (bExposition){
					try {
							lConcept.addInterface(context, "DAuExpositionInterface");
					} catch (Exception ex) {}
				}
            }     

            if (_ontologyTracer.isTracing(2)) _ontologyTracer.trace(2, sDepthPack + "|Add ontology concept : " + sName);
            // Added even when null, keeping lConcepts index-aligned with lRelationsArray for
            // createDSInstance.
            lConcepts.add(lConcept);

            if (pAllTypes) {
                lRelationsArray.add(lClass);
            }
		}

        if (pAllTypes) {
            if (_packageTracer.isTracing(2)) _packageTracer.trace(2, sDepthPack + "|Add all DSInstance");
            lInstancesArray.addAll(createDSInstance(context, lConcepts, lRelationsArray));
        }

        if (_bTrace) {
            _packageTracer.trace(1, sDepthPack + "<DAuPackage.createAllDSInstances");
            DAuCustoDictionary.nDepthPack--;
        }

        // Returns DS instances when pAllTypes is true, otherwise the ontology concepts.
        return (pAllTypes) ? lInstancesArray : lConcepts;
    }

    /**
     * Create the DS UniquenessKeys of the package.
     */
    private ArrayList createAllDSUniquenessKeys(Context context) throws OntoException, OntoImpossibleCreationException, Exception {

    	String sDepthPack = "";
        
        if (_bTrace) {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)  sDepthPack += "\t";
            _packageTracer.trace(1, sDepthPack + "+DAuPackage.createAllDSUniquessKeys");
        }
        
        // Get the list of the Uniqueness Keys
        // ------------------------------------
        ArrayList<IDAuUniquenessKey> lKeysArray = new ArrayList<IDAuUniquenessKey>();
        
        String sPackageName = getName();
        // Unlike the other creators, failures here are not caught, so they reach the caller and
        // are wrapped there.
        IPLMDictionaryPublicPackageItf lPackage = mDico.getPackage(context, sPackageName, true);
      
        // A missing package yields an empty key list.
        if (lPackage != null) {
            List<IPLMDictionaryPublicUniqueKeyItf> lCustoKeysArray = null;
            lCustoKeysArray = lPackage.getUniqueKeys(context);
            
            for (IPLMDictionaryPublicUniqueKeyItf lCustoKey: lCustoKeysArray) {
                IDAuUniquenessKey lKey = createDSUniquenessKey(context, lCustoKey);
                // Keys that could not be created are dropped from the result.
                if (lKey != null) {
                    lKeysArray.add(lKey);
                }
            }
        }
        
        if (_bTrace) {
            _packageTracer.trace(1, sDepthPack + "<DAuPackage.createAllDSUniquessKeys");
            DAuCustoDictionary.nDepthPack--;
        }

        return lKeysArray;
    }
    
    /**
     * Create all the DS Extensions of the package as well as the corresponding ontology concepts.
     */
    private ArrayList createAllDSExtensions(Context pContext, boolean pAllTypes) throws OntoException, OntoImpossibleCreationException, Exception {
    	
    	String sDepthPack = "";
        
        if (_bTrace) {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)  sDepthPack += "\t";
            _packageTracer.trace(1, sDepthPack + "+IDAuPackage.createAllDSExtensions");
        }

        ArrayList lExtensionsArray = new ArrayList();
        ArrayList<IOntoNamedConcept> lConcepts = new ArrayList<IOntoNamedConcept>();
        ArrayList<IPLMDictionaryPublicInterfaceItf> lInterfacesArray = new ArrayList<IPLMDictionaryPublicInterfaceItf>();
        ArrayList<IPLMDictionaryPublicInterfaceItf> lCustoInterfacesArray = new ArrayList<IPLMDictionaryPublicInterfaceItf>();

        try {
            String sPackageName = getName();
            // A null package or interface list leaves the array empty; exceptions are swallowed.
            List<IPLMDictionaryPublicInterfaceItf> lCustoITFsArray = mDico.getPackage(pContext, sPackageName, true).getInterfaces(pContext);
            if(lCustoITFsArray != null)
            	lCustoInterfacesArray.addAll(lCustoITFsArray);
        }
        catch (Exception e) {
            if (bTraceException) {
                e.printStackTrace();
            }
        }

        // --------------------------------------------------------------------------------------
        // Add the package interfaces
        // --------------------------------------------------------------------------------------
        int defaultUsage = 1;
        boolean bSpecializable = true;
        Object lSubscribtionInterfaces   = null;
        Object lExpositionInterface		= null;

		boolean   bIsDSModeler    = false;
        // 1 for a DS modeler, else 2, then bit 8, giving 9 or 10.
        int nCreateFlag = 2;
        if (isDSModeler(pContext)) {
        	nCreateFlag = 1;
        	bIsDSModeler = true;
        }
        nCreateFlag |= 8;
      
        for (int i = 0; i < lCustoInterfacesArray.size(); i++) {
            String sParentName = null;

            int nCurrentCreateFlag = nCreateFlag;
            IPLMDictionaryPublicInterfaceItf lClassItf = (IPLMDictionaryPublicInterfaceItf)lCustoInterfacesArray.get(i);
			
            // ----------------------------------------------------------------------------------
     		// Exclude the volatile interfaces
            // ----------------------------------------------------------------------------------
            String sInterfacePropertyValue = lClassItf.getPropertyValue(pContext, "IsVolatile");

            // A missing IsVolatile property counts as not volatile. Only the exact, case-sensitive
            // value "Yes" excludes an interface.
            if (sInterfacePropertyValue == null)  sInterfacePropertyValue = "";

            if (sInterfacePropertyValue != null && !sInterfacePropertyValue.equals("Yes"))
            {
                // Customer interfaces get 0x80, which takes precedence over the specialization bit
                // 0x40. Neither is set for a DS modeler.
                if (!bIsDSModeler) {
                    if (lClassItf.isCustomerInterface(pContext))
                        nCurrentCreateFlag |= 0x80;
                    else if (lClassItf.isSpecializationInterface(pContext))
                        nCurrentCreateFlag |= 0x40;
                }

                String sName = lClassItf.getName();

                // The "VPLMitf/" prefix is removed before mPrefix.
                if (mIRPCCusto != null && mIRPCCusto.equals("TRUE")) {
                    if (_packageTracer.isTracing(3)) _packageTracer.trace(3, sDepthPack + "|Remove the IRPC Prefix from " + sName);
                    sName = DAuManager.removePrefix("VPLMitf/", sName);
                }
                if (mUsePrefix) {
                    if (_packageTracer.isTracing(3)) _packageTracer.trace(3, sDepthPack + "|Remove the Prefix from " + sName);
                    sName = DAuManager.removePrefix(mPrefix, sName);
                }

                boolean bAbstract = lClassItf.isAbstract(pContext);
                boolean bExposition    =  true;

                if (!isSpecializationModeler(pContext)) {
                    bSpecializable = lClassItf.isSpecializable(pContext);
                    bExposition    = (lClassItf.getCustomerExposition(pContext) == 1);
                }

                IPLMDictionaryPublicEntityItf lDictionaryEntity = null;
                try {
                	lDictionaryEntity = lClassItf.getParent(pContext);
                }
                catch (Exception e) {
                    if (bTraceException) {
                        e.printStackTrace();
                    }
                }

                if (lDictionaryEntity != null) {
                    sParentName = lDictionaryEntity.getName();
                }

                // An interface without a parent name is created as a root with 0x200.
                if (sParentName == null || (sParentName != null && sParentName.isEmpty())) {
                    if (_packageTracer.isTracing(3)) _packageTracer.trace(3, sDepthPack + "Use the interfaces pack as root");
                    nCurrentCreateFlag |= 0x200;
                }

                String sTITLE = "";
                // The same test as bIsDSModeler, so the title appears only when bit 1 is set.
                if (isDSModeler(pContext)) {
                	sTITLE = "DS Extension";
                }

                IOntoNamedConcept lConcept = createConceptFromTypeOrExtension(pContext, sName, bAbstract, bSpecializable, sParentName, 
                                               2, nCurrentCreateFlag, sTITLE);
                if (bExposition){
					try {
						lConcept.addInterface(pContext, "DAuExpositionInterface");
					} catch (Exception ex) {}
                }
                
                if (_ontologyTracer.isTracing(2)) _ontologyTracer.trace(2, sDepthPack + "|Add concept " + sName + " to the list");
                // Volatile interfaces skip both lists, so lConcepts and lInterfacesArray stay
                // index-aligned for createDSExtension.
                lConcepts.add(lConcept);

                if (pAllTypes) {
                    lInterfacesArray.add(lClassItf);
                }
            }
        } 

        // Create each single DS Extension in one shot
        //---------------------------------------------
        if (pAllTypes) {
            if (_packageTracer.isTracing(3)) _packageTracer.trace(3, sDepthPack + "|Add all DSExtensions ceated from concept");
            lExtensionsArray.addAll(createDSExtension(pContext, lConcepts, lInterfacesArray));
        }

        if (_bTrace) {
            _packageTracer.trace(1, sDepthPack + "<IDAuPackage.createAllDSExtensions");
            DAuCustoDictionary.nDepthPack--;
        }

        // Returns DS extensions when pAllTypes is true, otherwise the ontology concepts.
        return (pAllTypes) ? lExtensionsArray : lConcepts;
    }


	// -------------------------------------------------------------------------------------------------------------------------



	// Depth of nested concept creations, used for debug traces

	// -------------------------------------------------------------------------------------------------------------------------


	// -------------------------------------------------------------------------------------------------------------------------

	private IOntoNamedConcept createConceptFromTypeOrExtension(Context iContext,
			String iConceptName, boolean bIAbstract, boolean bISpecializable,
			String iParentName, int iObjectType, int nature, String description)
			throws OntoException, OntoImpossibleCreationException, Exception {

		String sDepthExt = "";
		if(_bTraces){
			mDepthConcept++;
			for(int i=0;i<mDepthConcept;i++){
				sDepthExt += "  ";
			}
			System.out.println(sDepthPack+"  "+sDepthExt+
					"createConceptFromTypeOrExtension (IN ) : cDepth  = "+mDepthConcept+" for Concept    \""+iConceptName+"\" from package \""+this.mName+"\"");
		}

		String sDepth = "";
		if (_bTrace) {
			 DAuCustoDictionary.nDepthPack--;
			 for(int i=0;i<=DAuCustoDictionary.nDepthPack;i++){
				 sDepth += "\t";
			 }
			_packageTracer.trace(1, sDepth + "+DAuPackage.createConcepFromTypeOrExtension");
		}

		resetComparatorResult();

		String prefix = null;
		IOntologyManager ontologyManager = DAuManager.getOntologyManager();
		IOntoNamedConcept conceptParent = null;
		IOntoNamedConcept conceptCreated = mIOntology.getConceptByName(
				iContext, iConceptName, null);
		// A concept already in this ontology is returned as it is. This stops the parent recursion
		// below, and calling twice with the same name creates nothing new.
		if (conceptCreated != null) {

			if(_bTraces){
					System.out.println(sDepth+"  "+sDepthExt+
							"createConceptFromTypeOrExtension (OUT) : cDepth  = "+mDepthConcept+" for Concept(R) \""+iConceptName+"\" from package \""+this.mName+"\"");
				mDepthConcept--;
			}

			if (_bTrace) {
				_packageTracer.trace(1, sDepth + "<DAuPackage.createConcepFromTypeOrExtension");
				DAuCustoDictionary.nDepthPack--;
			}
			return conceptCreated;
		}
	  	IOntoOntology ontoOwner = null;
		boolean isType = false;
    	boolean isRefereced = true;
    	boolean bParentLoaded = false;

    	// A null or empty parent name means a root concept. Everything down to the creation step
    	// then runs with conceptParent and ontoOwner null.
    	if (iParentName != null && iParentName.isEmpty() == false) {
			String cleanParentName;
			{
				/*
				 * While creating the definition of objects which are not of IRPC
				 * nature, cleanParentNames might be using IRPC prefixes. These
				 * prefixes have to be cleaned.
				 */
				cleanParentName = iParentName;
				String prefixInIRPCName = null;
				if (_packageTracer.isTracing(2)) {
					_packageTracer.trace(2, sDepth + "|Remove IRPC prefix from Parent package : " + cleanParentName);
				}
				// In IRPC customization the parent name may carry a kind prefix. The prefix
				// depends on the object type: 1 is a type, 4 and 8 are relations, 2 is an
				// interface.
				if( mIRPCCusto != null && mIRPCCusto.equals("TRUE")) {
					if( iObjectType == 1) {
						prefixInIRPCName = "VPLMtyp/";
						cleanParentName = DAuManager.removePrefix(prefixInIRPCName, cleanParentName);
					} else if( iObjectType == 4 || iObjectType == 8) {
						prefixInIRPCName = "VPLMrel/";
						cleanParentName = DAuManager.removePrefix(prefixInIRPCName, cleanParentName);
					} else if( iObjectType == 2) {
						prefixInIRPCName = "VPLMitf/";
						cleanParentName = DAuManager.removePrefix(prefixInIRPCName, cleanParentName);
					}
				}
				if (_packageTracer.isTracing(2)) {
					_packageTracer.trace(2, sDepth + "|Remove prefix from Parent package : " + cleanParentName);
				}
			}

			String cParentPackage = null;
			if (mUsePrefix == true) {
				String types;
				// The admin answer is read as "package:prefix", for example "PkgA:pfx". Index 1
				// must exist. String.split drops a trailing empty field, so "PkgA:" gives only one
				// element.
				String[] packageNamePrefix = DAuManager.getEntityPackNameAndPrefixFromAdmin(iContext, iParentName, iObjectType).split(":");
				cParentPackage = packageNamePrefix[0];
				types = packageNamePrefix[1];
				// The literal text "null" counts as absent. If the admin gives neither a prefix
				// nor a package, the parent is looked up in this package under its own prefix.
				if (types != null && !types.isEmpty() && !types.equals("null")) {
					prefix = types;
				} else if (cParentPackage == null || cParentPackage.isEmpty() || cParentPackage.equals("null")) {
					prefix = mPrefix;
					cParentPackage = mName;
				}
				cleanParentName = DAuManager.removePrefix(prefix, cleanParentName);
			} else {
				String[] packageNamePrefix = DAuManager.getEntityPackNameAndPrefixFromAdmin(iContext, iParentName, iObjectType).split(":");
				cParentPackage = packageNamePrefix[0];
				prefix = packageNamePrefix[1];
			}

			// The parent must match on three things: its name, its owning ontology name and that
			// ontology's PREFIX property.
			conceptParent = retrieveNamedConcept(iContext, ontologyManager,cleanParentName, cParentPackage, prefix);
			if (conceptParent == null) {

				String typeParentModule = null;
				if (iObjectType == 1){
					typeParentModule = getAdminTypePackage(iContext, iParentName);
				}
				else if (iObjectType == 4 || iObjectType == 8){
					typeParentModule = getAdminRelationPackage(iContext, iParentName);
				}
				else if (iObjectType == 2){
					typeParentModule = getAdminExtensionPackage(iContext, iParentName);
				}
				if (typeParentModule == null){
					throw new OntoException("Impossible to get parent '"
							+ cleanParentName + "' of type to create '" + iConceptName + "'.");
				}
				else {
					IPLMDictionaryPublicClassItf clas = null;
					IPLMDictionaryPublicRelationClassItf instance = null;
					IPLMDictionaryPublicInterfaceItf extension = null;
					IPLMDictionaryPublicEntityItf parentTypeClass = null;
					String parentDSTypeName = null;
					int concept = 0;
					String sNatureTrace = "";
					// The parent belongs to this package, so it is built here first. A local
					// parent is never marked as referenced.
					if (typeParentModule.equals(this.getName())) {
						isRefereced = false;

						// Create parent Concept...
						// Nature flags: 1 for a DS modeler, 2 otherwise, combined with the kind bit and 0x200 for a root
						try {

							if (iObjectType == 1) {
								// Get DS parent
								clas = mDico.getClass(iContext, iParentName,true);
								if (clas != null) {
									parentTypeClass = clas.getParent(iContext);
									if (parentTypeClass != null){
										parentDSTypeName = parentTypeClass.getName();
									}
									// Nature example: a DS modeler creating a type whose DS parent
									// has no name gives 1 | 4 | 0x200 = 0x205. A relation with a
									// parent outside a DS modeler gives 2 | 0x20 = 0x22.
									concept = 2;
									if ( this.isDSModeler(iContext))
									{
										concept = 1;
										sNatureTrace = "DS Type";
									}
									concept= concept | 4;
									if (parentDSTypeName == null || (parentDSTypeName != null && parentDSTypeName.isEmpty() == true)){
										concept= concept | 0x200;
									}
									boolean bIsAbtract =clas.isAbstract(iContext);
									boolean bIsExtens =clas.isExtensible(iContext);
									boolean bIsExpos =false;
									boolean bIsSpecial =true;
									// A specialization modeler always treats the parent as exposed
									// and specializable. Otherwise both values come from the
									// dictionary definition.
									if (!this.isSpecializationModeler(iContext)){
										bIsExpos =(clas.getCustomerExposition(iContext) ==1)?true:false;
										bIsSpecial =clas.isSpecializable(iContext);
									}
									else{
										bIsExpos =true;
										bIsSpecial =true;
									}
									// This recursion climbs the parent chain. It stops at a
									// concept that already exists, at a parent found by
									// retrieveNamedConcept, or at a root whose DS parent name is
									// empty.
									conceptParent = createConceptFromTypeOrExtension(iContext, cleanParentName,bIsAbtract, bIsSpecial, parentDSTypeName, iObjectType, concept ,sNatureTrace);
									if(conceptParent!=null){
										if (bIsExtens){
											try{
												// A failure to add the interface is ignored. The
												// parent concept stays created without it.
												conceptParent.addInterface(iContext,"DAuExtensibleInterface");
											}
											catch(Exception e){}
										}
										if (bIsExpos){
											try{
												conceptParent.addInterface(iContext,"DAuExpositionInterface");
											}
											catch(Exception e){}
										}
										// The DS definition is attached only after the concept and
										// its interfaces exist.
										createDSType(iContext, conceptParent, clas, false);
									}

								}
							}
							else if (iObjectType == 4) {
								// Get DS parent
								instance = mDico.getRelationClass(iContext, iParentName,true);
								if (instance != null) {
									parentTypeClass = instance.getParent(iContext);
									if (parentTypeClass != null){
										parentDSTypeName = parentTypeClass.getName();
									}
									concept = 2;
									if ( this.isDSModeler(iContext))
									{
										concept = 1;
										sNatureTrace = "DS Instance";
									}
									concept= concept | 0x10;
									if (parentDSTypeName == null || (parentDSTypeName != null && parentDSTypeName.isEmpty() == true)){
										concept= concept | 0x200;
									}
									boolean bIsAbtract =instance.isAbstract(iContext);
									instance.isExtensible(iContext);
									boolean bIsExpos =false;
									boolean bIsSpecial =true;
									if (!this.isSpecializationModeler(iContext)){
										bIsExpos =(instance.getCustomerExposition(iContext) ==1)?true:false;
										bIsSpecial =instance.isSpecializable(iContext);
									}
									else{
										bIsExpos =true;
										bIsSpecial =true;
									}
									conceptParent = createConceptFromTypeOrExtension(iContext, cleanParentName,bIsAbtract, bIsSpecial, parentDSTypeName, iObjectType, concept ,sNatureTrace);
									if(conceptParent!=null){
										if (bIsExpos){
											try{
												conceptParent.addInterface(iContext,"DAuExpositionInterface");
											}
											catch(Exception e){}
										}
										createDSInstance(iContext, conceptParent, instance, false);
									}
								}
							}
							else if (iObjectType == 8) {
								// Get DS parent
								instance = mDico.getRelationClass(iContext, iParentName, true);
								if (instance != null) {
									parentTypeClass = instance.getParent(iContext);
									if (parentTypeClass != null){
										parentDSTypeName = parentTypeClass.getName();
									}

									concept = 2;
									if ( this.isDSModeler(iContext))
									{
										concept = 1;
										sNatureTrace = "DS Relation";
									}
									concept= concept | 0x20;
									if (parentDSTypeName == null || (parentDSTypeName != null && parentDSTypeName.isEmpty() == true)){
										concept= concept | 0x200;
									}
									boolean bIsAbtract =instance.isAbstract(iContext);
									instance.isExtensible(iContext);
									boolean bIsExpos =false;
									boolean bIsSpecial =true;
									if (!this.isSpecializationModeler(iContext)){
										bIsExpos =(instance.getCustomerExposition(iContext) ==1)?true:false;
										bIsSpecial =instance.isSpecializable(iContext);
									}
									else{
										bIsExpos =true;
										bIsSpecial =true;
									}
									conceptParent = createConceptFromTypeOrExtension(iContext, cleanParentName,bIsAbtract, bIsSpecial, parentDSTypeName, iObjectType, concept ,sNatureTrace);
									if(conceptParent!=null){
										if (bIsExpos){
											try{
												conceptParent.addInterface(iContext,"DAuExpositionInterface");
											}
											catch(Exception e){}
										}
										createDSInstance(iContext, conceptParent, instance, false);
									}
								}
							}
							else if (iObjectType == 2) {
								// Get DS parent
								extension = mDico.getInterface(iContext, iParentName, true);
								if (extension != null) {
									parentTypeClass = extension.getParent(iContext);
									if (parentTypeClass!= null){
										parentDSTypeName = parentTypeClass.getName();
									}
									concept = 2;
									if ( this.isDSModeler(iContext))
									{
										concept = 1;
										sNatureTrace = "DS Extension";
									}
									concept= concept | 8;
									if (parentDSTypeName == null || (parentDSTypeName != null && parentDSTypeName.isEmpty() == true)){
										concept= concept | 0x200;
									}

									boolean bIsAbtract =extension.isAbstract(iContext);
									boolean bIsExpos =false;
									boolean bIsSpecial =true;
									if (!this.isSpecializationModeler(iContext)){
										bIsExpos =(extension.getCustomerExposition(iContext) ==1)?true:false;
										bIsSpecial =extension.isSpecializable(iContext);
									}
									else{
										bIsExpos =true;
										bIsSpecial =true;
									}
									conceptParent = createConceptFromTypeOrExtension(iContext, cleanParentName,bIsAbtract, bIsSpecial, parentDSTypeName, iObjectType,concept ,sNatureTrace);
									if(conceptParent!=null){
										if (bIsExpos){
											try{
												conceptParent.addInterface(iContext,"DAuExpositionInterface");
											}
											catch(Exception e){}
										}
										createDSExtension(iContext, conceptParent, extension, false);
									}
								}
							}
						}
						catch (Exception e) {
							if (bTraceException) {
								e.printStackTrace();
							}
						}
					}
					else {
						// The parent lives in another package. That package is absorbed, meaning
						// created through the manager, and the parent is searched for again inside
						// it.
						DAuManager dAuMan = (DAuManager) DAuManagerAccess.getDAuManager();
						mNumAbsorbedPackages++;

						System.out.println("Creating Concept for Package '" + this.mName + "': Need to absorb Package , Name = '" + typeParentModule+ "' Num = '" + mNumAbsorbedPackages + "' ...");
						String parentModuleName = typeParentModule;

						// Absorb parent module.
						DAuPackage dauPackage = dAuMan.createDSPackage(iContext, parentModuleName, true);

						if (dauPackage != null) {
							conceptParent = retrieveNamedConcept(iContext,
									ontologyManager, cleanParentName,
									dauPackage.getName(iContext), prefix);

							// If the parent is still missing after the absorb, creation cannot go
							// on.
							if (conceptParent == null) {
								throw new OntoException(
										"Impossible to get parent '"
												+ cleanParentName
												+ "' of type to create '"
												+ iConceptName + "'.");
							}
							// This ontology is recorded as a father at most once, compared by
							// ontology name.
							isRefereced = checkReferencing(iContext,conceptParent,conceptParent.getConceptName(iContext),dauPackage.getName(iContext));

							ontoOwner = dauPackage.getAssociatedOntology(iContext);

							//
							// Add parent's ontology to the imported ones if
							// not already done.
							//
							{
								boolean bFound = false;
								String isOwnerName = ontoOwner.getOntologyName(iContext);

								for (int s = 0; s < this.mIOntoFatherList.size(); s++) {
									IOntoOntology onto = (IOntoOntology) this.mIOntoFatherList.get(s);

									String ontologyName2 = onto.getOntologyName(iContext);

									if (ontologyName2.equals(isOwnerName) == true) {
										bFound = true;
										break;
									}
								}
								if (bFound == false) {
									this.mIOntoFatherList.add(ontoOwner);
								}
							}

							bParentLoaded = true;

						}
					}
				}
			} // EOF could not retrieve parent concept.
			else {

				// The parent was found directly, so its owning ontology decides whether it is
				// referenced. The same ontology name as this package means the parent is local.
				ontoOwner = conceptParent.getOntology(iContext);

				if (ontoOwner != null) {
					String isOwnerName = ontoOwner.getOntologyName(iContext);
					isRefereced = checkReferencing(iContext, conceptParent, cleanParentName, isOwnerName);

					if (isOwnerName.equals(mName) == false) {
						// This call fills mUseNames. The owner becomes a father only when its name
						// is in that list.
						this.getUseNames(iContext);

						for (Iterator iterator = this.mUseNames.iterator(); iterator
								.hasNext();) {
							String useName = (String) iterator.next();

							if (useName.equals(isOwnerName) == true) {
								boolean bFound = false;
								String ontologyName2 = ontoOwner.getOntologyName(iContext);

								for (int s = 0; s < this.mIOntoFatherList.size(); s++) {
									IOntoOntology onto = (IOntoOntology) this.mIOntoFatherList.get(s);

									String ontologyName3 = onto.getOntologyName(iContext);

									if (ontologyName3.equals(ontologyName2) == true) {
										bFound = true;
										break;
									}
								}
								if (bFound == false) {
									this.mIOntoFatherList.add(ontoOwner);
								}
								// The latest matching owner replaces any earlier mIOntoFather.
								this.mIOntoFather = ontoOwner;
								bParentLoaded = true;

								break;
							}
						}
					}
					else {
						isRefereced = false;
					}
				}
			}
		}


		// mIOntoFather is set here only while it is still unset, and only for a parent that was
		// loaded.
		if(conceptParent != null && this.mIOntoFather ==null)
		{
			ontoOwner = conceptParent.getOntology(iContext);
			if (bParentLoaded == true) {
				this.mIOntoFather = ontoOwner;
				String isOwnerName = this.mIOntoFather.getOntologyName(iContext);

				boolean bFound = false;
				for (int s = 0; s < this.mIOntoFatherList.size(); s++) {
					IOntoOntology onto = (IOntoOntology) this.mIOntoFatherList.get(s);

					String ontologyName2 = onto.getOntologyName(iContext);

					if (ontologyName2.equals(isOwnerName) == true) {
						bFound = true;
						break;
					}
				}
				if (bFound == false) {
					this.mIOntoFatherList.add(this.mIOntoFather);
				}
			}
		}


		boolean isAbstract = bIAbstract;
		boolean isSpecializable = bISpecializable;

		String namingCaseSorting = null;
		String namingCaseManagement = DAuCustoDictionary.POLICY(iContext);

		IOntoNamedConcept conceptCre = null;
		// Types, instances and relations share one rule. A parent from another package that was
		// not loaded in this call must belong to the father ontology or to a used package, unless
		// checkReferencing rejects it.
		if ((iObjectType == 1) || (iObjectType == 4) || (iObjectType == 8)) {

			// Check that if conceptParent belong to other module, this module should be used.
			if (ontoOwner != null && bParentLoaded == false) {
				String ontologyName2 = ontoOwner.getOntologyName(iContext);

				if (ontologyName2.equals(mName) == false) {

					if (mIOntoFather == null) {
						isRefereced = false;
					} else {

						if (ontologyName2.equals(mIOntoFather.getOntologyName(iContext)) == false) {
							boolean isValidOwner = false;
							for (String useName : mUseNames) {
								if (useName.equals(ontologyName2) == true) {
									isValidOwner = true;
									break;
								}
								}
							if (isValidOwner == false && checkReferencing(iContext, conceptParent,conceptParent.getConceptName(iContext),ontologyName2)) {
								if (_bTrace) {
									_packageTracer.trace(1, sDepth + "<DAuPackage.createConceptFromTypeOrExtension");
									DAuCustoDictionary.nDepthPack--;
								}
								throw new OntoException("type or instance: "
										+ iConceptName+ ", Invalid package for parent: "
										+ conceptParent.getConceptName(iContext));
							}
						}
					}
				}
			}

			// The parent ontology is added as referenced only while updating from the admin, and
			// only for a referenced parent that was loaded.
			if ((bParentLoaded == true) && (isRefereced == true) && this.mIsUpdatingFromAdmin) {

				if (ontoOwner == null){
					if (conceptParent != null) {
						ontoOwner = conceptParent.getOntology(iContext);
					}
				}
				if (ontoOwner != null) {
					mIOntology.addOntologyAsReferenced(iContext, ontoOwner, 1);
				}
			}

			conceptCre = mIOntology
					.createNamedConcept(iContext, iConceptName, conceptParent, isAbstract, isSpecializable,
							namingCaseSorting, namingCaseManagement, false, isRefereced);

		} else if (iObjectType == 2) {

			if (conceptParent != null) {

				String nat = conceptParent.getNature(iContext);
				if (nat == null) {
					if (_bTrace) {
						_packageTracer.trace(1, sDepth + "<DAuPackage.createConceptFromTypeOrExtension");
						DAuCustoDictionary.nDepthPack--;
					}
					throw new OntoException("Invalid nature for concept.");
				}
				// An extension can derive only from a concept whose nature is EXTENSION.
				if (nat.equals("EXTENSION") == true) {
					if(iObjectType == 2)
						isType = true;
				}
			}

			// For extensions, a parent from a foreign package must belong to the father ontology
			// itself. Used packages are not accepted here.
			if (isType == true) {

				if (ontoOwner != null && bParentLoaded == false) {
					String ontologyName2 = ontoOwner.getOntologyName(iContext);

					if (ontologyName2.equals(mName) == false) {
						if (mIOntoFather == null) {
							isRefereced = false;
						} else {

							if (ontologyName2.equals(mIOntoFather.getOntologyName(iContext)) == false) {

								if (_bTrace) {
									_packageTracer.trace(1, sDepth + "<DAuPackage.createConceptFromTypeOrExtension");
									DAuCustoDictionary.nDepthPack--;
								}
								throw new OntoException("extension: "
										+ iConceptName+ ", Invalid package for parent: "
										+ conceptParent.getConceptName(iContext));
							}
						}

					}
				}
				conceptCre = mIOntology.createNamedConcept(iContext, iConceptName,
									conceptParent, isAbstract, isSpecializable,
									namingCaseSorting, namingCaseManagement, false, isRefereced);
			} else {

				// A found parent that is not an extension is an error. With no owner, the
				// extension is created as a referenced root.
				if (ontoOwner != null) {
					if (_bTrace) {
						_packageTracer.trace(1, sDepth + "<DAuPackage.createConceptFromTypeOrExtension");
						DAuCustoDictionary.nDepthPack--;
					}
					throw new OntoException("Invalid parent nature for Extension.");
				}
				conceptCre = mIOntology.createNamedConcept(iContext, iConceptName,
									null, isAbstract, isSpecializable,
									namingCaseSorting, namingCaseManagement, false, true);
			}
		} else {
			// Only object types 1, 2, 4 and 8 are accepted.
			if (_bTrace) {
				_packageTracer.trace(1, sDepth + "<DAuPackage.createConceptFromTypeOrExtension");
				DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoException("Invalid nature for concept.");
		}


		conceptCre.setDescription(iContext, description);
		String itfOntoName = "TYPE";
		int natureIntfValue = nature;
		// Nature name by object type: 4 gives INSTANCE, 8 gives RELATION, 2 gives EXTENSION, and
		// anything else left over gives TYPE.
		if (iObjectType == 4) {
			itfOntoName = "INSTANCE";
		}
		if (iObjectType == 8) {
			itfOntoName = "RELATION";
		} else if (iObjectType == 2) {
			itfOntoName = "EXTENSION";
		}

		// The caller's nature flags are stored with the kind name. The flags worked out above go
		// only to the recursive parent creation.
		conceptCre.addNature(iContext, itfOntoName, natureIntfValue);

		if(_bTraces){
			System.out.println(sDepth+"  "+sDepthExt+
					"createConceptFromTypeOrExtension (OUT) : cDepth  = "+mDepthConcept+" for Concept    \""+iConceptName+"\" from package \""+this.mName+"\"");
			mDepthConcept--;
		}

		if (_bTrace) {
			_packageTracer.trace(1, sDepth + "<DAuPackage.createConceptFromTypeOrExtension");
			DAuCustoDictionary.nDepthPack--;
		}

		return conceptCre;
	}



	// -------------------------------------------------------------------------------------------------------------------------

	public IOntoNamedConcept retrieveNamedConcept(Context iContext, IOntologyManager iOntologyMngr, String iCleanParentName, String cParentPackage, String iPrefix) throws Exception {
		// Returns the first concept in the "vplm" search that has the given name, lives in
		// cParentPackage and whose ontology PREFIX equals iPrefix. Returns null when none matches.
		// A null iPrefix never matches.
		IOntoNamedConcept retrievedNamedConcept = null;

		IOntologyManager ontologyManager = iOntologyMngr;

		ArrayList namedConceptList = new ArrayList();
		namedConceptList.addAll(ontologyManager.retrieveNamedConcepts(iContext, iCleanParentName, null, "vplm"));

		int namedConceptListSize = namedConceptList.size();
		if (namedConceptListSize >= 1) {
			for (Iterator it2 = namedConceptList.iterator(); it2.hasNext();) {
				IOntoNamedConcept candidateParent = (IOntoNamedConcept) it2.next();
				IOntoOntology ontoOwnerTmp = candidateParent.getOntology(iContext);
				String ontoOwnerTmpName = ontoOwnerTmp.getOntologyName(iContext);
				// The prefix is read from the owning ontology's dynamic properties, not from the
				// concept itself.
				String prefixValue = ontoOwnerTmp.getDynamicPropertyManager(iContext).getDynamicPropertyValue(iContext,"PREFIX");
				if (prefixValue != null && prefixValue.equals(iPrefix)){
					if (ontoOwnerTmpName!= null && ontoOwnerTmpName.equals(cParentPackage)){
						retrievedNamedConcept = candidateParent;
						break;
					}
				}
			}
		}

		return retrievedNamedConcept;
	}

	// -------------------------------------------------------------------------------------------------------------------------

/**
 * A package backed by the ontology mIOntology. It builds DAuType and DAuExtension wrappers from
 * the ontology's named concepts. iType codes used here: 1 type, 2 extension, 4 instance.
 */
	
	/**
	 * Evaluated once, at class initialization. Tracing enabled later at level 1 does not turn on
	 * depth tracking or the entry and exit lines guarded by this flag.
	 */

	
	/**
	 * Stays null unless set elsewhere. While null, an extension's father ontology is always added
	 * as referenced.
	 */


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

/**
 * A package backed by an ontology (mIOntology) that validates its own content and writes itself
 * out through the dictionary mDico. It implements the serializable package interface so that mDico
 * can serialize this object directly.
 */
    // Tracer for the Managers
    /**
     * This is computed once, when the class loads, so a tracing level changed later does not
     * switch the level-1 enter and exit traces on or off.
     */


    private void validateNamesWithPrefix(Context context) throws OntoException
    {
        // Tracing
        String strTraceIndent = "";
        if (_bTrace) {
            // nDepthPack is static and shared by every package, so it tracks the nesting of traced
            // calls across objects. Each method raises it on entry and lowers it on its exit paths
            // to keep the tab indentation of later traces in step.
            DAuCustoDictionary.nDepthPack++;
            for (int index = 0; index < DAuCustoDictionary.nDepthPack; index++) {
                strTraceIndent += "\t";
            }
            DAuPackage._packageTracer.trace(1, strTraceIndent + "+DAuPackage.validateNamesWithPrefix");
        } // End if bTrace
        try {
            String prefix = getPrefix(context);
            // Every named concept of this ontology is checked, so one badly named concept rejects
            // the whole package.
            ArrayList<IOntoNamedConcept> allConcepts = mIOntology.getAllNamedConcepts(context, null, -1, false);
            IOntoNamedConcept concept = null;
            String conceptName = "";
            ArrayList<IOntoDataProperty> arrayDP = null;
            for (int index = 0; index < allConcepts.size(); index++) {
                concept = allConcepts.get(index);
                // A concept whose name starts with the prefix passes only if its own data
                // properties share that prefix. A concept without the prefix fails at once,
                // without its properties being looked at.
                if (concept.getConceptName(context).startsWith(prefix)) {
                    // on ne verifie que les DPLinkes au concept
                    arrayDP = concept.getRelatedDataPropertiesDirectDomain(context);
                    // Only properties whose direct domain is this concept are checked, not the
                    // ones reached through parent concepts.
                    for (int j = 0; j < arrayDP.size(); j++) {
                        if (!arrayDP.get(j).getPropertyName(context).startsWith(prefix)) {
                            // Tracing
                            if (_bTrace) {
                                DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuPackage.validateNamesWithPrefix");
                                DAuCustoDictionary.nDepthPack--;
                            } // End if bTrace
                            throw new OntoException("package does not begin with required " + prefix + "Prefix.");
                        }
                    }
                } else {
                    // Tracing
                    if (_bTrace) {
                        DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuPackage.validateNamesWithPrefix");
                        DAuCustoDictionary.nDepthPack--;
                    } // End if bTrace
                    throw new OntoException("package does not begin with required " + prefix + " Prefix.");
                }
            } // parcours des concepts
        } catch (Exception ex) {
            // The OntoExceptions thrown inside the try land here too, so callers always get a
            // message that starts with "Package validation : ".
            if (bTraceException) {
                ex.printStackTrace();
            } // End if bTraceException
              // Tracing
            if (_bTrace) {
                DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuPackage.validateNamesWithPrefix");
                DAuCustoDictionary.nDepthPack--;
            } // End if bTrace
            throw new OntoException("Package validation : " + ex);
        }
        // Tracing
        if (_bTrace) {
            DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuPackage.validateNamesWithPrefix");
            DAuCustoDictionary.nDepthPack--;
        } // End if bTrace
    }

    /**
     * Each concept of the checked nature may have no parent or exactly one. A single parent must
     * live in this ontology, or else in mIOntoFather when one is set. Two or more parents are
     * always rejected.
     */
    private void validateTypesParentsInSamePackage(Context context, int iDicoCategory) throws OntoException
    {
        // Tracing
        String strTraceIndent = "";
        if (_bTrace) {
            DAuCustoDictionary.nDepthPack++;
            for (int index = 0; index < DAuCustoDictionary.nDepthPack; index++) {
                strTraceIndent += "\t";
            }
            DAuPackage._packageTracer.trace(1, strTraceIndent + "+DAuPackage.validateTypesParentsInSamePackage");
        } // End if bTrace
        try {
            if (_ontologyTracer.isTracing(2)) {
                _ontologyTracer.trace(2, strTraceIndent + "|Get All named Concepts");
            }
            ArrayList<IOntoNamedConcept> allConcepts = mIOntology.getAllNamedConcepts(context, null, -1, false);
            IOntoNamedConcept typeConcept = null;
            IOntoNamedConcept parentConcept = null;
            ArrayList<IOntoNamedConcept> parents = null;
            String strTypeNature = "TYPE";
            // Category 4 switches the check from TYPE concepts to INSTANCE concepts. Concepts of
            // any other nature are skipped.
            if (iDicoCategory == 4) {
                strTypeNature = "INSTANCE";
            }
            String parentInPack = null;
            int nbParents = 0;
            for (int index = 0; index < allConcepts.size(); index++) {
                typeConcept = allConcepts.get(index);
                if (typeConcept.getNature(context).equals(strTypeNature)) {
                    parents = null;
                    if (_ontologyTracer.isTracing(2)) {
                        _ontologyTracer.trace(2, strTraceIndent + "|Get All father named Concepts for concept " + typeConcept.getConceptName(context));
                    }
                    parents = typeConcept.getAllParentNamedConcepts(context, 0, null, null, null, true);
                    nbParents = parents.size();
                    // A concept with no parent is accepted without further checks.
                    if (nbParents != 0) {
                        if (nbParents == 1) {
                            parentConcept = parents.get(0);
                            // on compare le nom de package de l'ontologie
                            parentInPack = parentConcept.getOntology(context).getOntologyName(context);
                            // Packages are compared by ontology name, not by object identity.
                            if (!parentInPack.equals(mIOntology.getOntologyName(context))) {
                                // With no father ontology, any parent outside this ontology is an
                                // error. The message names the parent concept, not the child.
                                if (mIOntoFather == null) {
                                    // first package, parent must be in the package
                                    throw new OntoException(parentConcept.getConceptName(context) + " has not parent in its package.");
                                } else {
                                    if (!parentInPack.equals(mIOntoFather.getOntologyName(context))) {
                                        // Tracing
                                        if (_bTrace) {
                                            DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuPackage.validateTypesParentsInSamePackage");
                                            DAuCustoDictionary.nDepthPack--;
                                        } // End if bTrace
                                        throw new OntoException(
                                                "type: " + typeConcept.getConceptName(context) + ", Invalid package for parent: " + parentConcept.getConceptName(context));
                                    }
                                }
                            }
                        } else {
                            // Tracing
                            if (_bTrace) {
                                DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuPackage.validateTypesParentsInSamePackage");
                                DAuCustoDictionary.nDepthPack--;
                            } // End if bTrace
                            throw new OntoException(typeConcept.getConceptName(context) + " has too many parents ");
                        }
                    }
                }
            }
        } catch (Exception ex) {
            if (bTraceException) {
                ex.printStackTrace();
            } // End if bTraceException
              // Tracing
            if (_bTrace) {
                DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuPackage.validateTypesParentsInSamePackage");
                DAuCustoDictionary.nDepthPack--;
            } // End if bTrace
            ex.printStackTrace();
            // Like every failure in the try, this is rewrapped with the "Package validation : "
            // prefix.
            throw new OntoException("Package validation : " + ex);
        }
        // Tracing
        if (_bTrace) {
            DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuPackage.validateTypesParentsInSamePackage");
            DAuCustoDictionary.nDepthPack--;
        } // End if bTrace
    }

    /**
     * Conformity is checked by running the export itself. Any exception from exportFromThis
     * becomes a validation failure.
     */
    private void validateConformityToXSD(Context context) throws OntoException
    {
        // Tracing
        String strTraceIndent = "";
        if (_bTrace) {
            DAuCustoDictionary.nDepthPack++;
            // This loop uses <=, so the indent here is one tab deeper than in methods that use <.
            for (int index = 0; index <= DAuCustoDictionary.nDepthPack; index++) {
                strTraceIndent += "\t";
            }
            DAuPackage._packageTracer.trace(1, strTraceIndent + "+DAuManager.validateConformityToXSD");
        } // End if bTrace
          // Export the ONTO into the custom dictionary
        try {
            exportFromThis(context);
        } catch (Exception ex) {
            if (bTraceException) {
                ex.printStackTrace();
            } // End if bTraceException
              // Tracing
            if (_bTrace) {
                DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuManager.validateConformityToXSD");
                DAuCustoDictionary.nDepthPack--;
            } // End if bTrace
            throw new OntoException("Package validation : " + ex);
        }
        // Tracing
        if (_bTrace) {
            DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuManager.validateConformityToXSD");
            DAuCustoDictionary.nDepthPack--;
        } // End if bTrace
    }

    /**
     * Writes this package to strFilename through mDico, after the I18N data is serialized when
     * present. All failures come back as OntoException with the "Package serialize : " prefix.
     */
    private void serialize(Context context, String strFilename) throws OntoException
    {
        // Tracing
        String strTraceIndent = "";
        if (_bTrace) {
            DAuCustoDictionary.nDepthPack++;
            for (int index = 0; index <= DAuCustoDictionary.nDepthPack; index++) {
                strTraceIndent += "\t";
            }
            DAuPackage._packageTracer.trace(1, strTraceIndent + "+DAuManager.serialize");
        } // End if bTrace
        try {
            // A null or empty name is rejected before the FileWriter is created, so no file is
            // touched.
            if (null == strFilename || strFilename.isEmpty()) {
                // Tracing
                if (_bTrace) {
                    DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuManager.serialize");
                    DAuCustoDictionary.nDepthPack--;
                } // End if bTrace
                throw new OntoException("Package serialize : Empty file name.");
            }
            // serialize the package using specific dictionary
            FileWriter fwriter = new FileWriter(strFilename);
            BufferedWriter out = new BufferedWriter(fwriter);
            PrintWriter thePW = new PrintWriter(out);
            if (null != _I18N) {
                // The I18N data is serialized before the package itself is written.
                _I18N.serialize();
            }
            IPLMDictionaryPublicPackageSerializableItf pack = this;
            if (_bTrace) {
                DAuPackage._packageTracer.trace(1, strTraceIndent + "Serialize the plmPack : " + pack.getName() + " using Dictionary");
            }
            mDico.serialize(context, thePW, pack);
            // Closing the PrintWriter flushes the BufferedWriter and closes the FileWriter under
            // it. Without the close, buffered output may never reach the file.
            thePW.close();
        } catch (Exception ex) {
            if (bTraceException) {
                ex.printStackTrace();
            } // End if bTraceException
              // Tracing
            if (_bTrace) {
                DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuManager.serialize");
                DAuCustoDictionary.nDepthPack--;
            } // End if bTrace
            throw new OntoException("Package serialize : " + ex);
        }
        // Tracing
        if (_bTrace) {
            DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuManager.serialize");
            DAuCustoDictionary.nDepthPack--;
        } // End if bTrace
    }

    /**
     * Writes two MQL scripts into the custom temp directory and returns their names in write
     * order. The first creates objects, the second disables and removes them. Errors are only
     * printed, so the caller gets whatever names were added before the failure.
     */
    public static List<String> writeToFile(String ontoName, DAuComparatorResult result)
    {
        ArrayList<String> fileList = new ArrayList<String>();
        // Tracing
        String strTraceIndent = "";
        if (_bTrace) {
            DAuCustoDictionary.nDepthPack++;
            for (int index = 0; index < DAuCustoDictionary.nDepthPack; index++) {
                strTraceIndent += "\t";
            }
            DAuPackage._packageTracer.trace(1, strTraceIndent + "+DAuPackage.writeToFile");
        } // End if bTrace
          // Begin code
        try {
            String prefixDate = mDateFormat.format(new Date());
            String path = DAuManager.getCustoTmpDir() + DAuManager.getShortName(ontoName);
            // No separator is inserted. With temp dir "T/", short name "Abc" and date text "D",
            // the files are "T/AbcD.mql" and "T/AbcD_Remove.mql".
            String filename = path + prefixDate + ".mql";
            // Each name is added before its file is written, so a write that fails still leaves
            // that name in the returned list.
            fileList.add(filename);
            FileWriter fwriter = new FileWriter(filename);
            fwriter.write(result.MQLCREATE);
            fwriter.write(result.MQLDELETEABSENTAdmin);
            // Ontology deletions are wrapped in a tcl eval block after the plain MQL. The block is
            // emitted only when there is something to delete.
            if (!result.MQLDELETEABSENTOnto.isEmpty()) {
                fwriter.write("tcl;\neval {\n" + result.MQLDELETEABSENTOnto + "}\nexit\n");
            }
            fwriter.close();

            filename = path + prefixDate + "_Remove.mql";
            fileList.add(filename);
            fwriter = new FileWriter(filename);
            // The removal script runs disable, then remove, then delete, in that order.
            fwriter.write(result.MQLDISABLE);
            fwriter.write(result.MQLREMOVE);
            fwriter.write(result.MQLDELETE);
            fwriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // End code
        // Tracing
        if (_bTrace) {
            DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuPackage.writeToFile");
            DAuCustoDictionary.nDepthPack--;
        } // End if bTrace
        return fileList;
    }

    // Construit et retourne la liste des packages dont dépend l'ontologie this
    // si usage natif, constuit la liste à partir des parents valides
    // sinon construit la liste à partir des ontologies référencées
    private ArrayList<IDAuPackage> getRefPackages(Context context, int iUsageRef) throws OntoException
    {
        // Tracing
        String strTraceIndent = "";
        if (_bTrace) {
            DAuCustoDictionary.nDepthPack++;
            for (int index = 0; index < DAuCustoDictionary.nDepthPack; index++) {
                strTraceIndent += "\t";
            }
            DAuPackage._packageTracer.trace(1, strTraceIndent + "+DAuPackage.getRefPackages");
        } // End if bTrace
        // With no ontology attached, the result is an empty list, not an error.
        ArrayList<IDAuPackage> packList = new ArrayList<IDAuPackage>();
        if (mIOntology != null) {
            ArrayList<IOntoOntology> ontoRefList = null; // liste des Onto dont dépend this
            IOntoOntology refOnto = null; // Onto reférencée

            if (_ontologyTracer.isTracing(1)) {
                _ontologyTracer.trace(1, strTraceIndent + "|Get Reference ontologies list from Relation type");
            }

            // Mode 1 builds the list from ontology parents and mode 2 from referencing ontologies.
            // Both concatenate two queries without removing duplicates. Any other value throws.
            if (iUsageRef == 1) {
                // construction liste à partir des parents valides
                ontoRefList = DAuManager.getOntologyParents(context, mIOntology, 2);
                ArrayList<IOntoOntology> tmpvalParentsList = DAuManager.getOntologyParents(context, mIOntology, 3);
                ontoRefList.addAll(tmpvalParentsList);
            } else if (iUsageRef == 2) {
                // construction la liste à partir des Onto réferencées
                ontoRefList = mIOntology.getReferencingOntologies(context, 2);
                ArrayList<IOntoOntology> tmpRefList = mIOntology.getReferencingOntologies(context, 3);
                ontoRefList.addAll(tmpRefList);
            } else {
                // Tracing
                if (_bTrace) {
                    DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuPackage.getRefPackages");
                    DAuCustoDictionary.nDepthPack--;
                } // End if bTrace
                throw new OntoException("Invalid ontology relation type for referencing");
            }

            IDAuPackage refPack = null;
            String strPrefix = null;
            ArrayList<IOntoOntology> refOntoParents;
            int iUsage;
            // urlIdl and digest stay null for every package created below.
            String urlIdl = null;
            String strName = null;
            String policy = null;
            String digest = null;
            for (int index = 0; index < ontoRefList.size(); index++) {
                refOnto = ontoRefList.get(index);
                refOntoParents = DAuManager.getOntologyParents(context, refOnto, 1);
                // Get prefix
                strPrefix = refOnto.getDynamicPropertyManager(context).getDynamicPropertyValue(context, "PREFIX");
                iUsage = refOnto.getUsage(context);
                // The policy does not depend on refOnto, so every referenced package gets the same
                // one.
                policy = DAuCustoDictionary.POLICY(context);
                strName = refOnto.getOntologyName(context);
                if (_packageTracer.isTracing(2)) {
                    _packageTracer.trace(2, strTraceIndent + "|Create DAupackage using Ontology : " + refOnto.getOntologyName(context));
                }
                // A new package object is built for each referenced ontology and shares this
                // package's manager.
                refPack = DAuPackage.createDAuPackage(context, mManager, refOnto, strPrefix, strName, refOntoParents, iUsage, urlIdl, policy, digest);
                packList.add(refPack);
            } // FIN for i parcours liste onto référencées

        } // fin if mIOntology
        // Tracing
        if (_bTrace) {
            DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuPackage.getRefPackages");
            DAuCustoDictionary.nDepthPack--;
        } // End if bTrace
        return packList;
    }

    /**
     * Compute the admin package name of an administrative type. This method uses the
     * IDictionaryPublic API to access the pack name in database.
     * 
     * @param context a valid context
     * @param  typename the name of the admin type.
     * @return the package name or null if the type was not found in database.
     */
    private String getAdminTypePackage(Context context, String typename)
    {
        // Tracing
        String strTraceIndent = "";
        if (_bTrace) {
            DAuCustoDictionary.nDepthPack++;
            for (int index = 0; index < DAuCustoDictionary.nDepthPack; index++) {
                strTraceIndent += "\t";
            }
            DAuPackage._packageTracer.trace(1, strTraceIndent + "+DAuPackage.getAdminTypePackage");
        } // End if bTrace
        String res = null;
        // A new factory and dictionary are obtained on every call.
        IPLMDictionaryPublicFactory factory = new IPLMDictionaryPublicFactory();
        IPLMDictionaryPublicItf idico = factory.getDictionary();
        IPLMDictionaryPublicClassItf cls = null;
        try {
            // A MatrixException gives null, the same result as a type that does not exist, so
            // callers cannot tell the two cases apart.
            cls = idico.getClass(context, typename, true);
            if (cls != null) {
                res = cls.getPackageName(context);
            }
        } catch (MatrixException mxExc) {
            res = null;
            mxExc.printStackTrace();
        }
        // Tracing
        if (_bTrace) {
            DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuPackage.getAdminTypePackage");
            DAuCustoDictionary.nDepthPack--;
        } // End if bTrace
        return res;
    }

    /**
     * Returns the package name of an interface (extension), or null when it is not found or the
     * lookup throws a MatrixException.
     */
    private String getAdminExtensionPackage(Context context, String extName)
    {
        // Tracing
        String strTraceIndent = "";
        if (_bTrace) {
            DAuCustoDictionary.nDepthPack++;
            for (int index = 0; index < DAuCustoDictionary.nDepthPack; index++) {
                strTraceIndent += "\t";
            }
            DAuPackage._packageTracer.trace(1, strTraceIndent + "+DAuPackage.getAdminExtensionPackage");
        } // End if bTrace
        String res = null;
        IPLMDictionaryPublicFactory factory = new IPLMDictionaryPublicFactory();
        IPLMDictionaryPublicItf idico = factory.getDictionary();
        IPLMDictionaryPublicInterfaceItf cls = null;
        try {
            cls = idico.getInterface(context, extName, true);
            if (cls != null) {
                res = cls.getPackageName(context);
            }
        } catch (MatrixException mxExc) {
            res = null;
            mxExc.printStackTrace();
        }
        // Tracing
        if (_bTrace) {
            DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuPackage.getAdminExtensionPackage");
            DAuCustoDictionary.nDepthPack--;
        } // End if bTrace
        return res;
    }

    /**
     * Returns the package name of a relation class, or null when it is not found or the lookup
     * throws a MatrixException.
     */
    private String getAdminRelationPackage(Context context, String relName)
    {
        // Tracing
        String strTraceIndent = "";
        if (_bTrace) {
            DAuCustoDictionary.nDepthPack++;
            for (int index = 0; index < DAuCustoDictionary.nDepthPack; index++) {
                strTraceIndent += "\t";
            }
            DAuPackage._packageTracer.trace(1, strTraceIndent + "+DAuPackage.getAdminRelationPackage");
        } // End if bTrace
        String res = null;
        IPLMDictionaryPublicFactory factory = new IPLMDictionaryPublicFactory();
        IPLMDictionaryPublicItf idico = factory.getDictionary();
        IPLMDictionaryPublicRelationClassItf cls = null;
        try {
            cls = idico.getRelationClass(context, relName, true);
            if (cls != null) {
                res = cls.getPackageName(context);
            }
        } catch (MatrixException mxExc) {
            res = null;
            mxExc.printStackTrace();
        }
        // Tracing
        if (_bTrace) {
            DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuPackage.getAdminRelationPackage");
            DAuCustoDictionary.nDepthPack--;
        } // End if bTrace
        return res;
    }

    /**
     * Indicates if the ontology is flagged as imported.
     * 
     * @param context the current context valid context
     * 
     * @return true if the IMPORTED property of the package is "IMPORTED".
     */
    public boolean isImported(Context context)
    {
        // Tracing
        String strTraceIndent = "";
        if (_bTrace) {
            DAuCustoDictionary.nDepthPack++;
            for (int index = 0; index < DAuCustoDictionary.nDepthPack; index++) {
                strTraceIndent += "\t";
            }
            DAuPackage._packageTracer.trace(1, strTraceIndent + "+DAuPackage.isImported");
        } // End if bTrace
          // Begin code
        boolean bRes = false;
        // the check is skipped when DAu_DisableImportCheck is set
        if (System.getenv("DAu_DisableImportCheck") == null) {
            try {
                // A missing property or a failing read leaves the result false. Only the exact
                // value "IMPORTED" counts.
                String prop = mIOntology.getDynamicPropertyManager(context).getDynamicPropertyValue(context, "IMPORTED");
                if (prop != null && prop.equals("IMPORTED")) {
                    bRes = true;
                }
            } catch (Exception ex) {
                if (bTraceException) {
                    ex.printStackTrace();
                } // End if bTraceException
            }
        }
        if (_packageTracer.isTracing(2)) {
            _packageTracer.trace(2, strTraceIndent + "|Package imported : " + bRes);
        }
        // Tracing
        if (_bTrace) {
            DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuPackage.isImported");
            DAuCustoDictionary.nDepthPack--;
        } // End if bTrace
        return bRes;
    }

    /**
     * Indicates if the ontology carries an IMPORTED property.
     * 
     * @param context the current context valid context
     * 
     * @return true if the IMPORTED property of the package is not empty.
     */
    public boolean wasImported(Context context)
    {
        // Tracing
        String strTraceIndent = "";
        if (_bTrace) {
            DAuCustoDictionary.nDepthPack++;
            for (int index = 0; index < DAuCustoDictionary.nDepthPack; index++) {
                strTraceIndent += "\t";
            }
            DAuPackage._packageTracer.trace(1, strTraceIndent + "+DAuPackage.wasImported");
        } // End if bTrace
          // Begin code
        boolean bRes = false;
        // the check is skipped when DAu_DisableImportCheck is set
        if (System.getenv("DAu_DisableImportCheck") == null) {
            try {
                String prop = mIOntology.getDynamicPropertyManager(context).getDynamicPropertyValue(context, "IMPORTED");
                // Unlike isImported, any non-empty value counts here, whatever its text.
                if (prop != null && !prop.isEmpty()) {
                    bRes = true;
                }
            } catch (Exception ex) {
                if (bTraceException) {
                    ex.printStackTrace();
                } // End if bTraceException
            }
        }
          // Tracing
        if (_bTrace) {
            DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuPackage.isImported");
            DAuCustoDictionary.nDepthPack--;
        } // End if bTrace
        return bRes;
    }

    /**
     * Does nothing when there is no ontology or when the uuid is null or empty. A failure in the
     * ontology is rethrown as OntoException.
     */
    public void setUUID(Context context, String uuid) throws Exception
    {
        // Tracing
        String strTraceIndent = "";
        if (_bTrace) {
            DAuCustoDictionary.nDepthPack++;
            for (int index = 0; index < DAuCustoDictionary.nDepthPack; index++) {
                strTraceIndent += "\t";
            }
            DAuPackage._packageTracer.trace(1, strTraceIndent + "+DAuPackage.setUUID");
        } // End if bTrace
        if (mIOntology != null) {
            if (uuid != null && !uuid.isEmpty()) {
                try {
                    mIOntology.setUUID(context, uuid);
                } catch (Exception ex) {
                    if (bTraceException) {
                        ex.printStackTrace();
                    } // End if bTraceException
                      // Tracing
                    if (_bTrace) {
                        DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuPackage.setUUID");
                        DAuCustoDictionary.nDepthPack--;
                    } // End if bTrace
                    throw new OntoException("Error setting UUID: " + ex);
                }
            }
        }
        // Tracing
        if (_bTrace) {
            DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuPackage.setUUID");
            DAuCustoDictionary.nDepthPack--;
        } // End if bTrace
    }

/**
 * Default implementation for the package management.
 */

  /**
   * The enter/exit traces of every method depend on this flag. It is computed once when the class
   * loads, so a trace level turned on later does not enable them.
   */

  /**
   * Map of crossed parent packages, used to detect cyclic referencing.
   * <p> Key: The package name.
   * <p> Value: "1" all time.
   */

  /**
   * The associated ontology.
   */

  /**
   * List of ontology linked to the parent packages of this package.
   */

  // Undefined value

  /**
   * Checks that the owner package is not one of this package's ascendants and that the
   * instance name is not already used as CREATE_INST_NAME in the parent ontology.
   * @param context The current context.
   * @return false if the owner package is already referenced or the instance name is already used.
   * @throws Exception
   */
  public boolean checkReferencing(Context context
		                               , IOntoNamedConcept concept
		                               , String instance_name
		                               , String owner_name) throws Exception
  {
    String strPrefixPrint="";

    if (_bTrace)
    {
      // nDepthPack is a static counter shared by all packages and sets the tab indent of trace
      // lines. Every increment must be matched by a decrement on each exit path, which is why the
      // throwing branches below decrement before they throw.
      DAuCustoDictionary.nDepthPack++;
      int i;
      for (i=0;i<DAuCustoDictionary.nDepthPack;i++)
      {
        strPrefixPrint += "\t";				
      }
      _packageTracer.trace(1, strPrefixPrint+"+DAuPackage.checkReferencing");
    }

    // The visited map is reset on this instance only. Each parent reached by the recursion marks
    // owner_name in its own map.
    mMapCrossedParents.clear();
    boolean bReturn = checkReferencingRecursive(context, owner_name);

    // Si le package propriétaire n'est pas déjà référencé, on vérifie que le CREATE_INST_NAME
    // n'est pas déjà défini sur un type de l'ontologie parente.
    if (bReturn)
    {
      IOntoOntology ontology = null;

      // Only the first father ontology is searched for a duplicate CREATE_INST_NAME, and never for
      // a modeler package.
      if ((mIOntoFatherList.size() > 0) &&  !(isDSModeler(context)))
      {
        ontology = (IOntoOntology)mIOntoFatherList.get(0);
      }

      // On recherche dans l'ontologie parente si le CREATE_INST_NAME est déjà défini (concept instanciable uniquement).
      if ( (concept!=null) && (ontology!=null) && ((concept.getUsage(context) & 0x10) == 16)) 
      {

        // Récupération des types de l'ontologie parente.
        ArrayList list = (ArrayList) ontology.getAllNamedConcepts(context,"TYPE", -1, false);

        // On boucle sur la liste des types
        for (Iterator v_it = list.iterator(); v_it.hasNext();) 
        {
          IOntoNamedConcept ontoNamedConcept =(IOntoNamedConcept)v_it.next();

          // On récupère le dynamic property manager du type en cours dans la boucle
          IOntoDynamicPropertyManager dynamicPropertyManager 
          = ontoNamedConcept.getDynamicPropertyManager(context);

          // On récupère la prop dynamique CREATE_INST_NAME valorisée sur le type en cours d'itération
          String listCreateInstanceName
          = dynamicPropertyManager.getDynamicPropertyValue(context, "CREATE_INST_NAME");

          // Si une valeur a été trouvée pour le CREATE_INST_NAME
          if (listCreateInstanceName != null)
          {
            // On extrait les différentes valeurs (elles sont stockées séparées par un ;)
            String[] splitCreateInstanceName = listCreateInstanceName.split(";");
            if (splitCreateInstanceName!= null)
            {
              for (int i = 0; i < splitCreateInstanceName.length; i++)
              {
                // On compare les valeurs du CREATE_INST_NAME courant à celle fournie en entrée de fonction
                if (splitCreateInstanceName[i].equals(instance_name))
                {
                  // This break leaves only the value loop. The check just after it also leaves the
                  // loop on types.
                  bReturn = false;

                  // On ne cherche pas les autres CREATE_INST_NAME
                  break;
                }
              }
              // Valeur trouvée : on sort aussi de la boucle sur les types.
              if (!bReturn)
              {
                break;
              }
            }
          }
        }
        list = null;
      }
    }

    if (_bTrace)
    {
      _packageTracer.trace(1, strPrefixPrint+"<DAuPackage.checkReferencing");
      DAuCustoDictionary.nDepthPack--;
    }
    return bReturn;
  }

  /**
   * Checks recursively that the owner package is not one of this package's ascendants (parents...parents).
   * @param context The current context.
   * @return false if the owner package is found among the ascendants.
   * @throws Exception
   */
  public boolean checkReferencingRecursive(Context context, String owner_name) throws Exception
  {
    String strPrefixPrint="";

    if (_bTrace)
    {
      DAuCustoDictionary.nDepthPack++;
      int i;
      for (i=0;i<DAuCustoDictionary.nDepthPack;i++)
      {
        strPrefixPrint += "\t";				
      }
      _packageTracer.trace(1, strPrefixPrint+"+DAuPackage.checkReferencingRecursive");
    }

    // A null or empty owner name counts as no conflict and returns true.
    boolean bReturn = true;
    if (owner_name != null && !(owner_name.isEmpty()))
    {
      // Checks if the package is recursive.
      if (mMapCrossedParents.get(owner_name) != null)
      {
        // The package inheritance is cyclic => Warning
        _packageTracer.trace(1, strPrefixPrint+"<<WARNING>>: Check operation detected a cyclic referencing for '" + owner_name +"' package.");
        System.out.println("<<WARNING>>: Check operation detected a cyclic referencing for '" + owner_name +"' package.");
        // Reaching a package that already marked this owner name stops the walk with true, so a
        // cycle is reported but not counted as a referencing conflict.
        return bReturn;
      }

      // Updates the map of packages to detect recursion
      mMapCrossedParents.put(owner_name, "1");
      // Checks the referencing
      int nSize = mIOntoFatherList.size();
      IOntoOntology fatherOntology = null;
      for (int i = 0; i < nSize; i++)
      {
        fatherOntology = (IOntoOntology)mIOntoFatherList.get(i);
        // Ontology names are compared exactly, including case.
        if (fatherOntology.getOntologyName(context).equals(owner_name))
        {
          // Le package est déjà référencé : false signale l'erreur
          bReturn = false;    
          break;
        }
      }

      if (bReturn) 
      {
        // Checks the referencing in the parents packages
        List listParent = getDirectParents(context);

        for (Iterator it = listParent.iterator(); it.hasNext();)
        {
          IDAuPackage parentPackage = (IDAuPackage) it.next();
          // Parents must be DAuPackage instances, otherwise this cast throws ClassCastException.
          bReturn = ((DAuPackage)parentPackage).checkReferencingRecursive(context, owner_name);
          if (!bReturn)
          {
            // Le package a été trouvé dans un ancêtre, on sort.
            break;
          }
        }
        listParent = null;
      }
    }

    if (_bTrace)
    {
      _packageTracer.trace(1,strPrefixPrint+ "<DAuPackage.checkReferencingRecursive");
      DAuCustoDictionary.nDepthPack--;
    }

    return bReturn;
  }

  /**
   * Checks if a concept with the same name exist in the parents ontologies or in PLM admin with the given type.
   * @param typename The concept name.
   * @param context The current context.
   * @return true if a concept with the same name is found.
   * @throws Exception if the parents or other resources can't be accessed.
   */
  public boolean checkTypeOrExtensionExistence(Context context, String typename, int type) throws Exception
  {
    String strPrefixPrint="";
    if (_bTrace)
    {
      DAuCustoDictionary.nDepthPack++;
      int i;
      for (i=0;i<DAuCustoDictionary.nDepthPack;i++)
      {
        strPrefixPrint += "\t";				
      }
      _packageTracer.trace(1, strPrefixPrint+"+DAuPackage.checkTypeOrExtensionExistence");
    }

    boolean bReturn = false;
    // Checks if the type exists in parent ontologies.
    // If this is an imported ontology, then doesn't check and return false
    if (!isImported(context))
    {
      // On doit vérifier l'existence d'un type/relation dans les autres ontologies.
      bReturn = checkTypeOrExtensionExistenceInOntologies(context, typename, false);
      // Checks if the type exists in PLM admin.
      if (!bReturn)
      {
        bReturn = checkTypeOrExtensionExistenceInAdmin(context, typename, type);
      }
    }
    if (_bTrace)
    {
      _packageTracer.trace(1, strPrefixPrint+"<DAuPackage.checkTypeOrExtensionExistence");
      DAuCustoDictionary.nDepthPack--;
    }
    return bReturn;
  }

  /**
   * Checks if a concept with the same name exist in the parents ontologies or in PLM Admin
   * @param context The current context.
   * @param strEntityName The concept name.
   * @return true if a concept with the same name is found.
   * @throws Exception if the parents or other resources can't be accessed.
   */

  public boolean checkEntityExistence(Context context, String strEntityName) throws Exception
  {
    String strPrefixPrint="";
    if (_bTrace)
    {
      DAuCustoDictionary.nDepthPack++;
      int i;
      for (i=0;i<DAuCustoDictionary.nDepthPack;i++)
      {
        strPrefixPrint += "\t";				
      }
      _packageTracer.trace(1, strPrefixPrint+"+DAuPackage.checkTypeOrExtensionExistence");
    }

    boolean bReturn = false;
    // Checks if the type exists in parent ontologies.
    // If this is an imported ontology, then doesn't check and return false
    if (!isImported(context))
    {
      // On doit vérifier l'existence d'un type/relation dans les autres ontologies.
      bReturn = checkTypeOrExtensionExistenceInOntologies(context, strEntityName, false);
      // Checks if the entity exists in PLM admin as a type (1), an interface (2) or a relation (4).

      if (!bReturn)
      {
        // The admin kinds are tried in the order type (1), interface (2), relation (4), stopping
        // at the first one that exists.
        bReturn = checkTypeOrExtensionExistenceInAdmin(context, strEntityName, 1);
        if (!bReturn)
        {
          bReturn = checkTypeOrExtensionExistenceInAdmin(context, strEntityName, 2);
          if (!bReturn)
          {
            bReturn = checkTypeOrExtensionExistenceInAdmin(context, strEntityName, 4);
          }
        }
      }
    }
    if (_bTrace)
    {
      _packageTracer.trace(1, strPrefixPrint+"<DAuPackage.checkTypeOrExtensionExistence");
      DAuCustoDictionary.nDepthPack--;
    }
    return bReturn;
  }
  /**
   * Checks if a concept with the same name exist in ontologies.
   * @param typename The concept name.
   * @param context The current context.
   * @param ago All ontologies or direct ontologies.
   * @return true if a concept with the same name is found.
   * @throws Exception if the parents or other resources can't be accessed.
   */
  private boolean checkTypeOrExtensionExistenceInOntologies(Context context, String typename, boolean ago) throws Exception
  {
    String strPrefixPrint="";
    if (_bTrace)
    {
      DAuCustoDictionary.nDepthPack++;
      int i;
      for (i=0;i<DAuCustoDictionary.nDepthPack;i++)
      {
        strPrefixPrint += "\t";				
      }
      _packageTracer.trace(1, strPrefixPrint+"+DAuPackage.checkTypeOrExtensioOntologies");
    }

    boolean bReturn = false;
    // A null or empty name throws OntoException rather than returning false.
    if (typename != null && !(typename.isEmpty()))
    {
      // Process only if the ontology is not imported. If this is an imported ontology,
      // then return false
      if (!isImported(context))
      {
        // Trouver le concept dans l'ontologie
        IOntologyManager ontologyManager = DAuManager.getOntologyManager();
        if (_ontologyTracer.isTracing(2))
        {
          _ontologyTracer.trace(2, strPrefixPrint+"|Retrieve Named Concept "+typename);
        }
        IOntoNamedConcept retrieveNamedConcept=ontologyManager.retrieveNamedConcept(context, typename, null, "vplm");
        if (retrieveNamedConcept != null)
        {
          if (ago)
          {
            bReturn = true;	
          }
          else
          {
            // On doit s'assurer que le concept qui a ce nom ne vient pas de l'ontologie en cours de création.
            IOntoOntology ontoOntology = retrieveNamedConcept.getOntology(context);
            if (ontoOntology != null)
            {
              // On tient aussi compte du préfixe de l'ontologie en cours de création
              if (ontoOntology != this.mIOntology)
              {
                String prefixFromOntology = getOntologyPrefix(context, ontoOntology, "PREFIX");
                // A name clash counts only when both ontologies use the same prefix, or both have
                // none. For example, prefix "XP" against "XP" gives true, but "XP" against no
                // prefix gives false.
                if (prefixFromOntology != null && prefixFromOntology.equals(this.mPrefix))
                {
                  bReturn = true;
                }
				// Quand il n'y a pas de préfixe, on a des null dans les 2 cas
                else if ((prefixFromOntology == null || prefixFromOntology.isEmpty() ) 
                		&& (this.mPrefix == null || this.mPrefix.isEmpty()))
                {
                  bReturn = true;
                }
              }
            }
          }
        }
      }
    }
    else
    {
      if (_bTrace)
      {
        _packageTracer.trace(1, strPrefixPrint+"<DAuPackage.checkTypeOrExtensioOntologies");
        DAuCustoDictionary.nDepthPack--;
      }		
      throw new OntoException("Package: Invalid type name.");
    }
    if (_bTrace)
    {
      _packageTracer.trace(1, strPrefixPrint+"<DAuPackage.checkTypeOrExtensioOntologies");
      DAuCustoDictionary.nDepthPack--;
    }
    return bReturn;
  }
  /**
   * Checks if a concept with the same name exist in the PLM Admin with the given type.
   * @param typename The concept name.
   * @param context The current context.
   * @param type 1 for a type, 2 for an interface, 4 for a relation.
   * @return true if a concept with the same name is found.
   * @throws Exception if the parents or other resources can't be accessed.
   */
  public boolean checkTypeOrExtensionExistenceInAdmin(Context context, String typename, int type) throws Exception
  {
    String strPrefixPrint="";
    if (_bTrace)
    {
      DAuCustoDictionary.nDepthPack++;
      int i;
      for (i=0;i<DAuCustoDictionary.nDepthPack;i++)
      {
        strPrefixPrint += "\t";				
      }
      _packageTracer.trace(1, strPrefixPrint+"+DAuPackage.checkTyOrExtensionExistenceInAdmin");
    }

    boolean bReturn = false;
    if (typename != null && !(typename.isEmpty()))
    {
      // Process only if the ontology is not imported. If this is an imported ontology,
      // then return false
      if (!isImported(context))
      {
        // On recherche si le type existe dans la plmadmin
        // Le préfixe est géré dans le nom du package : la recherche des IRPC doit en tenir compte.
        String new_Name = typename;
        // The prefix is glued on with no separator. For example, prefix "XP" and type "Part" give
        // "XPPart", and with IRPC on a type this becomes "VPLMtyp/XPPart".
        if (mUsePrefix)
        {
          new_Name = mPrefix+new_Name;
        }
        String strSymbolicName = new_Name;
        String strEntityMQL = null;
        String EntityName = null;
        boolean bIRPC = false;
        if (type == 1)
        {
          if (mIRPCCusto != null && mIRPCCusto.equals("TRUE"))
          {
            bIRPC = true;
            new_Name = "VPLMtyp/"+new_Name;
          }
          EntityName = new_Name;
          strEntityMQL = "list type \""+new_Name+"\" select name dump;";
        }
        else if (type == 4)
        {
          if (mIRPCCusto != null && mIRPCCusto.equals("TRUE"))
          {
            bIRPC = true;
            new_Name = "VPLMrel/"+new_Name;
          }
          EntityName = new_Name;
          strEntityMQL = "list relation \""+new_Name+"\" select name dump;";
        }
        else if (type == 2)
        {
          if (mIRPCCusto != null && mIRPCCusto.equals("TRUE"))
          {
            bIRPC = true;
            new_Name = "VPLMitf/"+new_Name;
          }
          EntityName = new_Name;
          strEntityMQL = "list interface \""+new_Name+"\" select name dump;";
        }
        else 
        {
          if (_bTrace)
          {
            _packageTracer.trace(1, strPrefixPrint+"<DAuPackage.isDSModeler");
            DAuCustoDictionary.nDepthPack--;
          }		
          throw new OntoException("createConceptFromTypeOrExtension: Invalid Type/Extension name.");
        }

        // The limit applies to the full name, including the prefix and the IRPC part. With
        // "VPLMtyp/" (8 characters), a prefixed name may have at most 120 characters.
        int availableMaxEntityNameLength = 128;
        if(EntityName.length()>availableMaxEntityNameLength)
        {
          if (_bTrace)
          {
            _packageTracer.trace(1, strPrefixPrint+"<DAuPackage.isDSModeler");
            DAuCustoDictionary.nDepthPack--;
          }		
          throw new Exception("Entity : \""+EntityName+"\" must have a length less or equal to "+availableMaxEntityNameLength+".");
        }

        String strResult = null;
        try
        {
          // A failing MQL command is swallowed and leaves the result null, which counts as "not
          // found".
          strResult = MqlUtil.mqlCommand(context, strEntityMQL, true);
        }
        catch (Exception e)
        { 
          if(bTraceException)
          {
            e.printStackTrace();
          }
        }
        // The list command prints the name only when the entity exists, so any non-empty output
        // means the entity is present.
        if (strResult != null && !(strResult.isEmpty()))
        {
          bReturn = true;
        }
        else
        {
          // The fallback query always lists an interface, whatever kind was asked for. It uses the
          // prefixed name without the IRPC part.
          if (bIRPC)
          {
            // on check aussi le nom sans IRPC
            strEntityMQL = "list interface \""+strSymbolicName+"\" select name dump;";
            String strResult2 = null;
            try
            {
              strResult2 = MqlUtil.mqlCommand(context, strEntityMQL, true);
            }
            catch (Exception e)
            { 
              if(bTraceException)
              {
                e.printStackTrace();
              }
            }
            if (strResult2 != null && !(strResult2.isEmpty()))
            {
              bReturn = true;
            }
          }
        }
      }
    }
    else
    {
      if (_bTrace)
      {
        _packageTracer.trace(1, strPrefixPrint+"<DAuPackage.isDSModeler");
        DAuCustoDictionary.nDepthPack--;
      }		
      throw new OntoException("Package: Invalid type name.");
    }
    if (_bTrace)
    {
      _packageTracer.trace(1, strPrefixPrint+"<DAuPackage.checkTyOrExtensionExistenceInAdmin");
      DAuCustoDictionary.nDepthPack--;
    }
    return bReturn;
  }
  /**
   * Gets if the ontology is a deployment modeler or not.
   * @return true if ontology is a deployment modeler.
   */
  public boolean isDeploymentModeler(Context context)
  {
    String strPrefixPrint="";
    if (_bTrace)
    {
      DAuCustoDictionary.nDepthPack++;
      int i;
      for (i=0;i<DAuCustoDictionary.nDepthPack;i++)
      {
        strPrefixPrint += "\t";				
      }
      _packageTracer.trace(1, strPrefixPrint+"+DAuPackage.isDeploymentModeler");
    }
    boolean bReturn = false;
    if (mIOntology != null)
    {
      // mUsage is read once and cached, and this method and isDSModeler share the cache. If
      // getUsage itself returns -1, the value is fetched again on every call.
      if (mUsage == -1)
      {
        mUsage = mIOntology.getUsage(context);
      }
      // This is an exact match, not a bit test as in checkReferencing. A usage combining 8 with
      // other bits is not treated as a deployment modeler.
      if (mUsage == 8)
      {
        // The ontology is a deployement modeler ontology
        bReturn = true;
      }
    }
    if (_bTrace)
    {
      _packageTracer.trace(1, strPrefixPrint+"<DAuPackage.isDeploymentModeler");
      DAuCustoDictionary.nDepthPack--;
    }

    return bReturn;
  }
  /**
   * Gets if the ontology is a modeler or not.
   * @return true if ontology is a modeler.
   */
  @Override
  public boolean isDSModeler(Context context)
  {
    String strPrefixPrint="";
    if (_bTrace)
    {
      DAuCustoDictionary.nDepthPack++;
      int i;
      for (i=0;i<DAuCustoDictionary.nDepthPack;i++)
      {
        strPrefixPrint += "\t";				
      }
      _packageTracer.trace(1, strPrefixPrint+"+DAuPackage.isDSModeler");
    }


    boolean bReturn = false;
    if (mIOntology != null)
    {
      if (mUsage == -1)
      {
        mUsage = mIOntology.getUsage(context);
      }
      // This is an exact match: only a usage of exactly 2 is a modeler.
      if (mUsage == 2)
      {
        // The ontology is a modeler ontology
        bReturn = true;
      }
    }
    if (_bTrace)
    {
      _packageTracer.trace(1, strPrefixPrint+"<DAuPackage.isDSModeler");
      DAuCustoDictionary.nDepthPack--;
    }

    return bReturn;
  }

  /**
   * Gets if the package is empty or not.
   * @param context The current context.
   * @return true if the package is empty.
   */
  public boolean isEmpty(Context context) throws Exception
  {
    String strPrefixPrint="";
    if (_bTrace)
    {
      DAuCustoDictionary.nDepthPack++;
      int i;
      for (i=0;i<DAuCustoDictionary.nDepthPack;i++)
      {
        strPrefixPrint += "\t";				
      }
      _packageTracer.trace(1, strPrefixPrint+"+DAuPackage.isEmpty");
    }	  

    boolean bReturn = false;
    // Le statut du package est lu dans la propriété dynamique STATUS de l'ontologie.
    IOntoDynamicPropertyManager dpm = mIOntology.getDynamicPropertyManager(context);
    if (dpm != null)
    {
      String strValue = dpm.getDynamicPropertyValue(context, "STATUS");
      // Only the exact value "PACKAGE_EMPTY" means empty, and a missing STATUS means not empty.
      if (strValue != null && strValue.equals("PACKAGE_EMPTY"))
      {
        bReturn = true;
      }
    }

    if (_bTrace)
    {
      _packageTracer.trace(1, strPrefixPrint+"<DAuPackage.isEmpty");
      DAuCustoDictionary.nDepthPack--;
    }


    return bReturn;
  }

  /**
   * Checks if it exists an entity named with this one in the existing packages of PLM Admin. 
   * @return true if the entity is already defined in other packages.
   */
  @Override
  public boolean isERPackage(Context context) throws Exception
  {
    // bUsingMap is a constant false, so this always takes the core dictionary path.
    boolean bUsingMap = false;
    if (bUsingMap)
        return isERPackageUsingMap(context);
    else
        return isERPackageUsingOldDico(context);
  }

  public boolean isERPackageWeb(Context context) throws Exception {
      // Both paths share mERPackageSet and mERPackage. The first path to run fixes the cached
      // value, and the second returns it unchanged.
      return !isERPackageUsingMap(context) && !isERPackageUsingOldDico(context);
  }
  
  private boolean isERPackageUsingOldDico(Context context) throws Exception {
    if (!mERPackageSet) {
      // The flag is set before computing. A recursion that comes back to this package returns the
      // default false instead of looping, and an exception leaves false cached.
      mERPackageSet = true;
      DAuPackage package1 = this;
      IVPLMCoreDictionary pIVPLMCoreDictionary = null;
      if (pIVPLMCoreDictionary == null)
      {
        PLMDictionaryManager pPLMDictionaryManager = new PLMDictionaryManager();
        pIVPLMCoreDictionary = pPLMDictionaryManager.getDictionary();
      }

      if (package1.isDSModeler(context)) 
      {
        // A modeler is an ER package when the core dictionary has no modeler of that name.
        mERPackage = pIVPLMCoreDictionary.getModeler(null, package1.getName(context)) == null;
      } 
      else if (package1 != null) 
      {

        // With no direct parents, the referenced packages are appended to the returned list and
        // used instead.
        ArrayList parents = package1.getDirectParents(context);
        if(parents.size()==0)
        {
          parents.addAll(package1.getReferencedPackages(context));          
        }
        if (parents != null && parents.size() > 0)
        {
          // Récupération du premier package de cette liste
          DAuPackage daupackage = (DAuPackage)parents.get(0);

          // Si le package récupéré est ERCoreModeler, on prend le suivant s'il existe
          if (daupackage.getName(context).equals("ERCoreModeler"))
          {
            if (parents.size() > 1)
            {
              IDAuPackage nextpackage = (IDAuPackage) parents.get(1);
              if (!nextpackage.getName(context).equals("ERCoreModeler"))
              {
                daupackage = (DAuPackage) nextpackage;
              }
            }
          }

          // On effectue une récursion sur le package parent pour déterminer s'il est un package ER.
          mERPackage = daupackage.isERPackage(context);
        }
        else if (package1.isDSModeler(context))
        {
          // Modeler
          mERPackage = pIVPLMCoreDictionary.getModeler(null, package1.getName(context)) == null;
        }
      }
    }
    return mERPackage;
  }
  
  private boolean isERPackageUsingMap(Context context) throws Exception {
    if (!mERPackageSet) {
      mERPackageSet = true;
      DAuPackage package1 = this;
      // The map is keyed by package name, and any non-null value marks an ER package.
      Map allERPackages = DAuManager.getERPackages();

      if (package1.isDSModeler(context)) 
      {
        if (allERPackages.get(package1.getName(context)) != null) mERPackage = true;
      } 
      else if (!mERPackage && package1 != null) 
      {

        ArrayList parents = package1.getDirectParents(context);
        if(parents.size()==0)
        {
          parents.addAll(package1.getReferencedPackages(context));          
        }
        if (parents != null && parents.size() > 0)
        {
          // Récupération du premier package de cette liste
          DAuPackage daupackage = (DAuPackage)parents.get(0);

          // Si le package récupéré est ERCoreModeler, on prend le suivant s'il existe
          if (daupackage.getName(context).equals("ERCoreModeler")) 
          {
            if (parents.size() > 1) 
            {
              IDAuPackage nextpackage = (IDAuPackage) parents.get(1);
              if (!nextpackage.getName(context).equals("ERCoreModeler")) 
              {
                daupackage = (DAuPackage) nextpackage;
              }
            }
          }
          // A modeler parent is looked up in the map directly. Any other parent recurses through
          // isERPackage, which takes the core dictionary path.
          if (daupackage.isDSModeler(context)) 
          {
            if (allERPackages.get(daupackage.getName(context)) != null) mERPackage = true;
          } 
          else 
          {
            mERPackage = daupackage.isERPackage(context);
          }
        }
        else if (package1.isDSModeler(context))
        {
          if (allERPackages.get(package1.getName(context)) != null) mERPackage = true;
        }
      }
    }
    return mERPackage;
  }
  
  /**
   * Gets the IRPC name from the package name.
   * @return the name attribute of the interface.
   */
  @Override
  public String getName()
  {
    String strPrefixPrint="";
    if (_bTrace)
    {
      DAuCustoDictionary.nDepthPack++;
      int i;
      for (i=0;i<DAuCustoDictionary.nDepthPack;i++)
      {
        strPrefixPrint += "\t";				
      }
      _packageTracer.trace(1, strPrefixPrint+"+DAuPackage.getName");
    }

    if (_bTrace) 
    {
      _packageTracer.trace(2, strPrefixPrint+"|Get the DAuPackage name : "+mName);	
    }

    // The name is built from mName, then the prefix, then the IRPC part. For example, "Pkg" with
    // prefix "XP" and IRPC on gives "VPLMpac/XPPkg".
    String returnname = mName;
    if (mUsePrefix) 
    {
      returnname = mPrefix+returnname;
      if (_packageTracer.isTracing(2))
      {
        _packageTracer.trace(2, strPrefixPrint+"|Add the prefix to the name : "+returnname);
      }
    }
    // Cas d un CATALOG
    // on applique les regles IRPC
    String strIRPCCusto = getIRPCCusto(mContext);
    if (strIRPCCusto != null && strIRPCCusto.equals("TRUE"))
    {
      returnname = "VPLMpac/"+returnname;
      if (_packageTracer.isTracing(2))
      {
        _packageTracer.trace(2, strPrefixPrint+"|Add the IRPC to the name : "+returnname);
      }
    }
    if (_bTrace)
    {
      _packageTracer.trace(1, strPrefixPrint+"<DAuPackage.getName");
      DAuCustoDictionary.nDepthPack--;
    }

    return returnname;
  }

  public List<IPLMDictionaryPublicPropertySerializableItf> getProperties(Context context) throws MatrixException
  {
    String strPrefixPrint="";
    if (_bTrace)
    {
      DAuCustoDictionary.nDepthPack++;
      int i;
      for (i=0;i<DAuCustoDictionary.nDepthPack;i++)
      {
        strPrefixPrint += "\t";				
      }
      _packageTracer.trace(1, strPrefixPrint+"+DAuPackage.getProperties");
    }

    List listProperties = new ArrayList();
    DAuProperty property = null;
    if (getUsePrefix())
    {
      // The prefix property is written only when the prefix is in use. The export version property
      // is always written.
      property = new DAuProperty(DAuManager.prefixPropertyName(),mPrefix);
      listProperties.add(property);
    }
    property = new DAuProperty(DAuManager.exportVersionPropertyName(), DAuManager.getCurrentExportVersion(context));
    listProperties.add(property);

    // The reset makes the null check below reflect only the usage branches.
    property = null;
    // The usage is read fresh here, not through the mUsage cache, and it is compared exactly: 4
    // gives Specialization, 8 gives Deployment, any other value adds nothing.
    // getAssociatedOntology must not return null.
    int usage = getAssociatedOntology(context).getUsage(context);
    if (usage == 4)
    {
      property = new DAuProperty("Specialization","Yes");	
    }
    else if (usage == 8)
    {
      property = new DAuProperty("Deployment","Yes");	
    }
    if (property != null)
    {
      listProperties.add(property);
    }
    // Ajout de la propriété UUID
    try
    {
      // If the UUID cannot be read, the property is left out and the rest of the list is still
      // returned.
      property = new DAuProperty("UUID", getUUID(context));
      listProperties.add(property);
    }
    catch (Exception e)
    {
      if (bTraceException)
      {		
        e.printStackTrace();
      }
    }

    // Ajout de la date de dernière modification
    try
    {
      // If the last-modified date cannot be read, the property is left out and the rest of the
      // list is still returned.
      property = new DAuProperty(DAuManager.lastModifiedPropertyName(), getLastModified(context));
      listProperties.add(property);
    }
    catch (Exception e)
    {
      if (bTraceException)
      {		
        e.printStackTrace();
      }
    }

    if (_bTrace)
    {
      _packageTracer.trace(1, strPrefixPrint+"<DAuPackage.getProperties");
      DAuCustoDictionary.nDepthPack--;
    }


    return listProperties;
  }

/**
 * A package of the dictionary author model, served through the public serialization interface.
 * Each traced accessor raises the shared depth counter on entry and lowers it on exit, so the
 * indentation of nested trace lines follows the call nesting.
 */

	
    // Trace: start the tracing API
	
	

    /**
     * The value -1 means the usage has not been read yet. Only isSpecializationModeler fills it
     * from the ontology. getPropertyValue and getDescriptionFromAdmin read the field as it stands,
     * so they see -1 until that call has run.
     */
	
	/**
	 * Get a property value from the current Object
	 * @throws MatrixException 
	 */
	public String getPropertyValue(Context iContext, String iPropertyName) throws MatrixException 
	{
        //Trace: start the tracing API
        String sTraceIndent = "";
        // The depth is raised before the indent is built, so a call made at depth 0 traces with
        // one tab. The matching decrement runs only on a normal return, so a thrown exception
        // leaves the depth one level higher.
        if (_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            int nIndex;
            for (nIndex =0; nIndex< DAuCustoDictionary.nDepthPack; nIndex++)
            {
                sTraceIndent += "\t";
            }
            _packageTracer.trace(1, sTraceIndent + "+DAuPackage.getPropertyValue");
        }       
		// End Trace
		String sPackageAttributeValue = "";
		// A null or unrecognised property name returns the empty string.
		if (iPropertyName != null)
		{
			if (iPropertyName.equals(DAuManager.prefixPropertyName()))
			{
				sPackageAttributeValue = this.mPrefix;
			}
			else if (iPropertyName.equals(DAuManager.exportVersionPropertyName()))
			{
				sPackageAttributeValue = DAuManager.getCurrentExportVersion(iContext);
				
			}
			else if (iPropertyName.equals("Specialization"))
			{
				// The usage value 4 is the same one isSpecializationModeler treats as a
				// specialization modeler. Any other usage, including the unloaded -1, gives "".
				if (this.mUsage == 4)
				{
					sPackageAttributeValue = "Yes";
				}
			}
			else if (iPropertyName.equals("Deployment"))
			{
				if (this.mUsage == 8)
				{
					sPackageAttributeValue = "Yes";
				}
			}
			else if (iPropertyName.equals("UUID"))
			{
				// A failure to read the UUID is not propagated. The property simply reads as "".
				try
				{
					sPackageAttributeValue = this.getUUID(iContext);
				}
				catch (Exception exc)
				{
					sPackageAttributeValue = "";
					//Trace
	                if (bTraceException) 
	                {
	                    exc.printStackTrace();
	                }
				}				
			}
			else if (iPropertyName.equals(DAuManager.lastModifiedPropertyName()))
			{
				sPackageAttributeValue = this.getLastModified(iContext);
			}
		
		}
		
		
		// Trace: end the tracing API
        if (_bTrace)
        {
            _packageTracer.trace(1, sTraceIndent + "<DAuPackage.getPropertyValue");
            DAuCustoDictionary.nDepthPack--;
        }       
        return sPackageAttributeValue;
    }

	public List<IPLMDictionaryPublicClassSerializableItf> getClasses(Context iContext) throws MatrixException {
		
		//Trace: start the tracing API
        String sTraceIndent = "";
        if (_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            int nIndex;
            for (nIndex =0; nIndex< DAuCustoDictionary.nDepthPack; nIndex++)
            {
                sTraceIndent += "\t";
            }
            _packageTracer.trace(1, sTraceIndent + "+DAuPackage.getClasses");
        }       
		// End Trace
		
		List<IPLMDictionaryPublicClassSerializableItf> listPublicClass = new ArrayList<IPLMDictionaryPublicClassSerializableItf>();
		
		IDAuType iTypes[] = null;
		
		// 1. Add the types of the package
		ArrayList listTypes = this.getTypes(iContext);
		
		// 2. Add the instanciable types of the package
		listTypes.addAll(this.getInstances(iContext));
		
		// 3. build the result
		// The result is the list of types followed by the instances.
		
		for (Object objectType : listTypes) 
		{
			IDAuType iType = (IDAuType) objectType;
		
			listPublicClass.add((IPLMDictionaryPublicClassSerializableItf) iType);
		}
		
		// Trace: end the tracing API
        if (_bTrace)
        {
            _packageTracer.trace(1, sTraceIndent + "<DAuPackage.getClasses");
            DAuCustoDictionary.nDepthPack--;
        }       
		
		return listPublicClass;
	}

	public List<IPLMDictionaryPublicInterfaceSerializableItf> getInterfaces(Context iContext) throws MatrixException {
		//Trace: start the tracing API
        String sTraceIndent = "";
        if (_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            int nIndex;
            for (nIndex =0; nIndex< DAuCustoDictionary.nDepthPack; nIndex++)
            {
                sTraceIndent += "\t";
            }
            _packageTracer.trace(1, sTraceIndent + "+DAuPackage.getInterfaces");
        }       
		// End Trace
		
		List<IPLMDictionaryPublicInterfaceSerializableItf> listPublicInterfaces = new ArrayList<IPLMDictionaryPublicInterfaceSerializableItf>();
		
		IDAuExtension[] iInterfaces = null;
		
		// 1. Get the extensions of the package
		ArrayList listInterfaces = this.getExtensions(iContext);
		// 2. build the result
		// The result is the list of extensions of the package
		
		for (Object objectInterface : listInterfaces)
		{
			IDAuExtension iInterface = (IDAuExtension) objectInterface;			
			listPublicInterfaces.add((IPLMDictionaryPublicInterfaceSerializableItf) iInterface);
		}
		// Trace: end the tracing API
        if (_bTrace)
        {
            _packageTracer.trace(1, sTraceIndent + "<DAuPackage.getInterfaces");
            DAuCustoDictionary.nDepthPack--;
        }       		
		return listPublicInterfaces;
	}

	// get the prerequisites
	// it is the names of the direct parent packages and of the referenced packages, without duplicates
	public List<String> getPrerequisites(Context iContext) throws MatrixException {
		
		 //Trace: start the tracing API
        String sTraceIndent = "";
        if (_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            int nIndex;
            for (nIndex =0; nIndex< DAuCustoDictionary.nDepthPack; nIndex++)
            {
                sTraceIndent += "\t";
            }
            _packageTracer.trace(1, sTraceIndent + "+DAuPackage.getPrerequisies");
        }       
       
		List<String> listVisitedPrefixNames = new ArrayList<String>();
			
		ArrayList listPackagesToVisit = new ArrayList();		
		
		// 1. Build the list of packages to visit
				
		// Add the direct parent packages of the current package
		
		ArrayList listParentPackages = this.getDirectParents(iContext);
		
		String sPrefixName = null;
		
		
		// Parents are checked for null, but referenced packages are not. getReferencedPackages
		// must return a list, even an empty one.
		if (listParentPackages!= null)
		{
			for (int iIndex = 0; iIndex<listParentPackages.size(); iIndex++)
			{
				listPackagesToVisit.add((IDAuPackage) listParentPackages.get(iIndex));
			}
		}		
		// Add the referenced packages
		
		ArrayList listReferencedPackages = this.getReferencedPackages(iContext);
		listPackagesToVisit.addAll(listReferencedPackages);
		
		
		// 2. visit each of the packages of the list of packages to visit
		
		for (Object elementPackage : listPackagesToVisit)
		{
			IDAuPackage iElementPackage = (IDAuPackage) elementPackage;
			// The result of the context-taking call is discarded. The name is then read through
			// the no-argument getter, which requires every parent and referenced package to be a
			// DAuPackage.
			iElementPackage.getName(iContext);			
			sPrefixName = ((DAuPackage)iElementPackage).getName();
			listVisitedPrefixNames.add(sPrefixName);
		}
		
		// Remove duplicates in the names		
		if (listVisitedPrefixNames.size() > 0)
		{				
			// This removes duplicates, for example a package that is both a parent and a
			// referenced package. An empty list skips the call.
			DAuManager.removeDuplicatedStrings(listVisitedPrefixNames);
		}	
		
		// Trace: end the tracing API
        if (_bTrace)
        {
            _packageTracer.trace(1, sTraceIndent + "<DAuPackage.getPrerequisies");
            DAuCustoDictionary.nDepthPack--;
        }       
		return listVisitedPrefixNames;
	}

	public List<IPLMDictionaryPublicRelationClassSerializableItf> getRelationClasses(Context iContext) throws MatrixException {
		// A new empty list is returned on every call, so callers may modify it.
		return new ArrayList<IPLMDictionaryPublicRelationClassSerializableItf>();
	}

	public boolean isSpecializable(Context iContext) throws MatrixException {
		return false;
	}

	public boolean isSpecializationModeler(Context iContext) throws MatrixException {
		//Trace: start the tracing API
        String sTraceIndent = "";
        if (_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            int nIndex;
            for (nIndex =0; nIndex< DAuCustoDictionary.nDepthPack; nIndex++)
            {
                sTraceIndent += "\t";
            }
            _packageTracer.trace(1, sTraceIndent + "+DAuPackage.isSpecializationModeler");
        }       
		
		boolean bIsSpecializationModeler = false;
		
		// Without an ontology the result is false and mUsage stays unloaded.
		if (this.mIOntology != null)
		{
			// 1. Check if the mUsage is a specialization Modeler usage
			if (this.mUsage == -1)
			{
				this.mUsage = this.mIOntology.getUsage(iContext);				
			}
			if (this.mUsage == 4)
			{
				bIsSpecializationModeler = true;
			}
		}
		
		// Trace: end the tracing API
        if (_bTrace)
        {
            _packageTracer.trace(1, sTraceIndent + "<DAuPackage.isSpecializationModeler");
            DAuCustoDictionary.nDepthPack--;
        }       
		return bIsSpecializationModeler;
	}

	public int getPackageType(Context iContext) {
		//Trace: start the tracing API
        String sTraceIndent = "";
        if (_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            int nIndex;
            for (nIndex =0; nIndex< DAuCustoDictionary.nDepthPack; nIndex++)
            {
                sTraceIndent += "\t";
            }
            _packageTracer.trace(1, sTraceIndent + "+DAuPackage.getPackageType");
        }       
		
		// The nature string is parsed as a decimal int, so "2" gives 2. A null or non-numeric
		// nature throws NumberFormatException.
		int iPackageType = Integer.valueOf(this.getNature(iContext));
		
		// Trace: end the tracing API
        if (_bTrace)
        {
            _packageTracer.trace(1, sTraceIndent + "<DAuPackage.getPackageType");
            DAuCustoDictionary.nDepthPack--;
        }       
		
		return iPackageType;
	}

	public List<IPLMDictionaryPublicUniqueKeySerializableItf> getUniqueKeys(Context iContext) throws MatrixException {
		//Trace: start the tracing API
        String sTraceIndent = "";
        if (_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            int nIndex;
            for (nIndex =0; nIndex< DAuCustoDictionary.nDepthPack; nIndex++)
            {
                sTraceIndent += "\t";
            }
            _packageTracer.trace(1, sTraceIndent + "+DAuPackage.getUniqueKeys");
        }       
		//End trace
		
		List<IPLMDictionaryPublicUniqueKeySerializableItf> listPublicUniqueKeys = new ArrayList<IPLMDictionaryPublicUniqueKeySerializableItf>();
		
		IDAuUniquenessKey iPublicUniqueKey = null;
		ArrayList listDAuUniquenessKeys = this.getUniquenessKeys(iContext);
		
		for (Object objectDAuUniquenessKey : listDAuUniquenessKeys)
		{
			IDAuUniquenessKey iDAuUniquenessKey = (IDAuUniquenessKey) objectDAuUniquenessKey;
			iPublicUniqueKey = iDAuUniquenessKey;
			
			// Null keys are dropped, so the result may be shorter than the source list.
			if (iPublicUniqueKey!= null)
			{
				listPublicUniqueKeys.add((IPLMDictionaryPublicUniqueKeySerializableItf) iPublicUniqueKey);
			}
		}
		// Trace: end the tracing API
        if (_bTrace)
        {
            _packageTracer.trace(1, sTraceIndent + "<DAuPackage.getUniqueKeys");
            DAuCustoDictionary.nDepthPack--;
        }       
		
		return listPublicUniqueKeys;
	}
	
	public  String getOntologyPrefix(Context iContext, 
            IOntoOntology iOntologyFrom, 
            String iTag)  
	{
		 //Trace: start the tracing API
        String sTraceIndent = "";
        if (_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            int nIndex;
            for (nIndex =0; nIndex< DAuCustoDictionary.nDepthPack; nIndex++)
            {
                sTraceIndent += "\t";
            }
            _packageTracer.trace(1, sTraceIndent + "+DAuPackage.getOntologyPrefix");
        }       
       
		String sPrefixValue = null;
		// A null ontology, or a null or empty tag, returns null. A duplicate-object error from the
		// property manager also returns null.
		if ((iOntologyFrom != null) && (iTag != null) && !(iTag.isEmpty()))
		{
			// The dynamic properties manager of the ontology is accessed to get the value of the requested dynamic prefix.
			IOntoDynamicPropertyManager iDynamicPropManager = iOntologyFrom.getDynamicPropertyManager(iContext);
			
			try {				
				sPrefixValue = iDynamicPropManager.getDynamicPropertyValue(iContext, iTag);
			} catch (OntoDuplicateObjectException e) {
				sPrefixValue = null;
				//Trace
                if (bTraceException) 
                {
                    e.printStackTrace();
                }

			}
		}
		// Trace: end the tracing API
        if (_bTrace)
        {
            _packageTracer.trace(1, sTraceIndent + "<DAuPackage.getOntologyPrefix");
            DAuCustoDictionary.nDepthPack--;
        }       
		
		return sPrefixValue;
	}
	
	@Override
	public void setPublishStatus(Context context, String iPublishStatus, boolean iForce) throws OntoException
	{
		if (mIOntology!= null)
		{
		 // A null or empty status, or one equal to the current value, does nothing. The field is
		 // updated before the write. If the write fails, the in-memory status already holds the
		 // new value.
		 if ((iPublishStatus != null) && (!iPublishStatus.isEmpty()) && (!iPublishStatus.equals(mPublishStatus)))
		 {
             this.mPublishStatus = iPublishStatus;

             // This flag is always true, so the transaction check always runs.
             boolean bInternalTransaction = true;
             boolean bNewTransactionCreated = false;

			try {
				if (bInternalTransaction)
				{
					// 1. Verify if a transaction is active
					boolean bIsTransactionActive = ContextUtil.isTransactionActive(context);
					int iTransactionType = context.getTransactionType();
					// According to the code's own comment, type 1 is a read transaction. It is
					// aborted and replaced by a write transaction. After the commit,
					// context.start(false) opens a non-update transaction again, so the caller
					// still finds one active.
					if (bIsTransactionActive &&  (iTransactionType == 1))
					{
						// 2. There is a transaction in read mode: it must abort it and set a new transaction ready to write
						context.abort();
						ContextUtil.startTransaction(context, true);
						bNewTransactionCreated = true;
					}
					else if ( !bIsTransactionActive || ( iTransactionType == 3))
					{	
						System.out.println("setPublishStatus of package \"" + this.mName  +  "\" : Transaction Type  = " + iTransactionType + " is inactive or aborting." );					
						throw new OntoException("setPublishStatus of package \"" + this.mName  +  "\" : Transaction Type  = " + iTransactionType + " is inactive or aborting." );
					}
				}
				
				IOntoDynamicPropertyManager iDynManager = mIOntology.getDynamicPropertyManager(context);
				// The property is created on first use rather than set, because
				// setDynamicPropertyValue is only called when the property exists.
				boolean bIsExistingDynamicProperty = iDynManager.isExistingDynamicProperty(context, "COMPARATOR_STATUS");
				
				if (bIsExistingDynamicProperty)
				{
					iDynManager.setDynamicPropertyValue(context, "COMPARATOR_STATUS", mPublishStatus);	
				}
				else
				{
					// 2. The dynamic property is added if it does not exist
					iDynManager.addDynamicProperty(context, "COMPARATOR_STATUS", mPublishStatus, 0);
				}		
				if (bNewTransactionCreated)
				{
					ContextUtil.commitTransaction(context);
					context.start(false);
				}
			}
			catch (Exception exception)
			{
				// The transaction is restarted only when this method replaced the caller's one. A
				// failure of that restart is ignored, so the original error is the one rethrown.
				if (bNewTransactionCreated)
				{
					try {
						context.start(false);
					} catch (MatrixException e) {}
				}
				throw new OntoException(exception);
			}
		 	
			
		}		
		}
	}

	
	@Override
	public void removePublishStatus(Context context, boolean iForce) throws OntoException
	{
		if (mIOntology!= null)
		{			
             boolean bInternalTransaction = true;
             boolean bNewTransactionCreated = false;

			try {
				if (bInternalTransaction)
				{
					// 1. Verify if a transaction is active
					boolean bIsTransactionActive = ContextUtil.isTransactionActive(context);
					int iTransactionType = context.getTransactionType();
					if (bIsTransactionActive &&  (iTransactionType == 1))
					{
						// 2. There is a transaction in read mode: it must abort it and set a new transaction ready to write
						context.abort();
						ContextUtil.startTransaction(context, true);
						bNewTransactionCreated = true;
					}
					else if ( !bIsTransactionActive || ( iTransactionType == 3))
					{	
						System.out.println("removePublishStatus of package \"" + this.mName  +  "\" : Transaction Type  = " + iTransactionType + " is inactive or aborting." );					
						throw new OntoException("removePublishStatus of package \"" + this.mName  +  "\" : Transaction Type  = " + iTransactionType + " is inactive or aborting." );
					}
				}
			IOntoDynamicPropertyManager iDynManager = mIOntology.getDynamicPropertyManager(context);
			try 
			{
				// The status is reset to "Unknown" rather than deleted. If the property does not
				// exist, nothing is written. The in-memory mPublishStatus is reset with it.
				if ( iDynManager.isExistingDynamicProperty(context, "COMPARATOR_STATUS"))
				{
					String sPublishStatusDefaultValue = "Unknown";
					iDynManager.setDynamicPropertyValue(context, "COMPARATOR_STATUS", sPublishStatusDefaultValue);
					mPublishStatus = sPublishStatusDefaultValue;
				}
				if (bNewTransactionCreated)
				{
					ContextUtil.commitTransaction(context);
					context.start(false);
				}
			}
			catch (Exception e)
			{
				if (bNewTransactionCreated)
				{
					ContextUtil.abortTransaction(context);
				}	
				throw e;
			}	
			}
			catch (Exception exception)
			{
				if (bNewTransactionCreated)
				{
					try {
						context.start(false);
					} catch (MatrixException e) {}
				}
				throw new OntoException(exception);
			}			
		}
	}
	public String getDescriptionFromAdmin(Context iContext) throws MatrixException 
	{
		String sDescription = "";
		
		// applies to specialization and deployment packages only
		if ((this.mUsage== 4) || (this.mUsage == 8))
		{
			sDescription = this.getDescriptionFromAdmin(iContext, "package", this.getName());
		}
		return sDescription;	
	}
	public void setDescription(String iDescription)
	{
		this.mDescription = iDescription;	
	}
	
	// Processing of contents
	public int setContentDeprecated(Context iContext, boolean iIsDeprecated, boolean iUpdateChildren) throws MatrixException
	{
		// Init.
		int nbUpated = 0;
		
		int nbUpatedByTypes
        			= 0;
        	
        	int nbUpatedByInstances
        			= 0;
        	
        	int nbUpatedByExtensions
        			= 0;
		
	        	nbUpatedByTypes
						= setDeprecatedTypes(iContext,iIsDeprecated,iUpdateChildren);
	        	
	        	nbUpatedByInstances
						= setDeprecatedInstances(iContext,iIsDeprecated,iUpdateChildren);
	        	
	        	nbUpatedByExtensions
						= setDeprecatedExtensions(iContext,iIsDeprecated,iUpdateChildren);	
	        	
		nbUpated = nbUpatedByTypes
        					+ nbUpatedByInstances
        					+ nbUpatedByExtensions;
		
		// Return
		return nbUpated;
	}
	
	// Processing of types
	public int setDeprecatedTypes(Context iContext, boolean iIsDeprecated, boolean iForce) throws MatrixException
	{
		// Init.
		int nbUpated = 0;
    	
		// Per item, three rules apply. Items whose own package is a DS modeler are skipped. Items
		// already in the requested state, or with publish status "No", are skipped. An item counts
		// only when setDeprecated returns true. A null publish status throws NullPointerException.
		ArrayList listTypes = this.getTypes(iContext);
		
		
		for (Object iDAuTypeObject : listTypes)
		{
			IDAuType iDAuType = (IDAuType) iDAuTypeObject;
			
			// The type is not processed if its package is in DS Modeler.
			IDAuPackage iPackageOfType = iDAuType.getPackage(iContext);
			
			if (!iPackageOfType.isDSModeler(iContext))
			{
				String sTraceIndent = "";
				String sPublishStatus = iDAuType.getPublishStatus(iContext);
				
				boolean bIsDeprecated = iDAuType.isDeprecated(iContext);
				
				// The type is processed if its deprecation flag is not equal to iIsDeprecated.
				if (bIsDeprecated != iIsDeprecated)
				{
					if (!sPublishStatus.equals("No"))
					{
						if (iDAuType.setDeprecated(iContext, iIsDeprecated, iForce))
						{
							nbUpated +=1;
						}
					}
				}				
			}
		}
		
		// Return
		return nbUpated;
	}
		
	// Processing of instances
	public int setDeprecatedInstances(Context iContext, boolean iIsDeprecated, boolean iForce) throws MatrixException
	{
		// Init.
		int nbUpated = 0;
		
		// This applies the same rules as setDeprecatedTypes to the instances.
		ArrayList listInstances = this.getInstances(iContext);
		
		for (Object iDAuTypeObject : listInstances)
		{
			IDAuType iDAuType = (IDAuType) iDAuTypeObject;
			
			// The type is not processed if its package is in DS Modeler.
			IDAuPackage iPackageOfType = iDAuType.getPackage(iContext);
			
			if (!iPackageOfType.isDSModeler(iContext))
			{
				String sTraceIndent = "";
				String sPublishStatus = iDAuType.getPublishStatus(iContext);
				
				boolean bIsDeprecated = iDAuType.isDeprecated(iContext);
				
				// The type is processed if its deprecation flag is not equal to iIsDeprecated.
				if (bIsDeprecated != iIsDeprecated)
				{
					if (!sPublishStatus.equals("No"))
					{
						// Process the deprecation
						if (iDAuType.setDeprecated(iContext, iIsDeprecated, iForce))
						{
							nbUpated +=1;
						}
					}					
				}				
			}
		}
		
		// Return
		return nbUpated;
	}	
	
	// Processing of extensions
	public int setDeprecatedExtensions(Context iContext, boolean iIsDeprecated, boolean iForce) throws MatrixException
	{
		// Init.
		int nbUpated = 0;
		
		// This applies the same rules as setDeprecatedTypes to the extensions.
		ArrayList listExtensions = this.getExtensions(iContext);
		
		for (Object iDAuExtensionObject : listExtensions)
		{
			IDAuExtension iDAuExtension = (IDAuExtension) iDAuExtensionObject;
			
			// The extension is not processed if its package is in DS Modeler.
			IDAuPackage iPackageOfType = iDAuExtension.getPackage(iContext);
			
			if (!iPackageOfType.isDSModeler(iContext))
			{
				String sTraceIndent = "";
				String sPublishStatus = iDAuExtension.getPublishStatus(iContext);
				
				boolean bIsDeprecated = iDAuExtension.isDeprecated(iContext);
				
				// The extension is processed if its deprecation flag is not equal to iIsDeprecated.
				if (bIsDeprecated != iIsDeprecated)
				{
					if (!sPublishStatus.equals("No"))
					{
						// Process the deprecation
						if (iDAuExtension.setDeprecated(iContext, iIsDeprecated, iForce))
						{
							nbUpated +=1;
						}
					}					
				}				
			}
		}
		
		// Return
		return nbUpated;
	}
	
	@Override
	public IDAuPackage getPackage(Context iContext)
			throws OntoException
	{
		// A package is its own package, so callers walking up from any dictionary object stop
		// here.
		return this;
	}


	public IPLMDictionaryPublicI18NSerializableItf getI18N(Context iContext)
			throws MatrixException
	{
		// This returns null until setI18N has been called. The stored object must also implement
		// the serializable I18N interface, or the cast throws.
		return (IPLMDictionaryPublicI18NSerializableItf)_I18N;
	}

	public void setI18N(Context iContext, IDAuI18N iI18N) throws MatrixException {
		
		_I18N = iI18N;
	}
	
	public void setAddInheritedAttributes(boolean iAddInherittedAttributes){
		this.mAddInheritedAttributes = iAddInherittedAttributes;
	}
	
	public void SetInstancesITypesList(boolean iInstancesInTypesList){
		this.mInstancesInTypesList = iInstancesInTypesList;
	}
	
	public List<IPLMDictionaryPublicPathTypeSerializableItf> getPathTypes(
			Context iContext) throws MatrixException {
		
		// This returns null, not an empty list. Callers must check for null before iterating.
		return null;
	}
	}
