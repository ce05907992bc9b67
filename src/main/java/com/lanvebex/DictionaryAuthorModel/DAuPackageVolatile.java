/*
 * Holds an in-memory dictionary package made of types, relation instances, extensions and
 * uniqueness keys. It is built in one of two ways: by wrapping a package read from the public
 * dictionary (buildFrom with IPLMDictionaryPublicPackageItf), or by parsing an XML metadata file
 * (parseMetadataFile). It is then exposed again through the serializable package interface.
 * Parsing runs the root element through importPackageAttributes first, and the per-child importers
 * then read state that earlier siblings filled in: mPrefix, mUsePrefix, mIRPCCusto, mMapTypesNames
 * and mExtensions. Most of the checkImported* validators return at once when the
 * TXO_DisableImportCheck environment variable exists. publish compares this package with its
 * dictionary counterpart under a lock and sends the resulting MQL lists to the
 * emxDictionaryAuthorUpdateProgram JPO, while exportFromAdmin writes the package out as a
 * .metadata file.
 */
package com.lanvebex.DictionaryAuthorModel;

import com.lanvebex.DictionaryAuthorModeler.DAuUniquenessKeyVolatile;
import com.lanvebex.DictionaryAuthor_itfs.DAuAttrInfosData;
import com.lanvebex.DictionaryAuthor_itfs.DAuCustoDictionary;
import com.lanvebex.DictionaryAuthor_itfs.DAuData;
import com.lanvebex.DictionaryAuthor_itfs.DAuManagerAccess;
import com.lanvebex.DictionaryAuthor_itfs.DAuUtilities;
import com.lanvebex.DictionaryAuthor_itfs.IDAuAttrInfos;
import com.lanvebex.DictionaryAuthor_itfs.IDAuAttribute;
import com.lanvebex.DictionaryAuthor_itfs.IDAuComparator;
import com.lanvebex.DictionaryAuthor_itfs.IDAuExtension;
import com.lanvebex.DictionaryAuthor_itfs.IDAuManager;
import com.lanvebex.DictionaryAuthor_itfs.IDAuPackage;
import com.lanvebex.DictionaryAuthor_itfs.IDAuType;
import com.lanvebex.DictionaryAuthor_itfs.IDAuUniquenessKey;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicEntityItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicPackageItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicUniqueKeyItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicClassSerializableItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicInterfaceSerializableItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicPackageSerializableItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicPropertySerializableItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicRelationClassSerializableItf;
import com.lanvebex.ontology_itfs.IOntoNamedConcept;
import com.lanvebex.ontology_itfs.IOntoOntology;
import com.lanvebex.ontology_itfs.OntoException;
import com.lanvebex.ontology_itfs.OntoImpossibleCreationException;
import com.lanvebex.vocabulary_itfs.IVocabulary;
import com.lanvebex.vocabulary_itfs.IVocabularyPredicate;
import com.lanvebex.vocabulary_itfs.VocabularyManager;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.DateFormatUtil;
import matrix.util.MatrixException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Instances come only from the three createDAuPackageVolatile factories, which run validation and
 * then a buildFrom overload; the constructor alone yields empty collections.
 */
public class DAuPackageVolatile extends DAuPackage implements IDAuPackage, IPLMDictionaryPublicPackageSerializableItf
{

  /**
   * Read once when the class loads, and only the variable's presence counts: any value, even an
   * empty one, turns the import checks off for every instance in the process.
   */
  private static boolean mbDisableImportCheck = (System.getenv("TXO_DisableImportCheck") != null);
  /**
   * Keyed by type name and filled as a LinkedHashMap by the constructor, so getTypes and
   * getClasses return types in insertion order; a second type with the same name replaces the
   * first in place.
   */
  private Map<String, IDAuType> mMapTypes;
  /**
   * Records class names seen as types during a metadata import. importExtensionAttributes consults
   * it to decide whether a scope name is a type, so this only helps for Class elements that appear
   * before the Extension that scopes them.
   */
  private Map<String, String> mMapTypesNames = new HashMap<String, String>();  
  private ArrayList mExtensions;
  private ArrayList mUniquenessKeys; 
  private IPLMDictionaryPublicItf mDico;
  private ArrayList mInstances;
  private boolean mIsDSModeler=false;
  /**
   * Lazily filled cache of vocabulary predicate short identifiers; it stays null until the first
   * SIXW property is checked and is then reused for the life of this package.
   */
  private List<String> mList6WPredicateNames=null;
 
 /**
  * Chooses how checkImportedNames cleans and validates each split name; UNDEFINED falls through to
  * the default branch there.
  */
 private enum DAuCheckNature
  {
    UNDEFINED(0), 
    SCOPE(1), 
    CREATEINSTNAME(2), 
    USENAMES(3);

    private int _value;

    private DAuCheckNature(int value)
    {
      this._value = value;
    }
    
    public int toInt()
    {
      return this._value;
    }

    /**
     * A null text gives UNDEFINED. Any other text is upper-cased and passed to valueOf, so "scope"
     * gives SCOPE, while an unknown word throws IllegalArgumentException instead of falling back.
     */
    public static DAuCheckNature fromString(String text)
    {
      DAuCheckNature nature = DAuCheckNature.UNDEFINED;
      if (text != null)
      {
        text = text.toUpperCase();
        nature = DAuCheckNature.valueOf(text);
      }
      return nature;
    }
  }
  
   /**
    * Package names that checkImportedPackageReferencing does not descend into. Only presence as a
    * key matters; the "1" values are never read.
    */
   private static final Map<String, String> mMapSkippedPackages=new HashMap<String, String>();
   static {
     mMapSkippedPackages.put("ERCoreModeler", "1");
     mMapSkippedPackages.put("PLMCORE", "1");
     mMapSkippedPackages.put("LPABSTRACT", "1");
   }


  /**
   * The two null arguments passed to the superclass are filled later. Collections are created
   * empty here, and each instance asks a new IPLMDictionaryPublicFactory for its dictionary
   * handle.
   */
  public DAuPackageVolatile(Context ctx, IDAuManager pManager, String pIrpcCusto, String pPrefix, String pName, int iValue, String iContributor, String iPolicy, String pRevision)
  {
    super(ctx, pManager, null, pIrpcCusto, pPrefix, pName, null, iValue, iContributor, iPolicy, pRevision);
    mMapTypes = new LinkedHashMap();
    mExtensions = new ArrayList();
    mUniquenessKeys  = new ArrayList();
    mDico = (new IPLMDictionaryPublicFactory()).getDictionary();
    mInstances = new ArrayList();
   }

  /**
   * Convenience overload that keeps inherited attributes, i.e. passes true for
   * bAddInheritedAttributes.
   */
  public static DAuPackageVolatile createDAuPackageVolatile(Context ctx, IDAuManager pManager, String pCustoPrefix, String pCustoPackage, int iPackageType, String iContributor,
      String iPolicy, String pRevision, IPLMDictionaryPublicPackageItf iPackage, boolean bWrapContent)
      throws Exception
  {
     return  createDAuPackageVolatile( ctx,  pManager,  pCustoPrefix,  pCustoPackage,  iPackageType,  iContributor,
       iPolicy,  pRevision,  iPackage,  bWrapContent, true);
  }
         
  /**
   * Validation order matters for the error seen: the prefix length is tested before the package is
   * tested for null, so a 2-character prefix such as "AB" is reported even when iPackage is also
   * null. setAddInheritedAttributes must run before buildFrom, because buildFrom hands
   * mAddInheritedAttributes to every wrapped type and extension.
   */
  public static DAuPackageVolatile createDAuPackageVolatile(Context ctx, IDAuManager pManager, String pCustoPrefix, String pCustoPackage, int iPackageType, String iContributor,
      String iPolicy, String pRevision, IPLMDictionaryPublicPackageItf iPackage, boolean bWrapContent, boolean bAddInheritedAttributes)
      throws Exception
  {
    DAuPackageVolatile newPackage = null;

    if ((pCustoPrefix == null) || (pCustoPrefix.length() < 3))
    {
      throw new Exception("Ontology " + pCustoPackage + " must have a Prefix : at least 3 characters");
    } else
    {
      if (iPackage == null)
      {
        throw new Exception("Null package interface");
      }
      if ((pCustoPackage == null) || (pCustoPackage.isEmpty()))
      {
        throw new OntoException("Name cannot be null or empty.");
      }
    
      String strIRPCCusto = DAuManager.getIRPCCusto(ctx, pCustoPackage, iPackage, true);
      newPackage = new DAuPackageVolatile(ctx, pManager, strIRPCCusto, pCustoPrefix, pCustoPackage, iPackageType, iContributor, iPolicy, pRevision);
      newPackage.setAddInheritedAttributes(bAddInheritedAttributes);
      newPackage.buildFrom(ctx, iPackage, bWrapContent);
    }
    return newPackage;
  }

  /**
   * The package name given here is only provisional: importPackageAttributes overwrites mName with
   * the Name attribute of the file's root element. The IRPC flag starts null and is derived from
   * that name during parsing.
   */
  public static DAuPackageVolatile createDAuPackageVolatile(Context ctx, IDAuManager pManager, String pCustoPrefix, String pCustoPackage, int iPackageType, String iContributor,
      String iPolicy, String pRevision, String pMetadataFile)
      throws Exception
  {
      if ((pCustoPrefix == null) || (pCustoPrefix.length() < 3))
      {
        throw new Exception("Package " + pCustoPackage + " must have a Prefix : at least 3 characters.");
      } 
      
      DAuPackageVolatile newPackage = new DAuPackageVolatile(ctx, pManager, null, pCustoPrefix, pCustoPackage, iPackageType, iContributor, iPolicy, pRevision);
      newPackage.buildFrom(pMetadataFile);
      return newPackage;
  }

  
  
  public String getID(Context ctx)
  {
     String strVal="";
    return strVal;
  }

  
  
  /**
   * Types always come first; instances are appended only when the inherited mInstancesInTypesList
   * flag is set. getRelationClasses tests the opposite condition, so each instance appears in
   * exactly one of the two lists.
   */
  public List<IPLMDictionaryPublicClassSerializableItf> getClasses(Context ctx)
    throws MatrixException {
    List<IPLMDictionaryPublicClassSerializableItf> classes = this.getAllTypesOrExtensions(ctx, 1);
    if (mInstancesInTypesList) {
      classes.addAll(this.getInstances(ctx));
    }
    return classes;
  }



public ArrayList getExtensions(Context ctx)
    throws OntoException
  {
    return getAllTypesOrExtensions(ctx, 2);
  }

  public ArrayList getInstances(Context ctx)
    throws OntoException
  {
    return getAllTypesOrExtensions(ctx, 4);
  }

 

/**
 * Each instance is cast to the relation-class interface. The list is filled only when instances
 * are not already folded into getClasses.
 */
public List<IPLMDictionaryPublicRelationClassSerializableItf> getRelationClasses(Context ctx)
  throws MatrixException {
  List<IPLMDictionaryPublicRelationClassSerializableItf> relationClasses = new ArrayList<IPLMDictionaryPublicRelationClassSerializableItf>();
  if (!mInstancesInTypesList) {
    ArrayList<IDAuType> instances = this.getInstances(ctx);
      for (IDAuType instance : instances) {
        relationClasses.add((IPLMDictionaryPublicRelationClassSerializableItf) instance);
      }
  }
  return relationClasses;
}



/**
 * Returns the same extension list as getExtensions, typed for the serializable interface.
 */
public List<IPLMDictionaryPublicInterfaceSerializableItf> getInterfaces(Context ctx)
  throws MatrixException {
  return this.getAllTypesOrExtensions(ctx, 2);
}



  /**
   * Returns the internal map itself rather than a copy, so any change a caller makes alters this
   * package's types.
   */
  public Map<String, IDAuType> getMapTypes()
  {
    return mMapTypes;
  }

  /**
   * @return get Name
   */
  public String getName(Context ctx)
  {
    return mName;
  }

  public void setName(Context ctx, String pName)
    throws OntoException
  {
    try
    {
      this.mName = pName;
    } catch (Exception e)
    {
      throw new OntoException("Could not set package name : " + e);
    }
  }

  /**
   * @return get Prefix
   */
  public String getPrefix(Context ctx)
  {
    return this.mPrefix;
  }

  /**
   * @return get UseNames
   */
  public List<String> getPrerequisites(Context ctx)
  {
    // Returns the live use-names list, which importPackageAttributes and buildFrom append to.
    return mUseNames;
  }

  /**
   * @return get Nature
   */
  public String getNature(Context ctx)
  {
    // The usage code is rendered as a decimal string, e.g. 4 becomes "4"; getPackageType parses it
    // straight back to an int.
    String strValue = null;
    strValue = Integer.toString(mUsage);
    return strValue;
   
  }

  /**
   * @return get Types
   */
  public ArrayList getTypes(Context ctx)
    throws OntoException
  {
    return getAllTypesOrExtensions(ctx, 1);
  }

  public DAuData getTypeOrExtensionFromId(Context ctx, String pMyId)
    throws OntoException
  {
    DAuData data = null;

    return data;
  }

