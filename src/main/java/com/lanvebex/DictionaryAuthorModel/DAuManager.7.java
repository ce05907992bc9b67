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
package com.lanvebex.DictionaryAuthorModel;

import com.lanvebex.DictionaryAuthor_itfs.DAuCustoDictionary;
import com.lanvebex.DictionaryAuthor_itfs.IDAuDictionaryTracer;
import com.lanvebex.DictionaryAuthor_itfs.IDAuManager;
import com.lanvebex.DictionaryAuthor_itfs.IDAuPackage;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicPackageItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.ontology_itfs.IOntoDataProperty;
import com.lanvebex.ontology_itfs.IOntoDynamicPropertyManager;
import com.lanvebex.ontology_itfs.IOntoNamedConcept;
import com.lanvebex.ontology_itfs.IOntoOntology;
import com.lanvebex.ontology_itfs.IOntologyManager;
import com.lanvebex.ontology_itfs.OntoDuplicateObjectException;
import com.lanvebex.ontology_itfs.OntoException;
import com.lanvebex.ontology_itfs.OntoIdTypeMismatchException;
import com.lanvebex.ontology_itfs.OntologyManagerAccess;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.plmql.DAuDataMigration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DAuManager implements IDAuManager
{
  private boolean mbIsUpdatingFromAdmin = false;
  private boolean mbIsExporting = false;
  private boolean mbIsAbsorbing = false;
  /**
   * Makes forcePackagesToPublic scan the ontologies at most once per instance; every later call
   * returns false at once without touching the database.
   */
  private boolean mbForcePackagesToPublicWasRun = false;
  private long mTotalTimeToImport = 0;
  private long mTotalTimeInit = 0;
  private long mTotalTimeToPushPropertiesToPage = 0;
  /**
   * One static map shared by every instance; getERPackages hands out this same object, so a change
   * made through it is seen by every caller.
   */
  protected static final Map<String, String> _erPackages;
  static {
    _erPackages = new HashMap<String, String>();
  };

  // Debug tracers
  private static IDAuDictionaryTracer _packageTracer;
  /**
   * Evaluated once when the instance is created; when true, the ID lookup helpers indent their
   * traces by DAuCustoDictionary.nDepthPack and trace entry and exit at level 1.
   */
  private boolean _bTrace = _packageTracer.isTracing(1) || _ontologyTracer.isTracing(1);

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
}
