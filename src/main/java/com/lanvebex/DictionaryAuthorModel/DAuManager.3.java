/*
 * Loads dictionary packages, magnitudes, units, types and extensions from the ontology database,
 * the public dictionary and the knowledge dictionary, and wraps them as DAuPackage, DAuType,
 * DAuExtension and DAuData objects. Most lookups resolve an ontology or concept first, then open
 * its business object to read revision, policy and vault, and then hand everything to a DAuPackage
 * or DAuType factory. getDeploymentPackages merges packages read from ontologies with packages
 * built from admin names. Every method shares the static tracers and the static depth counter
 * DAuCustoDictionary.nDepthPack, which sets the tab indentation of trace lines.
 */
package com.lanvebex.DictionaryAuthorModel;

import com.lanvebex.DictionaryAuthorModeler.DAuUniquenessKey;
import com.lanvebex.DictionaryAuthor_itfs.DAuCustoDictionary;
import com.lanvebex.DictionaryAuthor_itfs.DAuData;
import com.lanvebex.DictionaryAuthor_itfs.IDAuDictionaryTracer;
import com.lanvebex.DictionaryAuthor_itfs.IDAuManager;
import com.lanvebex.DictionaryAuthor_itfs.IDAuPackage;
import com.lanvebex.DictionaryAuthor_itfs.IDAuUniquenessKey;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicPackageItf;
import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.IKweMagnitude;
import com.lanvebex.knowledge_itfs.IKweUnit;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.ontology_itfs.IOntoDynamicPropertyManager;
import com.lanvebex.ontology_itfs.IOntoNamedConcept;
import com.lanvebex.ontology_itfs.IOntoOntology;
import com.lanvebex.ontology_itfs.IOntologyManager;
import com.lanvebex.ontology_itfs.OntoException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

public class DAuManager implements IDAuManager
{
  /**
   * Label picked once per instance from mbDisableTimeOptimization; it is only used to prefix the
   * total timing line that getDeploymentPackages prints.
   */
  private String msTOMode = (mbDisableTimeOptimization?"No Time Optimization Mode -":"Time Optimization Mode -");

  /**
   * Public dictionary that getSpePackFromName queries for the package and for its prefix and
   * last-modified property values.
   */
  protected IPLMDictionaryPublicItf mDico;

  /**
   * Static, so every manager instance writes package traces to the same tracer; level 1 marks
   * entry and exit, and level 2 marks package creation and merge steps.
   */
  private static IDAuDictionaryTracer _packageTracer = null;
  /**
   * Shared tracer for ontology lookups; its level-1 state also feeds _bTrace.
   */
  private static IDAuDictionaryTracer _ontologyTracer = null;

  //--------------------------------------------------------------------------------------------
  // Debug
  //--------------------------------------------------------------------------------------------
  private boolean _bTrace = _packageTracer.isTracing(1) || _ontologyTracer.isTracing(1);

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
            if( _bTrace )
            {
              _packageTracer.trace(1, xWhiteSpace + "<DAuManager.getTypeOrExtensionFomId");
              DAuCustoDictionary.nDepthPack--;
            }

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
}