  public ArrayList<IDAuUniquenessKey> getUniquenessKeys (Context ctx)
  {
    return mUniquenessKeys;
  }

  
  public IDAuType createSpecializationType(Context ctx, String pName, String pUserAccess)
    throws OntoException, OntoImpossibleCreationException
  {
    IDAuType newType = null;
 
    return newType;
  }
  
/**
 * Writes this package into the custo temp directory as <short name>.metadata, after serializing
 * the I18N data into the same directory. Every exception is caught, so the method still returns
 * whatever path had been computed. It returns null only when the failure occurs before the path is
 * built.
 */
public String exportFromAdmin(Context ctx) {
    String metadataFilePath = null;
    String TAB_VALUE = "";
    // nDepthPack is a static counter shared across packages; it only indents trace output and is
    // raised here and lowered at the end when tracing is on.
    if (_bTrace) {
      DAuCustoDictionary.nDepthPack++;
      for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++) {
        TAB_VALUE = TAB_VALUE + "	";
      }
      _packageTracer.trace(1, TAB_VALUE + "+DAuPackage.exportFromThis");
    }

    try {
      String pakckageName = this.getName();
      if (_packageTracer.isTracing(2)) {
        _packageTracer.trace(2, TAB_VALUE + "|Get the IPLM package " + pakckageName + " from Dico");
      }
      IPLMDictionaryPublicPackageSerializableItf iplmPack = (IPLMDictionaryPublicPackageSerializableItf) this;

String VPLM_TEMP_DIR = DAuManager.getCustoTmpDir();

if (null != _I18N) {
  _I18N.setDest(VPLM_TEMP_DIR);            
  _I18N.serialize();
}

// Example: with a temp dir ending in a separator and a short name "Pkg", the file becomes
// <tmp>Pkg.metadata. No separator is inserted, so the temp dir string must already end with one.
metadataFilePath = VPLM_TEMP_DIR + DAuManager.getShortName(this.mName);                    
metadataFilePath = metadataFilePath + ".metadata";

FileWriter writerFile = new FileWriter(metadataFilePath);
BufferedWriter bufferedWriter = new BufferedWriter(writerFile);
PrintWriter printWriterFile = new PrintWriter(bufferedWriter);
if (_packageTracer.isTracing(2)) {
  _packageTracer.trace(2, TAB_VALUE + "|Serialize the plmPack : " + iplmPack.getName() + " using Dictionary");
}
// The dictionary serializes this very object, seen through its serializable package interface,
// into the buffered writer.
this.mDico.serialize(ctx, printWriterFile, iplmPack);
printWriterFile.close();
} catch (Exception e) {
  if (bTraceException) {
    e.printStackTrace();
  }
} // end of catch

if (_bTrace) {
  _packageTracer.trace(1, TAB_VALUE + "<DAuPackage.exportFromThis");
  DAuCustoDictionary.nDepthPack--;
}
return metadataFilePath;
}


public IDAuType updateSpecializationTypeFromId(Context ctx, String pMyId, String pURI)
    throws OntoException
  {
   IDAuType myData = null;

    return myData;
  }

  /**
   * Builds a content-less wrapper (bWrapContent false) for every use name, reading the prefix from
   * the package's admin property. Example: use name "ABCPkg" with prefix "ABC" gives name "Pkg";
   * with no prefix the marker "???" is used and the full name is kept. Any exception is printed
   * and rethrown as OntoException, so the first failing use name stops the loop.
   */
  public ArrayList getDirectParents(Context ctx)
    throws OntoException {
      ArrayList<IDAuPackage> refPacks = new ArrayList();
      for (String myUseName : this.mUseNames) {
      IPLMDictionaryPublicPackageItf dicPackage = null;
      try {
    dicPackage = mDico.getPackage(ctx, myUseName, true);
    if (dicPackage != null) {
        String pPrefix = DAuManager.getAdminProperty(ctx, "package", myUseName, DAuManager.prefixPropertyName());
        String name = null;
        if ((pPrefix != null) && (!pPrefix.isEmpty())) {
           name = myUseName.substring(pPrefix.length());
        } else {
            pPrefix = "???";
            name = myUseName;
        }
        int iPackageType = 0;
        String iContributor = null;
        String iPolicy = DAuCustoDictionary.POLICY(ctx);
        DAuPackageVolatile pPackage = createDAuPackageVolatile(ctx, mManager, pPrefix, name, iPackageType, iContributor, iPolicy, null, dicPackage, false) ;
        refPacks.add(pPackage);
    } else { 
        // A missing ERCoreModeler is tolerated and simply left out of the result; any other
        // unknown use name is an error.
        if (!myUseName.equals("ERCoreModeler")) {
            throw new OntoException("ERROR: Unknown UseNames package '" + myUseName + "'.");
        }
    }
     } catch (Exception e) {
     e.printStackTrace();
     throw new OntoException(e);
     }
    } 
    return refPacks;
  }

  public void publish(Context ctx)
    throws OntoException
  {
    publish(ctx,  0);
  }

  /**
   * Publishing compares this package with the deployed one and applies the differences through the
   * update JPO. mIRPCCusto is cleared first, and the comparison result held in mComparatorResult
   * is reused across calls.
   */
  public void publish(Context ctx, int iScopeFlag)
  throws OntoException {
    String strImportResult ="";
    String strErrorMsg = "";
    mIRPCCusto="";
    try {
        // tryLock does not wait: when another thread is publishing, this call fails at once with
        // the localized ImportIsLocked message. The throw happens before the inner try, so unlock
        // is only reached after a successful acquire.
        boolean isLock = mPublishLock.tryLock();
        if (!isLock) {
            String strMsg = DAuUtilities.getPackagesMngtStringResource(ctx, "emxPackagesManagement.Msg.ImportIsLocked");
            throw new OntoException(strMsg);
        }

        try {
            // A fresh comparison is made only when no create statements are pending and the
            // previous status is not "Yes"; otherwise the stored result is applied as is.
            if ((mComparatorResult.MQLCREATE.isEmpty()) && (!mComparatorResult.STATUS.equals("Yes"))) {
                // Refuses the import before comparing when a package with this name already exists
                // but carries a different UUID.
                this.checkNotDeployedPackageExistence(ctx);
                String strName =  getName();
                IPLMDictionaryPublicPackageItf plmPackage = null;
                String pRevision = null;
                String pPolicy = null;
                DAuPackageVolatile pDictPackage = null;
                plmPackage = this.mDico.getPackage(ctx, strName, true);
    
                // The deployed counterpart is rebuilt with full content but without inherited
                // attributes. When the dictionary has no such package, pDictPackage stays null and
                // the comparator is given null as the reference.
                if  (plmPackage != null) { 
                   String pCustoPrefix= this.mPrefix;
                   String pCustoPackage = this.mName;
                   int iPackageType = this.mUsage;
                   String iContributor = pRevision;
                   pRevision =null;
                   pPolicy = DAuCustoDictionary.POLICY(ctx);
                   boolean bWrapContent = true;
                   boolean bAddInheritedAttributes = false;
                   pDictPackage = DAuPackageVolatile.createDAuPackageVolatile(ctx, this.mManager, pCustoPrefix, pCustoPackage, iPackageType, iContributor, pPolicy, pRevision, plmPackage, bWrapContent, bAddInheritedAttributes);
                }
    
                IDAuManager pManager = this.mManager;
                if (pManager == null) {
                    pManager = DAuManagerAccess.getDAuManager();
                }
                IDAuComparator pIDAuComparator = pManager.createDAuComparator(ctx);
                ((DAuComparator)pIDAuComparator).setCaller(4);  
                
                mComparatorResult = pIDAuComparator.compare(ctx, this,pDictPackage);
            }     
    
            // The JPO runs only when there is something to create or an absent admin object to
            // delete. The other lists travel with it but cannot trigger the call on their own.
            if ( (!mComparatorResult.MQLCREATE.isEmpty()) || (!mComparatorResult.MQLDELETEABSENTAdmin.isEmpty()) ) {
                Map lUpdateParams = new HashMap();
                lUpdateParams.put("mqlCreate", mComparatorResult.MQLCREATE);
                lUpdateParams.put("mqlDisable", mComparatorResult.MQLDISABLE);
                lUpdateParams.put("mqlRemove", mComparatorResult.MQLREMOVE);
                lUpdateParams.put("mqlDelete", mComparatorResult.MQLDELETE);
                lUpdateParams.put("mqlDeleteAbsentAdmin", mComparatorResult.MQLDELETEABSENTAdmin);
                lUpdateParams.put("mqlDeleteAbsentOnto", mComparatorResult.MQLDELETEABSENTOnto);
                lUpdateParams.put("name", DAuManager.getShortName(this.mName));
                lUpdateParams.put("ODTMode", System.getenv("DAuCommitWithCheck"));
                
                strImportResult = (String) JPO.invoke(ctx, 
                                                      "emxDictionaryAuthorUpdateProgram", 
                                                      null,
                                                      "updateAdmin", 
                                                      JPO.packArgs(lUpdateParams),
                                                      String.class);
                
                // An empty string result means success; only then is the dictionary cache
                // invalidated for iScopeFlag and the candidates cleaned. A null or non-empty
                // result is just printed.
                if ( (strImportResult != null) &&   strImportResult.isEmpty() ) {
                    System.out.println("Publish OK:" + this.mName);
                    this.mDico.invalidate( ctx,  iScopeFlag, null);
                    this.cleanCandidatesFrommxTNR(ctx);
                } else {
                    System.out.println("Publish KO !!! :" + this.mName + ". Result=" + strImportResult);
    
                }
            } 
            // STATUS is set to "Yes" whether or not the JPO reported success, so the next publish
            // skips recomparison unless MQLCREATE is still non-empty.
            mComparatorResult.STATUS="Yes";
        }
        finally {
            mPublishLock.unlock();
        }
    } 
    catch (Exception e) {
        System.out.println("Error, Publish result : " + strImportResult);
        e.printStackTrace();
        strErrorMsg = DAuUtilities.getPackagesMngtStringResource(ctx, "emxPackagesManagement.Msg.ImportIsNotPossible");
        throw new OntoException(strErrorMsg +e);
    }
}

  
  
  public void validate(Context ctx)
    throws OntoException
  {
  }

  public IDAuType createDSType(Context ctx, String sname, boolean bAbstract, boolean bPublic, String iContributor)
    throws OntoException, OntoImpossibleCreationException {
    return null;
  }

  public IDAuExtension createDSExtension(Context ctx, String sname, boolean bAbstract, boolean bPublic, String iContributor)
    throws OntoException, OntoImpossibleCreationException
  {
    return null;
  }

  public IDAuExtension createDSRootExtension(Context ctx, String sname, boolean bAbstract, boolean bPublic, String iContributor)
    throws OntoException, OntoImpossibleCreationException
  {
    return null;
  }

  public IDAuExtension createDSDeploymentExtension(Context ctx, String sname)
    throws OntoException, OntoImpossibleCreationException
  {
    return null;

  }

  /**
   * Returns copies of all three collections in one DAuData. If copying fails, the stack trace is
   * printed and null is returned rather than a partial result.
   */
  public DAuData getAllTypesOrExtensions(Context ctx)
  {
    DAuData data = new DAuData();
    data.DATA_VALUE = 2080;
    data.TYPELIST = new ArrayList();
    data.EXTENSIONLIST = new ArrayList();
    data.INSTANCELIST = new ArrayList();

    try
    {
      data.TYPELIST.addAll(mMapTypes.values());
      data.EXTENSIONLIST.addAll(this.mExtensions);
      data.INSTANCELIST.addAll(this.mInstances);
    } catch (Exception e)
    {
      e.printStackTrace();
      data = null;
    }

    return data;
  }

  private ArrayList createAllDSTypes(Context ctx)
    throws OntoException, OntoImpossibleCreationException {
    return null;
  }

  private IOntoNamedConcept createConceptFromTypeOrExtension(Context ctx, String sname, boolean bAbstract, boolean bPublic, String iContributor, int iValue)
    throws OntoException, OntoImpossibleCreationException
  {
    return null;

  }

  private DAuData updateTypeOrExtensionFromId(Context ctx, String pCustoName, String pUserAccess, int iValue)
    throws OntoException {
  DAuData data = new DAuData();

  return data;
  }

  private DAuData updateTypeOrExtensionWithDynPropFromId(Context ctx, String pCustoName, int iValue)
    throws OntoException {
  DAuData data = new DAuData();

  return data;

  }

  private ArrayList getDerivableTypesOrExtensions(Context ctx, int iValue)
    throws OntoException {
   ArrayList list = new ArrayList();
        return list;
  }

  // 1: types, 4: instances, 2: extensions
  private ArrayList getAllTypesOrExtensions(Context ctx, int iValue)
    throws OntoException {
  // Code 1 gives types, 4 gives instances and 2 gives extensions; any other code yields an empty
  // list. The result is always a new list, so callers such as getClasses may add to it without
  // touching the package.
  ArrayList list = new ArrayList();
    try {

      if (iValue == 1) {
        list.addAll(mMapTypes.values());
      } else if (iValue == 4) {
        list.addAll(this.mInstances);
      } else if (iValue == 2) {
        list.addAll(this.mExtensions);
      }
    } catch (Exception e) {
      throw new OntoException("Could not retrieve derivable Types Or Extensions: " + e);
    }
    return list;
  }

  /**
   * An empty or null UUID falls back to the package's "UUID" admin property, looked up by the
   * current name.
   */
  public void setUUID(Context ctx, String pUUID) throws Exception {
      if ((pUUID !=null) && (!pUUID.isEmpty())) {
        mUUID = pUUID;
      } else {
          mUUID = DAuManager.getAdminProperty(ctx, "package", this.getName(), "UUID");
      }
  }  
  
 private ArrayList getFirstLevelDerivableTypesOrExtensions(Context ctx, int iValue)
    throws OntoException {
      ArrayList list = new ArrayList();
        return list; }

  private void validatePackageParent(Context ctx)
    throws OntoException {
  }

  private void validateNamesWithPrefix(Context ctx)
    throws OntoException {
  }

  private void validateTypesParentsInSamePackage(Context ctx)
    throws OntoException {
  }

  private void validateConformityToXSD(Context ctx)
    throws OntoException {
  }

  private ArrayList getRefPackages(Context ctx, int iValue)
    throws OntoException {
   ArrayList list = new ArrayList();
        return list;
  }


  public List<IPLMDictionaryPublicPropertySerializableItf> getProperties(Context ctx)
    throws MatrixException {
  List list=new ArrayList();
  return list;
  }

  public String getPropertyValue(Context ctx, String pPropertyName)
    throws MatrixException {
  String _val="";
  return _val;
  }

  public boolean isSpecializable(Context ctx)
  throws MatrixException {
  boolean badum=false;
  return badum;
  }

