package com.lanvebex.DictionaryAuthorModel;
import com.lanvebex.DictionaryAuthor_itfs.DAuCustoDictionary;
import com.lanvebex.DictionaryAuthor_itfs.IDAuDictionaryTracer;
import com.lanvebex.DictionaryAuthor_itfs.IDAuPackage;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicPackageSerializableItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicPropertySerializableItf;
import com.lanvebex.ontology_itfs.IOntoDynamicPropertyManager;
import com.lanvebex.ontology_itfs.IOntoNamedConcept;
import com.lanvebex.ontology_itfs.IOntoOntology;
import com.lanvebex.ontology_itfs.IOntologyManager;
import com.lanvebex.ontology_itfs.OntoException;
import com.lanvebex.plmdictionary.model.PLMDictionaryManager;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionary;
import com.calnera.apps.domain.util.MqlUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Default implementation for the package management.
 */
public class DAuPackage extends DAuObject implements IDAuPackage, IPLMDictionaryPublicPackageSerializableItf
{

  /**
   * The enter/exit traces of every method depend on this flag. It is computed once when the class
   * loads, so a trace level turned on later does not enable them.
   */
  static protected IDAuDictionaryTracer _packageTracer = new DAuDictionaryTracer("DAuManagerPackageAccess");
  static protected IDAuDictionaryTracer _ontologyTracer = new DAuDictionaryTracer("DAuManagerOntologyAccess");
  static protected boolean _bTrace = _packageTracer.isTracing(1) || _ontologyTracer.isTracing(1);

  /**
   * Map of crossed parent packages, used to detect cyclic referencing.
   * <p> Key: The package name.
   * <p> Value: "1" all time.
   */
  protected Map<String, String> mMapCrossedParents = new HashMap<String, String>();

  /**
   * The associated ontology.
   */
  protected IOntoOntology mIOntology;

  /**
   * List of ontology linked to the parent packages of this package.
   */
  protected ArrayList mIOntoFatherList = new ArrayList();

  protected int   mUsage = -1; // Undefined value
  protected boolean  mERPackage = false;
  protected boolean  mERPackageSet = false;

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

}
