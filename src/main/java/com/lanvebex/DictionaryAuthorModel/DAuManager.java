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
}
