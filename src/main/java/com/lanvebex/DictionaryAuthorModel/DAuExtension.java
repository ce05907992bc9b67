package com.lanvebex.DictionaryAuthorModel;

import com.lanvebex.DictionaryAuthorModeler.DAuModelerDictionary;
import com.lanvebex.DictionaryAuthorModeler.DAuUniquenessKey;
import com.lanvebex.DictionaryAuthor_itfs.DAuAttrInfosData;
import com.lanvebex.DictionaryAuthor_itfs.DAuCustoDictionary;
import com.lanvebex.DictionaryAuthor_itfs.DAuData;
import com.lanvebex.DictionaryAuthor_itfs.DAuManagerAccess;
import com.lanvebex.DictionaryAuthor_itfs.DAuUtilities;
import com.lanvebex.DictionaryAuthor_itfs.IDAuAttrInfos;
import com.lanvebex.DictionaryAuthor_itfs.IDAuAttribute;
import com.lanvebex.DictionaryAuthor_itfs.IDAuComparator;
import com.lanvebex.DictionaryAuthor_itfs.IDAuDictionaryTracer;
import com.lanvebex.DictionaryAuthor_itfs.IDAuExtension;
import com.lanvebex.DictionaryAuthor_itfs.IDAuManager;
import com.lanvebex.DictionaryAuthor_itfs.IDAuPackage;
import com.lanvebex.DictionaryAuthor_itfs.IDAuType;
import com.lanvebex.DictionaryAuthor_itfs.IDAuUniquenessKey;
import com.lanvebex.OntoModel.DataEnumeration;
import com.lanvebex.OntoModel.Literal;
import com.lanvebex.OntoModel.NamedConcept;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicVolatileItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicAttributeSerializableItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicClassSerializableItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicEntitySerializableItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicInterfaceSerializableItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicPropertySerializableItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicRelationClassSerializableItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicVolatileSerializableItf;
import com.lanvebex.ontology_itfs.IOntoDataProperty;
import com.lanvebex.ontology_itfs.IOntoDynamicPropertyManager;
import com.lanvebex.ontology_itfs.IOntoNamedConcept;
import com.lanvebex.ontology_itfs.IOntoOntology;
import com.lanvebex.ontology_itfs.OntoDuplicateObjectException;
import com.lanvebex.ontology_itfs.OntoException;
import com.lanvebex.ontology_itfs.OntoImpossibleCreationException;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Serves two roles: the authoring API of IDAuExtension, where callers pass a Context, and the
 * serializable dictionary interface read by serializers, whose methods such as getProperties,
 * getVolatiles and getTypesAndInstances are built from the same cached attributes and scopes.
 */
public class DAuExtension extends DAuObject implements IDAuExtension, IPLMDictionaryPublicInterfaceSerializableItf
{
    /**
     * Backing ontology concept; names, flags, scopes, data properties and the stored publish
     * status all live on it. delete and deleteOnto set it to null, after which the null-guarded
     * methods skip their store work.
     */
    protected IOntoNamedConcept mNamedConcept;
    protected IDAuPackage       mDAuPackage;
    /**
     * Root flag given at construction; isRoot returns it unchanged and isRootInPackage uses it as
     * its first answer before looking at the parent concept.
     */
    protected boolean           mIsRoot;
    /**
     * Cached STATIC_ASSOCIATION value. isStaticAssociation re-reads the store only while this is
     * false, so once it is true it stays true until setStaticAssociation changes it.
     */
    protected boolean           mIsStaticAssociation;
    /**
     * Last known DEPRECATED flag. isDeprecated overwrites it from the stored property whenever a
     * concept exists, so it only decides the answer when mNamedConcept is null.
     */
    protected boolean           mIsDeprecated           = false;
    protected boolean           mAddInheritedAttributes = true;
    /**
     * Raw cache of IDAuAttribute objects. getAttributes fills it only while it is empty,
     * addAttribute appends to it and setAttributes replaces its contents, so an empty list counts
     * as not loaded and an extension with no attributes is looked up again on each call.
     */
    protected ArrayList         mAttributes;
    /**
     * When true, canBeModified defers to the package's own canBeModified; updateFromAdmin and
     * addDSAttributes set it to false so their writes are not refused by that check.
     */
    protected boolean           mbCheckDsObject;
    /**
     * Set to true by addDSAttributesDelayed before it loads admin attributes. While set,
     * addAttribute gives new attributes the "Yes" status and checkAttributeExistenceLocal reads
     * mAttributes directly instead of calling getAllAttributes.
     */
    protected boolean           mbDelayed;
    /**
     * Cached ICON_NAME value; getIconName reads the store only while this is null or empty.
     */
    protected String            mIconName;
    /**
     * Names stored by setSuperNames and handed out as the same list object by getSuperNames;
     * nothing here derives them from the concept.
     */
    protected ArrayList<String> mSuperNames;
    protected ArrayList<IDAuType> mScopes;
    /**
     * Cache of scope type names, built by getScopeNames on first use, rebuilt by
     * getScopeNamesInData and cleared by removeScopes. scopesChanged compares new scopes against
     * it, so it has to reflect the stored scope relationships.
     */
    protected ArrayList<String> mScopeNames;
    /**
     * These three lists are filled only by setScopeNames and are what getScopeNamesInData reports
     * when the concept currently has no scope at all.
     */
    protected ArrayList<String> mScopeTypeNames;
    protected ArrayList<String> mScopeInstanceNames;
    protected ArrayList<String> mScopeRelationNames;
    
    /**
     * Shared tracers. _bTrace is computed once when the class loads, from level 1 of the package
     * or ontology tracer, so later trace level changes do not switch the indented entry and exit
     * traces on or off.
     */
    private static IDAuDictionaryTracer _packageTracer = new DAuDictionaryTracer("DAuManagerPackageAccess");
    private static IDAuDictionaryTracer _ontologyTracer = new DAuDictionaryTracer("DAuManagerOntologyAccess");
    private static IDAuDictionaryTracer _updaterTracer = new DAuDictionaryTracer("IPLMDictionaryAuthorUpdater");
    private static boolean _bTrace = _packageTracer.isTracing(1) || _ontologyTracer.isTracing(1);
    
    /**
     * Only stores its arguments and creates empty caches; no store access happens here.
     * createDAuExtension adds the null check on the concept and the entry and exit traces.
     */
    public DAuExtension(Context context, IDAuManager manager, String name, IOntoNamedConcept namedConcept, boolean isRoot)
    {
        
        super(context, name);
        mManager = manager;
        
        mNamedConcept = namedConcept;
        mIsRoot = isRoot;
        // Starts empty, which getAttributes reads as not loaded yet.
        mAttributes = new ArrayList();
        mbCheckDsObject = true;
        mbDelayed = false;
        mDAuPackage = null;
        mSuperNames = new ArrayList<String>();
        mScopes = new ArrayList<IDAuType>();
        mScopeNames = new ArrayList<String>();
        mScopeTypeNames = new ArrayList<String>();
        mScopeInstanceNames = new ArrayList<String>();
        mScopeRelationNames = new ArrayList<String>();
    }
    
    /**
     * Factory used by getChildren and getDirectParent as well as outside callers. A null concept
     * is refused with an OntoException after the trace depth is restored, so this path never
     * builds a wrapper around a missing concept.
     */
    public static DAuExtension createDAuExtension(Context context, IDAuManager manager, String name, IOntoNamedConcept namedConcept, boolean isRoot)
            throws OntoException
    {
        // The trace margin holds one tab per nesting level: the shared counter
        // DAuCustoDictionary.nDepthPack is raised on entry and lowered on each exit path, so at
        // depth 3 the entry line reads three tabs and then "+DAuExtension.createDAuExtension". The
        // traced methods below follow the same pattern.
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.createDAuExtension");
        }
        
        if(namedConcept == null)
        {
            if(_bTrace)
            {
                _packageTracer.trace(1, margin + "<DAuExtension.createDAuExtension");
                DAuCustoDictionary.nDepthPack--;
            }
            
            throw new OntoException("Concept must be created before calling this service.");
        }
        
