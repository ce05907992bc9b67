package com.lanvebex.DictionaryAuthorModel;
import com.lanvebex.DictionaryAuthor_itfs.DAuCustoDictionary;
import com.lanvebex.DictionaryAuthor_itfs.DAuManagerAccess;
import com.lanvebex.DictionaryAuthor_itfs.IDAuDictionaryTracer;
import com.lanvebex.DictionaryAuthor_itfs.IDAuExtension;
import com.lanvebex.DictionaryAuthor_itfs.IDAuPackage;
import com.lanvebex.DictionaryAuthor_itfs.IDAuType;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicEntityItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicPackageItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicPackageSerializableItf;
import com.lanvebex.ontology_itfs.IOntoNamedConcept;
import com.lanvebex.ontology_itfs.IOntologyManager;
import com.lanvebex.ontology_itfs.OntoException;
import com.lanvebex.ontology_itfs.OntoImpossibleCreationException;
import java.util.ArrayList;

import matrix.db.Context;

/**
 * Dictionary package that turns dictionary interfaces and classes into DS extensions, types and
 * instances. Types from other packages are created through their own DAuPackage.
 */
public class DAuPackage extends DAuObject implements IDAuPackage, IPLMDictionaryPublicPackageSerializableItf
{
    /**
     * Read per instance from the environment value. Any case of "YES" (for example "yes" or "Yes")
     * turns off instance and relation scope creation in getExtendedTypesAndInstances.
     */
    private boolean _bDisableInstancesCreation = ((_envDisableInstancesCreation!=null) && (_envDisableInstancesCreation.compareToIgnoreCase("YES") == 0)) ? true : false;
    protected static IDAuDictionaryTracer _packageTracer = new DAuDictionaryTracer("DAuManagerPackageAccess");
    /**
     * Computed once when the class loads. A trace level changed later does not switch tracing on
     * or off here.
     */
    protected static boolean _bTrace = (_packageTracer.isTracing(1) || _ontologyTracer.isTracing(1)) ? true : false;

    protected IPLMDictionaryPublicItf mDico;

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
    
    
    
}