public boolean isDSModeler(Context ctx) {
  return mIsDSModeler;
}

/**
 * Parses the string from getNature, so a usage of 8 returns 8.
 */
public int getPackageType(Context ctx) {
  return Integer.valueOf(getNature(ctx)); 
}

/**
 * Wrapping order is classes, then relation classes, then interfaces, then unique keys. A factory
 * that returns null causes that entry to be skipped silently. Classes go into mMapTypes by name,
 * so a later class with the same name replaces an earlier one.
 */
private void buildFrom(Context ctx, IPLMDictionaryPublicPackageItf iPackage, boolean bWrapContent)  throws Exception {
 
  
  if (bWrapContent)
  {
    List<IPLMDictionaryPublicClassItf> myDicoClasses = (List<IPLMDictionaryPublicClassItf>)(List)iPackage.getClasses(ctx);
    for (IPLMDictionaryPublicClassItf iClass : myDicoClasses)
    {
      DAuTypeVolatile type = DAuTypeVolatile.createDAuTypeVolatile(ctx, this.mManager, mPrefix, this, iClass, true,this.mAddInheritedAttributes);
       if (type != null)
         this.mMapTypes.put(type.getName(), type);
    }
  
    List<IPLMDictionaryPublicRelationClassItf> myDicoRelationClasses = (List<IPLMDictionaryPublicRelationClassItf>)(List)iPackage.getRelationClasses(ctx);
    for (IPLMDictionaryPublicRelationClassItf iRClass : myDicoRelationClasses) {
      // Only relation classes that are extensible, or kinds of PLMInstance, become instances; all
      // others are left out of this package.
      if (     (iRClass.isExtensible(ctx)) ||  (iRClass.isKindOf(ctx, "PLMInstance")) ) {       
        DAuTypeVolatile type = DAuTypeVolatile.createDAuTypeVolatile(ctx, this.mManager, mPrefix, this, iRClass, true,this.mAddInheritedAttributes);
        if (type !=null)
          this.mInstances.add(type);
      }
    }
  
    List<IPLMDictionaryPublicInterfaceItf> myDicoExtensions = (List<IPLMDictionaryPublicInterfaceItf>)(List)iPackage.getInterfaces(ctx);
    DAuExtensionVolatile extension =null;
    for (IPLMDictionaryPublicInterfaceItf iInterface : myDicoExtensions)
    {
      extension = DAuExtensionVolatile.createDAuExtensionVolatile(ctx, this.mManager,mPrefix, this, iInterface, this.mAddInheritedAttributes);
      if (extension !=null) {
        this.mExtensions.add(extension);
      }
    }
    
    List<IPLMDictionaryPublicUniqueKeyItf> myDicoUniqueKeys = (List<IPLMDictionaryPublicUniqueKeyItf>)(List)iPackage.getUniqueKeys(ctx);
    for (IPLMDictionaryPublicUniqueKeyItf iKey : myDicoUniqueKeys)
    {
      DAuUniquenessKeyVolatile uniqueKey = DAuUniquenessKeyVolatile.createDAuUniquenessKeyVolatile(ctx, this.mManager,mPrefix, this, iKey);
      if (uniqueKey !=null) {
        this.mUniquenessKeys.add(uniqueKey);
      }
    }
    // The description and UUID are loaded only when content is wrapped; getDirectParents therefore
    // creates its light wrappers with neither.
    this.getDescriptionFromAdmin(ctx);
    setUUID(ctx, iPackage.getPropertyValue(ctx, "UUID"));
  } 

  // These two steps run even when content is not wrapped. This is why a content-less wrapper still
  // knows its DS modeler flag (package type 2) and its prerequisites.
  this.mIsDSModeler = (iPackage.getPackageType(ctx) == 2);
   this.mUseNames.addAll(iPackage.getPrerequisites(ctx));
}

