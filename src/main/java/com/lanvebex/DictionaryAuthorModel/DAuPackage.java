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

	}