        DAuExtension e = new DAuExtension(context, manager, name, namedConcept, isRoot);
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.createDAuExtension");
            DAuCustoDictionary.nDepthPack--;
        }
        
        return e;
    }
    
    /**
     * Returns the backing concept's object id, so the concept must still exist.
     */
    public String getID(Context context)
    {
        return mNamedConcept.getObjectId(context);
    }
    
    /**
     * Returns the bare concept name from the ontology, without package prefix or "VPLMitf/" part;
     * getName() with no argument builds the admin name instead.
     */
    @Override
    public String getName(Context context)
    {
        return mNamedConcept.getConceptName(context);
    }
    
    /**
     * Returns the concept usage integer as stored. Any failure reading it yields 0, the value
     * updateNatureInfos then compares against the admin answer.
     */
    public int getNatureInfos(Context context)
    {
        int res = 0;
        
        try
        {
            res = mNamedConcept.getUsage(context);
        }
        catch(Exception e)
        {
            if(bTraceException)
                e.printStackTrace();
        }
        
        return res;
    }
    
    /**
     * Counts attributes without creating DAuAttribute objects: first the concept's data properties
     * in its direct domain and, only when there are none, the attributes and volatiles the admin
     * interface would supply through getNumberOfAttributesDelayed.
     */
    public int getNumberOfAttributes(Context context)
            throws OntoException
    {
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.getNumberOfAttributes");
        }
        
        int res = 0;
        if(_packageTracer.isTracing(4))
            _packageTracer.trace(4, "Get all the attributes for extension : " + mNamedConcept.getConceptName(context));
        
        res = mNamedConcept.getRelatedDataPropertiesDirectDomain(context).size();
        // A count of 0 can mean the attributes were never loaded from admin, so the admin
        // interface is asked instead; a failure there is printed and rethrown as an OntoException.
        if(res == 0)
            try
            {
                res = getNumberOfAttributesDelayed(context);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                if(_bTrace)
                {
                    _packageTracer.trace(1, margin + "<DAuExtension.getNumberOfAttributes");
                    DAuCustoDictionary.nDepthPack--;
                }
                
                throw new OntoException("Could add delayed attributes on extension :" + e);
            }
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.getNumberOfAttributes");
            DAuCustoDictionary.nDepthPack--;
        }
        
        return res;
    }
    
    /**
     * Reads the concept description once and caches it in mDescription, with "" when the concept
     * or its description is missing, so later calls never return null.
     */
    @Override
    public String getDescription(Context context)
    {
        if(mDescription == null)
        {
            if(mNamedConcept != null)
                mDescription = mNamedConcept.getDescription(context);
            if(mDescription == null)
                mDescription = "";
        }
        
        return mDescription;
    }
    
    /**
     * Renames the backing concept in the ontology; any failure, a rejected name included, is
     * rethrown as OntoException after the trace depth is restored.
     */
    public void setName(Context context, String name)
            throws OntoException
    {
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.setName");
        }
        
        try
        {
            if(_ontologyTracer.isTracing(2))
                _ontologyTracer.trace(2, "|Change concept Name " + mName + " by " + name);
            mNamedConcept.setConceptName(context, name);
        }
        catch(Exception e)
        {
            if(_bTrace)
            {
                _packageTracer.trace(1, margin + "<DAuExtension.setName");
                DAuCustoDictionary.nDepthPack--;
            }
            
            throw new OntoException("Could not set concept name :" + e);
        }
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.setName");
            DAuCustoDictionary.nDepthPack--;
        }
    }
    
    /**
     * Predicts how many attributes a delayed load would add: the admin interface's attributes plus
     * the volatiles of its companion volatile interface. Nothing is created, so calling it leaves
     * the extension as it was.
     */
    public int getNumberOfAttributesDelayed(Context context)
            throws OntoException
    {
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.getNumberOfAttributesDelayed");
        }
        
        int res = 0;
        if(_ontologyTracer.isTracing(4))
            _ontologyTracer.trace(4, "Get all the Data Properties for extension : " + mNamedConcept.getConceptName(context));
        
        IOntoDynamicPropertyManager manager = mNamedConcept.getDynamicPropertyManager(context);
        String value = manager.getDynamicPropertyValue(context, "ATTRIBUTES_LOADED");
        // ATTRIBUTES_LOADED is written by addDSAttributesDelayed once the admin attributes exist
        // as data properties, so after that load this returns 0 and the data properties are the
        // only count.
        if((value != null) && !value.isEmpty())
        {
            if(_bTrace)
            {
                _packageTracer.trace(1, margin + "<DAuExtension.getNumberOfAttributesDelayed");
                DAuCustoDictionary.nDepthPack--;
            }
            
            return res;
        }
        
        IPLMDictionaryPublicItf dico = new IPLMDictionaryPublicFactory().getDictionary();
        DAuContextApplication app = new DAuContextApplication(context);
        try
        {
            // The lookup uses getName(), which adds the package prefix and the "VPLMitf/" part
            // when the package asks for them, matching how the admin interface is named.
            IPLMDictionaryPublicInterfaceItf interf = dico.getInterface(context, getName(), true);
            if(interf != null)
            {
                ArrayList attributes = new ArrayList();
                ArrayList volatiles = new ArrayList();
                
                String volatileInterfName = interf.getName();
                // The volatile interface name is the admin name passed through
                // DAuManager.removePrefix for "VPLMitf/", with "_VolatileItf" appended;
                // addDSAttributes builds the same name.
                volatileInterfName = DAuManager.removePrefix("VPLMitf/", volatileInterfName) + "_VolatileItf";
                
                IPLMDictionaryPublicInterfaceItf volatileInterface = dico.getVolatileInterface(context, volatileInterfName);
                if(volatileInterface != null)
                    volatiles.addAll(volatileInterface.getVolatiles(context, isRootInPackage(context)));
                
                boolean isRoot = false;
                // isRootInPackage is passed as the flag to the admin getAttributes and
                // getVolatiles calls, the same choice addDSAttributes makes, so the count follows
                // what a delayed load would add.
                if(isRootInPackage(context))
                    isRoot = true;
                
                attributes.addAll(interf.getAttributes(context, isRoot));
                
                // For example 5 admin attributes and 2 volatiles give 7. The DAuContextApplication
                // created before the try is reset after a found interface and also on failure.
                res = attributes.size() + volatiles.size();
                app.reset(context);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            app.reset(context);
            if(_bTrace)
            {
                _packageTracer.trace(1, margin + "<DAuExtension.getNumberOfAttributesDelayed");
                DAuCustoDictionary.nDepthPack--;
            }
            
            throw new OntoException("Could not retrieve number of delayed Attributes : " + e);
        }
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.getNumberOfAttributesDelayed");
            DAuCustoDictionary.nDepthPack--;
        }
        
        return res;
    }
    
    /**
     * Presets the package that getPackage returns, so no ontology lookup is needed later; passing
     * null makes getPackage rebuild it from the concept on its next call.
     */
    public void setPackage(Context context, IDAuPackage idaupackage)
    {
        mDAuPackage = idaupackage;
    }
    
    public void setPackageIRPCusto(Context context, ArrayList<IDAuType> scopes)
            throws Exception
    {
    }
    
    private void filterScopes(Context context, ArrayList<IDAuType> scopes, String scopesName)
            throws Exception
    {
    }
    
    /**
     * Returns the cached scope names, filling the cache from getScopes with the inherited mContext
     * while it is empty. A getScopes failure is swallowed and leaves the cache empty, so the next
     * call tries again; an extension with no scopes also queries on each call.
     */
    public ArrayList<String> getScopeNames()
    {
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.getScopeNames");
        }
        
        if(mScopeNames.isEmpty())
        {
            ArrayList<IDAuType> scopes = new ArrayList<IDAuType>();
            try
            {
                scopes = getScopes(mContext, false);
            }
            catch(OntoException e1)
            {
                if(bTraceException)
                    e1.printStackTrace();
            }
            
            String scopeTypeName = null;
            // Only direct scopes are used here, never inherited ones, and each name is
            // getName(context) of the scope type, its bare concept name.
            if(!scopes.isEmpty())
            {
                IDAuType scope = null;
                Iterator it = scopes.iterator();
                
                while(it.hasNext())
                {
                    scope = (IDAuType)it.next();
                    scopeTypeName = scope.getName(mContext);
                    
                    mScopeNames.add(scopeTypeName);
                }
            }
        }
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.getScopeNames");
            DAuCustoDictionary.nDepthPack--;
        }
        
        return mScopeNames;
    }
    
    /**
     * Packs the scope names into a DAuData, sorted into type, instance and relation lists. With
     * withInstances true, the inherited scopes of all ancestors are included as well.
     */
    public DAuData getScopeNamesInData(boolean withInstances)
    {
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.getScopeNamesInData");
        }
        
        DAuData dadata = new DAuData();
        
        ArrayList<IDAuType> scopes = new ArrayList<IDAuType>();
        try
        {
            scopes = getScopes(mContext, withInstances);
        }
        catch(OntoException e1)
        {
            if(bTraceException)
                e1.printStackTrace();
        }
        
        String scopeTypeName = null;
        if(!scopes.isEmpty())
        {
            // mScopeNames is rebuilt from the current scopes, so this call also refreshes the
            // cache that getScopeNames and scopesChanged read.
            mScopeNames.clear();
            ArrayList<String> scopesName = new ArrayList<String>();
            ArrayList<String> instancesName = new ArrayList<String>();
            ArrayList<String> relationsName = new ArrayList<String>();
            IDAuType scope = null;
            Iterator it = scopes.iterator();
            
            while(it.hasNext())
            {
                scope = (IDAuType)it.next();
                scopeTypeName = scope.getName();
                mScopeNames.add(scopeTypeName);
                try
                {
                    // The instance check comes first, then the relation check, so a scope that
                    // answers both lands in the instance list only; everything else counts as a
                    // type.
                    if(scope.isAnInstance(mContext))
                    {
                        instancesName.add(scopeTypeName);
                    }
                    else if(scope.isARelation(mContext))
                    {
                        relationsName.add(scopeTypeName);
                    }
                    else
                    {
                        scopesName.add(scopeTypeName);
                    }
                }
                catch(MatrixException e)
                {
                    // When the check throws, the scope's name is already in mScopeNames but in
                    // none of the three returned lists, and the loop goes on with the next scope.
                    e.printStackTrace();
                    if(_bTrace)
                    {
                        _packageTracer.trace(1, margin + "<DAuExtension.getScopeNamesInData");
                        DAuCustoDictionary.nDepthPack--;
                    }
                }
            }
            // DATA_VALUE ends as 64 | 0x100 | 0x400, that is 64 + 256 + 1024 = 1344, in both
            // branches.
            dadata.DATA_VALUE = 64;
            dadata.TYPELISTNAMES = scopesName;
            dadata.DATA_VALUE |= 0x100;
            dadata.INSTANCELISTNAMES = instancesName;
            dadata.DATA_VALUE |= 0x400;
            dadata.RELATIONLISTNAMES = relationsName;
            
        }
        else
        {
            // With no scopes on the concept, the lists last given to setScopeNames are returned
            // instead; they hold what a caller stored, not what is read from the store. The same
            // list objects are handed out, so a receiver that edits them changes the cache.
            dadata.DATA_VALUE = 64;
            dadata.TYPELISTNAMES = mScopeTypeNames;
            dadata.DATA_VALUE |= 0x100;
            dadata.INSTANCELISTNAMES = mScopeInstanceNames;
            dadata.DATA_VALUE |= 0x400;
            dadata.RELATIONLISTNAMES = mScopeRelationNames;
            
        }
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.getScopeNamesInData");
            DAuCustoDictionary.nDepthPack--;
        }
        
        return dadata;
    }
    
    /**
     * Replaces the four scope name caches by copying each given list into them, so the caller
     * keeps ownership of its lists and may reuse them.
     */
    void setScopeNames(ArrayList<String> scopeNames, ArrayList<String> typeNames, ArrayList<String> instanceNames,
            ArrayList<String> relationNames)
    {
        mScopeNames.clear();
        mScopeNames.addAll(scopeNames);
        
        mScopeTypeNames.clear();
        mScopeTypeNames.addAll(typeNames);
        
        mScopeInstanceNames.clear();
        mScopeInstanceNames.addAll(instanceNames);
        
        mScopeRelationNames.clear();
        mScopeRelationNames.addAll(relationNames);
    }
    
    /**
     * Replaces the concept's scope relationships with the given types and returns whether anything
     * was written. The steps run in order: compare names, delete every old scope relationship,
     * then for each type add a referenced ontology when it lives in another package and add it to
     * the concept's scope.
     */
    @Override
    public boolean setScopes(Context context, ArrayList<IDAuType> scopes, boolean bSetStatus)
            throws OntoException
    {
        boolean isChanged = false;
        
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.setScopes");
        }
        
        try
        {
            // A null list, or one whose sorted names equal the current ones, leaves the store
            // untouched and returns false, so repeated calls with the same scopes cost only the
            // comparison.
            if((scopes != null) && scopesChanged(context, scopes))
            {
                isChanged = true;
                // Deleting first makes the new list a replacement rather than an addition;
                // removeScopes also clears mScopeNames so the next getScopeNames reads the new
                // relationships.
                removeScopes(context);
                
                setPackageIRPCusto(context, scopes);
                
                DAuPackage pack = (DAuPackage)getPackage(context);
                IOntoOntology myOntology = pack.getAssociatedOntology(context);
                String myPackageName = pack.getName();
                
                IOntoOntology otherOntology = null;
                String otherPackageName = null;
                boolean inheritedFromIrpCusto = false;
                int dependencyType = 2;
                
                DAuType type = null;
                String typeName = null;
                IOntoNamedConcept typeConcept = null;
                DAuPackage pack2 = null;
                
                Iterator it = scopes.iterator();
                
                while(it.hasNext())
                {
                    // Each element is cast to DAuType and its package to DAuPackage; another
                    // IDAuType implementation raises a ClassCastException, which the catch turns
                    // into an OntoException.
                    type = (DAuType)it.next();
                    pack2 = (DAuPackage)type.getPackage(context);
                    otherPackageName = pack2.getName();
                    typeConcept = type.getAssociatedNamedConcept();
                    // An ontology reference, with dependency type 2 passed as is, is added only
                    // for a type from another package; for an extension in package A with scopes
                    // in A and B, only the B types add B's ontology as referenced.
                    if(!otherPackageName.equals(myPackageName))
                    {
                        otherOntology = pack2.getAssociatedOntology(context);
                        myOntology.addOntologyAsReferenced(context, otherOntology, dependencyType);
                    }
                    mNamedConcept.addConceptInScope(context, typeConcept);
                }
                
                // With bSetStatus true, a published ("Yes") extension becomes "Partial", and
                // setPublishStatus with true also turns a published package "Partial".
                if(bSetStatus && getPublishStatus(context).equals("Yes"))
                    setPublishStatus(context, "Partial", true);
            }
        }
        catch(Exception e)
        {
            if(_bTrace)
            {
                _packageTracer.trace(1, margin + "<DAuExtension.setScopes");
                DAuCustoDictionary.nDepthPack--;
            }
            
            throw new OntoException("Could not set scopes :" + e);
        }
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.setScopes");
            DAuCustoDictionary.nDepthPack--;
        }
        
        return isChanged;
    }
    
    /**
     * Compares scope names as sorted lists rendered by toString. Current [B, A] becomes "[A, B]"
     * and new [A, B] gives the same string, so the result is false; [A, A] against [A] differs
     * because duplicates are kept.
     */
    private boolean scopesChanged(Context context, ArrayList<IDAuType> scopes)
    {
        ArrayList old_scopes = new ArrayList(getScopeNames());
        Collections.sort(old_scopes);
        
        String old_scopesstring = old_scopes.toString();
        
        List new_scopes = new ArrayList();
        IDAuType type = null;
        Iterator it = scopes.iterator();
        while(it.hasNext())
        {
            type = (IDAuType)it.next();
            new_scopes.add(type.getName(context));
        }
        Collections.sort(new_scopes);
        
        if(old_scopesstring.equals(new_scopes.toString()))
            return false;
        
        return true;
    }
    
    /**
     * Deletes every scope relationship of the concept and clears the name cache so getScopeNames
     * rereads it; any failure is rethrown as OntoException.
     */
    public void removeScopes(Context context)
            throws OntoException
    {
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.removeScopes");
        }
        
        try
        {
            if(mNamedConcept != null)
                mNamedConcept.deleteAllScopeRelationships(context);
            mScopeNames.clear();
        }
        catch(Exception e)
        {
            if(_bTrace)
            {
                _packageTracer.trace(1, margin + "<DAuExtension.removeScopes");
                DAuCustoDictionary.nDepthPack--;
            }
            
            throw new OntoException("Could not set scopes :" + e);
        }
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.removeScopes");
            DAuCustoDictionary.nDepthPack--;
        }
    }
    
    /**
     * Lists sub-extensions as new DAuExtension wrappers: direct ones when isDirect is true, every
     * level below otherwise. The ontology of the given package, or null when pack is null, is
     * passed to the concept query.
     */
    public ArrayList getChildren(Context context, boolean isDirect, IDAuPackage pack)
            throws OntoException
    {
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.getChildren");
        }
        
        ArrayList res = new ArrayList();
        try
        {
            ArrayList children = new ArrayList();
            int nature = -1;
            // The concept's own nature string, nature -1 and scopeExists true are passed through
            // unchanged to the sub-concept query.
            String natureInfos = mNamedConcept.getNature(context);
            IOntoOntology ontology = null;
            if(pack != null)
                ontology = ((DAuPackage)pack).getAssociatedOntology(context);
            boolean scopeExists = true;
            
            if(isDirect)
                children.addAll(
                        mNamedConcept.getDirectSubNamedConcepts(context, natureInfos, nature, ontology, scopeExists));
            else
                children.addAll(
                        mNamedConcept.getAllSubNamedConcepts(context, natureInfos, nature, ontology, scopeExists));
            
            IOntoNamedConcept current = null;
            Iterator it = children.iterator();
            while(it.hasNext())
            {
                current = (IOntoNamedConcept)it.next();
                // Sub-concepts that are not sub-classifiable are dropped, so only specializable
                // children are returned; setSpecializable, checkAttributeExistenceLocal and
                // deleteOnceDeployed all see children through this filter.
                if(current.isSubClassifiable(context) == true)
                {
                    boolean curRoot = true;
                    // A child is marked root only when it has no direct parent concept.
                    if(current.getFirstDirectParentNamedConcept(context) != null)
                        curRoot = false;
                    
                    res.add(createDAuExtension(context, mManager, current.getConceptName(context), current, curRoot));
                }
            }
        }
        catch(Exception e)
        {
            if(_bTrace)
            {
                _packageTracer.trace(1, margin + "<DAuExtension.getChildren");
                DAuCustoDictionary.nDepthPack--;
            }
            
            throw new OntoException("Could not retrieve children types : " + e);
        }
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.getChildren");
            DAuCustoDictionary.nDepthPack--;
        }
        
        return res;
    }
    
    public String getCoreType(Context context)
    {
        return null;
    }
    
    /**
     * Same result as getDirectParent.
     */
    public IDAuExtension getFather(Context context)
            throws OntoException
    {
        return getDirectParent(context);
    }
    
    @Override
    public IDAuExtension getDirectParent(Context context)
            throws OntoException
    {
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.getDirectParent");
        }
        
        DAuExtension res = null;
        try
        {
            IOntoNamedConcept namedConcept = null;
            IOntoNamedConcept parentNamedConcept=null;
            boolean parentRoot = true;
            namedConcept = mNamedConcept;
            parentNamedConcept = namedConcept.getFirstDirectParentNamedConcept(context);
            if(parentNamedConcept != null)
            {
                if(parentNamedConcept.getFirstDirectParentNamedConcept(context) != null)
                    parentRoot = false;
                
                res = createDAuExtension(context, mManager, parentNamedConcept.getConceptName(context), parentNamedConcept,
                        parentRoot);
            }
        }
        catch(Exception e)
        {
            if(_bTrace)
            {
                _packageTracer.trace(1, margin + "<DAuExtension.getDirectParent");
                DAuCustoDictionary.nDepthPack--;
            }
            
            throw new OntoException("Could not retrieve Extension father : " + e);
        }
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.getDirectParent");
            DAuCustoDictionary.nDepthPack--;
        }
        return res;
    }
    
    public boolean isRoot(Context context)
    {
        return mIsRoot;
    }
    
    /**
     * True when the extension was created as a root, or when its first direct parent is not
     * sub-classifiable. An extension whose parent cannot be specialized therefore counts as root
     * of its package, and getAllAttributes adds no inherited attributes for it.
     */
    public boolean isRootInPackage(Context context)
    {
        boolean res = false;
        res = mIsRoot;
        
        if(!res)
            if(mNamedConcept != null)
            {
                IOntoNamedConcept pn = mNamedConcept.getFirstDirectParentNamedConcept(context);
                if(pn != null)
                {
                    if(!pn.isSubClassifiable(context))
                        res = true;
                }
            }
        return res;
    }
    
    /**
     * True when the concept carries the "DAuExpositionInterface" interface.
     */
    public boolean isPublic(Context context)
            throws MatrixException
    {
        return mNamedConcept.isInterfaceOnConcept(context, "DAuExpositionInterface");
    }
    
    /**
     * Wraps each scope concept of the backing concept as a DAuType, marked root when it has no
     * parent. With withInstances true, the scopes of all ancestors from getInheritedScopes are
     * appended, so names can repeat. Without a concept the list is empty.
     */
    @Override
    public ArrayList<IDAuType> getScopes(Context context, boolean withInstances)
            throws OntoException
    {
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.getScopes");
        }
        
        ArrayList res = new ArrayList();
        if(mNamedConcept != null)
        {
            ArrayList scope = mNamedConcept.getScope(context);
            IOntoNamedConcept namedConcept = null;
            for(int i = 0; i < scope.size(); i++)
            {
                namedConcept = (IOntoNamedConcept)scope.get(i);
                boolean childRoot = true;
                if(namedConcept.getFirstDirectParentNamedConcept(context) != null)
                    childRoot = false;
                
                res.add(DAuType.createDAuType(context, mManager, namedConcept.getConceptName(context), namedConcept, childRoot));
            }
            
            if(withInstances)
                res.addAll(getInheritedScopes(context));
        }
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.getScopes");
            DAuCustoDictionary.nDepthPack--;
        }
        
        return res;
    }
    
    /**
     * Collects the direct scopes of every ancestor up to the top concept; unlike
     * getInheritedAttributes it does not stop at a package root. For parent P with scope X and
     * grandparent G with scope Y the result is [X, Y].
     */
    public ArrayList<IDAuType> getInheritedScopes(Context context)
            throws OntoException
    {
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.getInheritedScopes");
        }
        
        ArrayList scopes = new ArrayList();
        try
        {
            IDAuExtension root = getDirectParent(context);
            while(null != root)
            {
                scopes.addAll(root.getScopes(context, false));
                root = root.getDirectParent(context);
            }
        }
        catch(Exception e)
        {
            // On any failure the partial list is dropped and an empty one returned, so callers get
            // either all inherited scopes or none.
            scopes.clear();
            if(bTraceException)
                e.printStackTrace();
            
            if(_bTrace)
            {
                _packageTracer.trace(1, margin + "<DAuExtension.getInheritedScopes");
                DAuCustoDictionary.nDepthPack--;
            }
        }
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.getInheritedScopes");
            DAuCustoDictionary.nDepthPack--;
        }
        
        return scopes;
    }
    
    /**
     * Returns the cached list itself, so a caller that edits it changes the cache. On first use it
     * is filled from the concept's direct data properties; when there are none and the manager is
     * not updating from admin, addDSAttributesDelayed imports the admin attributes, which reach
     * the cache through addAttribute.
     */
    @Override
    public ArrayList getAttributes(Context context)
            throws OntoException
    {
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.getAttributes");
        }
        
        // Loading happens only while the cache is empty and a concept exists; any failure during
        // either load is rethrown as OntoException with the trace depth restored.
        if((mAttributes.size() == 0) && (mNamedConcept != null))
            try
            {
                ArrayList propertyList = mNamedConcept.getRelatedDataPropertiesDirectDomain(context);
                
                if(propertyList.size() > 0)
                {
                    IDAuAttribute attributeFromProperty = null;
                    IOntoDataProperty property = null;
                    for(int i = 0; i < propertyList.size(); i++)
                    {
                        property = (IOntoDataProperty)propertyList.get(i);
                        // Each data property becomes a DAuAttribute whose infos createDAuAttribute
                        // rebuilds from the property's dynamic properties.
                        attributeFromProperty = createDAuAttribute(context, property);
                        mAttributes.add(attributeFromProperty);
                    }
                }
                else if(!((DAuManager)mManager).isUpdatingFromAdmin())
                    addDSAttributesDelayed(context);
                    
            }
            catch(Exception e)
            {
                if(_bTrace)
                {
                    _packageTracer.trace(1, margin + "<DAuExtension.getAttributes");
                    DAuCustoDictionary.nDepthPack--;
                }
                throw new OntoException("Could not retrieve Attribute : " + e);
            }
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.getAttributes");
            DAuCustoDictionary.nDepthPack--;
        }
        
        return mAttributes;
    }
    
    /**
     * Adds the own attributes of each ancestor, nearest first, and stops after the first ancestor
     * that is root in its package. For chain E, P, R, Q with R root in its package, the result is
     * P's attributes then R's, and Q's are left out.
     */
    public ArrayList<IDAuAttribute> getInheritedAttributes(Context context)
            throws OntoException
    {
        ArrayList attributes = new ArrayList();
        IDAuExtension root = getDirectParent(context);
        while(root != null)
        {
            attributes.addAll(root.getAttributes(context));
            
            if(((DAuExtension)root).isRootInPackage(context))
                break;
            
            root = root.getDirectParent(context);
        }
        
        return attributes;
    }
    
    /**
     * Own attributes first, then inherited ones unless this extension is itself root in its
     * package. checkAttributeExistenceLocal scans this list for name clashes.
     */
    @Override
    public ArrayList getAllAttributes(Context context)
            throws OntoException
    {
        ArrayList attributes = new ArrayList();
        
        attributes.addAll(getAttributes(context));
        
        if(!isRootInPackage(context))
            attributes.addAll(getInheritedAttributes(context));
        
        return attributes;
    }
    
    /**
     * Filters the own attributes down to the volatile ones; inherited volatiles are not included.
     * updateFromAdmin matches admin volatiles against this list.
     */
    public ArrayList getVolatileAttributes(Context context)
            throws OntoException
    {
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuType.getAllAttributes");
        }
        
        ArrayList volatiles = new ArrayList();
        ArrayList attributes = new ArrayList();
        
        attributes.addAll(getAttributes(context));
        
        IDAuAttribute attribute = null;
        Iterator it = attributes.iterator();
        while(it.hasNext())
        {
            attribute = (IDAuAttribute)it.next();
            
            // The volatile flag is the one each attribute carries, set by createDAuAttribute from
            // Is_VOLATILE or by addDSVolatileAttribute.
            if(attribute.isVolatile(context) == true)
            {
                volatiles.add(attribute);
            }
        }
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuType.getAllAttributes");
            DAuCustoDictionary.nDepthPack--;
        }
        
        return volatiles;
    }
    
    /**
     * Asks the concept whether it has a sub-concept in the given package's ontology; pack must be
     * a DAuPackage, and any failure becomes an OntoException.
     */
    public boolean hasSpecializationInSpecifiedPackage(Context context, IDAuPackage pack)
            throws OntoException
    {
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.hasSpecializationInSpecifiedPackage");
        }
        
        boolean res = false;
        try
        {
            IOntoOntology ontology = ((DAuPackage)pack).getAssociatedOntology(context);
            res = mNamedConcept.hasSubConceptInSpecifiedOntology(context, ontology);
        }
        catch(Exception e)
        {
            if(_bTrace)
            {
                _packageTracer.trace(1, margin + "<DAuExtension.hasSpecializationInSpecifiedPackage");
                DAuCustoDictionary.nDepthPack--;
            }
            
            throw new OntoException("Could not determine if this type has a specialization in specified package. " + e);
        }
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.hasSpecializationInSpecifiedPackage");
            DAuCustoDictionary.nDepthPack--;
        }
        return res;
    }
    
    /**
     * Returns the package's verdict when mbCheckDsObject is true, and true otherwise. If looking
     * up or asking the package throws, the initial true is returned.
     */
    @Override
    public boolean canBeModified(Context context)
    {
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.canBeModified");
        }
        
        boolean res = true;
        try
        {
            if(mbCheckDsObject)
            {
                IDAuPackage pack = getPackage(context);
                res = pack.canBeModified(context);
            }
        }
        catch(Exception e)
        {
            if(bTraceException)
                e.printStackTrace();
            if(_bTrace)
            {
                _packageTracer.trace(1, margin + "<DAuExtension.canBeModified");
                DAuCustoDictionary.nDepthPack--;
            }
        }
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.canBeModified");
            DAuCustoDictionary.nDepthPack--;
        }
        
        return res;
    }
    
    /**
     * Deletes an unpublished extension from the ontology. A "Partial" or "Yes" status is refused
     * with a localized message naming mName, "No" deletes the concept, and an extension that
     * cannot be modified gives an OntoException.
     */
    public void delete(Context context)
            throws Exception
    {
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.delete");
        }
        
        if(canBeModified(context))
        {
            if(mNamedConcept != null)
            {
                String status = getPublishStatus(context);
                // getPublishStatus may compute the status through the comparator first when it is
                // still "Unknown".
                if(status.equals("Partial"))
                {
                    String errMsg = DAuUtilities.getSpecializationStringResource(context,
                            "emxDataSpecialization.ErrMsg.DeletePartialExtension", mName);
                    
                    if(_bTrace)
                    {
                        _packageTracer.trace(1, margin + "<DAuExtension.delete");
                        DAuCustoDictionary.nDepthPack--;
                    }
                    
                    throw new OntoException(errMsg);
                }
                if(status.equals("Yes"))
                {
                    String errMsg = DAuUtilities.getSpecializationStringResource(context,
                            "emxDataSpecialization.ErrMsg.DeleteExtension", mName);
                    
                    if(_bTrace)
                    {
                        _packageTracer.trace(1, margin + "<DAuExtension.delete");
                        DAuCustoDictionary.nDepthPack--;
                    }
                    
                    throw new OntoException(errMsg);
                }
                else if(status.equals("No"))
                {
                    // After the concept is deleted mNamedConcept is null, so getPackage can only
                    // return the cached mDAuPackage, because rebuilding it needs the concept.
                    mNamedConcept.deleteConcept(context, true, true);
                    mNamedConcept = null;
                    
                    DAuPackage pack = (DAuPackage)getPackage(context);
                    pack.removePublishStatus(context, false);
                }
            }
            
            if(_bTrace)
            {
                _packageTracer.trace(1, margin + "<DAuExtension.delete");
                DAuCustoDictionary.nDepthPack--;
            }
            
            return;
        }
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.delete");
            DAuCustoDictionary.nDepthPack--;
        }
        throw new OntoException(mName + " Extension cannot be deleted.");
    }
    
    /**
     * True when every scope, inherited ones included, belongs to an ER package; the loop stops at
     * the first one that does not. With no scopes at all the result is true.
     */
    @Override
    public boolean extendsEREntities(Context context)
            throws Exception
    {
        boolean result = true;
        IDAuPackage dap = null;
        IDAuType type = null;
        ArrayList scopes = getScopes(context, true);
        
        for(Iterator it = scopes.iterator(); it.hasNext();)
        {
            type = (IDAuType)it.next();
            dap = type.getPackage(context);
            // The package of each scope type decides, not the scope's own kind.
            if(!dap.isERPackage(context))
            {
                result = false;
                break;
            }
        }
        return result;
    }
    
    /**
     * True only when the extension has neither direct nor inherited scopes. Both lookups use the
     * inherited mContext, and a failure of either is swallowed, leaving an empty list that counts
     * as no scopes.
     */
    public boolean canBeDerivedToAddScope(Context context)
    {
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.canBeDerivedToAddScope");
        }
        
        boolean res = false;
        
        ArrayList scopes = new ArrayList();
        
        try
        {
            scopes = getScopes(mContext, false);
        }
        catch(OntoException e1)
        {
            if(bTraceException)
                e1.printStackTrace();
            if(_bTrace)
            {
                _packageTracer.trace(1, margin + "<DAuExtension.canBeDerivedToAddScope");
                DAuCustoDictionary.nDepthPack--;
            }
        }
        
        // Inherited scopes are consulted only when there are no direct ones, so any direct scope
        // already gives false.
        if(scopes.isEmpty())
        {
            try
            {
                scopes = getInheritedScopes(mContext);
            }
            catch(OntoException e)
            {
                if(bTraceException)
                    e.printStackTrace();
                if(_bTrace)
                {
                    _packageTracer.trace(1, margin + "<DAuExtension.canBeDerivedToAddScope");
                    DAuCustoDictionary.nDepthPack--;
                }
            }
            
            if(scopes.isEmpty())
            {
                res = true;
            }
        }
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.canBeDerivedToAddScope");
            DAuCustoDictionary.nDepthPack--;
        }
        
        return res;
    }
    
    /**
     * Builds an IDAuAttrInfos from the raw data through DAuAttrInfos; createDAuAttribute,
     * addDSAttribute, addDSVolatileAttribute and setAttribute all go through here.
     */
    public IDAuAttrInfos createAttrInfos(Context context, DAuAttrInfosData data)
            throws OntoException
    {
        
        return DAuAttrInfos.createAttrInfos(context, data);
    }
    
    /**
     * Adds an attribute with bSetStatus true and no owner name, so no OWNER_NAME property is
     * written.
     */
    public IDAuAttribute addAttribute(Context context, String attributeName, IDAuAttrInfos infos)
            throws OntoException
    {
        return addAttribute(context, attributeName, infos, true, null);
    }
    
    /**
     * Writes the UUID on the concept only when both exist and the value is non-empty; a failed
     * write is printed and rethrown as OntoException. The cached mUUID is not touched here.
     */
    public void setUUID(Context context, String uuid)
            throws Exception
    {
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.setUUID");
        }
        
        if((mNamedConcept != null) && (uuid != null) && !uuid.isEmpty())
            try
            {
                mNamedConcept.setUUID(context, uuid);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                if(_bTrace)
                {
                    _packageTracer.trace(1, margin + "<DAuExtension.setUUID");
                    DAuCustoDictionary.nDepthPack--;
                }
                throw new OntoException("Error setting UUID: " + e);
            }
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.setUUID");
            DAuCustoDictionary.nDepthPack--;
        }
    }
    
    /**
     * Rebuilds an attribute wrapper from a stored data property. The dynamic properties
     * addAttribute wrote are read back into a DAuAttrInfosData, the property's enumeration ranges
     * become L_Range, and the attribute then gets a name carrying its owner package's prefix.
     */
    public IDAuAttribute createDAuAttribute(Context context, IOntoDataProperty property)
            throws OntoException, OntoImpossibleCreationException
    {
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.createDAuAttribute");
        }
        // Create attribute
        
        IDAuExtension attributeOwner = null;
        
        DAuAttrInfosData inAttrInfos = new DAuAttrInfosData();
        
        String attributeType = property.getDataPropertyType(context);
        IOntoDynamicPropertyManager DPManager = property.getDynamicPropertyManager(context);
        
        MapList DPList = DPManager.getDynamicProperties(context);
        HashMap DPRes = new HashMap();
        
        for(Iterator i = DPList.iterator(); i.hasNext();)
        {
            HashMap DP = (HashMap)i.next();
            // All dynamic property maps are merged into one; when a key appears in more than one
            // map, the later map's value wins.
            DP.forEach((k, v) -> {
                DPRes.put(k, v);
            });
        }
        
        // A non-empty MAGNITUDE replaces the data property type, matching addAttribute, which
        // writes infos.getMagnitude under that key.
        String propertyValue = (String)DPRes.get("MAGNITUDE");
        if((propertyValue != null) && (!propertyValue.isEmpty()))
            attributeType = propertyValue;
        inAttrInfos.S_Type = attributeType;
        
        // Missing text values become "" rather than null, so the infos never carry null for unit,
        // length, default value, user access or _6WPREDICATE.
        inAttrInfos.S_PreferredUnit = (String)DPRes.get("PREFERRED_UNIT");
        if(inAttrInfos.S_PreferredUnit == null)
            inAttrInfos.S_PreferredUnit = "";
        
        inAttrInfos.S_Length = (String)DPRes.get("LENGTH");
        if(inAttrInfos.S_Length == null)
            inAttrInfos.S_Length = "";
        
        inAttrInfos.S_DefaultValue = (String)DPRes.get("DEFAULT_VALUE");
        if(inAttrInfos.S_DefaultValue == null)
            inAttrInfos.S_DefaultValue = "";
        
        propertyValue = (String)DPRes.get("RESET_ON_CLONING");
        // Boolean.parseBoolean ignores case, so "true" and "TRUE" both set the flag; an absent key
        // leaves the DAuAttrInfosData default.
        if((propertyValue != null) && Boolean.parseBoolean(propertyValue))
            inAttrInfos.B_ResetOnCloning = true;
        
        propertyValue = (String)DPRes.get("RESET_ON_NEW_VERSION");
        if((propertyValue != null) && Boolean.parseBoolean(propertyValue))
            inAttrInfos.B_ResetOnNewVersion = true;
        
        inAttrInfos.S_UserAccess = (String)DPRes.get("USER_ACCESS");
        if(inAttrInfos.S_UserAccess == null)
            inAttrInfos.S_UserAccess = "";
        
        inAttrInfos.S_SIXW = (String)DPRes.get("_6WPREDICATE");
        if(inAttrInfos.S_SIXW == null)
            inAttrInfos.S_SIXW = "";
        
        propertyValue = (String)DPRes.get("INDEXATION");
        if((propertyValue != null) && Boolean.parseBoolean(propertyValue))
            inAttrInfos.B_Indexation = true;
        
        // DEPRECATED and ResetOnFork are compared with "Yes", the value addAttribute writes for
        // them, so a stored "true" would not count here.
        propertyValue = (String)DPRes.get("DEPRECATED");
        if((propertyValue != null) && propertyValue.equals("Yes"))
            inAttrInfos.B_Deprecated = true;
        
        propertyValue = (String)DPRes.get("ResetOnFork");
        if((propertyValue != null) && propertyValue.equals("Yes"))
            inAttrInfos.B_ResetOnFork = true;
        
        inAttrInfos.B_Multiline = false;
        // addAttribute writes MULTILINE as "TRUE", which parseBoolean reads as true.
        propertyValue = (String)DPRes.get("MULTILINE");
        if((propertyValue != null) && Boolean.parseBoolean(propertyValue))
            inAttrInfos.B_Multiline = true;
        
        // HASDEFAULT defaults to true, and only a value parseBoolean reads as false, such as the
        // "FALSE" addAttribute writes, turns it off.
        inAttrInfos.B_HasDefault = true;
        propertyValue = (String)DPRes.get("HASDEFAULT");
        if((propertyValue != null) && !Boolean.parseBoolean(propertyValue))
            inAttrInfos.B_HasDefault = false;
        
        propertyValue = (String)DPRes.get("MULTI_VALUATED");
        if((propertyValue != null) && Boolean.parseBoolean(propertyValue))
            inAttrInfos.B_MultiValuated = true;
        
        ArrayList range = new ArrayList();
        
        try
        {
            // Each range is cast to DataEnumeration and the literal values of all of them are
            // joined into one list: enumerations [a, b] and [c] give [a, b, c]. A failure in this
            // block is only traced, and the flags after it keep their defaults.
            ArrayList rangesList = property.getDataRanges(context);
            if((null != rangesList) && !rangesList.isEmpty())
            {
                int dataRangeSetLength = rangesList.size();
                
                for(int i = 0; i < dataRangeSetLength; i++)
                {
                    
                    ArrayList enumList = ((DataEnumeration)rangesList.get(i)).getDataMembers(context);
                    for(Literal li : (ArrayList<Literal>)enumList)
                        range.add(li.getLiteralValue(context));
                    
                }
            }
            
            inAttrInfos.L_Range = range;
            
            propertyValue = (String)DPRes.get("V6EXPORTABLE");
            if((propertyValue != null) && Boolean.parseBoolean(propertyValue))
                inAttrInfos.B_V6Exportable = true;
            
            propertyValue = (String)DPRes.get("_3DXMLEXPOSED");
            if((propertyValue != null) && Boolean.parseBoolean(propertyValue))
                inAttrInfos.B_3DXMLExposed = true;
            
            propertyValue = (String)DPRes.get("Is_VOLATILE");
            if((propertyValue != null) && Boolean.parseBoolean(propertyValue))
                inAttrInfos.B_IsVolatile = true;
        }
        catch(Exception e)
        {
            if(_bTrace)
            {
                _packageTracer.trace(1, margin + "<DAuExtension.createDAuAttribute");
                DAuCustoDictionary.nDepthPack--;
            }
        }
        
        // Infos are built even when the range block failed, so creation goes on with whatever
        // fields were set.
        IDAuAttrInfos infos = createAttrInfos(context, inAttrInfos);
        
        String attributeName = property.getPropertyName(context);
        
        DAuData inDAuData = new DAuData();
        inDAuData.IDAUEXTENSION = this;
        
        // The wrapper is owned by this extension through IDAUEXTENSION, and its volatile flag is
        // set again from Is_VOLATILE right after construction.
        IDAuAttribute tempAttribute = new DAuAttribute(context, property, attributeName, inDAuData, infos);
        
        tempAttribute.setVolatile(context,
                Boolean.parseBoolean((String)DPRes.get("Is_VOLATILE")));
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.createDAuAttribute");
            DAuCustoDictionary.nDepthPack--;
        }
        
        // The prefix comes from the owner's package: for prefix "ABC" and property "Len" the name
        // with prefix becomes "ABCLen".
        String attributeOwnerPrefix = ((DAuAttribute)tempAttribute).getOwner().getPackage(context).getPrefix(context);
        ((DAuAttribute)tempAttribute).setNameWithPrefix(attributeOwnerPrefix + attributeName);
        
        return tempAttribute;
    }
    
    /**
     * Creates or reuses the data property for an attribute and returns a new DAuAttribute added to
     * mAttributes. The order is modifiability check, name clash check (ER or local), name syntax
     * check, property lookup, then creation with dynamic properties and a publish status for new
     * properties. A non-empty attributeOwnerName is stored as OWNER_NAME.
     */
    public IDAuAttribute addAttribute(Context context, String attributeName, IDAuAttrInfos infos, boolean bSetStatus,
    		String attributeOwnerName)
            throws OntoException
    {
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.addAttribute");
        }
        
        if(mNamedConcept != null)
        {
            if(canBeModified(context))
            {
                DAuAttribute res = null;
                try
                {
                    boolean bCheck = bSetStatus;
                    DAuPackage pack = null;
                    // ER packages check the name against the admin and the whole ontology, other
                    // packages only within this extension's hierarchy; both throw an OntoException
                    // with error code 8 on a clash.
                    if(getPackage(context).isERPackage(context))
                    {
                        checkAttributeExistence(context, attributeName);
                    }
                    else
                    {
                        checkAttributeExistenceLocal(context, attributeName);
                    }
                    
                    String name = null;
                    // DAuUtilities.checkName runs after the clash checks, so a clash is reported
                    // before a malformed name.
                    DAuUtilities.checkName(attributeName);
                    
                    res = null;
                    
                    if(res == null)
                    {
                        IOntoDataProperty property = null;
                        IOntoOntology ontology = mNamedConcept.getOntology(context);
                        String sInfosType = infos.getType(context);
                        // The admin "Double" is stored as the ontology type "Real"; setAttribute
                        // and addDSAttribute make the same mapping.
                        if(sInfosType.equals("Double"))
                            sInfosType = "Real";
                        
                        IOntoDataProperty parentProperty = null;
                        
                        String prefix = null;
                        
                        // The policy comes from DAuCustoDictionary.POLICY and is only used when a
                        // new property is created.
                        String policy = DAuCustoDictionary.POLICY(context);
                        
                        boolean premise = false;
                        
                        if((name == null) || name.isEmpty())
                            name = attributeName;
                        
                        ArrayList properties = DAuManager.getOntologyManager().retrieveDataProperties(context, name,
                                prefix, "vplm", ontology, mNamedConcept);
                        
                        boolean alreadyExists = false;
                        // An existing property of that name in this ontology and concept is reused
                        // as is, its dynamic properties are not rewritten and it gets no publish
                        // status; otherwise a new property is created below.
                        if((properties != null) && (properties.size() > 0))
                        {
                            alreadyExists = true;
                            property = (IOntoDataProperty)properties.get(0);
                            premise = true;
                        }
                        else
                        {
                            // Create Dynamic Properties
                            property = ontology.createDataProperty(context, attributeName, sInfosType, mNamedConcept, parentProperty, prefix,
                                                                   policy, premise);
                            
                            // Each dynamic property is written with sharing mode 0 and only when
                            // it has a value, so createDAuAttribute falls back to its defaults for
                            // skipped ones.
                            IOntoDynamicPropertyManager DPManager = property.getDynamicPropertyManager(context);
                            String propName = null;
                            String propValue = null;
                            int sharingMode = 0;
                            
                            propName = "MAGNITUDE";
                            propValue = infos.getMagnitude(context);
                            if((propValue != null) && !propValue.isEmpty())
                            {
                                DPManager.addDynamicProperty(context, propName, propValue, sharingMode);
                            }
                            
                            propName = "PREFERRED_UNIT";
                            propValue = infos.getPreferredUnit(context);
                            if((propValue != null) && !propValue.isEmpty())
                            {
                                DPManager.addDynamicProperty(context, propName, propValue, sharingMode);
                            }
                            propName = "LENGTH";
                            propValue = infos.getLength(context);
                            if((propValue != null) && !propValue.isEmpty())
                            {
                                DPManager.addDynamicProperty(context, propName, propValue, sharingMode);
                            }
                            propName = "DEFAULT_VALUE";
                            propValue = infos.getDefaultValue(context);
                            // The default value is stored only when the infos say the attribute
                            // has a default; otherwise HASDEFAULT "FALSE" is written further down.
                            if((propValue != null) && !propValue.isEmpty() && infos.hasDefault(context))
                            {
                                DPManager.addDynamicProperty(context, propName, propValue, sharingMode);
                            }
                            propName = "RESET_ON_CLONING";
                            // Boolean.toString always yields "true" or "false", so these checks
                            // never skip and these flags are always written.
                            propValue = Boolean.toString(infos.getResetOnCloning(context));
                            if((propValue != null) && !propValue.isEmpty())
                            {
                                DPManager.addDynamicProperty(context, propName, propValue, sharingMode);
                            }
                            propName = "RESET_ON_NEW_VERSION";
                            propValue = Boolean.toString(infos.getResetOnNewVersion(context));
                            if((propValue != null) && !propValue.isEmpty())
                            {
                                DPManager.addDynamicProperty(context, propName, propValue, sharingMode);
                            }
                            propName = "USER_ACCESS";
                            propValue = infos.getUserAccess(context);
                            if((propValue != null) && !propValue.isEmpty())
                            {
                                DPManager.addDynamicProperty(context, propName, propValue, sharingMode);
                            }
                            propName = "_6WPREDICATE";
                            propValue = infos.get6WPredicate(context);
                            if((propValue != null) && !propValue.isEmpty())
                            {
                                DPManager.addDynamicProperty(context, propName, propValue, sharingMode);
                            }
                            
                            propName = "MULTI_VALUATED";
                            propValue = Boolean.toString(infos.getMultiValuated(context));
                            if((propValue != null) && !propValue.isEmpty())
                            {
                                DPManager.addDynamicProperty(context, propName, propValue, sharingMode);
                            }
                            
                            // The owner name is written only when the caller passes one;
                            // addDSAttribute does so when the owner part of the admin name differs
                            // from mName.
                            propName = "OWNER_NAME";
                            propValue = attributeOwnerName;
                            if((propValue != null) && !propValue.isEmpty())
                            {
                                DPManager.addDynamicProperty(context, propName, propValue, sharingMode);
                            }
                            propName = "Is_VOLATILE";
                            propValue = Boolean.toString(infos.isVolatile(context));
                            if((propValue != null) && !propValue.isEmpty())
                            {
                                DPManager.addDynamicProperty(context, propName, propValue, sharingMode);
                            }
                            
                            propName = "INDEXATION";
                            propValue = Boolean.toString(infos.getIndexation(context));
                            if((propValue != null) && !propValue.isEmpty())
                            {
                                DPManager.addDynamicProperty(context, propName, propValue, sharingMode);
                            }
                            
                            // Each range value becomes a string literal, and together they form
                            // one data enumeration added as the property's range; [S, M, L] gives
                            // three literals in one enumeration.
                            ArrayList enumRanges = infos.getRange(context);
                            if((enumRanges != null) && !enumRanges.isEmpty())
                            {
                                ArrayList DataMembers = new ArrayList();
                                Iterator i = enumRanges.iterator();
                                while(i.hasNext())
                                {
                                    String member = (String)i.next();
                                    DataMembers.add(ontology.createLiteral(context, null, "string", member, null, null));
                                }
                                property.addDataRange(context, ontology.createDataEnumeration(context, DataMembers, false, null, null));
                                
                            }
                            
                            propName = "V6EXPORTABLE";
                            propValue = Boolean.toString(infos.getV6Exportable(context));
                            // These two flags are written only when true, so a stored key always
                            // means true.
                            if((propValue != null) && propValue.equals("true"))
                            {
                                DPManager.addDynamicProperty(context, propName, propValue, sharingMode);
                            }
                            
                            propName = "_3DXMLEXPOSED";
                            propValue = Boolean.toString(infos.get3DXMLExposed(context));
                            if((propValue != null) && propValue.equals("true"))
                            {
                                DPManager.addDynamicProperty(context, propName, propValue, sharingMode);
                            }
                            
                            // DEPRECATED, ResetOnFork, MULTILINE and HASDEFAULT are written only
                            // when they differ from the default createDAuAttribute assumes for a
                            // missing key.
                            if(infos.getDeprecated(context))
                            {
                                propName = "DEPRECATED";
                                propValue = "Yes";
                                DPManager.addDynamicProperty(context, propName, propValue, sharingMode);
                            }
                            
                            if(infos.getResetOnFork(context))
                            {
                                propName = "ResetOnFork";
                                propValue = "Yes";
                                DPManager.addDynamicProperty(context, propName, propValue, sharingMode);
                            }
                            
                            if(infos.getMultiline(context))
                            {
                                propName = "MULTILINE";
                                propValue = "TRUE";
                                DPManager.addDynamicProperty(context, propName, propValue, sharingMode);
                            }
                            if(!infos.hasDefault(context))
                            {
                                propName = "HASDEFAULT";
                                propValue = "FALSE";
                                DPManager.addDynamicProperty(context, propName, propValue, sharingMode);
                            }
                        }
                        
                        // Create attribute
                        
                        DAuData inDAuData = new DAuData();
                        // DATA_VALUE 2 is passed as is to the attribute constructor, with this
                        // extension as owner.
                        inDAuData.DATA_VALUE = 2;
                        inDAuData.IDAUEXTENSION = this;
                        
                        res = new DAuAttribute(context, property, attributeName, inDAuData, infos);
                        
                        pack = ((DAuPackage)getPackage(context));
                        
                        // Only new properties outside DSModeler packages get a status: "Yes"
                        // during a delayed load or while the package updates from admin, otherwise
                        // "No", in which case a published extension drops to "Partial".
                        if(!alreadyExists && !pack.isDSModeler(context))
                        {
                            if(mbDelayed || pack.isUpdatingFromAdmin())
                                res.setPublishStatus(context, "Yes", false);
                            else
                            {
                                res.setPublishStatus(context, "No", false);
                                if(getPublishStatus(context).equals("Yes"))
                                    setPublishStatus(context, "Partial", true);
                            }
                        }
                        
                        // The attribute joins the cache whether the property was new or reused.
                        mAttributes.add(res);
                    }
                }
                catch(OntoException e)
                {
                    if(_bTrace)
                    {
                        _packageTracer.trace(1, margin + "<DAuExtension.addAttribute");
                        DAuCustoDictionary.nDepthPack--;
                    }
                    ArrayList errTokens = new ArrayList();
                    errTokens.add(DAuUtilities.getSpecializationStringResource(context,
                            "emxDataSpecialization.label.Attribute"));
                    errTokens.add(attributeName);
                    // Error code 8, set by the existence checks, is reported with the localized
                    // "AlreadyDefined" text; other OntoExceptions keep their own message. Both are
                    // rethrown as an OntoImpossibleCreationException naming the attribute.
                    int errorCode = e.getErrorCode();
                    String reason = "";
                    if(errorCode == 8)
                        reason = DAuUtilities.getSpecializationStringResource(context,
                                "emxDataSpecialization.ErrMsg.AlreadyDefined", attributeName);
                    else if(e.getMessage() != null)
                        reason = e.getMessage();
                    
                    throw new OntoImpossibleCreationException(DAuUtilities.getSpecializationStringResource(context,
                            "emxDataSpecialization.ErrMsg.CouldnotCreate", errTokens) + " : " + reason);
                }
                catch(Exception e)
                {
                    if(_bTrace)
                    {
                        _packageTracer.trace(1, margin + "<DAuExtension.addAttribute");
                        DAuCustoDictionary.nDepthPack--;
                    }
                    // Any other failure is reported with the same localized prefix followed by the
                    // exception's text.
                    ArrayList errTokens = new ArrayList();
                    errTokens.add(DAuUtilities.getSpecializationStringResource(context,
                            "emxDataSpecialization.label.Attribute"));
                    errTokens.add(attributeName);
                    throw new OntoImpossibleCreationException(DAuUtilities.getSpecializationStringResource(context,
                            "emxDataSpecialization.ErrMsg.CouldnotCreate", errTokens) + ": " + e);
                }
                
                if(_bTrace)
                {
                    _packageTracer.trace(1, margin + "<DAuExtension.addAttribute");
                    DAuCustoDictionary.nDepthPack--;
                }
                
                return res;
            }
            
            if(_bTrace)
            {
                _packageTracer.trace(1, margin + "<DAuExtension.addAttribute");
                DAuCustoDictionary.nDepthPack--;
            }
            // Reached when canBeModified says no.
            throw new OntoImpossibleCreationException("DSModeler or Imported type cannot be modified. ");
        }
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.addAttribute");
            DAuCustoDictionary.nDepthPack--;
        }
        // Reached when the extension has no backing concept.
        throw new OntoException("Invalid type concept. ");
    }
    
    /**
     * Returns the cached status, loading it once from COMPARATOR_STATUS while it is "Unknown".
     * When the property is empty or also "Unknown", the status comes from
     * getPublishStatusFromCompare and is stored through setPublishStatus, which needs a usable
     * transaction.
     */
    @Override
    public String getPublishStatus(Context context)
            throws OntoException
    {
        if(mPublishStatus.equals("Unknown") && (mNamedConcept != null))
        {
            // try get the property
            mPublishStatus = getPublishStatusProperty(context);
            if((mPublishStatus == null) || (mPublishStatus.isEmpty()) || (mPublishStatus.equals("Unknown")))
            {
                System.out.println(
                        "!!!INFO: Attribute Deploy Status is being read from Comparator, this may increase time computing.");
                // setPublishStatus writes only a value that differs from mPublishStatus, which
                // here is "" or "Unknown", so a computed "Yes", "No" or "Partial" is written to
                // the store.
                setPublishStatus(context, getPublishStatusFromCompare(context), false);
            }
        }
        return mPublishStatus;
    }
    
    @Override
    public String getPublishStatusProperty(Context context)
            throws OntoException
    {
        String res = "";
        if(mNamedConcept != null)
        {
            // Reads COMPARATOR_STATUS from the concept's dynamic properties, the key
            // setPublishStatus writes; a missing value or concept gives "".
            IOntoDynamicPropertyManager manager = mNamedConcept.getDynamicPropertyManager(context);
            res = manager.getDynamicPropertyValue(context, "COMPARATOR_STATUS");
            if(res == null)
                res = "";
        }
        return res;
    }
    
    /**
     * Computes the status by comparing the extension with its admin interface: no admin interface
     * means "No", otherwise the comparator's MQLCREATE list decides between "Yes" when empty and
     * "Partial". The result is kept in mComparatorResult.STATUS and returned from there.
     */
    public String getPublishStatusFromCompare(Context context)
            throws OntoException
    {
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.getPublishStatus");
        }
        
        try
        {
            // if it's imported, we return Yes in any case to signify that it's solved
            DAuPackage pack = (DAuPackage)getPackage(context);
            if(pack.isImported(context))
            {
                if(_bTrace)
                {
                    _packageTracer.trace(1, margin + "<DAuExtension.getPublishStatus");
                    DAuCustoDictionary.nDepthPack--;
                }
                return "Yes";
            }
            
            // A status already computed as "Yes" is reused without another admin lookup.
            if(!mComparatorResult.STATUS.equals("Yes"))
            {
                IPLMDictionaryPublicItf dico = new IPLMDictionaryPublicFactory().getDictionary();
                IPLMDictionaryPublicInterfaceItf interf = null;
                DAuExtensionVolatile refExtensionVolatile = null;
                
                String name = mName;
                String prefix = pack.getPrefix(context);
                
                // The admin name is built as in getName(): for mName "Ext", prefix "ABC",
                // getUsePrefix true and IRPCCusto "TRUE" it is "VPLMitf/ABCExt".
                if(pack.getUsePrefix())
                    name = prefix + name;
                
                String IRPCCusto = pack.getIRPCCusto(context);
                if((IRPCCusto != null) && IRPCCusto.equals("TRUE"))
                    name = "VPLMitf/" + name;
                
                interf = dico.getInterface(context, name, true);
                
                if(interf != null)
                    refExtensionVolatile = DAuExtensionVolatile.createDAuExtensionVolatile(context, mManager, prefix,
                            getPackage(context), interf);
                
                // A missing admin interface resets the comparator result before marking it "No",
                // so stale comparison data is not kept.
                if(refExtensionVolatile == null)
                {
                    resetComparatorResult();
                    mComparatorResult.STATUS = "No";
                }
                else
                {
                    // The comparator, told caller 8 as is, compares this extension with a volatile
                    // image of the admin interface, and its whole result replaces
                    // mComparatorResult.
                    IDAuComparator comparator = DAuManagerAccess.getDAuManager().createDAuComparator(context);
                    ((DAuComparator)comparator).setCaller(8);
                    mComparatorResult = comparator.compare(context, this, refExtensionVolatile);
                    
                    // An empty MQLCREATE list means nothing would have to be created in admin, so
                    // the extension counts as fully published.
                    if(mComparatorResult.MQLCREATE.isEmpty())
                        mComparatorResult.STATUS = "Yes";
                    else
                        mComparatorResult.STATUS = "Partial";
                }
            }
            
        }
        catch(Exception e)
        {
            e.printStackTrace();
            if(_bTrace)
            {
                _packageTracer.trace(1, margin + "<DAuExtension.getPublishStatus");
                DAuCustoDictionary.nDepthPack--;
            }
            
            throw new OntoException("Could not get package publish status : " + e);
        }
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.getPublishStatus");
            DAuCustoDictionary.nDepthPack--;
        }
        return mComparatorResult.STATUS;
    }
    
    /**
     * Brings the extension in line with an admin interface and returns whether anything changed.
     * Flags, description and icon come first, then attributes and volatiles, then scopes; the flag
     * setters and setScopes are called with bSetStatus false.
     */
    public boolean updateFromAdmin(Context context, IPLMDictionaryPublicInterfaceItf interf, boolean bMockUp)
            throws Exception
    {
        System.out.println("Updating Extension '" + mName + "' begins ...");
        
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.updateFromAdmin");
        }
        
        int cnt = 0;
        
        boolean isChanged = false;
        
        // skip the DS object check so that the extension can be modified during the update
        setCheckDsObject(false);
        
        // Each setter returns whether it wrote something, and any true marks the whole update as
        // changed.
        boolean isAbstract = interf.isAbstract(context);
        if(setAbstract(context, isAbstract, false))
            isChanged = true;
        
        boolean isSpecializable = interf.isSpecializable(context);
        if(setSpecializable(context, isSpecializable))
            isChanged = true;
        
        // Static association is true whenever the admin interface has the automatic property at
        // all, whatever its value.
        boolean isStaticAssociation = null != interf.getPropertyValue(context, DAuManager.automaticPropertyName());
        if(setStaticAssociation(context, isStaticAssociation, false))
            isChanged = true;
        
        if(updateNatureInfos(context, interf))
            isChanged = true;
        
        boolean isDeprecated = false;
        String PropertyName = null;
        String PropertyValue = null;
        PropertyName = DAuManager.DeprecatedPropertyName();
        PropertyValue = interf.getPropertyValue(context, PropertyName);
        
        // Only the exact value "Yes" marks the interface deprecated, and the stored flag is
        // rewritten only when it differs.
        if((PropertyValue != null) && PropertyValue.equals("Yes"))
            isDeprecated = true;
        
        if(isDeprecated != isDeprecated(context))
        {
            setDeprecated(context, isDeprecated, false);
            isChanged = true;
        }
        
        String csDescription = getDescription(context);
        String dsDescription = getDescriptionFromAdmin(context);
        // The admin description, from getDescriptionFromAdmin, replaces the concept's when the two
        // strings differ.
        if(!dsDescription.equals(csDescription))
        {
            mNamedConcept.setDescription(context, dsDescription);
            isChanged = true;
        }
        
        String csIconName = getIconName(context);
        String dsIconName = interf.getPropertyValue(context, DAuManager.iconNamePropertyName());
        // A missing admin icon leaves the local one alone; only a present and differing one is
        // written.
        if((dsIconName != null) && !dsIconName.equals(csIconName))
        {
            setIconName(context, dsIconName, false);
            isChanged = true;
        }
        
        ArrayList adminAttributes = new ArrayList();
        adminAttributes.addAll(interf.getAttributes(context, false));
        
        ArrayList ontoAttributes = new ArrayList();
        
        // Own attributes are loaded only when the admin interface has any, and the matching loop
        // is skipped entirely while the manager itself is updating from admin.
        if(adminAttributes.size() > 0)
        {
            ontoAttributes.addAll(getAttributes(context));
            
            IDAuPackage pack = getPackage(context);
            boolean IRPCCusto = pack.isIRPCCusto(context);
            boolean usePrefix = ((DAuPackage)pack).getUsePrefix();
            String prefix = pack.getPrefix(context);
            String attName = "";
            
            String ownerName = "";
            IDAuAttribute attribute = null;
            String propertyName = null;
            
            System.out.println("NB Attribute Admin = " + adminAttributes.size());
            System.out.println("NB Attribute Onto = " + ontoAttributes.size());
            if(!((DAuManager)mManager).isUpdatingFromAdmin())
            {
                Iterator it = adminAttributes.iterator();
                while(it.hasNext())
                {
                    IPLMDictionaryPublicAttributeItf adminAttribute = (IPLMDictionaryPublicAttributeItf)it.next();
                    
                    String remoteName = adminAttribute.getFullName(context);
                    // The admin full name is split on dots: "ABCExt.ABCLen" gives "ABCLen", a bare
                    // "ABCLen" is kept, and more than one dot aborts the whole update. With a
                    // prefix in use the result then goes through DAuManager.removePrefix with the
                    // package prefix before matching.
                    String[] nameTokens = remoteName.split("\\.");
                    
                    if(nameTokens.length == 2)
                    {
                        propertyName = nameTokens[1];
                    }
                    else if(nameTokens.length == 1)
                        propertyName = nameTokens[0];
                    else
                        throw new Exception("updateFromAdmin: Invalid attribute name.");
                    
                    if(usePrefix)
                        propertyName = DAuManager.removePrefix(prefix, propertyName);
                    
                    IDAuAttribute ontoAttribute = null;
                    IDAuAttribute tmpDataProperty = null;
                    for(int i = 0; i < ontoAttributes.size(); i++)
                    {
                        tmpDataProperty = ((IDAuAttribute)ontoAttributes.get(i));
                        
                        if(tmpDataProperty.getName(context).compareTo(propertyName) == 0)
                        {
                            ontoAttribute = tmpDataProperty;
                            
                            // A matched local attribute is removed from the working list, so it
                            // can match only one admin attribute.
                            ontoAttributes.remove(i);
                            break;
                        }
                    }
                    
                    // Admin attributes without a local match are created through addDSAttribute,
                    // matched ones have their infos updated by setAttribute, and local attributes
                    // absent in admin are left in place.
                    if(ontoAttribute == null)
                    {
                        System.out.println("Admin Attribute '" + propertyName + "' is being added : ");
                        
                        addDSAttribute(context, adminAttribute, IRPCCusto, usePrefix, prefix);
                        isChanged = true;
                    }
                    else
                    {
                        
                        if(setAttribute(context, ontoAttribute, adminAttribute))
                        {
                            System.out.println("Admin Attribute '" + propertyName + "' has changed : ");
                            
                            isChanged = true;
                        }
                    }
                }
            }
        }
        
        
        /* Volatile part */
        
        ArrayList volatileAttributes = new ArrayList();
        // Admin volatiles are read with the flag false, and the package settings are read again
        // for this part.
        volatileAttributes.addAll(interf.getVolatiles(context, false));
        
        adminAttributes = new ArrayList();
        // adminAttributes is reused here for the extension's own volatile attributes, which the
        // admin volatiles are matched against by name.
        adminAttributes.addAll(getVolatileAttributes(context));
        
        IDAuPackage pack = getPackage(context);
        boolean IRPCCusto = pack.isIRPCCusto(context);
        boolean usePrefix = ((DAuPackage)pack).getUsePrefix();
        String prefix = pack.getPrefix(context);
        
        IPLMDictionaryPublicVolatileItf IRPVolatileItf = null;
        Iterator it = volatileAttributes.iterator();
        while(it.hasNext())
        {
            IRPVolatileItf = (IPLMDictionaryPublicVolatileItf)it.next();
            
            String propertyName = null;
            String remoteName = IRPVolatileItf.getName();
            String[] nameTokens = remoteName.split("\\.");
            
            if(nameTokens.length == 2)
            {
                propertyName = nameTokens[1];
            }
            else if(nameTokens.length == 1)
                propertyName = nameTokens[0];
            else
                throw new Exception("updateFromAdmin: Invalid attribute name.");
            
            if(usePrefix)
                propertyName = DAuManager.removePrefix(prefix, propertyName);
            
            IDAuAttribute ontoAttribute = null;
            IDAuAttribute tmpDataProperty = null;
            for(int i = 0; i < adminAttributes.size(); i++)
            {
                tmpDataProperty = ((IDAuAttribute)adminAttributes.get(i));
                
                if(tmpDataProperty.getName(context).compareTo(propertyName) == 0)
                {
                    ontoAttribute = tmpDataProperty;
                    
                    adminAttributes.remove(i);
                    break;
                }
            }
            // Only missing volatiles are added; a matched volatile is neither compared nor
            // updated.
            if(ontoAttribute == null)
            {
                addDSVolatileAttribute(context, IRPVolatileItf, IRPCCusto, usePrefix, prefix);
                
                isChanged = true;
            }
        }
        
        // getScopeNames fills mScopeNames before setScopes compares scope names.
        getScopeNames();
        // The target scopes are the types and instances the package derives from the admin
        // interface, and setScopes rewrites them only when the sorted names differ.
        ArrayList superTypes = ((DAuPackage)mDAuPackage).getExtendedTypesAndInstances(context, interf);
        
        String newScope = "";
        String oldScope = "";
        String newTemp = "";
        String oldTemp = "";
        
        if(setScopes(context, superTypes, false))
        {
            isChanged = true;
        }
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.updateFromAdmin");
            DAuCustoDictionary.nDepthPack--;
        }
        
        System.out.println("Updating Extension '" + mName + "' ends with isChanged = " + isChanged);
        
        return isChanged;
    }
    
    /**
     * Sets the concept usage to 138 for a customer interface or 74 for a specialization interface,
     * checked in that order, and leaves it alone otherwise; returns whether the stored usage
     * changed.
     */
    private boolean updateNatureInfos(Context context, IPLMDictionaryPublicInterfaceItf interf)
            throws Exception
    {
        boolean isChanged = false;
        if(interf != null)
        {
            int oldInfos = getNatureInfos(context);
            int newInfos = oldInfos;
            
            if(interf.isCustomerInterface(context))
                newInfos = 138;
            else if(interf.isSpecializationInterface(context))
                newInfos = 74;
            
            // A null interface or an unchanged value writes nothing.
            if(newInfos != oldInfos)
            {
                mNamedConcept.setUsage(context, newInfos);
                isChanged = true;
            }
        }
        return isChanged;
    }
    
    /**
     * Rebuilds an attribute's infos from its admin definition and applies them; returns true when
     * setAttrInfos reports a change. The type follows the rules of addDSAttribute: "Double"
     * becomes "Real" and a non-empty dimension replaces the primitive.
     */
    public boolean setAttribute(Context context, IDAuAttribute ontoAttribute, IPLMDictionaryPublicAttributeItf adminAttribute)
            throws Exception
    {
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.setAttribute");
        }
        
        IDAuAttrInfos newInfos = null;
        boolean isChanged = false;
        
        String adminAttributeType = adminAttribute.getPrimitive(context);
        if(adminAttributeType.equals("Double"))
            adminAttributeType = "Real";
        
        String dimension = adminAttribute.getDimension(context);
        if((dimension != null) && !dimension.isEmpty())
            adminAttributeType = dimension;
        
        // The other fields come from DAuManager.getAdminAttributeValues for the full admin name;
        // only the type and the authorized values are set here, with a null list giving an empty
        // range.
        DAuAttrInfosData inAttrInfos = DAuManager.getAdminAttributeValues(context, adminAttribute.getFullName(context));
        inAttrInfos.S_Type = adminAttributeType;
        
        ArrayList range = new ArrayList();
        List lRanges = adminAttribute.getAuthorizedValues(context);
        if(null != lRanges)
        {
            range.addAll(lRanges);
        }
        inAttrInfos.L_Range = range;
        
        newInfos = createAttrInfos(context, inAttrInfos);
        
        // Deprecation is synced on its own before setAttrInfos, without a status change, and does
        // not count toward the return value.
        if(ontoAttribute.isDeprecated(context) != newInfos.getDeprecated(context))
            ontoAttribute.setDeprecated(context, newInfos.getDeprecated(context), false);
        
        isChanged = ((DAuAttribute)ontoAttribute).setAttrInfos(context, newInfos, false);
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.setAttribute");
            DAuCustoDictionary.nDepthPack--;
        }
        
        return isChanged;
    }
    
    /**
     * Serializable view of the own attributes with volatiles left out; getVolatiles returns the
     * volatile part. Each non-volatile attribute is cast to the serializable attribute type.
     */
    public List<IPLMDictionaryPublicAttributeSerializableItf> getAttributes(Context context, boolean getInherited)
            throws MatrixException
    {
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.getAttributes");
        }
        
        ArrayList attributes = getAttributes(context);
        IDAuAttribute attribute = null;
        List serializableAttributes = new ArrayList();
        
        Iterator it = attributes.iterator();
        while(it.hasNext())
        {
            attribute = (IDAuAttribute)it.next();
            if(!attribute.isVolatile(context))
                serializableAttributes.add((IPLMDictionaryPublicAttributeSerializableItf)attribute);
        }
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.getAttributes");
            DAuCustoDictionary.nDepthPack--;
        }
        
        return serializableAttributes;
    }
    
    /**
     * Looks up a data property by object id and wraps it with this extension as owner; the wrapper
     * is not added to mAttributes, and a missing property gives null.
     */
    public IDAuAttribute getAttributeFromId(Context context, String id)
            throws OntoException
    {
        IDAuAttribute attribute = null;
        IOntoDataProperty property = DAuManager.getOntologyManager().retrieveDataPropertyFromId(context, id);
        if(property != null)
            attribute = createDAuAttribute(context, property);
        
        return attribute;
    }
    
    /**
     * Linear search of the own attributes for an exact bare name, returning the first match; a
     * null or empty name or no match gives null, and a failed load is rethrown as OntoException.
     */
    public IDAuAttribute getAttributeFromName(Context context, String name)
            throws OntoException
    {
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.getAttributeFromName");
        }
        
        IDAuAttribute attribute = null;
        if((name != null) && !name.isEmpty())
            try
            {
                ArrayList attributes = getAttributes(context);
                for(Iterator it = attributes.iterator(); it.hasNext();)
                {
                    IDAuAttribute tmpAttribute = (IDAuAttribute)it.next();
                    if((tmpAttribute != null) && (tmpAttribute.getName(context).equals(name)))
                    {
                        attribute = tmpAttribute;
                        break;
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                if(_bTrace)
                {
                    _packageTracer.trace(1, margin + "<DAuExtension.getAttributeFromName");
                    DAuCustoDictionary.nDepthPack--;
                }
                
                throw new OntoException("Could not retrieve attribute from name : " + e);
                
            }
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.getAttributeFromName");
            DAuCustoDictionary.nDepthPack--;
        }
        
        return attribute;
    }
    
    /**
     * Follows the uniqueness key relationship from the concept one level deep, selecting only
     * object ids, and opens a DAuUniquenessKey for each id. If the query or an open fails, the
     * keys opened so far are returned.
     */
    public ArrayList<IDAuUniquenessKey> getUniquenessKeys(Context context)
    {
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.getUniquenessKeys");
        }
        
        ArrayList res = new ArrayList();
        
        // The concept is cast to the NamedConcept implementation to use
        // DomainObject.getRelatedObjects; the booleans true and false choose the direction, and
        // the limit 0 is passed as is.
        DomainObject concept = (NamedConcept)mNamedConcept;
        String RELATIONSHIP_UKCONSTRAINEDEXTENSION = DAuModelerDictionary.RELATIONSHIP_UKCONSTRAINEDEXTENSION(context);
        String TYPE_UNIQUENESSKEY = DAuModelerDictionary.TYPE_UNIQUENESSKEY(context);
        
        StringList busSelects = new StringList(1);
        busSelects.add("id");
        
        StringList relationshipSelects = new StringList();
        String relationshipWhere = "";
        
        short recurseToLevel = 1;
        try
        {
            MapList mUKList = new MapList();
            mUKList = concept.getRelatedObjects(context, RELATIONSHIP_UKCONSTRAINEDEXTENSION, TYPE_UNIQUENESSKEY,
                    busSelects, relationshipSelects, true, false, recurseToLevel, relationshipWhere, "", 0);
            
            int nbKeys = mUKList.size();
            String id = null;
            DAuUniquenessKey key = null;
            Map map = null;
            for(int i = 0; i < nbKeys; i++)
            {
                map = (Map)mUKList.get(i);
                id = (String)map.get("id");
                key = new DAuUniquenessKey(id, mManager);
                key.open(context);
                if(key != null)
                    res.add(key);
            }
        }
        catch(Exception e)
        {
            if(bTraceException)
                e.printStackTrace();
            if(_bTrace)
            {
                _packageTracer.trace(1, margin + "<DAuExtension.getUniquenessKeys");
                DAuCustoDictionary.nDepthPack--;
            }
        }
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.getUniquenessKeys");
            DAuCustoDictionary.nDepthPack--;
        }
        
        return res;
    }
    
    /**
     * Returns the cached mUUID, reading it from the concept when empty. A failed read is printed
     * and cached as "", so the concept is asked again on the next call.
     */
    @Override
    public String getUUID(Context context)
            throws Exception
    {
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.getUUID");
        }
        
        String res = mUUID;
        
        if((mNamedConcept != null) && ((res == null) || res.isEmpty()))
        {
            try
            {
                res = mNamedConcept.getUUID(context);
            }
            catch(Exception e)
            {
                res = null;
                if(bTraceException)
                    e.printStackTrace();
                if(_bTrace)
                {
                    _packageTracer.trace(1, margin + "<DAuExtension.getUUID");
                    DAuCustoDictionary.nDepthPack--;
                }
            }
            if(res == null)
                res = "";
            mUUID = res;
        }
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.getUUID");
            DAuCustoDictionary.nDepthPack--;
        }
        
        return res;
    }
    
    @Override
    public IDAuPackage getPackage(Context context)
            throws OntoException
    {
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.getPackage");
        }
        
        // Builds the package wrapper once from the concept's ontology and caches it in
        // mDAuPackage; a missing concept or ontology throws, and later calls reuse the cache even
        // after the concept is deleted.
        if(mDAuPackage == null)
        {
            if(mNamedConcept == null)
            {
                if(_bTrace)
                {
                    _packageTracer.trace(1, margin + "<DAuExtension.getPackage");
                    DAuCustoDictionary.nDepthPack--;
                }
                
                throw new OntoException("Invalid Type Concept.");
            }
            
            IOntoOntology ontology = mNamedConcept.getOntology(context);
            if(ontology == null)
            {
                if(_bTrace)
                {
                    _packageTracer.trace(1, margin + "<DAuExtension.getPackage");
                    DAuCustoDictionary.nDepthPack--;
                }
                
                throw new OntoException("Invalid Type Ontology.");
            }
            
            try
            {
                // Package data comes from several places: parent ontologies one level up, the
                // ontology's PREFIX dynamic property and usage, and the revision, policy name and
                // vault of the ontology's business object.
                ArrayList mOwner = DAuManager.getOntologyParents(context, ontology, 1);
                
                String prefix = (String)ontology.getDynamicPropertyManager(context).getDynamicPropertyValue(context,
                        "PREFIX");
                int ontoNature = ontology.getUsage(context);
                
                String ontoID = ontology.getObjectId(context);
                // The business object is opened only for those three reads and closed before the
                // package is created.
                BusinessObject bo = new BusinessObject(ontoID);
                bo.open(context);
                String revision = bo.getRevision();
                String mPolicy = bo.getPolicy(context).getName();
                String iVaultName = bo.getVault();
                bo.close(context);
                
                String ontoName = ontology.getOntologyName(context);
                
                mDAuPackage = DAuPackage.createDAuPackage(context, mManager, ontology, prefix, ontoName, mOwner,
                        ontoNature, revision, mPolicy, iVaultName);
            }
            catch(Exception e)
            {
                if(_bTrace)
                {
                    _packageTracer.trace(1, margin + "<DAuExtension.getPackage");
                    DAuCustoDictionary.nDepthPack--;
                }
                throw new OntoException("Could not retrieve package from type : " + e);
            }
        }
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.getPackage");
            DAuCustoDictionary.nDepthPack--;
        }
        return mDAuPackage;
    }
    
    public int getCustomerExposition(Context context)
            throws MatrixException
    {
        // Returns the constant 1 for every extension; nothing is read.
        int bpool = 1;
        
        return bpool;
    }
    
    /**
     * Builds the admin interface name from mName: the package prefix is prepended when
     * getUsePrefix is true, then "VPLMitf/" when the package's IRPCCusto is "TRUE". For mName
     * "Ext" and prefix "ABC" the result is "ABCExt" or "VPLMitf/ABCExt". If the package lookup
     * throws an OntoException, the bare mName is returned.
     */
    @Override
    public String getName()
    {
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.getName");
        }
        
        String myName = mName;
        
        try
        {
            DAuPackage pack = (DAuPackage)getPackage(mContext);
            if(pack.getUsePrefix())
                myName = pack.getPrefix(mContext) + myName;
            
            String IRPCCusto = pack.getIRPCCusto(mContext);
            if((IRPCCusto != null) && IRPCCusto.equals("TRUE"))
                myName = "VPLMitf/" + myName;
        }
        catch(OntoException e)
        {
            if(bTraceException)
                e.printStackTrace();
            if(_bTrace)
            {
                _packageTracer.trace(1, margin + "<DAuExtension.getName");
                DAuCustoDictionary.nDepthPack--;
            }
        }
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.getName");
            DAuCustoDictionary.nDepthPack--;
        }
        
        return myName;
    }
    
    /**
     * Serializable view of getDirectParent, null for a top extension.
     */
    public IPLMDictionaryPublicEntitySerializableItf getParent(Context context)
            throws MatrixException
    {
        return ((IPLMDictionaryPublicEntitySerializableItf)getDirectParent(context));
    }
    
    /**
     * Properties exposed to serializers: "Specialization" is always "Yes", then the automatic
     * property for static associations, "UUID", the icon name when set and the deprecated property
     * when deprecated. A UUID read failure only drops the UUID entry.
     */
    public List<IPLMDictionaryPublicPropertySerializableItf> getProperties(Context context)
            throws MatrixException
    {
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.getProperties");
        }
        
        List properties = new ArrayList();
        
        properties.add(new DAuProperty("Specialization", "Yes"));
        if(isStaticAssociation(context))
            properties.add(new DAuProperty(DAuManager.automaticPropertyName(), "Yes"));
        
        try
        {
            properties.add(new DAuProperty("UUID", getUUID(context)));
        }
        catch(Exception e)
        {
            if(bTraceException)
                e.printStackTrace();
            if(_bTrace)
            {
                _packageTracer.trace(1, margin + "<DAuExtension.getProperties");
                DAuCustoDictionary.nDepthPack--;
            }
        }
        
        String iconName = getIconName(context);
        if((iconName != null) && !iconName.isEmpty())
            properties.add(new DAuProperty(DAuManager.iconNamePropertyName(), iconName));
        
        if(isDeprecated(context))
            properties.add(new DAuProperty(DAuManager.DeprecatedPropertyName(), "Yes"));
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.getProperties");
            DAuCustoDictionary.nDepthPack--;
        }
        
        return properties;
    }
    
    public String getPropertyValue(Context context, String attributeName)
            throws MatrixException
    {
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.getPropertyValue");
        }
        
        String res = "";
        
        // Only "Specialization" and "UUID" are answered; any other or null name gives "".
        if(attributeName != null)
        {
            if(attributeName.equals("Specialization"))
                res = "Yes";
            else if(attributeName.equals("UUID")){
            	try
            	{
            		res = getUUID(context);
            	}
            	catch(Exception e)
            	{
            		res = "";
            		if(bTraceException)
            			e.printStackTrace();
            		if(_bTrace)
            		{
            			_packageTracer.trace(1, margin + "<DAuExtension.getPropertyValue");
            			DAuCustoDictionary.nDepthPack--;
            		}
            	}
            }
        }
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.getPropertyValue");
            DAuCustoDictionary.nDepthPack--;
        }
        
        return res;
    }
    
    /**
     * Volatile part of the own attributes, each cast to the serializable volatile type.
     */
    public List<IPLMDictionaryPublicVolatileSerializableItf> getVolatiles(Context context, boolean getInherited)
            throws MatrixException
    {
        List serializableVolatiles = new ArrayList();
        
        IPLMDictionaryPublicVolatileSerializableItf serializableVolatile = null;
        
        ArrayList attributes = getAttributes(context);
        IDAuAttribute attribute = null;
        Iterator it = attributes.iterator();
        
        while(it.hasNext())
        {
            attribute = (IDAuAttribute)it.next();
            
            if(attribute.isVolatile(context))
            {
                serializableVolatile = (IPLMDictionaryPublicVolatileSerializableItf)attribute;
                serializableVolatiles.add(serializableVolatile);
            }
        }
        
        return serializableVolatiles;
    }
    
    /**
     * Reads the abstract flag straight from the concept.
     */
    @Override
    public boolean isAbstract(Context context)
            throws MatrixException
    {
        return mNamedConcept.isAbstract(context);
    }
    
    /**
     * True when there is no ancestor, or when every ancestor's package has usage 4 up to the top.
     * The walk stops at the first ancestor whose package has another usage or is missing, and then
     * the result is false: for chain E, P (usage 4), G (usage 8) it stops at G and gives false.
     */
    public boolean isCustomerInterface(Context context)
            throws MatrixException
    {
        boolean res;
        
        IDAuExtension parent = getDirectParent(context);
        if(parent != null)
        {
            res = false;
            
            while(parent != null)
            {
                DAuPackage pack = (DAuPackage)parent.getPackage(context);
                if(pack != null)
                {
                    if(pack.getUsage(context) == 4)
                        parent = parent.getDirectParent(context);
                    else
                        break;
                }
                else
                    break;
            }
            
            if(parent == null)
                res = true;
        }
        else
            res = true;
        
        return res;
    }
    
    /**
     * Specializable means the concept is sub-classifiable.
     */
    public boolean isSpecializable(Context context)
            throws MatrixException
    {
        return mNamedConcept.isSubClassifiable(context);
    }
    
    /**
     * True when the own package has usage 4 and some ancestor lies in a DSModeler package; the
     * walk stops at the first such ancestor. Any other own usage gives false without walking.
     */
    public boolean isSpecializationInterface(Context context)
            throws MatrixException
    {
        boolean isSpecInterface = false;
        DAuPackage pack = (DAuPackage)getPackage(context);
        
        if((pack != null) && (pack.getUsage(context) == 4))
        {
            IDAuExtension rootExtension = getDirectParent(context);
            while(rootExtension != null)
            {
                pack = (DAuPackage)rootExtension.getPackage(context);
                if((pack != null) && pack.isDSModeler(context))
                {
                    isSpecInterface = true;
                    break;
                }
                rootExtension = rootExtension.getDirectParent(context);
            }
        }
        
        return isSpecInterface;
    }
    
    /**
     * Keeps direct scopes whose nature bits include 4: a scope with nature 6 passes because 6 & 4
     * = 4, while 10 fails because 10 & 4 = 0.
     */
    public List<IPLMDictionaryPublicClassSerializableItf> getTypes(Context context)
            throws MatrixException
    {
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.getTypes");
        }
        
        List seriazableTypes = new ArrayList();
        IPLMDictionaryPublicClassSerializableItf serializableType = null;
        
        ArrayList scopes = getScopes(context, false);
        IDAuType scope = null;
        int isType = 4;
        
        Iterator it = scopes.iterator();
        while(it.hasNext())
            if(((((scope = (IDAuType)it.next()).getNatureInfos(context)) & isType) == isType))
            {
                serializableType = (IPLMDictionaryPublicClassSerializableItf)scope;
                if(serializableType != null)
                    seriazableTypes.add(serializableType);
            }
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.getTypes");
            DAuCustoDictionary.nDepthPack--;
        }
        
        return seriazableTypes;
    }
    
    /**
     * Keeps direct scopes that are instances, cast to the serializable relation class type.
     */
    public List<IPLMDictionaryPublicRelationClassSerializableItf> getInstances(Context context)
            throws MatrixException
    {
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.getInstances");
        }
        
        List serializableInstances = new ArrayList();
        
        IPLMDictionaryPublicRelationClassSerializableItf instance = null;
        
        ArrayList scopes = getScopes(context, false);
        IDAuType scope = null;
        Iterator it = scopes.iterator();
        while(it.hasNext())
        {
            scope = (IDAuType)it.next();
            if(scope.isAnInstance(context))
            {
                instance = (IPLMDictionaryPublicRelationClassSerializableItf)scope;
                if(instance != null)
                    serializableInstances.add(instance);
            }
        }
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.getInstances");
            DAuCustoDictionary.nDepthPack--;
        }
        
        return serializableInstances;
    }
    
    /**
     * Splits direct scopes into instances and everything else, relations included, each cast to
     * its serializable type, keeping scope order.
     */
    public List<IPLMDictionaryPublicEntitySerializableItf> getTypesAndInstances(Context context)
            throws MatrixException
    {
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.getTypesAndInstances");
        }
        
        List serializableTypesAndInstances = new ArrayList();
        
        IPLMDictionaryPublicClassSerializableItf serializableType = null;
        IPLMDictionaryPublicRelationClassSerializableItf serializableInstances = null;
        
        ArrayList scopes = getScopes(context, false);
        IDAuType scope = null;
        Iterator it = scopes.iterator();
        while(it.hasNext())
        {
            scope = (IDAuType)it.next();
            if(scope.isAnInstance(context))
            {
                serializableInstances = (IPLMDictionaryPublicRelationClassSerializableItf)scope;
                if(serializableInstances != null)
                    serializableTypesAndInstances.add(serializableInstances);
            }
            else
            {
                serializableType = (IPLMDictionaryPublicClassSerializableItf)scope;
                if(serializableType != null)
                    serializableTypesAndInstances.add(serializableType);
            }
        }
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.getTypesAndInstances");
            DAuCustoDictionary.nDepthPack--;
        }
        
        return serializableTypesAndInstances;
    }
    
    /**
     * false lets canBeModified return true without asking the package.
     */
    public void setCheckDsObject(boolean bCheckDsObject)
    {
        mbCheckDsObject = bCheckDsObject;
    }
    
    /**
     * Stores the equivalent interface name on the concept when both exist and the name is
     * non-empty; a failure is printed and swallowed.
     */
    public void setEquivalentInterfaceName(Context context, String equivalentInterfaceName)
    {
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.setEquivalentInterfaceName");
        }
        
        if((mNamedConcept != null) && (equivalentInterfaceName != null) && !equivalentInterfaceName.isEmpty())
        {
            try
            {
                mNamedConcept.setEquivalentInterfaceName(context, equivalentInterfaceName);
            }
            catch(OntoException e)
            {
                if(bTraceException)
                    e.printStackTrace();
                if(_bTrace)
                {
                    _packageTracer.trace(1, margin + "<DAuExtension.setEquivalentInterfaceName");
                    DAuCustoDictionary.nDepthPack--;
                }
                
            }
        }
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.setEquivalentInterfaceName");
            DAuCustoDictionary.nDepthPack--;
        }
        
    }
    
    @Override
    public ArrayList<String> getSuperNames()
    {
        return mSuperNames;
    }
    
    /**
     * Copies the given names into the existing list, so the list handed out by getSuperNames keeps
     * its identity.
     */
    public void setSuperNames(ArrayList<String> inSuperNames)
    {
        mSuperNames.clear();
        mSuperNames.addAll(inSuperNames);
    }
    
    /**
     * Imports every attribute and volatile of an admin interface into this extension. The admin
     * lists are fetched first, the DS check is turned off so the writes are allowed, and each
     * entry goes through addDSAttribute or addDSVolatileAttribute. A null interface throws.
     */
    public void addDSAttributes(Context context, IPLMDictionaryPublicInterfaceItf interf)
            throws Exception
    {
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.addDSAttributes");
        }
        
        if(interf != null)
        {
            ArrayList attributes = new ArrayList();
            ArrayList volatiles = new ArrayList();
            
            IPLMDictionaryPublicFactory factory = new IPLMDictionaryPublicFactory();
            IPLMDictionaryPublicItf dico = factory.getDictionary();
            
            // Same volatile interface name rule as getNumberOfAttributesDelayed; a missing
            // volatile interface just means no volatiles.
            String volatileInterfName = interf.getName();
            volatileInterfName = DAuManager.removePrefix("VPLMitf/", volatileInterfName) + "_VolatileItf";
            
            IPLMDictionaryPublicInterfaceItf volatileInterface = dico.getVolatileInterface(context,
                    volatileInterfName);
            
            boolean isRoot = false;
            
            if(isRootInPackage(context))
                isRoot = true;
            
            attributes.addAll(interf.getAttributes(context, isRoot));
            
            if(null != volatileInterface)
                volatiles.addAll(volatileInterface.getVolatiles(context, isRoot));
            
            setCheckDsObject(false);
            DAuPackage currentPack = (DAuPackage)getPackage(context);
            boolean usePrefix = currentPack.getUsePrefix();
            String prefix = null;
            
            // The prefix is used only when the package wants it and it is non-empty; otherwise
            // usePrefix becomes false and names are not stripped.
            if(usePrefix == true)
            {
                prefix = currentPack.getPrefix(context);
            }
            if((prefix == null) || (prefix.isEmpty()))
            {
                usePrefix = false;
            }
            
            boolean IRPCCusto = getPackage(context).isIRPCCusto(context);
            
            // Plain attributes are added before volatiles, and a failing entry stops the rest with
            // its exception.
            Iterator it = attributes.iterator();
            while(it.hasNext())
                addDSAttribute(context, (IPLMDictionaryPublicAttributeItf)it.next(), IRPCCusto, usePrefix, prefix);
            
            it = volatiles.iterator();
            while(it.hasNext())
                addDSVolatileAttribute(context, (IPLMDictionaryPublicVolatileItf)it.next(), IRPCCusto, usePrefix, prefix);
            
            if(_bTrace)
            {
                _packageTracer.trace(1, margin + "<DAuExtension.addDSAttributes");
                DAuCustoDictionary.nDepthPack--;
            }
            
            return;
        }
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.addDSAttributes");
            DAuCustoDictionary.nDepthPack--;
        }
        
        throw new OntoException("Invalid DS type or class.");
    }
    
    public void addDSAttribute(Context context, IPLMDictionaryPublicAttributeItf adminAttribute, boolean IRPCCusto,
            boolean usePrefix, String prefix)
            throws Exception
    {
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.addDSAttributes");
        }
        
        String remoteName = adminAttribute.getFullName(context);
        String attName = null;
        String ownerName = null;
        // An admin name "Owner.Att" yields attribute "Att" and owner "Owner", a bare "Att" leaves
        // the owner null, and a name with two or more dots throws.
        String[] nameTokens = remoteName.split("\\.");
        
        if(nameTokens.length == 2)
        {
            attName = nameTokens[1];
            ownerName = nameTokens[0];
        }
        else if(nameTokens.length == 1)
            attName = nameTokens[0];
        else
            throw new Exception("addDSAttribute: Invalid attribute name.");
        
        // With a prefix in use, both parts go through DAuManager.removePrefix so they match local
        // names.
        if(usePrefix)
        {
            attName = DAuManager.removePrefix(prefix, attName);
            ownerName = DAuManager.removePrefix(prefix, ownerName);
        }
        
        DAuAttrInfosData inAttrInfos = new DAuAttrInfosData();
        String adminAttributeType = adminAttribute.getPrimitive(context);
        if(adminAttributeType.equals("Double"))
            adminAttributeType = "Real";
        
        String dimension = adminAttribute.getDimension(context);
        if((dimension != null) && !dimension.isEmpty())
            adminAttributeType = dimension;
        
        inAttrInfos.S_Type = adminAttributeType;
        
        inAttrInfos.S_PreferredUnit = adminAttribute.getPreferredUnit(context);
        // The maximum length is stored as text, so 100 becomes "100".
        inAttrInfos.S_Length = Integer.toString(adminAttribute.getMaxLength(context));
        inAttrInfos.S_DefaultValue = adminAttribute.getDefaultValue(context);
        inAttrInfos.B_ResetOnCloning = adminAttribute.isResetOnCloning(context);
        inAttrInfos.B_ResetOnNewVersion = adminAttribute.isResetOnRevision(context);
        inAttrInfos.B_Multiline = adminAttribute.isMultiline(context);
        
        inAttrInfos.B_MultiValuated = adminAttribute.isMultiValuated(context);
        
        inAttrInfos.S_UserAccess = adminAttribute.getPropertyValue(context, DAuManager.userAccessPropertyName(false));
        inAttrInfos.S_SIXW = adminAttribute.getPropertyValue(context, DAuManager.SIXWPropertyName());
        
        ArrayList range = new ArrayList();
        List lRanges = adminAttribute.getAuthorizedValues(context);
        if(null != lRanges)
            range.addAll(lRanges);
        inAttrInfos.L_Range = range;
        
        inAttrInfos.B_V6Exportable = false;
        String value;
        // V6 export, 3DXML exposure and indexation count only for the exact value "TRUE";
        // deprecation counts for any non-empty value and ResetOnFork for "Yes".
        value = adminAttribute.getPropertyValue(context, DAuManager.V6ExportablePropertyName());
        if((value != null) && value.equals("TRUE"))
            inAttrInfos.B_V6Exportable = true;
        
        inAttrInfos.B_3DXMLExposed = false;
        value = adminAttribute.getPropertyValue(context, DAuManager._3DXMLExposedPropertyName());
        if((value != null) && value.equals("TRUE"))
            inAttrInfos.B_3DXMLExposed = true;
        
        inAttrInfos.B_Indexation = false;
        value = adminAttribute.getPropertyValue(context, DAuManager.IndexationPropertyName());
        if((value != null) && value.equals("TRUE"))
            inAttrInfos.B_Indexation = true;
        
        inAttrInfos.B_Deprecated = false;
        value = adminAttribute.getPropertyValue(context, DAuManager.DeprecatedPropertyName());
        if((value != null) && !value.isEmpty())
            inAttrInfos.B_Deprecated = true;
        
        inAttrInfos.B_ResetOnFork = false;
        value = adminAttribute.getPropertyValue(context, DAuManager.ResetOnForkPropertyName());
        if((value != null) && value.equals("Yes"))
            inAttrInfos.B_ResetOnFork = true;
        
        inAttrInfos.B_HasDefault = true;
        // hasDefault false turns the flag off, and addAttribute then writes HASDEFAULT instead of
        // a default value.
        if(adminAttribute.hasDefault(context) == false)
            inAttrInfos.B_HasDefault = false;
        
        IDAuAttrInfos infos = createAttrInfos(context, inAttrInfos);
        
        IDAuAttribute newAttribute = null;
        
        // Only an owner that differs from this extension is passed on, for addAttribute to store
        // as OWNER_NAME; bSetStatus is false in both calls.
        if((ownerName != null) && !ownerName.isEmpty() && !ownerName.equals(mName))
            newAttribute = addAttribute(context, attName, infos, false, ownerName);
        else
            newAttribute = addAttribute(context, attName, infos, false, null);
        
        String newName = ((DAuAttribute)newAttribute).getName();
        // Outside DSModeler packages an attribute that came in as "No" is set to "Yes" without
        // touching the package status.
        if(!getPackage(context).isDSModeler(context))
            if(((DAuAttribute)newAttribute).getPublishStatus(context).equals("No"))
                ((DAuAttribute)newAttribute).setPublishStatus(context, "Yes", false);
        
        // The admin UUID, when present, is copied onto the data property together with the
        // attribute name as equivalent interface name; a failure there is printed and the
        // attribute is kept.
        String mAttributeUUID = DAuManager.getAdminProperty(context, "attribute",
                adminAttribute.getFullName(context), "UUID");
        
        if((mAttributeUUID != null) && !mAttributeUUID.isEmpty())
            try
            {
                ((DAuAttribute)newAttribute).getAssociatedDataProperty().setUUID(context, mAttributeUUID);
                ((DAuAttribute)newAttribute).getAssociatedDataProperty().setEquivalentInterfaceName(context, newName);
            }
            catch(Exception e)
            {
                if(bTraceException)
                    e.printStackTrace();
                if(_bTrace)
                {
                    _packageTracer.trace(1, margin + "<DAuExtension.addDSAttributes");
                    DAuCustoDictionary.nDepthPack--;
                }
            }
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.addDSAttributes");
            DAuCustoDictionary.nDepthPack--;
        }
        return;
    }
    
    /**
     * Volatile counterpart of addDSAttribute: names are split the same way, the type comes from
     * the volatile's dimension or type name, and the attribute is flagged volatile both in its
     * infos and again after creation.
     */
    public void addDSVolatileAttribute(Context context, IPLMDictionaryPublicVolatileItf IRPVolatileItf, boolean IRPCCusto,
            boolean usePrefix, String prefix)
            throws Exception
    {
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuType.addDSAttribute");
        }
        
        String remoteName = IRPVolatileItf.getName();
        String attName = null;
        String ownerName = null;
        String[] nameTokens = remoteName.split("\\.");
        
        if(nameTokens.length == 2)
        {
            attName = nameTokens[1];
            ownerName = nameTokens[0];
        }
        else if(nameTokens.length == 1)
            attName = nameTokens[0];
        else
            throw new Exception("addDSVolatileAttribute: Invalid attribute name.");
        
        if(usePrefix)
        {
            attName = DAuManager.removePrefix(prefix, attName);
            ownerName = DAuManager.removePrefix(prefix, ownerName);
        }
        
        DAuAttrInfosData inAttrInfos = new DAuAttrInfosData();
        String adminAttributeType = IRPVolatileItf.getTypeName(context);
        inAttrInfos.S_Type = adminAttributeType;
        
        // A non-empty dimension wins over the type name, and the result then goes through
        // DAuManager.removePrefix for "VPLMtyp/" and then for "VPLMrel/".
        String dimension = IRPVolatileItf.getDimension(context);
        if((dimension == null) || dimension.isEmpty())
            dimension = adminAttributeType;
        
        inAttrInfos.S_Type = dimension;
        
        inAttrInfos.S_Type = DAuManager.removePrefix("VPLMtyp/", inAttrInfos.S_Type);
        inAttrInfos.S_Type = DAuManager.removePrefix("VPLMrel/", inAttrInfos.S_Type);
        
        // A missing ManipulationUnit property becomes "", and the volatile's access mode is used
        // as the user access.
        inAttrInfos.S_PreferredUnit = IRPVolatileItf.getPropertyValue(context, "ManipulationUnit");
        if(inAttrInfos.S_PreferredUnit == null)
            inAttrInfos.S_PreferredUnit = "";
        inAttrInfos.S_UserAccess = IRPVolatileItf.getAccessMode(context);
        
        inAttrInfos.B_IsVolatile = true;
        
        inAttrInfos.B_Deprecated = false;
        String value = IRPVolatileItf.getPropertyValue(context, DAuManager.DeprecatedPropertyName());
        if((value != null) && !value.isEmpty())
            inAttrInfos.B_Deprecated = true;
        
        IDAuAttrInfos infos = createAttrInfos(context, inAttrInfos);
        
        IDAuAttribute newAttribute = null;
        
        if((ownerName != null) && !ownerName.isEmpty() && !ownerName.equals(mName))
            newAttribute = addAttribute(context, attName, infos, false, ownerName);
        else
            newAttribute = addAttribute(context, attName, infos, false, null);
        
        newAttribute.setVolatile(context, true);
        
        String newName = ((DAuAttribute)newAttribute).getName();
        if(!getPackage(context).isDSModeler(context))
            if(((DAuAttribute)newAttribute).getPublishStatus(context).equals("No"))
                ((DAuAttribute)newAttribute).setPublishStatus(context, "Yes", false);
        
        // The admin UUID is looked up under the volatile's full name; a failure to copy it is
        // printed and the attribute is kept.
        String mAttributeUUID = DAuManager.getAdminProperty(context, "attribute",
                IRPVolatileItf.getFullName(context), "UUID");
        if((mAttributeUUID != null) && !mAttributeUUID.isEmpty())
            try
            {
                ((DAuAttribute)newAttribute).getAssociatedDataProperty().setUUID(context, mAttributeUUID);
                ((DAuAttribute)newAttribute).getAssociatedDataProperty().setEquivalentInterfaceName(context, newName);
            }
            catch(Exception e)
            {
                if(bTraceException)
                    e.printStackTrace();
            }
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuType.addDSAttribute");
            DAuCustoDictionary.nDepthPack--;
        }
        return;
    }
    
    /**
     * Imports the admin attributes the first time an extension without data properties is read. It
     * skips when ATTRIBUTES_LOADED is set, looks up the admin interface by getName(), sets
     * mbDelayed, runs addDSAttributes and then sets ATTRIBUTES_LOADED to "YES". A missing
     * interface loads nothing and leaves the flag unset, so the next call tries again.
     */
    public void addDSAttributesDelayed(Context context)
            throws Exception
    {
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.addDSAttributesDelayed");
        }
        
        IOntoDynamicPropertyManager manager = mNamedConcept.getDynamicPropertyManager(context);
        String value = manager.getDynamicPropertyValue(context, "ATTRIBUTES_LOADED");
        if((value != null) && !value.isEmpty())
        {
            if(_bTrace)
            {
                _packageTracer.trace(1, margin + "<DAuExtension.addDSAttributesDelayed");
                DAuCustoDictionary.nDepthPack--;
            }
            
            return;
        }
        
        IPLMDictionaryPublicFactory ef = new IPLMDictionaryPublicFactory();
        IPLMDictionaryPublicItf dico = ef.getDictionary();
        IPLMDictionaryPublicInterfaceItf interf = null;
        boolean tempAbort = false;
        DAuContextApplication app = new DAuContextApplication(context);
        try
        {
            interf = dico.getInterface(context, getName(), true);
            if(null != interf)
            {
                boolean inTransaction = ContextUtil.isTransactionActive(context);
                int transactionType = context.getTransactionType();
                
                // With an active transaction of type 1, that transaction is aborted and a new one
                // started with ContextUtil.startTransaction(context, true); after the import it is
                // committed and context.start(false) opens one for the caller again. No
                // transaction, or type 3, only prints a message.
                if(inTransaction && transactionType == 1)
                {
                    context.abort();
                    ContextUtil.startTransaction(context, true);
                    tempAbort = true;
                }
                else if(!inTransaction || transactionType == 3)
                {
                    System.out.println("addDSAttributesDelayed : Transaction Type  = " + transactionType
                            + " is inactive or aborting.");
                }
                
                // mbDelayed makes addAttribute give the new attributes status "Yes" and lets
                // checkAttributeExistenceLocal read the partly filled mAttributes.
                mbDelayed = true;
                
                addDSAttributes(context, interf);
                // The flag is written only after all attributes were added, so a failure part way
                // leaves it unset.
                manager.addDynamicProperty(context, "ATTRIBUTES_LOADED", "YES", 0);
                if(tempAbort)
                {
                    ContextUtil.commitTransaction(context);
                    context.start(false);
                }
                app.reset(context);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // On failure the temporary transaction is aborted and a new one opened with
            // context.start(false) before the OntoException is thrown.
            if(tempAbort)
            {
                context.abort();
                context.start(false);
                
                if(_bTrace)
                {
                    _packageTracer.trace(1, margin + "<DAuExtension.addDSAttributesDelayed");
                    DAuCustoDictionary.nDepthPack--;
                }
            }
            app.reset(context);
            if(_bTrace)
            {
                _packageTracer.trace(1, margin + "<DAuExtension.addDSAttributesDelayed");
                DAuCustoDictionary.nDepthPack--;
            }
            
            throw new OntoException("Could not add delayed Attribute : " + e);
        }
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.addDSAttributesDelayed");
            DAuCustoDictionary.nDepthPack--;
        }
    }
    
    public IOntoNamedConcept getAssociatedNamedConcept()
    {
        return mNamedConcept;
    }
    
    /**
     * Replaces the cache contents with the given attributes; an empty list makes the next
     * getAttributes load again.
     */
    public void setAttributes(ArrayList attributes)
    {
        mAttributes.clear();
        mAttributes.addAll(attributes);
    }
    
    /**
     * Sets the concept's abstract flag when it differs and returns whether it was written. A
     * non-modifiable extension throws; without a concept nothing happens. With bSetStatus, a
     * change turns "Yes" into "Partial" and "Partial" back into "Unknown" through
     * removePublishStatus, so the next getPublishStatus compares again.
     */
    public boolean setAbstract(Context context, boolean bAbstract, boolean bSetStatus)
            throws Exception
    {
        boolean isChanged = false;
        
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.setAbstract");
        }
        
        if(mNamedConcept != null)
        {
            if(canBeModified(context))
            {
                boolean tempAbort = false;
                
                // Same transaction swap as addDSAttributesDelayed, made before checking whether
                // the flag differs, so a type 1 transaction is swapped even when nothing is
                // written.
                boolean inTransaction = ContextUtil.isTransactionActive(context);
                int transactionType = context.getTransactionType();
                
                if(inTransaction && transactionType == 1)
                {
                    context.abort();
                    ContextUtil.startTransaction(context, true);
                    tempAbort = true;
                }
                else if(!inTransaction || transactionType == 3)
                {
                    System.out.println(
                            "setAbstract : Transaction Type  = " + transactionType + " is inactive or aborting.");
                }
                
                if(bAbstract != mNamedConcept.isAbstract(context))
                {
                    mNamedConcept.setAbstract(context, bAbstract);
                    isChanged = true;
                }
                
                if(tempAbort)
                {
                    ContextUtil.commitTransaction(context);
                    context.start(false);
                }
            }
            else
                throw new OntoException("DSModeler or Imported extension cannot be modified. ");
        }
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.setAbstract");
            DAuCustoDictionary.nDepthPack--;
        }
        
        if(isChanged && bSetStatus)
        {
            String status = getPublishStatus(context);
            if(status.equals("Yes"))
                setPublishStatus(context, "Partial", true);
            else if(status.equals("Partial"))
                removePublishStatus(context, true);
        }
        
        return isChanged;
    }
    
    /**
     * Sets the concept's sub-classifiable flag when it differs, inside the same transaction swap
     * as setAbstract, and returns whether it was written; no publish status is touched here.
     */
    public boolean setSpecializable(Context context, boolean bSpecializable)
            throws Exception
    {
        boolean isChanged = false;
        
        boolean debug = (_updaterTracer != null) && _updaterTracer.isTracing(10);
        if(debug)
            System.out.println("setSpecializable for " + mName + " :" + bSpecializable);
        
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.setSpecializable");
        }
        
        if(mNamedConcept != null)
        {
            boolean tempAbort = false;
            
            if(!bSpecializable && !((DAuPackage)getPackage(context)).isDSModeler(context))
            {
                // getChildren returns only sub-classifiable direct children, so only those are
                // counted here.
                int nbChildren = getChildren(context, true, getPackage(context)).size();
                
                // the parent extension cant be set with specializable false
                // if one of is child is already specialized
                if(nbChildren != 0)
                {
                    throw new OntoException(
                            "setSpecializable: Cannot disable Extension Specializable property, since Extension " + mName
                                    + " is yet specialized.");
                }
            }
            
            boolean inTransaction = ContextUtil.isTransactionActive(context);
            int transactionType = context.getTransactionType();
            
            if(inTransaction && transactionType == 1)
            {
                context.abort();
                ContextUtil.startTransaction(context, true);
                tempAbort = true;
            }
            else if(!inTransaction || transactionType == 3)
            {
                System.out.println(
                        "setSpecializable : Transaction Type  = " + transactionType + " is inactive or aborting.");
            }
            
            if(bSpecializable != mNamedConcept.isSubClassifiable(context))
            {
                mNamedConcept.setSubClassifiable(context, bSpecializable);
                isChanged = true;
                
                if(debug)
                    System.out.println("setSpecializable for " + mName + " done");
            }
            
            if(tempAbort)
            {
                ContextUtil.commitTransaction(context);
                context.start(false);
            }
        }
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.setSpecializable");
            DAuCustoDictionary.nDepthPack--;
        }
        
        return (isChanged);
    }
    
    /**
     * Name clash check for ER packages. It throws error code 8 when admin already has an attribute
     * of the built name, or when vplm data properties of that name clash by owner and prefix;
     * imported packages skip every check, and a null or empty name is refused.
     */
    public void checkAttributeExistence(Context context, String attributeName)
            throws Exception
    {
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.checkAttributeExistence");
        }
        
        if((attributeName != null) && !attributeName.isEmpty())
        {
            DAuPackage pack = (DAuPackage)getPackage(context);
            String prefix = "";
            
            if(!pack.wasImported(context))
            {
                String realAttName = attributeName;
                // The built name starts as prefix plus name, so "ABC" and "Len" give "ABCLen".
                // When IRPCCusto is "TRUE" it becomes "VPLMatt/" + prefix + bare concept name +
                // "/" + that, such as "VPLMatt/ABCExt/ABCLen", 21 characters; prefix stays "" when
                // getUsePrefix is false.
                if(pack.getUsePrefix())
                {
                    prefix = pack.getPrefix(context);
                    attributeName = pack.getPrefix(context) + attributeName;
                }
                
                String IRPCCusto = pack.getIRPCCusto(mContext);
                boolean useIRPCusto = false;
                if((IRPCCusto != null) && IRPCCusto.equals("TRUE"))
                {
                    useIRPCusto = true;
                    attributeName = "VPLMatt/" + prefix + getName(context) + "/" + attributeName;
                }
                
                // Names over 128 characters are refused before any store query; the message shows
                // the name as the caller gave it.
                if(attributeName.length() > 128)
                {
                    throw new OntoException("addAttribute: Attribute \"" + realAttName + "\"  must have a length less or equal to 128.");
                }
                
                String cmd = "list attribute \"$1\" select name dump;";
                
                String listAtt = null;
                try
                {
                    // The name is passed as the $1 argument of the list query; a query failure is
                    // printed and treated like no match.
                    listAtt = MqlUtil.mqlCommand(context, cmd, new String[]{attributeName});
                }
                catch(Exception e)
                {
                    if(bTraceException)
                        e.printStackTrace();
                }
                
                // Any output means an attribute of that name exists, reported with error code 8,
                // which addAttribute turns into the "AlreadyDefined" text.
                if((listAtt != null) && !listAtt.isEmpty())
                {
                    if(_bTrace)
                    {
                        _packageTracer.trace(1, margin + "<DAuExtension.checkAttributeExistence");
                        DAuCustoDictionary.nDepthPack--;
                    }
                    OntoException e = new OntoException(DAuUtilities.getSpecializationStringResource(context,
                            "emxDataSpecialization.ErrMsg.AddAttribute", realAttName));
                    e.setErrorCode(8);
                    throw e;
                }
                
                // Data properties named realAttName in "vplm" are checked next, using the bare
                // name without prefix.
                ArrayList properties = DAuManager.getOntologyManager().retrieveDataProperties(context, realAttName, null, "vplm");
                
                if(properties != null)
                {
                    // With IRPCCusto, each property must have exactly one direct owner: none
                    // throws a plain OntoException, several give error code 8, and so does an
                    // owner equal to this extension, or an owner in a same-prefix ontology that
                    // has this extension among its sub-concepts at any level.
                    if(useIRPCusto)
                    {
                        IOntoDataProperty property = null;
                        for(int i = 0; i < properties.size(); i++)
                        {
                            property = (IOntoDataProperty)properties.get(i);
                            if(property != null)
                            {
                                String mPrefix = pack.getPrefix(context);
                                
                                ArrayList owners = property.getDirectDomain(context);
                                if(owners == null)
                                {
                                    if(_bTrace)
                                    {
                                        _packageTracer.trace(1, margin + "<DAuExtension.checkAttributeExistence");
                                        DAuCustoDictionary.nDepthPack--;
                                    }
                                    throw new OntoException("addAttribute: \"" + realAttName
                                            + "\"  does not belong to an extension.");
                                }
                                if(owners.size() != 1)
                                {
                                    if(_bTrace)
                                    {
                                        _packageTracer.trace(1, margin + "<DAuExtension.checkAttributeExistence");
                                        DAuCustoDictionary.nDepthPack--;
                                    }
                                    OntoException e = new OntoException(DAuUtilities.getSpecializationStringResource(
                                            context, "emxDataSpecialization.ErrMsg.AddAttribute", realAttName));
                                    e.setErrorCode(8);
                                    throw e;
                                }
                                
                                IOntoNamedConcept owner = null;
                                owner = (IOntoNamedConcept)owners.get(0);
                                if(owner != null)
                                {
                                    String ownerName = owner.getConceptName(context);
                                    if(ownerName.equals(mName))
                                    {
                                        OntoException e = new OntoException(DAuUtilities.getSpecializationStringResource(
                                                context, "emxDataSpecialization.ErrMsg.AddAttribute",
                                                realAttName));
                                        e.setErrorCode(8);
                                        throw e;
                                    }
                                    else
                                    {
                                        IOntoOntology ontology = owner.getOntology(context);
                                        if(ontology != null)
                                        {
                                            String value = (String)ontology.getDynamicPropertyManager(context)
                                                    .getDynamicPropertyValue(context, "PREFIX");
                                            if((value != null) && value.equals(mPrefix))
                                            {
                                                ArrayList subConcepts = new ArrayList();
                                                subConcepts.addAll(owner.getAllSubConcepts(context));
                                                
                                                IOntoNamedConcept subConcept = null;
                                                for(Iterator it = subConcepts.iterator(); it.hasNext();)
                                                {
                                                    subConcept = (IOntoNamedConcept)it.next();
                                                    if(subConcept.getConceptName(context).equals(mName))
                                                    {
                                                        if(_bTrace)
                                                        {
                                                            _packageTracer
                                                                    .trace(1,
                                                                           margin
                                                                                   + "<DAuExtension.checkAttributeExistence");
                                                            DAuCustoDictionary.nDepthPack--;
                                                        }
                                                        OntoException e = new OntoException(DAuUtilities
                                                                .getSpecializationStringResource(context,
                                                                                                 "emxDataSpecialization.ErrMsg.AddAttribute",
                                                                                                 realAttName));
                                                        e.setErrorCode(8);
                                                        throw e;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        // check if the property is declared on another object (ER context)
                        int size = properties.size();
                        // Without IRPCCusto, a single property clashes when any of its owners lies
                        // in an ontology whose PREFIX equals this package's, two or more
                        // properties clash outright, and none means the name is free.
                        if(size == 1)
                        {
                            IOntoDataProperty property = null;
                            property = (IOntoDataProperty)properties.get(0);
                            if(property != null)
                            {
                                String mPrefix = pack.getPrefix(context);
                                
                                ArrayList owners = property.getDirectDomain(context);
                                if(owners != null)
                                {
                                    IOntoNamedConcept owner = null;
                                    for(int i = 0; i < owners.size(); i++)
                                    {
                                        owner = (IOntoNamedConcept)owners.get(i);
                                        if(owner != null)
                                        {
                                            IOntoOntology ontology = owner.getOntology(context);
                                            if(ontology != null)
                                            {
                                                String value = (String)ontology.getDynamicPropertyManager(context)
                                                        .getDynamicPropertyValue(context, "PREFIX");
                                                // useIRPCusto is false in this branch, which happens
                                                // only when IRPCCusto is null or not "TRUE", so the
                                                // first alternative always holds and the prefix test
                                                // alone decides.
                                                if((value != null) && value.equals(mPrefix))
                                                    if(((!useIRPCusto) && ((IRPCCusto == null) || !IRPCCusto.equals("TRUE")))
                                                            || (useIRPCusto && (IRPCCusto != null)
                                                                    && !IRPCCusto.equals("TRUE")))
                                                    {
                                                        if(_bTrace)
                                                        {
                                                            _packageTracer.trace(1,
                                                                                 margin
                                                                                         + "<DAuExtension.checkAttributeExistence");
                                                            DAuCustoDictionary.nDepthPack--;
                                                        }
                                                        OntoException e = new OntoException(DAuUtilities
                                                                .getSpecializationStringResource(context,
                                                                                                 "emxDataSpecialization.ErrMsg.AddAttribute",
                                                                                                 realAttName));
                                                        e.setErrorCode(8);
                                                        throw e;
                                                    }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        else if(size > 1)
                        {
                            if(_bTrace)
                            {
                                _packageTracer.trace(1, margin + "<DAuExtension.checkAttributeExistence");
                                DAuCustoDictionary.nDepthPack--;
                            }
                            OntoException e = new OntoException(DAuUtilities.getSpecializationStringResource(context,
                                    "emxDataSpecialization.ErrMsg.AddAttribute", realAttName));
                            e.setErrorCode(8);
                            throw e;
                        }
                    }
                }
            }
            
            if(_bTrace)
            {
                _packageTracer.trace(1, margin + "<DAuExtension.checkAttributeExistence");
                DAuCustoDictionary.nDepthPack--;
            }
            return;
        }
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.checkAttributeExistence");
            DAuCustoDictionary.nDepthPack--;
        }
        
        throw new OntoException("Extension: Invalid attribute name.");
    }
    
    /**
     * Name clash check for non-ER packages, scoped to this extension's hierarchy. The built name
     * is getName() + "." + the optionally prefixed attribute, such as "ABCExt.ABCLen", checked for
     * length 128 and against admin; then the attributes visible to each sub-extension are compared
     * by bare name.
     */
    public void checkAttributeExistenceLocal(Context context, String attributeName)
            throws Exception
    {
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuType.checkAttributeExistence");
        }
        
        if((attributeName != null) && !attributeName.isEmpty())
        {
            DAuPackage pack = (DAuPackage)getPackage(context);
            String prefix = "";
            
            if(!pack.wasImported(context))
            {
                String realAttName = attributeName;
                if(pack.getUsePrefix())
                {
                    attributeName = pack.getPrefix(context) + attributeName;
                }
                
                // getName() already carries the package prefix and, when asked, the "VPLMitf/"
                // part, so the checked name follows the admin "Owner.Att" form.
                attributeName = getName() + "." + attributeName;
                if(attributeName.length() > 128)
                {
                    throw new OntoException("addAttribute: Attribute \"" + realAttName + "\"  must have a length less or equal to 128.");
                }
                
                String cmd = "list attribute \"$1\" select name dump;";
                
                String listAtt = null;
                try
                {
                    listAtt = MqlUtil.mqlCommand(context, cmd, new String[]{attributeName});
                }
                catch(Exception e)
                {
                    if(bTraceException)
                        e.printStackTrace();
                }
                
                if((listAtt != null) && !listAtt.isEmpty())
                {
                    if(_bTrace)
                    {
                        _packageTracer.trace(1, margin + "<DAuType.checkAttributeExistence");
                        DAuCustoDictionary.nDepthPack--;
                    }
                    OntoException e = new OntoException(DAuUtilities.getSpecializationStringResource(context,
                            "emxDataSpecialization.ErrMsg.AddAttribute", realAttName));
                    e.setErrorCode(8);
                    throw e;
                }
                
                // subExtensions holds the sub-extensions at all levels, or this extension when it has
                // none. Their inherited attributes include this extension's own.
                ArrayList subExtensions = getChildren(context, false, getPackage(context));
                if(subExtensions.isEmpty())
                    subExtensions.add(this);
                
                IDAuExtension subExtension = null;
                IDAuAttribute subAttribute = null;
                ArrayList attributes = null;
                
                for(Iterator it1 = subExtensions.iterator(); it1.hasNext();)
                {
                    subExtension = ((IDAuExtension)it1.next());
                    if((subExtension == this) && mbDelayed)
                    {
                        // During a delayed load the cache is being filled, so it is read directly.
                        attributes = new ArrayList(mAttributes);
                        if(!isRootInPackage(context))
                            attributes.addAll(getInheritedAttributes(context));
                    }
                    else
                        attributes = subExtension.getAllAttributes(context);
                    
                    for(Iterator it2 = attributes.iterator(); it2.hasNext();)
                    {
                        subAttribute = (IDAuAttribute)it2.next();
                        // A clash is an exact match of the bare name, reported with error code 8;
                        // the first clash found stops the check.
                        if(subAttribute.getName(context).equals(realAttName))
                        {
                            OntoException e = new OntoException(DAuUtilities.getSpecializationStringResource(context,
                                    "emxDataSpecialization.ErrMsg.AddAttribute", realAttName));
                            e.setErrorCode(8);
                            throw e;
                        }
                    }
                }
            }
            
            if(_bTrace)
            {
                _packageTracer.trace(1, margin + "<DAuType.checkAttributeExistence");
                DAuCustoDictionary.nDepthPack--;
            }
            return;
        }
        else
        {
            if(_bTrace)
            {
                _packageTracer.trace(1, margin + "<DAuType.checkAttributeExistence");
                DAuCustoDictionary.nDepthPack--;
            }
            
            // A null or empty name throws a plain Exception here, where checkAttributeExistence
            // throws an OntoException.
            throw new Exception("Type: Invalid attribute name.");
        }
        
    }
    
    private void removeDuplicatedScopes(Context context, ArrayList<IDAuType> scopes)
    {
        
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.removeDuplicatedScopes");
        }
        Set uniques = new HashSet();
        
        IDAuType scope = null;
        for(Iterator it = scopes.iterator(); it.hasNext();)
        {
            scope = (IDAuType)it.next();
            if(!uniques.add(((DAuType)scope).getName()))
                it.remove();
        }
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.removeDuplicatedScopes");
            DAuCustoDictionary.nDepthPack--;
        }
    }
    
    /**
     * Reads STATIC_ASSOCIATION while the cached flag is false; Boolean.valueOf ignores case, so
     * "TRUE" and "true" both count and any other value leaves it false.
     */
    @Override
    public boolean isStaticAssociation(Context context)
            throws OntoException
    {
        if((mNamedConcept != null) && !mIsStaticAssociation)
        {
            IOntoDynamicPropertyManager manager = mNamedConcept.getDynamicPropertyManager(context);
            String value = manager.getDynamicPropertyValue(context, "STATIC_ASSOCIATION");
            if((value != null) && !value.isEmpty())
                mIsStaticAssociation = Boolean.valueOf(value);
        }
        
        return mIsStaticAssociation;
    }
    
    /**
     * Writes STATIC_ASSOCIATION as "true" or "false" when the wanted value differs from the stored
     * one, setting an existing property or adding a new one, and with bSetStatus turns a published
     * extension "Partial". Without a concept only the field is set and false is returned.
     */
    @Override
    public boolean setStaticAssociation(Context context, boolean isStatic, boolean bSetStatus)
            throws OntoException
    {
        boolean isChanged = false;
        
        if(mNamedConcept != null)
        {
            IOntoDynamicPropertyManager manager = mNamedConcept.getDynamicPropertyManager(context);
            String value = manager.getDynamicPropertyValue(context, "STATIC_ASSOCIATION");
            // we retrieve the value if it's not retrieved already
            if((value != null) && !value.isEmpty())
                mIsStaticAssociation = Boolean.valueOf(value);
            
            if(isStatic != mIsStaticAssociation)
            {
                mIsStaticAssociation = isStatic;
                
                // A non-empty stored value means the property exists and is overwritten; otherwise
                // it is added with sharing mode 0.
                if((value != null) && !value.isEmpty())
                    manager.setDynamicPropertyValue(context, "STATIC_ASSOCIATION", Boolean.toString(mIsStaticAssociation));
                else
                    manager.addDynamicProperty(context, "STATIC_ASSOCIATION", Boolean.toString(mIsStaticAssociation), 0);
                
                isChanged = true;
                if(bSetStatus && getPublishStatus(context).equals("Yes"))
                    setPublishStatus(context, "Partial", true);
            }
        }
        else
            mIsStaticAssociation = isStatic;
        
        return isChanged;
    }
    
    /**
     * Returns the cached icon name, reading ICON_NAME when the cache is empty, and "" when none is
     * stored.
     */
    @Override
    public String getIconName(Context context)
            throws OntoException
    {
        
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuType.getInstanceName");
        }
        
        String res = mIconName;
        
        if((mNamedConcept != null) && ((res == null) || res.isEmpty()))
        {
            IOntoDynamicPropertyManager manager = mNamedConcept.getDynamicPropertyManager(context);
            mIconName = manager.getDynamicPropertyValue(context, "ICON_NAME");
            res = mIconName;
        }
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuType.getInstanceName");
            DAuCustoDictionary.nDepthPack--;
        }
        
        if(res == null)
            res = "";
        
        return res;
    }
    
    /**
     * Stores an icon name in ICON_NAME. A non-empty name is added when the property is absent or
     * written when it differs, each time turning a published extension "Partial" with bSetStatus;
     * an equal name writes nothing.
     */
    @Override
    public void setIconName(Context context, String iconName, boolean bSetStatus)
            throws OntoException
    {
        mIconName = iconName;
        if(mNamedConcept != null)
        {
            IOntoDynamicPropertyManager manager = mNamedConcept.getDynamicPropertyManager(context);
            // The stored value replaces the field before the comparison, so the new name is
            // compared against the store, not the earlier cache.
            mIconName = manager.getDynamicPropertyValue(context, "ICON_NAME");
            if((iconName != null) && !iconName.isEmpty())
            {
                if(mIconName == null)
                {
                    mIconName = iconName;
                    manager.addDynamicProperty(context, "ICON_NAME", mIconName, 0);
                    if(bSetStatus && getPublishStatus(context).equals("Yes"))
                        setPublishStatus(context, "Partial", true);
                }
                else if(!mIconName.equals(iconName))
                {
                    mIconName = iconName;
                    manager.setDynamicPropertyValue(context, "ICON_NAME", mIconName);
                    if(bSetStatus && getPublishStatus(context).equals("Yes"))
                        setPublishStatus(context, "Partial", true);
                }
            }
            else
            {
                // A write failure in this branch is printed and swallowed, while the non-empty
                // branches let store errors reach the caller.
                mIconName = iconName;
                // an empty or null name resets the stored value
                try
                {
                    manager.setDynamicPropertyValue(context, "ICON_NAME", mIconName);
                    if(bSetStatus && getPublishStatus(context).equals("Yes"))
                        setPublishStatus(context, "Partial", true);
                }
                catch(Exception e)
                {
                    if(bTraceException)
                        e.printStackTrace();
                }
            }
        }
    }
    
    public String getNameOptionalPrefix()
    {
        return ("");
    }
    
    /**
     * Writes a new publish status to COMPARATOR_STATUS and caches it in mPublishStatus; a null,
     * empty or unchanged value does nothing. With bSetPackageStatus, "Partial" or "No" also turns
     * a published non-DSModeler package "Partial". Unlike setAbstract, a missing transaction or
     * type 3 is an error here.
     */
    @Override
    public void setPublishStatus(Context context, String publishStatus, boolean bSetPackageStatus)
            throws OntoException
    {
        if((mNamedConcept != null) && (publishStatus != null) && !publishStatus.isEmpty() && !publishStatus.equals(mPublishStatus))
        {
            // The cache is updated before the store write.
            mPublishStatus = publishStatus;
            
            boolean tempAbort = false;
            boolean bSetStatus = true;
            
            try
            {
                if(bSetStatus)
                {
                    boolean inTransaction = ContextUtil.isTransactionActive(context);
                    int transactionType = context.getTransactionType();
                    
                    // Type 1 is swapped for a temporary transaction as in setAbstract; no
                    // transaction or type 3 throws, and the catch below wraps that again in an
                    // OntoException.
                    if(inTransaction && transactionType == 1)
                    {
                        context.abort();
                        ContextUtil.startTransaction(context, true);
                        tempAbort = true;
                    }
                    else if(!inTransaction || transactionType == 3)
                    {
                        System.out.println("setPublishStatus of extension \"" + mName + "\" : Transaction Type  = " + transactionType
                                + " is inactive or aborting.");
                        throw new OntoException("setPublishStatus of extension \"" + mName + "\" : Transaction Type  = " + transactionType
                                + " is inactive or aborting.");
                    }
                }
                
                IOntoDynamicPropertyManager manager = mNamedConcept.getDynamicPropertyManager(context);
                // An existing property is overwritten, a missing one added with sharing mode 0.
                if(manager.isExistingDynamicProperty(context, "COMPARATOR_STATUS"))
                    manager.setDynamicPropertyValue(context, "COMPARATOR_STATUS", mPublishStatus);
                else
                    manager.addDynamicProperty(context, "COMPARATOR_STATUS", mPublishStatus, 0);
                
                if(bSetPackageStatus)
                {
                    DAuPackage pack = (DAuPackage)getPackage(context);
                    
                    if((pack != null) && !pack.isDSModeler(context))
                        if(publishStatus.equals("Partial") || publishStatus.equals("No"))
                        {
                            String status = pack.getPublishStatus(context);
                            if(status.equals("Yes"))
                                pack.setPublishStatus(context, "Partial", false);
                        }
                }
                
                if(tempAbort)
                {
                    ContextUtil.commitTransaction(context);
                    context.start(false);
                }
            }
            catch(Exception e)
            {
                // The temporary transaction is aborted and the caller's is reopened. A failure of
                // that restart is ignored, so the original exception is the one rethrown.
                if(tempAbort)
                {
                    try
                    {
                        ContextUtil.abortTransaction(context);
                        context.start(false);
                    }
                    catch(MatrixException e2)
                    {
                    }
                }
                throw new OntoException(e);
            }
        }
    }
    
    /**
     * Resets the stored status and mPublishStatus to "Unknown" so getPublishStatus computes it
     * again. Only an existing property is reset, and the package status is reset only in that
     * case. It needs an active transaction like setPublishStatus; a failed reset aborts it and is
     * rethrown.
     */
    @Override
    public void removePublishStatus(Context context, boolean bSetPackageStatus)
            throws OntoException
    {
        if(mNamedConcept != null)
        {
            boolean tempAbort = false;
            boolean bSetStatus = true;
            
            try
            {
                if(bSetStatus)
                {
                    boolean inTransaction = ContextUtil.isTransactionActive(context);
                    int transactionType = context.getTransactionType();
                    
                    if(inTransaction && transactionType == 1)
                    {
                        context.abort();
                        ContextUtil.startTransaction(context, true);
                        tempAbort = true;
                    }
                    else if(!inTransaction || transactionType == 3)
                    {
                        System.out.println("removePublishStatus of extension \"" + mName + "\" : Transaction Type  = " + transactionType
                                + " is inactive or aborting.");
                        throw new OntoException("removePublishStatus of extension \"" + mName + "\" : Transaction Type  = " + transactionType
                                + " is inactive or aborting.");
                    }
                }
                
                IOntoDynamicPropertyManager manager = mNamedConcept.getDynamicPropertyManager(context);
                
                // The inner handler aborts the temporary transaction and rethrows, and the outer
                // handler only reopens a transaction with context.start(false), so abort and
                // restart are split between the two.
                try
                {
                    if(manager.isExistingDynamicProperty(context, "COMPARATOR_STATUS"))
                    {
                        manager.setDynamicPropertyValue(context, "COMPARATOR_STATUS", "Unknown");
                        mPublishStatus = "Unknown";
                        if(bSetPackageStatus)
                        {
                            DAuPackage pack = (DAuPackage)getPackage(context);
                            pack.removePublishStatus(context, bSetPackageStatus);
                        }
                    }
                    
                    if(tempAbort)
                    {
                        ContextUtil.commitTransaction(context);
                        context.start(false);
                    }
                }
                catch(Exception e)
                {
                    if(tempAbort)
                        ContextUtil.abortTransaction(context);
                    throw e;
                }
            }
            catch(Exception e)
            {
                if(tempAbort)
                {
                    try
                    {
                        context.start(false);
                    }
                    catch(MatrixException e2)
                    {
                    }
                }
                throw new OntoException(e);
            }
        }
    }
    
    /**
     * Writes the description to the field and the concept, then turns a published extension
     * "Partial" unless the package is updating from admin. Always returns true, even without a
     * concept.
     */
    public boolean setDescription(Context context, String description)
            throws OntoException
    {
        mDescription = description;
        if(mNamedConcept != null)
        {
            mNamedConcept.setDescription(context, description);
            String status = getPublishStatus(context);
            DAuPackage mPackage = (DAuPackage)getPackage(context);
            
            if(status.equals("Yes") && !(mPackage.isUpdatingFromAdmin()))
                setPublishStatus(context, "Partial", true);
        }
        
        return true;
    }
    
    @Override
    public String getDescriptionFromAdmin(Context context)
            throws MatrixException
    {
        String description = "";
        IDAuPackage pack = getPackage(context);
        int usage = ((DAuPackage)pack).getUsage(context);
        
        // Only packages with usage 4 or 8 look the description up in admin, as an "interface"
        // named by getName(); other packages get "".
        if((usage == 4) || (usage == 8))
            description = getDescriptionFromAdmin(context, "interface", getName());
        return description;
    }
    
    /**
     * Sets only the cached description; the concept is not written.
     */
    @Override
    public void setDescription(String description)
    {
        mDescription = description;
    }
    
    /**
     * The stored DEPRECATED value decides whenever a concept exists: exactly "Yes" gives true,
     * anything else, a missing value included, false. A duplicate property error is printed and
     * the cached field is returned.
     */
    @Override
    public boolean isDeprecated(Context context)
    {
        boolean res = mIsDeprecated;
        
        if(mNamedConcept != null)
        {
            IOntoDynamicPropertyManager DPManager = mNamedConcept.getDynamicPropertyManager(context);
            
            String propertyName = "";
            String propValue = "";
            try
            {
                propertyName = "DEPRECATED";
                propValue = (String)DPManager.getDynamicPropertyValue(context, propertyName);
                
                if((propValue != null) && propValue.equals("Yes"))
                    res = true;
                else
                    res = false;
            }
            catch(OntoDuplicateObjectException e)
            {
                e.printStackTrace();
            }
        }
        
        if(res != mIsDeprecated)
            mIsDeprecated = res;
        
        return res;
    }
    
    /**
     * Writes DEPRECATED as "Yes" or "No" when it differs or is missing and returns whether it
     * wrote. With bSetStatus a change moves "Yes" to "Partial" or "Partial" to "Unknown" as in
     * setAbstract. An OntoException after the initial read is printed and not rethrown.
     */
    @Override
    public boolean setDeprecated(Context context, boolean isDeprecated, boolean bSetStatus)
            throws OntoException
    {
        
        // The field is set first, even when there is no concept or the store write later fails.
        mIsDeprecated = isDeprecated;
        
        boolean isChanged = false;
        if(mNamedConcept != null)
        {
            IOntoDynamicPropertyManager DPManager = mNamedConcept.getDynamicPropertyManager(context);
            
            String propertyName = null;
            String propValue = null;
            
            propertyName = "DEPRECATED";
            String oldPropValue = (String)DPManager.getDynamicPropertyValue(context, propertyName);
            
            if(isDeprecated)
                propValue = "Yes";
            else
                propValue = "No";
            
            try
            {
                
                if(oldPropValue == null)
                {
                    DPManager.addDynamicProperty(context, propertyName, propValue, 0);
                    isChanged = true;
                }
                else if(!oldPropValue.equals(propValue))
                {
                    DPManager.setDynamicPropertyValue(context, propertyName, propValue);
                    isChanged = true;
                }
                
                // Only a package of usage 8 has its static association turned off on a change,
                // passing on the same bSetStatus.
                if(isChanged)
                {
                    DAuPackage pack = (DAuPackage)getPackage(context);
                    int nature = pack.getUsage(context);
                    
                    // reset the static association property
                    if(nature == 8)
                        setStaticAssociation(context, false, bSetStatus);
                }
                
                if(isChanged && bSetStatus)
                {
                    String status = getPublishStatus(context);
                    if(status.equals("Yes"))
                        setPublishStatus(context, "Partial", true);
                    else if(status.equals("Partial"))
                        removePublishStatus(context, true);
                }
            }
            catch(OntoException e)
            {
                e.printStackTrace();
            }
        }
        
        return isChanged;
    }
    
    /**
     * Names of the serializable types and instances in scope order, taken from each entity's
     * getName().
     */
    public List<String> getTypesAndInstancesNames(Context context)
            throws MatrixException
    {
        List names = new ArrayList();
        List typesAndInstances = getTypesAndInstances(context);
        IPLMDictionaryPublicEntitySerializableItf entity = null;
        
        Iterator it = typesAndInstances.iterator();
        while(it.hasNext())
        {
            entity = (IPLMDictionaryPublicEntitySerializableItf)it.next();
            names.add(entity.getName());
        }
        
        return names;
    }
    
    public void setAddInheritedAttributes(boolean inAddInheritedAttributes)
    {
        mAddInheritedAttributes = inAddInheritedAttributes;
    }
    
    /**
     * Deletes a deployed extension from admin and ontology. It needs a modifiable extension with
     * status "Yes" or "Partial", no sub-extensions at any level and no objects or connections
     * carrying it; then each attribute is deleted with its own deleteOnceDeployed, the admin
     * interface is deleted and finally the concept.
     */
    public boolean deleteOnceDeployed(Context context)
            throws Exception
    {
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.deleteOnceDeployed");
        }
        
        String stat = getPublishStatus(context);
        
        // A "No" status is refused here; delete handles extensions that were never deployed.
        if(!canBeModified(context) || !((stat.equals("Yes")) || (stat.equals("Partial"))))
        {
            if(_bTrace)
            {
                _packageTracer.trace(1, margin + "<DAuExtension.delete");
                DAuCustoDictionary.nDepthPack--;
            }
            throw new Exception(mName + " Extension cannot be deleted.");
        }
        
        ArrayList childExtensionList = getChildren(context, false, getPackage(context));
        if(!childExtensionList.isEmpty())
        {
            String errMsg = DAuUtilities.getSpecializationStringResource(context,
                    "emxDataSpecialization.ErrMsg.DeleteExtHasChild", mName);
            throw new Exception(errMsg);
        }
        
        // A count above 0 is reported with the extension name and the count; 3 objects and 2
        // connections give "5".
        int nbRef = countExtReference(context);
        if(0 == nbRef)
        {
            // we delete all the attributes
            ArrayList attributeList = getAttributes(context);
            for(int i = 0; i < attributeList.size(); i++)
            {
                IDAuAttribute attribute = (IDAuAttribute)attributeList.get(i);
                
                attribute.deleteOnceDeployed(context);
            }
            // deleteAdmin runs before deleteOnto, while the concept still exists.
            deleteAdmin(context);
            deleteOnto(context);
        }
        else
        {
            ArrayList errTokens = new ArrayList();
            errTokens.add(mName);
            errTokens.add(Integer.toString(nbRef));
            String errMsg = DAuUtilities.getSpecializationStringResource(context,
                    "emxDataSpecialization.ErrMsg.DeleteExtHasRef", errTokens);
            throw new Exception(errMsg);
        }
        
        if(_bTrace)
        {
            _packageTracer.trace(1, margin + "<DAuExtension.deleteOnceDeployed");
            DAuCustoDictionary.nDepthPack--;
        }
        
        return true;
    }
    
    /**
     * Counts business objects and connections whose interface.kindof for the admin name is TRUE,
     * through two eval count queries; outputs "3" and "2" give 5. Empty output counts as 0, and
     * non-numeric output throws.
     */
    private int countExtReference(Context context)
            throws Exception
    {
        int nbExtRef = 0;
        List cmdLineArgs = new ArrayList();
        // The business object query passes "*" for type, name and revision, so only the where
        // clause narrows it.
        String cmdLine = "eval expr \"$1\" on temp query bus $2 $3 $4 where '$5' ;";
        String cmdResult = null;
        
        cmdLineArgs.add("count TRUE");
        cmdLineArgs.add("*");
        cmdLineArgs.add("*");
        cmdLineArgs.add("*");
        cmdLineArgs.add("interface.kindof[" + getName() + "]" + "==TRUE");
        cmdResult = MqlUtil.mqlCommand(context, cmdLine, cmdLineArgs);
        
        if((cmdResult != null) && !cmdResult.isEmpty())
            try
            {
                nbExtRef = nbExtRef + Integer.parseInt(cmdResult);
            }
            catch(Exception e)
            {
                System.out.println("countTypeReference: Error while parsing to integer the variable.");
                throw new Exception("countTypeReference: Error while parsing to integer the variable.");
            }
        cmdLineArgs.clear();
        
        cmdLine = "eval expr \"$1\" on query connection  where '$2';";
        cmdLineArgs.add("count TRUE");
        cmdLineArgs.add("interface.kindof[" + getName() + "]" + "==TRUE");
        cmdResult = MqlUtil.mqlCommand(context, cmdLine, cmdLineArgs);
        
        if((cmdResult != null) && !cmdResult.isEmpty())
            try
            {
                nbExtRef = nbExtRef + Integer.parseInt(cmdResult);
            }
            catch(Exception e)
            {
                System.out.println("countTypeReference: Error while parsing to integer the variable.");
                throw new Exception("countTypeReference: Error while parsing to integer the variable.");
            }
        
        return nbExtRef;
    }
    
    /**
     * Deletes the admin interface and its volatile companion: the program property is removed
     * first, then the interface, then the "_VolatileItf" interface. An error whose message
     * contains "references" becomes the localized DeleteExtHasRefWithoutCount message; others are
     * rethrown with their message.
     */
    private boolean deleteAdmin(Context context)
            throws Exception
    {
        try
        {
            String mqlCommand = "delete interface \"$1\" ;";
            String extToDel = getName();
            deleteFromProg(context, (extToDel));
            String result = MqlUtil.mqlCommand(context, mqlCommand, extToDel);
            if(result.isEmpty())
                System.out.println("The interface " + extToDel + " is deleted from admin.");
            deleteVolatileInterface(context);
            
            return true;
        }
        catch(Exception e)
        {
        	if(e.getMessage().contains("references"))
        	{
        		String errMsg = DAuUtilities.getSpecializationStringResource(context,
                        "emxDataSpecialization.ErrMsg.DeleteExtHasRefWithoutCount", mName);
        		throw new Exception(errMsg);
        	}
            throw new Exception(e.getMessage());
        }
    }
    
    /**
     * Deletes getName() + "_VolatileItf" only when the list query output contains that name, and
     * returns true only when the delete prints nothing.
     */
    private boolean deleteVolatileInterface(Context context)
            throws Exception
    {
        String extName = getName();
        String VolatileItf = MqlUtil.mqlCommand(context, "list interface \"$1\";", extName + "_VolatileItf");
        if(!VolatileItf.isEmpty() && (VolatileItf.contains(extName + "_VolatileItf")))
        {
            String result = MqlUtil.mqlCommand(context, "delete interface \"$1\"", extName + "_VolatileItf");
            if(result.isEmpty())
            {
                System.out.println("The interface is " + extName + "_VolatileItf is deleted from admin.");
                return true;
            }
        }
        return false;
    }
    
    /**
     * Deletes the concept, clears mNamedConcept and resets the package's publish status; returns
     * false when there was no concept.
     */
    private boolean deleteOnto(Context context)
            throws Exception
    {
        String margin = "";
        if(_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for(int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
                margin = margin + "\t";
            
            _packageTracer.trace(1, margin + "+DAuExtension.delete");
        }
        
        if(mNamedConcept != null)
        {
            mNamedConcept.deleteConcept(context, true, true);
            mNamedConcept = null;
            DAuPackage pack = (DAuPackage)getPackage(context);
            pack.removePublishStatus(context, false);
            return true;
        }
        return false;
    }
    
    /**
     * Removes the property "interface_" plus the admin name passed through
     * DAuManager.removeBlankFromString, pointing to this interface, from the
     * eServiceSchemaVariableMapping.tcl program; true is returned whatever the command prints.
     */
    private boolean deleteFromProg(Context context, String extToDel)
            throws Exception
    {
        String mqlCommand = "mod prog \"$1\" remove property $2  to interface $3 ;";
        List cmdLineArgs = new ArrayList();
        cmdLineArgs.add("eServiceSchemaVariableMapping.tcl");
        cmdLineArgs.add("interface_" + DAuManager.removeBlankFromString(extToDel, true));
        cmdLineArgs.add(extToDel);
        String result = MqlUtil.mqlCommand(context, mqlCommand, cmdLineArgs);
        return true;
    }
}