private void buildFrom(String pMetadataFile)  throws Exception {
    this.parseMetadataFile(pMetadataFile);
}


	/**
	 * Parses the metadata XML with external general and parameter entities turned off. Only a root
	 * element named "Package" is processed: any other root leaves the package empty and raises no
	 * error.
	 */
	public void parseMetadataFile(String pMetadataFile) throws Exception {
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder builder = builderFactory.newDocumentBuilder();
		Document document = builder.parse(pMetadataFile);

		Element root = document.getDocumentElement();

		if ((root != null) && (root.getTagName() != null) && (root.getTagName().equals("Package"))) {

			importPackageAttributes(root);

			// Walks only the root's direct children in document order. Non-element nodes such as
			// whitespace text are stepped over, and unknown tags are ignored through the default
			// branch.
			Node node = root.getFirstChild();

			// Counts the CustoPrefix, export-version and LastModified properties; IRPCCusto is
			// read but not counted. The total must reach exactly 3 after the walk.
			int iPropertyCount=0;
			// Content is package comment and properties, Classes, CustomerExtensions, Extensions and UniqueKeys
			while (node != null) {
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element e = (Element) node;
					switch (e.getTagName()) {
						case "CAAComment": {
							// package description
							NodeList roleNodeList = e.getElementsByTagName("Role");
							// getElementsByTagName searches all descendants, and only the first
							// Role found is used as the package description.
							if (roleNodeList.getLength() > 0) {
								Element myRole = (Element) roleNodeList.item(0);
								setDescription(myRole.getTextContent());
							}
							node = node.getNextSibling();
							break;
						} // end of "CAAComment" case

						case "Class": {
							
							
							// Class Attributes
							IDAuType type = importClassAttributes(e);

							// DATA_VALUE 4 or 1 matches the instance and type codes of
							// getAllTypesOrExtensions. The same DAuData is handed to every
							// attribute so that it knows its owner.
							DAuData data = new DAuData();
							if (type.isAnInstance(mContext)) {
								this.mInstances.add(type);
								data.DATA_VALUE = 4;
								data.IDAUINSTANCE = type;
							} else {
								this.mMapTypes.put(type.getName(), type);
								data.DATA_VALUE = 1;
								data.IDAUTYPE = type;
							}

							// Simple attributes are listed before volatile ones on the type, and
							// both importers search all descendants of the Class element.
							ArrayList<IDAuAttribute> arrayList = importSimples(e, data);
							arrayList.addAll(importVolatiles(e, data));
							((DAuType) type).setAttributes(arrayList);

							// Only the direct child Property elements of the class are read here.
							// Each is compared with the part of the predefined property name after
							// its first dot: "A.B" gives "B", while a name with no dot is kept
							// whole because indexOf returns -1.
							NodeList propertiesList = e.getChildNodes();
							if (propertiesList != null) {
								for (int i = 0; i < propertiesList.getLength(); i++) {
									if (propertiesList.item(i).getNodeName().equals("Property")) {
										String pIconName = "";
										Element property = (Element) propertiesList.item(i);
										String pName = property.getAttribute("Name");
										String pShortIconName = DAuManager.iconNamePropertyName();                
										pShortIconName = pShortIconName.substring( pShortIconName.indexOf(".") + 1);

										String pShortDeprecatedName = DAuManager.DeprecatedPropertyName();                
										pShortDeprecatedName = pShortDeprecatedName.substring( pShortDeprecatedName.indexOf(".") + 1);

										if (pName.equals(pShortIconName)) {
											pIconName = property.getAttribute("Value");
											checkImportedProperty(pShortIconName, pIconName);
											type.setIconName(this.mContext, pIconName, false);
										}
										else if ( pName.equals(pShortDeprecatedName ) ) {
											pIconName = property.getAttribute("Value");
											checkImportedValue(pShortDeprecatedName, pIconName);
											// After checkImportedValue has required exactly "Yes"
											// or "No", the comparison here is case-insensitive.
											// With checks off, any value other than a case variant
											// of "yes" leaves the type not deprecated.
											if (pIconName.equalsIgnoreCase("Yes")) {
												type.setDeprecated(this.mContext, true, false);
											}
											else {
												type.setDeprecated(this.mContext, false, false);
											}
										}
									}
								}
							}

							NodeList roleNodeList;
							// check for description
							NodeList caaNodeList = e.getElementsByTagName("CAAComment");
							// Uses the first CAAComment found anywhere under the class, and within
							// it the first Role, as the type description.
							if (caaNodeList.getLength() > 0) {
								Element caaCommentElement = (Element) caaNodeList.item(0);
								roleNodeList = caaCommentElement.getElementsByTagName("Role");
								if (roleNodeList.getLength() > 0) {
									Element myRole = (Element) roleNodeList.item(0);
									type.setDescription(myRole.getTextContent());
								}
							}
							node = node.getNextSibling();
							break;
						} // end of "Class" case
						
				// Package-level property. Only the prefix, IRPCCusto, export-version and
				// LastModified properties are accepted; any other name aborts the import.
				case "Property": {
	                 String pCustoName = e.getAttribute("Name");
	                 
	               	String mPrendefinedPrefixPropertyName = DAuManager.prefixPropertyName();
	               	String mPredefinedLastModifiedPropertyName = DAuManager.lastModifiedPropertyName();
	               	String mPredefinedCustoExportVersionPropertyName = DAuManager.exportVersionPropertyName();
	               	
	               	String pShortPrefixPropertyName = mPrendefinedPrefixPropertyName.substring(mPrendefinedPrefixPropertyName.indexOf(".") + 1);
	               	String pShortCustoExportVersionPropertyName = mPredefinedCustoExportVersionPropertyName.substring(mPredefinedCustoExportVersionPropertyName.indexOf(".") + 1);
	               	String pShortLastModifiedyPropertyName = mPredefinedLastModifiedPropertyName.substring(mPredefinedLastModifiedPropertyName.indexOf(".") + 1);
	               	if (pCustoName.equals(pShortPrefixPropertyName)) {
	               		this.mPrefix =  e.getAttribute("Value");
	               		checkImportedProperty(pShortPrefixPropertyName, this.mPrefix);
	               		iPropertyCount++;
	               	    // A non-empty prefix turns on prefix handling for every element parsed
	               	    // after this one. The package name must start with the prefix and is
	               	    // stored without it. Example: name "ABCPkg" with prefix "ABC" gives "Pkg",
	               	    // whereas a name of just "ABC" leaves an empty remainder and is rejected.
	               	    // mPrefixedName keeps the full name.
	               	    if  ( (this.mPrefix!=null) && !this.mPrefix.isEmpty() ) {
			               	this.mUsePrefix = true;
			               	checkImportedPrefixedName(mName, mPrefix);
			             	this.mName = DAuManager.removePrefix(this.mPrefix, this.mName);
			               	if (this.mName.isEmpty()) {
			               		throw new Exception("Package name must not be empty.");
			               	}
	               	    }
					} else if (pCustoName.equals("IRPCCusto")) {
	               		// An explicit IRPCCusto property overrides the value
	               		// importPackageAttributes derived from the package name, and affects only
	               		// elements parsed afterwards.
	               		this.mIRPCCusto =  e.getAttribute("Value");
	               		checkImportedProperty("IRPCCusto", this.mIRPCCusto);
	               	} else if (pCustoName.equals(pShortCustoExportVersionPropertyName)) {
	               		String impVal = e.getAttribute("Value");
	               		checkImportedProperty(pShortCustoExportVersionPropertyName,  impVal);
	               		// The imported export version may not be newer than the server's current
	               		// export version.
	               		String mCurrentExportVersion = DAuManager.getCurrentExportVersion(mContext); 
	               		checkImportedVersion(impVal, mCurrentExportVersion);
	               		iPropertyCount++;
	               	} else if (pCustoName.equals(pShortLastModifiedyPropertyName)) {
	               		this.mLastModified=  e.getAttribute("Value");
	               		checkImportedProperty(pShortLastModifiedyPropertyName,  this.mLastModified);
	               		// A missing, empty or literal "null" LastModified is replaced by the
	               		// current value. With checks on, checkImportedProperty has already
	               		// rejected the empty case.
	               		if ((this.mLastModified == null) || (this.mLastModified.isEmpty()) ||(this.mLastModified.equals("null")) ) {
	               			this.mLastModified = DAuManager.getCurrentLastModified();
	           			}
	               		iPropertyCount++;
	               	} else {
	               		throw new Exception(DAuUtilities.getErrorLabel()+"Property '"+pCustoName+"' is not allowed for TXO import command.");  
	               	}
					 node=node.getNextSibling();
	                 break;
				} // end of "Property" case

						case "Extension":   
						case "CustomerExtension": { 

							// Usage 8 is the value importPackageAttributes assigns to a Deployment
							// package, so a deployment package may declare plain Extension
							// elements but not CustomerExtension ones.
							if ((e.getTagName().equals("CustomerExtension")) && (this.mUsage == 8))    
							throw new Exception(DAuUtilities.getErrorLabel()+" CustomerExtension must not be declared in a deployment package.");

							// Extension Attributes
							IDAuExtension extension = importExtensionAttributes(e);
							this.mExtensions.add(extension);

							DAuData data = new DAuData();
							data.DATA_VALUE = 2;
							data.IDAUEXTENSION = extension;

							ArrayList<IDAuAttribute> arrayList = importSimples(e, data);
							arrayList.addAll(importVolatiles(e, data));
							((DAuExtension) extension).setAttributes(arrayList);

							// Only direct child Property elements are read here. A deprecated
							// extension also has its static association turned off, whereas a
							// non-deprecated one keeps the association set during import.
							NodeList propertiesList = e.getChildNodes();
							if (propertiesList != null) {
								for (int i = 0; i < propertiesList.getLength(); i++) {
									if (propertiesList.item(i).getNodeName().equals("Property")) {
										Element property = (Element) propertiesList.item(i);
										String pName = property.getAttribute("Name");
										String pShortIconName = DAuManager.iconNamePropertyName();

										if (pName.equals(pShortIconName.substring( pShortIconName.indexOf(".") + 1) )) {
											pShortIconName = property.getAttribute("Value");
											extension.setIconName(this.mContext, pShortIconName, false);
										}
										else if (pName.equals(DAuManager.DeprecatedPropertyName().substring(DAuManager.DeprecatedPropertyName().indexOf(".") + 1))) {
										  if (property.getAttribute("Value").equalsIgnoreCase("Yes")){
										       extension.setDeprecated( this.mContext, true, false);
										       extension.setStaticAssociation(this.mContext, false, false);
										    } else {
										         extension.setDeprecated( this.mContext, false, false);
										    }
										}
									}
								}
							}

							NodeList roleNodeList;
							// check for description
							NodeList caaNodeList = e.getElementsByTagName("CAAComment");
							if (caaNodeList.getLength() > 0) {
								Element caaCommentElement = (Element) caaNodeList.item(0);
								roleNodeList = caaCommentElement.getElementsByTagName("Role");
								if (roleNodeList.getLength() > 0) {
									Element myRole = (Element) roleNodeList.item(0);
									extension.setDescription(myRole.getTextContent());
								}
							}
							node = node.getNextSibling();
							break;
						} // end of "Extension" case

						case "UniqueKey": { 
							// Keys are added in document order; the extension lookup inside only
							// finds extensions whose elements came earlier in the file.
							IDAuUniquenessKey uniqueKey = importUniqueKeyAttributes(e);
							this.mUniquenessKeys.add(uniqueKey);
							node = node.getNextSibling();
							break;
						} // end of "UniqueKey" case
						
						default:
							node = node.getNextSibling();
					}
				} else {
					node = node.getNextSibling();
				}
			}
			// Example: a file that declares the prefix and LastModified but no export version ends
			// with a count of 2 and is rejected, even though all of its classes were already
			// imported into this object.
			if (iPropertyCount != 3) {
			   	 throw new Exception(DAuUtilities.getErrorLabel()+"All required properties('CustoPrefix', 'CustoExportVersion' and 'LastModified') are not defined in the package to import.");  
			}
		}
	}
	
  /**
   * Unlike most checks, this one ignores TXO_DisableImportCheck and is skipped only when either
   * version is blank. "V6B" is rewritten to "V6R", and everything from the first dot onward is
   * dropped before a plain string comparison. Example: "Xport_A2.5" against a current "Xport_A1.9"
   * compares "Xport_A2" with "Xport_A1", which is greater, so the import is refused.
   */
  private void checkImportedVersion(String impVal, String cVal) throws Exception {
     int dotPos =-1;
	if ((impVal != null) && (!impVal.isEmpty()) && (cVal != null) && (!cVal.isEmpty())) {
	   if (!impVal.startsWith("Xport_"))  
	        throw new Exception(DAuUtilities.getErrorLabel()+"Version ("+impVal+") of package ("+mName+") to import must start with 'Xport_'." );  
	   	
	   String impVer = impVal.replaceFirst("V6B", "V6R");
	   dotPos =   impVer.indexOf(".");
	   if (dotPos >0) impVer = impVer.substring(0, dotPos);
	   String cVer = cVal.replaceFirst("V6B", "V6R");
	   dotPos =   cVer.indexOf(".");
	   if (dotPos >0) cVer = cVer.substring(0, dotPos);
	   // compareTo is lexicographic, so the order is character by character, not numeric:
	   // "Xport_A10" sorts before "Xport_A9".
	   if ( impVer.compareTo(cVer) > 0)   
	        throw new Exception(DAuUtilities.getErrorLabel()+"Version ("+impVal+") of package ("+mName+") to import must be less or equal to the server current one ("+cVal+")." );
	}
}
	
  /**
   * Looks up an existing ontology by name, usage and prefix. When none exists the check passes.
   * When one exists, its UUID must be non-empty and equal to the UUID read from the file,
   * otherwise the localized CannotBeImported error is raised.
   */
  public void checkNotDeployedPackageExistence(Context ctx) throws Exception
  {
    String pName = this.mName;
    int iPackageType = this.mUsage;
    int pOntoProperty = 0;
    String pType = "PREFIX";
    IOntoOntology pOntology = null;
    String pDescription = null;
    String pDomain = "vplm";
    pOntology = DAuManager.getOntologyManager().retrieveOntology(ctx, pName, iPackageType, pOntoProperty, pType,this.mPrefix, pDescription, pDomain);
    
    String dicoUuid = null;
    String xmlUuid = this.mUUID;
    if (pOntology != null) {
       dicoUuid = pOntology.getUUID(ctx); 
       if( (dicoUuid == null) || (dicoUuid.isEmpty()) ||   (! dicoUuid.equals(xmlUuid)) ) {
           String sMsg = DAuUtilities.getSpecializationStringResource(ctx, "emxDataSpecialization.ErrMsg.CannotBeImported", this.mName);                    
           throw new OntoException(sMsg);         
       }
    }
 
  }

  /**
   * Reads the root element's Name, Uuid, ModelerType and UseNames. It runs before any child
   * element, so the usage and use names it sets are in place for every later check.
   */
  private void importPackageAttributes(Element pRoot)  throws Exception {
    String pName = "";
    String pAttribute = "";
    String pAttributeVal = "";

    if (pRoot != null) {
      pAttribute = "Name";
   
      this.mPrefixedName =  pRoot.getAttribute(pAttribute);
      this.mName = this.mPrefixedName;
      
      // The IRPC flag is derived from the raw name; when it is "TRUE", the "VPLMpac/" prefix is
      // removed from both the name and the prefixed name.
      this.mIRPCCusto = DAuManager.getIRPCCustoFromName(this.mName, true);
      boolean bIsIRPC=false;
      if ( (this.mIRPCCusto !=null) && (this.mIRPCCusto.equals("TRUE")) ) {
         bIsIRPC=true;
         this.mName = DAuManager.removePrefix("VPLMpac/", this.mName);
         this.mPrefixedName = this.mName;
      }  
 
      if ( (this.mName==null) || (this.mName.isEmpty()) ) {
         throw new Exception("Package name must not be null or empty.");
      } else { checkImportedName(this.mName, "Package"); }

      // Add to MapSpecializationPackages
      DAuManager manager = (DAuManager) this.mManager;
      // The package is registered in the manager's specialization-package map before its UUID is
      // checked, so the registration stays even when the UUID check throws.
      manager.addMapSpecializationPackages(this.mPrefixedName);
      
      pAttribute = "Uuid";
      this.mUUID = pRoot.getAttribute(pAttribute);
      checkImportedUUID("package", this.mName, this.mUUID);

      pAttribute = "ModelerType";
      pName = pRoot.getAttribute(pAttribute);

      // The initial 2 never survives: "Specialization" gives 4, "Deployment" gives 8, and any
      // other ModelerType, including an absent one, throws.
      this.mUsage = 2;
      if (pName.equals("Specialization")) {
        this.mUsage = 4;
      } else if (pName.equals("Deployment")) {
        this.mUsage = 8;
      } else {
        throw new OntoException(DAuUtilities.getErrorLabel()+"Invalid modeler type for import: '" + pName +"'");
      }
 
      pAttribute = "UseNames";
      pAttributeVal = pRoot.getAttribute(pAttribute);

      // The names are split on a space or a semicolon. When import checks are disabled,
      // checkImportedNames returns null and no use names are recorded from the file.
      String[] useNames = this.checkImportedNames(pAttributeVal, DAuCheckNature.USENAMES, "[ ;]");
      if (useNames != null)
      {
        pName = "";
        for (int i = 0; i < useNames.length; i++) {
          pName = useNames[i];
          if ((mbDisableImportCheck) && (bIsIRPC)) {
            pName = DAuManager.removePrefix("VPLMpac/", pName);
          }
          this.mUseNames.add(pName);
        }
      }
    } 
  }

  /**
   * Builds one type or relationship from a Class element. The kind is decided by the IRPC naming
   * when mIRPCCusto is "TRUE", and by the IsAnInstance attribute otherwise. Validation,
   * registration in the manager maps and creation of the DAuTypeVolatile follow in that order.
   */
  private IDAuType importClassAttributes(Element pClass) throws Exception {
    String pAttribute = "";
    String pAttributeVal = "";
    String pName = "";
    String pShortName = "";
    DAuTypeVolatile type = null;
    boolean bIsIRPC = false;
    boolean bIsRel=false;

    if (pClass != null) {
      pAttribute = "Name";
      pName = pClass.getAttribute(pAttribute);
      pShortName = pName;
      
      if  ( (this.mIRPCCusto !=null) && (this.mIRPCCusto.equals("TRUE")) ) { 
        bIsIRPC=true;
        // In IRPC mode a "VPLMtyp/" name marks a type and is recorded with its prefix still
        // attached. Any other name is a relationship whose full name is kept for registration
        // while the "VPLMrel/" prefix is removed from the short name.
        if (pShortName.startsWith("VPLMtyp/")) {
           this.mMapTypesNames.put(pShortName, "1");
           pName = DAuManager.removePrefix("VPLMtyp/", pShortName);
           pShortName = pName;
        } else {
           bIsRel=true;
           pName = pShortName;
           pShortName = DAuManager.removePrefix("VPLMrel/", pName);
        }
      } else {
        pAttribute = "IsAnInstance";
        pAttributeVal = pClass.getAttribute(pAttribute);
        // An IsAnInstance that is absent, empty or anything but exactly "Yes" makes the class a
        // type.
        if ( (pAttributeVal==null) || (pAttributeVal.isEmpty()) || ( ! pAttributeVal.equals("Yes") ) ) {    
           this.mMapTypesNames.put(pShortName, "1");
        } else {
          bIsRel=true; 
        }
      }
      
      if (this.mUsePrefix) {
        checkImportedPrefixedName(pShortName, this.mPrefix);
        pShortName = DAuManager.removePrefix(this.mPrefix, pShortName);
      }
 
      checkImportedName(pShortName, "Class");
 
      // Add to MapEntityPackage
      DAuManager manager = (DAuManager) this.mManager;
      // The entity is registered under its full name (pName), not the prefix-free short name used
      // to create the type.
      manager.addMapEntityPackage(mContext, pName, this.mPrefixedName);
      
      pAttribute = "Uuid";
      String myUUID = pClass.getAttribute(pAttribute);
      if (bIsRel) {
        checkImportedUUID("relationship", pName, myUUID);
      } else {
       checkImportedUUID("type", pName, myUUID);
      }
      
      // SuperName Attribute
      pAttribute = "SuperName";
      String superName = pClass.getAttribute(pAttribute);
      ArrayList<String> superNamesList = new ArrayList<String>();
      if ( (superName != null) && (!superName.isEmpty()) ) {
        if (bIsIRPC) {
          if (bIsRel) {
           superName = DAuManager.removePrefix("VPLMrel/", superName);
          } else {
           superName = DAuManager.removePrefix("VPLMtyp/", superName);
          }
        }
        superNamesList.add(superName);
      }   
      // With checks on, kind 1 requires a non-empty SuperName, so every imported class must name a
      // parent that is specializable.
      checkImportedSuperName(pName, superName, 1);            
      // Each imported class is marked specializable in the manager whatever its own Specializable
      // attribute says.
      manager.addMapEntitySpecializable( mContext,  pName, "Yes");          
      
      pAttribute = "Abstract";
      pAttributeVal = pClass.getAttribute(pAttribute);
      boolean bAbstract = false; 
      checkImportedValue(pAttribute, pAttributeVal);
      if (pAttributeVal.equals("Yes")) {       
          bAbstract=true;
       }
 

      // CreateInstName Attribute
      pAttribute = "CreateInstName";
      String createInstName = pClass.getAttribute(pAttribute);
      
      String[] createInstNames = null;
      // CreateInstName is split on '|' or ';'. With checks on, a "VPLMrel/" prefix is removed from
      // each name.
      createInstNames = this.checkImportedNames(createInstName, DAuCheckNature.CREATEINSTNAME, "[\\|;]");

      // With a prefix, each instance name is registered with the prefix in front and the names are
      // rejoined with '|'. Example: "A;B" with prefix "ABC" registers "ABCA" and "ABCB" and stores
      // "A|B".
      if (mUsePrefix && createInstNames != null) {
        String instNames = "";
        String temp = "";
        for (int i = 0; i < createInstNames.length; i++) {
          temp = createInstNames[i];
          manager.addMapCreateInstName( mPrefix + temp, pName);
          instNames = instNames + temp + "|";
        }
        createInstName = instNames.substring(0, instNames.length() - 1);
      }

      // Specializable Attribute
      pAttribute = "Specializable";
      pAttributeVal = pClass.getAttribute(pAttribute);
      boolean bSpecializable = false;
      if (pAttributeVal.equals("Yes")) {
        bSpecializable = true;
      } 


      // CustomerExtensible Attribute
      pAttribute = "CustomerExtensible";
      pAttributeVal = pClass.getAttribute(pAttribute);
      boolean bCustomerExtensible = false;
      if (pAttributeVal.equals("Yes")) {
        bCustomerExtensible = true;
      } 
      
      // A class with no SuperName becomes a root, which can only happen when checks are disabled.
      boolean bIsRoot = true;
      if ( (superName !=null) && (!superName.isEmpty()) )
            bIsRoot=false;
      type = new DAuTypeVolatile(this.mContext, this.mManager, pShortName, bIsRoot, bAbstract, bSpecializable, bCustomerExtensible, bIsRel);
    
      type.setSuperNames(superNamesList);
      type.setPackage(this.mContext, this);
      // Only types receive an instance name; relationships ignore CreateInstName.
      if (!bIsRel)
         type.setInstanceName(this.mContext, createInstName, false);
      // A UUID that cannot be set is printed and ignored; the type is still returned and added.
      if ((myUUID !=null) && (!myUUID.isEmpty())) {
          try { 
          type.setUUID(this.mContext,myUUID);
          } catch (Exception e){
               e.printStackTrace();
         }
      }  
    } 

    return type;
  }

   
  /**
   * Builds one extension from an Extension or CustomerExtension element. Its flags are taken from
   * both the element's attributes and its Property children, and its scope names are sorted into
   * type and relation lists.
   */
  private IDAuExtension importExtensionAttributes(Element pExtension) throws Exception {
    String pAttribute = "";
    String pAttributeVal = "";
    String pName = "";
    String pShortName = "";

    IDAuExtension extension = null;

    if (pExtension != null) {
        
      pAttribute = "Name";
      pName = pExtension.getAttribute(pAttribute);
      pShortName = pName;
      
      boolean bIsIRPC = false;
      if  ( (this.mIRPCCusto !=null) && (this.mIRPCCusto.equals("TRUE")) ) {
        bIsIRPC=true;
        // In IRPC mode both the registered name and the short name lose the "VPLMitf/" prefix,
        // unlike classes, which keep their full name for registration.
        pShortName = DAuManager.removePrefix("VPLMitf/", pShortName);
        pName = pShortName;
      }
      if (this.mUsePrefix) {
        checkImportedPrefixedName(pShortName, this.mPrefix);
        pShortName = DAuManager.removePrefix(this.mPrefix, pShortName);
      }
      
      checkImportedName(pShortName, "Extension");
      
      // Add to MapEntityPackage
      DAuManager manager = (DAuManager) this.mManager;
         manager.addMapEntityPackage(mContext, pName, this.mPrefixedName);
      
      pAttribute = "Uuid";
      String myUUID = pExtension.getAttribute(pAttribute);
      checkImportedUUID("interface", pName, myUUID);
        
      // SuperName Attribute
      String superName=  "";
      ArrayList<String> superNamesList = new  ArrayList<String>();   
      pAttribute = "SuperName";
      superName = pExtension.getAttribute(pAttribute);
      if (  (superName!=null)  && (!superName.isEmpty())  ){
       // Only a specialization package (usage 4) may give an extension a parent. A parent is
       // checked as kind 2, which needs it to be specializable but tolerates an empty name.
       if (this.mUsage != 4)
              throw new Exception(DAuUtilities.getErrorLabel()+" importExtensionAttributes :>> '"+pShortName+"' deployment Extension must not have a parent");
              if (bIsIRPC) {
           superName = DAuManager.removePrefix("VPLMitf/", superName);
           }
          checkImportedSuperName(pName, superName, 2);           
          superNamesList.add(superName);   
      }
     
      // Only extensions of a specialization package become specializable parents for later
      // entries.
      if ( this.mUsage == 4 )      
         manager.addMapEntitySpecializable( mContext,  pName, "Yes");

      boolean bCustomerExtensible = false ;
    
      // Abstract Attribute
      pAttribute = "Abstract";
      pAttributeVal = pExtension.getAttribute(pAttribute);
      boolean bAbstract = false;
    
      if (pAttributeVal.equals("Yes")) { 
          if (this.mUsage == 8)
             throw new Exception(DAuUtilities.getErrorLabel()+"'"+pName+"' deployment Extension can not be abstract.");
           
          bAbstract = true; 
      } 
      
      // Specializable Attribute
      pAttribute = "Specializable";
      pAttributeVal = pExtension.getAttribute(pAttribute);
      boolean bSpecializable = false;
      if (pAttributeVal.equals("Yes")) {
        bSpecializable = true;
      }

      // ScopeNames Attribute
      pAttribute = "ScopeNames";
      pAttributeVal = pExtension.getAttribute(pAttribute);

      // ScopeNames is split on ';' by StringTokenizer, which drops empty tokens, so "A;;B" yields
      // A and B.
      StringTokenizer myTokenizer = new StringTokenizer(pAttributeVal, ";");

      ArrayList<String> leafScopeNames = new ArrayList<String>();
      ArrayList<String> typeScopeNames = new ArrayList<String>();
      ArrayList<String> relationScopeNames = new ArrayList<String>();
      ArrayList<String> otherScopeNames = new ArrayList<String>();
      String pScopeName = "";
      
      boolean isRelation=false;
      while (myTokenizer.hasMoreTokens()) {
        pScopeName = myTokenizer.nextToken();    
            
        if  ( (bIsIRPC) ){
            // In IRPC mode the prefix alone decides the kind. A token with neither "VPLMtyp/" nor
            // "VPLMrel/" goes to neither list but is still kept as a leaf scope name.
            if (pScopeName.startsWith("VPLMtyp/") ) {      
                pScopeName=DAuManager.removePrefix("VPLMtyp/", pScopeName);      
                typeScopeNames.add(pScopeName);
            } else if (pScopeName.startsWith("VPLMrel/")) {      
                pScopeName=DAuManager.removePrefix("VPLMrel/", pScopeName);      
                relationScopeNames.add(pScopeName);        
            }
        } else {
               if (pScopeName.startsWith("Relation.") ) {         
                   pScopeName=DAuManager.removePrefix("Relation.", pScopeName);
                   relationScopeNames.add(pScopeName);              
             } else {
                 // Outside IRPC mode, a name is a type when a Class earlier in this file declared
                 // it or when the dictionary knows it as a class; otherwise it is treated as a
                 // relation.
                 isRelation = true;
                 if (this.mMapTypesNames.get(pScopeName) != null) { // previously declared as a type
                       isRelation=false;
                 } else {    
                       IPLMDictionaryPublicClassItf temp = this.mDico.getClass(mContext, pScopeName,true);
                       if (temp != null) { // declared as a type by dictionary
                            isRelation = false;
                        }                                 
                 }
        
                 if  (isRelation) {
                  relationScopeNames.add(pScopeName);
                 } else {
                  typeScopeNames.add(pScopeName);
                 }
            }
        }
      
        // Each scope name must belong to this package or to a package reachable through the use
        // names, and must pass the name check.
        checkImportedEntityPackageReferencing( pScopeName);
      
        checkImportedName(pScopeName, "ScopeNames");
             
        leafScopeNames.add(pScopeName);
      }

        // getElementsByTagName collects every Property below the extension, not only direct
        // children. CustomerExtensible can only be turned on here, and the Automatic property
        // drives the static association set below.
        NodeList propertiesList = pExtension.getElementsByTagName("Property");
        boolean bIsAutomatic = false;
        String pIconName = "";
        String pShortIconName = DAuManager.iconNamePropertyName();                
        pShortIconName = pShortIconName.substring(pShortIconName.indexOf(".") + 1);
        String pShortAutomaticName = DAuManager.automaticPropertyName();  
        pShortAutomaticName = pShortAutomaticName.substring(pShortAutomaticName.indexOf(".") + 1);
        Element eProperty = null;
        if (propertiesList != null) { 
           for (int i = 0; i < propertiesList.getLength(); i++)  {
              eProperty = (Element) propertiesList.item(i);  
              pAttribute = eProperty.getAttribute("Name");                  
              if (pAttribute.equals("CustomerExtensible")) {
                  pAttributeVal = eProperty.getAttribute("Value");
                  checkImportedValue("CustomerExtensible", pAttributeVal);
                  if (pAttributeVal.equals("Yes")) {
                    bCustomerExtensible = true;
                 }  
              } else if (pAttribute.equals(pShortAutomaticName)) {
                   pAttributeVal = eProperty.getAttribute("Value");
                   checkImportedValue(pShortAutomaticName, pAttributeVal);
                   if (pAttributeVal.equals("Yes")) {
                     bIsAutomatic = true;
                  } 
              } else if (pAttribute.equals(pShortIconName)) {  
                  pIconName = eProperty.getAttribute("Value");
                  checkImportedProperty(pShortIconName, pIconName);
              }
           }
        }
 
    boolean bIsRoot = true;
        if ( (superName !=null) && (!superName.isEmpty()) )
              bIsRoot=false;
      
      // otherScopeNames is always passed empty; every scope name also appears in leafScopeNames.
      extension = new DAuExtensionVolatile(this.mContext, this.mManager, pShortName, bIsRoot, bAbstract, bSpecializable, bCustomerExtensible);
      ((DAuExtension) extension).setScopeNames(leafScopeNames,typeScopeNames,relationScopeNames,otherScopeNames); 
      ((DAuExtension) extension).setSuperNames(superNamesList); 
      ((DAuExtension) extension).setPackage(this.mContext, this);
      ((DAuExtension) extension).setPrefix(this.mPrefix);
           
      extension.setStaticAssociation(this.mContext, bIsAutomatic, false);

      if ( (pIconName !=null) && (!pIconName.isEmpty()) )
         extension.setIconName(this.mContext, pIconName, false);
      if ((myUUID !=null) && (!myUUID.isEmpty())) {
          try {
              ((DAuExtensionVolatile)extension).setUUID(this.mContext,myUUID);
          } catch (Exception e){
              e.printStackTrace();
          }
      }
    }

    return extension;
  }

  /**
   * Builds a DAuAttributeVolatile for every Simple element below pObject. Steps run in this order:
   * name, UUID clash, type, flags, properties, range and default, and each attribute is bound to
   * the owner carried by data.
   */
  private ArrayList<IDAuAttribute> importSimples(Element pObject, DAuData data) throws Exception {
    ArrayList<IDAuAttribute> list = new ArrayList<IDAuAttribute>();
    if (pObject != null) {
      String pAttribute = "";
      String pAttributeVal = "";

      NodeList propertiesList = pObject.getElementsByTagName("Simple");
        if (propertiesList != null) { 

            NodeList rangesList = null;
            NodeList equalsList = null;

            IDAuAttrInfos myAttrInfos = null;
            DAuAttributeVolatile type = null;
    
            DAuAttrInfosData infos = null;

            for (int i = 0; i < propertiesList.getLength(); i++) {
              String useName = "";
              String pShortName = "";
              String pOwnerName=null;
              boolean bIsIRPC = false;
              boolean bRealEnabled=false;
              boolean bStringEnabled=false;

          
              Element simple = (Element) propertiesList.item(i);

              // Simple name
              pAttribute = "Name";
              useName = simple.getAttribute(pAttribute);
              pShortName = useName;         
              if (this.mIRPCCusto !=null && (this.mIRPCCusto.equals("TRUE")) ) { 
                 bIsIRPC=true;
                 // A three-part IRPC attribute name yields the owner from part 1 and the attribute
                 // name from part 2; any other split leaves the name whole and the owner null.
                 ArrayList<String> AttrInfos = DAuManager.splitIRPCAttrName(useName );
                 // VPLMatr/Classs.Attribute
                 if (AttrInfos.size() == 3 ) {
                   useName=AttrInfos.get(2);
                   pOwnerName=AttrInfos.get(1);
                   pShortName = useName;
                }              
              } 
            
 
              // pCompleteName keeps the prefixed name for error messages and setNameWithPrefix,
              // while useName loses the prefix below.
              String pCompleteName= useName;   
            if (this.mUsePrefix){ 
                  checkImportedPrefixedName( useName, this.mPrefix);
                useName = DAuManager.removePrefix(this.mPrefix, useName);
           }
          checkImportedName(useName, "Attribute");
        
        // UUID Attribute
        pAttribute = "Uuid";
        String myUUID = simple.getAttribute(pAttribute);
            // An admin attribute already holding this UUID is compared by the text after its last
            // dot. Example: "Owner.ABCWeight" gives "ABCWeight", which must equal pShortName, the
            // name before prefix removal, or the import fails.
            if (null != myUUID && !myUUID.isEmpty()) {
                String attributeName2 = ((DAuManager) mManager).getAdminObjectByUUID(mContext, "Attribute", myUUID);
                if (attributeName2 != null) {
                    int firstLetterOwnerPos = attributeName2.lastIndexOf(".");
                    if (firstLetterOwnerPos >= 0) {
                        attributeName2 = attributeName2.substring(firstLetterOwnerPos +1);
                    }
                    if (!attributeName2.isEmpty() && !attributeName2.equals(pShortName)) {
                        throw new OntoException("UUID " + myUUID + " already defined for this different Attribute " +attributeName2);
                    }
                }
            }
              
              infos = new DAuAttrInfosData();

           //Add attribute type
              pAttribute = "Type";
        
              pAttributeVal = simple.getAttribute(pAttribute);
             
            if (null != pAttributeVal) {
              // "Double" is stored as "Real", and a non-empty Magnitude replaces the type
              // altogether, so a magnitude attribute is never treated as "String" or "date".
              if (pAttributeVal.equals("Double")) pAttributeVal="Real";
            }
              String pMagnitude = simple.getAttribute("Magnitude");
              if (null != pMagnitude) {
                if (!pMagnitude.isEmpty() )  pAttributeVal = pMagnitude;
              }
              infos.S_Type = pAttributeVal;
              if (pAttributeVal.equals("String")) bStringEnabled=true;

        //Add attribute length
              pAttribute = "MaxLength";
              pAttributeVal = simple.getAttribute(pAttribute);
              // An absent MaxLength is stored as "0".
              if ( (pAttributeVal ==null) || (pAttributeVal.isEmpty()) ) { 
                pAttributeVal="0";
              }
              infos.S_Length = pAttributeVal;
        
        //Add attribute resetoncloning
              pAttribute = "ResetOnCloning";
              pAttributeVal = simple.getAttribute(pAttribute);
              if (pAttributeVal != null) {
                // ResetOnCloning and ResetOnNewVersion accept "Yes" or "TRUE", whereas ResetOnFork
                // and multiline accept only "Yes" and "No".
                if  ( (pAttributeVal.equals("Yes")) || (pAttributeVal.equals("TRUE")) ){
                    infos.B_ResetOnCloning = true;
                 } 
          }

        //Add attribute resetontnewversion
              pAttribute = "ResetOnNewVersion";
              pAttributeVal = simple.getAttribute(pAttribute);
              if (pAttributeVal != null) {
                if  ( (pAttributeVal.equals("Yes")) || (pAttributeVal.equals("TRUE")) ) {
                    infos.B_ResetOnNewVersion = true;
                 }
          }
          
          //Add attribute resetonfork
                pAttribute = "ResetOnFork";
                pAttributeVal = simple.getAttribute(pAttribute);
                if (pAttributeVal != null) {
                  if  ( (pAttributeVal.equals("Yes")) ){
                      infos.B_ResetOnFork = true;
                   } else if (pAttributeVal.equals("No")) {
                    infos.B_ResetOnFork=false;
                   }
                }
          
            //Add attribute multiline
                pAttribute = "multiline";
                pAttributeVal = simple.getAttribute(pAttribute);
                if (pAttributeVal != null) {
                  if  ( (pAttributeVal.equals("Yes")) ) {
                      infos.B_Multiline = true;
                   } else if (pAttributeVal.equals("No")) {
                    infos.B_Multiline=false;
                   }
                }
          
                //Add attribute hasDefault
                pAttribute = "HasDefault";
                pAttributeVal = simple.getAttribute(pAttribute);
                if (pAttributeVal != null) {
                  if ( pAttributeVal.equals("Yes")) {
                      infos.B_HasDefault = true;
                   } else if (pAttributeVal.equals("No")) {
                     infos.B_HasDefault=false;
                   } 
                } else {
                  infos.B_HasDefault = true;
                }

                //Add attribute isMultiValuated
                pAttribute = "MultiValuated";
                pAttributeVal = simple.getAttribute(pAttribute);
                if (pAttributeVal != null) {
                  // Being multi-valued always clears HasDefault, because this runs after the
                  // HasDefault attribute is read.
                  if  ( (pAttributeVal.equals("Yes")) || (pAttributeVal.equals("TRUE")) ) {
                      infos.B_MultiValuated = true;
                      infos.B_HasDefault = false;
                    } 
                }
          
              pAttribute = "DefaultValue";
              pAttributeVal = simple.getAttribute(pAttribute);
              // A date default is read as seconds since the epoch and formatted with the generic
              // date format. Example: "86400" becomes 86,400,000 ms, one day after the epoch. A
              // non-numeric value throws NumberFormatException.
              if (infos.S_Type.equalsIgnoreCase("date") && !pAttributeVal.isEmpty()) {
            	  
            	  long lEpoch = Long.valueOf(pAttributeVal) * 1000L ;
            	  Date myDate = new Date(lEpoch);
            	  pAttributeVal = DateFormatUtil.getGenericDateFormat().format(myDate.getTime());
            	  
            	  infos.S_DefaultValue = pAttributeVal;
              } else {
            	  infos.S_DefaultValue = pAttributeVal;
              }
              
              pAttribute = "UIAccess";
              pAttributeVal = simple.getAttribute(pAttribute);
            if (null != pAttributeVal && !pAttributeVal.isEmpty()){
              infos.S_UserAccess = pAttributeVal;
        }
        
        // Properties: ManipulationUnit, V6Exportable, 3DXMLExposed, SIXW, Indexation, Deprecated, user access
              NodeList myPropertyList = simple.getElementsByTagName("Property");
              infos.S_PreferredUnit =  ""; 
              infos.B_V6Exportable=false;
              infos.B_3DXMLExposed=false;

              // Properties are applied in document order, so a later user-access property
              // overrides the access set by Deprecated (None or ReadOnly), and the reverse also
              // holds.
              for (int j = 0; j < myPropertyList.getLength(); j++) {
                 Element eProperty = (Element) myPropertyList.item(j);  
                 pAttribute = eProperty.getAttribute("Name");                     
                 String pShortDeprecatedName = DAuManager.DeprecatedPropertyName();  
                     pShortDeprecatedName = pShortDeprecatedName.substring( pShortDeprecatedName.indexOf(".") + 1); 
                   if (pAttribute.equals("ManipulationUnit")) {                    
                    infos.S_PreferredUnit = eProperty.getAttribute("Value");
               } else if (pAttribute.equals("V6Exportable")) {
                    pAttributeVal = eProperty.getAttribute("Value");
                    if (null != pAttributeVal && pAttributeVal.equals("TRUE") ) { 
                            infos.B_V6Exportable=true;
                   }
               } else if (pAttribute.equals("3DXMLExposed")) {
                      pAttributeVal = eProperty.getAttribute("Value");
                  if (null != pAttributeVal && pAttributeVal.equals("TRUE") ) { 
                          infos.B_3DXMLExposed = true;
                   }
               } else if (pAttribute.equals("SIXW")) {
                    pAttributeVal = eProperty.getAttribute("Value");
                  if (null != pAttributeVal && !pAttributeVal.isEmpty() ) { 
                        checkImported6WPredicateValue( mContext,  pAttributeVal) ;  
                          infos.S_SIXW = pAttributeVal;
                   }
               } else if (pAttribute.equals("Indexation")) {
                    pAttributeVal = eProperty.getAttribute("Value");
                    if (null != pAttributeVal && pAttributeVal.equals("TRUE") ) { 
                       infos.B_Indexation=true;
                   }
               }  else if (pAttribute.equals(pShortDeprecatedName)) {
                    if (eProperty.getAttribute("Value").equalsIgnoreCase("Yes")){
                        infos.B_Deprecated=true;
                        infos.S_UserAccess = "None";
                      } else {
                        infos.B_Deprecated=false;
                        infos.S_UserAccess = "ReadOnly";
                     }
               } else {
              // Both access property names are compared without their first five characters.
              String pUserAccess = DAuManager.userAccessPropertyName(false).substring(5);                
              String pUserAccess2 = DAuManager.userAccessPropertyName(true).substring(5); 
              if ( (pAttribute.equals(pUserAccess)) || (pAttribute.equals(pUserAccess2)) ){           
                      infos.S_UserAccess = eProperty.getAttribute("Value");
               }
               } 
        }
       
        // Range Values 
        
        Set<String> lValuesSet = new HashSet<String>();
        // Only the first Range element found is used, and its Equal values are collected in a set
        // so that duplicates can be detected.
        rangesList = simple.getElementsByTagName("Range");
              Element range =(Element) rangesList.item(0) ;

              String pDefault = infos.S_DefaultValue;
              if ( null != range) {              
                  equalsList = range.getElementsByTagName("Equal");        
                  // For Real or magnitude attributes, both the default and every range value are
                  // shortened before comparison, so two spellings that shorten alike count as a
                  // duplicate.
                  if ( infos.S_Type.equals("Real") || ((null != pMagnitude) && (!pMagnitude.isEmpty()))  ) {
                  bRealEnabled = true;
                  pDefault = DAuUtilities.shortenRealValues(pDefault);
                  infos.S_DefaultValue = pDefault;
               }
  
              for (int k = 0; k < equalsList.getLength(); k++) { 
                   Element equal = (Element) equalsList.item(k);
                   if (bRealEnabled) {
                    String pRealValue = equal.getTextContent();
                    pRealValue = DAuUtilities.shortenRealValues(pRealValue);
                    if (!lValuesSet.add(pRealValue)) {
                        throw new Exception(DAuUtilities.getErrorLabel()+"Duplication of '"+pRealValue+"' range value defined in attribute '"+pCompleteName+"'.");
                     }
                     
                   } else if  (infos.S_Type.equalsIgnoreCase("date") ) {
                	  long lEpoch = Long.valueOf(equal.getTextContent()) * 1000L ;
                  	  Date myDate = new Date(lEpoch);
                  	  String pAttributeValDate = DateFormatUtil.getGenericDateFormat().format(myDate.getTime());
                      if (!lValuesSet.add(pAttributeValDate)) {
                          throw new Exception(DAuUtilities.getErrorLabel()+"Duplication of '"+pAttributeValDate+"' range value defined in attribute '"+pCompleteName+"'.");
                       }
                   } else {
                         String pStringVal = equal.getTextContent();
                    // Character checks apply only to non-empty values of String attributes; every
                    // range value, including empty ones, still goes through the duplicate test.
                    if (bStringEnabled) {
                          if ((pStringVal!=null) && (!pStringVal.isEmpty())) { 
                              checkImportedRangeValue(useName, pStringVal);
                           }
                   }
                         if (!lValuesSet.add(pStringVal)) {
                          throw new Exception(DAuUtilities.getErrorLabel()+"Duplication of '"+pStringVal+"' range value defined in attribute '"+pCompleteName+"'.");
                       }
                   }
          
              }
             }
             // With a non-empty default and at least one range value, add returns true only when
             // the default was absent from the range, which makes the import fail.
             if ( (pDefault!=null) && (!pDefault.isEmpty())  && (lValuesSet.size()>0) ) {
             // the default value must already be one of the range values
             boolean bNotInRange = lValuesSet.add(pDefault);
             if (bNotInRange)
                 throw new Exception(DAuUtilities.getErrorLabel()+"'"+pDefault+"' default value of attribute '"+pCompleteName+"' must be one of the defined range values.");
          
             }
             // The range is built from a HashSet, so its stored order does not follow the file's
             // order.
             infos.L_Range = new ArrayList<String>(lValuesSet);
        myAttrInfos = DAuAttrInfos.createAttrInfos(this.mContext, infos);
         type = new DAuAttributeVolatile(this.mContext, useName, null, myAttrInfos);
        type.setOwnerName(pOwnerName);  
        
            // Binding to the owner and setting the UUID are attempted together; a failure is
            // printed and the attribute is still added.
            try {        
        type.setData(this.mContext, data);
        if ((myUUID !=null) && (!myUUID.isEmpty())) {
                    ((DAuAttribute) type).setUUID(mContext,myUUID);
             } 
              } catch (Exception e) {
                 e.printStackTrace();
              }
          
          type.setNameWithPrefix(pCompleteName);        
          list.add(type);
        } 
      } 
    } 
    return list;
  }
 
  /**
   * Collects the short identifier of every predicate in every vocabulary the first time it is
   * needed; later calls return the cached list without querying again.
   */
  private List<String> get6WPredicateNames(Context pContext) throws Exception {
      if (this.mList6WPredicateNames==null) {
           this.mList6WPredicateNames = new ArrayList<String>();
            Iterator vocabularies = VocabularyManager.getVocabularyAccess().getAllVocabularies(pContext).iterator();
            while (vocabularies.hasNext()) {
               IVocabulary vocab = (IVocabulary) vocabularies.next();
               String sPredicateVal;   
               ArrayList<IVocabularyPredicate> predicates = (ArrayList<IVocabularyPredicate>) (ArrayList) vocab.getPredicates(pContext);
               for ( IVocabularyPredicate predicate : predicates) {                  
                  sPredicateVal= predicate.getURI(pContext).getShortIdentifier();
                  this.mList6WPredicateNames.add(sPredicateVal);
               }
         }
      }
      return this.mList6WPredicateNames;
 }   
    

  /**
   * An SIXW value must match one of the collected predicate short identifiers exactly, and the
   * error message lists every allowed value.
   */
  private void checkImported6WPredicateValue(Context pContext, String pValue) throws Exception {
      List<String> pList = this.get6WPredicateNames(pContext);
    if (!pList.contains(pValue)) {
      throw new Exception(DAuUtilities.getErrorLabel()+" '"+pValue+"' is not a valid value for DS SIXW predicates. Authorized values are: "+mList6WPredicateNames.toString()+".");
    }
  }  

  /**
   * Mirrors importSimples for Volatile elements, reading TypeName and AccessMode. These attributes
   * carry no range, default or name-character check, and each is flagged volatile both in its
   * infos and on the attribute.
   */
  private ArrayList<IDAuAttribute> importVolatiles(Element pObject, DAuData data) throws Exception {
    ArrayList<IDAuAttribute> list = new ArrayList<IDAuAttribute>();
    if (pObject != null) {
      String pAttribute = "";
      String pAttributeVal = "";

      NodeList propertiesList = pObject.getElementsByTagName("Volatile");
        if (propertiesList != null) {   
            IDAuAttrInfos myAttrInfos = null;
            DAuAttributeVolatile type = null;
            DAuAttrInfosData infos = null;
            for (int i = 0; i < propertiesList.getLength(); i++) {
              String pName = "";
              String pShortName = "";
              String pOwnerName=null;
              boolean bIsIRPC = false;

              Element simple = (Element) propertiesList.item(i);

              // Simple name
              pAttribute = "Name";
              pAttributeVal = simple.getAttribute(pAttribute);
              pName = pAttributeVal;
              pShortName = pName;   

              if (this.mIRPCCusto !=null && (this.mIRPCCusto.equals("TRUE")) ) { 
                 bIsIRPC=true;
                 ArrayList<String> AttrInfos = DAuManager.splitIRPCAttrName(pName );
                 // VPLMatr/Classs.Attribute
                 if (AttrInfos.size() == 3 ) {
                   pName=AttrInfos.get(2);
                   pShortName=pName;
                   pOwnerName=AttrInfos.get(1);
                }              
              } 
        
              if (this.mUsePrefix) {
                  checkImportedPrefixedName( pName, this.mPrefix);
                pName = DAuManager.removePrefix(this.mPrefix, pName);
           }

        // UUID Attribute
        pAttribute = "Uuid";
        String myUUID = simple.getAttribute(pAttribute);  
          if (null != myUUID && !myUUID.isEmpty()) {
              String attributeName2 = ((DAuManager) mManager).getAdminObjectByUUID(mContext, "Attribute", myUUID);
              if (attributeName2 != null) {
                  int firstLetterOwnerPos = attributeName2.lastIndexOf(".");
                  if (firstLetterOwnerPos >= 0) {
                      attributeName2 = attributeName2.substring(firstLetterOwnerPos +1);
                  }
                  // The clash test compares against pShortName, the name after the IRPC split but
                  // before the prefix is removed.
                  if (!attributeName2.isEmpty() && !attributeName2.equals(pShortName)) {
                      throw new OntoException("UUID " + myUUID + " already defined for this different Attribute " +attributeName2);
                  }
              }
          }
          
          infos = new DAuAttrInfosData();

          //Add attribute type
          pAttribute = "TypeName";
          pAttributeVal = simple.getAttribute(pAttribute);

          if (null != pAttributeVal) {
            if (pAttributeVal.equals("Double")) pAttributeVal="Real";
        }
          infos.S_Type = pAttributeVal;
          
          pAttribute = "AccessMode";
          pAttributeVal = simple.getAttribute(pAttribute);
          infos.S_UserAccess= pAttributeVal;
          infos.B_IsVolatile=true;
        
          NodeList myPropertyList = simple.getElementsByTagName("Property");
          for (int j = 0; j < myPropertyList.getLength(); j++) {
             Element eProperty = (Element) myPropertyList.item(j);  
              pAttribute = eProperty.getAttribute("Name");                     
              String pShortDeprecatedName = DAuManager.DeprecatedPropertyName();  
                 pShortDeprecatedName = pShortDeprecatedName.substring( pShortDeprecatedName.indexOf(".") + 1);

            // Deprecated is the only property read here, and it overrides the AccessMode value
            // with None or ReadOnly.
            if (pAttribute.equals(pShortDeprecatedName)) {
                if (eProperty.getAttribute("Value").equalsIgnoreCase("Yes")){
                    infos.B_Deprecated=true;
                    infos.S_UserAccess = "None";
                  } else {
                    infos.B_Deprecated=false;
                    infos.S_UserAccess = "ReadOnly";
                 }
            } 
         }
          myAttrInfos = DAuAttrInfos.createAttrInfos(this.mContext, infos);
          type = new DAuAttributeVolatile(this.mContext, pName, null, myAttrInfos);
          type.setOwnerName(pOwnerName);  
          try {        
           type.setData(this.mContext, data);
             if ((myUUID !=null) && (!myUUID.isEmpty())) {
                      ((DAuAttribute) type).setUUID(mContext,myUUID);
              } 
          } catch (Exception e) {
             e.printStackTrace();
          }
          ((DAuAttribute) type).setVolatile(mContext, true);
          list.add(type);

        } 
      } 
    } 
    return list;
  }

  /**
   * Builds a uniqueness key from its class, its extension and its ';'-separated attribute names.
   * The extension is searched among extensions imported earlier in this file, and failing that, it
   * is wrapped from the dictionary.
   */
  private IDAuUniquenessKey importUniqueKeyAttributes(Element pUniqueKey) throws Exception {
    String pAttribute = "";
    String pName = "";
    String pShortName = "";

    DAuUniquenessKeyVolatile myKey = null;

    if (pUniqueKey != null) {
        
      pAttribute = "Name";
      pName = pUniqueKey.getAttribute(pAttribute);
      pShortName = pName;
      
      boolean bIsIRPC = false;
      if  ( (this.mIRPCCusto !=null) && (this.mIRPCCusto.equals("TRUE")) ) {
        bIsIRPC=true;
        pShortName = DAuManager.removePrefix("VPLMuk/", pShortName);
      }
      
      if (this.mUsePrefix) {        
        checkImportedPrefixedName(pShortName, this.mPrefix);       
        pShortName = DAuManager.removePrefix(this.mPrefix, pShortName);
       }
      
        // UUID Attribute
        pAttribute = "Uuid";
        String myUUID = pUniqueKey.getAttribute(pAttribute);
        if ((myUUID != null) && (!myUUID.isEmpty())) {
            String ukName = ((DAuManager) mManager).getAdminObjectByUUID(mContext, "UniqueKey", myUUID);
            // Unlike attributes, the UUID clash here compares the admin key name with the full
            // name from the file.
            if ((ukName !=null) && (!ukName.isEmpty()) && (! ukName.equals(pName)) ) {
                throw new OntoException("UUID " + myUUID + " already defined for this different UniqueKey "  + ukName);
            }
        }
        
      // ClassName
      pAttribute = "ClassName";
      String className = pUniqueKey.getAttribute(pAttribute);
      // ClassName must name a class in the dictionary or, failing that, a relation class. When it
      // names neither, the key is refused for want of a type.
      Object myEntity = this.mDico.getClass(this.mContext, className, true);
      if (myEntity == null) {
          myEntity = this.mDico.getRelationClass(this.mContext, className, true);
      } 
 
      // ExtensionName
      pAttribute = "ExtensionName";
      String extensionName = pUniqueKey.getAttribute(pAttribute);   
      IDAuExtension uniqExtension = null;
        
      // Only extensions from Extension elements that precede this UniqueKey are found here.
      for (IDAuExtension myExtension : (ArrayList<IDAuExtension>) mExtensions) {
        if ((( DAuExtension) myExtension).getName().equals(extensionName)) {
              uniqExtension = myExtension;
              break; 
          }
       }
      // extension not declared in this package: wrap it from the dictionary
      if (null==uniqExtension ) {
          IPLMDictionaryPublicInterfaceItf dUniqExtension = this.mDico.getInterface(mContext, extensionName,true);
          if (dUniqExtension!=null) {
              IPLMDictionaryPublicPackageItf dPackage = this.mDico.getPackage(mContext, dUniqExtension.getPackageName(mContext)) ; 
              if (dPackage!=null) {
                  String pakPrefix = "_DS";
                  String pakName = dPackage.getName();
                  int pakNature = 2;
                  // The dictionary package type is mapped to a usage code: 5 gives 4 and 6 gives
                  // 8, while anything else gives 2. The prefix defaults to "_DS" unless the
                  // package carries a non-empty prefix property.
                  int iType =  dPackage.getPackageType(mContext);  
                  if (iType == 5) {
                      pakNature = 4;
                  } else if (iType == 6) {
                      pakNature = 8;
                  }
                  String tmpPrefix = dPackage.getPropertyValue(mContext, DAuManager.prefixPropertyName());
                  if ((tmpPrefix != null) && (!tmpPrefix.isEmpty())) {
                      pakPrefix = tmpPrefix;
                      }
                  int iPackageType=pakNature;
                  String pCustoPrefix = pakPrefix;
                  String pCustoPackage = pakName;
                  String pRevision= null;
                  String pPolicy = DAuCustoDictionary.POLICY(mContext);
                  boolean bWrapContent = false;
                  IPLMDictionaryPublicPackageItf pPackage= dPackage;
                  String iContributor = null;
                  // The owning package is wrapped without content, just enough to parent the
                  // extension wrapper.
                  DAuPackageVolatile pDictPackage = DAuPackageVolatile.createDAuPackageVolatile(mContext, this.mManager, pCustoPrefix, pCustoPackage, iPackageType, iContributor, pPolicy, pRevision, pPackage, bWrapContent);
                  uniqExtension = DAuExtensionVolatile.createDAuExtensionVolatile(mContext, this.mManager, pakPrefix, pDictPackage, dUniqExtension, true);
            
              }
          }
      } 
      
      pAttribute = "AttributeNames";
      String pAttributeNamesVal = pUniqueKey.getAttribute(pAttribute);   
      
      ArrayList AttributeNames = new ArrayList();
      StringTokenizer myTokenizer = new StringTokenizer(pAttributeNamesVal, ";");
      String pMyAttrName = "";
      while (myTokenizer.hasMoreTokens()) {
        pMyAttrName = myTokenizer.nextToken();    
        if ( !pMyAttrName.isEmpty() ) {
            AttributeNames.add(pMyAttrName); 
        }
      }
        
      // A relation class selects the relation overload. Anything else, including a null entity,
      // goes through the class overload.
      if ( (myEntity != null) && ((IPLMDictionaryPublicEntityItf) myEntity).isIPLMDictionaryRelationClass() ) {          
          myKey = DAuUniquenessKeyVolatile.createDAuUniquenessKeyVolatile(mContext, this.mManager, mPrefix, pShortName, myUUID, this, (IPLMDictionaryPublicRelationClassItf)myEntity, uniqExtension, AttributeNames);
      } else {
          myKey = DAuUniquenessKeyVolatile.createDAuUniquenessKeyVolatile(mContext, this.mManager, mPrefix, pShortName, myUUID, this, (IPLMDictionaryPublicClassItf)myEntity, uniqExtension, AttributeNames);   
      }
    } 
   
    return myKey;
  }
  
  /**
   * ScopeNames always get the full name check. A SuperName gets it only when its package is not a
   * specialization package, and every other name gets the restricted-character check. Any failure
   * is rethrown with the value and its role added.
   */
  private void checkImportedName(String pValue, String pAttrName)      throws Exception {
      if (mbDisableImportCheck )  return;
      
     try {
              boolean bDone = false;

          if (  (pAttrName!=null) && (pAttrName.equals("ScopeNames")) ) {
              DAuUtilities.checkName(pValue);
              bDone=true;
          } else   if ( (pAttrName!=null) && (pAttrName.equals("SuperName")) )  {
              DAuManager manager = (DAuManager) this.mManager;
            String pakname = manager.getAdminEntityPackage(mContext, pValue);
            if (manager.getAdminSpecializationPackage( mContext, pakname) == null)  {   
               DAuUtilities.checkName(pValue);
               bDone=true;
           }
        }
         
          if (bDone==false) {
             DAuUtilities.checkRestrictedCharacters(pValue);
       }
     } catch (Exception e) {
          throw new Exception(DAuUtilities.getErrorLabel()+" While checking "+pValue +" "+pAttrName+ "! " + e);
       }
}
 

