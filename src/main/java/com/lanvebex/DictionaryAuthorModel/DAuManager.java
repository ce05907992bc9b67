/*
 * Supplies dictionary package data in two ways: it reads package prefixes from ontology dynamic
 * properties through MQL queries, and it lists public packages either by rebuilding them from
 * names or by retrieving them from the ontology. An ontology named PACKAGE_TIME_STAMP in realm
 * vplm keeps the last seen time stamps and the last seen package-name list as dynamic properties.
 * canCreateFromAdmin compares the current values with these stored ones to decide whether work
 * must be redone, and the update helpers write changed values inside a temporarily switched
 * transaction. Traced methods share the static depth counter DAuCustoDictionary.nDepthPack,
 * raising it on entry and lowering it on every exit so that nested trace lines indent correctly.
 */
package com.lanvebex.DictionaryAuthorModel;
import com.lanvebex.DictionaryAuthor_itfs.DAuCustoDictionary;
import com.lanvebex.DictionaryAuthor_itfs.DAuUtilities;
import com.lanvebex.DictionaryAuthor_itfs.IDAuDictionaryTracer;
import com.lanvebex.DictionaryAuthor_itfs.IDAuManager;
import com.lanvebex.DictionaryAuthor_itfs.IDAuPackage;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.ontology_itfs.IOntoDynamicPropertyManager;
import com.lanvebex.ontology_itfs.IOntoOntology;
import com.lanvebex.ontology_itfs.IOntologyManager;
import com.lanvebex.ontology_itfs.OntoException;
import com.lanvebex.plmdictionary.model.PLMDictionaryManager;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.jsystem.util.Sys;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import matrix.db.BusinessObject;
import com.lanvebex.DictionaryAuthorModeler.DAuUniquenessKey;
import com.lanvebex.DictionaryAuthor_itfs.DAuData;
import com.lanvebex.DictionaryAuthor_itfs.IDAuUniquenessKey;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicPackageItf;
import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.IKweMagnitude;
import com.lanvebex.knowledge_itfs.IKweUnit;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.ontology_itfs.IOntoNamedConcept;
import com.lanvebex.DictionaryAuthor_itfs.DAuAttrInfosData;
import com.lanvebex.DictionaryAuthor_itfs.IDAuAttrInfos;
import com.lanvebex.DictionaryAuthor_itfs.IDAuAttribute;
import com.lanvebex.OntoModel.DataEnumeration;
import com.lanvebex.OntoModel.Literal;
import com.lanvebex.ontology_itfs.IOntoDataProperty;
import com.lanvebex.ontology_itfs.OntoImpossibleCreationException;
import com.lanvebex.DictionaryAuthor_itfs.IDAuComparator;
import com.lanvebex.DictionaryAuthor_itfs.IDAuType;
import com.lanvebex.ontology_itfs.OntoIdTypeMismatchException;
import com.lanvebex.ontology_itfs.OntologyManagerAccess;
import com.lanvebex.ontology_itfs.OntoDuplicateObjectException;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.calnera.plmql.DAuDataMigration;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkLicenseUtil;
import java.io.File;
import java.io.InputStream;
import javax.swing.JFileChooser;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.JPO;
import matrix.db.Query;
import com.lanvebex.iPLMDictionaryUnification.util.IPLMDicoUtils;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.function.Function;
import java.util.regex.Pattern;
import com.lanvebex.DictionaryAuthor_itfs.IDAuI18N;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicResourceItf;
import com.calnera.search.index.ConfigModeler;
import jakarta.json.JsonObject;
import java.io.FileWriter;
import java.util.concurrent.Executor;

/**
 * Each instance reads its environment flags once, when it is built, and keeps its own maps and
 * lists, so two instances do not share this state.
 */
public class DAuManager implements IDAuManager {
    private static Logger logger = LoggerFactory.getLogger(DAuManager.class);

    private boolean mbIsUpdatingFromAdmin = false;
    private boolean mbIsExporting = false;
    private boolean mbIsAbsorbing = false;
    private boolean mbForcePackagesToPublicWasRun = false;
    /**
     * Only the presence of these environment variables matters; their values are never read.
     */
    private boolean mbDisableUUIDcheck = System.getenv("TXO_DisableUUIDcheck") != null;
    private boolean mOnODT = Sys.getEnv("ADL_ODT_IN") != null;
    private boolean mbEnableTracesImportInitializationStep = System.getenv("TXO_EnableTracesImportInitializationStep") != null;
    private boolean mbDisableTimeOptimization = System.getenv("TXO_DisableTimeOptimization") != null;
    private boolean mbDeleteAbsent = false;
    private String msDeleteAbsentLog = "";
    /**
     * The pattern gives a suffix that starts with an underscore, followed by the date and the time
     * separated by dashes, with no spaces or colons.
     */
    protected static DateFormat mDateFormat = new SimpleDateFormat("_yyyy-MM-dd_HH-mm-ss");
    /**
     * Fields are initialized in textual order, so mbDisableTimeOptimization is already set here;
     * this label prefixes every timing line printed to standard output.
     */
    private String msTOMode = (mbDisableTimeOptimization ? "No Time Optimization Mode -" : "Time Optimization Mode -");

    /**
     * The logic is inverted compared with the flags above: UUID map use is on unless
     * TXO_NoUseMapUUID is set.
     */
    private boolean mbUseMapUUID = (System.getenv("TXO_NoUseMapUUID") == null);

    private boolean mbEnableReIndexing = false;

    private Map<String,String> mMapUUID = new HashMap<String,String>();
    private Map<String,String> mMapCreateInstName = new HashMap<String,String>();
    private Map<String,String> mMapEntityPackage = new HashMap<String,String>();
    private Map<String,String> mMapEntitySpecializable = new HashMap<String,String>();
    private Map<String,String> mMapSpecializationPackages = new HashMap<String,String>();
    private Map<String,List<String>> mMapUseNames = new HashMap<String,List<String>>();

    protected DAuUtilities mUtil;

    private long mTotalTimeToImport = 0l;
    private long mTotalTimeInit = 0l;
    private long mTotalTimeToPushPropertiesToPage = 0l;
    
    protected IPLMDictionaryPublicItf mDico;

    protected DecimalFormat mEllapsedFormatter2 = new DecimalFormat("00");
    protected DecimalFormat mEllapsedFormatter3 = new DecimalFormat("000");

    /**
     * Collectors.toMap throws on a duplicate key, so the names in this table must stay unique;
     * each name maps to 0.
     */
    protected final static Map<String, Integer> _mapDMSPackages = Stream.of(new Object[][] {
		{"DMSPackDefault_01",0},
		{"DMSPackDefault_02",0},
		{"DMSPackDefault_03",0},
		{"DMSPackDefault_04",0},
		{"DMSPackDefault_05",0},
		{"ClassificationDefaultPack",0}
    }).collect(Collectors.toMap(data -> (String) data[0], data -> (Integer) data[1]));

    /**
     * Every name maps to "1", so a lookup here works as a membership test on the package name.
     */
    protected final static Map<String, String> _erPackages = new HashMap<>();
    static {
        _erPackages.put("Document","1");
        _erPackages.put("Folder","1");
        _erPackages.put("Task", "1");
        _erPackages.put("Requirement","1");
        _erPackages.put("Build","1");
        _erPackages.put("Configuration","1");
        _erPackages.put("ManufacturingPlan","1");
        _erPackages.put("Product","1");
        _erPackages.put("ENOBioContent","1");
        _erPackages.put("SLMDoc","1");
        _erPackages.put("ChangeTask","1");
        _erPackages.put("IDFDocument","1");
        _erPackages.put("CatiaSystemsReportGeneration","1");
        _erPackages.put("SLM","1");
        _erPackages.put("EBOM","1");
        _erPackages.put("IPLMDicoSampleModeler","1");
        _erPackages.put("MaterialUnified","1");
        _erPackages.put("DELBlendingTableModel","1");
        _erPackages.put("PLMParameter","1");
        _erPackages.put("PLMProfile","1");
        _erPackages.put("Classification","1");
        _erPackages.put("PLMKeyIndicators","1");
        _erPackages.put("SpacePlanning","1");
        _erPackages.put("PPRAlternate","1");
        _erPackages.put("ImageHolderER","1");
        _erPackages.put("DSRDF","1");
        _erPackages.put("OntologyModeler","1");
        _erPackages.put("UPR_Relational","1");
        _erPackages.put("TestCase","1");
        _erPackages.put("DesignerCentral","1");
        _erPackages.put("PLMResourceSetCBP","1");
        _erPackages.put("ImageManager","1");
        _erPackages.put("ChangeManagement","1");
        _erPackages.put("UseCaseActor","1");
        _erPackages.put("OfficeDocPackage","1");
        _erPackages.put("PeopleAndOrganization","1");
        _erPackages.put("FTARequirementExtention","1");
        _erPackages.put("Issue","1");
    }

    /** names of the basic attributes */
    protected final static Map<String, Integer> _Basics = new HashMap<>();
    /** accepted values for a specializable flag */
    protected final static Map<String, Integer> _SpecializableValues = new HashMap<>();
    static {
        // Keys are lowercase and HashMap lookups match exactly, so callers must pass attribute
        // names in lowercase.
        _Basics.put("owner",1);
        _Basics.put("project",1);
        _Basics.put("revision",1);
        _Basics.put("organization",1);
        _Basics.put("originated",1);
        _Basics.put("modified",1);
        _Basics.put("reserved",1);
        _Basics.put("reservedby",1);
        _Basics.put("current",1);
        _Basics.put("physicalid",1);
        _Basics.put("logicalid",1);
        _Basics.put("type",1);
        _Basics.put("name",1);
        _Basics.put("cestamp",1);
        _Basics.put("updatestamp",1);
        _Basics.put("description",1);
        _Basics.put("locked",1);
        _Basics.put("locker",1);
        _Basics.put("revindex",1);
        _Basics.put("majorid",1);
        _Basics.put("isbestsofar",1);
        _Basics.put("minorrevision",1);
        _Basics.put("majorrevision",1);
        _Basics.put("ispublished",1);
        _Basics.put("versionid",1);
        _Basics.put("majororder",1);
        _Basics.put("minororder",1);
        _Basics.put("policy",1);
        _Basics.put("interface",1);

        // Matching is case-sensitive, so "TRUE" and "Yes" are accepted but "true" or "yes" are
        // not.
        _SpecializableValues.put("TRUE", 1);
        _SpecializableValues.put("FALSE", 1);
        _SpecializableValues.put("Yes", 1);
        _SpecializableValues.put("No", 1);
    }

	/**
	 * Both tracers are static and shared by all instances; _bTrace is computed from their level-1
	 * state when each instance is created.
	 */
	private static IDAuDictionaryTracer _packageTracer = new DAuDictionaryTracer("DAuManagerPackageAccess");
	private static IDAuDictionaryTracer _ontologyTracer = new DAuDictionaryTracer("DAuManagerOntologyAccess");

	private boolean _bTrace = _packageTracer.isTracing(1) || _ontologyTracer.isTracing(1);

	private ArrayList<String> _importedPackages = new ArrayList<>();
	/**
	 * LinkedHashSet keeps insertion order and drops repeated names.
	 */
	private Set<String> indexedAdminObjList = new LinkedHashSet<>();
	private ArrayList<String> uniquekeyToActivate = new ArrayList<String>();
	private ArrayList<String> activatedUniquekey = new ArrayList<String> ();
	private ArrayList<String> disabledUniquekey = new ArrayList<String> ();
    /**
     * The dictionary obtained here is the one that canCreateFromAdmin asks for the current package
     * names.
     */
    public DAuManager() {
    	mUtil = new DAuUtilities();
        IPLMDictionaryPublicFactory mDicoFactory = new IPLMDictionaryPublicFactory();
        mDico = mDicoFactory.getDictionary();
    }

    /**
     * Every call builds a fresh instance, so flags and maps are never carried over from one call
     * to the next.
     */
    public static IDAuManager getDAuManager () {
    	IDAuManager aDAu = null;
    	aDAu = (IDAuManager) new DAuManager ();
    	return aDAu;
    }

    @Override
    public StringList getPackagePrefixes(Context iContext, int iOnltyNonSpecializationPrefix) throws Exception {
        StringList iPrefixList = new StringList();

        // The usage number is concatenated straight into the where clause, and the clause is
        // closed by the quote added on the next line.
        String sCommand = "query connection type OntoDynamicPropertyRel where ' to.type==\"OntoOntology\" AND to.attribute[OntoUsage]=="+iOnltyNonSpecializationPrefix;

        sCommand += " AND attribute[OntoDynamicPropertyName]==\"PREFIX\" ' select attribute[OntoDynamicPropertyValue] dump;";

        String sPrefixStringData = MqlUtil.mqlCommand(iContext, false,sCommand,true);
        Set IsAlreadyChecked = new HashSet();
        if (sPrefixStringData != null && !sPrefixStringData.isEmpty()) {
            StringTokenizer st = new StringTokenizer(sPrefixStringData,"\n");
            String prefix = "";
            while(st.hasMoreTokens()) {
                prefix = st.nextToken();
                String[] splitPrefix = prefix.split(",");
                // A value that itself contains a comma splits into more than two fields, for
                // example "x,A,B", and is therefore skipped.
                if (splitPrefix.length==2) {
                    String prefixToAdd = splitPrefix[1];
                    // HashSet.add returns false for a repeat, which both tests for and records the
                    // prefix in one step.
                    if (!prefixToAdd.equals("???") && IsAlreadyChecked.add(prefixToAdd)) iPrefixList.add(prefixToAdd);
                }
            }
        }
        return iPrefixList;
    }


    @Override
    public StringList getSpecializationPackagePrefixes(Context iContext) throws Exception {

        // The trace prefix holds one tab per nesting level; the shared depth must be lowered again
        // before returning, or later trace lines stay indented too far.
        String sTrace = "";
		if (_bTrace) {
	    	DAuCustoDictionary.nDepthPack += 1;
			for (int i=0; i<DAuCustoDictionary.nDepthPack; i++) sTrace +=  "\t";
			_packageTracer.trace(1, sTrace+"+DAuManager.getSpecializationPackagePrefixes");
		}

		// Usage value 4 is what selects the prefixes returned here.
		StringList iPrefixList = getPackagePrefixes(iContext, 4);

		if (_bTrace) {
			_packageTracer.trace(1, sTrace+"<DAuManager.getSpecializationPackagePrefixes");
	    	DAuCustoDictionary.nDepthPack -= 1;
		}
        return iPrefixList;
    }

    @Override
    public StringList getDeploymentPackagePrefixes(Context iContext) throws Exception {

        String sTrace = "";
		if (_bTrace) {
	    	DAuCustoDictionary.nDepthPack += 1;
			for (int i=0; i<DAuCustoDictionary.nDepthPack; i++) sTrace +=  "\t";
			_packageTracer.trace(1, sTrace+"+DAuManager.getDeploymentPackagePrefixes");
		}

		// Same query as above, but with usage value 8.
		StringList iPrefixList = getPackagePrefixes(iContext, 8);

		if (_bTrace) {
			_packageTracer.trace(1, sTrace+"<DAuManager.getDeploymentPackagePrefixes");
	    	DAuCustoDictionary.nDepthPack -= 1;
		}

		return iPrefixList;
    }

    /**
     * The access check runs before anything else. If canCreateFromAdmin reports changed package
     * names, packages are built only from the names it collected, with 16 as the first argument.
     * Otherwise all public packages are read from the ontology. canCreateFromAdmin can also return
     * true without adding names, for example when time optimization is disabled or the time stamp
     * ontology was just created, so createPackagesFromNames may get an empty list.
     */
    public ArrayList getDSPublicPackages(Context ctx) throws MatrixException {

    	Date DebTime			= new Date();

    	checkAccessCustoProduct(ctx, "DMA");

        String sTrace = "";
		if (_bTrace) {
        	DAuCustoDictionary.nDepthPack += 1;
    		for (int i=0; i<DAuCustoDictionary.nDepthPack; i++) sTrace +=  "\t";
    		_packageTracer.trace(1, sTrace+"+DAuManager.GetDSPublicPackages");
        }

		ArrayList allDSPublicPkg = new ArrayList();
		IOntologyManager iOntoMngr = getOntologyManager();
		int contextMode = 1;
        ArrayList<String> lOfDSPackageNames = new ArrayList<String>();
        if (canCreateFromAdmin(ctx, iOntoMngr, "ADMIN_PACKAGE_NAMES", lOfDSPackageNames)) {
    	    if (_packageTracer.isTracing(2)) _packageTracer.trace(2, sTrace+"|Create all DS packages from names");
            allDSPublicPkg = createPackagesFromNames(ctx, 16, lOfDSPackageNames);
        }
        else {
    	    if (_packageTracer.isTracing(2)) _packageTracer.trace(2, sTrace+"|Get all DS Public Packages from ontology");
            allDSPublicPkg.addAll(retrieveDSPublicPackages(ctx, iOntoMngr));
		}

		if (_bTrace) {
			_packageTracer.trace(1, sTrace+"<DAuManager.GetDSPublicPackages");
	    	DAuCustoDictionary.nDepthPack -= 1;
		}

		Date DebTime2			= new Date();
        // The elapsed time is printed to standard output, not to the slf4j logger.
        System.out.println(DebTime2.toString() + ":>> " + msTOMode + " Time to get DS Public Packages: " + ellapsedTime(DebTime, DebTime2));

		return allDSPublicPkg;
    }
    
    /**
     * Returns true, meaning "rebuild", unless a stored value proves nothing changed. The check is
     * skipped, and true returned, when time optimization is disabled or any argument is null or
     * empty. If the time stamp ontology is missing it is created and true is returned. Any
     * exception gives false.
     */
    private boolean canCreateFromAdmin(Context ctx, IOntologyManager iOntoMgr, String pListName, List<String> pLOfDSPackageNames) {
    	boolean result = true;
        if (!mbDisableTimeOptimization && iOntoMgr != null && pListName != null && !pListName.isEmpty()) {
        	boolean lToAbort = false;
			try {
				
		    	// This current dictionary time stamp is the value that gets compared with, or
		    	// stored in, the time stamp properties.
		    	String tableName = PLMDictionaryManager.getDynamicDictionaryTimeStamp(ctx);
	           	String sonto = "PACKAGE_TIME_STAMP";

	           	String sRealm = "vplm";

	            IOntoOntology Onto = iOntoMgr.retrieveOntology(ctx, sonto, null, sRealm);

	            if (Onto == null) {
	                // Writes need an update transaction. If one of type 1 is active, it is aborted
	                // and restarted with true, then committed and restarted with false after the
	                // writes. If there is no transaction, or the type is 3, nothing is created and
	                // true is returned. Any other active type is written in place without a commit
	                // here.
	                boolean bTransactionActive = ContextUtil.isTransactionActive(ctx);
	                int iTransactiontype = ctx.getTransactionType();
	                if (bTransactionActive && (iTransactiontype == 1)) {
	                    ctx.abort();
	                    ContextUtil.startTransaction(ctx, true);
	                    lToAbort = true;
	                }
	                else if (!bTransactionActive || iTransactiontype == 3) {
	                    System.out.println("canCreateFromAdmin of package \"" + sonto + "\" : "+"Transaction Type  = " + iTransactiontype + " is inactive or aborting.");
	                    return result;
	                }

	               int iKind = 1;
	               String dCDEDef = null;
	               String policy = DAuCustoDictionary.POLICY(ctx);
	               int iRepresentation = 0;

	               Onto = iOntoMgr.createOntology(ctx, sonto, iKind, dCDEDef, policy, sRealm, false);
	               IOntoDynamicPropertyManager mOntoDynamicPropertyManager_lali = Onto.getDynamicPropertyManager(ctx);
	        	   String sDynPropName1 = "ADMIN_TIME_STAMP_SPECIALIZATION";
	               String sDynPropValue1 = "";
	        	   // Only the property matching pListName gets the time stamp; the other one stays
	        	   // empty, so its first later comparison differs and triggers a rebuild.
	        	   if  ("ADMIN_TIME_STAMP_SPECIALIZATION".equals(pListName)) {
				       sDynPropValue1 = tableName;
	        	   }
	               mOntoDynamicPropertyManager_lali.addDynamicProperty(ctx, sDynPropName1, sDynPropValue1, iRepresentation);
	        	   String sDynPropName2 = "ADMIN_TIME_STAMP_DEPLOYMENT";
	               String sDynPropValue2 = "";
	        	   if  ("ADMIN_TIME_STAMP_DEPLOYMENT".equals(pListName)) {
				       sDynPropValue2 = tableName;
	        	   }
	               mOntoDynamicPropertyManager_lali.addDynamicProperty(ctx, sDynPropName2, sDynPropValue2, iRepresentation);
	               // The name list starts empty, so the next ADMIN_PACKAGE_NAMES check treats
	               // every current name as new.
	               mOntoDynamicPropertyManager_lali.addDynamicProperty(ctx, "ADMIN_PACKAGE_NAMES", "", iRepresentation);
	               
	                if (lToAbort) {
	                    ContextUtil.commitTransaction(ctx);
	                    ctx.start(false);
	                }
	               
	               return result;
	            }
	            // the time stamp ontology already exists: compare with its stored values
	            IOntoDynamicPropertyManager iDynPropMngr = Onto.getDynamicPropertyManager(ctx); 
		    	String dValue = "";
	            // pListName was checked for null above, so switching on it cannot throw.
	            switch(pListName) {
	            case "ADMIN_TIME_STAMP_SPECIALIZATION": {
					dValue = iDynPropMngr.getDynamicPropertyValue(ctx, "ADMIN_TIME_STAMP_SPECIALIZATION");
					// An equal stored stamp means nothing changed, so false is returned; otherwise
					// the new stamp is saved and result stays true.
					if (tableName.equals(dValue)) result = false;
					else updateDynPropTimeStamp(ctx, iDynPropMngr, "ADMIN_TIME_STAMP_SPECIALIZATION", tableName);
					break;
	            }
	            case "ADMIN_TIME_STAMP_DEPLOYMENT": {
					dValue = iDynPropMngr.getDynamicPropertyValue(ctx, "ADMIN_TIME_STAMP_DEPLOYMENT");
					if (tableName.equals(dValue)) result = false;
					else updateDynPropTimeStamp(ctx, iDynPropMngr, "ADMIN_TIME_STAMP_DEPLOYMENT", tableName);
					break;
	            }
	            case "ADMIN_PACKAGE_NAMES": {
					// A null output list means the caller cannot take names, so the answer is
					// always false.
					if (pLOfDSPackageNames != null) {
						result = false;
						List<String> lOfCurrentPackageNames = mDico.getDSPackageNames(ctx);
						String lAttPackageNames	= iDynPropMngr.getDynamicPropertyValue(ctx, "ADMIN_PACKAGE_NAMES");
						
						List<String> listADMIN_PAC_NAMES = new ArrayList<String>();
						if (lAttPackageNames != null && !lAttPackageNames.isEmpty()) {
							// split drops trailing empty strings, so the ';' written after the
							// last name adds no empty entry.
							listADMIN_PAC_NAMES.addAll(Arrays.asList(lAttPackageNames.split(";")));
						}
						List<String> listOfCurrentPackageNames = new ArrayList<String>(lOfCurrentPackageNames);

						// Example: stored "A;B;" and current [A,B,C] give [A,B], and removeAll
						// leaves [C]. C is handed back, true is returned, and "A;B;C;" is stored.
						// With current [A,B] nothing remains, so the result is false. Only the new
						// names go to the caller, not the full list.
						if ((listADMIN_PAC_NAMES.isEmpty() || listOfCurrentPackageNames.removeAll(listADMIN_PAC_NAMES)) && listOfCurrentPackageNames.size() > 0) {
							pLOfDSPackageNames.addAll(listOfCurrentPackageNames);
							result = true;
							updateDynPropPackageNames(ctx, iDynPropMngr, lOfCurrentPackageNames);
						}
					}
					break;
	            }
	            }
            }
		    catch(Exception ex) {
		           // If the transaction had been switched, the context is restarted with false so
		           // the caller is not left without a transaction.
		           if (lToAbort) {
		                try {
		                    ctx.start(false);
		                }
		                catch (Exception ex2) {} 
		            }
		             result = false;
		    }
        }
        return result;
    }

    /**
     * Uses the same abort-restart-commit transaction switch as canCreateFromAdmin. Only the two
     * time stamp property names are written; any other name writes nothing but still commits.
     * Every exception is swallowed, so callers never learn whether the write happened.
     */
    private void updateDynPropTimeStamp(Context ctx, IOntoDynamicPropertyManager iDynPropMngr, String propertyName, String timestamp) {
    	boolean lToAbort = false;
	    	try {
	            boolean bTransactionActive = ContextUtil.isTransactionActive(ctx);
	            int iTransactiontype = ctx.getTransactionType();
	            if (bTransactionActive && (iTransactiontype == 1)) {
	                ctx.abort();
	                ContextUtil.startTransaction(ctx, true);
	                lToAbort = true;
	            }
	            else if (!bTransactionActive || iTransactiontype == 3) {
	                System.out.println("updateDynPropTimeStamp: "+"Transaction Type  = " + iTransactiontype + " is inactive or aborting.");
	                return;
	            }
        		switch (propertyName) {
					case "ADMIN_TIME_STAMP_SPECIALIZATION": {
						iDynPropMngr.setDynamicPropertyValue(ctx, "ADMIN_TIME_STAMP_SPECIALIZATION", timestamp);
						break;
					}
					case "ADMIN_TIME_STAMP_DEPLOYMENT": {
						iDynPropMngr.setDynamicPropertyValue(ctx, "ADMIN_TIME_STAMP_DEPLOYMENT", timestamp);
						break;
					}
        		
        		}
	            if (lToAbort) {
	                ContextUtil.commitTransaction(ctx);
	                ctx.start(false);
	            }
	    	}
        	catch (Exception ex) {
    			if (lToAbort) {
                    try {
                        ctx.start(false);
                    }
                    catch (Exception ex2) {} 
                }
    		}
    }
    
    /**
     * Looks up the time stamp ontology and does nothing if it is absent; failures are swallowed.
     */
    public void updateDynPropTimeStamp(Context ctx, String propertyName, String timestamp) {
		boolean lToAbort = false;
			try {
		    	String sRealm = "vplm";
		        IOntologyManager iOntoMgr = getOntologyManager();
		        IOntoOntology Onto = iOntoMgr.retrieveOntology(ctx, "PACKAGE_TIME_STAMP", null, sRealm);
		        if (Onto != null) {
		        	updateDynPropTimeStamp(ctx, Onto.getDynamicPropertyManager(ctx), propertyName, timestamp);
		        }
			}
		    catch(Exception ex) {
		           if (lToAbort) {
		                try {
		                    ctx.start(false);
		                }
		                catch (Exception ex2) {} 
		            }
		    }
    }
    
    /**
     * Stores the names with a ';' after each one, for example [A,B] becomes "A;B;", which is the
     * form canCreateFromAdmin splits back. An empty list stores "".
     */
    private void updateDynPropPackageNames(Context ctx, IOntoDynamicPropertyManager iDynPropMngr, List<String> lOfCurrentPackageNames) {
    	boolean lToAbort = false;
	    	try {
	            boolean bTransactionActive = ContextUtil.isTransactionActive(ctx);
	            int iTransactiontype = ctx.getTransactionType();
	            if (bTransactionActive && (iTransactiontype == 1)) {
	                ctx.abort();
	                ContextUtil.startTransaction(ctx, true);
	                lToAbort = true;
	            }
	            else if (!bTransactionActive || iTransactiontype == 3) {
	                System.out.println("updateDynPropPackageNames: "+"Transaction Type  = " + iTransactiontype + " is inactive or aborting.");
	                return;
	            }
	            String dValue = "";
	            for (String packageName : lOfCurrentPackageNames) dValue += packageName+";";
                iDynPropMngr.setDynamicPropertyValue(ctx, "ADMIN_PACKAGE_NAMES", dValue);
	            if (lToAbort) {
	                ContextUtil.commitTransaction(ctx);
	                ctx.start(false);
	            }
	    	}
        	catch (Exception ex) {
    			if (lToAbort) {
                    try {
                        ctx.start(false);
                    }
                    catch (Exception ex2) {} 
                }
    		}
    }
    

    /**
     * Unlike the other overload, this one does no access check and no time stamp check; it always
     * reads every public package from the ontology and then keeps one group according to the ER
     * flag.
     */
    public ArrayList getDSPublicPackages(Context ctx, boolean bSkipERPackages) throws OntoException {

    	Date DebTime			= new Date();

        String sTrace = "";
		if (_bTrace) {
        	DAuCustoDictionary.nDepthPack += 1;
    		for (int i=0; i<DAuCustoDictionary.nDepthPack; i++) sTrace +=  "\t";
    		_packageTracer.trace(1, sTrace+"+DAumanager.getDSPublicPackages");
        }

		IOntologyManager iOntoMngr = getOntologyManager();
		
    	ArrayList allDSPublicPkg = new ArrayList();

    	try {
	    	ArrayList aIterateDSPublicPackages = new ArrayList();

	    	if (_packageTracer.isTracing(2)) _packageTracer.trace(2, sTrace+"|Get all DS public packages from ontology");
			aIterateDSPublicPackages.addAll(retrieveDSPublicPackages(ctx, iOntoMngr));
			IDAuPackage idap;
			for (Iterator piter = (aIterateDSPublicPackages).iterator(); piter.hasNext();) {
				idap = (IDAuPackage) piter.next();
				if (idap.isERPackage(ctx) == bSkipERPackages) continue; // non-ER packages if bSkipERPackages, ER packages otherwise

		    	if (_packageTracer.isTracing(2)) _packageTracer.trace(2, sTrace+"|Add "+idap.getName(ctx)+" DS Public Package with PackType");

		    	allDSPublicPkg.add(idap);
			}
    	}
    	catch (Exception e) {
			// The shared trace depth is restored before the exception is rethrown, so nesting
			// stays balanced when the call fails.
			if (_bTrace) {
				_packageTracer.trace(1, sTrace+"<DAumanager.getDSPublicPackages");
		    	DAuCustoDictionary.nDepthPack -= 1;
			}
            // The cause is kept only as text in the message, not attached as the chained cause.
            throw new OntoException("Could not retrieve ER or IRPC packages : "+ e);
        }

		if (_bTrace) {
			_packageTracer.trace(1, sTrace+"<DAumanager.getDSPublicPackages");
	    	DAuCustoDictionary.nDepthPack -= 1;
		}

		Date DebTime2			= new Date();
        // The timing line is printed only when retrieval succeeds, since the failure path throws
        // before reaching it.
        System.out.println(DebTime2.toString() + ":>> " + msTOMode + " Time to get (ER || IRPC) DS Public Packages: " + ellapsedTime(DebTime, DebTime2));

		return allDSPublicPkg;
    }

/*
 * Builds and returns lists of dictionary packages (DAuPackage objects) for specializable, public
 * and specialization ontologies. It takes them either from the ontology manager or, when
 * canCreateFromAdmin allows it, from admin data. Each ontology-based method asks an
 * IOntologyManager for matching ontologies, reads each one's direct parents, PREFIX dynamic
 * property and policy, and hands them to DAuPackage.createDAuPackage. getSpecializationPackages
 * also merges admin-built packages into that result by name. All methods share the static tracers
 * and the static DAuCustoDictionary.nDepthPack counter, which is raised on entry and lowered on
 * each traced exit so trace lines are indented by call depth. Timing lines for the top-level calls
 * go to standard output.
 */
	/**
	 * True when the ADL_ODT_IN environment variable is present with any value; the listing loops
	 * then stop after their first added package, so each loop contributes at most one entry.
	 */
	/**
	 * Label put in front of the timing messages, chosen once per instance from
	 * mbDisableTimeOptimization.
	 */
	
	/**
	 * Tracers shared by every instance; both must be assigned before any DAuManager is
	 * constructed, because the _bTrace initializer calls isTracing on them.
	 */
	
	/**
	 * Computed once per instance: when either tracer is active at level 1, methods build indented
	 * trace lines and maintain nDepthPack; level 2 and 4 messages are checked separately at each
	 * call.
	 */
	/**
	 * This Method returns a list of the Specializable packages.
	 * When possible they are created from the ADMIN, otherwise they are read from the Ontologies.
	 * @param iContext
	 * @return A list with the specializable packages.
	 * @exception OntoException
	 */
	public ArrayList getSpecializablePackages(Context iContext) throws OntoException{
		Date start = new Date();
		String tab = "";
		
		// Entry bookkeeping repeated in every method: the shared depth counter is raised and tab
		// gets one tab character per level, so a call entered at depth 1 traces at depth 2 with
		// two tabs; each traced exit path lowers the counter again.
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i<DAuCustoDictionary.nDepthPack; i++)
				tab+="	";
			
