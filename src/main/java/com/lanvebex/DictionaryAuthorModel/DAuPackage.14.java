package com.lanvebex.DictionaryAuthorModel;
import com.lanvebex.DictionaryAuthor_itfs.DAuCustoDictionary;
import com.lanvebex.DictionaryAuthor_itfs.IDAuDictionaryTracer;
import com.lanvebex.DictionaryAuthor_itfs.IDAuExtension;
import com.lanvebex.DictionaryAuthor_itfs.IDAuI18N;
import com.lanvebex.DictionaryAuthor_itfs.IDAuPackage;
import com.lanvebex.DictionaryAuthor_itfs.IDAuType;
import com.lanvebex.DictionaryAuthor_itfs.IDAuUniquenessKey;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicClassSerializableItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicI18NSerializableItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicInterfaceSerializableItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicPackageSerializableItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicPathTypeSerializableItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicRelationClassSerializableItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicUniqueKeySerializableItf;
import com.lanvebex.ontology_itfs.IOntoDynamicPropertyManager;
import com.lanvebex.ontology_itfs.IOntoOntology;
import com.lanvebex.ontology_itfs.OntoDuplicateObjectException;
import com.lanvebex.ontology_itfs.OntoException;
import com.calnera.apps.domain.util.ContextUtil;
import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * A package of the dictionary author model, served through the public serialization interface.
 * Each traced accessor raises the shared depth counter on entry and lowers it on exit, so the
 * indentation of nested trace lines follows the call nesting.
 */
public class DAuPackage extends DAuObject implements IDAuPackage, IPLMDictionaryPublicPackageSerializableItf
{

	static protected IDAuDictionaryTracer   _packageTracer   = new DAuDictionaryTracer("DAuManagerPackageAccess");
	
    // Trace: start the tracing API
	
	static protected boolean _bTrace   = _packageTracer.isTracing(1)
			|| _ontologyTracer.isTracing(1);
	
    protected IOntoOntology  mIOntology;

    /**
     * The value -1 means the usage has not been read yet. Only isSpecializationModeler fills it
     * from the ontology. getPropertyValue and getDescriptionFromAdmin read the field as it stands,
     * so they see -1 until that call has run.
     */
    protected int            mUsage            = -1;
    protected IDAuI18N       _I18N             = null;
    protected boolean        mAddInheritedAttributes     = true;
    protected boolean        mInstancesInTypesList    = true;
	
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
				// exist, nothing is written. The in-memory mPublishStatus is left unchanged.
				if ( iDynManager.isExistingDynamicProperty(context, "COMPARATOR_STATUS"))
				{
					String sPublishStatusDefaultValue = "Unknown";
					iDynManager.setDynamicPropertyValue(context, "COMPARATOR_STATUS", sPublishStatusDefaultValue);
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
					context.start(false);
				}	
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