/**
 * Range characters are checked unless checks are off, or unless TXO_DisableRangeCheck exists; that
 * second variable is read again on every call.
 */
private void checkImportedRangeValue(String pMyCompleteName, String pValue)      throws Exception {
    if (mbDisableImportCheck )  return;
    
    try {
      boolean bDisableRangeCheck = (System.getenv("TXO_DisableRangeCheck") != null);
      if (!bDisableRangeCheck)
        DAuUtilities.checkRangeValueCharacters(pValue);
      
    } 
    catch (Exception e) 
    {
      throw new Exception(DAuUtilities.getErrorLabel()+" While checking range value '"+pValue +"' of '"+pMyCompleteName+"'! " + e);
    }
}
 


private void checkImportedNameWithDot(String pValue, String pAttrName)      throws Exception {
if (mbDisableImportCheck )  return;

try {
DAuUtilities.checkRestrictedCharactersWithDot(pValue);
} catch (Exception e) {
throw new Exception(DAuUtilities.getErrorLabel()+" While checking "+pValue +" "+pAttrName+ "! " + e);
}
}

/**
 * The test is case-sensitive: "ABCPart" passes for prefix "ABC", while "abcPart" fails.
 */
private void checkImportedPrefixedName(String pName, String pPrefix)      throws Exception {
if (mbDisableImportCheck )  return;

 if (!pName.startsWith(pPrefix)) {
  throw new Exception(DAuUtilities.getErrorLabel()+"'"+pName+"' name does not begin with prefix '"+pPrefix+"'");
}

}

  /**
   * pSeparator is a regular expression for String.split, so "[ ;]" splits on a space or a
   * semicolon. Consecutive separators yield empty names, e.g. "A;;B" gives A, "" and B, while
   * trailing ones are dropped.
   */
  private String[] checkImportedNames(String pNames, DAuCheckNature pNature, String pSeparator) throws Exception {
    String[] names = null;
    
    if (mbDisableImportCheck )  return names;
        
    if ( (pSeparator== null) || (pSeparator.isEmpty()) ) {
      throw new Exception(DAuUtilities.getErrorLabel() + "checkImportedNames :>> Invalid arguments. ");
    }   
        
    // Empty input is an error only for USENAMES, where every package must reference at least one
    // other. For other natures it returns null.
    if ((pNames == null) || (pNames.isEmpty())) {
      if (pNature == DAuCheckNature.USENAMES) {
        if (this.mUsage==8)
          throw new Exception(DAuUtilities.getErrorLabel() + "checkImportedNames :>> '" + this.mName + "' deployment package must reference at least one package. ");   
        else {
               throw new Exception(DAuUtilities.getErrorLabel() + "checkImportedNames :>> '" + this.mName + "' specialization package must reference at least one package. ");          
        }
       }   
    } else {
      names = pNames.split(pSeparator);
      String name = "";
      switch (pNature) {  
      case SCOPE:     
        for (int i = 0; i < names.length; i++) {
          name = names[i];
          name = DAuManager.removePrefix("Relation.", name);
          name = DAuManager.removePrefix("VPLMtyp/", name);
          name = DAuManager.removePrefix("VPLMrel/", name);
          this.checkImportedEntityPackageReferencing(name);
          this.checkImportedName(name, "ScopeNames");
          names[i] = name;
        }
        break;
      case CREATEINSTNAME:
        for (int i = 0; i < names.length; i++) {
          name = names[i];
          name = DAuManager.removePrefix("VPLMrel/", name);
          this.checkImportedName(name, "CreateInstName");
          names[i] = name;
        }
        break;
      case USENAMES:
        // A specialization package may list two use names only when one of them is ERCoreModeler,
        // e.g. "ERCoreModeler;ABCBase" passes but "Pkg1;Pkg2" fails. Three or more always fail.
        if ((names.length > 1) && (this.mUsage==4) ) {
               if (names.length==2) {
                   if ((names[0].equals("ERCoreModeler")) || (names[1].equals("ERCoreModeler")) ) {
                       ;// a second parent is allowed when one of them is ERCoreModeler
                   } else {
                        throw new Exception(DAuUtilities.getErrorLabel() + "checkImportedNames :>> A specialization package must not have more than one parent,unless one is ERCoreModeler. ");
                   }
               } else {
                      throw new Exception(DAuUtilities.getErrorLabel() + "checkImportedNames :>> A specialization package must not have more than one parent. ");
               }
       }
     
       int temp=names.length;
       for (int i=0; i<temp;i++) {
          name =names[i];
          name = DAuManager.removePrefix("VPLMpac/", name);
          this.checkImportedName(name, "UseNames");
          names[i] = name;
        }   
        break;
      default:
        for (int i = 0; i < names.length; i++) {
          name = names[i];
          this.checkImportedName(name, "Other");
          names[i] = name;
        }
        break;
      }
     } 
        return names;
    } 
  
 /**
  * Requires a UUID. An unknown UUID is recorded in the manager's UUID map. One already held by an
  * admin object of kind pAttribute is accepted only when that object has the same name, so a
  * re-import passes.
  */
 private void checkImportedUUID(String pAttribute, String pValue, String pUUID) throws Exception {
     if (mbDisableImportCheck )  return;
    
    if ( (pUUID == null) || (pUUID.isEmpty()) ) {
      throw new OntoException(DAuUtilities.getErrorLabel()+"Uuid must be defined for '" + pValue + "'");
    }
    String attributeName2=null;
    
    DAuManager manager = (DAuManager) this.mManager;
      attributeName2 = manager.getAdminObjectByUUID(mContext, pAttribute, pUUID);
    if ((attributeName2 == null) || (attributeName2.isEmpty()) ){
      manager.addMapUUID(pUUID, pValue);               
    } else {
      if (! attributeName2.isEmpty() && ! attributeName2.equals(pValue)) {
        throw new OntoException(DAuUtilities.getErrorLabel()+"UUID " + pUUID + " already defined for this different " + pAttribute+" " +attributeName2);
      }
    }
  }

  private void checkImportedValue(String pAttr, String pValue) throws Exception {
    
    if (mbDisableImportCheck )  return;
    
  if ( (pAttr ==null) || (pAttr.isEmpty()) ) {
      throw new Exception(DAuUtilities.getErrorLabel()+"Invalid tag name: '"+pAttr+"'");
    }
    // The value must be exactly "Yes" or "No"; "yes" or "TRUE" is rejected.
    if  (  (pValue == null) || !( (pValue.equals("Yes")) || (pValue.equals("No")) )  ) {
      throw new Exception(DAuUtilities.getErrorLabel()+"Value for '"+pAttr+"' must be 'Yes' or 'No'");
    }
  }
  
  private void checkImportedProperty(String pName, String pValue) throws Exception{
     if (mbDisableImportCheck )  return;
    
      if ( (pName ==null) || (pName.isEmpty()  )  ) {
          throw new Exception(DAuUtilities.getErrorLabel()+"Invalid property name: '"+pName+"'.");
      }
      // Every property value must be non-empty. Each known property then gets its own rule, and
      // any other name falls back to the dotted-name character check.
      if ( (pValue==null) || (pValue.isEmpty()) )   {
          throw new Exception(DAuUtilities.getErrorLabel()+"Value for '"+pName+"' must not be null or empty.");          
      }
            
      switch (pName) {
         case "CustoExportVersion" : 
             // The value needs a first character that is a letter, digit or underscore, followed
             // by at least one more allowed character, so "Xport_A1.0" passes while the
             // one-character "X" fails.
             if(!Pattern.compile("[A-Za-z0-9_][A-Za-z0-9_\\ :./-]+").matcher(pValue).matches()){
                 throw new Exception(DAuUtilities.getErrorLabel()+"the value of 'IPML.CustoExportVersion' property contains forbidden characters : '" + pValue + "'. Allowed Characters: Regex = \"[A-Za-z0-9_][A-Za-z0-9_\\ :./-]+\" "); 
              }
         break;
         case "CustoPrefix" : 
             if ( (pValue!=null) && (pValue.length() < 3)) {
                throw new Exception(DAuUtilities.getErrorLabel()+"The prefix of '"+this.mName+"' package must have at least 3 characters.");
              }   
              this.checkImportedName(pValue, "Property");
         break;
         case "LastModified" :  
               try {                
                  // Only a positive integer passes: "0" is caught by the inner test and "abc" by
                  // the NumberFormatException handler.
                  if (Long.valueOf(pValue) <= 0L) {
                      throw new Exception(DAuUtilities.getErrorLabel()+"The value of 'IPML.LastModified' property must be a positve integer.");
                  }  
               } catch (NumberFormatException e){
                   throw new Exception(DAuUtilities.getErrorLabel()+"The value of 'LastModified' property must be a positve integer.");  
               }  
               this.checkImportedName(pValue, "Property");
         break;
        default: 
            this.checkImportedNameWithDot(pValue, "Property");       
          }
   }      

 /**
  * Kinds 1 and 4 need a non-empty parent known as specializable, while kind 2 needs only the
  * specializable lookup to succeed. Any other kind skips both, and every kind then runs the name
  * and package-reference checks.
  */
 private void checkImportedSuperName(String pEntityName, String pScopeName, int iObjectType) throws Exception { 
     if (mbDisableImportCheck )  return;
     
    switch (iObjectType) {    
       case 1 :
       case 4 :
              // for Classes or instances
             if ((pScopeName == null) || (pScopeName.isEmpty())) {
               throw new Exception(DAuUtilities.getErrorLabel()+" SuperName of '" + pEntityName + "' must not be null or empty");
             }
            DAuManager manager = (DAuManager) this.mManager;
           String pakname = manager.getAdminEntitySpecializable(mContext, pScopeName);
           if (pakname == null)  {
             throw new Exception(DAuUtilities.getErrorLabel()+" SuperName '"+pScopeName+"' of '" + pEntityName + "' must be specializable");
            } 
             break;

       case 2 :  
                // for Interfaces
                DAuManager manager2 = (DAuManager) this.mManager;
               String pakname2 = manager2.getAdminEntitySpecializable(mContext, pScopeName);
              if (pakname2 == null)  {
                 throw new Exception(DAuUtilities.getErrorLabel()+" SuperName '"+pScopeName+"' of '" + pEntityName + "' must be specializable");
              } 
            break;
         }
   checkImportedName(pScopeName, "SuperName");
   checkImportedEntityPackageReferencing(pScopeName);
}


  private void checkImportedEntityPackageReferencing(String pType) throws Exception {
      if (mbDisableImportCheck )  return;
      
      // mMapCrossedParents is the visited set of the recursive walk; clearing it here lets every
      // entity check start a fresh walk.
      mMapCrossedParents.clear();
    
      DAuManager manager = (DAuManager) this.mManager;
      String pakName = manager.getAdminEntityPackage(mContext, pType);
      
      boolean bFound = false;

   // The entity's package passes when it is this package, one of its direct use names, or
   // reachable from a use name other than ERCoreModeler. An unknown (null) or empty package name
   // always fails.
   if (pakName != null) {
          if (pakName.equals(this.mPrefixedName)) {
              bFound = true; // local reference
          } else if (!pakName.isEmpty()) { 
               if  (mUseNames !=null) {
                    for ( String useName: this.mUseNames) { 
                        if (useName.equals(pakName)) {
                          bFound =true;
                          break;
                      }
                 }
            }
           if (!bFound) {
                // check parents    
                for ( String useName: this.mUseNames) {
                  if (!useName.equals("ERCoreModeler")) { // ERCoreModeler is skipped
                      bFound=checkImportedPackageReferencing(mContext, pakName, useName );
                      if ( bFound) {
                        break;
                     }
                  }
              }
            }
         }
       } 
    
      if (bFound==false) {
          throw new Exception(DAuUtilities.getErrorLabel()+"The package '" + pakName+"' of '" + pType  +"' is not referenced in UseNames.");
    }
 }
 
  /**
   * Depth-first search through admin use names. Each package is visited once per walk, and a
   * package met twice is reported as a cycle and yields false for that branch. Example: A uses B
   * and B uses C, so checking C from A visits B, finds C among B's use names and returns true.
   */
  public boolean checkImportedPackageReferencing(Context pContext, String pcheckedPackage, String puseName) throws Exception {
      boolean bFound = false;
      
      if ( (pcheckedPackage ==null) || (pcheckedPackage.isEmpty()) ) {
          return bFound;
      } 
      if ( (puseName ==null) || (puseName.isEmpty()) ) {
          return bFound;
      } 
      if (mMapCrossedParents.get(puseName)!= null) {
         System.out.println("<<WARNING>>: Check operation detected a cyclic referencing for '"+puseName+"' package.");
         return bFound;
      }  
      mMapCrossedParents.put(puseName,  "1");
  
      DAuManager manager = (DAuManager) this.mManager;
   List<String> usenames = manager.getAdminUseNames(pContext, puseName);
   for ( String useName: usenames) {
         if ( useName.equals(pcheckedPackage) ) {
             bFound=true;
            break;
         }
    }
    if (!bFound) {

    // Skipped packages are still matched by the direct loop above; they are only not descended
    // into.
    for (String useName : usenames) {
          if ( mMapSkippedPackages.get(useName) !=null) {              
          } else {
               bFound= checkImportedPackageReferencing(pContext, pcheckedPackage, useName);
               if ( (bFound==true) ) {
                   break;
                }
           }
       }
    }
    return bFound;
 }   
  
}