			_packageTracer.trace(1, tab+"+DAuManager.getSpecializablePackages");
		}
		
		ArrayList specializablePackagesList = new ArrayList();
		
		//	Get Ontology Manager
		IOntologyManager ontologyManager = getOntologyManager();
		
		// Filter value 2 is the same value retrieveSpecializablePackages passes to the ontology
		// manager when listing specializable ontologies.
		int filterType = 2;
		int core = 1;
		List prefixes = null;
		// Chooses the admin path or the ontology path: with no time-stamp key and null prefixes,
		// if canCreateFromAdmin accepts, packages are built from admin data; otherwise they are
		// read from ontologies flagged PACKAGE_SPECIALIZABLE.
		if ( canCreateFromAdmin(iContext, ontologyManager, null, prefixes) )
		{		
			// Hard coded DS packages are used when DAu_UseHardCodedDSPackages is set
			if(null != System.getenv("DAu_UseHardCodedDSPackages"))
			{
				if(_packageTracer.isTracing(2))
					_packageTracer.trace(2,tab+"|Create specializable packages from dico");

				specializablePackagesList = createSpecializablePackagesFromDico(iContext);
			}
			else
			{
				if(_packageTracer.isTracing(2))
					_packageTracer.trace(2,tab+"|Create packages from names");

				// The list returned by the builder replaces the empty list created above, so its
				// order is the builder's order.
				specializablePackagesList = createPackagesFromNames(iContext, filterType, prefixes);
			}			
		}
		else
		{
			// Get Specializable packages from ontologyManager
			if(_packageTracer.isTracing(2))
				_packageTracer.trace(2,tab+"|Get specializable packages from ontology");
			
			// Passing the manager already obtained avoids a second getOntologyManager call inside
			// retrieveSpecializablePackages.
			specializablePackagesList.addAll(retrieveSpecializablePackages(iContext, ontologyManager));
		}
		
		if (_bTrace)
		{
			_packageTracer.trace(1, tab+"<DAuManager.getSpecializablePackages");
			DAuCustoDictionary.nDepthPack--;
		}
		
		Date end = new Date();
		// The elapsed time from entry to exit is printed on every call, whether or not tracing is
		// on.
		System.out.println(end.toString() + ":>> "+msTOMode+" Time to get Specializable Packages: "+ellapsedTime(start,end));

		return specializablePackagesList;
	}
	

	/**
	 * This Method returns a list of all the Specializable packages read from the ontologies.
	 * @param iContext
	 * @param iUpdate
	 * @return A list with all the specializable packages found in the ontologies.
	 * @exception MatrixException
	 */
	public ArrayList getSpecializablePackages(	Context iContext, boolean iUpdate) 
			throws MatrixException{
		Date start = new Date();
		
		
		// Access to the KWD product is checked before any tracing or lookup, so if the check
		// throws, the depth counter is left untouched.
		checkAccessCustoProduct(iContext, "KWD");
		String tab = "";
		
		if (_bTrace)
		{
			
			
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i<DAuCustoDictionary.nDepthPack; i++)
				tab+="	";
			
			_packageTracer.trace(1, tab+"+DAuManager.getSpecializablePackages");
		}
		
		ArrayList specializablePackagesList = new ArrayList();
		
		try 
		{
			ArrayList sortedPackages = new ArrayList();

			//We get Specializable packages both for ER and IRPC
			if(_packageTracer.isTracing(2))
				_packageTracer.trace(2,tab+"|Get all specializable packages from ontology");

			// A null manager makes retrieveSpecializablePackages fetch its own ontology manager.
			sortedPackages.addAll(retrieveSpecializablePackages(iContext,null));
			
			int sizeOfSortedList = sortedPackages.size();
			// Copies each retrieved package into the output list in the same order, tracing its
			// name at level 2.
			for(int i=0; i<sizeOfSortedList; i++)
			{
				IDAuPackage idap = (IDAuPackage)sortedPackages.get(i);
				if(_packageTracer.isTracing(2))
					_packageTracer.trace(2,tab+"|Add "+idap.getName(iContext)+"specializable package");

				specializablePackagesList.add(idap);
			}				
		} 
		catch (Exception iRuntimeException)
		{
			// Any failure, including runtime exceptions from the lookup, restores the depth
			// counter and is rethrown as an OntoException whose message includes the original
			// exception.
			if (_bTrace)
			{
				_packageTracer.trace(1, tab+"<DAuManager.getSpecializablePackages");
				DAuCustoDictionary.nDepthPack--;
			}
			
			throw new OntoException("Could not retrieve ER or IRPC packages : "+ iRuntimeException);
		}

		if (_bTrace)
		{
			_packageTracer.trace(1, tab+"<DAuManager.getSpecializablePackages");
			DAuCustoDictionary.nDepthPack--;
		}

		Date end = new Date();
		System.out.println(end.toString() + ":>> "+msTOMode+" Time to get (ER || IRPC) Specializable Packages: "+ellapsedTime(start,end));

		return specializablePackagesList;
	}
	

	/**
	 * This Method returns a specializable package of the ontology.
	 * @param iPrefix a prefix to remove from the package name
	 * @param iPackageName a String with the name of the specializable package
	 * @param iOntologyManager An Ontology Manager
	 * @exception OntoException
	 */
	public IDAuPackage retrievePackage(Context iContext, String iPrefix, String iPackageName, IOntologyManager iOntologyManager) 
		throws OntoException
	{
		String tab = "";
		
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i<DAuCustoDictionary.nDepthPack; i++)
				tab+="	";
			
			_packageTracer.trace(1, tab+"+DAuManager.retrievePackage");
		}
		
		DAuPackage lPackage=null;
		
		// The VPLMpac/ marker is passed through removePrefix first and the caller's prefix second;
		// a null or empty iPrefix skips the second step.
		String lPackageName = removePrefix("VPLMpac/", iPackageName);

		if((iPrefix != null) && !iPrefix.isEmpty())
		{
			lPackageName = removePrefix(iPrefix, lPackageName);
		}

		// Null is returned, not an exception, when the resulting name is null or empty or when
		// retrieveOntology finds no ontology for it.
		if ((lPackageName != null) && !lPackageName.isEmpty())
		{
			if(_ontologyTracer.isTracing(2))
				_ontologyTracer.trace(2, tab+"|Get the ontology for "+ lPackageName);

			//Get the onology
			IOntoOntology ontology = iOntologyManager.retrieveOntology(iContext, lPackageName, null, "vplm");
	
			if (ontology!= null)
			{
				String sPackageName = ontology.getOntologyName(iContext);
				
				try
				{		
					// Only direct parents are read (depth 1); they become the referenced
					// ontologies of the new package.
					int ancestorsDepth = 1;
					if(_ontologyTracer.isTracing(1))
						_ontologyTracer.trace(1, tab+"|Get the ontology parents for "+ sPackageName);

					ArrayList <IOntoOntology> referencedOntologies = getOntologyParents(iContext, ontology, ancestorsDepth);
				
					//Get the prefix of the onology
					if(_ontologyTracer.isTracing(4))
						_ontologyTracer.trace(4, tab+"|Get the dynamic property of "+ sPackageName);

					IOntoDynamicPropertyManager dpmDynamicPropertyManager = ontology.getDynamicPropertyManager(iContext);
					String sPrefix = dpmDynamicPropertyManager.getDynamicPropertyValue(iContext,"PREFIX");
					int iUsage = ontology.getUsage(iContext);
					// Revision and vault stay null; only the policy from DAuCustoDictionary.POLICY
					// is given, together with the ontology's own usage value.
					String l_revision = null;
					String l_policy =  DAuCustoDictionary.POLICY(iContext);
					String l_vault = null;
				
					if(_packageTracer.isTracing(2))
						_packageTracer.trace(2, tab+"|Create DAuPackage "+sPackageName+" and return");

					lPackage = DAuPackage.createDAuPackage(	iContext, this, ontology, sPrefix, sPackageName, referencedOntologies,
															iUsage, l_revision, l_policy, l_vault);
				}				
				catch (Exception iExcep)
				{
					// Any failure while building the package restores the depth counter before it
					// is rethrown as OntoException.
					if (_bTrace)
					{
						_packageTracer.trace(1, tab+"<DAuManager.retrievePackage");
						DAuCustoDictionary.nDepthPack--;
					}
					throw new OntoException("Could not retrieve specializable packages : "+ iExcep);
				}
			}
		}

		if (_bTrace)
		{
			_packageTracer.trace(1, tab+"<DAuManager.retrievePackage");
			DAuCustoDictionary.nDepthPack--;
		}

		return lPackage;
	}
	
	
	
	/**
	 * This Method returns a list that contains all the public ontology packages in the database.
	 * @param iContext
	 * @return a list with the public packages of the database.
	 */
	public ArrayList retrieveDSPublicPackages(Context iContext,
												IOntologyManager iManager) 
			throws OntoException
	{
		String tab = "";
		
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i<DAuCustoDictionary.nDepthPack; i++)
				tab+="	";
			
			_packageTracer.trace(1, tab+"+DAuManager.retrieveDSPublicPackages");
		}
		
		ArrayList DSPublicPackagesList = new ArrayList();
		// A manager supplied by the caller is reused; null falls back to getOntologyManager.
		IOntologyManager ontologyManager = iManager;
		
		if(ontologyManager == null )
		{
			// Get the ontology manager
			ontologyManager = getOntologyManager();
		}

		// Filter 2 with the property pair PACKAGE_DSPUBLIC=TRUE and pattern * lists every public
		// ontology; the same value 2 is later passed to createDAuPackage in the usage position.
		int filterType = 2;

		if(_ontologyTracer.isTracing(1))
			_ontologyTracer.trace(1, tab+"|Get all the DSPublic ontology package");
		
		// Get all ontologies flagged as PACKAGE_DSPUBLIC
		ArrayList DSPublicOntologies = ontologyManager.retrieveAllOntologies(iContext,
				filterType, 0, "PACKAGE_DSPUBLIC", "TRUE", null, "*");
		
		String l_policy = null;
		String l_revision = null;
		DAuPackage dsPublicPackage = null;
		String l_vault = null;
		// Every public package gets this single policy; revision and vault are passed as null.
		String l_policyFrozen = DAuCustoDictionary.POLICY(iContext);
		
		IOntoOntology ontology = null;
		String sOntologyName = null;
		for(int i=0;i<DSPublicOntologies.size();i++)
		{
			ontology = (IOntoOntology)DSPublicOntologies.get(i);

			// Get the name
			sOntologyName = ontology.getOntologyName(iContext);

			// One failing ontology aborts the whole call, and nothing collected so far is
			// returned.
			try 
			{
				// Get the referenced ontologies
				int ancestorsDepth = 1;
				ArrayList <IOntoOntology> referencedOntologies = null;				
			
				referencedOntologies = getOntologyParents(iContext, ontology, ancestorsDepth);

				//Get the prefix of the onology
				IOntoDynamicPropertyManager dpmDynamicPropertyManager = ontology.getDynamicPropertyManager(iContext);
				String sPrefix = dpmDynamicPropertyManager.getDynamicPropertyValue(iContext,"PREFIX");

				if(_packageTracer.isTracing(2)) 
					_packageTracer.trace(2, tab+"|create DSPublic DAuPackage "+sOntologyName+"from ontology");

				dsPublicPackage = DAuPackage.createDAuPackage(iContext, this, 	ontology, 
																				sPrefix,
																				sOntologyName,
																				referencedOntologies, 
																				filterType, 
																				l_revision, 
																				l_policyFrozen, 
																				l_vault);

				if(_packageTracer.isTracing(2)) 
					_packageTracer.trace(2, tab+"|Add DSPublic DAuPackage "+sOntologyName+" to the list");

				//we put the DSPublic packages to the list
				DSPublicPackagesList.add(dsPublicPackage);
			}catch(Exception iExcep)
			{
				if (_bTrace)
				{
					_packageTracer.trace(1, tab+"<DAuManager.retrieveDSPublicPackages");
					DAuCustoDictionary.nDepthPack--;
				}

				throw new OntoException("Could not retrieve specializable packages : "+ iExcep);
			}
		}
		
		if (_bTrace)
		{
			_packageTracer.trace(1, tab+"<DAuManager.retrieveDSPublicPackages");
			DAuCustoDictionary.nDepthPack--;
		}

		return DSPublicPackagesList;
	}
	

	/**
	 * This Method returns a list that contains the specializable packages found in the database
	 * @param iContext
	 * @return the specializable packages of the database.
	 */
	public ArrayList retrieveSpecializablePackages(Context iContext,
												IOntologyManager iManager) 
			throws OntoException{
		String tab = "";
		
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i<DAuCustoDictionary.nDepthPack; i++)
				tab+="	";
			
			_packageTracer.trace(1, tab+"+DAuManager.retrieveSpecializablePackages");
		}
		
		ArrayList specializablePackagesList = new ArrayList();
		IOntologyManager ontologyManager = iManager;
		
		if(ontologyManager == null )
		{
			// Get the ontology manager
			ontologyManager = getOntologyManager();
		}

		int filterType = 2;

		// Get all the specializable packages
		if(_ontologyTracer.isTracing(1))
			_ontologyTracer.trace(1, tab+"|Get all specializable ontology");
		
		// Same query shape as retrieveDSPublicPackages, but keyed on PACKAGE_SPECIALIZABLE=TRUE.
		ArrayList specializablePackagesOntoList = ontologyManager.retrieveAllOntologies(iContext,
				filterType, 0, "PACKAGE_SPECIALIZABLE", "TRUE",null, "*");

		String l_policy = null;
		String l_revision = null;
		DAuPackage specializablePackage = null;
		String l_vault = null;
		String l_policyFrozen = DAuCustoDictionary.POLICY(iContext);
		

		for(int i=0; i<specializablePackagesOntoList.size();i++)
		{
			IOntoOntology ontology = (IOntoOntology)specializablePackagesOntoList.get(i);

			String sOntologyName = ontology.getOntologyName(iContext);

			try		
			{
				int ancestorsDepth = 1;
				if(_ontologyTracer.isTracing(1))
					_ontologyTracer.trace(1, tab+"|Get all ontology parents for "+ sOntologyName);

				ArrayList referencedOntologies = getOntologyParents(iContext, ontology, ancestorsDepth);

				IOntoDynamicPropertyManager dpmDynamicPropertyManager = ontology.getDynamicPropertyManager(iContext);

				if(_ontologyTracer.isTracing(4))
					_ontologyTracer.trace(4, tab+"|Get prefix for "+sOntologyName);

				String sPrefix = dpmDynamicPropertyManager.getDynamicPropertyValue(iContext,"PREFIX");
				
				if(_packageTracer.isTracing(2))
					_packageTracer.trace(2, "create specializable DAuPackage "+sOntologyName);

				specializablePackage = DAuPackage.createDAuPackage(iContext, this,
				ontology, sPrefix, sOntologyName, referencedOntologies, filterType, l_revision, l_policyFrozen, l_vault);

				if(_packageTracer.isTracing(2))
					_packageTracer.trace(2, tab+"|Add specializable DAuPackage "+sOntologyName+" to the list");

				//we put the specializable packages to the list
				specializablePackagesList.add(specializablePackage);
				
				// On ODT the loop ends once the first package is added, so the list holds at most
				// one entry.
				if(mOnODT)
					break;
			}catch(Exception iExcep){
				
				if (_bTrace)
				{
					_packageTracer.trace(1, tab+"<DAuManager.retrieveSpecializablePackages");
					DAuCustoDictionary.nDepthPack--;
				}

				throw new OntoException("Could not retrieve specializable packages : "+ iExcep);
			}
		}
		if (_bTrace)
		{
			_packageTracer.trace(1, tab+"<DAuManager.retrieveSpecializablePackages");
			DAuCustoDictionary.nDepthPack--;
		}

		return specializablePackagesList;
	}

	public ArrayList getSpecializationPackages(Context iContext,
	        String iPackageName) throws MatrixException
	{
		// The two-argument form always refreshes matching packages from admin data.
		return getSpecializationPackages(iContext, iPackageName, true);
	}
	
	
	/**
	 * This Method returns a list that contains the names of the customized packages found in the database
	 * @param iContext
	 * @return the names of the specialized packages of the database.
	 */
	public ArrayList<String> getSpecializablePackagesNames(Context iContext) throws OntoException{
		String tab = "";
		
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i<DAuCustoDictionary.nDepthPack; i++)
				tab+="	";
			
			_packageTracer.trace(1, tab+"+DAuManager.getSpecializationPackagesNames");
		}
		
		// Filter 4 with a null filter string is the same query used by the unnamed branch of
		// getSpecializationPackages; only the ontology names are kept, in the order the manager
		// returns them.
		ArrayList specializationPackagesNamesList = new ArrayList();
		IOntologyManager ontologyManager = getOntologyManager();

		List referencedOntology = new ArrayList();
		int filterType = 4;
		String stFilter = null;
		
		if(_ontologyTracer.isTracing(1)) 
			_ontologyTracer.trace(1, tab+"|Get all the ontology package specialization Names");
		
		ArrayList specializationPackagesOntoList = ontologyManager.retrieveAllOntologies(iContext, filterType, stFilter, "*");

		String revision = null;
		String policy = null;
		String vault = null;
		String sOntoName = null;

		// A failure on any entry discards the names gathered so far and throws OntoException.
		for(int i=0; i<specializationPackagesOntoList.size();i++)
		{
			IOntoOntology ontology = null;
			try
			{
				ontology = (IOntoOntology)specializationPackagesOntoList.get(i);
				sOntoName = ontology.getOntologyName(iContext);
				specializationPackagesNamesList.add(sOntoName);
			}catch(Exception iExcep){
				
				if(_packageTracer.isTracing(2)) 
					_packageTracer.trace(2, tab+"DAuManager.getSpecializationPackagesNames : Could not retrieve customized packages Names, "+iExcep);

				if (_bTrace)
				{
					_packageTracer.trace(1, tab+"<DAuManager.getSpecializationPackagesNames");
					DAuCustoDictionary.nDepthPack--;
				}
				
				throw new OntoException("Could not retrieve customized packages names: "+ iExcep);
			}
		}
		if (_bTrace)
		{
			_packageTracer.trace(1, tab+"<DAuManager.getSpecializationPackagesNames");
			DAuCustoDictionary.nDepthPack--;
		}
		return specializationPackagesNamesList;
	}

	/**
	 * This Method returns a list that contains the customized packages found in the database
	 * @param iContext
	 * @param iPackageName
	 * @param iUpdate
	 * @return the customized packages of the database.
	 */
	public ArrayList getSpecializationPackages(Context iContext,
			        String iPackageName,
					boolean iUpdate) 
						throws MatrixException{
		Date start = new Date();
		// Product access is checked first, as in the other KWD entry point, before the depth
		// counter is touched.
		checkAccessCustoProduct(iContext, "KWD");
		String tab = "";
		
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i<DAuCustoDictionary.nDepthPack; i++)
				tab+="	";
			
			_packageTracer.trace(1, tab+"+DAuManager.getSpecializationPackages");
		}
		
		ArrayList packagesList = new ArrayList();
		IOntologyManager ontologyManager = getOntologyManager();
		
		ArrayList specializationPackagesOntoList = new ArrayList();

		int filterType = 4;
		int ancestorsDepth = 1;
		String stFilter = null;
		String sFatherPackageName = null;
		
		IOntoOntology ontologyPackageFather = null;
		
		// With a package name, only ontologies that directly reference the father ontology (found
		// by getPackageOntology with the _DS argument) are considered. If the father is not found,
		// the ontology list stays empty and only admin packages can be returned. Without a name,
		// all ontologies matching filter 4 are listed.
		if (iPackageName != null)
		{
			if(_ontologyTracer.isTracing(1))
				_ontologyTracer.trace(1, tab+"|Get the father ontology package "+iPackageName);

			ontologyPackageFather = getPackageOntology (iContext, iPackageName, "_DS");
			
			if (ontologyPackageFather != null)
			{
				if(_ontologyTracer.isTracing(1))
					_ontologyTracer.trace(1, tab+"|Get the ontology package specialization for "+iPackageName);

				specializationPackagesOntoList = ontologyPackageFather.getReferencingOntologies(iContext, ancestorsDepth);
			}
		}
		else
		{
			if(_ontologyTracer.isTracing(1)) 
				_ontologyTracer.trace(1, tab+"|Get all the ontology package specialization");
			specializationPackagesOntoList = ontologyManager.retrieveAllOntologies(iContext, filterType, stFilter, "*");
		}

		String sOntoName = null;
		String vault = null;
		String policy = DAuCustoDictionary.POLICY(iContext);

		ArrayList coreParents = new ArrayList();

		String revision = null;
		String l_vaultPackage = null;
		String l_revisionPackage = null;
	    BusinessObject boPackage = null;
	    String l_objectID = null;
		
		boolean l_processIt = false;
		
		for(int i=0; i<specializationPackagesOntoList.size();i++)
		{
			IOntoOntology ontology = null;
			try
			{
				// coreParents is reset for each ontology because, in the named case, the same list
				// is refilled with the father on every pass.
				coreParents.clear();
				ontology = (IOntoOntology)specializationPackagesOntoList.get(i);
				sOntoName = ontology.getOntologyName(iContext);
				l_objectID = ontology.getObjectId(iContext);
				l_objectID = ontology.getObjectId(iContext);
				
				String l_prefix = ontology.getDynamicPropertyManager(iContext).getDynamicPropertyValue(iContext,"PREFIX");
				
				// Prefix and name are joined before the qualification check; ontologies that fail
				// it are skipped silently and add nothing to the result.
				l_processIt = isQualifiedPackageName(l_prefix+sOntoName);
				if(l_processIt)
				{
					// The business object is opened only to read its revision and vault and is
					// then closed, so these packages carry their stored revision and vault instead
					// of nulls.
					boPackage = new BusinessObject(l_objectID);
					boPackage.open(iContext);
					l_revisionPackage = boPackage.getRevision();
					l_vaultPackage = boPackage.getVault();
					boPackage.close(iContext);

					// With a known father, that one ontology is the only parent; otherwise the
					// direct parents (depth 1) are read.
					if (ontologyPackageFather != null)
					{
						coreParents.add(ontologyPackageFather);
					}
					else
					{
						coreParents = getOntologyParents(iContext, ontology, ancestorsDepth);
					}
					
					if(_packageTracer.isTracing(2))
						_packageTracer.trace(2, tab+"|Create specialization DAuPackage \""+sOntoName+"\" from ontologies");

					DAuPackage specializationPackage = DAuPackage.createDAuPackage(iContext, this, ontology,
							l_prefix, sOntoName, coreParents, filterType, l_revisionPackage, policy, l_vaultPackage);
	
					if(_packageTracer.isTracing(2))
						_packageTracer.trace(2, tab+"|Add specialization DAuPackage \""+sOntoName+"\" from ontologies to the list");
	
					packagesList.add(specializationPackage);
					
					// On ODT only the first package is kept
					if(mOnODT)
						break;
				}
			}catch(Exception iExcep){
				
				// A failure on any ontology ends the call, so packages already built are not
				// returned.
				if(_packageTracer.isTracing(2)) 
					_packageTracer.trace(2, tab+"DAuManager.getSpecializationPackages : Could not retrieve customized packages, "+iExcep);

				if (_bTrace)
				{
					_packageTracer.trace(1, tab+"<DAuManager.getSpecializationPackages");
					DAuCustoDictionary.nDepthPack--;
				}

				throw new OntoException("Could not retrieve customized packages : "+ iExcep);
			}
		}

		// Read the specialization packages from the Admin and merge them with the ones read from the ontologies
		if ( canCreateFromAdmin(iContext, ontologyManager, "ADMIN_TIME_STAMP_SPECIALIZATION", null) )
		{
			Date now = new Date();
			ArrayList adminSpecializationPackages = new ArrayList();
			int filtertest = 4;
			List prefixes = null;
			adminSpecializationPackages = createPackagesFromNames(iContext, filtertest, prefixes);
			DAuPackage adminPack = null;
			// Only the entries present before the merge are searched, so admin packages appended
			// by this loop are never compared with each other. Example: ontologies give [A, B] and
			// admin gives [B, C]; B is found among the first two and refreshed if iUpdate is set,
			// and C is created and appended, giving [A, B, C].
			int l_old_size = packagesList.size();
			boolean l_found = false;
			DAuPackage old_pack = null;

			for(int j=0; j<adminSpecializationPackages.size(); j++)
			{
				adminPack = (DAuPackage)adminSpecializationPackages.get(j);
				String l_name = adminPack.getName(iContext);
				
				l_found = false;
				for(int k=0; k<l_old_size; k++)
				{
					old_pack = (DAuPackage)packagesList.get(k);
					if(old_pack.getName(iContext).equals(l_name))
					{
						l_found = true;
						break;
					}
				}
				if(l_found)
				{
					//If the package is in packagesList then we update it
					if (iUpdate)
					{
						try 
						{						
							if(_packageTracer.isTracing(2)) 
								_packageTracer.trace(2, tab+"|Update package"+old_pack.getName(iContext)+" from admin");

							old_pack.updateFromAdmin(iContext, false);						
						}
						catch (Exception e) {
							// The stack trace is printed and the depth counter restored before the
							// update failure is rethrown as OntoException.
							e.printStackTrace();

							if (_bTrace)
							{
								_packageTracer.trace(1, tab+"<DAuManager.getSpecializationPackages");
								DAuCustoDictionary.nDepthPack--;
							}
							throw new OntoException("Could not update package from admin : "+ e);
						}
					}
				}
				else
				{
					//If the package is not in packagesList then we create it
					try
					{
						// Types or extensions for an admin-only package are created before it is
						// listed. If this fails, the call stops with a localized could-not-create
						// message built from two parameters: the TypeExtView label and an empty
						// string.
						adminPack.createTypesOrExtensionsFromDico(iContext);
					}catch(Exception iExcep){
						iExcep.printStackTrace();
						
						if (_bTrace)
						{
							_packageTracer.trace(1, tab+"<DAuManager.getSpecializationPackages");
							DAuCustoDictionary.nDepthPack--;
						}

						ArrayList sParams = new ArrayList();
						sParams.add(DAuUtilities.getSpecializationStringResource(iContext, "emxDataSpecialization.label.TypeExtView")); 
						sParams.add("");
						throw new OntoException(
								DAuUtilities.getSpecializationStringResource(iContext, "emxDataSpecialization.ErrMsg.CouldnotCreate",sParams) +
								": "+iExcep);
					}
					if(_packageTracer.isTracing(2))
						_packageTracer.trace(2, tab+"|Add specialization DAuPackage \""+l_name+"\" from Admin to the list");

					packagesList.add(adminPack);
					
					// On ODT the merge stops after the first admin package is appended; refreshing
					// packages that are already listed does not stop it.
					if(mOnODT)
						break;
				}
			}

			Date Then = new Date();
			
			// Admin merge time in milliseconds, measured apart from the overall time printed at
			// the end.
			long ellapsed = Then.getTime() - now.getTime();
			System.out.println(Then.toString() + ":>> Time to read Specialization Packages from Admin = "+ellapsed+" ms");
		}

		if (_bTrace)
		{
			_packageTracer.trace(1, tab+"<DAuManager.getSpecializationPackages");
			DAuCustoDictionary.nDepthPack--;
		}

		Date end = new Date();
		// Overall time includes the access check, the ontology reads and any admin merge.
		System.out.println(end.toString() + ":>> "+msTOMode+" Time to get Specialization Packages: "+ellapsedTime(start,end));
		
		return packagesList;
	}

