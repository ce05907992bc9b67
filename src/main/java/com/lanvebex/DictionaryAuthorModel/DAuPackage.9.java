package com.lanvebex.DictionaryAuthorModel;
import com.lanvebex.DictionaryAuthor_itfs.DAuCustoDictionary;
import com.lanvebex.DictionaryAuthor_itfs.DAuData;
import com.lanvebex.DictionaryAuthor_itfs.IDAuDictionaryTracer;
import com.lanvebex.DictionaryAuthor_itfs.IDAuPackage;
import com.lanvebex.DictionaryAuthor_itfs.IDAuUniquenessKey;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicEntityItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicPackageItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicUniqueKeyItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicPackageSerializableItf;
import com.lanvebex.ontology_itfs.IOntoNamedConcept;
import com.lanvebex.ontology_itfs.IOntoOntology;
import com.lanvebex.ontology_itfs.OntoException;
import com.lanvebex.ontology_itfs.OntoImpossibleCreationException;
import com.calnera.apps.domain.util.ContextUtil;
import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

public class DAuPackage extends DAuObject implements IDAuPackage, IPLMDictionaryPublicPackageSerializableItf
{
	/**
	 * Each flag is on only when its variable is "YES", in any letter case. A null or other value
	 * leaves it off.
	 */
	private boolean _bTraces = _envTraceConceptCreation != null && _envTraceConceptCreation.compareToIgnoreCase("YES") == 0;
	private boolean _bDisableInstancesCreation = _envDisableInstancesCreation != null && _envDisableInstancesCreation.compareToIgnoreCase("YES") == 0;
	/**
	 * Starts at -1 so the first increment gives depth 0 and no indentation.
	 */
	private int mDepthPack =-1;

    /* Tracer */
    protected static IDAuDictionaryTracer _packageTracer = 
    		new DAuDictionaryTracer(
    				"DAuManagerPackageAccess");
    protected static IDAuDictionaryTracer _ontologyTracer = 
    		new DAuDictionaryTracer(
    				"DAuManagerOntologyAccess");
    
    /**
     * Evaluated once when the class loads; tracing levels changed later do not affect it.
     */
    protected static boolean _bTrace  = (_packageTracer.isTracing(1) ||_ontologyTracer.isTracing(1));

	protected String sDepthPack = "";
	
    /**
     * The ontology backing up the package.
     */
    protected IOntoOntology mIOntology;

    /**
     * The instance of the PLMDictionaryPublic item associated to the current package  
     */
    protected IPLMDictionaryPublicItf mDico;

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
}