/*
 * Loads dictionary packages, magnitudes, units, types and extensions from the ontology database,
 * the public dictionary and the knowledge dictionary, and wraps them as DAuPackage, DAuType,
 * DAuExtension and DAuData objects. Most lookups resolve an ontology or concept first, then open
 * its business object to read revision, policy and vault, and then hand everything to a DAuPackage
 * or DAuType factory. getDeploymentPackages merges packages read from ontologies with packages
 * built from admin names. Every method shares the static tracers and the static depth counter
 * DAuCustoDictionary.nDepthPack, which sets the tab indentation of trace lines.
 */
  /**
   * Label picked once per instance from mbDisableTimeOptimization; it is only used to prefix the
   * total timing line that getDeploymentPackages prints.
   */

  /**
   * Public dictionary that getSpePackFromName queries for the package and for its prefix and
   * last-modified property values.
   */

  /**
   * Static, so every manager instance writes package traces to the same tracer; level 1 marks
   * entry and exit, and level 2 marks package creation and merge steps.
   */
  /**
   * Shared tracer for ontology lookups; its level-1 state also feeds _bTrace.
   */

  //--------------------------------------------------------------------------------------------
  // Debug
  //--------------------------------------------------------------------------------------------

  //--------------------------------------------------------------------------------------------
  // Ajout d'un package avec mise à jour depuis le Dictionary
  //--------------------------------------------------------------------------------------------
  public IDAuPackage getSpePackFromName(Context context, String packName) throws Exception
  {
    // Builds a package from the public dictionary rather than from the ontology database, then
    // fills it with its types or extensions.
    DAuPackage pack = null;

    IPLMDictionaryPublicPackageItf pPackage = null;

    // Default usage tag; it is replaced by the customization prefix when the package defines one.
    String IRPCUsage = "_DS";

    // Check the usage with Public Disctionary
    pPackage = mDico.getPackage(context, packName, true);
    // The package object read just above is passed in, so the customization flag is computed from
    // the same dictionary entry.
    String IRPCCust = getIRPCCusto(context, packName, pPackage,false);
    
    
    // Only the exact string "TRUE" strips the "VPLMpac/" prefix; null or any other value keeps the
    // name as given.
    if (IRPCCust != null && IRPCCust.equals("TRUE"))
    {
      packName = removePrefix("VPLMpac/", packName);
    }
    // Name of the property holding the customization prefix comes from prefixPropertyName(); a
    // non-empty value is both stripped from the name and reused as the usage tag.
    String custoPrefix = pPackage.getPropertyValue(context, prefixPropertyName());
    
    if(custoPrefix != null && !custoPrefix.isEmpty())
    {
    	packName=removePrefix(custoPrefix, packName);
    	IRPCUsage=custoPrefix;
    }
    else
    {
    	IRPCUsage="_DS";
    }

    // A missing or empty last-modified property falls back to getCurrentLastModified(), so
    // createDSPackage always receives a non-empty stamp when that helper returns one.
    String packageLastModified = pPackage.getPropertyValue(context, lastModifiedPropertyName());

    if(packageLastModified == null || packageLastModified.isEmpty())
    	packageLastModified = getCurrentLastModified();
    
    pack=createDSPackage(context,IRPCCust,IRPCUsage,packName,packageLastModified,pPackage,4, false, false);

    // Types or extensions are only loaded when the factory produced a package; a null result is
    // returned as is.
    if( pack != null )
    {
      pack.createTypesOrExtensionsFromDico(context);
    }

    return pack;
  }

  //--------------------------------------------------------------------------------------------
  public ArrayList<String> getDeploymentPackagesNames(Context context) throws MatrixException
  {
    // Stays empty when tracing is off; otherwise it holds one tab per nesting level, so at depth 2
    // the entry line becomes "\t\t+DAuManager.GetDeploymentpackage".
    String xWhiteSpace = "";
    if( _bTrace == true )
    {
      // Depth is raised on entry and must be lowered on every exit, including the exception path,
      // or later trace lines drift right.
      DAuCustoDictionary.nDepthPack++;
      for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
      {
        xWhiteSpace += "\t";
      }
      _packageTracer.trace(1, xWhiteSpace + "+DAuManager.GetDeploymentpackage");
    }

    ArrayList<String> retval = new ArrayList<String>();

    // Get ontology manager
    IOntologyManager ontologyManager = DAuManager.getOntologyManager();

    // Get list of Deployment ontologies
    ArrayList<IOntoOntology> deploymentOntologies = new ArrayList<IOntoOntology>();
    // Usage code 8 is the filter passed to retrieveAllOntologies; the same value is used wherever
    // this class asks for deployment packages.
    int deploymentUsage = 8;
    String deploymentLifeCycleType = null;
    // A "*" policy with a null life-cycle type is passed as the selection for
    // retrieveAllOntologies.
    String deploymentPolicyName = "*";

    if( _ontologyTracer.isTracing(1) )
      _ontologyTracer.trace(1, xWhiteSpace + "|Get all the deployment ontology packages");

    deploymentOntologies = ontologyManager.retrieveAllOntologies(context, deploymentUsage, deploymentLifeCycleType, deploymentPolicyName);

    IOntoOntology redOntology = null;
    String ontoName = null;
    try
    {
      // Names keep the order in which retrieveAllOntologies returned the ontologies; an empty
      // result gives an empty list.
      for (int i = 0; i < deploymentOntologies.size(); i++)
      {
        redOntology = deploymentOntologies.get(i);

        ontoName = redOntology.getOntologyName(context);

        retval.add(ontoName);
      }       
    }
    catch (Exception e)
    {
      if( _bTrace )
      {
        _packageTracer.trace(1, xWhiteSpace +"<DAuManager.GetDeploymentpackage" );
        DAuCustoDictionary.nDepthPack--;
      }

      // Any failure while reading names is rethrown as OntoException, after the trace depth has
      // been restored.
      throw new OntoException("Could not retrieve deployment packages : " + e);
    }

    if( _bTrace )
    {
      _packageTracer.trace(1, xWhiteSpace + "<DAuManager.GetDeploymentpackage");
      DAuCustoDictionary.nDepthPack--;
    }

    return retval;
  }

  //--------------------------------------------------------------------------------------------
  public ArrayList getDeploymentPackages(Context context) throws MatrixException
  {
    // Default overload: updates matched packages from admin and checks access.
    return getDeploymentPackages(context, true, true);
  }
  /**
   * Same as the full overload with updateFromAdmin forced to true.
   */
  public ArrayList getDeploymentPackages(Context context, boolean checkAccess) throws MatrixException
  {
    return getDeploymentPackages(context, true, checkAccess);
  }
  
  /**
   * Builds a DAuPackage for every deployment ontology, then, when the admin side allows it, merges
   * in packages created from admin names. Example: ontologies give [A, B] and admin gives [B, C];
   * B is updated from admin when updateFromAdmin is true, and C is appended, so the result is [A,
   * B, C].
   */
  public ArrayList getDeploymentPackages(Context context, boolean updateFromAdmin, boolean checkAccess) throws MatrixException
  {
	Date startTime = new Date();
	    
	// Access is checked before any lookup, so a refusal raised by checkAccessCustoProduct stops
	// the method before tracing or database reads.
	if (checkAccess)
		checkAccessCustoProduct(context, "DMA");
	  
    String xWhiteSpace = "";
    if( _bTrace == true )
    {
      DAuCustoDictionary.nDepthPack++;
      for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
      {
        xWhiteSpace += "\t";
      }
      _packageTracer.trace(1, xWhiteSpace + "+DAuManager.GetDeploymentpackage");
    }

    ArrayList<DAuPackage> retval = new ArrayList<DAuPackage>();

    // Get ontology manager
    IOntologyManager ontologyManager = DAuManager.getOntologyManager();

    // Get list of Deployment ontologies
    ArrayList<IOntoOntology> deploymentOntologies = new ArrayList<IOntoOntology>();
    int deploymentUsage = 8;
    String deploymentLifeCycleType = null;
    String deploymentPolicyName = "*";
    IOntoOntology redOntology = null;
    String ontoName = null;
    String policy=null;
    DAuPackage pack = null;
    BusinessObject bo=null;
    String boId=null;
    String revision=null;
    String vault = null;
    String packPrefix = null; 
    
    if( _ontologyTracer.isTracing(1) )
      _ontologyTracer.trace(1, xWhiteSpace + "|Get all the deployment ontology packages");

    deploymentOntologies = ontologyManager.retrieveAllOntologies(context, deploymentUsage, deploymentLifeCycleType, deploymentPolicyName);

    int i = 0;
    try
    {      
      redOntology = null;
      ontoName = null;
      pack = null;
      bo=null;
      boId=null;
      revision=null;
      vault = null; 
      packPrefix=null;
      
      // The policy is read once for the whole loop and given to every deployment package, unlike
      // getPackageFromName, which reads each object's own policy.
      policy=DAuCustoDictionary.POLICY(context);

      for (i = 0; i < deploymentOntologies.size(); i++)
      {
        redOntology = deploymentOntologies.get(i);

        ontoName = redOntology.getOntologyName(context);
		redOntology.getObjectId(context);
		
		// get info from ontology
		boId=redOntology.getObjectId(context);
        // Revision and vault come from the ontology's business object, which is opened only long
        // enough to read them and is closed before the next ontology.
        bo = new BusinessObject(boId);
        bo.open(context);
        revision = bo.getRevision();
		vault = bo.getVault();
		bo.close(context);
		
        // get prefix
        IOntoDynamicPropertyManager dynamicPropertyManager = redOntology.getDynamicPropertyManager(context);
        // A missing PREFIX property is passed on to createDAuPackage unchanged.
        packPrefix = dynamicPropertyManager.getDynamicPropertyValue(context, "PREFIX");
        
        String packageComparatorStatus = dynamicPropertyManager.getDynamicPropertyValue(context, "COMPARATOR_STATUS");
		if(packageComparatorStatus==null || packageComparatorStatus.isEmpty())
		{
  		   packageComparatorStatus="Unknown";
		}

        if( _packageTracer.isTracing(2))
        {
          _packageTracer.trace(2, xWhiteSpace + "|Create the Deployment DAuPackage " + ontoName + " from the Ontology Database.");
        }

        // Parents are passed as null here, and usage is always the deployment usage code, not the
        // ontology's own usage.
        pack = DAuPackage.createDAuPackage(context, this, redOntology, packPrefix, ontoName, null,  deploymentUsage,revision,policy,vault);

        if( _packageTracer.isTracing(2))
        {
          _packageTracer.trace(2, xWhiteSpace + "|Add the deployment package " + ontoName + " to the list");
        }

        retval.add(pack);
      }         
    }
    catch (Exception e)
    {
      if( _bTrace )
      {
        _packageTracer.trace(1, xWhiteSpace +"<DAuManager.GetDeploymentpackage" );
        DAuCustoDictionary.nDepthPack--;
      }

      // A failure on any ontology aborts the whole call; packages already built are discarded.
      throw new OntoException("Could not retrieve deployment packages : " + e);
    }

    // The admin merge only runs when canCreateFromAdmin allows it for the
    // "ADMIN_TIME_STAMP_DEPLOYMENT" key; otherwise only ontology packages are returned.
    if (canCreateFromAdmin(context, ontologyManager, "ADMIN_TIME_STAMP_DEPLOYMENT", null) )
    {
      Date startAdminTime = new Date();
      
      if( _packageTracer.isTracing(2))
      {
        _packageTracer.trace(2, xWhiteSpace + "|Get the customized packages list from admin");
      }

      // get the known list of packages from admin
     ArrayList<DAuPackage> listOntoAdminPack = createPackagesFromNames(context, 8, null);

      // Size is captured before the merge, so admin packages appended in this loop are compared
      // only against ontology packages and never against each other.
      int size = retval.size();
      DAuPackage existingPack = null;
      DAuPackage ontoAdminPack = null;
      for (i = 0; i < listOntoAdminPack.size(); i++)
      {
        ontoAdminPack = listOntoAdminPack.get(i);

        ontoName = ontoAdminPack.getName();

        if( _packageTracer.isTracing(2))
        {
          _packageTracer.trace(2, xWhiteSpace + "|Get the customized admin package" + ontoName);
        }

        boolean packFound = false;
        // Linear name match, so the merge costs ontology count times admin count comparisons.
        for (int j = 0; j<size; j++)
        {
          existingPack = retval.get(j);
          if( _packageTracer.isTracing(2))
          {
            _packageTracer.trace(2, xWhiteSpace + "|Compare admin package : " + ontoAdminPack + " with the deployment package : " + existingPack.getName());
          }
          // Comparison is exact and case-sensitive on package names.
          if( existingPack.getName().equals(ontoName))
          {
            // Existing pack found
            packFound = true;

            break;
          }
        }
        if( packFound == true )
        {
          // With updateFromAdmin false, a matched package is kept exactly as read from the
          // ontology and the admin copy is dropped.
          if( updateFromAdmin == true )
          {
            try
            {
              // Update the existing package from admin
              if( _packageTracer.isTracing(2))
              {
                _packageTracer.trace(2, xWhiteSpace + "|Update the deployment package " + existingPack.getName() + " from admin");
              }

              existingPack.updateFromAdmin(context, false);
            }
            catch (Exception e)
            {
              e.printStackTrace();
              if( _bTrace )
              {
                _packageTracer.trace(1, xWhiteSpace +"<DAuManager.GetDeploymentpackage" );
                DAuCustoDictionary.nDepthPack--;
              }
              // An update failure aborts the whole call after the stack trace is printed and the
              // trace depth is restored.
              throw new OntoException("Could not update package from admin : " + e);
            }
          }
        }
        else
        {
          // new pack
          if( _packageTracer.isTracing(2))
          {
            _packageTracer.trace(2, xWhiteSpace + "|Add the admin package " + ontoName + " that doesn't exist in ontology to the deployment package list");
          }

          // The admin-built package object itself is added, not a copy rebuilt from the ontology.
          retval.add( ontoAdminPack );
        }
      }
      
      Date endAdminTime = new Date();
      // Admin merge time is printed to standard output with a timestamp, independent of tracing.
      System.out.println(endAdminTime.toString()+":>> Time to read Deployment Packages from Admin: " + ellapsedTime(startAdminTime, endAdminTime));
    }

    if( _bTrace )
    {
      _packageTracer.trace(1, xWhiteSpace +"<DAuManager.GetDeploymentpackage" );
      DAuCustoDictionary.nDepthPack--;
    }

    Date endTime = new Date();
    // Total time includes the access check, the ontology pass and the optional admin merge.
    System.out.println(endTime.toString()+":>> "+msTOMode + " Time to get Deployment Packages: " + ellapsedTime(startTime, endTime));

    return retval;
  }

  //--------------------------------------------------------------------------------------------
  public ArrayList<String> getMagnitudes(Context context)
  {
        String xWhiteSpace = "";
    if( _bTrace == true )
    {
      DAuCustoDictionary.nDepthPack++;
      for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
      {
        xWhiteSpace += "\t";
      }
      _packageTracer.trace(1, xWhiteSpace + "+DAuManager.getMagnitudes");
    }

    ArrayList<String> retval = new ArrayList<String>();

    IKweDictionary refDic = KweInterfacesServices.getKweDictionary();
    IKweMagnitude aMagnit = null;
    Iterator iterator = null;

    // When no knowledge dictionary is available, the method returns an empty list rather than
    // failing.
    if (refDic != null)
    {
      if( _packageTracer.isTracing(4))
      {
        _packageTracer.trace(4, xWhiteSpace + "|Get the magnitudes list.");
      }

      Map map = refDic.getMagnitudes(context); 
      // Only the map values are used; the names come from each magnitude object, in the map's
      // iteration order.
      iterator = map.entrySet().iterator(); 
      int i = 0;
      while (iterator.hasNext()) 
      {
        Map.Entry mapEntry = (Map.Entry)iterator.next();
        aMagnit=(IKweMagnitude)mapEntry.getValue();
        retval.add(aMagnit.getName());
      }
    }

    if( _bTrace )
    {
      _packageTracer.trace(1, xWhiteSpace + "<DAuManager.getMagnitudes");
      DAuCustoDictionary.nDepthPack--;
    }

    return retval;
  }
  //--------------------------------------------------------------------------------------------
  public ArrayList<String> getMagnitudeUnits(Context context, String magnitName)
  {
    String xWhiteSpace = "";
    if( _bTrace == true )
    {
      DAuCustoDictionary.nDepthPack++;
      for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
      {
        xWhiteSpace += "\t";
      }
      _packageTracer.trace(1, xWhiteSpace + "+DAuManager.getMagnitudesUnits");
    }

    ArrayList<String> retval = new ArrayList<String>();

    IKweDictionary refDic = KweInterfacesServices.getKweDictionary();
    IKweMagnitude aMagnit = null;
    IKweUnit[] retUnites;

    if (refDic != null)
    {
      // An unknown magnitude name gives a null here, and the method then returns an empty list,
      // just as it does when the dictionary is missing.
      aMagnit=refDic.findMagnitude(context, magnitName);
      if (aMagnit != null)
      {
    	retUnites=aMagnit.getUnits();
        // Unit names keep the order of the array returned by getUnits.
        for (int i=0;i<retUnites.length;i++)
        {
        	retval.add((retUnites[i]).getName());
        }
      }
    }

    if( _bTrace )
    {
      _packageTracer.trace(1, xWhiteSpace + "<DAuManager.getMagnitudesUnits");
      DAuCustoDictionary.nDepthPack--;
    }

    return retval;
  }
  //--------------------------------------------------------------------------------------------
  public IDAuPackage getPackageFromName(Context context, String name) throws OntoException
  {
    IOntoOntology redOntology = null;
    DAuPackage pack = null;

    String xWhiteSpace = "";
    if( _bTrace == true )
    {
      DAuCustoDictionary.nDepthPack++;
      for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
      {
        xWhiteSpace += "\t";
      }
      _packageTracer.trace(1, "+DAuManager.getPackageFromName");
    }

    // get ontology from name
    redOntology = getPackageOntology(context, name, null);
    
    if (redOntology != null)
	  {
      try
      {
        ArrayList<IOntoOntology> ontologies = new ArrayList<IOntoOntology>();
        // Parent ontologies are fetched with argument 1 and are passed to the package, unlike
        // deployment packages, which get null parents.
        ontologies = getOntologyParents(context, redOntology, 1);

        // get prefix
        IOntoDynamicPropertyManager dynamicPropertyManager = redOntology.getDynamicPropertyManager(context);
        String prefix = dynamicPropertyManager.getDynamicPropertyValue(context, "PREFIX");
        
        // get usage
        int usage = redOntology.getUsage(context);

        // Get policy name
        String policyName = null;
        String boId = redOntology.getObjectId(context);
        // The business object is opened to read revision, policy name and vault and is closed
        // before the package is built.
        BusinessObject bo = new BusinessObject(boId);
        bo.open(context);
        String revision = bo.getRevision();
        policyName = bo.getPolicy(context).getName();
        String vault = bo.getVault();
        bo.close(context);

        if( _packageTracer.isTracing(2))
        {
          _packageTracer.trace(2, xWhiteSpace + "|Create the DAuPackage " + name + "from ontology database");
        }

        pack = DAuPackage.createDAuPackage(context, this, redOntology, prefix, name, ontologies, usage, revision, policyName, vault);
      }
      catch (Exception e)
      {
        if( _bTrace )
        {
          _packageTracer.trace(1, "<DAuManager.getPackageFromName" );
          DAuCustoDictionary.nDepthPack--;
        }

        // Any failure during lookup or package creation is wrapped in OntoException after the
        // trace depth is restored.
        throw new OntoException("Could not retrieve customized packages : " + e);
      }
    }
    if( _bTrace )
    {
      _packageTracer.trace(1, "<DAuManager.getPackageFromName" );
      DAuCustoDictionary.nDepthPack--;
    }

    return pack;
  }
  //--------------------------------------------------------------------------------------------
  public IDAuPackage getPackageFromId(Context context, String id) throws OntoException
  {
    IOntoOntology redOntology = null;
    DAuPackage pack = null;

    String xWhiteSpace = "";
    if( _bTrace == true )
    {
      DAuCustoDictionary.nDepthPack++;
      for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
      {
        xWhiteSpace += "\t";
      }
	    _packageTracer.trace(1, xWhiteSpace + "+DAuManager.getPackageFromId");
    }

    // get ontology from id
    if( _ontologyTracer.isTracing(1))
    {
      _ontologyTracer.trace(1, xWhiteSpace + "|Get package ontology from ID : " + id);
    }

    // An unknown id gives a null ontology, and the method then returns null.
    redOntology = getPackageOntologyFromId(context, id);

    if (redOntology != null)
    {
      try
      {
        ArrayList<IOntoOntology> parents = new ArrayList<IOntoOntology>();
        parents = getOntologyParents(context, redOntology, 1);

        // get prefix
        IOntoDynamicPropertyManager dynamicPropertyManager = redOntology.getDynamicPropertyManager(context);
        String prefix = dynamicPropertyManager.getDynamicPropertyValue(context, "PREFIX");
        
        String packageComparatorStatus = dynamicPropertyManager.getDynamicPropertyValue(context, "COMPARATOR_STATUS");
		if(packageComparatorStatus==null || packageComparatorStatus.isEmpty())
		{
  		   packageComparatorStatus="Unknown";
		}

        // get usage
        int usage = redOntology.getUsage(context);

        // Get ontologyName
        String name = null;
        String boId = null;
        String revision=null;             
        String policyName=null;
        String vault=null;
        
        // Get policy name
        boId = id;
        // The given id is used directly as the business object id, so it must identify the
        // ontology's object.
        BusinessObject bo = new BusinessObject(boId);
        bo.open(context);
        // The name comes from the ontology, while revision, policy and vault come from the opened
        // business object.
        name = redOntology.getOntologyName(context);
        revision = bo.getRevision();
        policyName = bo.getPolicy(context).getName();
        vault= bo.getVault();
        bo.close(context);

        if( _packageTracer.isTracing(2))
        {
          _packageTracer.trace(2, xWhiteSpace + "|Create the DAuPackage " + name + ", ID : " + id + ", from the ontology database");
        }

        // Parents, prefix and the ontology's own usage are passed on, as in getPackageFromName.
        pack = DAuPackage.createDAuPackage(context, this, redOntology, prefix, name, parents, usage, revision, policyName, vault);
      }
      catch (Exception e)
      {
        if( _bTrace )
        {
          _packageTracer.trace(1, xWhiteSpace + "<DAuManager.getPackageFromId" );
          DAuCustoDictionary.nDepthPack--;
        }

        throw new OntoException("Could not retrieve customized packages : " + e);
      }
    }

    if( _bTrace )
    {
      _packageTracer.trace(1, xWhiteSpace +"<DAuManager.getPackageFromId" );
      DAuCustoDictionary.nDepthPack--;
    }

    return pack;
  }
  //--------------------------------------------------------------------------------------------
  @Override
  public DAuData getTypeOrExtensionFromId(Context context, String id) throws OntoException
  {
    IOntoNamedConcept concept = null;
    DAuData retval = null;

    String xWhiteSpace = "";
    if( _bTrace == true )
    {
      DAuCustoDictionary.nDepthPack++;
      for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
      {
        xWhiteSpace += "\t";
      }
      _packageTracer.trace(1, xWhiteSpace + "+DAuManager.getTypeOrExtensionFomId");
    }
    // get concept from Id
    if( _ontologyTracer.isTracing(2))
    {
      _ontologyTracer.trace(2, "Get type or extension concept ontology from ID : " + id);
    }

    // An unknown id leaves retval null, so the method returns null without error.
    concept = getTypeOrExtensionConceptFromId(context, id);

    if (concept != null)
    {
      try
      {
        // -------------------------------------------------------- Get name
        String name = concept.getConceptName(context);

        if( _packageTracer.isTracing(3))
        {
          _packageTracer.trace(3, xWhiteSpace + "|Get the type or extension" + name);
        }
        
        // -------------------------------------------------------- Get isRoot (topLevel)
        boolean isRoot = false;

        // Root status is asked of the concept and passed to the factory, which builds the object
        // as root or not.
        if(concept.isRootNamedConcept(context) == true)
        {
          isRoot = true;
        }
        
        // -------------------------------------------------------- Get nature
        String nature = concept.getNature(context);
        
        // A null nature also returns null; only a recognized nature creates the DAuData.
        if( nature != null)
        {
          retval = new DAuData();
          // Natures map to DATA_VALUE 1 for TYPE, 4 for INSTANCE, 8 for RELATION and 2 for
          // EXTENSION, and each fills its own field. Example: an INSTANCE concept sets DATA_VALUE
          // 4 and IDAUINSTANCE, leaving the other fields unset.
          if( nature.equals("TYPE") )
          {
            retval.DATA_VALUE=1;

            if( _packageTracer.isTracing(3))
            {
              _packageTracer.trace(3, xWhiteSpace + "|Create DAuType " + name + "; isRoot :" + isRoot);
            }

            retval.IDAUTYPE = DAuType.createDAuType(context, this, name, concept, isRoot);
          }
          else if ( nature.equals("INSTANCE") )
          {
            retval.DATA_VALUE=4;
            
            if( _packageTracer.isTracing(3))
            {
              _packageTracer.trace(3, xWhiteSpace + "|Create DAuType (instance) " + name + "; isRoot :" + isRoot);
            }

            // Instances and relations are built by the same DAuType factory as types; only the
            // slot and DATA_VALUE differ.
            retval.IDAUINSTANCE = DAuType.createDAuType(context, this, name, concept, isRoot);
          }
          else if ( nature.equals("RELATION") )
          {
            retval.DATA_VALUE=8;
            
            if( _packageTracer.isTracing(3))
            {
              _packageTracer.trace(3, xWhiteSpace + "|Create DAuType (instance) " + name + "; isRoot :" + isRoot);
            }

            retval.IDAURELATION = DAuType.createDAuType(context, this, name, concept, isRoot);
          }
          else if( nature.equals("EXTENSION"))
          {
            retval.DATA_VALUE=2;

            if( _packageTracer.isTracing(3))
            {
              _packageTracer.trace(3, xWhiteSpace + "|Create DAuExtension " + name + "; isRoot :" + isRoot);
            }

            retval.IDAUEXTENSION = DAuExtension.createDAuExtension(context, this, name, concept, isRoot);
          }
          else
          {
            // Any other nature string is rejected; the exception is caught just below and rethrown
            // wrapped with the "Could not retrieve type from id" message.
            throw new OntoException("Invalid Type or Extension nature.");
          }
        }

      }
      catch (Exception e)
      {
        e.printStackTrace();
		
        if( _bTrace )
        {
          _packageTracer.trace(1, xWhiteSpace + "<DAuManager.getTypeOrExtensionFomId" );
          DAuCustoDictionary.nDepthPack--;
        }

        // Every failure, including factory errors, becomes an OntoException whose message includes
        // the original exception text.
        throw new OntoException("Could not retrieve type from id : " + e);
      }
    }
    if( _bTrace )
    {
      _packageTracer.trace(1, xWhiteSpace + "<DAuManager.getTypeOrExtensionFomId" );
      DAuCustoDictionary.nDepthPack--;
    }

    return retval;
  }

  //--------------------------------------------------------------------------------------
  public IDAuUniquenessKey getUniquenessKeyFromId(Context context, String id) throws OntoException
  {
    // Delegates to DAuUniquenessKey, passing this manager so the key can be resolved in the same
    // context.
    return DAuUniquenessKey.getUniquenessKeyFromId(context, this, id);
  }

/*
 * Builds and registers dictionary objects on top of an ontology store. getAttributeFromId reads an
 * ontology data property and turns it into a DAuAttribute: first the owning type, instance or
 * extension, then an attribute-info record from the property's dynamic properties and ranges, and
 * finally a name with the owning package's prefix. The two create methods check the prefix and
 * name, create a new ontology, attach PREFIX and LAST_MODIFIED properties, and wrap the result in
 * an unpublished DAuPackage. All methods share the static nesting counter
 * DAuCustoDictionary.nDepthPack, which is raised on entry and lowered on each exit when tracing is
 * on.
 */

/**
 * Allow to manage :<BR>
 *  - creating extended attributes or components;<BR>
 *  - deleting extended attributes or components;<BR>
 *  - Including dictionaries/extensions.<BR>
 */

	/**
	 * Shared by every DAuManager instance; both tracers must be set before any instance is built,
	 * because the _bTrace initializer dereferences them.
	 */
	/**
	 * Fixed once per instance at construction; it controls only the entry and exit traces and the
	 * depth counter. The finer trace levels are checked on every call.
	 */

	/**
	 * Get an IDAuAttribute from its Id
	 * @param context : the context used to interact with the database.
	 * @param attributeId : the attribute Id.
	 */

	public IDAuAttribute getAttributeFromId(Context context, String attributeId)	throws OntoException
	{

		// The indent grows with the shared nesting depth, so at depth 3 each trace line starts
		// with three tabs. When tracing is off, tabs stays empty and the depth counter is never
		// touched.
		String tabs = "";
		if (_bTrace) {

			DAuCustoDictionary.nDepthPack++;
			for (int i=0;i<DAuCustoDictionary.nDepthPack;i++) {
				tabs += "\t";
			}
			_packageTracer.trace(1, tabs + "+DAuManager.getAttributeFromId");

		}

		//Retrieve the attribute corresponding to the id

		DAuAttribute	attribute = null;
		if(_ontologyTracer.isTracing( 3 ))
			_ontologyTracer.trace( 3,
					tabs+"|"+"Get Attribute Data Property from ID "+ attributeId );

		// When no data property matches the id, the try block is skipped and the method returns
		// null instead of throwing.
		IOntoDataProperty	iDataProperty = getAttributeDataPropertyFromId( context, attributeId );

		if ( iDataProperty != null )
		{
			try
			{
				ArrayList	directDomain = iDataProperty.getDirectDomain( context );

				// This throw happens inside the try, so the catch below wraps it again. The caller
				// sees a message that contains this text as its cause.
				if ( directDomain == null || directDomain.size () <= 0 ) {
					throw (new OntoException( "Could not retrieve attribute from id." ));
				}

				// Only the first domain concept is used to decide the owner, even when the
				// property has more than one direct domain.
				IOntoNamedConcept	oanc = (IOntoNamedConcept)directDomain.get( 0 );

				if ( oanc != null )
				{
					boolean			isRoot = true;
					if (!(oanc.isRootNamedConcept( context ))) {
						isRoot = false;
					}

					// build DAuType or DAuExtension object
					String      			nature = oanc.getNature( context );
					String 					natTypeValue = null;
					DAuData					data = new DAuData();

					// A null nature leaves data empty with DATA_VALUE unset, and the attribute is
					// still built. Otherwise DATA_VALUE records which slot is filled: 1 for TYPE,
					// 4 for INSTANCE, 2 for EXTENSION. Any other nature string fills no slot.
					if(nature != 	null){
						natTypeValue = oanc.getConceptName(context);
						if(_ontologyTracer.isTracing( 2 ))
							_ontologyTracer.trace(2,
									tabs+"|"+"Get the type or extension" + natTypeValue);

						if (nature.equals( "TYPE" )) {
							if(_packageTracer.isTracing( 3 ))
								_packageTracer.trace( 3, tabs+"|"+"Create DAuType "+ natTypeValue + "; isRoot :" + isRoot);
							data.IDAUTYPE = DAuType.createDAuType( context, this, natTypeValue, oanc, isRoot );
							data.DATA_VALUE = 1;
						}
						else if (nature.equals( "INSTANCE" )) {
							if(_packageTracer.isTracing( 3 ))
								_packageTracer.trace( 3, tabs+"|"+"Create DAuType (instance) "+ natTypeValue + "; isRoot :" + isRoot);
							// An instance is built with the same factory as a type; it differs
							// only in the slot it is stored in and its DATA_VALUE.
							data.IDAUINSTANCE = DAuType.createDAuType( context, this, natTypeValue, oanc, isRoot );
							data.DATA_VALUE = 4;
						}
						else if (nature.equals( "EXTENSION" )) {
							if(_packageTracer.isTracing( 3 ))
								_packageTracer.trace( 3, tabs+"|"+"Create DAuExtension "+ natTypeValue + "; isRoot :" + isRoot);
							data.IDAUEXTENSION = DAuExtension.createDAuExtension( context, this, natTypeValue, oanc, isRoot );
							data.DATA_VALUE = 2;
						}

					}
					// build DAuAttrInfos object
					DAuAttrInfosData	dataProps = new DAuAttrInfosData();
					String  			dPropType = iDataProperty.getDataPropertyType( context );

					IOntoDynamicPropertyManager	dpm = iDataProperty.getDynamicPropertyManager( context );

					String  MAGNITUDE = dpm.getDynamicPropertyValue(context, "MAGNITUDE") ;
					String  COMPARATOR_STATUS = dpm.getDynamicPropertyValue(context, "COMPARATOR_STATUS") ;
					if (COMPARATOR_STATUS == null || COMPARATOR_STATUS.isEmpty())
					{
						COMPARATOR_STATUS = "Unknown";
					}

					// With no MAGNITUDE set, the raw data property type becomes the attribute
					// type. For example, an empty MAGNITUDE on a property of type "string" gives
					// S_Type "string".
					if (MAGNITUDE == null || MAGNITUDE.isEmpty())
					{
						MAGNITUDE = dPropType;
					}
					dataProps.S_Type = MAGNITUDE;
					dataProps.S_PreferredUnit  = dpm.getDynamicPropertyValue(context, "PREFERRED_UNIT");
					// Missing string properties are stored as empty strings, so later code can
					// read these fields without null checks. S_UserAccess is the exception and can
					// stay null.
					if (dataProps.S_PreferredUnit == null) {
						dataProps.S_PreferredUnit = "";
					}
					dataProps.S_Length  =  dpm.getDynamicPropertyValue(context, "LENGTH");
					if (dataProps.S_Length == null) {
						dataProps.S_Length = "";
					}
					dataProps.S_DefaultValue  =  dpm.getDynamicPropertyValue(context, "DEFAULT_VALUE");
					if (dataProps.S_DefaultValue == null) {
						dataProps.S_DefaultValue = "";
					}
					// Boolean.parseBoolean gives true only for "true" in any letter case; a
					// missing value or any other text gives false.
					dataProps.B_ResetOnCloning  = ((Boolean)Boolean.parseBoolean(dpm.getDynamicPropertyValue(context, "RESET_ON_CLONING") )).booleanValue();
					dataProps.B_ResetOnNewVersion  = ((Boolean)Boolean.parseBoolean(dpm.getDynamicPropertyValue(context, "RESET_ON_NEW_VERSION"))).booleanValue();
					dataProps.S_UserAccess  =  dpm.getDynamicPropertyValue(context, "USER_ACCESS");
					dataProps.S_SIXW  = dpm.getDynamicPropertyValue(context, "_6WPREDICATE");
					if (dataProps.S_SIXW == null) {
						dataProps.S_SIXW = "";
					}
					dataProps.B_Indexation  = ((Boolean)Boolean.parseBoolean(dpm.getDynamicPropertyValue(context, "INDEXATION"))).booleanValue();
					boolean					multiValuated = false;
					String					multiValuatedValue = dpm.getDynamicPropertyValue( context, "MULTI_VALUATED" );
					// A missing or empty MULTI_VALUATED keeps the default of false; otherwise the
					// usual parseBoolean rule applies.
					if ( multiValuatedValue != null && multiValuatedValue.isEmpty() == false ) {
						multiValuated = Boolean.parseBoolean( multiValuatedValue );
					}
					if(_packageTracer.isTracing( 4 ))
						_packageTracer.trace(4, tabs+"|"+"Create DAuAttrInfos "+ MAGNITUDE);
					dataProps.B_MultiValuated=  ((Boolean)multiValuated).booleanValue();
					// The values of every enumeration range are flattened into one list in order.
					// Ranges {"A","B"} and {"C"} give L_Range ["A","B","C"]; with no ranges,
					// L_Range is an empty list, not null.
					ArrayList	ranges = iDataProperty.getDataRanges( context );
							
					ArrayList	range= new ArrayList();
					if ( null != ranges && ranges.isEmpty() == false )
					{
						int	nbRanges = ranges.size ();

						for ( int i = 0; i < nbRanges; i ++ )
						{
							DataEnumeration		rangei = (DataEnumeration)ranges.get( i );
							ArrayList			datamembers = rangei.getDataMembers( context );

							for(Iterator iter = datamembers.iterator(); iter.hasNext(); )
							{
								Literal el = (Literal) iter.next();
								range.add(el.getLiteralValue(context));
							}

						}
					}
					dataProps.L_Range=  range;

					// The variable is reused for each flag below. For these flags, any non-empty
					// value counts as set, so a stored "false" still turns V6EXPORTABLE,
					// _3DXMLEXPOSED, ResetOnFork and MULTILINE on.
					String					V6Exportable = null;

					dataProps.B_V6Exportable = false;
					V6Exportable = dpm.getDynamicPropertyValue( context, "V6EXPORTABLE" );				
					if ( V6Exportable != null && V6Exportable.isEmpty() == false ) {
						dataProps.B_V6Exportable = true;
					}


					dataProps.B_3DXMLExposed = false;
					V6Exportable = dpm.getDynamicPropertyValue( context, "_3DXMLEXPOSED" );
					if ( V6Exportable != null && V6Exportable.isEmpty() == false ) {
						dataProps.B_3DXMLExposed = true;

					}
					dataProps.B_ResetOnFork = false;
					V6Exportable = dpm.getDynamicPropertyValue( context, "ResetOnFork" );
					if ( V6Exportable != null && V6Exportable.isEmpty() == false ) {
						dataProps.B_ResetOnFork = true;
					}
					dataProps.B_Multiline = false;
					V6Exportable = dpm.getDynamicPropertyValue( context, "MULTILINE" );
					if ( V6Exportable != null && V6Exportable.isEmpty() == false ) {
						dataProps.B_Multiline = true;
					}
					// This flag works the other way round: B_HasDefault starts true and becomes
					// false as soon as HASDEFAULT holds any non-empty value.
					dataProps.B_HasDefault = true;
					V6Exportable = dpm.getDynamicPropertyValue( context, "HASDEFAULT" );
					if ( V6Exportable != null && V6Exportable.isEmpty() == false ) {
						dataProps.B_HasDefault = false;
					}
					dataProps.B_IsVolatile = false;
					// Unlike the flags above, Is_VOLATILE is parsed, so only the text "true" makes
					// the attribute volatile.
					V6Exportable = dpm.getDynamicPropertyValue( context, "Is_VOLATILE" );
					if ( V6Exportable != null && V6Exportable.isEmpty() == false ) {
						dataProps.B_IsVolatile = Boolean.parseBoolean( V6Exportable );
					}

					IDAuAttrInfos		attrInfos = DAuAttrInfos.createAttrInfos( context, dataProps );

					String   			propertyName = iDataProperty.getPropertyName( context );
					if(_packageTracer.isTracing( 4 ))
						_packageTracer.trace( 4, tabs+"|"+"Create DAuAttribute "+ propertyName);
					// build DAuAttribute object
					attribute = new DAuAttribute(context,iDataProperty, propertyName, data, attrInfos);
					// The attribute must already have an owner with a package before this line
					// runs. The package prefix is joined straight onto the name, so prefix "XYZ"
					// and property "Weight" give "XYZWeight".
					String prefixPack = attribute.getOwner().getPackage(context).getPrefix(context);
					attribute.setNameWithPrefix(prefixPack + propertyName);
				}
			}
			catch(Exception e)
			{			
				// Every failure inside the try, including the empty-domain case, arrives here. The
				// depth is lowered before the rethrow so the shared counter stays balanced for
				// traced calls.
				e.printStackTrace();
				if (_bTrace) {
					_packageTracer.trace(1, tabs + "<DAuManager.getAttributeFromId");

					DAuCustoDictionary.nDepthPack--;
				}
				throw (new OntoException( "Could not retrieve attribute from id : "+ e ));
			}
		}
		// This is the normal exit, including the case where no data property was found; it undoes
		// the depth increment made on entry.
		if (_bTrace) {
			_packageTracer.trace(1, tabs + "<DAuManager.getAttributeFromId");

			DAuCustoDictionary.nDepthPack--;
		}
		return attribute;
	}


	/**
	 * This function creates a new  programs that becomes the deployment package/
	 *
	 * @param context :                    the context used to interact with the database
	 * @param userPackageTitle :		   prefix of the new package (at least 3 characters)
	 * @param userPackageName :            name of the new package
	 * @param userPackageDescription :     description of the new package
	 *
	 */
	public IDAuPackage createDeploymentPackage(  Context  context,
			String   		userPackageTitle,
			String   		userPackageName,
			String   		userPackageDescription)
	throws MatrixException
	{

		// The product access check runs before any tracing starts, so if it throws, the shared
		// depth counter is left as it was.
		checkAccessCustoProduct(context, "DMA");
		String tabs = "";
		if (_bTrace) {

			DAuCustoDictionary.nDepthPack++;
			for (int i=0;i<DAuCustoDictionary.nDepthPack;i++) {
				tabs += "\t";
			}
			_packageTracer.trace(1, "+DAuManager.createDeploymentPackage");

		}

		IDAuPackage idap = null;
		// ------------------------------------------------------------------
		// check if the prefix is valid
		// ------------------------------------------------------------------
		if ( userPackageTitle == null || userPackageTitle.length () < 3 ) {
			if (_bTrace) {
				_packageTracer.trace(1, "<DAuManager.createDeploymentPackage");
				DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoImpossibleCreationException("Ontology "+userPackageName+" must have a valid Prefix : at least 3 characters.");
		}

		if (userPackageName == null || userPackageName.isEmpty()) {
			if (_bTrace) {
				_packageTracer.trace(1, "<DAuManager.createDeploymentPackage");
				DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoImpossibleCreationException("Package name must not be null or empty.");
		}

		try
		{

			// Checks if there exists another package/extension with the same name or prefix
			checkPackageExistence( context, false, userPackageTitle, userPackageName );
			String	publishStatus = "No";

			IOntologyManager    iManager = getOntologyManager();
			int					ontologyType = 8;
			String				uri = null;
			String				language = DAuCustoDictionary.POLICY(context);
			String				status = "vplm";
			if(_ontologyTracer.isTracing( 1 ))
				_ontologyTracer.trace(1, "|Create new ontology " + userPackageName);

			// The final true argument is passed straight to the ontology manager; its effect is
			// decided there.
			IOntoOntology ontology =
				iManager.createOntology( context, userPackageName, ontologyType, uri,
						language, status, true );
			ontology.setDescription( context, userPackageDescription );
			if(_ontologyTracer.isTracing( 3 ))
				_ontologyTracer.trace(3, "|Get " + userPackageName + " ontology dynamic property");
			IOntoDynamicPropertyManager dpm = ontology.getDynamicPropertyManager( context );

			if ( userPackageTitle != null && userPackageTitle.isEmpty() == false )
			{
				// store the ontology prefix as dynamic property
				if(_ontologyTracer.isTracing( 4 ))
					_ontologyTracer.trace(4, "|add prefix " + userPackageTitle+ " to " + userPackageName + " ontology dynamic property");
				// The prefix is stored on the ontology itself, which is where getAttributeFromId
				// later reads it back through the owning package.
				dpm.addDynamicProperty( context, "PREFIX", userPackageTitle, 0 );
			}
			if(_ontologyTracer.isTracing( 4 ))
				_ontologyTracer.trace(4, "|add LAST_MODIFIED " + this.getCurrentLastModified()+ " to " + userPackageName + " ontology dynamic property");
			dpm.addDynamicProperty(context, "LAST_MODIFIED", this.getCurrentLastModified(),0);
			if(_packageTracer.isTracing( 2 ))
				_packageTracer.trace(2, "|Create DAuPackage " + userPackageName);

			// A deployment package is created with no referenced ontologies (null), unlike a
			// specialization package, which may reference its father.
			idap = DAuPackage.createDAuPackage( context, this, ontology, userPackageTitle, userPackageName, null, ontologyType, uri, language, status );

			// new packages start unpublished
			((DAuPackage) idap).setPublishStatus(context,publishStatus, false);
		}
		catch ( OntoException e )
		{
			if (_bTrace) {
				_packageTracer.trace(1, "<DAuManager.createDeploymentPackage");

				DAuCustoDictionary.nDepthPack--;
			}
			ArrayList	args = new ArrayList();

			args.add (DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.label.DeployPackage") );
			args.add ( userPackageName );
			String		sDetails = "";
			int	nErrorCode = e.getErrorCode();
			// error code 8: the ontology already exists
			if ( nErrorCode == 8 )
			{
				sDetails = DAuUtilities.getSpecializationStringResource(context
						, "emxDataSpecialization.ErrMsg.AlreadyDefined", userPackageName);
			}
			else if (e.getMessage() != null) {
				sDetails = e.getMessage();
			}
			else {
				sDetails = "";
			}		

			throw (new  OntoImpossibleCreationException( DAuUtilities.getSpecializationStringResource(context
					, "emxDataSpecialization.ErrMsg.CouldnotCreate", args ) + " : " + sDetails ));
		}		
		catch(Exception e)
		{
			if (_bTrace) {
				_packageTracer.trace(1, "<DAuManager.createDeploymentPackage");

				DAuCustoDictionary.nDepthPack--;
			}
			ArrayList	args = new ArrayList();

			args.add (DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.label.DeployPackage") );
			args.add ( userPackageName );

			throw (new  OntoImpossibleCreationException( DAuUtilities.getSpecializationStringResource(context
					, "emxDataSpecialization.ErrMsg.CouldnotCreate", args ) + " : " + e ));
		}


		// This runs only on success, because both catch blocks have already lowered the depth
		// before they throw.
		if (_bTrace) {
			_packageTracer.trace(1, "<DAuManager.createDeploymentPackage");
			DAuCustoDictionary.nDepthPack--;
		}

		return (idap);
	}

	/**
	 * This function creates a new  programs that becomes the specialization package
	 *
	 * @param context :                    the context used to interact with the database
	 * @param userPackageTitle :           prefix of the new package (at least 3 characters)
	 * @param userPackageName :            name of the new package
	 * @param userPackageFatherName :      name of the father package
	 * @param userPackageDescription :     description of the new package
	 *
	 */
	public IDAuPackage createSpecializationPackage(  Context  context,
			String   		userPackageTitle,
			String   		userPackageName,
			String   		userPackageFatherName,
			String   		userPackageDescription	)
		throws MatrixException
	{

		// Specialization packages are checked against a different product code than deployment
		// packages.
		checkAccessCustoProduct(context, "KWD");
		String tabs = "";
		if (_bTrace) {

			DAuCustoDictionary.nDepthPack++;
			for (int i=0;i<DAuCustoDictionary.nDepthPack;i++) {
				tabs += "\t";
			}
			_packageTracer.trace(1, "+DAuManager.createSpecializationPackage");

		}

		// ------------------------------------------------------------------
		// check if the prefix is valid
		// ------------------------------------------------------------------
		if ( userPackageTitle == null || userPackageTitle.length ()<3) {
			if (_bTrace) {
				_packageTracer.trace(1, "<DAuManager.createSpecializationPackage");
				DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoImpossibleCreationException("Ontology "+userPackageName+" must have a valid Prefix : at least 3 characters.");
		}


		IDAuPackage idap = null;
		try
		{
			// retrieve the father package
			IOntologyManager 	 iManager = getOntologyManager();
			if(_ontologyTracer.isTracing( 1 ))
				_ontologyTracer.trace(1, "|Get father ontology package : " + userPackageFatherName);
			// A father that cannot be found is not an error. The package is then created with no
			// referenced ontology and a null list of ontologies.
			IOntoOntology iOntoPackFather = iManager.retrieveOntology(context, userPackageFatherName,null, "vplm" );

			ArrayList alOntologies = null;
			boolean isIrpcCusto = false;

			if(iOntoPackFather!=null)
			{
				alOntologies = new ArrayList();
				alOntologies.add(iOntoPackFather);
				if(_ontologyTracer.isTracing( 1 ))
					_ontologyTracer.trace(1, "|Get " + userPackageFatherName+  " father ontology dynamic property");
			}

			// Checks if there exists another package/extension with the same name or prefix
			checkPackageExistence( context, isIrpcCusto, userPackageTitle, userPackageName );
			
			// The ontology type here differs from the one used for deployment packages; the same
			// value is passed both to createOntology and to DAuPackage.
			int					ontologyType = 4;
			String				uri = null;
			String				language = DAuCustoDictionary.POLICY(context);
			String				status = "vplm";
			if(_ontologyTracer.isTracing( 1 ))
				_ontologyTracer.trace(1, "|Create ontology : " + userPackageFatherName);
			IOntoOntology ontology =
				iManager.createOntology( context, userPackageName, ontologyType, uri,
						language, status, true );
			// set father as factsheet
			if (iOntoPackFather != null)
				ontology.addOntologyAsReferenced( context, iOntoPackFather, 1 );
			ontology.setDescription( context, userPackageDescription );

			int	iDefault = 0;

			IOntoDynamicPropertyManager dpm = ontology.getDynamicPropertyManager( context );
			if ( userPackageTitle != null && userPackageTitle.isEmpty() == false ) {
				dpm.addDynamicProperty( context, "PREFIX", userPackageTitle, iDefault );
			}
			dpm.addDynamicProperty(context, "LAST_MODIFIED", this.getCurrentLastModified(),iDefault);

			if ( isIrpcCusto ) {
				dpm.addDynamicProperty( context, "IRPCCusto", "TRUE", iDefault );
			}
			if(_packageTracer.isTracing( 2 ))
				_packageTracer.trace(2, "|Create DAuPackage " + userPackageName);

			// alOntologies holds only the father, or is null when there is none.
			idap = DAuPackage.createDAuPackage( context, this, ontology, userPackageTitle, userPackageName,
					alOntologies, ontologyType, uri, language, status );

			// new packages start unpublished
			((DAuPackage) idap).setPublishStatus(context,"No", false);
		}
		catch ( OntoException e )
		{
			if (_bTrace) {
				_packageTracer.trace(1, "<DAuManager.createDeploymentPackage");

				DAuCustoDictionary.nDepthPack--;
			}
			ArrayList	args = new ArrayList();
			args.add( DAuUtilities.getSpecializationStringResource( context, "emxDataSpecialization.label.PackageCusto" ) );
			args.add( userPackageName );
			String		sDetails = "";
			int			nErrorCode = e.getErrorCode();
			// error code 8: the ontology already exists
			if ( nErrorCode == 8 )
			{
				sDetails = DAuUtilities.getSpecializationStringResource( context, "emxDataSpecialization.ErrMsg.AlreadyDefined",
						userPackageName );
			}
			else if ( e.getMessage () != null ){
				sDetails = e.getMessage ();
			}
			throw ( new OntoImpossibleCreationException( DAuUtilities.getSpecializationStringResource( context, 
					"emxDataSpecialization.ErrMsg.CouldnotCreate", args ) + " : " + sDetails ) );
		}
		catch(Exception e)
		{
			if (_bTrace) {
				_packageTracer.trace(1, "<DAuManager.createDeploymentPackage");

				DAuCustoDictionary.nDepthPack--;
			}
			ArrayList	args = new ArrayList();
			args.add( DAuUtilities.getSpecializationStringResource( context, "emxDataSpecialization.label.PackageCusto" ) );
			args.add( userPackageName );
			throw ( new OntoImpossibleCreationException( DAuUtilities.getSpecializationStringResource(context, 
					"emxDataSpecialization.ErrMsg.CouldnotCreate", args ) + " : " + e ));
		}

		// Success path; it lowers the shared depth raised at entry when tracing is on.
		if (_bTrace) {
			_packageTracer.trace(1, "<DAuManager.createDeploymentPackage");
			DAuCustoDictionary.nDepthPack--;
		}

		return (idap);
	}

/*
 * Builds data specialization packages on top of ontologies. updateCustoPackageFromId takes an
 * existing custo ontology by id and sets its usage. It links an optional father ontology as
 * referenced and stores the package name as the PREFIX dynamic property, adding IRPCCusto when the
 * father reports it. It then reads revision, policy and vault from the matching business object
 * and creates the package bean. createSpecializablePackagesFromDico builds two fixed packages,
 * Document and PRODUCTCFG, with their type hierarchies, then marks each ontology's STATUS. Tracing
 * relies on shared state: two static tracers, a per-instance flag and the static depth counter
 * DAuCustoDictionary.nDepthPack, which is raised on entry and lowered on exit.
 */

/******************************************************************************************************
 * Object manager for data specialization
 * Manage the instantiation of specialization objects
 ******************************************************************************************************/
	/**
	 * Static tracers shared by every instance; _packageTracer reports package, type and attribute
	 * steps at levels 1 to 4, and _ontologyTracer reports ontology lookups and dynamic property
	 * access.
	 */

	/**
	 * Evaluated once when an instance is built, from both tracers at level 1; it gates the entry
	 * and exit traces and the nDepthPack bookkeeping, so a later change of tracer level does not
	 * affect an existing instance.
	 */

	/***************************************************************************************************
	 * Creates or updates a data specialization package based on an existing custo
	 * ontology.
	 * The package name is set as the prefix dynamic property within the ontology
	 * attached to the package.
	 * 
	 * @param context:      the user context
	 * @param sPackageName: the custo package name
	 * @param sCustoOntoId: the custo ontology id
	 * @param sFatherName:  the father ontology name (may be null)
	 * @return the corresponding specialization package bean
	 * @throws OntoException : if the package name has less than 3 characters or if
	 *                       the package could not be created
	 */
	public IDAuPackage updateCustoPackageFromId(Context context, String sPackageName, String sCustoOntoId,
			String sFatherName) throws OntoException {
		String sInfos = "";
		// nDepthPack is shared static state; this increment is matched by decrements before the
		// normal return and in the catch block, keeping nested traces aligned.
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
				sInfos += "\t";
			_packageTracer.trace(1, "+DAuManager.updateCustoPackageFromId");
		}
		DAuPackage result = null;
		// A null name or one shorter than three characters, such as "AB", skips all work and
		// throws OntoException; "ABC" passes. In the rejected case no ontology is touched.
		if ((sPackageName != null) && (sPackageName.length() >= 3)) {
			try {
				// A null lookup result becomes an OntoIdTypeMismatchException, which the catch
				// below rewraps like any other failure.
				IOntoOntology custoOntology = getPackageOntologyFromId(context, sCustoOntoId);
				if (custoOntology == null)
					throw new OntoIdTypeMismatchException(sCustoOntoId + " Id is not associated to an ontology.");

				// Set the ontology usage
				int usage = 4;
				// The same usage value is written to the ontology here and later passed unchanged
				// to createDAuPackage, so both agree.
				custoOntology.setUsage(context, usage);
				// If a father is given add this father ontology as referenced ontology.
				IOntoOntology fatherOntology = null;
				ArrayList<IOntoOntology> referencedOntologies = null;
				String sCusto = null;

				if (_ontologyTracer.isTracing(1))
					_ontologyTracer.trace(1, "|Get father ontology package : " + sFatherName);
				// sFatherName may be null. Only when a father ontology is found is it added as
				// referenced, put into referencedOntologies and asked for its IRPCCusto flag;
				// otherwise referencedOntologies and sCusto stay null.
				fatherOntology = getPackageOntology(context, sFatherName, null);
				if (fatherOntology != null) {
					int refUsage = 1;
					if (_ontologyTracer.isTracing(1))
						_ontologyTracer.trace(1, "|Add father ontology package : " + sFatherName + " as reference");
					custoOntology.addOntologyAsReferenced(context, fatherOntology, refUsage);
					referencedOntologies = new ArrayList<IOntoOntology>();
					referencedOntologies.add(fatherOntology);
					// This value decides below whether the IRPCCusto flag is copied onto the custo
					// ontology.
					sCusto = getIRPCCusto(context, sFatherName, null, false);
				}
				// Add the prefix dynamic property
				String sPropPrefix = "PREFIX";
				String sValPrefix = sPackageName;
				int nAccess = 0;

				// PREFIX always receives the package name. IRPCCusto is added with value TRUE only
				// when the father returned exactly "TRUE" (case-sensitive equals), so null or any
				// other value leaves it absent.
				IOntoDynamicPropertyManager propMgr = custoOntology.getDynamicPropertyManager(context);
				propMgr.addDynamicProperty(context, sPropPrefix, sValPrefix, nAccess);
				if ((sCusto != null) && sCusto.equals("TRUE")) {
					sPropPrefix = "IRPCCusto";
					sValPrefix = "TRUE";
					propMgr.addDynamicProperty(context, sPropPrefix, sValPrefix, nAccess);

				}

				// Get information to create DAuPackage
				BusinessObject boCustoOnto = new BusinessObject(sCustoOntoId);
				boCustoOnto.open(context);
				String sOntologyName = custoOntology.getOntologyName(context);
				String sRevision = boCustoOnto.getRevision();
				String sPolicy = boCustoOnto.getPolicy(context).getName();
				String sVault = boCustoOnto.getVault();
				boCustoOnto.close(context);

				// The bean is created only after the ontology carries its usage, reference and
				// dynamic properties. It receives this manager, the ontology, the prefix, the
				// ontology name, the father list (null without a father), the usage, and the
				// revision, policy and vault just read.
				if (_packageTracer.isTracing(2))
					_packageTracer.trace(2, "|Create DAuPackage : " + sOntologyName);
				// Create the data specialization package
				result = DAuPackage.createDAuPackage(context, this, custoOntology, sPackageName, sOntologyName,
						referencedOntologies, usage, sRevision, sPolicy, sVault);
			} catch (Exception e) {
				if (_bTrace) {
					_packageTracer.trace(1, "<DAuManager.updateCustoPackageFromId");
					DAuCustoDictionary.nDepthPack--;
				}
				// Every exception in the block, including the id mismatch, is replaced by
				// OntoImpossibleCreationException. Its message is the localized could-not-create
				// text, filled with the PackageCusto label and an empty second argument, followed
				// by the original exception's string form.
				ArrayList<String> args = new ArrayList<String>();
				args.add(DAuUtilities.getSpecializationStringResource(context,
						"emxDataSpecialization.label.PackageCusto"));
				args.add("");
				throw new OntoImpossibleCreationException(DAuUtilities.getSpecializationStringResource(context,
						"emxDataSpecialization.ErrMsg.CouldnotCreate", args) + ": " + e);
			}
		} else
			throw new OntoException("Ontology " + sCustoOntoId + " must have a valid Prefix : at least 3 characters.");
		// Normal exit mirrors the entry trace and restores the shared depth.
		if (_bTrace) {
			_packageTracer.trace(1, "<DAuManager.updateCustoPackageFromId");
			DAuCustoDictionary.nDepthPack--;
		}
		return result;
	}

	/**************************************************************************************************
	 * Get an instance of the manager for the comparison of two data specialization
	 * packages represented by the {@link IDAuPackage} interface.
	 * 
	 * @param context the user context
	 * @return the result
	 **************************************************************************************************/
	@Override
	public IDAuComparator createDAuComparator(Context context) {
		// Passes this manager to the comparator factory so the comparator can work through it.
		return DAuComparator.createDAuComparator(this, context);
	}
	/**************************************************************************************************
	 * Gives the instance of the object that manages ontologies.
	 * 
	 * @return the result
	 **************************************************************************************************/
	public static IOntologyManager getOntologyManager() {
		// A new OntologyManagerAccess is built on every call; no access object is kept between
		// calls.
		OntologyManagerAccess accessManager = new OntologyManagerAccess();
		return accessManager.getOntologyManager();
	}
	/**************************************************************************************************
	 * Creates the packages Document and PRODUCTCFG with their types and adds them to
	 * specializable packages of data specialization
	 *
	 * @param context the user context
	 * @return the package beans that represent the created packages
	 **************************************************************************************************/
	private ArrayList<DAuPackage> createSpecializablePackagesFromDico(Context context) {
		// sInfos gets one tab per depth level and prefixes each trace line; with nDepthPack at 2
		// after the increment, messages start with two tabs.
		String sInfos = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
				sInfos += "\t";
			_packageTracer.trace(1, sInfos + "+DAuManager.createSpecializablePackagesFromDico");
		}
		ArrayList<DAuPackage> aSpecPackages = new ArrayList<DAuPackage>();

		// All creation runs in one try, so a failure at any step stops the remaining steps. The
		// returned list may then hold zero, one or two packages, and a returned package may lack
		// some of its types.
		try {
			// Builds the package Document.
			String sCustoName = "_DS";
			ArrayList<IOntoOntology> aRefOntologies = null;
			String sPackageName = "Document";
			// Both packages share the "_DS" custo name, the null reference list and this single
			// timestamp, taken once.
			String sPackageDate = DAuManager.getCurrentLastModified();

			DAuPackage doc = null;

			if (_packageTracer.isTracing(2))
				_packageTracer.trace(2, sInfos + "|Create new DAuPackage \"Document\"");

			doc = createDSPackage(context, null, sCustoName, sPackageName, aRefOntologies, sPackageDate, 2, false,
					true);
			if (_ontologyTracer.isTracing(1))
				_ontologyTracer.trace(1, sInfos + "|Get the package " + doc.getName() + " associated ontology");
			// The ontology is kept in ontoForCreate because its STATUS is set only after all types
			// of the package exist.
			IOntoOntology ontoForCreate = doc.getAssociatedOntology(context);

			if (_packageTracer.isTracing(2))
				_packageTracer.trace(2,
						sInfos + "|Add the package " + doc.getName() + " to the specializable packages list");
			// The package joins the result before its types are created, so it is still returned
			// if a later type creation fails.
			aSpecPackages.add(doc);

			// Add types DOCUMENTS, Document, Generic Document, Simulation Document and
			// subtypes.
			// Bind the dynamic property as PACKAGE_WITH_ALL_TYPES to associated ontology.

			IDAuType document;
			// Create DOCUMENTS

			String sAbstractType = "DOCUMENTS";
			boolean bCustomizable = true;
			boolean bRevisionable = true;
			String sFather = null;
			if (_packageTracer.isTracing(3))
				_packageTracer.trace(3, sInfos + "|Create new DAuType" + sAbstractType);
			// DOCUMENTS is created first, customizable and without a father, because the following
			// types name it as father. A type must exist before any type that names it, so this
			// order has to be kept.
			document = doc.createDSType(context, sAbstractType, bCustomizable, bRevisionable, sFather);
			// The type DOCUMENTS gets the attributes "Access Type" and "MFLAttr Type"
			DAuAttrInfosData attrInfos = new DAuAttrInfosData();
			attrInfos.S_Type = "String";
			attrInfos.S_PreferredUnit = null;
			attrInfos.S_Length = "0";
			attrInfos.S_DefaultValue = "Inherited";
			attrInfos.B_ResetOnCloning = false;
			attrInfos.B_ResetOnNewVersion = false;
			attrInfos.S_UserAccess = "ReadWrite";
			attrInfos.B_MultiValuated = false;
			attrInfos.L_Range = null;
			attrInfos.B_V6Exportable = false;
			attrInfos.B_3DXMLExposed = false;
			if (_packageTracer.isTracing(4))
				_packageTracer.trace(4, sInfos + "|Create the attribute informations for the type " + sAbstractType);
			IDAuAttrInfos infos = document.createAttrInfos(context, attrInfos);

			String sAttributeName = "Access Type";
			if (_packageTracer.isTracing(4))
				_packageTracer.trace(4,
						sInfos + "|Create the attribute \"" + sAttributeName + "\" with attribues informations");
			// Both attributes go onto DOCUMENTS, the type returned above, before document is
			// reassigned to the subtypes.
			document.addAttribute(context, sAttributeName, infos);

			// Only type, unit, length, default and reset flags change; the integer attribute gets
			// a null length where the string had "0".
			attrInfos.S_Type = "Integer";
			attrInfos.S_PreferredUnit = null;
			attrInfos.S_Length = null;
			attrInfos.S_DefaultValue = "100";
			attrInfos.B_ResetOnCloning = false;
			attrInfos.B_ResetOnNewVersion = false;
			if (_packageTracer.isTracing(4))
				_packageTracer.trace(4, sInfos + "|Create the attribute informations for the type " + sAbstractType);
			infos = document.createAttrInfos(context, attrInfos);

			sAttributeName = "MFLAttr Type";
			if (_packageTracer.isTracing(4))
				_packageTracer.trace(4, sInfos + "|Create the attribute \"AMFLAttr type\" with attribues informations");
			document.addAttribute(context, sAttributeName, infos);

			// Create "Document"
			sAbstractType = "Document";
			bCustomizable = false;
			bRevisionable = true;
			sFather = "DOCUMENTS";
			if (_packageTracer.isTracing(3))
				_packageTracer.trace(3,
						sInfos + "|Create new DAuType" + sAbstractType + " with " + sFather
								+ " as father name  for package \"Document\"");
			// The subtypes are non-customizable and revisionable; document is reassigned at each
			// step and the returned types are not used further.
			document = doc.createDSType(context, sAbstractType, bCustomizable, bRevisionable, sFather);

			// Create "Generic Document"
			sAbstractType = "Generic Document";
			bCustomizable = false;
			bRevisionable = true;
			sFather = "DOCUMENTS";
			if (_packageTracer.isTracing(3))
				_packageTracer.trace(3,
						sInfos + "|Create new DAuType" + sAbstractType + " with " + sFather
								+ " as father name  for package \"Document\"");
			document = doc.createDSType(context, sAbstractType, bCustomizable, bRevisionable, sFather);

			// Create "Simulation Document"
			sAbstractType = "Simulation Document";
			bCustomizable = false;
			bRevisionable = true;
			sFather = "DOCUMENTS";
			if (_packageTracer.isTracing(3))
				_packageTracer.trace(3,
						sInfos + "|Create new DAuType" + sAbstractType + " with " + sFather
								+ " as father name  for package \"Document\"");
			document = doc.createDSType(context, sAbstractType, bCustomizable, bRevisionable, sFather);

			// Create "Simulation Document - Versioned"
			sAbstractType = "Simulation Document - Versioned";
			bCustomizable = false;
			bRevisionable = true;
			// The two Simulation Document variants name "Simulation Document" as father, so they
			// must follow its creation, giving three levels under DOCUMENTS.
			sFather = "Simulation Document";
			if (_packageTracer.isTracing(3))
				_packageTracer.trace(3,
						sInfos + "|Create new DAuType" + sAbstractType + " with " + sFather
								+ " as father name  for package \"Document\"");
			document = doc.createDSType(context, sAbstractType, bCustomizable, bRevisionable, sFather);

			// Create "Simulation Document - NonVersioned"
			sAbstractType = "Simulation Document - NonVersioned";
			bCustomizable = false;
			bRevisionable = true;
			sFather = "Simulation Document";
			if (_packageTracer.isTracing(3))
				_packageTracer.trace(3,
						sInfos + "|Create new DAuType" + sAbstractType + " with " + sFather
								+ " as father name  for package \"Document\"");
			document = doc.createDSType(context, sAbstractType, bCustomizable, bRevisionable, sFather);
			if (_ontologyTracer.isTracing(4))
				_ontologyTracer.trace(4,
						sInfos + "|Get the dynamic property for ontology : " + ontoForCreate.getOntologyName(context));
			// STATUS becomes PACKAGE_WITH_ALL_TYPES only after every Document type was created; if
			// any creation throws, this step never runs.
			IOntoDynamicPropertyManager propManager = ontoForCreate.getDynamicPropertyManager(context);
			propManager.setDynamicPropertyValue(context, "STATUS", "PACKAGE_WITH_ALL_TYPES");

			// Builds the package PRODUCTCFG
			doc = null;
			sPackageName = "PRODUCTCFG";

			if (_packageTracer.isTracing(2))
				_packageTracer.trace(2, sInfos + "|Create new DAuPackage \"PRODUCTCFG\"");
			doc = createDSPackage(context, null, sCustoName, sPackageName, aRefOntologies, sPackageDate, 2, false,
					true);
			if (_ontologyTracer.isTracing(1))
				_ontologyTracer.trace(1, sInfos + "|Get the associated " + doc.getName() + "package ontology");
			ontoForCreate = doc.getAssociatedOntology(context);

			// Add the package to the list of specializable packages
			if (_packageTracer.isTracing(2))
				_packageTracer.trace(2,
						sInfos + "|Add the package " + doc.getName() + " to the specializable packages list");
			aSpecPackages.add(doc);

			// Add types VPMReference, VPMRepReference, VPMPort, VPMConnection, VPMInstance,
			// VPMRepInstance
			// Create VPMReference
			sAbstractType = "VPMReference";
			// All PRODUCTCFG types have a null father and are customizable, so no type here
			// depends on another for its parent.
			bCustomizable = true;
			bRevisionable = true;
			sFather = null;
			if (_packageTracer.isTracing(3))
				_packageTracer.trace(3, sInfos + "|Create new DAuType" + sAbstractType + " for package \"PRODUCTCFG\"");
			document = doc.createDSType(context, sAbstractType, bCustomizable, bRevisionable, sFather);

			// Create VPMRepReference
			sAbstractType = "VPMRepReference";
			bCustomizable = true;
			bRevisionable = true;
			sFather = null;
			if (_packageTracer.isTracing(3))
				_packageTracer.trace(3, sInfos + "|Create new DAuType" + sAbstractType + " for package \"PRODUCTCFG\"");
			document = doc.createDSType(context, sAbstractType, bCustomizable, bRevisionable, sFather);

			// Create VPMPort
			sAbstractType = "VPMPort";
			bCustomizable = true;
			bRevisionable = true;
			sFather = null;
			if (_packageTracer.isTracing(3))
				_packageTracer.trace(3, sInfos + "|Create new DAuType" + sAbstractType + " for package \"PRODUCTCFG\"");
			document = doc.createDSType(context, sAbstractType, bCustomizable, bRevisionable, sFather);

			// Create VPMConnection
			sAbstractType = "VPMConnection";
			bCustomizable = true;
			bRevisionable = true;
			sFather = null;
			if (_packageTracer.isTracing(3))
				_packageTracer.trace(3, sInfos + "|Create new DAuType" + sAbstractType + " for package \"PRODUCTCFG\"");
			document = doc.createDSType(context, sAbstractType, bCustomizable, bRevisionable, sFather);

			// Create VPMInstance
			sAbstractType = "VPMInstance";
			bCustomizable = true;
			bRevisionable = true;
			sFather = null;
			if (_packageTracer.isTracing(3))
				_packageTracer.trace(3, sInfos + "|Create new DAuType" + sAbstractType + " for package \"PRODUCTCFG\"");
			document = doc.createDSType(context, sAbstractType, bCustomizable, bRevisionable, sFather);

			// Create VPMContextualLink
			String sAbstractExtension = "VPMContextualLink";
			bCustomizable = false;
			bRevisionable = true;
			sFather = null;
			if (_packageTracer.isTracing(3))
				_packageTracer.trace(3,
						sInfos + "|Create new DAuExtension" + sAbstractExtension + " for package \"PRODUCTCFG\"");
			doc.createDSExtension(context, sAbstractExtension, bCustomizable, bRevisionable, sFather, null);

			// Create VPMRepInstance
			sAbstractType = "VPMRepInstance";
			bCustomizable = true;
			bRevisionable = true;
			sFather = null;
			if (_packageTracer.isTracing(3))
				_packageTracer.trace(3, sInfos + "|Create new DAuType" + sAbstractType + " for package \"PRODUCTCFG\"");
			document = doc.createDSType(context, sAbstractType, bCustomizable, bRevisionable, sFather);

			// Bind the dynamic property STATUS to associated ontology and set it to
			// PACKAGE_WITH_ALL_TYPES
			if (_ontologyTracer.isTracing(4))
				_ontologyTracer.trace(4,
						sInfos + "|Get the dynamic property for ontology : " + ontoForCreate.getOntologyName(context));
			// Same completion marker as for Document, now on PRODUCTCFG's ontology and again only
			// after all its types and the extension exist.
			propManager = ontoForCreate.getDynamicPropertyManager(context);
			propManager.setDynamicPropertyValue(context, "STATUS", "PACKAGE_WITH_ALL_TYPES");

		} catch (Exception e) {
			// The exception is printed and not rethrown, so a caller tells a partial result from a
			// full one only by inspecting the returned packages.
			e.printStackTrace();
		}

		// Reached after success and after a caught failure alike, since the catch does not return;
		// when tracing, the depth counter is lowered here in both cases.
		if (_bTrace) {
			_packageTracer.trace(1, sInfos + "<DAuManager.createSpecializablePackagesFromDico");
			DAuCustoDictionary.nDepthPack--;
		}
		return aSpecPackages;
	}

/*
 * Turns dictionary package definitions into DAuPackage objects, each backed by an ontology in the
 * ontology manager. createPackagesFromNames picks the package names for a usage code and sends
 * each one through the nine-argument createDSPackage. That overload gathers prerequisites and
 * hands them to the ontology-level overload, which finds or creates the ontology. Missing parent
 * packages are built recursively through the name-only overload, which goes back through the same
 * chain. Every method moves the shared static DAuCustoDictionary.nDepthPack counter up on entry
 * and down on exit, so trace output is indented by call depth.
 */

/**
 * Manager building the DS packages and their ontologies from the dictionary.
 */
	
	/**
	 * Set once per instance from whether the ADL_ODT_IN environment variable exists at all; its
	 * value is never read.
	 */
	/**
	 * Dictionary that every package name, package object and property read in these methods comes
	 * from; the code only uses it through IPLMDictionaryPublicItf.
	 */
	/**
	 * Evaluated at construction, so both static tracers must already be assigned by then; it is
	 * true when either tracer is tracing at level 1, and it gates all depth counting and
	 * entry/exit traces.
	 */
	/**
	 * Returns a raw list of DAuPackage objects built for one usage code; per-package failures are
	 * printed and skipped, and any other failure is printed, leaving whatever list was built so
	 * far.
	 */
	private ArrayList createPackagesFromNames(Context ctx, int usage, List<String> packageNames){
		ArrayList mDapList = new ArrayList();

		String indent = "";

		// Depth is raised before the indent is built, so a first-level call gets one tab; every
		// exit path below must lower it again to keep nested traces aligned.
		if (_bTrace) { 
			DAuCustoDictionary.nDepthPack++; 
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++) indent += "\t"; 		
			_packageTracer.trace(1, indent+"+DAuManager.createPackagesFromNames"); 
		}

		// Wraps the caller's context so the final reset calls can restore it on both the normal
		// and the exception path.
		DAuContextApplication dauCtx = new DAuContextApplication(ctx);
		boolean bSpecializable = false;
		boolean bDSPublic = false;
		boolean bHasPackageNames = false;

		try {
			ArrayList myPackageNames = new ArrayList();
			// Usage 2 is traced as DSModelerUsage; it takes every package only when
			// DAu_LoadAllPackages is set, otherwise only specializable or extensible ones.
			if (usage == 2) {
				// Only the presence of the variable matters; any value, even an empty one, loads
				// all packages.
				String lLoadAllPackages = System.getenv("DAu_LoadAllPackages");
				if (lLoadAllPackages != null) {
					if(_packageTracer.isTracing(2)) _packageTracer.trace(2,indent+"|Add all packages names from mDico for DSModelerUsage");
					myPackageNames.addAll(mDico.getPackageNames(ctx));
				}else{
					if(_packageTracer.isTracing(2)) _packageTracer.trace(2,indent+"|Add all specializable packages names from mDico for DSModelerUsage");
					bSpecializable = true;
					// A non-empty list narrows the dictionary query; a null or empty list falls
					// back to all specializable or extensible packages.
					if (packageNames != null && packageNames.size() > 0) {	// if a packageNames list is given, build only those packages
						bHasPackageNames = true;
						myPackageNames.addAll(mDico.getSpecializableOrExtensiblePackageNames(ctx, packageNames));
					} else {
						myPackageNames.addAll(mDico.getSpecializableOrExtensiblePackageNames(ctx));
					}
					
				}
			}else if (usage == 16) {
				// Usage 16 is traced as DSModelerPublicUsage; given names are used as passed, with
				// no dictionary filtering, and the packages are marked DS public.
				if(_packageTracer.isTracing(2)) _packageTracer.trace(2,indent+"|Add all DS packages names from mDico for DSModelerPublicUsage");
				bSpecializable = false;
				bDSPublic = true;
				if (packageNames != null && packageNames.size() > 0) {	// if a packageNames list is given, build only those packages
					bHasPackageNames = true;
					myPackageNames.addAll(packageNames);
				} else {
					myPackageNames.addAll(mDico.getDSPackageNames(ctx));
				}
			} else if (usage == 4) {
				if(_packageTracer.isTracing(2)) _packageTracer.trace(2,indent+"|Add all specialized packages names from mDico for SpecializationUsage");
				bSpecializable = false;
				myPackageNames.addAll(mDico.getSpecializedPackageNames(ctx));					
			} else if (usage == 8) {
				if(_packageTracer.isTracing(2)) _packageTracer.trace(2,indent+"|Add all deployment packages names from mDico for DeploymentUsage");
				bSpecializable = false;
				myPackageNames.addAll(mDico.getDeploymentPackageNames(ctx));
			} else {
				// Any other usage code resets the context, closes the trace level early and fails
				// with an OntoException; the outer catch then resets the context again and prints
				// the exception.
				dauCtx.reset(ctx);						
				if (_bTrace) { 
					_packageTracer.trace(1, indent+"<DAuManager.createPackagesFromNames"); 
					DAuCustoDictionary.nDepthPack--;
				}
				throw new OntoException("Invalid package type");
			}

			String packagePrefix = "_DS";
			// Usage 16 is built as modeler usage, so 16 and 2 keep the "_DS" default prefix, while
			// 4 and 8 keep their own code and get the literal "???" instead; both defaults are
			// three characters long, which passes the prefix length check in the ontology-level
			// overload.
			int packageUsage = usage == 16 ? 2 : usage;
			String packageLastModified = null;

			if (packageUsage != 2) {
				packagePrefix = "???";
			}


			int nbPackages = myPackageNames.size();
			// Both the active flag and the type are read once before the loop and decide whether
			// the loop runs in a transaction of its own.
			boolean bisTransactionActive = ContextUtil.isTransactionActive(ctx);
			int transactionType = ctx.getTransactionType();

			boolean bTransactionNotChanged = true;
			// With transaction type 1 and an active transaction, the caller's work is aborted and
			// a new transaction is opened; it is committed after the loop, and the context is then
			// started again with false.
			if (transactionType == 1 && bisTransactionActive){
				bTransactionNotChanged = false;
				ctx.abort();
				ContextUtil.startTransaction(ctx, true);
			}else if(transactionType == 3 || !bisTransactionActive){
				// Types other than 1 and 3 on an active transaction are used as they are, with no
				// message.
				if(_packageTracer.isTracing(2)) _packageTracer.trace(2,indent+"|createPackagesFromNames : Transaction Type  = "+transactionType+" is inactive or aborting.");
				System.out.println("createPackagesFromNames : Transaction Type  = "+transactionType+" is inactive or aborting.");
			}

			// On ODT the loop ends after the first package that is built successfully, so at most
			// one package is returned.
			for (int i=0;i<nbPackages;i++) {
				// The try is per package, so a bad name or a failed build skips that entry and the
				// loop goes on.
				try {
					String currentPackageName = (String)myPackageNames.get(i) ;
					// checkName may throw for an invalid name; the per-package catch then skips
					// it.
					DAuUtilities.checkName(currentPackageName);
					// Names for which isQualifiedPackageName is false are skipped silently, with
					// no trace.
					if (isQualifiedPackageName(currentPackageName)) {
						if(_packageTracer.isTracing(2)) _packageTracer.trace(2,indent+"|Get the IPLM Package "+currentPackageName+" from IPLM Dictionary Public");
						IPLMDictionaryPublicPackageItf mPackageItf = mDico.getPackage(ctx,currentPackageName, true);
						// When the IRPC customization flag is "TRUE", "VPLMpac/" is removed first
						// and then the package's own prefix property, so both removals can apply
						// to one name.
						String isIRPCCusto = getIRPCCusto(ctx,currentPackageName,mPackageItf,false);

						if (isIRPCCusto != null && isIRPCCusto.equals("TRUE")) {
							if(_packageTracer.isTracing(2)) _packageTracer.trace(2,indent+"|Remove IRPC prefix from package name :"+currentPackageName);
							currentPackageName = removePrefix("VPLMpac/", currentPackageName);
						}
						// An empty or missing prefix property keeps the usage default and leaves
						// the name unchanged; a set prefix both replaces the default and is
						// stripped from the name.
						String currentPrefix = mPackageItf.getPropertyValue(ctx, prefixPropertyName());
						if (currentPrefix == null || currentPrefix.isEmpty()) {
							currentPrefix = packagePrefix;
						}else{
							if(_packageTracer.isTracing(2)) _packageTracer.trace(2,indent+"|Remove prefix from package name :"+currentPackageName);
							currentPackageName = removePrefix(currentPrefix, currentPackageName);
						}
						// Reassigned for every package, so a value from an earlier iteration never
						// carries over; a missing value is filled with getCurrentLastModified.
						packageLastModified = mPackageItf.getPropertyValue(ctx, lastModifiedPropertyName());
						if (packageLastModified == null || packageLastModified.isEmpty()) {
							packageLastModified = getCurrentLastModified();
						}
						if(_packageTracer.isTracing(2)) _packageTracer.trace(2,indent+"|Create the DS package : "+currentPackageName+ " from dictionary");
						DAuPackage aDapPackage = createDSPackage(ctx, isIRPCCusto, currentPrefix, currentPackageName, packageLastModified,mPackageItf, packageUsage, bSpecializable, bDSPublic);
						if (aDapPackage != null) {
							mDapList.add(aDapPackage);
							if (mOnODT) break; // on ODT, stop after the first package
						}
					}
				} catch (Exception e) {
					// Logged and swallowed so the remaining names are still processed.
					e.printStackTrace();
				}
			}
			// Commits only the transaction this method started itself; a caller's own transaction
			// is left alone.
			if (!bTransactionNotChanged){
				ContextUtil.commitTransaction(ctx);
				ctx.start(false);
			}
			dauCtx.reset(ctx);						
		} catch (Exception e) {
			dauCtx.reset(ctx);						
			e.printStackTrace();
		}

		if (_bTrace) { 
			_packageTracer.trace(1, indent+"<DAuManager.createPackagesFromNames"); 
			DAuCustoDictionary.nDepthPack--;
		}

		// With an explicit name list, the built packages are thrown away and the same list object
		// is refilled from the ontology manager, for usage 2 and 16 only; other usages never set
		// the flag.
		if (bHasPackageNames) { 
			// in case we had package names, we really only want to return the packages that were given as well
			// so update the mDapList and only include the packages from there that match the package names
			IOntologyManager ontologyManager = getOntologyManager();
			try {
				ArrayList updateMDapList = null;
				// There is no default branch, so any other usage would keep the built list, though
				// only usages 2 and 16 can reach this switch.
				switch (usage) {
				case 2:
					mDapList.clear(); // re-use the current list reference
					updateMDapList = retrieveSpecializablePackages(ctx, ontologyManager);
					mDapList.addAll(updateMDapList); // and re-use it again
					break;
				case 16:
					mDapList.clear(); // re-use the current list reference
					updateMDapList = retrieveDSPublicPackages(ctx, ontologyManager);
					mDapList.addAll(updateMDapList); // and re-use it again
					break;
				}
			} catch (OntoException e) {
				e.printStackTrace();
			}
		}
		return mDapList;
	}
	/**
	 * Returns null when the name or the dictionary package is null; otherwise the built package,
	 * with its use names set from the prerequisites.
	 */
	public DAuPackage createDSPackage(Context ctx, String isIRPCCusto, String packagePrefix, String packageName, String packageLastModified, IPLMDictionaryPublicPackageItf mPackage, int usage, boolean bSpecializable, boolean bDSPublic) throws Exception {

		String indent = "";

		if (_bTrace) { 
			DAuCustoDictionary.nDepthPack++; 
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++) indent += "\t"; 		
			_packageTracer.trace(1, indent+"+DauManager.createDSPackage(1)"); 
		}

		DAuPackage newPackage = null;

		if (packageName != null && mPackage != null) {
			// Get list of prerequisite only for Modeler and Specialization Usage

			ArrayList prerequisiteList = new ArrayList();
			int nbPrerequisites = 0;
			// Prerequisites are read only for usage 2 and 4; for other usages an empty list is
			// passed on, so no parent ontologies get linked.
			if (usage == 2 || usage == 4) {
				prerequisiteList.addAll(mPackage.getPrerequisites(ctx));
				nbPrerequisites = prerequisiteList.size();
			}

			if(_packageTracer.isTracing(2)) _packageTracer.trace(2,indent+"|create DSPackage : "+packageName);
			newPackage = createDSPackage(ctx, isIRPCCusto, packagePrefix, packageName, prerequisiteList, packageLastModified,usage, bSpecializable, bDSPublic);

			// Use names are set only when there were prerequisites; otherwise the package's use
			// names are left untouched.
			if (nbPrerequisites > 0){
				ArrayList useNames = new ArrayList();
				String isIRPCCustoPropertyValue = newPackage.getIRPCCusto(ctx);
				Iterator it = prerequisiteList.iterator();
				// The IRPC flag is read back from the built package rather than from the argument,
				// and decides whether "VPLMpac/" is removed from each use name.
				if (isIRPCCustoPropertyValue != null && isIRPCCustoPropertyValue.equals("TRUE")) {
					String tempName = null;
					while(it.hasNext()){
						tempName = (String)it.next();
						tempName = removePrefix("VPLMpac/", tempName);
						useNames.add(tempName);
					}
					newPackage.setUseNames(useNames);
				}else{
					newPackage.setUseNames(prerequisiteList);
				}
			}

		}

		if (_bTrace) { 
			_packageTracer.trace(1, indent+"<DauManager.createDSPackage(1)"); 
			DAuCustoDictionary.nDepthPack--;
		}

		return newPackage;
	}

	/**
	 * Builds a package from a bare dictionary name, getting usage, prefix, public exposure and
	 * specializability from the dictionary package itself; also used recursively to build missing
	 * parent packages.
	 */
	public DAuPackage createDSPackage(Context ctx,String packageName, boolean bRecursive) throws OntoException {
		String indent = "";

		if (_bTrace) { 
			DAuCustoDictionary.nDepthPack++; 
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++) indent += "\t"; 		
			_packageTracer.trace(1, indent+"+DauManager.createDSPackage(3)"); 
		}


		DAuPackage newPackage = null;
		IPLMDictionaryPublicPackageItf mDicoPackage = null;
		// The context is reset on both the success and the failure path; failures are wrapped in
		// OntoException after the trace level is closed.
		DAuContextApplication dauCtx = new DAuContextApplication(ctx);
		try {

			mDicoPackage = mDico.getPackage(ctx,packageName, true);
			if (mDicoPackage != null) {
				String packagePrefix = "_DS";
				String newPackageName = packageName;
				int packageUsage = 2;
				// Package type 5 maps to usage 4, type 6 to usage 8, and any other type keeps
				// usage 2.
				int packageType = mDicoPackage.getPackageType(ctx);
				if (packageType == 5) {
					packageUsage = 4;
				} else if (packageType == 6) {
					packageUsage = 8;
				}
				// The IRPC flag and the prefix property are applied in the same order as in
				// createPackagesFromNames, so both build paths give the same short name for a
				// package.
				String isIRPCCusto = getIRPCCusto(ctx,packageName,mDicoPackage,false);
				if (isIRPCCusto != null && isIRPCCusto.equals("TRUE")) {
					newPackageName = removePrefix("VPLMpac/", newPackageName);
				}
				String prefix = mDicoPackage.getPropertyValue(ctx, prefixPropertyName());
				if (prefix != null && !prefix.isEmpty()) {
					packagePrefix = prefix;
					newPackageName = removePrefix(prefix, newPackageName);
				}
				boolean bDSPublic = false;
				// Only a customer exposition value of 1 marks the package as DS public.
				if (mDicoPackage.getCustomerExposition(ctx) == 1) {
					bDSPublic = true;
				}

				String packageLastModified = mDicoPackage.getPropertyValue(ctx, lastModifiedPropertyName());
				if (packageLastModified == null || packageLastModified.isEmpty()) {
					packageLastModified = getCurrentLastModified();
				}
				if(_packageTracer.isTracing(2)) _packageTracer.trace(2,indent+"|Create DSPackage "+newPackageName+" using createDSPackage");
				newPackage = createDSPackage(ctx, isIRPCCusto, packagePrefix, newPackageName, packageLastModified,mDicoPackage, packageUsage, mDicoPackage.isSpecializable(ctx), bDSPublic);
				// With bRecursive true, the package's types or extensions are also built from the
				// dictionary; parent builds pass false, so only the top package gets them.
				if (newPackage != null && bRecursive) {
					newPackage.createTypesOrExtensionsFromDico(ctx);
				}
				// Every usage except 2 gets publish status "Yes", here and again in the
				// ontology-level overload for newly created ontologies.
				if (newPackage.getUsage(ctx)  != 2) {
					newPackage.setPublishStatus(ctx, "Yes", false);		
				}

			}
			dauCtx.reset(ctx);
		} catch (Exception e) {
			// Resets the context before rethrowing so the caller sees it as it was before this
			// call.
			dauCtx.reset(ctx);
			e.printStackTrace();
			if (_bTrace) { 
				_packageTracer.trace(1, indent+"<DauManager.createDSPackage(3)"); 
				DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoException(e);
		}
		if (_bTrace) { 
			_packageTracer.trace(1, indent+"<DauManager.createDSPackage(3)"); 
			DAuCustoDictionary.nDepthPack--;
		}
		return newPackage;
	}

	/**
	 * Finds or creates the ontology for one package, links its parent ontologies, and wraps it in
	 * a DAuPackage; it throws unless the prefix has at least three characters.
	 */
	public DAuPackage createDSPackage(Context ctx, String isIRPCCusto, String packagePrefix, String packageName, ArrayList prerequisiteList, String packageLastModified, int usage, boolean bSpecializable, boolean bDSPublic) throws Exception {

		String indent = "";

		if (_bTrace) { 
			DAuCustoDictionary.nDepthPack++; 
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++) indent += "\t"; 		
			_packageTracer.trace(1, indent+"+DauManager.createDSPackage(2)"); 
		}

		DAuPackage newPackage = null;
		// A prefix of "_DS" (3 characters) passes, while "AB" (2 characters) goes to the else
		// branch and throws OntoImpossibleCreationException.
		if (packagePrefix!= null && packagePrefix.length() >= 3) {

			String packageOntologyName = packageName;

			IOntologyManager ontologyManager = getOntologyManager();
			IOntoOntology packageOntology = null;
			IOntoDynamicPropertyManager packageOntoDynMgr = null;

			int ontologyRealUsage = usage;
			String ontologyAdminVault = null;
			String ontologyUsePolicy = DAuCustoDictionary.POLICY(ctx);
			String ontologyUseVault = "vplm";


			boolean bOntologyExist = true;
			if(_ontologyTracer.isTracing(1)) _ontologyTracer.trace(1,indent+"|Get the ontology package : "+packageOntologyName);
			// Lookup uses the name, the usage and the PREFIX dynamic property, so the same name
			// under another prefix or usage is treated as a different ontology.
			packageOntology = ontologyManager.retrieveOntology(ctx, packageOntologyName, ontologyRealUsage, 0, "PREFIX", packagePrefix, null, ontologyUseVault);

			ArrayList mPackageOntoParentList = new ArrayList();
			// Dynamic properties and parent links are written only when the ontology is created
			// here, never on an existing one.
			if (packageOntology == null) {
				bOntologyExist = false;
				if(_ontologyTracer.isTracing(1)) _ontologyTracer.trace(1,indent+"|Create the ontology package : "+packageOntologyName);
				packageOntology = ontologyManager.createOntology(ctx, packageOntologyName, ontologyRealUsage, ontologyAdminVault, ontologyUsePolicy, ontologyUseVault,false);

				packageOntoDynMgr = packageOntology.getDynamicPropertyManager(ctx);
				if(_ontologyTracer.isTracing(4)) _ontologyTracer.trace(4,indent+"|Add dynamic properties to ontology package "+packageOntologyName);
				packageOntoDynMgr.addDynamicProperty(ctx, "STATUS", "PACKAGE_EMPTY", 0);
				packageOntoDynMgr.addDynamicProperty(ctx, "IMPORTED", "IMPORTED", 0);
				packageOntoDynMgr.addDynamicProperty(ctx, "PREFIX", packagePrefix, 0);
				// A literal "null" string counts as missing here, unlike the checks in the
				// callers, so it never reaches LAST_MODIFIED.
				if (packageLastModified == null || packageLastModified.isEmpty() || packageLastModified.equals("null")) {
					packageLastModified = getCurrentLastModified();
				}
				packageOntoDynMgr.addDynamicProperty(ctx, "LAST_MODIFIED", packageLastModified, 0);


				boolean bIRPC = false;
				if (isIRPCCusto!= null && isIRPCCusto.equals("TRUE") ) {
					packageOntoDynMgr.addDynamicProperty(ctx, "IRPCCusto","TRUE", 0);
					bIRPC = true;
				}
				// Duplicate flag properties are only printed, so a repeated add does not stop the
				// creation.
				if (bSpecializable) {
					try {
						packageOntoDynMgr.addDynamicProperty(ctx, "PACKAGE_SPECIALIZABLE", "TRUE", 0);
					} catch (OntoDuplicateObjectException e) {
						e.printStackTrace();
					}
				}

				if (bDSPublic) {
					try {
						packageOntoDynMgr.addDynamicProperty(ctx, "PACKAGE_DSPUBLIC", "TRUE", 0);
					} catch (OntoDuplicateObjectException e) {
						e.printStackTrace();
					}
				}
				int nbParent = 0;
				IOntoOntology packagePreReqOntology = null;
				if (prerequisiteList != null) {
					nbParent = prerequisiteList.size();
				}
				String parentPackageName = null; 
				// Each prerequisite ontology must already exist or be built now; a parent that
				// still has no ontology aborts creation with an exception after the trace level is
				// closed.
				for (int j = 0; j< nbParent; j++){ // adding dependencies
					parentPackageName = (String)prerequisiteList.get(j);
					if (parentPackageName != null) {
						String tempPPN = parentPackageName;
						if (bIRPC) {
							tempPPN = removePrefix("VPLMpac/", tempPPN);
						}
						if (_ontologyTracer.isTracing(1)) _ontologyTracer.trace(1,indent+"|Get the father package ontology "+tempPPN);
						// The lookup always uses the "_DS" prefix, whatever prefix the child
						// package has.
						packagePreReqOntology = getPackageOntology(ctx, tempPPN, "_DS");
						// The recursive build gets the unstripped parent name, because
						// createDSPackage(ctx, name, false) does its own IRPC and prefix
						// stripping.
						if (packagePreReqOntology == null) {
							if(_packageTracer.isTracing(2)) _packageTracer.trace(2,indent+"|Create the father DS package : "+parentPackageName);
							DAuPackage parentDSPackage = createDSPackage(ctx ,parentPackageName,false);
							if (parentDSPackage != null) {
								if (_ontologyTracer.isTracing(1)) _ontologyTracer.trace(1,indent+"|Get the associated father package ontology "+parentPackageName);
								packagePreReqOntology = parentDSPackage.getAssociatedOntology(ctx);
							}
						}
						if (packagePreReqOntology != null) {
							mPackageOntoParentList.add(packagePreReqOntology);
						} else {
							if (_bTrace) { 
								_packageTracer.trace(1, indent+"<DauManager.createDSPackage(2)"); 
								DAuCustoDictionary.nDepthPack--;
							}
							throw new OntoImpossibleCreationException("createDSPackage : <"+parentPackageName+"> is referenced as parent package but does not have ontology created.");
						}
						int isReferenced = 1; 
						if (_ontologyTracer.isTracing(1)) _ontologyTracer.trace(1,indent+"|Add father ontology "+tempPPN+" for ontology "+packageOntology.getOntologyName(ctx));
						// Each resolved parent is both kept in the parent list for the DAuPackage
						// and registered as a referenced ontology with flag 1.
						packageOntology.addOntologyAsReferenced(ctx, packagePreReqOntology, isReferenced);
					}
				}
			} else {
				// For an existing ontology, only the specializable and public flags may be added,
				// and duplicates are ignored with no output.
				packageOntoDynMgr = packageOntology.getDynamicPropertyManager(ctx);
				if (bSpecializable) {
					try {
						packageOntoDynMgr.addDynamicProperty(ctx, "PACKAGE_SPECIALIZABLE", "TRUE", 0);
					} catch (OntoDuplicateObjectException e) {
					
					}
				}
				if (bDSPublic) {
					try {
						packageOntoDynMgr.addDynamicProperty(ctx, "PACKAGE_DSPUBLIC", "TRUE", 0);
					} catch (OntoDuplicateObjectException e) {
						
					}
				}
				// Parents come from the stored ontology links rather than from the prerequisite
				// list passed in.
				mPackageOntoParentList = DAuManager.getOntologyParents(ctx, packageOntology, 1); 
			}

			if (_packageTracer.isTracing(2)) _packageTracer.trace(2,indent+"|Create DAuPackage "+packageOntologyName);
			// The wrapper is built in both branches, so callers always get a DAuPackage when the
			// prefix is valid.
			newPackage = DAuPackage.createDAuPackage(ctx, this, packageOntology, packagePrefix, packageOntologyName, mPackageOntoParentList, ontologyRealUsage, ontologyAdminVault, ontologyUsePolicy, ontologyUseVault);

			// UUID, publish status and description are copied from the admin package only on first
			// creation, so later calls keep any values already set.
			if (!bOntologyExist) {

				boolean bisTransactionActive = false;
				int transactionType = -1;
				bisTransactionActive = ContextUtil.isTransactionActive(ctx);
				transactionType = ctx.getTransactionType();

				if(_packageTracer.isTracing(2)) _packageTracer.trace(2,indent+"|Set the "+packageOntologyName+" package's UUID using DauManager.getAdminProperty");
				// A missing or empty UUID leaves the package as it is; a failing setUUID is
				// printed and does not stop creation.
				String uuid = getAdminProperty(ctx,"package",newPackage.getName(),"UUID");
				if(uuid!= null && !uuid.isEmpty()){
					try {
						newPackage.setUUID(ctx, uuid);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (newPackage.getUsage(ctx)  != 2) {
					newPackage.setPublishStatus(ctx, "Yes", false);		
				}
				// The description is copied only when the admin description is not empty.
				String descProp = newPackage.getDescriptionFromAdmin(ctx);
				if (!descProp.isEmpty()) {
					newPackage.setDescription(ctx, descProp);
				}
			}

		}else {
			// Raised before any ontology lookup; the depth counter raised above is lowered
			// first so nested traces stay aligned.
			if (_bTrace) { 
				_packageTracer.trace(1, indent+"<DauManager.createDSPackage(2)"); 
				DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoImpossibleCreationException("Ontology "+packageName+" must have a valid Prefix : at least 3 characters.");
		}    

		if (_bTrace) { 
			_packageTracer.trace(1, indent+"<DauManager.createDSPackage(2)"); 
			DAuCustoDictionary.nDepthPack--;
		}    
		return newPackage;
	}

	/**
	 * Returns null when nothing matches or when the lookup throws; the exception is printed and
	 * not passed on.
	 */
	private IOntoOntology getPackageOntology(Context ctx, String packageName, String prefix) {
		String indent = "";

		if (_bTrace) { 
			DAuCustoDictionary.nDepthPack++; 
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++) indent += "\t"; 		
			_packageTracer.trace(2, indent+"+DAuManager.getPackageOntology"); 
		}

		IOntoOntology packageOntology = null;
		try {
			IOntologyManager ontologyManager = getOntologyManager();
			String ontologyUsePolicy = null;
			String ontologyUseVault = "vplm";
			if(_packageTracer.isTracing(2)) _packageTracer.trace(2,indent+"|Get the "+packageName+" package ontology");
			// A null prefix searches by name, null policy and the "vplm" vault; otherwise the
			// search also needs usage 2 and a matching PREFIX property.
			if (prefix == null) {
				packageOntology = ontologyManager.retrieveOntology(ctx, packageName, ontologyUsePolicy, ontologyUseVault);
			} else {
				packageOntology = ontologyManager.retrieveOntology(ctx, packageName, 2, 0, "PREFIX",prefix, ontologyUsePolicy, ontologyUseVault);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (_bTrace) { 
			_packageTracer.trace(1, indent+"<DAuManager.getPackageOntology"); 
			DAuCustoDictionary.nDepthPack--;
		}
		return packageOntology;
	}
	/**
	 * Any failure in the ID lookup is swallowed without output, so a null result cannot be told
	 * apart from an error.
	 */
	private IOntoOntology getPackageOntologyFromId(Context ctx, String iOntologyId) {

		String indent = "";
		if (_bTrace) { 
			DAuCustoDictionary.nDepthPack++; 
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++) indent += "\t"; 		
			_packageTracer.trace(1, indent+"+DAuManager.getPackageOntologyFromId"); 
		}


		IOntoOntology packageOntology = null;
		try {
			IOntologyManager ontologyManager = getOntologyManager();
			if(_ontologyTracer.isTracing(2)) _ontologyTracer.trace(2,indent+"|Get the package ontology from ID "+iOntologyId);
			// Only the ID is given, so name, usage and prefix play no part in this lookup.
			packageOntology = ontologyManager.retrieveOntologyFromId(ctx, iOntologyId);
		} catch (Exception e) {
		}
		if (_bTrace) { 
			_packageTracer.trace(1, indent+"<DAuManager.getPackageOntologyFromId"); 
			DAuCustoDictionary.nDepthPack--;
		}

		return packageOntology;
	}

/*
 * Keeps dictionary packages, which are held as ontologies, in step with the administration
 * database, marks absorbed packages as public, and looks up package names and prefixes for
 * classes, relation classes and interfaces. The update entry points call forcePackagesToPublic
 * first, collect the public packages, and pass them to the list-based updatePackagesFromAdmin.
 * That method runs each package's own updateFromAdmin and reports 0 when any package changed. The
 * sliced overload feeds the list in fixed-size blocks and commits each block on its own. Static
 * helpers build property names, split file paths, and strip the "VPLMpac/" prefix and a package's
 * custom prefix from names.
 */
  /**
   * Makes forcePackagesToPublic scan the ontologies at most once per instance; every later call
   * returns false at once without touching the database.
   */
  /**
   * One static map shared by every instance; getERPackages hands out this same object, so a change
   * made through it is seen by every caller.
   */

  // Debug tracers
  /**
   * Evaluated once when the instance is created; when true, the ID lookup helpers indent their
   * traces by DAuCustoDictionary.nDepthPack and trace entry and exit at level 1.
   */

  /**
   * Resolves an ID to a named concept through the ontology manager. Any failure is rethrown as
   * OntoIdTypeMismatchException. When tracing is on, the shared depth counter goes up on entry and
   * down on both the normal and the failing exit, so the trace indentation stays balanced.
   */
  private IOntoNamedConcept getTypeOrExtensionConceptFromId(Context ioContext, String iHidID) throws OntoException
  {
    String strInfo = "";
    String msg = "";

    if (_bTrace)
    {
      // Static depth counter shared with other tracing code; a depth of 2 gives two tabs of
      // indent, and every increment here is matched by a decrement before the method leaves.
      DAuCustoDictionary.nDepthPack++;
      for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
      {
        strInfo += "\t";
      }

      _packageTracer.trace(1, strInfo + "+DAuManager.getTypeOrExtensionFromId");
    }

    IOntoNamedConcept oTypeOrExtension = null;
    try
    {
      IOntologyManager localOntologyManager = getOntologyManager();

      if (_packageTracer.isTracing(3))
      {
        msg = strInfo + "|Get the parent ontology by ID " + iHidID;
        _packageTracer.trace(3,msg);
      }
      // we get the parent ontology thanks to an ID
      oTypeOrExtension = localOntologyManager.retrieveNamedConceptFromId(ioContext,iHidID);		
    }
    catch (Exception e)
    {
      // The depth must be lowered before throwing, or every later trace would be indented one
      // level too deep.
      if (_bTrace)
      {
        _packageTracer.trace(1,strInfo + "<DAuManager.getTypeOrExtensionFromId");
        DAuCustoDictionary.nDepthPack--;
      }

      // Every exception, including a runtime one, becomes this checked type; only the cause's text
      // is kept in the message, not the cause object.
      throw new OntoIdTypeMismatchException("Invalid Id for Type or Extenstion : " + e);  
    }

    if (_bTrace)
    {
      _packageTracer.trace(1,strInfo + "<DAuManager.getTypeOrExtensionFromId");
      DAuCustoDictionary.nDepthPack--;
    }

    return oTypeOrExtension;
  }

  /**
   * Same lookup-and-trace pattern for data properties, but a failure is only printed and null is
   * returned, so callers must check for null.
   */
  private IOntoDataProperty getAttributeDataPropertyFromId(Context ioContext, String iHidID) 
  {
    String strInfo = "";
    String msg = "";

    if (_bTrace)
    {
      DAuCustoDictionary.nDepthPack++;
      for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
      {
        strInfo += "\t";
      }

      _packageTracer.trace(1, strInfo + "+DAuManager.getAttributeDataPropertyFromId");
    }

    IOntoDataProperty oAttributeDataProperty = null;
    try
    {
      IOntologyManager localOntologyManager = getOntologyManager();

      if (_packageTracer.isTracing(4))
      {
        msg = strInfo + "|Get the Attribute data propery from ID " + iHidID;
        _packageTracer.trace(4,msg);
      }

      // we get the attribute data property thanks to an ID
      oAttributeDataProperty = localOntologyManager.retrieveDataPropertyFromId(ioContext,iHidID);      
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    if (_bTrace)
    {
      _packageTracer.trace(1,strInfo + "<DAuManager.getAttributeDataPropertyFromId");
      DAuCustoDictionary.nDepthPack--;
    }

    return oAttributeDataProperty;
  }

  /**
   * True when getPackageOntology returns a non-null ontology for the ID; the third argument is
   * passed as null.
   */
  private boolean isDefinedAsOntology(Context context,String iHidID)
  {
    boolean bIsDefinedAs3DOntology = false;
    IOntoOntology p3DOntology = getPackageOntology(context,iHidID,null);
    if (p3DOntology != null) bIsDefinedAs3DOntology = true;

    return bIsDefinedAs3DOntology;
  }

  /**
   * Only iHidID and iBExtension affect the result; context and iPackageItf are not read, and a
   * null ID gives null.
   */
  public static String getIRPCCusto(Context context, String iHidID, IPLMDictionaryPublicPackageItf iPackageItf, boolean iBExtension)
  {
    String sIRPC = null;
    if (null != iHidID)
    {
      sIRPC = getIRPCCustoFromName(iHidID, iBExtension);
    }

    return sIRPC;
  }

  /**
   * Returns "TRUE" only for an extension whose name starts with "VPLMpac/". For example,
   * ("VPLMpac/X", true) gives "TRUE", while ("VPLMpac/X", false) and ("X", true) give null. iName
   * must not be null when iBExtension is true.
   */
  public static String getIRPCCustoFromName(String iName, boolean iBExtension)
  {
    String sIRPC = null;
    if (iBExtension == false)
    {
      return sIRPC;
    }

    if (iName.startsWith("VPLMpac/"))
    {
      sIRPC = "TRUE";
    }

    return sIRPC;
  }

  /**
   * Current time as milliseconds since the epoch, written as a decimal string.
   */
  public static String getCurrentLastModified()
  {
    String lastModified = null;
    Date currentTime = new Date();
    long time = currentTime.getTime();
    lastModified = String.valueOf(time);

    return lastModified;
  }

  /**
   * Keeps the last token after splitting on the platform file separator. On a "/" system
   * "/a/b/c.xml" gives "c.xml" and "a/b/" gives "b". A string that has no token, such as "///", is
   * returned unchanged.
   */
  public static String getShortName(String iAbsoluteFileName)
  {
    StringTokenizer stringTokenizer;
    String shortName = iAbsoluteFileName;
    String fileSeparator = System.getProperty("file.separator");
    stringTokenizer = new StringTokenizer(iAbsoluteFileName, fileSeparator);
    while (stringTokenizer.hasMoreTokens())
    {
      shortName = stringTokenizer.nextToken();
    }

    return shortName;
  }

  public long getTotalTimeToImport()
  {
    return mTotalTimeToImport;
  }

  public long getTotalTimeToInit()
  {
    return mTotalTimeInit;
  }

  public long getTotalTimeToPushPropertiesToPage()
  {
    return mTotalTimeToPushPropertiesToPage;
  }

  /**
   * Joins every token except the last, each one followed by the separator. For example
   * "/a/b/c.xml" gives "a/b/"; the leading separator is lost because StringTokenizer skips empty
   * tokens. A name with no separator gives "".
   */
  public static String getPathName(String iAbsoluteFileName)
  {
    StringTokenizer stringTokenizer;

    String pathName = "";
    String fileSeparator = System.getProperty("file.separator");
    stringTokenizer = new StringTokenizer(iAbsoluteFileName, fileSeparator);

    int nTotal = stringTokenizer.countTokens();
    int nIter = 0;
    while (stringTokenizer.hasMoreTokens())
    {
      nIter++;
      if (nIter < nTotal)
        pathName += stringTokenizer.nextToken() + fileSeparator;
      else
        stringTokenizer.nextToken();
    }

    return pathName;
  }

  // Property name to get the prefix Value
  public static String prefixPropertyName()
  {
    return "IPML.CustoPrefix";
  }

  // Property name to get the LastModified Value
  public static String lastModifiedPropertyName()
  {
    return "IPML.LastModified";
  }

  /**
   * Like Indexation and ResetOnFork, this name has no "IPML." prefix.
   */
  public static String targetedEntitiesPropertyName()
  {
    return "TargetedEntities";
  }

  // Property name to get the UIAccess Value
  public static String userAccessPropertyName(boolean isInteractiveUserAccess)
  {
    String propName = "IPML.CustoUserAccess";
    if (isInteractiveUserAccess)
      propName = "IPML.UIAccess";

    return propName;
  }

  // Property name to get the V6Exportable Value
  public static String V6ExportablePropertyName()
  {
    return "IPML.V6Exportable";
  }

  // Property name to get the IconName
  public static String iconNamePropertyName()
  {
    return "IPML.IconName";
  }

  // Property name to get the Automatic Value
  public static String automaticPropertyName()
  {
    return "IPML.Automatic";
  }

  // Property name to get the 3DXMLExposed
  public static String _3DXMLExposedPropertyName()
  {
    return "IPML.3DXMLExposed";
  }
  // Property name to get the SIXW information
  public static String SIXWPropertyName()
  {
    return "IPML.SIXW";
  }
  // Property name to get the Indexation Value
  public static String IndexationPropertyName()
  {
    return "Indexation";
  }

  // Property name to get the Deprecated Value
  public static String DeprecatedPropertyName()
  {
    return "IPML.Deprecated";
  }

  public static String ResetOnForkPropertyName()
  {
    return "ResetOnFork";
  }

  /**
   * Single-pass update in the caller's transaction, with no commit here. Returns 0 when some
   * package changed, 1 when none did, and 2 on any exception.
   */
  public int updatePackagesFromAdmin(Context iContext, boolean iAccordingToDate, String iLoggerName)
  {
    // Default return code: nothing to do (0 = updated, 2 = error)
    int nRetCode = 1;
    Logger logger = LoggerFactory.getLogger(iLoggerName);
    boolean bLog = logger != null && logger.isTraceEnabled();

    // Create list of packages
    ArrayList liPackages = new ArrayList();

    // Proceed to enclose all functions within try/catch statemetn
    try
    {

      traceText(logger, "Updating packages from administration data base ...");

      // set the public packages
      OntologyManagerAccess oam = new OntologyManagerAccess();
      IOntologyManager ontologyManager = oam.getOntologyManager();	  
      // This 0 is overwritten by the result of the list update below, so the returned code
      // reflects only the package updates.
      if (forcePackagesToPublic(iContext, logger))
        nRetCode = 0;

      liPackages.addAll(retrieveDSPublicPackages(iContext, ontologyManager));

      // Do update
      nRetCode = updatePackagesFromAdmin(iContext, liPackages, iAccordingToDate, logger);

    }
    catch (Exception exceptionObj)
    {
      nRetCode = 2;
      traceText(logger, "UpdatePackagesFromAdmin: '" + exceptionObj + " Operation is cancelled, nothing will be updated");
      exceptionObj.printStackTrace();
    }

    // liPackages is still empty when the failure happened before the packages were collected, so
    // the closing message is then skipped.
    if (liPackages.size() > 0)
      traceText(logger, "Updating packages from administration data base ended. ");

    return nRetCode;
  }

  /**
   * Updates the public packages in blocks of iSlice, each block in a transaction that is committed
   * when the block changed something. A slice of zero or less returns 1 at once without doing
   * anything.
   */
  public int updatePackagesFromAdmin(Context iContext, boolean iAccordingToDate, String iLoggerName, int iSlice)
  {
    // Default return code: nothing to do (0 = updated, 2 = error)
    int nRetCode = 1;

    if (iSlice <= 0)
      return nRetCode;

    // slice is positive
    Logger logger = LoggerFactory.getLogger(iLoggerName);
    boolean bLog = logger != null && logger.isTraceEnabled();

    // Create list of packages
    ArrayList liPackages = new ArrayList();

    // Proceed to enclose all functions within try/catch statemetn
    try
    {
      if (bLog)
        traceText(logger, "Updating packages from administration data base ...");

      // Setting this environment variable to "NO", in any case, turns off the per-block commit;
      // the changes then stay in the open transaction.
      String sCustoDictionaryCommitWithCheck = System.getenv("DAuCommitWithCheck");
      boolean bCustoDictionaryCommitWithCheck = true;

      if (sCustoDictionaryCommitWithCheck!=null && sCustoDictionaryCommitWithCheck.equalsIgnoreCase("NO"))
      {
        bCustoDictionaryCommitWithCheck = false;
      }

      OntologyManagerAccess oam = new OntologyManagerAccess();
      IOntologyManager ontologyManager = oam.getOntologyManager();	  
      if (forcePackagesToPublic(iContext, logger)) nRetCode = 0;

      liPackages.addAll(retrieveDSPublicPackages(iContext, ontologyManager));

      if (bLog)
        traceText(logger, "Global number of packages to treat = " + liPackages.size());

      int nSize = liPackages.size();

      traceText(null, "nSize packages = " + nSize);

      // packages are treated by blocks of iSlice packages
      int nBlockSize = iSlice;
      traceText(null, "nBlockSize = " + nBlockSize);

      // Block count, rounded up. For example, 25 packages with a slice of 10 give nDiv 2 and nMod
      // 5, so nDiv becomes 3 and the last block holds 5 packages.
      int nDiv = nSize / nBlockSize;
      traceText(null, "nDiv = " + nDiv);

      int nMod = nSize % nBlockSize;
      traceText(null, "nMod = " + nMod);
      if (nMod > 0)
      {
        nDiv++;
        System.out.println("nDiv = " + nDiv);
      }

      ArrayList liBlockPackages = new ArrayList();
      int nFirstIndex = 0;
      int ntoIndex = 0;
      int nRealBlockSize = nBlockSize;
      // Block n covers indexes (n-1)*iSlice up to, but not including, (n-1)*iSlice plus its size.
      // With 25 packages and a slice of 10 the ranges are 0-10, 10-20 and 20-25.
      for (int nBlockIndex = 1; nBlockIndex <= nDiv; nBlockIndex ++)
      {
        // Only the last block shrinks to the remainder; when the size divides evenly nMod is 0 and
        // every block is full size.
        if (nBlockIndex==nDiv)
        {
          if (nMod > 0)
          {
            nRealBlockSize = nMod;
          }
        }
        // Checked before every block so that each block's updates run inside a transaction.
        if (!iContext.isTransactionActive())
        {
          iContext.start(true);
        }

        if (bLog)
        {
          traceText(logger, "Block index = " + nBlockIndex + " of " + nDiv + " block(s) to treat");
        }

        traceText(null, "Block index = " + nBlockIndex + " of " + nDiv + " block(s) to treat");

        // The sublist is copied into this reused list, so clearing it for the next block leaves
        // liPackages unchanged.
        liBlockPackages.clear();

        nFirstIndex = (nBlockIndex-1)*nBlockSize;
        traceText(null, "fromIndex = " + nFirstIndex);

        ntoIndex = nFirstIndex + nRealBlockSize;
        traceText(null, "toIndex = " + ntoIndex);	    

        liBlockPackages.addAll(liPackages.subList(nFirstIndex, ntoIndex));	    

        // Do update
        int nDoUpdateRetCode = updatePackagesFromAdmin(iContext, liBlockPackages, iAccordingToDate, logger);

        if (bLog)
        {
          traceText(logger, "Block return code = " + nDoUpdateRetCode);
        }

        // A block that changed something sets the overall result to 0 and is committed right away
        // unless commits were turned off.
        if (nDoUpdateRetCode == 0)
        {
          nRetCode = 0;          	  
          if (bCustoDictionaryCommitWithCheck)
          {
            traceText(null, "Committing '" + nRealBlockSize + "' packages updates");
            iContext.commitWithCheck();
          }
        }
        else if (nDoUpdateRetCode == 1)
        {
          // A block with nothing to update aborts its transaction. If it is not the last block,
          // the loop stops and the result is 2. An unchanged last block only aborts and leaves the
          // result as it was.
          if (nBlockIndex != nDiv)
          {
            nRetCode = 2;
            iContext.abort();
            break;
          }
          iContext.abort();
        }	          
      }

      // When nothing changed the result is turned into 0, so this overload returns 1 only for a
      // slice of zero or less.
      if (nRetCode == 1)
      {
        traceText(logger, "!!! Nothing was updated. ");
        traceText(null, "!!! Nothing was updated. ");
        nRetCode = 0;
      }


    }
    catch (Exception exceptionObj)
    {
      nRetCode = 2;
      if (bLog)
        traceText(logger, "UpdatePackagesFromAdmin: '" + exceptionObj + " Operation is cancelled, nothing will be updated");
      exceptionObj.printStackTrace();
      try
      {
        // Aborts only the current transaction; blocks committed before the failure stay committed.
        iContext.abort();
      }
      catch(MatrixException e) { e.printStackTrace(); }
    }

    if (bLog && liPackages.size() > 0)
      traceText(logger, "Updating packages from administration data base ended. ");

    return nRetCode;
  }

  /**
   * Hands the whole update to DAuDataMigration and returns its code unchanged.
   */
  public int updatePackagesFromAdminUsingDataMigration(Context context)
  {
    DAuDataMigration migr = new DAuDataMigration();
    int nRetCode = 1;
    nRetCode = migr.updatePackagesFromAdmin(context);

    return nRetCode;
  }

  /**
   * Adds the dynamic property PACKAGE_DSPUBLIC=TRUE to every ontology whose name appears in the
   * dictionary's DS package list. Returns true only if at least one property was newly added. An
   * existing property raises OntoDuplicateObjectException, which is ignored, so running this again
   * on the same database gives false. The run flag is set even after a MatrixException, so the
   * scan is not retried on this instance.
   */
  @Override
  public boolean forcePackagesToPublic(Context context, Logger iLogger) 
  {
    boolean bRetCode = false;
    if (mbForcePackagesToPublicWasRun) return bRetCode;

    IPLMDictionaryPublicItf itf = new IPLMDictionaryPublicFactory().getDictionary();;
    List publicPkgs = null;
    boolean bLog = iLogger != null && iLogger.isTraceEnabled();

    try {
      publicPkgs = itf.getDSPackageNames(context);
      if(null != publicPkgs) {
        traceText(iLogger, "Setting DS absorbed packages to PUBLIC begins ...");
        ArrayList admPkgs = new ArrayList();

        OntologyManagerAccess oam = new OntologyManagerAccess();
        IOntologyManager ontologyManager = oam.getOntologyManager();	  

        ArrayList ontologies = (ArrayList) ontologyManager.retrieveAllOntologies(context, 0, null, null);

        for (int i = 0; i < ontologies.size(); i++) {
          IOntoOntology ontology = (IOntoOntology)ontologies.get(i);
          String pkgName = ontology.getOntologyName(context);
          if (bLog) traceText(iLogger,"Checking " + pkgName + " ...");

          // An ontology named "Foo" matches either "VPLMpac/Foo" or "Foo" in the list.
          if (publicPkgs.contains("VPLMpac/" + pkgName) || publicPkgs.contains(pkgName)) {
            if (bLog) iLogger.trace(pkgName + "  is public");

            // set DS public
            IOntoDynamicPropertyManager propsManager = ontology.getDynamicPropertyManager(context);;
            try {
              propsManager.addDynamicProperty(context, "PACKAGE_DSPUBLIC", "TRUE", 0);
              if (bLog) iLogger.trace(pkgName + " set as public");
              bRetCode = true;
            }
            catch (OntoDuplicateObjectException e) {
            }
          } else {
            if (bLog) iLogger.trace(pkgName + " is not public");
          }
        }
        traceText(iLogger, "Setting DS absorbed packages to PUBLIC ends.");
      }
    } catch (MatrixException e) {
      bRetCode = false;
      e.printStackTrace();
    }
    mbForcePackagesToPublicWasRun = true;
    return bRetCode;
  }

  /**
   * Updates the packages in list order through DAuPackage.updateFromAdmin, so every item must be a
   * DAuPackage or the cast fails. Returns 0 if any package reported a change and 1 otherwise. The
   * first failure is traced and rethrown, and the packages after it are not processed.
   */
  @Override
  public int updatePackagesFromAdmin(Context context, ArrayList<IDAuPackage> ipackages, boolean bAccordingToDate, Logger iLogger) throws Exception
  {
    mbIsUpdatingFromAdmin = true;
    // 1 = nothing to do, 0 = at least one package updated
    int nRetCode = 1;

    IDAuPackage oAdminPackage = null;
    int nPckSize = ipackages.size();

    for (int nPckCrt = 0; nPckCrt < nPckSize; nPckCrt++)
    {
      try
      {
        oAdminPackage = ipackages.get(nPckCrt);

        traceText(iLogger, "  Updating \"" + oAdminPackage.getName(context) + "\" (" +Integer.toString(nPckCrt + 1) + "/" + nPckSize + ") : ...");

        boolean bUpdated = ((DAuPackage) oAdminPackage).updateFromAdmin(context, bAccordingToDate);          

        // work is done
        if (bUpdated)
          nRetCode = 0;

        // Trace now
        if (bUpdated)
          traceText(iLogger, "  Updating \"" + oAdminPackage.getName(context) + "\" (" +Integer.toString(nPckCrt + 1) + "/" + nPckSize + ") : OK");
        else
          traceText(iLogger, "  Updating \"" + oAdminPackage.getName(context) + "\" (" +Integer.toString(nPckCrt + 1) + "/" + nPckSize + ") : Not necessary");

      }
      catch (Exception exceptionObj)
      {
        traceText(iLogger, "  Updating \"" + oAdminPackage.getName(context) + "\" : KO! Operation is cancelled, nothing will be updated");
        // Rethrown so that the sliced caller can abort the transaction and return 2.
        throw exceptionObj;
      }
    }

    mbIsUpdatingFromAdmin = false;
    return nRetCode;
  }

  public boolean isAbsorbing()
  {
    return mbIsAbsorbing;
  }

  public void setIsAbsorbing(boolean ibIsAbsorbing)
  {
    mbIsAbsorbing = ibIsAbsorbing;
  }

  public boolean isExporting()
  {
    return mbIsExporting;
  }

  public void setIsExporting(boolean ibIsExporting)
  {
    mbIsExporting = ibIsExporting;
  }

  public static String exportVersionPropertyName()
  {
    return "IPML.CustoExportVersion";
  }

  /**
   * Reads an application version string with an MQL query and tries a second property name when
   * the first gives an empty string. A value starting with "R" that sorts after "R216" gets
   * "Xport_" in front. The comparison is by character, so "R3" becomes "Xport_R3" but "R1000"
   * stays unchanged. Any failure returns "".
   */
  public static String getCurrentExportVersion(Context iContext)
  {
    String sCurrentExportVersion = "";
    String cmdEVersion;

    try {

      cmdEVersion = MqlUtil.mqlCommand(iContext,
          false ,
          "print program eServiceSystemInformation.tcl select property[appVersionENOVIA VPM Multi-discipline Collaboration Platform].value dump;",
          true);
      if (cmdEVersion.isEmpty()) {
        cmdEVersion = MqlUtil.mqlCommand(iContext,
            false ,
            "print program eServiceSystemInformation.tcl select property[appVersionENOVIA VPM Team Multi-discipline Collaboration Platform].value dump;",
            true);
      } 

      sCurrentExportVersion = cmdEVersion;

      if (sCurrentExportVersion.startsWith("R")) {
        if (sCurrentExportVersion.compareTo("R216")>0) {
          sCurrentExportVersion = "Xport_" + sCurrentExportVersion;
        }
      }


    } catch (Exception ce) {
      sCurrentExportVersion = "";
      ce.printStackTrace();
    }

    return sCurrentExportVersion;
  }

  /**
   * Fetches the package for the ID, with the flag set to true, and returns its IPML.CustoPrefix
   * property. Returns null when the package is not found or any exception occurs.
   */
  public static String getPackagePrefixFromAdmin(Context context, String iHidID) {
    String pkgPrefix = null;
    IPLMDictionaryPublicItf itf = new IPLMDictionaryPublicFactory().getDictionary();
    IPLMDictionaryPublicPackageItf pack = null;

    try {
      pack = itf.getPackage(context, iHidID, true);
      if (pack != null) {
        pkgPrefix = pack.getPropertyValue(context, DAuManager.prefixPropertyName());
      }
    }
    catch (Exception ce)
    {
      pkgPrefix = null;
      ce.printStackTrace();
    }

    return pkgPrefix;
  }

  // iType: 1 = class, 4 = relation class, 2 = interface
  public static String getEntityPrefixFromAdmin(Context context, String iHidID, int iType) {
    String pkgPrefix = null;
    IPLMDictionaryPublicItf itf = new IPLMDictionaryPublicFactory().getDictionary();
    IPLMDictionaryPublicClassItf cls = null;
    IPLMDictionaryPublicRelationClassItf rel = null;
    IPLMDictionaryPublicInterfaceItf itr = null;
    IPLMDictionaryPublicPackageItf pack = null;
    String hidPackName = null;

    if (iType == 1) {
      try {
        cls = itf.getClass(context, iHidID, true);
        if (cls != null) {
          hidPackName = cls.getPackageName(context);
        }
      }
      catch (MatrixException e) {
        e.printStackTrace();
      }
    } else if (iType == 4) {
      try {
        rel = itf.getRelationClass(context, iHidID, true);
        if (rel != null) {
          hidPackName = rel.getPackageName(context);
        }
      }
      catch (MatrixException e) {
        e.printStackTrace();
      }
    } else if (iType == 2) {
      try {
        itr = itf.getInterface(context, iHidID, true);
        if (itr != null) {
          hidPackName = itr.getPackageName(context);
        }
      }
      catch (MatrixException e) {
        e.printStackTrace();
      }
    }

    // A null or empty owning package name skips the package lookup and leaves the prefix null.
    if ((hidPackName != null) && (!hidPackName.isEmpty())) {
      try {
        pack = itf.getPackage(context, hidPackName);
        if (pack != null) {
          pkgPrefix = pack.getPropertyValue(context, DAuManager.prefixPropertyName());
        }
      }
      catch (Exception ce)
      {
        pkgPrefix = null;
        ce.printStackTrace();
      }
    }
    return pkgPrefix;
  }

  public static Map<String,String> getERPackages()
  {
    return _erPackages;
  }
  // iType: 1 = class, 4 or 8 = relation class, 2 = interface
  public static String getEntityPackNameAndPrefixFromAdmin(Context context, String iHidID, int iType) {
    String pkgNameAndPrefix = "null:null";
    IPLMDictionaryPublicItf itf = new IPLMDictionaryPublicFactory().getDictionary();
    IPLMDictionaryPublicClassItf cls = null;
    IPLMDictionaryPublicRelationClassItf rel = null;
    IPLMDictionaryPublicInterfaceItf itr = null;
    IPLMDictionaryPublicPackageItf pack = null;
    String hidPackName = null;

    if (iType == 1) {
      try {
        cls = itf.getClass(context, iHidID, true);
        if (cls != null) {
          hidPackName = cls.getPackageName(context);
        }
      }
      catch (MatrixException e) {
        e.printStackTrace();
      }
      } else if ((iType == 4) || (iType == 8)) {
        try {
          rel = itf.getRelationClass(context, iHidID, true);
          if (rel != null) {
            hidPackName = rel.getPackageName(context);
          }
        }
        catch (MatrixException e) {
          e.printStackTrace();
        }
      } else if (iType == 2) {
        try {
          itr = itf.getInterface(context, iHidID, true);
          if (itr != null) {
            hidPackName = itr.getPackageName(context);
          }
        }
        catch (MatrixException e) {
          e.printStackTrace();
        }
      }

      if ((hidPackName != null) && (!hidPackName.isEmpty())) {
        try {
          pack = itf.getPackage(context, hidPackName, true);
          if (pack != null) {
            String pkgPrefix = pack.getPropertyValue(context, DAuManager.prefixPropertyName());
            String erpkg = removePrefix("VPLMpac/", hidPackName);
            if ((pkgPrefix!=null) && (! pkgPrefix.isEmpty())) {
              erpkg = removePrefix(pkgPrefix, erpkg);
            } else {
              pkgPrefix = "_DS";
            }

            pkgNameAndPrefix = erpkg + ":" + pkgPrefix;
          }
        }
        catch (Exception ce)
        {
          pkgNameAndPrefix = "null:null";
          ce.printStackTrace();
        }
      }
      return pkgNameAndPrefix;
  }
  /**
   * Removes the prefix only when name starts with it; a null name or prefix returns name as given.
   * For example ("ABC", "ABCFoo") gives "Foo", and ("ABC", "Foo") gives "Foo" unchanged.
   */
  public static String removePrefix(String prefix, String name){
    String erpkg = name;
    if ((name!=null) && (prefix!=null) && name.startsWith(prefix)) {
      erpkg = erpkg.substring(prefix.length());
    }
    return erpkg;
  }


    // Set through the TXO_DisableUUIDcheck environment variable: disables the UUID lookup.
    //





    
    /**
     * Return an arrayList of string resulting of the splitting
     * of the path argument. The separator used is the '/'
     * @param path
     * @return
     */
    public static ArrayList<String> splitIRPCAttrName(String path)
    {
        ArrayList<String> listRes = new ArrayList<String>() ;
        String[] temp = path.split("/") ;
        for (int i=0; i<temp.length ; i++)
        {
            if (!temp[i].isEmpty())
                listRes.add(temp[i]);
        }
        return listRes ;
    }

    /**
     * Remove blank character from name
     * @param name
     * @return
     */
    public static String removeBlankFromString(String name, boolean removeSlash)
    {
        String newName = "" ;
        StringTokenizer st = new StringTokenizer(name, " ") ;

        while (st.hasMoreTokens())
        {
            String token = st.nextToken() ;
            newName += token ;
        }

        // The character '/' is forbidden in the name of an ontoloy element.
        // Replace the '/' by the '@' character.
        //
        if (removeSlash)
            newName = newName.replaceAll("/", "@") ;

        return newName ;
    }

    /**
     * Remove duplicated packages form the list.
     * @param list
     */
    public static void removeDuplicatedPackages(Context context, ArrayList<IDAuPackage> list)
    {
        final Set<String> values = new HashSet<String>() ;
        DAuPackage pkg = null ;

        Iterator iter = list.iterator() ;
        while (iter.hasNext())
        {
            pkg = (DAuPackage)(IDAuPackage)iter.next() ;
            if (!values.add(pkg.getName()))
                iter.remove() ;
        }
    }

    /**
     * Remove duplicated types form the list.
     * @param list
     */
    public static void removeDuplicatedTypes(Context context, ArrayList<IDAuType> list)
    {
        final Set<String> values = new HashSet<String>() ;
        IDAuType type = null ;

        Iterator iter = list.iterator() ;
        while (iter.hasNext())
        {
            type = (IDAuType)iter.next() ;
            if (!values.add(type.getName(context)))
                iter.remove() ;
        }
    }

    /**
     * Remove duplicated strings form the list.
     * @param list
     */
    public static void removeDuplicatedStrings(List<String> list)
    {
        Set<String> values = new HashSet<String>() ;
        String sValue = "" ;
        Iterator iter = list.iterator() ;
        while (iter.hasNext())
        {
            sValue = (String)iter.next() ;
            if (!values.add(sValue))
                iter.remove() ;
        }
    }

    /**
     * Returns the package name of the type 'typeDirectoryName' directly from
     * The Administration module. The name corresponds to the 'hidden', internal
     * name of the package.
     * @param context
     * @param typeDirectoryName
     * @return
     */
    public static String getAdminTypePackage(Context context, String typeDirectoryName)
    {
        String packageName = null ;
        
        if (typeDirectoryName != null)
        {
            try
            {
                String command = "print type $1 select $2 dump" ;
                packageName = MqlUtil.mqlCommand(context, command, typeDirectoryName, "package") ;

            } catch (Exception ex){ex.printStackTrace();}
        }

        return packageName ;
    }

    /**
     * Use the map mMapUseNames to compute the list of use package names stored on the
     * administration side.
     * @param context
     * @param shortName
     * @return
     * @throws Exception
     */
    public List<String> getAdminUseNames(Context context, String shortName) throws Exception   
    {
        List<String> names = mMapUseNames.get(shortName) ;
        if ( names==null )
            throw new Exception(DAuUtilities.getErrorLabel() + "'" + shortName + "' package is unknown.") ;

        return names ;
    }

    /**
     * Use the map mMapSpecializationPackages to return the specialization package value stored on the
     * administration side.
     * @param context
     * @param shortName
     * @return
     * @throws Exception
     */
    public String getAdminSpecializationPackage(Context context, String shortName) throws Exception   
    {

        return mMapSpecializationPackages.get(shortName) ;
    }
    
    
    
    /**
     * Use the map mMapCreateInstName to return the Create Instance Name associated
     * to the 'entityName' argument.
     * @param context
     * @param entityName
     * @return
     * @throws Exception
     */
    public String getAdminCreateInstName(Context context, String entityName) throws Exception
    {
        String adminValue = "" ;

        adminValue = mMapCreateInstName.get(entityName) ;
        if (adminValue == null)
            adminValue = "" ;

        return adminValue ;
    }

    /**
     * Return the package associated to the entity stored in the mMapEntityPackage Map.
     * @param context
     * @param entityName
     * @return
     */
    public String getAdminEntityPackage(Context context, String entityName)
    {
        return mMapEntityPackage.get(entityName) ;
    }

    /**
     * Add the pair ('entityName', 'packageName') to mMapEntityPackage.
     * @param context
     * @param entityName
     * @param packageName
     */
    public void addMapEntityPackage(Context context, String entityName, String packageName)
    {
        mMapEntityPackage.put(entityName, packageName) ;
    }

    /**
     * Return the specializable value associated to the entity stored in the mMapEntitySpecializable Map.
     * @param context
     * @param entityName
     * @return
     */
    public String getAdminEntitySpecializable(Context context, String entityName)
    {
        return mMapEntitySpecializable.get(entityName) ;
    }

    /**
     * Add the pair ('entityName', 'Specializable Param') to mMapEntitySpecializable.
     * @param context
     * @param entityName
     * @param value
     */
    public void addMapEntitySpecializable(Context context, String entityName, String value)
    {
        mMapEntitySpecializable.put(entityName, value);
    }
    
    /**
     * Add the pair (name, "1") to mMapSpecializationPackages.
     * @param name
     */
    public void addMapSpecializationPackages(String name)
    {
        mMapSpecializationPackages.put(name,"1");
    }
    
    // Basic directory entities of the administration
    //
    
    // Returns true if the passed String is a basic directory entity in the administration
    //
    static public boolean isBasic(Context context, String namePurged)
    {
        boolean bRes = false ;
        if (_Basics.get(namePurged) != null)
            bRes = true ;

        return bRes ;
    }
    
    // Returns true if the passed String is a forbidden attribute in the administration
    //
    static public boolean isBasicOrForbidden(Context context, String namePurged)
    {
        boolean bRes = false ;
        if (namePurged != null) {
            if ( namePurged.equals("modified") )
            	bRes = true;
        }
        return bRes ;
    }
    
    /**
     * Returns the value of a property of an object given by its type in Admin (directory entity or attribute) 
     * and its full name.
     * Throws an Exception when a problem occurs, in case of the called function throws it, or of an
     * invalid attribute name.
     * @param context the ENOVIA context.
     * @param typeName the type of the desired object in Admin
     * @param fullName the full name of the desired object to search
     * @param property the property desired
     * @throws MatrixException
     */
    static public String getAdminProperty(Context context, String typeName, String fullName, String property) throws MatrixException
    {
        String smValue = "" ;
        // No need to search for property of data-processing directory entity or those for which the
        // property is not existing
    	if ( isBasicOrForbidden(context,fullName) )
    		return smValue;
    	
        boolean attrCheckDone = false ;
        
        // First check if the object exists using its full name
        if (typeName == null || typeName.isEmpty() || fullName == null || fullName.isEmpty())
        {
            return smValue ;
        }
        
        String smQuery0 ;        
        String typeQuerySelect  = "list " + typeName ;

        if (typeName.equals("attribute"))
        {
            String[] aName = fullName.split("\\.") ;
            if (aName.length == 2)
            {
                // Check that the attribute exists in its owner
                String smQuery = typeQuerySelect + " $1 where $2" ;

                try
                {
                    smQuery0 = MqlUtil.mqlCommand(context, smQuery, aName[1], "owner==\"" + aName[0] + "\"") ;
                    if (smQuery0 == null || smQuery0.isEmpty())
                    {
                        return smValue ;
                    } else
                        attrCheckDone = true ;
                }
                catch (FrameworkException fe)
                {
                    smQuery0 = "" ;
                    fe.printStackTrace() ;
                    throw new MatrixException("getAdminProperty: " + fe) ;
                }
            } else if (aName.length == 1)
            {
            	if ( isBasic(context,fullName) )
            		return smValue;
            	throw new MatrixException("getAdminProperty: invalid attribute name '" + fullName + "'") ;
            } else
            {
                throw new MatrixException("getAdminProperty: invalid attribute name '" + fullName + "'") ;
            }
        } else
        {
            smQuery0 = typeQuerySelect + " $1" ;
            try
            {
                smQuery0 = MqlUtil.mqlCommand(context, smQuery0, fullName) ;
            }
            catch (FrameworkException fe)
            {
                smQuery0 = "" ;
                fe.printStackTrace() ;
                throw new MatrixException("getAdminProperty: " + fe) ;
            }
        }

        if (attrCheckDone || (smQuery0 != null && !smQuery0.isEmpty()))
        {
    		// Check the desired property associated to the type.
    		//
			String smQuery = "print " + typeName + " $1"
			               + " select $2 dump" ;
			
			try
			{
				smValue = MqlUtil.mqlCommand(context, smQuery, fullName, "property[" + property + "].value") ;
				if ( smValue==null )
					smValue="";
			}
			catch (Exception e) {smValue = "" ; e.printStackTrace() ;}
        }

        return smValue ;
    }
    
    static public String getServerLastModified(Context context, String typeName, String fullName) throws MatrixException
    {
    	return getAdminProperty(context,typeName,fullName,lastModifiedPropertyName());
    }
    
    /**
     * This function returns the 'Full Name' of the Enovia directory entity 
     * based on the "short name" uniq identifier stored as a property.
     * 
     * @param context the Enovia context
     * @param entityName: the type of the target element. It must be of the
     *                    following: package, interface, type, attribute, uniquekey or relationship.
     * @param shortName: the short name identifier (a.k.a target name)  
     * @return the value found as a string. Empty string if no objet was found.
     */
    public String getAdminObjectByUUID(Context context, String entityName, String shortName)
    {
        String adminValue = "" ;
        String smQuery = "" ;

        if (mbDisableUUIDcheck)
            return adminValue ;
            
        if (mbUseMapUUID)
        {
            adminValue = mMapUUID.get(shortName) ;
            if (adminValue == null)
                adminValue = "" ;
        } else
        {
            if (entityName == null || entityName.isEmpty() || shortName == null || shortName.isEmpty())
                return adminValue ;
             
            String entityTypeQuerySelect = "list " + entityName.toLowerCase() ;
    
            // The entity type is either package, interface or attribute: direct query on the UUID property.
            //
            if (entityName.equalsIgnoreCase("package") || entityName.equalsIgnoreCase("interface")
                    || entityName.equalsIgnoreCase("attribute"))
            {
                smQuery = entityTypeQuerySelect + " * where property[UUID].value==\"" + shortName + "\";" ;
                try
                {
                    adminValue = MqlUtil.mqlCommand(context, false, smQuery, true) ;
                } catch (FrameworkException ex){ adminValue = "" ; ex.printStackTrace();}
            }
            // The entity type is either type, uniquekey or relationship: search the UUID in the listed properties.
            //
            else if (entityName.equalsIgnoreCase("type") || entityName.equalsIgnoreCase("uniquekey")
                    || entityName.equalsIgnoreCase("relationship"))
            {
                smQuery = entityTypeQuerySelect + " * select property[UUID] name dump;" ;
                try
                {
                    String queryResult = MqlUtil.mqlCommand(context, false, smQuery, true) ;
                    if (queryResult != null && !queryResult.isEmpty())
                    {
                        String separatorLine = System.getProperty("line.separator") ;
                        StringTokenizer st = new StringTokenizer(queryResult, separatorLine) ;
                        ArrayList <String> typeList = new ArrayList<String>();
                        StringTokenizer stLine = null ;

                        while (st.hasMoreTokens())
                            typeList.add(st.nextToken()) ;

                        for (String s: typeList ) {
                            if (s.startsWith("UUID ") && s.contains(shortName))
                            {
                                stLine = new StringTokenizer(s, ",") ;
                                if (stLine.hasMoreTokens())
                                {
                                    stLine.nextToken() ;
                                    if (stLine.hasMoreTokens())
                                        return stLine.nextToken() ;
                                }
                            }
                        }
                    }
                } catch (FrameworkException ex){ adminValue = "" ; ex.printStackTrace();}
            }
        }

        return adminValue ;
    }

    // Map for UUID
    public boolean addMapUUID(String pShortForKey, String pFullNameForKey)
    {
        boolean bIsAdded = false ;

        if (mbUseMapUUID && pShortForKey != null && !pShortForKey.isEmpty() && pFullNameForKey != null
                && !pFullNameForKey.isEmpty())
        {
            mMapUUID.put(pShortForKey, pFullNameForKey) ;
            bIsAdded = true ;
        }

        return bIsAdded ;
    }

    /**
     * Add the pair ('type', 'CreateInstName') to mMapCreateInstName.
     * 
     * @param type
     *            the shortname of the Custo'type
     * @param name
     *            the value of CreateInstName corresponding to this Custo type.
     */
    public boolean addMapCreateInstName(String type, String name)
    {
        boolean bIsAdded = false ;

        if (type != null && !type.isEmpty() && name != null && !name.isEmpty())
        {
            mMapCreateInstName.put(type, name) ;
            bIsAdded = true ;
        }
        return bIsAdded ;
    }

    public void checkAccessCustoProduct(Context context, String suiteName) throws matrix.util.MatrixException
    {
        checkMigrationStatus(context);
        if( suiteName != null) {
            if( suiteName.equals("DMA") )
                    suiteName =  "X3DMOCU_AP";
            else if( suiteName.equals("KWD") )
                    suiteName =  "X3DMOCU_AP";
        }
        FrameworkLicenseUtil.checkLicenseReserved(context, suiteName, null);
    }

    private void checkMigrationStatus(Context context) throws matrix.util.MatrixException {

        StringList selectDualCriteria = new StringList();
        selectDualCriteria.add("attribute[VPLMsys/MigrationStatus]");

        Query query = new Query();
        query.open(context);
        query.setVaultPattern("vplm");
        query.setBusinessObjectType("VPLMDataMigration");
        String where = "name == KWDDMANoNameMapping";
        query.setWhereExpression(where);
        query.setExpandType(true);
        BusinessObjectWithSelectList migobjects = query.selectTmp(context, selectDualCriteria);

        BusinessObjectWithSelect magobject = null;
        if (migobjects.size() == 1)
            magobject = (BusinessObjectWithSelect) migobjects.getElement(0);

        if( magobject != null ) {
            String migStatus = magobject.getSelectData("attribute[VPLMsys/MigrationStatus]");
            if( !migStatus.equals("FINISHED"))
                throw new matrix.util.MatrixException("The Migration NoNameMapping is not Finished or not Done!");
        }
        else
            throw new matrix.util.MatrixException("The Migration NoNameMapping is not Finished or not Done!");
        return ;
    }

    /**
     * Throws an OntoException (error code 8) when a package with the given prefix and name
     * already exists in the administration, or when an ontology with this name already
     * uses this prefix.
     *
     * @param context the Enovia context
     * @param useVplmPrefix true if the administration name starts with 'VPLMpac/'
     * @param prefix the prefix of the package
     * @param packageName the name of the package
     * @throws Exception
     */
    public void checkPackageExistence(Context context, boolean useVplmPrefix, String prefix, String packageName) throws Exception
    {
        if (packageName == null || packageName.isEmpty())
            throw new OntoException("Manager: Invalid package name.") ;

        String adminName = prefix + packageName ;
        if (useVplmPrefix)
            adminName = "VPLMpac/" + adminName ;

        String command = "list package $1 select $2 dump" ;
        String result = null ;
        try
        {
            result = MqlUtil.mqlCommand(context, command, adminName, "name") ;
        } catch (Exception ex){ex.printStackTrace();}

        if (result != null && !result.isEmpty())
        {
            OntoException oe = new OntoException(DAuUtilities.getSpecializationStringResource(context,
                    "emxDataSpecialization.ErrMsg.CreatePackage", packageName)) ;
            oe.setErrorCode(8) ;
            throw oe ;
        }

        IOntoOntology ontology = getOntologyManager().retrieveOntology(context, packageName, null, "vplm") ;
        if (ontology != null)
        {
            String ontologyPrefix = ontology.getDynamicPropertyManager(context)
                    .getDynamicPropertyValue(context, "PREFIX") ;
            if (ontologyPrefix != null && ontologyPrefix.equals(prefix))
            {
                OntoException oe = new OntoException(DAuUtilities.getSpecializationStringResource(context,
                        "emxDataSpecialization.ErrMsg.CreatePackage", packageName)) ;
                oe.setErrorCode(8) ;
                throw oe ;
            }
        }
    }

    /**
     * Tells if 'prefix' can be used as a prefix of an
     * element coming from the dictionary. The following conditions must be
     * verified, so that the method returns 'true':
     * - The 'prefix' must be non-null and non-empty.
     * - Is not equal to '_DS'.
     * - Is not equal to '???'.
     *
     * @param prefix
     * @return boolean
     */
    public boolean canUsePrefix(String prefix)
    {
       boolean result = false ;
       if (prefix != null && !prefix.isEmpty() &&
           !prefix.equals("_DS") && !prefix.equals("???"))
       {
           result = true ;
       }

       return result ;
    }
    
    // Returns the parents ontologies of an IOntoOntology
    //  
    static public ArrayList getOntologyParents(Context context, IOntoOntology ontology, int searchDepth)
    {
        ArrayList referencedOntologyArray = null ;

        if (ontology != null)
        {
            try
            {
                referencedOntologyArray = ontology.getReferencedOntologies(context, searchDepth) ;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return referencedOntologyArray ;
    }

    /**
     * Ask the user for the export folder and return the name of this folder
     * 
     * @return
     */
    public String getExportFolder()
    {
        String folderName = null ;

        JFileChooser fc = new JFileChooser() ;
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY) ;
        int returnVal = fc.showDialog(null, "Select") ;
        if (JFileChooser.APPROVE_OPTION == returnVal)
        {
            File f = fc.getSelectedFile() ;
            try
            {
                folderName = f.getCanonicalPath() ;
            }
            catch (Exception e)
            {
                folderName = null ;
            }
        }

        return folderName ;
    }

    /**
     * Delete the given directory
     * 
     * @throws Exception
     */
    public void deleteFolder(String folderName) throws Exception
    {
        mUtil.deleteDirectory(folderName) ;
    }

    /**
     * Create the zip file 'zipFileName' containing all the files specified by their name.
     * 
     * @param arrayOfZipedFiles
     *            : the name of all files
     * @param zipFileName
     *            : the name of the zip file
     * @throws Exception
     */
    public void createZip(ArrayList<String> arrayOfZipedFiles, String zipFileName) throws Exception
    {
        mUtil.createZip(arrayOfZipedFiles, zipFileName) ;
    }

    public void createZip(String zipDirNameWoTerminalSlash, String absoluteZipFileName, boolean doNotTakeDirectory) throws Exception
    {
        mUtil.createZip(zipDirNameWoTerminalSlash, absoluteZipFileName, doNotTakeDirectory) ;
    }

    /**
     * Create a zip file which includes all files specified in parameter. It return the
     * created zip file under the form of a bytes array.
     * 
     * @param list
     *            : list of files which will be zipped.
     * @return
     * @throws Exception
     */
    public byte[] createZip(ArrayList<String> list) throws Exception
    {
       return mUtil.createZip(list) ;
    }

    /**
     * Create the zip used to export the NLS files.
     * 
     * @param workingFolderPathWoTerminalSlash
     * @return
     * @throws Exception
     */
    public byte[] createZipForNLS(Context context, String workingFolderPathWoTerminalSlash) throws Exception
    {
        return mUtil.createZipForNLS(context, workingFolderPathWoTerminalSlash) ;
    }
    
    static public String getCustoTmpDir()
    {
        String tmpDirPath = System.getProperty("java.io.tmpdir") ;
        String fileSeparator = System.getProperty("file.separator") ;
        
        if (!tmpDirPath.endsWith(fileSeparator))
            tmpDirPath += fileSeparator ;

        String xChangeDirPath = tmpDirPath + "DicoAuthorXChange" ;
        File xchangeDir = new File(xChangeDirPath) ;
        if (xchangeDir.exists())
        {
            tmpDirPath = xChangeDirPath + fileSeparator ;
        } else
        {
            if (xchangeDir.mkdir())
                tmpDirPath = xChangeDirPath + fileSeparator ;
        }

        return tmpDirPath ;
    }

    // Return true if the DMA is in "Update from Admin" mode
    public boolean isUpdatingFromAdmin() { return mbIsUpdatingFromAdmin ; }

    /**
     * Imports all files (".metadata.xml" and ".i18n.properties")
     * included in a given ".zip" file.
     * @param context the Enovia context
     * @param importFileName the name of the ".zip"
     * @param includeName second name passed to the files extraction
     * @param is the stream of the ".zip"
     * @param mode the extraction mode
     * @param destroy passed to the files extraction
     * @return the import report message
     * @throws Exception
     */
    public String importFiles(Context context, String importFileName, String includeName, InputStream is, int mode, boolean destroy)
            throws Exception
    {
        DAuCustoDictionary.POLICY(context) ;

        ArrayList<String> metadataFile = mUtil.importFiles(importFileName, includeName, is, mode, destroy);

        String filesNumber = Integer.toString(metadataFile.size());
        Map impResult = importFiles(context,metadataFile);

        // Message report about import
        ArrayList<String> a = new ArrayList<String>();
        int nbImports =((Integer)impResult.get("metadata")).intValue();
        a.add(Integer.toString(nbImports));
        a.add(((Integer)impResult.get("i18n")).toString());
        a.add(filesNumber);
        String sMsg = DAuUtilities.getPackagesMngtStringResource(context, "emxPackagesManagement.Msg.ImportMessage",a);

        // Update index only if something has been imported.
        ArrayList<String> importedPackages = getImportedPackages();
        if (!importedPackages.isEmpty())
        {
            Date start = new Date() ;
            boolean bHasToInitCommit = context.commitWithCheck() ;
            Date commit = new Date() ;
            String sDate = commit.toString() ;
            long ellapsedCommit  = commit.getTime() - start.getTime() ;

            System.out.println(commit.toString() + ": >> Commit with Check : '" + bHasToInitCommit + "' in " + DAuUtilities.ellapsedTime(ellapsedCommit)) ;
            System.out.println(sDate + ": >>> " + nbImports + " package(s) imported in " + DAuUtilities.ellapsedTime(getTotalTimeToImport() + ellapsedCommit)) ;
            System.out.println(sDate + ": >> Updating indexes ...") ;
            Date startIndex = new Date() ;
            UpdateIndexForPackages(context, "Import") ;
            Date endIndex = new Date() ;
            String sDateIndex = endIndex.toString() ;
            System.out.println(sDateIndex + ": >> Updating indexes ended") ;
            System.out.println(sDateIndex + ": >>> Time to update indexes: " + DAuUtilities.ellapsedTime(startIndex, endIndex)) ;

            if (!context.isTransactionActive())
                context.start(true) ;
        }

        return sMsg;
    }

    /**
     * Real implementation of importFiles() used to import .metadata.xml and
     * .i18n.properties files.
     */
    public Map<String, Integer> importFiles(Context context, ArrayList<String> absoluteFileNames) throws Exception
    {
        if (!(Boolean) JPO.invoke(context, "emxPackagesMngtProgram", null, "isImportAvailable", null, Boolean.class))
            throw new OntoException("CustoDataTool need DMA Licence to works") ;

        ArrayList<String> metadataFileNames = new ArrayList<String>() ;
        HashMap<String, String> i18nFileNames = new HashMap<String, String>() ;
        
        Map<String, Integer> result = new HashMap<String, Integer>() ;

        // Separates the metadata and the I18n file names
        for (String absoluteFileName : absoluteFileNames)
        {
            String fileName = getShortName(absoluteFileName) ;
            String smExtension = "" ;
            String namePlusExtension = "" ;
            String[] tokens = fileName.split("\\.") ;
            if (tokens.length != 2)
                throw new Exception(DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.TooManyFileExt", fileName));
            else
            {
                namePlusExtension = tokens[0] ;
                smExtension = tokens[1] ;
            }

            if (smExtension.startsWith("i18n"))
            {
                // Only pick I18n files which have a prefix w.r.t. none
                if (namePlusExtension.contains("_"))
                {
                    String namePart = namePlusExtension.substring(0,namePlusExtension.indexOf("_"));
                    if (namePart.startsWith(("emxFrameworkStringResource")))
                    	i18nFileNames.put(namePlusExtension, absoluteFileName) ;
                    else
                    {
                        String smMessage = DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.BadName", namePart);
                        throw new Exception(smMessage);
                    }
                }
                else
                    System.out.println("Default properties file will not be parsed"); 
            }
            else if (smExtension.startsWith("metadata"))
                metadataFileNames.add(absoluteFileName) ;
            else if (smExtension.contains("log"))
                System.out.println("Log file form export in zip file : "+fileName);
            else
            {
            	System.out.println("file extension will not be treat :"+smExtension);
            }
        }

        // Import metadata files, then I18n files.
        int metadataCount = importFilesMetadata(context, metadataFileNames) ;
        int i18nCount = importFilesProperties(context, i18nFileNames) ;

        result.put("metadata",metadataCount) ; result.put("i18n",i18nCount) ;
        return result ;
    }

    /**
     * Imports the given metadata files one package at a time, records the imported
     * packages and the uniqueness keys which have to be activated.
     * @param listOfMetadataFileNames :
     *            list of file to import. These files are <tt>metadata.xml</tt>
     *            files.
     * @return numbers of imported packages
     * @throws Exception
     */
    private int importFilesMetadata(Context context, ArrayList<String> listOfMetadataFileNames) throws Exception
    {
        resetDeleteAbsentLog() ;
      
        init(context);
        
        int hasToRecordTypes = 4 ;
        String entityName = null ;
        String typeName = null ;
        String instanceName = null ;
        int importCount = 0 ;
        int importTotal = listOfMetadataFileNames.size() ;

        try
        {
            Date startImport ;
            
            for (String importZippedFile : listOfMetadataFileNames)
            {
                importCount++ ;
                String packageName = getShortName(importZippedFile) ;
                System.out.println(new Date().toString() + ": >> Importing " + importCount + "/" + importTotal + " '" + packageName + "' ...") ;
                
                startImport = new Date() ;
              
                DAuPackageVolatile x3dPackage = DAuPackageVolatile.createDAuPackageVolatile(context, this, "???", "", hasToRecordTypes, entityName, typeName, instanceName, importZippedFile) ;
                
                Date parse = new Date() ;
  
                System.out.println("    Time to parse '" + packageName + "': " + (parse.getTime() - startImport.getTime()) + " ms") ;
                
                x3dPackage.publish(context, 1) ;
                List<IDAuUniquenessKey> lstKeys = x3dPackage.getUniquenessKeys(context);
                for( IDAuUniquenessKey key : lstKeys){
                	if(!key.checkUniqueKeyIsEnabled(context))
                		this.addUniquekeyToActivate(key.getName()) ;
                }
                
                Date deploy = new Date() ;
                System.out.println("    Time to deploy '" + packageName + "': " + (deploy.getTime() - parse.getTime()) + " ms") ;
                
                addImportedPackage( x3dPackage.getName());
                
                mTotalTimeToImport += deploy.getTime() - startImport.getTime() ;
                
                System.out.println(deploy.toString() + ": >> Time to import '" + packageName + "': " + DAuUtilities.ellapsedTime(startImport, deploy)) ;
                System.out.println(deploy.toString() + ": >>> Elapsed time to import " +  importCount + " package(s): " + DAuUtilities.ellapsedTime(mTotalTimeToImport) + "\n") ;
            }
        } finally {
        	writeToFile("DeleteAbsent", msDeleteAbsentLog);
        }
        return importCount;
    }

    private void init( Context context) throws Exception
    {
        initMapUUID(context) ;
        initMapEntityName(context) ;
        initMapUseNames(context) ;
        initMapCreateInstName(context) ;
        initMapSpecializationPackages(context);
        Date deployB = new Date() ;
        System.out.println(deployB.toString() + ": >>> Total time to initialize " + DAuUtilities.ellapsedTime(getTotalTimeToInit()) + "\n") ;
    }

/*
 * Builds in-memory lookup tables from the admin database by running MQL listing commands through
 * MqlUtil and parsing their line-oriented text output. It also keeps lists of imported packages
 * and unique keys gathered during an import. Each private init step fills one map, prints a start
 * line and an end line with its elapsed time, and adds that time to mTotalTimeInit; extra traces
 * appear only when TXO_EnableTracesImportInitializationStep is set. The maps are instance state
 * read by later lookups, so the init steps have to run before anything reads them.
 * getAdminAttributeValues is static and queries one attribute on demand, independent of the maps,
 * while importFilesProperties and CrawlIndexForPackages work per package and report timing or
 * estimates.
 */
	// Define mapping tables: Alternate key name vs UUID
	// Define mapping tables: Symbolic CreateInstName vs UUID
	// Define mapping tables: Entities/Symbolic Alternate key name vs Package name
	/**
	 * Maps an entity name to its Specializable property value. initMapEntityName fills it only
	 * when that value is exactly "TRUE" or "Yes", so the presence of a key means the entity was
	 * listed as specializable.
	 */
	/**
	 * Maps each specialized package name returned by mDico to the marker "1"; only the key set
	 * carries information.
	 */
	/**
	 * True when the TXO_DisableUUIDcheck environment variable exists, whatever its value. It is
	 * read once, when the instance is created. When it is true, initMapUUID returns without
	 * querying and mMapUUID stays empty.
	 */
	/**
	 * Same presence test for TXO_EnableTracesImportInitializationStep. When it is true, the init
	 * steps also print each command's duration and row count.
	 */
			
	// Define mapping tables: Package use names vs Package name (key=package name / value = list of use names
	
	/**
	 * Running sum, in milliseconds, of the init steps' elapsed times. Each step adds its own span
	 * from start to end, so the total keeps growing if the steps are called again.
	 */
	/**
	 * Running sum, in milliseconds, of the time spent in pushPropertiesToPage over all
	 * importFilesProperties calls on this instance. Nothing in this class resets it, so the
	 * cumulative trace covers every earlier import as well.
	 */
	
	/**
	 * Provide a handle for package "DictionnaryPublicItf" from the import library
	 */
	
	/**
	 * For consistency check
	 */
		
	/**
	 * Package names recorded by addImportedPackage, kept in call order; duplicates are kept.
	 */
	/**
     * a list of administrative objects to be indexed
     */

	/**
	 * Initialize Map for specialization packages from the dictionary.
	 * 
	 * @param context
	 * @throws Exception
	 */
	private void initMapSpecializationPackages(Context context) throws Exception
	{
		// d0 to d2 spans the whole step, and that span is what goes into mTotalTimeInit; d1 only
		// serves the optional trace.
		Date d0 = new Date();
		System.out.println(d0.toString() + ": >> Initializing (5) ... ");
		// mDico must be assigned before this step runs, because it is dereferenced here without a
		// null check. An exception from the dictionary call propagates and aborts initialization.
		List<String> specializedPackageNames = mDico.getSpecializedPackageNames(context);
		if (mbEnableTracesImportInitializationStep)
		{
			Date d1 = new Date();
			long timeline = (d1.getTime() - d0.getTime());
			System.out.println(d1.toString() + ": >> Initializing (5) : Time take to retrieve specialized packages : " + DAuUtilities.ellapsedTime(timeline));
			System.out.println(d1.toString() + ": >> Initializing (5) : Number of specialized packages : " + specializedPackageNames.size());
		}
		// A name repeated in the list overwrites the same key, so duplicates collapse to one
		// entry.
		for (String specializedPackageName : specializedPackageNames)
		{
			mMapSpecializationPackages.put(specializedPackageName, "1");
		}
		Date d2 = new Date();
		long timeline1 = (d2.getTime() - d0.getTime());
		mTotalTimeInit += timeline1;
		System.out.println(d2.toString() + ": >> Initializing (5) ended in " + DAuUtilities.ellapsedTime(timeline1));
	}
		
	/**
	 * Initialize Map for UUID by reading MQL command result definition.
	 * 
	 * @param context
	 * @throws Exception
	 */
	private void initMapUUID(Context context) throws Exception
	{
		// When the UUID check is disabled the whole step is skipped, timing lines included, so
		// mTotalTimeInit gets nothing from it.
		if(!mbDisableUUIDcheck)
		{
			// Retrieve all the properties with their name and UUID
			String strCmdGetPropertiesUUID = "list property name UUID;";
			
			Date d0 = new Date();
			System.out.println(d0.toString() + ": >> Initializing (1) ... ");
			
			String strUUIDs = "";
			// Every init step passes the same boolean flags to mqlCommand, and each gets back the
			// raw multi-line text of its listing.
			strUUIDs = MqlUtil.mqlCommand(context, false, strCmdGetPropertiesUUID, true);
			if (mbEnableTracesImportInitializationStep)
			{
				Date d1 = new Date();
				long abstime = (d1.getTime() - d0.getTime());
				System.out.println(d1.toString() + ": >> Initializing (1) : Time take to execute mql command : " + DAuUtilities.ellapsedTime(abstime));
			}
			// An empty answer stops initialization with an exception. initMapEntityName behaves
			// differently and silently skips an empty listing.
			if (strUUIDs == null || strUUIDs.isEmpty()) // Test empty string or null
			{
				throw new Exception("initUUIDmap: " + DAuUtilities.getErrorLabel() + "No UUID value was found in Admin Data Base!");
			}
			else
			{
				// so far so good, strUUIDs is a string containing the previous mql command result
				Pattern valuePattern = Pattern.compile("value");
				
				// Parse the results and extracted data
				/*
				5 - property = property SixWTagging value = Yes
				6 - property = property PrintVerbose value = Yes
				7 - property = property SchemaMigrationVersion value = 0
				8 - property = property LCAdjust value = No value = No
				9 - property = property LCAdjust value = No value = No
				*/
				String strLine="";
				// StringTokenizer treats consecutive newlines as one delimiter, so blank lines
				// between records produce no token.
				StringTokenizer strTokenizer = new StringTokenizer(strUUIDs, "\n");
				if (mbEnableTracesImportInitializationStep)
				{
					int i = strTokenizer.countTokens();
					Date d2 = new Date();
					System.out.println(d2.toString() + ": >> Initializing (1) : Number of property retrieve with the mql command : " + i);
				}
				// Each record needs at least four space-separated fields, with more text after
				// "value" in the fourth. Otherwise strParts[3] or value_uuid[1] throws
				// ArrayIndexOutOfBoundsException, and the rest of the listing is not read.
				while (strTokenizer.hasMoreTokens()) {
					strLine = strTokenizer.nextToken();
					strLine = strLine.trim();
					//get value
					String[] strParts = strLine.split(" ",4);
					String strTemp = strParts[3].trim(); // case exact ensure to allow searching for UUID value
					// split around "value": the part after it is the map key, the part before it the map value
					String[] value_uuid = valuePattern.split(strTemp);
					// Worked example: a fourth field "X value Y" splits into "X " and " Y", giving
					// key "Y" and map value "X". With a second "value", as in the LCAdjust sample,
					// the split yields three pieces and the third is ignored. The match is
					// case-sensitive and also hits "value" inside a longer word.
					String value = value_uuid[1].trim(); 
					
					// Set MapUUID 
					String strPropertyVal = value_uuid[0].trim();
					// A key seen on an earlier line is overwritten, so the last record for a key
					// wins.
					mMapUUID.put(value, strPropertyVal);
				}
				Date d2 = new Date();
				long abstime = (d2.getTime() - d0.getTime());
				mTotalTimeInit += abstime;
				System.out.println(d2.toString() + ": >> Initializing (1) ended in " + DAuUtilities.ellapsedTime(abstime));
			}	
		}
	}
	
	/**
	 * Initialize Map for Entity Name by reading MQL command result definition.
	 * 
	 * @param context
	 * @throws Exception
	 */
	private void initMapEntityName(Context context) throws Exception
	{
		// List types, relationships and interfaces with their package and specializable property
	    String strCmdGetAllTypesPackage = "list type * select name package property[Specializable].value dump ',';";
	    String strCmdGetAllRelsPackage = "list relation * select name package property[Specializable].value dump ',';";
	    String strCmdGetAllInterfaces = "list interface * select name package property[Specializable].value dump ',';";

	    Date d0 = new Date();
	    long abstime;
	    System.out.println(d0.toString() + ": >> Initializing (2) ... ");
	    
	    String strCmdOutput = "";
	    // Types are listed first, then relationships, then interfaces, and all three write into
	    // the same two maps. An entity name that appears in several listings ends up with the
	    // entries from the last listing that records it.
	    strCmdOutput = MqlUtil.mqlCommand(context, false, strCmdGetAllTypesPackage, true);
	    if (mbEnableTracesImportInitializationStep)
	    {
		    Date d1 = new Date();
		    abstime = (d1.getTime() - d0.getTime());
		    System.out.println(d1.toString() + ": >> Initializing (2) : Time take to execute mql command number #1 : " + DAuUtilities.ellapsedTime(abstime));
	    }
	    String strEntityName = "";
	    String strPackageName = "";
	    String strSpecializableValue = "";
	    int iPartsLength = 0;
	    // A null or empty listing is skipped for each of the three commands, and the step moves on
	    // to the next command instead of failing.
	    if(strCmdOutput != null && !strCmdOutput.isEmpty()  )
	    {
	    	if (strCmdOutput != null  ||  !(strCmdOutput == null || strCmdOutput.isEmpty()))
			{
	    		// Process listing types command
	    		// Process listing command result and extracted data
				String strLine="";	
				StringTokenizer strTokenizer = new StringTokenizer(strCmdOutput, "\n");
				if (mbEnableTracesImportInitializationStep)
				{
					int i = strTokenizer.countTokens();
					Date d2 = new Date();
					System.out.println(d2.toString() + ": >> Initializing (2) : Number of type retrieve with the mql command : " + i);;
				}
				while (strTokenizer.hasMoreTokens())
				{
					strLine = strTokenizer.nextToken();
					strLine = strLine.trim();
					//get value
					if (!strLine.isEmpty())
					{
						// String.split drops trailing empty strings, so the field count shows
						// which columns were filled. "N,P,TRUE" gives 3, "N,P," gives 2, and "N,,"
						// gives 1. A line with a comma inside a name gives more than 3 and falls
						// to default.
						String[] parts = strLine.split(",");
						iPartsLength = parts.length;
						// Only two-field and three-field lines are recorded; any other count
						// leaves both maps unchanged for that line.
						switch (iPartsLength)
						{
						case 2: // special SixWArticleDoc | SixWDocument SixWManufacturer ,, (ex: 2 - SixWArticleDocSixWClientFileReferenceRel SixWDocument ,,)
							strEntityName = parts[0].trim();
							strPackageName = parts[1].trim();
							// A two-field line whose second field is a key of _SpecializableValues
							// is not stored as a package. Only other second fields reach
							// mMapEntityPackage.
							if (_SpecializableValues.get(strPackageName) == null ) // ie package value is not Enum in Dico (such as Yes, No, TRUE, FALSE, FORCED, *, etc)
							{
								mMapEntityPackage.put(strEntityName, strPackageName);
							}
							break;
						case 3:
							strEntityName = parts[0].trim();
							strPackageName = parts[1].trim();
							// A three-field line always records its package, even when that field
							// is empty, as in "N,,TRUE".
							mMapEntityPackage.put(strEntityName, strPackageName);
							// Extract specializable property
							//		13 - ENOGateKeeperRequestRevisionFalse FORCED TRUE
							//	normal	4790 - PLMConnector TRUE TRUE ,,
							// but happens to be empty sometimes (for example 6 - POMeditCompGroup ,,)
							strSpecializableValue = parts[2].trim();
							// record only if TRUE or Yes
							if (strSpecializableValue.equals("TRUE") || strSpecializableValue.equals("Yes"))
							{
								// The comparison is case-sensitive, so "true" or "YES" is not
								// recorded. A later line with a non-matching value does not remove
								// an earlier entry for the same name.
								mMapEntitySpecializable.put(strEntityName, strSpecializableValue);
							}
							break;
						default:
							// some entities have specializable property defined but empty , such as
							//  6 - POMeditCompGroup ,,
							// normal entity with specializable property  defined
							//   2 - ENOConfigurationElement TRUE ,,
							// special behavior:
							//  3 - ENOGateKeeperRequestRevisionFalse  FORCED
							break;
						}
					}
	    		}	
			}	
	    }
	    
	    Date d3 = new Date();
	    strCmdOutput = MqlUtil.mqlCommand(context, false, strCmdGetAllRelsPackage, true);
	    if (mbEnableTracesImportInitializationStep)
	    {
	    	 Date d4 = new Date();
			 abstime = (d4.getTime() - d3.getTime());
			 System.out.println(d4.toString() + ": >> Initializing (2) : Time take to execute mql command number #2 : " + DAuUtilities.ellapsedTime(abstime));
	    }
	    // The parsing variables are reset before each listing. Every one of them is reassigned per
	    // line before use, so the resets do not change the results.
	    iPartsLength=0;
	    strEntityName = "";	
	    strPackageName = "";
	    strSpecializableValue = "";
	    if(strCmdOutput != null && !strCmdOutput.isEmpty()  )
	    {
	    	if (strCmdOutput != null  ||  !(strCmdOutput == null || strCmdOutput.isEmpty()))
			{
	    		// Process listing command result and extracted data
				String strLine="";	
				StringTokenizer strTokenizer = new StringTokenizer(strCmdOutput, "\n");
				if (mbEnableTracesImportInitializationStep)
				{
					int i = strTokenizer.countTokens();
					Date d4 = new Date();
					System.out.println(d4.toString() + ": >> Initializing (2) : Number of relationship retrieve with the mql command : " + i);;
				}
				while (strTokenizer.hasMoreTokens())
				{
					strLine = strTokenizer.nextToken();
					strLine = strLine.trim();
					//get value
					if (!strLine.isEmpty())
					{
						String[] parts = strLine.split(",");
						iPartsLength = parts.length;
						// Same field-count rules as the type listing. Relationships share
						// mMapEntityPackage and mMapEntitySpecializable with types, so both
						// listings share one key space.
						switch (iPartsLength)
						{
						case 2: // special SixWArticleDoc | SixWDocument SixWManufacturer ,,
							strEntityName = parts[0].trim();
							strPackageName = parts[1].trim();
							if (_SpecializableValues.get(strPackageName) == null ) // ie package value is not Enum in Dico (such as Yes, No, TRUE, FALSE, FORCED, *, etc)
							{
								mMapEntityPackage.put(strEntityName, strPackageName);
							}
							break;
						case 3:
							strEntityName = parts[0].trim();
							strPackageName = parts[1].trim();
							mMapEntityPackage.put(strEntityName, strPackageName);
							// Extract specializable property
							strSpecializableValue = parts[2].trim();
							// record only if TRUE or Yes
							if (strSpecializableValue.equals("TRUE") || strSpecializableValue.equals("Yes"))
							{
								mMapEntitySpecializable.put(strEntityName, strSpecializableValue);
							}
							break;
						default:
							// special behavior:
							//  3 - ENOGateKeeperRequestRevisionFalse  FORCED
							break;
						}
					}
	    		}	
			}	
	    }
	    Date d5 = new Date();
	    // Interfaces are processed last, so they overwrite any type or relationship entry that has
	    // the same name.
	    strCmdOutput = MqlUtil.mqlCommand(context, false, strCmdGetAllInterfaces, true);
	    if (mbEnableTracesImportInitializationStep)
	    {
	    	Date d6 = new Date();
		    abstime = (d6.getTime() - d5.getTime());
		    System.out.println(d6.toString() + ": >> Initializing (2) : Time take to execute mql command number #3 : " + DAuUtilities.ellapsedTime(abstime));
	    }
	    iPartsLength=0;
	    strEntityName = "";	
	    strPackageName = "";
	    strSpecializableValue = "";
	    if(strCmdOutput != null && !strCmdOutput.isEmpty()  )
	    {
		   if (strCmdOutput != null  ||  !(strCmdOutput == null || strCmdOutput.isEmpty()))
			{
		    	// Process listing command result and extracted data
				String strLine="";	
			    StringTokenizer strTokenizer = new StringTokenizer(strCmdOutput, "\n");
			    if (mbEnableTracesImportInitializationStep)
			    {
					int i = strTokenizer.countTokens();
					Date d6 = new Date();
					System.out.println(d6.toString() + ": >> Initializing (2) : Number of interface retrieve with the mql command : " + i);;
			    }
				while (strTokenizer.hasMoreTokens()) {
					strLine = strTokenizer.nextToken();
					strLine = strLine.trim();
					//get value
					
					if (!strLine.isEmpty())
					{
						String[] parts = strLine.split(",");
						iPartsLength = parts.length;
						switch (iPartsLength)
						{
						case 2: // special SixWArticleDoc | SixWDocument SixWManufacturer ,,
							strEntityName = parts[0].trim();
							strPackageName = parts[1].trim();
							if (_SpecializableValues.get(strPackageName) == null ) // ie package value is not Enum in Dico (such as Yes, No, TRUE, FALSE, FORCED, *, etc)
							{
								mMapEntityPackage.put(strEntityName, strPackageName);
							}
							break;
						case 3:
							strEntityName = parts[0].trim();
							strPackageName = parts[1].trim();
							mMapEntityPackage.put(strEntityName, strPackageName);
							// Extract specializable property
							strSpecializableValue = parts[2].trim();
							// record only if TRUE or Yes
							if (strSpecializableValue.equals("TRUE") || strSpecializableValue.equals("Yes"))
							{
								mMapEntitySpecializable.put(strEntityName, strSpecializableValue);
							}
							break;
						default:
							// special behavior:
							//  3 - ENOGateKeeperRequestRevisionFalse  FORCED
							break;
						}
					}
				}
	    	}	
	    }
	    Date d7 = new Date();
	    // The step total, measured from d0, covers all three commands and their parsing, not only
	    // the traced command times.
	    abstime = (d7.getTime() - d0.getTime());
	    mTotalTimeInit += abstime;
	    System.out.println(d7.toString() + ": >> Initializing (2) ended in " + DAuUtilities.ellapsedTime(abstime));
	}
	
	/**
	 * Initialize Map for UseNames by reading MQL command result definition.
	 * 
	 * @param context
	 * @throws Exception
	 */
	private void initMapUseNames(Context context) throws Exception
	{
		// Retrieve all packages with their useNames
		String strCmdGetUseNames = "list package * select name usespackage dump;";

		Date d0 = new Date();
		System.out.println(d0.toString() + ": >> Initializing (3) ... ");

		String strPckgUseNames = MqlUtil.mqlCommand(context, false, strCmdGetUseNames, true);
		if (mbEnableTracesImportInitializationStep)
		{
			Date d1 = new Date();
			long abstime = (d1.getTime() - d0.getTime());
			System.out.println(d1.toString() + ": >> Initializing (3) : Time take to execute mql command : " + DAuUtilities.ellapsedTime(abstime));
		}
		// Unlike the entity listings, an empty package listing is fatal and throws.
		if (strPckgUseNames == null || strPckgUseNames.isEmpty()) // Test empty string or null
		{
			throw new Exception("initMapUseNames: " + DAuUtilities.getErrorLabel() + "No package with 'UsesPackage' found in Admin Data Base!");
		}
		else
		{
			// so far so good, strPckgUseNames is a string containing the previous mql command result
			// Parse the command result for extracting data
			/*
			1 - IPML ENORequest ENOSubstanceExchangeRequest ENOGRDCharacteristics
			4 - IPML ENORequest ENOSubstanceExchangeRequest ENOGRDCharacteristics
			5 - IPML ENORequest ENOSubstanceExchangeRequest ENOGRDCharacteristics
			6 - IPML ENOSubstanceCompositions MaterialsCharacteristics MaterialsComposition
			7 - IPML ENORequest ENOSubstanceExchangeRequest ENOGRDCharacteristics
			*/
			String strLine="";
			String[] strParts={};
			String packageName;
			List<String> strUseNames;
			int len=0;
			StringTokenizer strTokenizer = new StringTokenizer(strPckgUseNames, "\n");
			if (mbEnableTracesImportInitializationStep)
			{
				int i = strTokenizer.countTokens();
				Date d2 = new Date();
				System.out.println(d2.toString() + ": >> Initializing (3) : Number of package retrieve with the mql command : " + i);;
			}
			int i = 0;
			while (strTokenizer.hasMoreTokens()) {
				strLine = strTokenizer.nextToken();
				strLine = strLine.trim();
				//get value : usespackages can be empty: pay attention to implement the following code accordingly
				strParts = strLine.split(",");
				len = strParts.length;
				if (len > 0)
				{
					packageName = strParts[0].trim();
					strUseNames = new ArrayList<>();
					for (int j=1; j < len; j++)
					{
						strUseNames.add(strParts[j].trim());
					}
					// record package specific use names list
					mMapUseNames.put(packageName, strUseNames);
				}
			}
			Date d2 = new Date();
			long abstime = (d2.getTime() - d0.getTime());
			mTotalTimeInit += abstime;
			System.out.println(d2.toString() + ": >> Initializing (3) ended in " + DAuUtilities.ellapsedTime(abstime));
		}
	}
	
	/**
	 * Initialize Map for CreateInstName by reading MQL command result definition.
	 * 
	 * @param context
	 * @throws Exception
	 */
	private void initMapCreateInstName(Context context) throws Exception
	{
		// Retrieve all the properties with their name and CreateInstName
		String strCmdGetPropertiesCreateInstName = "list property name CreateInstName;";
		
		Date d0 = new Date();
		System.out.println(d0.toString() + ": >> Initializing (4) ... ");
	
		String strCreateInstNames = MqlUtil.mqlCommand(context, false, strCmdGetPropertiesCreateInstName, true);
		if (mbEnableTracesImportInitializationStep)
		{
			Date d1 = new Date();
			long abstime = (d1.getTime() - d0.getTime());
			System.out.println(d1.toString() + ": >> Initializing (4) : Time take to execute mql command : " + DAuUtilities.ellapsedTime(abstime));
		}
		if (strCreateInstNames == null || strCreateInstNames.isEmpty()) // Test empty string or null
		{
			throw new Exception("initMapCreateInstName: " + DAuUtilities.getErrorLabel() + "No UUID value was found in Admin Data Base!");
		}
		else
		{
			// so far so good, strCreateInstNames is a string containing the previous mql command result
			Pattern valuePattern = Pattern.compile("value");
			
			// Parse the results and extracted data
				/*
				5 - property = property SixWTagging value = Yes
				6 - property = property PrintVerbose value = Yes
				7 - property = property SchemaMigrationVersion value = 0
				8 - property = property LCAdjust value = No value = No
				9 - property = property LCAdjust value = No value = No
				*/
			String strLine="";
			// The tokenizer keeps its own reference to the listing, so reusing strCreateInstNames
			// inside the loop for the name segment does not disturb tokenization.
			StringTokenizer strTokenizer = new StringTokenizer(strCreateInstNames, "\n");
			if (mbEnableTracesImportInitializationStep)
			{
				int i = strTokenizer.countTokens();
				Date d2 = new Date();
				System.out.println(d2.toString() + ": >> Initializing (4) : Number of property retrieve with the mql command : " + i);;
			}
			while (strTokenizer.hasMoreTokens()) {
				strLine = strTokenizer.nextToken();
				strLine = strLine.trim();			
				//get value
				String[] strParts = strLine.split(" ",4);
				String strTemp = strParts[3].trim(); // case exact ensure to allow searching for UUID value
				// split around "value": the part before it is the map value, the part after it the ';'-separated names
				String[] value_uuid = valuePattern.split(strTemp);
				// Roles are reversed compared with initMapUUID: here the text before "value"
				// becomes the map value. Example: "P value A;B" maps both "A" and "B" to "P".
				String value = value_uuid[0].trim(); 
				strCreateInstNames = value_uuid[1].trim();
				// A trailing ";" adds no extra name, because split drops trailing empty strings.
				String[] CreateInstNames = strCreateInstNames.split(";");
				// create name_value pairs
				for (int i = 0; i < CreateInstNames.length; i++)
				{
					// A name listed under several properties keeps the last property seen.
					mMapCreateInstName.put(CreateInstNames[i], value);
				}
			}
			Date d2 = new Date();
			long abstime = (d2.getTime() - d0.getTime());
			mTotalTimeInit += abstime;
			System.out.println(d2.toString() + ": >> Initializing (4) ended in " + DAuUtilities.ellapsedTime(abstime));
		}
	}
		
	/**
	 * Push the properties of each package in the map to its page.
	 * 
	 * @param context
	 * @param filesProperties package name vs properties
	 * @return number of imported packages
	 * @throws Exception
	 */
	private int importFilesProperties(Context context, HashMap <String, String> filesProperties) throws Exception
	{
    	// i counts the packages started, so after a normal return it equals size. An exception
    	// from pushPropertiesToPage propagates, and the remaining packages are not imported.
    	int i = 0, size = filesProperties.size();
		// HashMap key order is unspecified, so packages are pushed in no guaranteed order.
		for (String packageName : filesProperties.keySet())
		{
   			i++;
			System.out.println(new Date().toString() + ": >> Importing " + i + "/" + size + " '" + packageName + "' ...");
    	
			Date d0 = new Date();
			// Each package's whole properties text is passed to pushPropertiesToPage in a single
			// call.
			this.pushPropertiesToPage(context, filesProperties.get(packageName));
			Date d1 = new Date();
			long abstime = (d1.getTime() - d0.getTime());			 
			mTotalTimeToPushPropertiesToPage += abstime;
			System.out.println(d1.toString() + ": >> Time to push properties to page: " + DAuUtilities.ellapsedTime(abstime));
			
			// The printed figure is the instance-wide cumulative push time, which includes earlier
			// calls to this method.
			System.out.println(d1.toString() + ": >>> Ellapse time to import " + i + " properties file(s): " + DAuUtilities.ellapsedTime(mTotalTimeToPushPropertiesToPage) + "\n");			
		}
		return i;
	}
	
	/**
	 * Read file lines by lines in specified path.
	 *
	 * @param String strFilePath
	 * @return List<String>
	 * @exception Exception
	 */
	private List<String> readFileInLines(String strFilePath) throws Exception
	{
	    // The file is decoded as UTF-8, whatever the platform's default charset.
	    InputStreamReader isr = new InputStreamReader(new FileInputStream(strFilePath), StandardCharsets.UTF_8);
	    BufferedReader br = new BufferedReader(isr);
	    List<String> strLines = new ArrayList<>();
	    String strLine = "";
	    // readLine strips line terminators, and the whole file is held in memory as one list; an
	    // empty file yields an empty list.
	    while ((strLine = br .readLine()) != null) 
		{
	    	strLines.add(strLine);
		}
	    // Closing the BufferedReader also closes the wrapped reader and the file stream.
	    br.close();
	    return strLines;
	}
	
	/**
	 * Retrieve attributes values for a given admin. 
	 *
	 * @param context
	 * @param adminName
	 * @return DAuAttrInfosData
	 * @exception MatrixException
	 */
	static public DAuAttrInfosData  getAdminAttributeValues(Context context, String adminName) throws MatrixException
	{
		// For a null or empty name no query runs, and the object is returned with
		// DAuAttrInfosData's initial field values.
		DAuAttrInfosData adminObj = new DAuAttrInfosData();
		
		if (adminName != null && !adminName.isEmpty()) // Test empty string or null
		{
			// Retrieve attribute information from Admin Data Base
			String strCmdGetSysAttributeValues = "print attribute "
					+ "'" + adminName + "'" 
					+ " select"
					+ " property[ManipulationUnit].value"
					+ " maxlength default resetonclone resetonrevision valuetype multiline"
					+ " property[IPML.CustoUserAccess].value"
					+ " property[IPML.V6Exportable].value"
					+ " property[IPML.3DXMLExposed].value"
					+ " property[IPML.SIXW].value"
					+ " property[Indexation].value"
					+ " property[IPML.Deprecated].value"
					+ " property[" + ResetOnForkPropertyName() + "].value"
					+ "   ;";
			
			// Each prefix must match the label the select prints, up to and including " =". The
			// reset-on-fork property name comes from ResetOnForkPropertyName() for both the
			// command and its prefix, so the two stay in step.
			final String pattern_unit = "property[ManipulationUnit].value =",
					pattern_length = "maxlength =",
					pattern_default = "default =",
					pattern_resetonclone = "resetonclone =",
					pattern_resetonrevision = "resetonrevision =",
					pattern_valuetype = "valuetype =",
					pattern_multiline = "multiline =",
					pattern_access = "property[IPML.CustoUserAccess].value =",
					pattern_sixw = "property[IPML.SIXW].value =",
					pattern_v6exportable = "property[IPML.V6Exportable].value =",
					pattern_3dxmlexposed = "property[IPML.3DXMLExposed].value =",
					pattern_indexation = "property[Indexation].value =",
					pattern_deprecated = "property[IPML.Deprecated].value =",
					pattern_resetonfork = "property[" + ResetOnForkPropertyName() + "].value =";
			// When the command returns nothing, every field keeps its initial value.
			String strCmdOutput = MqlUtil.mqlCommand(context, false, strCmdGetSysAttributeValues, true);
			if(strCmdOutput != null && !strCmdOutput.isEmpty())
			{
			    String strLine = "";
			    String strTemp = "";
			    
			    StringTokenizer strTokenizer = new StringTokenizer( strCmdOutput, "\n");
			    while (strTokenizer.hasMoreTokens())
			    {
			    	strLine = strTokenizer.nextToken();
			    	strLine = strLine.trim();
			    	// The else-if chain stops at the first matching prefix, and a line that
			    	// matches none is ignored. A matched field takes the text after its prefix,
			    	// trimmed.
			    	if( strLine.startsWith(pattern_unit) )
			    	{
			    		strTemp = strLine.substring(pattern_unit.length()).trim();
			    		adminObj.S_PreferredUnit = strTemp;
			    	}
			    	else
				    	if( strLine.startsWith(pattern_length) )
				    	{
				    		strTemp = strLine.substring(pattern_length.length()).trim();
				    		adminObj.S_Length = strTemp;
				    	}
				    else
				    	if( strLine.startsWith(pattern_default) )
				    	{
				    		strTemp = strLine.substring(pattern_default.length()).trim();
				    		adminObj.S_DefaultValue = strTemp;
				    	}
				    else
				    	if( strLine.startsWith(pattern_resetonclone) )
				    	{
				    		strTemp = strLine.substring(pattern_resetonclone.length()).trim();
				    		// Boolean flags are true only on an exact match: "TRUE" for the reset,
				    		// multiline, exportable, exposed and indexation flags.
				    		adminObj.B_ResetOnCloning = strTemp.equals("TRUE");
				    	}
				    else
				    	if( strLine.startsWith(pattern_resetonrevision) )
				    	{
				    		strTemp = strLine.substring(pattern_resetonrevision.length()).trim();
				    		adminObj.B_ResetOnNewVersion = strTemp.equals("TRUE");
				    	}
				    else
				    	if( strLine.startsWith(pattern_valuetype) )
				    	{
				    		strTemp = strLine.substring(pattern_valuetype.length()).trim();
				    		// Any valuetype other than "singleval", an empty one included, is read
				    		// as multi-valued.
				    		adminObj.B_MultiValuated = !strTemp.equals("singleval");
				    	}
				    else
				    	if( strLine.startsWith(pattern_multiline) )
				    	{
				    		strTemp = strLine.substring(pattern_multiline.length()).trim();
				    		adminObj.B_Multiline = strTemp.equals("TRUE");
				    	}
				    else
				    	if( strLine.startsWith(pattern_access) )
				    	{
				    		strTemp = strLine.substring(pattern_access.length()).trim();
				    		adminObj.S_UserAccess = strTemp;
				    	}
				    else
				    	if( strLine.startsWith(pattern_sixw) )
				    	{
				    		strTemp = strLine.substring(pattern_sixw.length()).trim();
				    		adminObj.S_SIXW = strTemp;
				    	}
				    else
				    	if( strLine.startsWith(pattern_v6exportable) )
				    	{
				    		strTemp = strLine.substring(pattern_v6exportable.length()).trim();
				    		adminObj.B_V6Exportable = strTemp.equals("TRUE");
				    	}
				    else
				    	if( strLine.startsWith(pattern_3dxmlexposed) )
				    	{
				    		strTemp = strLine.substring(pattern_3dxmlexposed.length()).trim();
				    		adminObj.B_3DXMLExposed = strTemp.equals("TRUE");
				    	}
				    else
				    	if( strLine.startsWith(pattern_indexation) )
				    	{
				    		strTemp = strLine.substring(pattern_indexation.length()).trim();
				    		adminObj.B_Indexation = strTemp.equals("TRUE");
				    	}
				    else
				    	if( strLine.startsWith(pattern_deprecated) )
				    	{
				    		strTemp = strLine.substring(pattern_deprecated.length()).trim();
				    		// Deprecated and reset-on-fork are tested against "Yes" instead of
				    		// "TRUE"; any other text, "TRUE" included, gives false.
				    		adminObj.B_Deprecated = strTemp.equals("Yes");
				    	}
				    else
				    	if( strLine.startsWith(pattern_resetonfork) )
				    	{
				    		strTemp = strLine.substring(pattern_resetonfork.length()).trim();
				    		adminObj.B_ResetOnFork = strTemp.equals("Yes");
				    	}
			    }
			}
		}
		return adminObj;
	}
	
	public ArrayList<String> getImportedPackages()
	{
		// Returns the live list rather than a copy, so a caller's additions change this manager's
		// state.
		return _importedPackages;
	}
	
	public void addImportedPackage(String imported)
	{
		// Null or empty names are ignored; nothing checks for duplicates.
		if(imported != null && !imported.isEmpty())
			_importedPackages.add(imported);
	}
	
	// Keys of the unique keys to activate
	// Keys of the activated unique keys
	// Keys of the disabled unique keys
	
	public void  addUniquekeyToActivate(String key)
	{
		// Keys are appended in call order; null or empty keys are dropped and duplicates are kept.
		// The three unique-key lists are independent, so adding a key to one does not remove it
		// from another.
		if (key != null && !key.isEmpty()) uniquekeyToActivate.add(key);
	}
	
	public List<String> getUniquekeyToActivate()
	{
		// Like the other getters here, this hands out the live list.
		return uniquekeyToActivate;
	}
	
	public void  addActivatedUniquekey(String key)
	{
		if (key != null && !key.isEmpty()) activatedUniquekey.add(key);
	}
	
	public List<String> getActivatedUniquekey()
	{
		return activatedUniquekey;
	}
	
	public void  addDisabledUniquekey(String key)
	{
		if (key != null && !key.isEmpty()) disabledUniquekey.add(key);
	}
	
	public List<String> getDisabledUniquekey()
	{
		return disabledUniquekey;
	}
	
	void traceText(Logger _traces, String text)
	{
		// With no logger, or with trace level disabled, the text goes to standard output instead,
		// so messages are never dropped.
		if ( _traces == null || !_traces.isTraceEnabled() )
			System.out.println(text);
		else
			_traces.trace(text);
	}
	
	private Map<String, Long> CrawlIndexForPackages(Context context)
	{
		Map<String, Long> estimationMap = null;

		try
		{
			// updateValueEnableReIndexing decides whether estimation runs. When it returns false
			// nothing is collected, and an empty map is returned.
			boolean doit = 
							updateValueEnableReIndexing(context);

			if ( !doit )
				System.out.println(new Date().toString() + "CrawlIndexForPackages: script execution skipped.");
			else
			{
				// Keys are the admin object names in indexedAdminObjList, and each value comes
				// from the function that IPLMDicoUtils.indexDatabasePopulationEstimator returns
				// for this context. A LinkedHashSet holds no duplicates, so toMap never meets a
				// repeated key.
				estimationMap = (Map) 
					indexedAdminObjList.stream().collect(Collectors.toMap(Function.identity(), IPLMDicoUtils.indexDatabasePopulationEstimator( context,  (k, v) -> v ) ) );
			}
		}
		catch (Exception e)
		{
			// Any exception, including one from the decision call, is printed with its stack trace
			// and not rethrown; the method then returns an empty map.
			System.out.println(new Date().toString() + ": >> CrawlIndexForPackages, Exception catched : ");
			e.printStackTrace();
		}
		
		// Callers always get a non-null map; the empty-map fallback is immutable.
		return estimationMap != null ? estimationMap : Collections.emptyMap();
	}

/*
 * Builds the search-index configuration for every imported dictionary package and runs a few
 * related maintenance tasks: a one-shot Tcl/MQL data-property migration, import of NLS property
 * files into resource pages, and unique-key activation. UpdateIndexForPackages walks each
 * package's classes, relation classes and interfaces in that order, and each of these feeds its
 * attributes to updateIndexForAttribute, all writing into one shared ConfigModeler. Once every
 * package is added, the modeler is handed to IPLMDicoUtils.updateIndexModel with an executor
 * chosen from the run mode. Instance flags set through the setters, the delete-absent log and the
 * unique-key lists are state that callers read or fill between steps.
 */

    /**
     * Starts true whenever the TXO_DisableUUIDcheck environment variable exists, whatever its
     * value; setNoUUIDcheck can only turn it on, never off.
     */

    /**
     * Off until setDeleteAbsent is called; deleteAbsent returns it unchanged.
     */

    /**
     * Grows with one line per logDeleteAbsent call and only returns to empty through
     * resetDeleteAbsentLog.
     */

    /**
     * Yields a suffix such as "_yyyy-MM-dd_HH-mm-ss" that writeToFile appends to log file names;
     * the instance is static, so every DAuManager shares it.
     */
    /**
     * Boolean controlling wheter re-Indexing should be enabled/disabled
     */


    /**
     * Pads each elapsed-time unit to two digits, and the three-digit formatter below pads
     * milliseconds, so that ellapsedTime gives fixed-width text.
     */
    // "00"
    // "000"

    /**
     * Collects "Type.<name>" and "Relationship.<name>" keys for every admin object touched by the
     * index methods; the LinkedHashSet keeps first-insertion order and ignores a name added again,
     * e.g. a type reached both directly and through an interface.
     */

    /**
     * Filled from outside this code and consumed by activateUniquekeyOfImport, which sorts each
     * name into activatedUniquekey on success or disabledUniquekey on any exception; none of the
     * three lists is cleared here.
     */

    /**
     * Updates the search index to take into account all imported model.
     *
     * @return a map containing the report of the operation.
     * @throws OntoException if an error occurs
     */
    public Map<String, String> UpdateIndexForPackages(Context contextI, String modeI) throws OntoException {
        // Registers every package first, then pushes the whole model in one updateIndexModel call,
        // so the modeler holds all fields before anything is sent.
        System.out.println(new Date().toString() + ": >> UpdateIndexForPackages, start ... ");
        try {
            List<String> packages = getImportedPackages();
            int packagesSize = packages.size();
            int index = 0; // display purpose

            // One ConfigModeler is shared by all packages so their types, relationships and fields
            // build up in a single configuration.
            ConfigModeler configModeler = new ConfigModeler(contextI);
            for (String package_name : packages) {
                // Display step of package update index
                index++;
                System.out.println(new Date().toString() + ": >> Updating Package Index " + index + "/" + packagesSize
                        + " '" + package_name + "' ...");
                // UpdateIndexForPackage swallows its own errors, so one failing package is printed
                // and the loop moves on to the next.
                UpdateIndexForPackage(contextI, configModeler, package_name);
            }
            Executor executor = null;
            // Batch mode, or the presence of TXO_SynchronousConfigXmlImport, makes the executor
            // run each task inline on the calling thread.
            if ("Batch".equalsIgnoreCase(modeI) || System.getenv("TXO_SynchronousConfigXmlImport") != null) {
                executor = new Executor() {
                    public void execute(Runnable r) {
                        r.run();
                    }
                };
            } else {
                // Any other mode runs each task on a new daemon thread named
                // PLMDictionaryIndexUpdater at the caller's priority, so the task does not keep
                // the JVM alive.
                executor = new Executor() {
                    public void execute(Runnable r) {
                        int iPriority = Thread.currentThread().getPriority();
                        Thread thread = new Thread(r, "PLMDictionaryIndexUpdater");
                        thread.setDaemon(true);
                        thread.setPriority(iPriority);

                        thread.start();
                    }
                };
            }

            JsonObject status = IPLMDicoUtils.updateIndexModel(contextI, configModeler, modeI,
                    CrawlIndexForPackages(contextI), executor);
            // Copies the status JSON into an immutable map; missing timestamps become "0" and
            // missing user, status or reason become "Unknown", and the JSON key "reason" is
            // exposed as "Reason".
            return Map.of("startedAt", status.getString("startedAt", "0"), "EndedAt",
                    status.getString("EndedAt", "0"), "LastSucceeded", status.getString("LastSucceeded", "0"),
                    "User", status.getString("User", "Unknown"), "status", status.getString("status", "Unknown"),
                    "Reason", status.getString("reason", "Unknown"));
        } catch (Exception ex) {
            System.out.println(new Date().toString() + ": >> UpdateIndexForPackages, Exception catched : ");
            ex.printStackTrace();
        }
        // Reached only after an exception, so callers get an empty map instead of a report.
        return Collections.emptyMap();
    }

    /**
     * @param contextI
     * @param package_name
     * @throws OntoException
     */
    private String UpdateIndexForPackage(Context contextI, ConfigModeler configModeler, String package_name)
            throws OntoException {
        // Nothing ever assigns strRet, so the method always returns an empty string.
        String strRet = "";

        try {

            // Get package from Dictionary data model
            IPLMDictionaryPublicPackageItf pkg = mDico.getPackage(contextI, package_name, true);
            // The raw List cast re-types the package's class list without copying; a wrong element
            // type would fail only when the loop reads it.
            List<IPLMDictionaryPublicClassItf> pkg_classes = (List<IPLMDictionaryPublicClassItf>) (List) pkg
                    .getClasses(contextI);
            for (IPLMDictionaryPublicClassItf cls : pkg_classes) {
                UpdateIndexForType(contextI, configModeler, cls);
            }
            List<IPLMDictionaryPublicRelationClassItf> pkg_rel_classes = (List<IPLMDictionaryPublicRelationClassItf>) (List) pkg
                    .getRelationClasses(contextI);
            for (IPLMDictionaryPublicRelationClassItf rel_class : pkg_rel_classes) {
                UpdateIndexForRelation(contextI, configModeler, rel_class);
            }
            // Interfaces come last, after this package's types and relationships have been
            // registered in the modeler.
            List<IPLMDictionaryPublicInterfaceItf> pkg_interfaces = (List<IPLMDictionaryPublicInterfaceItf>) (List) pkg
                    .getInterfaces(contextI);
            for (IPLMDictionaryPublicInterfaceItf pkg_interface : pkg_interfaces) {
                UpdateIndexForExtension(contextI, configModeler, pkg_interface);
            }
        } catch (Exception ex) {
            System.out.println(new Date().toString() + ": >> Single Package, Exception catched : ");
            ex.printStackTrace();
        }

        catch (Throwable ex) {
            System.out.println(new Date().toString() + ": >> Single Package, Throwable catched : ");
            ex.printStackTrace();
        }

        return strRet;
    }

    /**
     * @param contextI
     * @param cls
     * @throws OntoException
     */
    public void UpdateIndexForType(Context contextI, ConfigModeler configModeler, IPLMDictionaryPublicClassItf cls)
            throws OntoException {
        // "*" is passed as the target to every modeler call, as in the sibling methods.
        String targetI = "*";
        String typeName = cls.getName();
        // Each type gets its own field container named after it, e.g. type Part gives
        // "Part_Field".
        String fieldName = typeName + "_Field";
        try {
            // Passing false to getAttributes is the same call every index method makes for its
            // attributes.
            List<IPLMDictionaryPublicAttributeItf> classAttributes = cls.getAttributes(contextI, false);
            Iterator iter = classAttributes.iterator();
            int attribute_count = 0;
            indexedAdminObjList.add("Type." + cls.getName());
            // The type, its inheritfields flag and its field container are all created before any
            // attribute field is added to that container.
            configModeler.addBOType(targetI, typeName, fieldName, "");
            configModeler.setBOTYPEAttribute(targetI, typeName, "inheritfields", "true");
            configModeler.addBOTypeField(targetI, fieldName, null);
            while (iter.hasNext()) {
                IPLMDictionaryPublicAttributeItf attribute = (IPLMDictionaryPublicAttributeItf) iter.next();
                // Class attributes are indexed with the "bo." prefix and as non-relationship
                // fields.
                updateIndexForAttribute(contextI, configModeler, fieldName, attribute, "bo.", false);
            } // attributes iterator
        } catch (Exception ex) {
            System.out.println(new Date().toString() + ": >> UpdateIndexForType Execption catched ");
            ex.printStackTrace();
        }
    }

    /**
     * @param contextI
     * @param cls
     * @throws OntoException
     */
    public void UpdateIndexForRelation(Context contextI, ConfigModeler configModeler,
            IPLMDictionaryPublicRelationClassItf cls) throws OntoException {
        String targetI = "*";
        String relName = cls.getName();
        // Relationships follow the same naming as types, e.g. Owns gives container "Owns_Field",
        // but use the REL variants of each modeler call.
        String fieldName = relName + "_Field";
        try {
            List<IPLMDictionaryPublicAttributeItf> classAttributes_Rel = cls.getAttributes(contextI, false);
            Iterator iter2 = classAttributes_Rel.iterator();
            int attribute_count = 0;
            indexedAdminObjList.add("Relationship." + cls.getName());
            configModeler.addRELType(targetI, relName, fieldName, "");
            configModeler.setRELTYPEAttribute(targetI, relName, "inheritfields", "true");
            configModeler.addRELTypeField(targetI, fieldName, null);
            while (iter2.hasNext()) {
                IPLMDictionaryPublicAttributeItf attribute = (IPLMDictionaryPublicAttributeItf) iter2.next();
                // Relationship attributes use the "ro." prefix and isRel true, so they are written
                // through the REL field calls.
                updateIndexForAttribute(contextI, configModeler, fieldName, attribute, "ro.", true);

            } // attributes iterator

        } catch (Exception ex) {
            System.out.println(new Date().toString() + ": >> UpdateIndexForRelation Exception catched :");
            ex.printStackTrace();
        }
    }

    /**
     * @param contextI
     * @param itf
     * @throws OntoException
     */
    public void UpdateIndexForExtension(Context contextI, ConfigModeler configModeler,
            IPLMDictionaryPublicInterfaceItf itf) throws OntoException {
        String targetI = "*";
        String interfaceName = itf.getName();
        String fieldName = interfaceName + "_Field";
        // Interfaces need two containers: "<name>_Field" for business-object types and
        // "<name>_RELFIELD" for relationships, e.g. Ext gives "Ext_Field" and "Ext_RELFIELD".
        String interfaceFieldName_Rel = interfaceName + "_RELFIELD";
        int extension_count = 0;
        int extension_count2 = 0;

        try {
            List<IPLMDictionaryPublicAttributeItf> classAttributes = itf.getAttributes(contextI, false);

            // An interface without attributes adds nothing at all, not even links to the types
            // that use it.
            if (!classAttributes.isEmpty()) {
                // Process Types using the interface
                List<IPLMDictionaryPublicClassItf> itfTypes = (List<IPLMDictionaryPublicClassItf>) (List) itf
                        .getTypes(contextI);
                for (IPLMDictionaryPublicClassItf cls : itfTypes) {
                    // Used as a flag: becomes 1 once any type uses this interface, which later
                    // allows creating the BO field container.
                    extension_count = 1;
                    configModeler.addFieldsToBOType(targetI, cls.getName(), fieldName);
                    // Types reached through an interface are recorded too, so they count as
                    // indexed admin objects even when their own package is not processed.
                    indexedAdminObjList.add("Type." + cls.getName());
                }
                // Process relationships using the interface
                List<IPLMDictionaryPublicRelationClassItf> itfRel_insts = (List<IPLMDictionaryPublicRelationClassItf>) (List) itf
                        .getInstances(contextI);
                for (IPLMDictionaryPublicRelationClassItf rel_class : itfRel_insts) {
                    // Same flag idea for relationships that carry the interface.
                    extension_count2 = 1;
                    configModeler.addFieldsToRELType(targetI, rel_class.getName(), interfaceFieldName_Rel);
                    indexedAdminObjList.add("Relationship." + rel_class.getName());
                }
                // Process interface attributes
                if (extension_count != 0) {
                    configModeler.addBOTypeField(targetI, fieldName, null);
                    Iterator iter = classAttributes.iterator();
                    while (iter.hasNext()) {
                        IPLMDictionaryPublicAttributeItf attribute = (IPLMDictionaryPublicAttributeItf) iter.next();
                        updateIndexForAttribute(contextI, configModeler, fieldName, attribute, "itf.", false);
                    } // attributes iterator
                }
                // Process relationship interface attributes
                if (extension_count2 != 0) {
                    configModeler.addRELTypeField(targetI, interfaceFieldName_Rel, null);
                    Iterator iter2 = classAttributes.iterator();
                    while (iter2.hasNext()) {
                        IPLMDictionaryPublicAttributeItf attribute2 = (IPLMDictionaryPublicAttributeItf) iter2.next();
                        updateIndexForAttribute(contextI, configModeler, interfaceFieldName_Rel, attribute2, "itf.",
                                true);
                    }
                }

            }

        } catch (Exception ex) {
            System.out.print(new Date().toString() + ": >> UpdateIndexForExtension Exception catched : ");
            ex.printStackTrace();
        }
    }

    /**
     * @param contextI
     * @param fieldName_I
     * @param attribute
     * @throws OntoException
     */
    public void updateIndexForAttribute(Context contextI, ConfigModeler configModeler, String fieldName_I,
            IPLMDictionaryPublicAttributeItf attribute, String prefix, boolean isRel) throws OntoException {
        // Holds 1 only when an explicit 6W tag should be enabled on the field; it is passed to the
        // add call as a boolean.
        int sixwToAdd = 0;
        String sixw = "";
        String attr_name = attribute.getName();

        try {
            String attr_full_name = attribute.getFullName(contextI);
            // A full name starting with a dot loses that dot, e.g. ".Weight" becomes "Weight", so
            // field names and expressions never start with a dot.
            if (attr_full_name.startsWith(".")) {
                attr_full_name = attr_full_name.substring(1);
            }
            String accessMode = attribute.getPropertyValue(contextI, "AccessMode");
            int discard = 0;
            // Any non-empty AccessMode property excludes the attribute from indexing entirely;
            // null or empty keeps it.
            if (accessMode != null && !accessMode.isEmpty()) {
                discard = 1;

            }
            if (discard == 0) {
                // "ATTR_" plus the short name is the field name removed below, next to the current
                // prefix-based name.
                String attribute_name = "ATTR_" + attr_name;
                String attribute_expression = "attribute[" + attr_full_name + "]";
                String index = "*";
                // The field name joins the caller's prefix and the full name, e.g. "bo." +
                // "Weight" gives "bo.Weight", with expression "attribute[Weight]".
                String field_name = prefix + attr_full_name;
                String sixWAttribute = (String) attribute.getPropertyValue(contextI, SIXWPropertyName());
                boolean bFTS = false;
                String attr_ftsAttribute = (String) attribute.getPropertyValue(contextI, IndexationPropertyName());
                // Only the exact, case-sensitive text "TRUE" enables full-text search; "true" or
                // any other value leaves it off.
                if (attr_ftsAttribute != null && attr_ftsAttribute.equals("TRUE")) {
                    bFTS = true;
                }
                String fts = Boolean.toString(bFTS);

                String field_type = null;
                // Maps dictionary primitives to index types: integer to NUM, double and real to
                // DOUBLE, string, boolean and date to themselves, and anything unknown to STRING.
                switch (attribute.getPrimitive(contextI).toLowerCase()) {
                case "string":
                    field_type = "STRING";
                    break;
                case "boolean":
                    field_type = "BOOLEAN";
                    break;
                case "date":
                    field_type = "DATE";
                    break;
                case "integer":
                    field_type = "NUM";
                    break;
                case "double":
                    field_type = "DOUBLE";
                    break;
                case "real":
                    field_type = "DOUBLE";
                    break;
                default:
                    field_type = "STRING";
                } // switch

                // Both possible earlier names are removed before adding, so running the import
                // again replaces the field instead of leaving a stale copy.
                if (isRel) {
                    configModeler.removeRELField(index, fieldName_I, attribute_name);
                    // Try to remove the previous one if rename of the attribute
                    configModeler.removeRELField(index, fieldName_I, field_name);
                } else {
                    configModeler.removeField(index, fieldName_I, attribute_name);
                    // Try to remove the previous one if rename of the attribute
                    configModeler.removeField(index, fieldName_I, field_name);
                }
                // An explicit 6W tag counts only when the attribute also has full-text search;
                // otherwise the field still gets a default "ds6wg:<fullname>" value, but with the
                // 6W flag off.
                if (sixWAttribute != null && !sixWAttribute.isEmpty() && bFTS) {
                    sixwToAdd = 1;
                    sixw = sixWAttribute;
                } else {
                    sixwToAdd = 0;
                    sixw = "ds6wg:" + attr_full_name;
                }
                // DOUBLE fields always have the flag cleared, even with a valid 6W tag, though the
                // sixw attribute below is still written.
                if (field_type.contains("DOUBLE")) { // sixW not suppored with DOUBLE fields type
                    sixwToAdd = 0;
                }
                if (isRel) {
                    configModeler.addRELField(index, fieldName_I, field_name, attribute_expression,
                            field_type, sixwToAdd == 1);
                    configModeler.setRELFieldAttribute(index, fieldName_I, field_name, "sixw", sixw);
                    configModeler.setRELFieldAttribute(index, fieldName_I, field_name, "fts", fts);
                    // searchable always mirrors fts, so a field is searchable exactly when it is
                    // full-text indexed.
                    configModeler.setRELFieldAttribute(index, fieldName_I, field_name, "searchable", fts);

                } else {
                    configModeler.addField(index, fieldName_I, field_name, attribute_expression,
                            field_type, sixwToAdd == 1);
                    // The sixw, fts and searchable settings are written after addField, on the
                    // field it just created.
                    configModeler.setFieldAttribute(index, fieldName_I, field_name, "sixw", sixw);
                    configModeler.setFieldAttribute(index, fieldName_I, field_name, "fts", fts);
                    configModeler.setFieldAttribute(index, fieldName_I, field_name, "searchable", fts);

                }
            }
        } catch (Exception ex) {
            System.out.print(new Date().toString() + ": >> updateIndexForAttribute Exception catched:)");
            ex.printStackTrace();
        }
    }

    public int migrateBasics(Context contextI) throws OntoException {

        // Never changed, so the method always returns 0 whatever the script outcome.
        int iRetCode = 0;
        // Keys are OntoName values of data properties and values are the basic names they are
        // renamed to, e.g. V_user becomes owner.
        HashMap<String, String> dataProps2BasicMap = new HashMap<String, String>();
        dataProps2BasicMap.put("V_user", "owner");
        dataProps2BasicMap.put("V_organization", "organization");
        dataProps2BasicMap.put("V_project", "project");
        dataProps2BasicMap.put("C_created", "originated");
        dataProps2BasicMap.put("C_modified", "modified");
        dataProps2BasicMap.put("LOCKSTATUS", "reserved");
        dataProps2BasicMap.put("LOCKUSER", "reservedby");
        dataProps2BasicMap.put("PHYSICALID", "physicalid");
        dataProps2BasicMap.put("LOGICALID", "logicalid");
        dataProps2BasicMap.put("CESTAMP", "cestamp");
        dataProps2BasicMap.put("V_maturity", "current");
        dataProps2BasicMap.put("V_version", "majorrevision");

        String tclScript = "";
        StringBuffer mql_cmds = new StringBuffer();
        mql_cmds.append("# ================================Basics Migration========================================\n");
        // The generated text is one Tcl block run through MQL; each step queries and renames in
        // turn.
        mql_cmds.append("tcl; \n");
        mql_cmds.append("eval {\n");
        mql_cmds.append("puts \" Migration start...\" \n");
        // Rename the OntoName of DataProperties to the mapped basic name
        for (String dataProperty : dataProps2BasicMap.keySet()) {
            String newOntoName = dataProps2BasicMap.get(dataProperty);
            // The square brackets are escaped so Tcl does not treat attribute[OntoName] as a
            // command substitution.
            mql_cmds.append(
                    "\tset lDataProp [mql temp query bus OntoDataProperty * * where 'attribute\\[OntoName\\] == const "
                            + dataProperty + "';]\n");
            // The query result is read as a flat list of type, name and revision triples, hence
            // the step of 3 and the indexes i, i+1 and i+2 when naming each object.
            mql_cmds.append("\tfor {set i 0} {$i < [llength $lDataProp]} {incr i 3} {\n");
            mql_cmds.append("puts \" Basic Found in DataProperty : [lindex $lDataProp $i] [lindex $lDataProp [expr $i+1]] [lindex $lDataProp [expr $i+2]] \" \n");
            mql_cmds.append("\tmql modify bus [lindex $lDataProp $i] [lindex $lDataProp [expr $i+1]] [lindex $lDataProp [expr $i+2]] OntoName "
                    + newOntoName + ";\n");
            mql_cmds.append("\t}\n");

        } // for

        mql_cmds.append("}\n");
        mql_cmds.append("exit \n");
        mql_cmds.append("# ==============================================================================\n");

        try {
            // Spaces and colons from Date.toString are replaced by underscores to build a file
            // name.
            String filename = "DataPropertyMigration_NoBasicMapping_" + new Date().toString().replaceAll("[ :]", "_")
                    + ".mql";
            String root_dir = DAuManager.getCustoTmpDir();
            // A transaction is started only when none is active, so the commit or abort below may
            // also end a transaction begun by the caller.
            if (!contextI.isTransactionActive()) {
                contextI.start(true);
            }
            String temp_file = DAuUtilities.writeToFile(contextI, filename, root_dir, mql_cmds);

            tclScript = MqlUtil.mqlCommand(contextI, false, "run $1 ;", false, new String[] {temp_file});

            System.out.println("migrateBasics - mql result: " + tclScript);
            // The script is treated as successful only when MQL returns empty output; any output
            // or null aborts the transaction.
            if (tclScript == null || !tclScript.isEmpty()) {
                contextI.abort();
            } else {
                contextI.commit();
            }

        } catch (MatrixException ex) {
            ex.printStackTrace();
            try {
                contextI.abort();
            } catch (MatrixException ex2) {
                ex2.printStackTrace();
            }

        }

        return iRetCode;
    }

    /**
     * Enables re-indexing
     */
    public void setReindexing() {
        mbEnableReIndexing = true;
    }

    public void setNoUUIDcheck() {
        mbDisableUUIDcheck = true;
    }

    public void setDeleteAbsent() {
        mbDeleteAbsent = true;
    }

    public IDAuI18N getI18N(List<String> languagesI) {
        // Delegates to DAuI18N.createI18N with the caller's list of languages.
        return DAuI18N.createI18N(languagesI);
    }

    private void pushPropertiesToPage(Context contextI, String i_sNLSInputI) throws Exception {
        logger.trace("DAuManager::pushPropertiesToPage started with fileName = {}", i_sNLSInputI);
        String shortName = DAuManager.getShortName(i_sNLSInputI);
        // The language is everything after the first underscore of the name without extension,
        // e.g. "Pkg_fr.properties" gives "fr" and "Pkg_zh-cn.properties" gives "zh-cn", which is
        // then rewritten as zh_CN.
        String fileName = shortName.substring(0, shortName.lastIndexOf("."));
        String lang = fileName.substring(fileName.indexOf("_") + 1);
        if (lang.equalsIgnoreCase("zh-cn")) {
            // Normalize to zh_CN
            lang = "zh_CN";
        }
        IPLMDictionaryPublicResourceItf resourcesUpdater = (new IPLMDictionaryPublicFactory()).getDictionary()
                .getResourcesUpdater(contextI);
        DAuNLSError i_nlsError = new DAuNLSError(contextI, fileName);
        // An unknown language stops the import before any line is read, with the error text as the
        // exception message.
        if (resourcesUpdater.getlanguageFromString(contextI, lang) == null) {
            logger.info("Invalid language in the fileName = {}", i_sNLSInputI);
            i_nlsError.addNlsError("emxDataSpecialization.ErrMsg.UnknownLang", Arrays.asList(new String[] {lang}));
            Exception ex = new Exception(i_nlsError.getNLSErrorMsg());
            logger.error("Error in the fileName = {} ", i_sNLSInputI, ex);
            throw ex;
        }
        DAuNLSCache i_nlsCache = new DAuNLSCache(contextI, mDico);
        List<String> fileContent = readFileInLines(i_sNLSInputI);
        HashMap<String, String> resources = new HashMap();
        for (String content : fileContent) {
            // Comment lines are kept as keys with an empty value, so UpdatePage receives them
            // along with the resources.
            if (content.startsWith("#")) {
                resources.put(content, "");
                continue;
            }
            String error = DAuUtilities.checkSyntaxError(content);
            // A line with a syntax error is recorded and skipped, and the rest of the file is
            // still processed.
            if (!error.isEmpty()) {
                logger.info("Syntax error {} found in the line {}", error, content);
                i_nlsError.addNlsSyntaxError(error, Arrays.asList(new String[] {lang, content}));
                continue;
            }
            String[] properties = content.split("=");
            // The value is kept only when the line splits into exactly two parts; "a=b=c" or "a="
            // gives a null value.
            String value = (properties.length == 2) ? properties[1] : null;
            // Spaces are stripped from the key before it is resolved through the cache; keys the
            // cache cannot resolve are dropped.
            String Key = i_nlsCache.findKeyForElement(
                    DAuUtilities.getKeyTabFromNlsKey(properties[0].replaceAll(" ", "")));
            if (Key == null)
                continue;
            resources.put(Key, value);
        }
        // The page is updated before the cache errors are gathered, so valid entries are written
        // even when the method then throws.
        resourcesUpdater.UpdatePage(contextI, resources, lang);
        i_nlsError.addNlsError("emxDataSpecialization.ErrMsg.InvalidPackage", i_nlsCache.getPackageErrorCache());
        i_nlsError.addNlsError("emxDataSpecialization.ErrMsg.InvalidAdminObj", i_nlsCache.getOwnerErrorCache());
        i_nlsError.addNlsError("emxDataSpecialization.ErrMsg.InvalidAtt", i_nlsCache.getAttributeErrorCache());
        i_nlsError.addNlsError("emxDataSpecialization.ErrMsg.InvalidRge", i_nlsCache.getRangeCache());
        // Invalid packages, owners, attributes and ranges found by the cache are all reported
        // together in one exception.
        if (!i_nlsError.getNLSErrorMsg().isEmpty()) {
            Exception ex = new Exception(i_nlsError.getNLSErrorMsg());
            logger.error("Error in the fileName = {} ", i_sNLSInputI, ex);
            throw ex;
        }
        logger.trace("DAuManager::pushPropertiesToPage ended successfully with fileName = {}", i_sNLSInputI);
    }

    /**
     * Returns whether re-indexing is enabled
     *
     * @param ctx - Context
     * @return true or false
     */
    private boolean updateValueEnableReIndexing(Context ctx) {
        // The variable name ends with the tenant, e.g. tenant T1 checks TXO_EnableReIndexingT1,
        // and only its presence counts, not its value.
        String envVariable = "TXO_EnableReIndexing" + ctx.getTenant();
        return mbEnableReIndexing || System.getenv(envVariable) != null;
    }

    private String ellapsedTime(Date startI, Date endI) {
        // Works on the millisecond difference, which is negative when endI is before startI.
        return ellapsedTime(endI.getTime() - startI.getTime());
    }

    private String ellapsedTime(long dureeI) {
        String sRet = "";
        // Splits milliseconds into days, hours, minutes, seconds and milliseconds; 90061001 ms
        // formats as "01:01:01:01.001", and days are not capped at 24.
        long ms = dureeI % 1000;
        long s = (dureeI / 1000) % 60;
        long m = (dureeI / (60 * 1000)) % 60;
        long h = (dureeI / (60 * 60 * 1000)) % 24;
        long j = (dureeI / (24 * 60 * 60 * 1000));

        return mEllapsedFormatter2.format(j) + ":" + mEllapsedFormatter2.format(h) + ":"
                + mEllapsedFormatter2.format(m) + ":" + mEllapsedFormatter2.format(s) + "."
                + mEllapsedFormatter3.format(ms);
    }

    public boolean deleteAbsent() {
        return mbDeleteAbsent;
    }

    /**
     * A null or empty attribute gives a line naming only the package and matter; otherwise the
     * attribute is added, e.g. "Deleted Absent: Package 'P', X, Attribute 'A'".
     */
    public void logDeleteAbsent(String packageI, String matterI, String attributeI) {
        if (attributeI == null || attributeI.isEmpty()) {
            msDeleteAbsentLog += "Deleted Absent: Package '" + packageI + "', " + matterI + "\n";
        } else {
            msDeleteAbsentLog += "Deleted Absent: Package '" + packageI + "', " + matterI + ", Attribute '" + attributeI
                    + "'\n";
        }
    }

    public void resetDeleteAbsentLog() {
        msDeleteAbsentLog = "";
    }

    private void writeToFile(String fileNameI, String dataToAdd) {

        // Returns without writing when the name is null or empty or there is no data; empty data
        // still creates a file.
        if (fileNameI == null || fileNameI.isEmpty() || dataToAdd == null)
            return;

        FileWriter fileWriter;
        try {
            // Get time stamp
            String date = mDateFormat.format(new Date());

            String prefixName = DAuManager.getCustoTmpDir() + fileNameI;
            // Date appended to the file name
            String fullFileName = prefixName + date + ".log";
            // Write log entries in the file
            fileWriter = new FileWriter(fullFileName);
            // log data to the text file
            fileWriter.write(dataToAdd);
            // close the file writer
            fileWriter.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each key is enabled separately, so one failure does not stop the rest; the mqlCommand result
     * is not checked.
     */
    public void activateUniquekeyOfImport(Context context) throws Exception {
        for (String str : uniquekeyToActivate) {
            try {
                String command = "enable uniquekey \"$1\" ;";
                List<String> argument = new ArrayList<>();
                argument.add(str);
                String result = MqlUtil.mqlCommand(context, command, argument);
                activatedUniquekey.add(str);
            } catch (Exception e) {
                disabledUniquekey.add(str);
            }
        }
    }

    public boolean isQualifiedPackageName(String name) {
        // Returns false for any name present as a key in _mapDMSPackages, and true for every other
        // name, including null if the map allows it.
        if (_mapDMSPackages.containsKey(name)) {
            // Cannot push OOTB packages
            return false;
        } else {
            return true;
        }
    }
}
