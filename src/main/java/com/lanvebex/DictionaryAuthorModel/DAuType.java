/*
 * Wraps one ontology named concept as an editable dictionary type, or as an instance of
 * relationship nature, and serves it to the authoring layer and through the public serializable
 * class and relation-class interfaces. Most getters delegate to the concept or to its dynamic
 * properties (CREATE_INST_NAME, ICON_NAME, DEPRECATED, COMPARATOR_STATUS, ATTRIBUTES_LOADED) and
 * cache the answer in fields. Attributes load lazily, either from the concept's data properties
 * or, once, from the public dictionary class. Edits pass canBeModified and usually turn a
 * published status of Yes into Partial, while updateFromAdmin copies a dictionary definition into
 * the concept.
 */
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
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicVolatileItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicAttributeSerializableItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicClassSerializableItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicEntitySerializableItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicPathTypeSerializableItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicPropertySerializableItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicRelationClassSerializableItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicVolatileSerializableItf;
import com.lanvebex.ontology_itfs.IOntoDataProperty;
import com.lanvebex.ontology_itfs.IOntoDynamicPropertyManager;
import com.lanvebex.ontology_itfs.IOntoNamedConcept;
import com.lanvebex.ontology_itfs.IOntoOntology;
import com.lanvebex.ontology_itfs.IOntologyManager;
import com.lanvebex.ontology_itfs.OntoDuplicateObjectException;
import com.lanvebex.ontology_itfs.OntoException;
import com.lanvebex.ontology_itfs.OntoImpossibleCreationException;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Implements both the class and the relation-class serializable interfaces, so one object can be
 * exported whichever nature its concept has; isAnInstance and isARelation decide which naming and
 * lookups apply.
 */
public class DAuType extends DAuObject implements IDAuType, IPLMDictionaryPublicClassSerializableItf, IPLMDictionaryPublicRelationClassSerializableItf
{

	// Attributes
	protected IOntoNamedConcept		mNamedConcept;
	/**
	 * Package cache: null until getPackage(context) derives it from the concept's ontology or
	 * setPackage supplies it, and reused by every later getPackage(context) call.
	 */
	protected IDAuPackage 			mDAuPackage;
	/**
	 * Root flag chosen by whoever created the wrapper; isRoot returns it unchanged, and
	 * isRootInPackage starts from it but can still report root when the parent concept is not
	 * sub-classifiable.
	 */
	protected boolean				mIsRoot;
    /**
     * Cached answer of isAnInstance; it only ever goes from false to true, so while false the
     * concept's nature mask is reread on each call.
     */
    protected boolean				mIsAnInstance = false;
	/**
	 * Attribute cache shared by most attribute methods. getAttributes fills it only while it is
	 * empty, addAttribute appends to it, and getAttributes hands out this same list, so a caller
	 * that edits the result edits the cache.
	 */
	protected ArrayList				mAttributes;
	/**
	 * When true, canBeModified asks the owning package; updateFromAdmin and addDSAttributes set it
	 * false so their writes go through the setters' modification checks, and createUniquenessKey
	 * copies it onto each new key.
	 */
	protected boolean				mbCheckDsObject;
	/**
	 * Set by addDSAttributesDelayed before it adds attributes; addAttribute reads it to give
	 * attributes created during that load publish status Yes instead of No.
	 */
	protected boolean				mbDelayed;
	/**
	 * Super-type names held for the serializable interface; setSuperNames refills this list in
	 * place instead of replacing it.
	 */
	protected ArrayList<String>		mSuperNames;
	/**
	 * Cache of the CREATE_INST_NAME dynamic property. Null or empty counts as not yet read, so
	 * getInstanceName rereads the property in that case.
	 */
	protected String                   mCreateInstName  = null;
	/**
	 * Cache of the ICON_NAME dynamic property, handled like mCreateInstName by getIconName and
	 * setIconName.
	 */
	protected String                   mIconName        = null;
	/**
	 * Last deprecation status known locally; isDeprecated replaces it with the DEPRECATED property
	 * whenever the concept can be read, and setDeprecated sets it before writing.
	 */
	protected boolean                   mIsDeprecated    = false;
	protected boolean					mAddInheritedAttributes = true;
	/**
	 * Instances resolved by getInstances. It is filled once while empty and then returned as is,
	 * so a later change of the instance name does not change what this object returns.
	 */
	protected ArrayList<IDAuType>		mCreateInstance = new ArrayList<IDAuType>();

	// Traces
	private static IDAuDictionaryTracer		_packageTracer = new DAuDictionaryTracer("DAuManagerPackageAccess");
	/**
	 * Separate tracers let ontology access and updater messages be switched on at their own
	 * levels; the abstract, extensible and specializable setters consult _updaterTracer at level
	 * 10.
	 */
	private static IDAuDictionaryTracer		_ontologyTracer = new DAuDictionaryTracer("DAuManagerOntologyAccess");
	private static IDAuDictionaryTracer		_updaterTracer = new DAuDictionaryTracer("IPLMDictionaryAuthorUpdater");
	/**
	 * Computed once when the class is initialised, so level-1 package or ontology tracing must
	 * already be on at that time for the depth counter and the entry and exit lines to be kept;
	 * the deeper isTracing checks are still made on each call.
	 */
	private static boolean				_bTrace = _packageTracer.isTracing(1) || _ontologyTracer.isTracing(1);

	// Constructor
	public DAuType(Context context, IDAuManager itfManager, String name, IOntoNamedConcept namedConcept, boolean bIsRoot)
	{
		// The base class stores the context and this name as mName; getName() later decorates
		// mName with prefix and IRPC marker, while getName(context) reads the concept's own name,
		// so the two can differ.
		super(context, name);
		// mManager is a base-class field; several methods cast it to DAuManager, so the manager
		// passed in must be of that class.
		mManager      	= itfManager;
		mNamedConcept 	= namedConcept;
		mIsRoot       	= bIsRoot;
		mAttributes   	= new ArrayList();
		// Modification checks start enabled and stay on until a setCheckDsObject(false) call turns
		// them off.
		mbCheckDsObject	= true;
		mbDelayed		= false;
		// No package yet; the first getPackage(context) call derives it from the concept's
		// ontology and caches it.
		mDAuPackage		= null;
		mSuperNames		= new ArrayList<String>();


	}


	// Create package type
	public static DAuType createDAuType(Context context, IDAuManager itfManager, String name, IOntoNamedConcept namedConcept, boolean bIsRoot) throws OntoException
	{

		// Factory that refuses to wrap a missing concept and checks the name with
		// DAuUtilities.checkName before building; unlike the constructor it throws OntoException
		// on bad input.
		DAuType dAuType = null;
		String  depthIndent = "";

		// Traces
		if (_bTrace)
		{
			// Trace bookkeeping used by most methods: the static nDepthPack counter goes up on
			// entry and each exit path lowers it again, and its value is the number of tabs in
			// front of the trace line, e.g. depth 3 gives three tabs.
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuPackage.createDAuType");
		}

		// The concept is checked before the name, so a null concept reports the concept error even
		// when the name is also invalid; the depth counter is restored before throwing.
		if (namedConcept == null)
		{
			// Traces
			if (_bTrace)
			{
				_packageTracer.trace(1, depthIndent+"<DAuType.createDAuType");
				DAuCustoDictionary.nDepthPack--;
			}

			throw new OntoException("Concept must be created before calling this service.");
		}

		//Check name
		DAuUtilities.checkName(name);

		// bIsRoot is stored exactly as given; this factory does not inspect the concept hierarchy
		// itself.
		dAuType = new DAuType(context, itfManager, name, namedConcept, bIsRoot);

		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<DAuType.createDAuType");
			DAuCustoDictionary.nDepthPack--;
		}

		return dAuType;

	}


	/**
	 * The id comes straight from the concept, so this needs mNamedConcept to be set; delete and
	 * deleteOnto clear it.
	 */
	public String getID(Context context)
	{

		String  id = null;
		String  depthIndent = "";

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.getID");
		}

		id = mNamedConcept.getObjectId(context);

		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<DAuType.getID");
			DAuCustoDictionary.nDepthPack--;
		}

		return id;
	}

	/**
	 * Builds a fresh DAuExtension for each concept returned by the concept's getInverseScope;
	 * nothing is cached, so each call creates new wrappers, and an empty scope gives an empty list
	 * rather than null.
	 */
	public ArrayList getExtendingExtensions(Context context) throws OntoException
	{

		ArrayList 			extensions 	= new ArrayList();
		ArrayList 			scopes 		= null;
		String  			depthIndent = "";
		IOntoNamedConcept	tmpConcept 	= null;
		IDAuExtension		tmpExtension 		= null;

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.getExtendingExtensions");
		}

		// Get scopes
		if (_ontologyTracer.isTracing(2))
		{
			_ontologyTracer.trace(2, depthIndent+"|Get all ExtendingExtensions from NamedConcept "+mNamedConcept.getConceptName(context));
		}

		scopes = mNamedConcept.getInverseScope(context);


		for (int i = 0 ; i < scopes.size(); i++)
		{

			tmpConcept 	= (IOntoNamedConcept)scopes.get(i);
			// Rootness is decided per extension concept: it counts as root when
			// getFirstDirectParentNamedConcept returns null for it.
			boolean     bIsRoot = true;

			// check if concept is root in the Concept hierarchy
            if (tmpConcept.getFirstDirectParentNamedConcept(context) != null)
            {
                bIsRoot = false;
            }

			if (_packageTracer.isTracing(3))
			{
				_packageTracer.trace(3, depthIndent+"|Create DAuExtensions from NamedConcept "+tmpConcept.getConceptName(context));
			}

			// The extension takes the scope concept's own name, with no package prefix added.
			tmpExtension = DAuExtension.createDAuExtension(context, mManager, tmpConcept.getConceptName(context), tmpConcept, bIsRoot);

			extensions.add(tmpExtension);
		}

		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<DAuType.getExtendingExtensions");
			DAuCustoDictionary.nDepthPack--;
		}

		return extensions;
	}

	/**
	 * Returns the concept's name without prefix or IRPC marker, unlike getName(), which starts
	 * from mName and adds both.
	 */
	public String getName(Context context)
	{
		return mNamedConcept.getConceptName(context);
	}

	/**
	 * The first call reads the concept's description and a missing one becomes "", so later calls
	 * return the cached value without reading again; setDescription(String) replaces only this
	 * cache.
	 */
	public String getDescription(Context context)
	{
		if (mDescription == null)
		{
			if (mNamedConcept != null)
			{
				mDescription = mNamedConcept.getDescription(context);

			}
			// Force description
			if (mDescription == null)
			{
				mDescription = "";
			}
		}

		return mDescription;
	}

    /**
     * Returns the concept's usage bit mask, or 0 when there is no concept or the read throws;
     * isAnInstance, isARelation and isAType each test one bit of it, so a failed read answers
     * false to all three.
     */
    public int getNatureInfos(Context context)
    {
        int usage = 0;
        String  depthIndent = "";

        // Traces
        if (_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;

            for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
            {
                depthIndent += "\t";
            }

            _packageTracer.trace(1, depthIndent+"+DAuType.getNatureInfos");
        }

        try
        {
            if (mNamedConcept != null)
            {
                // The mask is returned as stored; decoding into natures is left to the bit tests
                // further down.
                usage = mNamedConcept.getUsage(context);
            }
        }
        catch (Exception e)
        {
            if (bTraceException)
            {
                e.printStackTrace();
            }
        }

        // Traces
        if (_bTrace)
        {
            _packageTracer.trace(1, depthIndent+"<DAuType.getNatureInfos");
            DAuCustoDictionary.nDepthPack--;
        }

        return usage;
    }

	/**
	 * Counts only the data properties whose direct domain is this concept, so inherited attributes
	 * are not included.
	 */
	public int getNumberOfAttributes(Context context) throws OntoException
	{

		int 				nb 				= 0;
		ArrayList 			dataProps 		= null;

		String  depthIndent = "";

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.getNumberOfAtributes");
		}

		// Get data properties
		if (_ontologyTracer.isTracing(3))
		{
			_ontologyTracer.trace(3, depthIndent+"|Get NamedConept "+ mNamedConcept.getConceptName(context) +" AttributesList");
		}

		dataProps = mNamedConcept.getRelatedDataPropertiesDirectDomain(context);
		// When the concept has no data properties yet, the count falls back to what the dictionary
		// definition would supply, without loading anything.
		nb = dataProps.size();

		// If no data proerties were found, add delayed attributes
		if (nb == 0)
		{
			try
			{
				if (_packageTracer.isTracing(4))
				{
					_packageTracer.trace(4, depthIndent+"|0 Data properties from concept : Get number of delayed attributes");
				}

				// Example: a type whose attributes were never loaded has 0 data properties, so the
				// result comes from the dictionary, e.g. 3 attributes plus 1 volatile gives 4.
				nb = getNumberOfAttributesDelayed(context);
			}
			catch (Exception e)
			{
				e.printStackTrace();

				// Traces
				if (_bTrace)
				{
					_packageTracer.trace(1, depthIndent+"<DAuType.getNumberOfAibutes");
					DAuCustoDictionary.nDepthPack--;
				}

				// Any failure of the fallback becomes an OntoException after the depth counter is
				// restored.
				throw new OntoException("Could add delayed attributes on type :" + e);
			}
		}

		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<DAuType.getNumberOfAibutes");
			DAuCustoDictionary.nDepthPack--;
		}

		return nb;

	}

	/**
	 * Renames only the concept; mName in the base class keeps the old value, so getName() and
	 * getName(context) differ after this call.
	 */
	public void setName(Context context, String name) throws OntoException
	{

		String depthIndent = "";

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.setName");
		}

		try
		{
			mNamedConcept.setConceptName(context, name);
		}
		catch (Exception e)
		{

			// Traces
			if (_bTrace)
			{
				_packageTracer.trace(1, depthIndent+"<DAuType.setName");
				DAuCustoDictionary.nDepthPack--;
			}
			// The original exception is folded into the message text, not chained as a cause.
			throw new OntoException("Could not set concept name :"+e);
		}

		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<DAuType.setName");
			DAuCustoDictionary.nDepthPack--;
		}

	}

	/**
	 * Counts the attributes and volatiles the public dictionary would supply for this type,
	 * without creating any; returns 0 once the ATTRIBUTES_LOADED property is set.
	 */
	public int getNumberOfAttributesDelayed(Context context) throws OntoException
	{

		int                 nb = 0;
        IOntoDynamicPropertyManager dynMan;
		IPLMDictionaryPublicItf itfDico = null;
		IPLMDictionaryPublicClassItf typeClassItf = null;
		IPLMDictionaryPublicRelationClassItf relationClassItf = null;
		String  depthIndent = "";

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.getNumberOfAttributesDelayed");
		}

        dynMan = mNamedConcept.getDynamicPropertyManager(context);
        // Any non-empty ATTRIBUTES_LOADED value, not only YES, counts as already loaded.
        String value = dynMan.getDynamicPropertyValue(context, "ATTRIBUTES_LOADED");

        // Attributes already loaded
        if (value != null && !value.isEmpty())
        {
            return nb;
        }

        itfDico = new IPLMDictionaryPublicFactory().getDictionary();
		// The wrapper's reset(context) is called after the dictionary reads on both the success
		// and the failure path.
		DAuContextApplication ctxtManager = new DAuContextApplication(context);

        try
        {

            // Get administration interface
            String strName = getName();

            // The lookup name comes from getName(), so it already carries the package prefix and,
            // in IRPC packages, the VPLMtyp/ or VPLMrel/ marker.
            if (_packageTracer.isTracing(3))
            {
                _packageTracer.trace(3, depthIndent+"|Get the corresponding IPLMClass : "+strName);
            }

            // A class definition means the count is for a type; when none is found the same name
            // is tried as a relation class.
            typeClassItf = itfDico.getClass(context, strName, true);

            if (typeClassItf != null)
            {
                ArrayList attrList = new ArrayList();
                ArrayList volatileList = new ArrayList();
                IPLMDictionaryPublicInterfaceItf volItf = null;
                boolean bRoot = false;

                // Root status within the package is forwarded as the boolean argument of both
                // dictionary getters.
                if (isRootInPackage(context))
                {
                    bRoot = true;
                }

                if (_packageTracer.isTracing(4))
                {
                    _packageTracer.trace(4, depthIndent+"|Get IPLMClass atributes");
                }

                attrList.addAll(typeClassItf.getAttributes(context, bRoot));
                // The volatile interface is named after the class without its VPLMtyp/ marker,
                // e.g. class VPLMtyp/abcPart gives abcPart_VolatileItf.
                String volatileName = DAuManager.removePrefix("VPLMtyp/", typeClassItf.getName()) + "_VolatileItf";

                volItf = itfDico.getVolatileInterface(context, volatileName);

                if (volItf != null)
                {
                    volatileList.addAll(volItf.getVolatiles(context, bRoot));
                }

                // Result is attributes plus volatiles, e.g. 5 + 2 = 7; a missing volatile
                // interface just adds 0.
                nb = attrList.size() + volatileList.size();

                ctxtManager.reset(context);
            }

            // Look for instance
            else
            {
                // When neither lookup finds a definition, the call on relationClassItf below fails
                // and the catch block turns it into an OntoException.
                relationClassItf = itfDico.getRelationClass(context, strName, true);

                ArrayList attrList = new ArrayList();
                ArrayList volatileList = new ArrayList();
                IPLMDictionaryPublicInterfaceItf volItf = null;
                String volatileName = "";
                boolean bRoot = false;

                // Get volatile definition
                volatileName = DAuManager.removePrefix("VPLMrel/", relationClassItf.getName()) + "_VolatileItf";
                // Same naming rule as for classes, with VPLMrel/ removed instead of VPLMtyp/.
                volItf = itfDico.getVolatileInterface(context, volatileName);

                if (isRootInPackage(context))
                {
                    bRoot = true;
                }

                if (_packageTracer.isTracing(4))
                {
                    _packageTracer.trace(4, depthIndent+"|Get IPLMRelation atributes");
                }

                attrList.addAll(relationClassItf.getAttributes(context, bRoot));

                if (volItf != null)
                {
                    volatileList.addAll(volItf.getVolatiles(context, bRoot));
                }

                nb = attrList.size() + volatileList.size();

                ctxtManager.reset(context);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();

            ctxtManager.reset(context);

            // Traces
            if (_bTrace)
            {
                _packageTracer.trace(1, depthIndent+"<DAuType.getNumberofAttributesDelayed");
                DAuCustoDictionary.nDepthPack--;
            }

            // The original failure is printed and then reported in the OntoException message.
            throw new OntoException("Could not retrieve number of delayed Attributes : " + e);
        }

		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<DAuType.getNumberofAttributesDelayed");
			DAuCustoDictionary.nDepthPack--;
		}

		return nb;
	}


	/**
	 * Overrides the cached package, so getPackage(context) then returns it without consulting the
	 * ontology.
	 */
	public void setPackage(Context context, IDAuPackage owner)
	{
		// Update attribute
		mDAuPackage = owner;
	}

	/**
	 * The mDAuPackage parameter shadows the field: children are searched only in that package's
	 * ontology. Only sub-classifiable sub-concepts become children, each wrapped in a new DAuType
	 * through createDAuType.
	 */
	public ArrayList getChildren(Context context, boolean bDirect, IDAuPackage mDAuPackage) throws OntoException
	{

		ArrayList 						children 		= new ArrayList();
		ArrayList 						tmpList 		= new ArrayList();
		// Level -1 and this concept's nature are passed unchanged to the sub-concept query.
		int 							level 			= -1;
		String 							nature 			= "";
		IDAuType 						tmpType 		= null;
		IOntoOntology					ontology 		= null;
		String  						depthIndent 	= "";
		IOntoNamedConcept 				tmpConcept 		= null;

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.getChildren");
		}

		try
		{
			nature = mNamedConcept.getNature(context);

			// Get package ontology
			if (mDAuPackage != null)
			{

				// Get the ontology from the father package
				if (_ontologyTracer.isTracing(1))
				{
					_ontologyTracer.trace(1, depthIndent+"|Get the ontology associated to DAuPackage : " + mDAuPackage.getName(context));
				}

				// The cast requires the given package to be a DAuPackage.
				ontology = ((DAuPackage)mDAuPackage).getAssociatedOntology(context);

			}

			// Get subconcepts
			if (_ontologyTracer.isTracing(2))
			{
				_ontologyTracer.trace(2, depthIndent+"|Get children from ontology "+ontology.getOntologyName(context));
			}

			// bDirect limits the search to immediate sub-concepts; otherwise the whole subtree is
			// returned.
			if (bDirect)
			{
				tmpList.addAll(mNamedConcept.getDirectSubNamedConcepts(context, nature, level, ontology, true));
			}
			else
			{
		        tmpList.addAll(mNamedConcept.getAllSubNamedConcepts(context, nature, level, ontology, true));
			}

			boolean bRoot;

			// Add childen to childrenlist
			for (int i = 0, len = tmpList.size(); i < len ; i++)
			{

				bRoot = true;
				tmpConcept = (IOntoNamedConcept)tmpList.get(i);

				// If sub-concept is subclassifiable, create a type
				if (tmpConcept.isSubClassifiable(context))
				{
					// Each child's root flag follows isRootNamedConcept of that child's own
					// concept.
					if (!tmpConcept.isRootNamedConcept(context))
					{
						bRoot = false;
					}

					tmpType = createDAuType(context, mManager, tmpConcept.getConceptName(context), tmpConcept, bRoot);
					children.add(tmpType);

				}

			}

		}
		catch (Exception e)
		{

			// Traces
			if (_bTrace)
			{
				_packageTracer.trace(1, depthIndent+"<DAuType.getChildren");
				DAuCustoDictionary.nDepthPack--;
			}

			// Any failure, including one from createDAuType, is reported as one OntoException for
			// the whole call.
			throw new OntoException("Could not retrieve children types : " + e);
		}

		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<DAuType.getChildren");
			DAuCustoDictionary.nDepthPack--;
		}

		return children;
	}

	/**
	 * Wraps the first direct parent concept in a new DAuType on each call and returns null at the
	 * top of the hierarchy; only the first parent is followed when a concept has several.
	 */
	public IDAuType getDirectParent(Context context) throws OntoException
	{

		IDAuType 	directParent = null;
		String  				depthIndent = "";
		IOntoNamedConcept 	parentConcept = null;

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.getDirectParent");
		}

		try
		{
			parentConcept = mNamedConcept.getFirstDirectParentNamedConcept(context);

			if (parentConcept != null)
			{
				// The parent's root flag comes from the parent concept itself, not from this type.
				boolean isRoot = true;

				if (!parentConcept.isRootNamedConcept(context))
				{
					isRoot = false;
				}

				if (_packageTracer.isTracing(2))
				{
					_packageTracer.trace(2, depthIndent+"|Create DirectFather DAutype from concept : "+mNamedConcept.getConceptName(context));
				}

				directParent = createDAuType(context, mManager, parentConcept.getConceptName(context), parentConcept, isRoot);
			}

		}
		catch (Exception e)
		{

			// Traces
			if (_bTrace)
			{
				_packageTracer.trace(1, depthIndent+"<DAuType.getDirectParent");
				DAuCustoDictionary.nDepthPack--;
			}

			// A failure while reading or wrapping the parent is reported as OntoException.
			throw new OntoException("Could not retrieve Type father : " + e);

		}

		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<DAuType.getDirectParent");
			DAuCustoDictionary.nDepthPack--;
		}

		return directParent;
	}

	/**
	 * Returns the constructor flag only; isRootInPackage also considers the parent concept.
	 */
	public boolean isRoot(Context context)
	{
		return mIsRoot;
	}

	/**
	 * A type is root in its package when it was created as root, or when its direct parent concept
	 * cannot be sub-classified, e.g. a child of a non-specializable base; getInheritedAttributes
	 * and getAllAttributes stop at this boundary.
	 */
	public boolean isRootInPackage(Context context)
	{
		IOntoNamedConcept parentConcept = null;
		String  depthIndent = "";
		boolean bRoot = mIsRoot;

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.isRootInPackage");
		}

		// Check if word is root in created concept
		if (!bRoot && mNamedConcept != null)
		{
			// Root in package if the parent concept cannot be specialized
			parentConcept = mNamedConcept.getFirstDirectParentNamedConcept(context);
			// A type with no parent concept keeps the constructor flag, so a top concept created
			// with false still reports false.
			if (parentConcept != null && !parentConcept.isSubClassifiable(context))
			{
				bRoot = true;
			}
		}

		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<DAuType.isRootInPackage");
			DAuCustoDictionary.nDepthPack--;
		}

		return bRoot;
	}

	/**
	 * Fills the attribute cache on first use: one DAuAttribute per data property of this concept,
	 * or, when the concept has none, a one-time load from the dictionary through
	 * addDSAttributesDelayed. An empty result is retried on the next call.
	 */
	public ArrayList<IDAuAttribute> getAttributes(Context context) throws OntoException
	{

		ArrayList 			dataProps = null;
		IOntoDataProperty 	tmpProperty = null;
		String  			depthIndent = "";


		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.getAttributes");
		}

		if (mAttributes.size() == 0)
		{
			if (mNamedConcept != null)
			{
				try
				{
					if (_packageTracer.isTracing(4))
					{
						_packageTracer.trace(4, depthIndent+"|Add attributes using data property from namedConcept "+ mNamedConcept.getConceptName(context));
					}

					// Only properties whose direct domain is this concept are turned into
					// attributes; ancestors' properties are left to getInheritedAttributes.
					dataProps = mNamedConcept.getRelatedDataPropertiesDirectDomain(context);

					if (dataProps.size() > 0)
					{

						IDAuAttribute tmpAtt = null;

						// Foreach data property, create attribute
						for (int i = 0 , len = dataProps.size(); i < len ; i++)
						{
							tmpProperty = (IOntoDataProperty)dataProps.get(i);

							tmpAtt = createDAuAttribute(context, tmpProperty);
							mAttributes.add(tmpAtt);
						}
					}

					else if (!(((DAuManager) mManager).isUpdatingFromAdmin()))
					{
						// While the manager is updating from admin this call is skipped and an
						// empty list is returned; otherwise addDSAttributesDelayed fills
						// mAttributes through addAttribute as a side effect.
						addDSAttributesDelayed(context);
					}

				}
				catch (Exception e)
				{

					// Traces
					if (_bTrace)
					{
						_packageTracer.trace(1, depthIndent+"<DAuType.getAttributes");
						DAuCustoDictionary.nDepthPack--;
					}

					// The message starts with mName so a failure can be traced to the type.
					throw new OntoException("'"+mName+"' : Could not retrieve Attribute : " + e);
				}
			}
		}

		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<DAuType.getAttributes");
			DAuCustoDictionary.nDepthPack--;
		}

		return mAttributes;
	}

	/**
	 * Walks up the parent chain collecting each ancestor's own attributes, nearest first, and
	 * stops after the first ancestor that is root in its package. Example: C under B under A with
	 * B root in package gives B's attributes only.
	 */
	public ArrayList getInheritedAttributes(Context context) throws OntoException
	{
		ArrayList 			attributes = new ArrayList();
		IDAuType 			fatherType = null;
		String  			depthIndent = "";

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.getInheritedAtributes");
		}

		// Get all father attributes
		if (_packageTracer.isTracing(3))
		{
			_packageTracer.trace(3, depthIndent+"|Get the parent type");
		}

		// Parents are new wrappers on each call, so their attribute caches start empty and are
		// filled from their concepts.
		fatherType = this.getDirectParent(context);


		while (fatherType != null)
		{

			if (_packageTracer.isTracing(4))
			{
				_packageTracer.trace(4, depthIndent+"|Get Get all parent Type attributes and add them");
			}

			attributes.addAll(fatherType.getAttributes(context));

			if (_packageTracer.isTracing(3))
			{
				_packageTracer.trace(3, depthIndent+"|Get the parent type");
			}

			// The root ancestor's attributes are added before the loop breaks, so the boundary
			// type is included.
			if (((DAuType)fatherType).isRootInPackage(context))
			{
				break;
			}

			fatherType = fatherType.getDirectParent(context);
		}

		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<DAuType.getInheritedAtributes");
			DAuCustoDictionary.nDepthPack--;
		}

		return attributes;
	}

	/**
	 * Resolves the semicolon-separated instance names of this type, or of its nearest ancestor,
	 * into DAuType instances and caches them. Each name is tried first as a named concept, then as
	 * a relation class; names that resolve to neither, or to a non-sub-classifiable concept, are
	 * skipped.
	 */
	public List<IDAuType> getInstances(Context context) throws Exception
	{

		String objectTypes = null;

		// Resolution runs only while the cache is empty; if no name resolves, the next call tries
		// again.
		if (mCreateInstance.isEmpty())
		{
			objectTypes = getInstanceName(context, true);
			// isBlank means a whitespace-only value yields no instances.
			if(objectTypes!=null &&!objectTypes.isBlank())
			{
                // e.g. "InstA;InstB" gives two lookups, in that order.
                String[] allTypes = objectTypes.split(";");

				// get the instanceName for the current type
                IOntologyManager ontoManager = DAuManager.getOntologyManager();
				// Without an ontology manager nothing is resolved and the empty cache is returned.
				if (ontoManager != null)
				{
					IOntoNamedConcept tmpConcept = null;
					String type;
					DAuPackage tmpPackage = null;
					DAuPackage instanceNamedConceptPackage = null;

					boolean isTransactionActive = false;
					boolean bTransactionForced = false;
					int nTransactionType = -1;

					// Force an update transaction when only a read transaction is active
					isTransactionActive = ContextUtil.isTransactionActive(context);
					nTransactionType = context.getTransactionType();

					// The read transaction is aborted, not committed, and an update transaction
					// started in its place; bTransactionForced tells the later steps to commit it
					// and call context.start(false).
					if(isTransactionActive && nTransactionType == 1)
					{
						context.abort();
						ContextUtil.startTransaction(context,true);
						bTransactionForced = true;
					}
					else if(!isTransactionActive || nTransactionType == 3)
					{
						// With no active transaction, or with type 3, the work still goes ahead;
						// only this message is printed.
						System.out.println("createAllDSTypesOrExtensions : Transaction Type  = " +nTransactionType +" is inactive or aborting.");
					}

					try
					{
						for(int index = 0; index < allTypes.length;index++)
						{

							type = allTypes[index];
							// get package from named concept ontology
							tmpPackage = (DAuPackage)getPackage(context);
							instanceNamedConceptPackage = tmpPackage;
							// The name is looked up with a null namespace and the "vplm" argument;
							// a null result leads to the relation-class path below.
							tmpConcept = ontoManager.retrieveNamedConcept(context, type, null, "vplm");

							if (tmpConcept == null)
							{
								// try to see if the instance is a relationship.

								String irpcName = type;

								// In IRPC-customised packages relation classes carry the VPLMrel/
								// marker, so it is added before the dictionary lookup.
								if (tmpPackage.isIRPCCusto(context))
								{
									irpcName = "VPLMrel/" + irpcName;
								}
								IPLMDictionaryPublicRelationClassItf relationClassItf = null;
								IPLMDictionaryPublicItf dictionaryItf = tmpPackage.getDictionary();
								relationClassItf = dictionaryItf.getRelationClass(context, irpcName, true);

								if (relationClassItf != null)
								{
									// The relation class's package name picks the package that
									// wraps the instance; createDSPackage obtains it, and the
									// concept is retrieved with that package's admin prefix.
									type = relationClassItf.getPackageName(context);
									if (type != null && !type.isEmpty())
									{
										DAuPackage relationPackage = ((DAuManager)DAuManagerAccess.getDAuManager()).createDSPackage(context,type,true);
										if(relationPackage!=null)
										{
											tmpConcept = tmpPackage.retrieveNamedConcept(context,ontoManager,allTypes[index], type, DAuManager.getPackagePrefixFromAdmin(context, type));
											instanceNamedConceptPackage = relationPackage;
										}
									}
								}
							}
							else
							{
								// Specializable concept: use its own package, otherwise ignore it
								if (tmpConcept.isSubClassifiable(context))
								{
									instanceNamedConceptPackage = (DAuPackage)getPackage(context, tmpConcept);
								}
								else
								{
									instanceNamedConceptPackage = null;
								}
							}

							// Only names that produced both a concept and a package become
							// instances.
							if(tmpConcept!=null&&instanceNamedConceptPackage!=null)
							{
								// create DAUinstance from current type + instance from interface
								mCreateInstance.add(instanceNamedConceptPackage.createDSInstance(context, tmpConcept, null, true));

							}
						}
						// A forced transaction is committed only after every name has been
						// processed.
						if(bTransactionForced)
						{
							ContextUtil.commitTransaction(context);
							context.start(false);
						}
					}
					catch (Exception e)
					{
						// On failure a forced transaction is aborted; instances added before the
						// failure stay in the cache and the exception becomes
						// OntoImpossibleCreationException.
						if(bTransactionForced)
						{
							System.out.println("Abort Transaction because Exception raised in createAllDSTypesOrExtensions");
							ContextUtil.abortTransaction(context);
							context.start(false);
						}

						if(bTraceException)
						{
							e.printStackTrace();
						}
						throw new OntoImpossibleCreationException("Impossible to create DS Instance :" + e);
					}
				}
			}
		}

		return mCreateInstance;
	}



	/**
	 * Returns this type's CREATE_INST_NAME, reading and caching the property while the cache is
	 * empty; with getInherited true and nothing set, the nearest ancestor with a non-empty value
	 * supplies it. Example: C (unset) under B ("RelB") under A ("RelA") returns "RelB". Never
	 * returns null.
	 */
	public String getInstanceName(Context context, boolean getInherited) throws OntoException
	{
		String  inst       	 = null;
		String  depthIndent = "";
		IDAuType tmpType;

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.getInstanceName");
		}

		// get internal data
		inst = mCreateInstName;

		// if null retrieve it from ontology admin
		if (mNamedConcept != null && (inst == null || inst.isEmpty()))
		{
            // An empty stored value is reread on each call, because the cache test treats "" like
            // null.
            IOntoDynamicPropertyManager dynMan = mNamedConcept.getDynamicPropertyManager(context);
            mCreateInstName = dynMan.getDynamicPropertyValue(context, "CREATE_INST_NAME");
			inst = mCreateInstName;
		}

		// Not defined => Look  for father's one
		if (getInherited && (inst == null || inst.isEmpty()))
		{
			// The climb starts at the direct parent and goes on until a value is found or the top
			// is passed.
			tmpType = getDirectParent(context);

			while (tmpType != null)
			{
				// Ancestors are asked with getInherited false, so each level checks only itself
				// while this loop does the climbing.
				inst = tmpType.getInstanceName(context, false);

				if (inst == null || inst.isEmpty())
				{
					tmpType = tmpType.getDirectParent(context);
				}

				else
				{
					break;
				}
			}

		}

		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<DAuType.getInstanceName");
			DAuCustoDictionary.nDepthPack--;
		}

		// Unset becomes "", so callers can test isEmpty without a null check.
		if (inst == null)
		{
			inst = "";
		}
		return inst;
	}

	/**
	 * Same caching as getInstanceName for ICON_NAME, with no inheritance from parents; returns ""
	 * when unset.
	 */
	public String getIconName(Context context) throws OntoException
	{
		String  inst       	 = null;
		String  depthIndent = "";

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.getInstanceName");
		}

		// get internal data
		inst = mIconName;

		// if null retrieve it from ontology admin
		if ((mNamedConcept != null) && (inst == null || inst.isEmpty()))
		{
            // The property is reread on each call while it is unset or empty.
            IOntoDynamicPropertyManager dynMan = mNamedConcept.getDynamicPropertyManager(context);
            mIconName = dynMan.getDynamicPropertyValue(context, "ICON_NAME");
			inst = mIconName;
		}

		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<DAuType.getInstanceName");
			DAuCustoDictionary.nDepthPack--;
		}

		if (inst == null)
		{
			inst = "";
		}
		return inst;
	}

    /**
     * Returns getInstanceName(context, true): this type's instance name, or the nearest
     * ancestor's, or "".
     */
    public String getRootInstanceName(Context context) throws OntoException
    {
        String name = null;
        String  depthIndent = "";

        // Traces
        if (_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;

            for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
            {
                depthIndent += "\t";
            }

            _packageTracer.trace(1, depthIndent+"+IDAuType.getRootInstanceName");
        }

        name = getInstanceName(context, true);

        // Traces
        if (_bTrace)
        {
            _packageTracer.trace(1, depthIndent+"<IDAuType.getRootInstanceName");
            DAuCustoDictionary.nDepthPack--;
        }
        return name;
    }

	/**
	 * Climbs the parent chain until a type named VPMReference, VPMRepReference, VPMInstance or
	 * VPMRepInstance is met and returns that name; when none is met, returns the name of the
	 * topmost type reached. Example: MyPart under VPMReference gives "VPMReference".
	 */
	public String getRootName(Context context) throws OntoException
	{
		String name = null;
		String parentName = "";
		String  depthIndent = "";
		DAuType parentType = null;
		DAuType currentType = this;

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+getRootName");
		}

		while (currentType != null)
		{
			// parentType trails currentType so the last non-null type is kept when the climb runs
			// past the top.
			parentType = currentType;
			parentName = currentType.getName(context);
			// Names are compared to the concept's own name, without package prefix.
			if (parentName == null || parentName.isEmpty() ||
					(!parentName.equals("VPMReference") &&
					 !parentName.equals("VPMRepReference") &&
					 !parentName.equals("VPMInstance") &&
					 !parentName.equals("VPMRepInstance")))
			{
				currentType = (DAuType)currentType.getDirectParent(context);
			}
			else
			{
				name=parentName;
				break;
			}
		}

		// Fallback for chains with none of the four names: the topmost type's name is returned.
		if (parentType != null && (name == null || name.isEmpty()))
		{
			name = parentType.getName(context);
		}

		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<getRootName");
			DAuCustoDictionary.nDepthPack--;
		}

		return name;
	}

	/**
	 * Writes CREATE_INST_NAME only when it differs from what is stored: the property is added when
	 * absent, updated when different, and set to the given value when that is null or empty. With
	 * undefPublishStatus true, a write turns a published status of Yes into Partial.
	 */
	public void setInstanceName(Context context, String name, boolean undefPublishStatus) throws OntoException
	{
		// Update attribute
		mCreateInstName = name;

		if (mNamedConcept != null)
		{
            IOntoDynamicPropertyManager dynMan = mNamedConcept.getDynamicPropertyManager(context);
			// The stored value is read first, so an unchanged name causes neither a write nor a
			// status change.
			mCreateInstName = dynMan.getDynamicPropertyValue(context, "CREATE_INST_NAME");

			if (name != null && !(name.isEmpty()))
			{

				// A property that does not exist yet is added, which counts as a change.
				if (mCreateInstName == null)
				{
					mCreateInstName = name;
					dynMan.addDynamicProperty(context, "CREATE_INST_NAME", mCreateInstName, 0);

					if (undefPublishStatus && getPublishStatus(context).equals("Yes"))
					{
						setPublishStatus(context, "Partial", true);
					}
				}

				else if (!(mCreateInstName.equals(name)))
				{
					mCreateInstName = name;
					dynMan.setDynamicPropertyValue(context, "CREATE_INST_NAME", mCreateInstName);

					if (undefPublishStatus && getPublishStatus(context).equals("Yes"))
					{
						setPublishStatus(context, "Partial", true);
					}
				}
			}

			else
			{

				// Clearing is attempted whether or not the property exists; failures are only
				// printed when exception tracing is on.
				mCreateInstName = name;

				try
				{
					dynMan.setDynamicPropertyValue(context, "CREATE_INST_NAME", mCreateInstName);

					if (undefPublishStatus && getPublishStatus(context).equals("Yes"))
					{
						setPublishStatus(context, "Partial", true);
					}
				}
				catch (Exception e)
				{
					if (bTraceException)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Same add, update and clear logic as setInstanceName, applied to ICON_NAME and mIconName.
	 */
	public void setIconName(Context context, String name, boolean undefPublishStatus) throws OntoException
	{
		// Update attribute
		mIconName = name;

		if (mNamedConcept != null)
		{
            IOntoDynamicPropertyManager dynMan = mNamedConcept.getDynamicPropertyManager(context);
            // As in setInstanceName, the cache is first reloaded from the stored value so the
            // comparison uses what is in the ontology.
            mIconName = dynMan.getDynamicPropertyValue(context, "ICON_NAME");

			if (name != null && !(name.isEmpty()))
			{

				if (mIconName == null)
				{
					mIconName = name;
					dynMan.addDynamicProperty(context, "ICON_NAME", mIconName, 0);

					if (undefPublishStatus && getPublishStatus(context).equals("Yes"))
					{
						setPublishStatus(context, "Partial", true);
					}
				}

				else if (!(mIconName.equals(name)))
				{
					mIconName = name;
					dynMan.setDynamicPropertyValue(context, "ICON_NAME", mIconName);

					if (undefPublishStatus && getPublishStatus(context).equals("Yes"))
					{
						setPublishStatus(context, "Partial", true);
					}
				}
			}

			else
			{

				mIconName = name;

				try
				{
					dynMan.setDynamicPropertyValue(context, "ICON_NAME", mIconName);

					if (undefPublishStatus && getPublishStatus(context).equals("Yes"))
					{
						setPublishStatus(context, "Partial", true);
					}
				}
				catch (Exception e)
				{
					if (bTraceException)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Own attributes first, then inherited ones up to the package root; a type that is root in its
	 * package returns only its own. The result is a new list, so changing it leaves the cache
	 * untouched.
	 */
	public ArrayList getAllAttributes(Context context) throws OntoException
	{

		String  depthIndent = "";
		ArrayList attributes = new ArrayList();

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.getAllAttributes");
		}

		attributes.addAll(getAttributes(context));

		if (!(this.isRootInPackage(context)))
		{
			// Inherited attributes come from fresh parent wrappers, so their order is nearest
			// ancestor first.
			attributes.addAll(getInheritedAttributes(context));
		}

		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<DAuType.getAllAttributes");
			DAuCustoDictionary.nDepthPack--;
		}


		return attributes;
	}

	/**
	 * Filters only this type's own attributes by isVolatile; inherited volatiles are not included.
	 */
	public ArrayList getVolatileAttributes(Context context) throws OntoException
	{

		String  						depthIndent = "";
		ArrayList<IDAuAttribute>		attributes = new ArrayList<IDAuAttribute>();
		ArrayList<IDAuAttribute>		volatiles = new ArrayList<IDAuAttribute>();

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.getAllAttributes");
		}

		attributes.addAll(getAttributes(context));

		// Retreive only volatile attributes
		for (IDAuAttribute attribute : attributes)
		{
			if (attribute.isVolatile(context))
			{
				volatiles.add(attribute);
			}
		}

		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<DAuType.getAllAttributes");
			DAuCustoDictionary.nDepthPack--;
		}

		return volatiles;
	}

	/**
	 * Asks the concept whether any of its sub-concepts lives in the given package's ontology; the
	 * package must be a DAuPackage, and any failure becomes OntoException.
	 */
	public boolean hasSpecializationInSpecifiedPackage(Context context, IDAuPackage mDAuPackage) throws OntoException
	{

		String  depthIndent = "";
		IOntoOntology ontology = null;
		IOntoNamedConcept concept = null;
		boolean bFound = false;

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.hasSpecializationInSpecifiedPackage");
		}

		try
		{
			// Get ontology of the provided package
			if (_ontologyTracer.isTracing(3))
			{
				_ontologyTracer.trace(3, depthIndent+"|Get package "+ mDAuPackage.getName(context) +" associated ontology");
			}

			ontology = ((DAuPackage)(mDAuPackage)).getAssociatedOntology(context);

			// Check if there are subconcepts in the provided ontology
			concept = mNamedConcept;

			if (_packageTracer.isTracing(2))
			{
				_packageTracer.trace(2, depthIndent+"|Verifiy subconcept in specified Ontology "+ ontology.getOntologyName(context));
			}

			// Only the given package's ontology is searched; specializations elsewhere do not
			// count.
			bFound = concept.hasSubConceptInSpecifiedOntology(context, ontology);

		}
		catch (Exception e)
		{

			// Traces
			if (_bTrace)
			{
				_packageTracer.trace(1, depthIndent+"<DAuType.hasSpecializationInSpecifiedPackage");
				DAuCustoDictionary.nDepthPack--;
			}

			throw new OntoException("Could not determine if this type has a specialization in specified package. " + e);
		}

		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<DAuType.hasSpecializationInSpecifiedPackage");
			DAuCustoDictionary.nDepthPack--;
		}

		return bFound;
	}

	/**
	 * Defaults to true; with checks on, the package decides. A failure while getting or asking the
	 * package is swallowed and leaves the answer true.
	 */
	public boolean canBeModified(Context context)
	{

		String depthIndent = "";
		boolean bCanBeModified = true;

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.canBeModified");
		}

		try
		{
			if (mbCheckDsObject)
			{
				bCanBeModified = getPackage(context).canBeModified(context);
			}
		}
		catch (Exception e)
		{
			if (bTraceException)
			{
				e.printStackTrace();
			}
		}

		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<DAuType.canBeModified");
			DAuCustoDictionary.nDepthPack--;
		}

		return bCanBeModified;
	}

	/**
	 * Deletes an unpublished type from the ontology. Types with status Yes or Partial are refused
	 * with a localised message, and any other status apart from No leaves the concept as it is and
	 * returns normally. An instance cannot be deleted while a type names it, or one of its
	 * sub-types, as instance name.
	 */
	public void delete(Context context) throws Exception
	{
		String depthIndent = "";

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.delete");
		}

		if (canBeModified(context))
		{
			// Delete object
			if (mNamedConcept != null)
			{
				String strStatus = getPublishStatus(context);

				// Partial and Yes each have their own localised refusal text.
				if (strStatus.equals("Partial"))
				{

					// Traces
					if (_bTrace)
					{
						_packageTracer.trace(1, depthIndent+"<DAuType.delete");
						DAuCustoDictionary.nDepthPack--;
					}

					throw new OntoException(DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.DeletePartialType", mName));
				}

				// If concept has been published, raise exception
				else if (strStatus.equals("Yes"))
				{

					// Traces
					if (_bTrace)
					{
						_packageTracer.trace(1, depthIndent+"<DAuType.delete");
						DAuCustoDictionary.nDepthPack--;
					}
					throw new OntoException(DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.DeleteType", mName));
				}

				else if (strStatus.equals("No"))
				{
					// For each type of the package, its own instance name is compared with this
					// instance's name and with each descendant's name; the error lists the
					// instance name and the type that refers to it.
					if (isAnInstance(context))
                    {
                        DAuData dictionary = getPackage(context).getAllTypesOrExtensions(context);
                        List children = null;
                        IDAuType checkedChild = null;
                        // Descendants are fetched once, from this type's package, before the loop.
                        children = getChildren(context, false, getPackage(context));
                        String childName;
                        String childInstanceName;

                        for(IDAuType i : (ArrayList<IDAuType>)(ArrayList)dictionary.TYPELIST)
                        {
                            childInstanceName = i.getInstanceName(context, false);
                            if(childInstanceName!=null&&(childInstanceName.equals(getName(context))))
                            {
                                ArrayList dataBaseError = new ArrayList();
                                dataBaseError.add(childInstanceName);
                                dataBaseError.add(i.getName(context));
                                throw new OntoException(DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.DeleteInstance", dataBaseError));
                            }
                            for(Object j : children)
                            {
                                checkedChild = (IDAuType) j;
                                childName = checkedChild.getName(context);
                                if(childInstanceName!=null&&(childInstanceName.equals(childName)))
                                {
                                    ArrayList dataBaseError = new ArrayList();
                                    dataBaseError.add(childInstanceName);
                                    dataBaseError.add(i.getName(context));
                                    throw new OntoException(DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.DeleteInstance", dataBaseError));
                                }
                            }
                        }

                    }
					if (_packageTracer.isTracing(3))
					{
						_packageTracer.trace(3, depthIndent+"|Publish satus = no : Delete Concept");
					}

					// Delete database object
					mNamedConcept.deleteConcept(context, true, true);
					// The concept is deleted and dereferenced before the package status is
					// touched, so a failure in deleteConcept leaves both the reference and the
					// package status as they were.
					mNamedConcept = null;
                    DAuPackage tmpPack = (DAuPackage)getPackage(context);
                    tmpPack.removePublishStatus(context,false);

				}
			}

			return;
		}

		else
		{
			// Traces
			if (_bTrace)
			{
				_packageTracer.trace(1, depthIndent+"<DAuType.delete");
				DAuCustoDictionary.nDepthPack--;
			}

			// Refusal by canBeModified is reported with a plain Exception, not an OntoException.
			throw new Exception(mName+" Type cannot be deleted.");
		}
	}

	/**
	 * Thin wrapper over DAuAttrInfos.createAttrInfos, used by every path in this class that turns
	 * raw attribute data into infos.
	 */
	public IDAuAttrInfos createAttrInfos(Context context, DAuAttrInfosData attrData) throws OntoException
	{

		IDAuAttrInfos tmpDAuAttributeInfos = null;
		String  				depthIndent = "";

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.createAttrInfos");
		}

		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<DAuType.ceateAtrInfos");
			DAuCustoDictionary.nDepthPack--;
		}

		tmpDAuAttributeInfos = DAuAttrInfos.createAttrInfos(context, attrData);

		return tmpDAuAttributeInfos;

	}

	/**
	 * Checks (unless told to skip) that the extension extends this type and that each constrained
	 * attribute belongs to it, creates the key, connects it to this type's concept and, if given,
	 * to the extension's concept, then adds the constrained attributes. Validation failures
	 * propagate as they are; later ones become a plain Exception.
	 */
	public IDAuUniquenessKey createUniquenessKey(Context context, String name, IDAuExtension iExt, ArrayList<IDAuAttribute> constrAttList, IDAuPackage iTargetPackage, boolean bMarkPublished, boolean bSkipValidation) throws OntoException, Exception
	{

		IDAuUniquenessKey tmpDAuUniquenessKey = null;
		String  			depthIndent = "";

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.createUniquenessKey");
		}

		if (!bSkipValidation)
		{
			validateUKExtension(context, iExt);
			validateUKAttributes(context, iExt, constrAttList);
		}


		String languageName = null;
		// languageName stays null and the POLICY value is passed as the prefix argument of the key
		// creation.
		String prefix = DAuCustoDictionary.POLICY(context);

		try
		{
			tmpDAuUniquenessKey = createUniquenessKey(context, name, iExt, iTargetPackage, languageName, prefix, bMarkPublished);

			if (tmpDAuUniquenessKey != null)
			{
				// Connect type and UK
				String relationshipName = DAuModelerDictionary.RELATIONSHIP_UKCONSTRAINEDTYPE(context);
				// The casts require the concept and the key to be the concrete NamedConcept and
				// DAuUniquenessKey that DomainRelationship.connect works on.
				NamedConcept objectType = (NamedConcept)this.mNamedConcept;
				DomainRelationship.connect(context, (DAuUniquenessKey)tmpDAuUniquenessKey, relationshipName, objectType);

				// Connect extension and UK
				if (iExt != null)
				{

					// A second relationship links the key to the extension's concept, so a key can
					// be found from either side.
					relationshipName = DAuModelerDictionary.RELATIONSHIP_UKCONSTRAINEDEXTENSION(context);
					objectType  = (NamedConcept)((DAuExtension)iExt).getAssociatedNamedConcept();

					DomainRelationship.connect(context, (DAuUniquenessKey)tmpDAuUniquenessKey, relationshipName, objectType);
				}

				// Set checkDS
				((DAuUniquenessKey)tmpDAuUniquenessKey).setCheckDsObject(this.mbCheckDsObject);

				// Add attributes to UK
				tmpDAuUniquenessKey.addConstrainedAttributes(context, constrAttList);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();

			// Traces
			if (_bTrace)
			{
				_packageTracer.trace(1, depthIndent+"<DAuType.createUniquenessKey");
				DAuCustoDictionary.nDepthPack--;
			}

			// Any failure in creation, connection or attribute adding is printed and wrapped with
			// its text appended.
			throw new Exception("createUniquenessKey: Impossible to create UniquenessKey." + e);
		}

		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<DAuType.createUniquenessKey");
			DAuCustoDictionary.nDepthPack--;
		}

		return tmpDAuUniquenessKey;

	}

	/**
	 * Finds keys linked to this concept by the constrained-type relationship, one level deep in
	 * the to direction, and opens a DAuUniquenessKey for each returned id. Errors are swallowed,
	 * so a failed query gives an empty or partial list.
	 */
	public ArrayList<IDAuUniquenessKey> getUniquenessKeys(Context context)
	{
		String   depthIndent = "";
		ArrayList 			list = new ArrayList();

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.getUniquenessKeys");
		}

		// Get the related UK
		DomainObject objectType = (NamedConcept)this.mNamedConcept;

		// The relationship and type names come from DAuModelerDictionary, the same ones
		// createUniquenessKey connects with.
		String relationshipName = DAuModelerDictionary.RELATIONSHIP_UKCONSTRAINEDTYPE(context);
		String typeName = DAuModelerDictionary.TYPE_UNIQUENESSKEY(context);

		StringList objectSelects = new StringList(1);
		objectSelects.add("id");

		String objectWhere = "";
		StringList relationshipSelects = new StringList(1);

		try
		{

			MapList relatedObjects = objectType.getRelatedObjects(
					context,                // matrix context
					relationshipName,       // pattern to match relationships
					typeName,               // pattern to match types
					objectSelects,          // object selects
					relationshipSelects,    // relationship selects
					true,                  // to direction
					false,                   // from direction
					(short)1,               // recursion level
					objectWhere,            // object where clause
					"",
					0);

			int nBaseTypes = relatedObjects.size();
			IDAuUniquenessKey tmpDAuUniquenessKey = null;
			String tmpId = null;

			// Create DAuUKey
			for (int i = 0; i < nBaseTypes; i++)
			{

				// Only the id is selected, so each key is opened separately to load its data.
				tmpId = (String)((Map)relatedObjects.get(i)).get("id");

				tmpDAuUniquenessKey = new DAuUniquenessKey(tmpId, mManager);
				((DAuUniquenessKey)tmpDAuUniquenessKey).open(context);

				if (tmpDAuUniquenessKey != null)
				{
					list.add(tmpDAuUniquenessKey);
				}
			}
		}
		catch (Exception e)
		{
			if (bTraceException)
			{
				e.printStackTrace();
			}
		}

		return list;
	}

	/**
	 * Caches the concept's UUID in mUUID on first read; a failed read stores "" and, because the
	 * cache test treats "" as unset, is retried on the next call.
	 */
	public String getUUID(Context context) throws Exception
	{
		String uuid = null;
		String  depthIndent = "";

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.getUUID");
		}

		uuid = mUUID;

		if (mNamedConcept != null && (mUUID == null || mUUID.isEmpty()))
		{

			try
			{
				uuid = mNamedConcept.getUUID(context);
			}
			catch (Exception e)
			{
				// A failed read is treated like a missing UUID rather than thrown.
				uuid = null;
				if (bTraceException)
				{
					e.printStackTrace();
				}
			}

			if (uuid == null)
			{
				uuid = "";
			}

			// Update attribute
			mUUID = uuid;
		}

		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<DAuType.getUUID");
			DAuCustoDictionary.nDepthPack--;
		}

		return uuid;
	}
// Implementation of the interface (addAttribute)
	public IDAuAttribute addAttribute(Context context, String name, IDAuAttrInfos attrInfos) throws OntoException, OntoImpossibleCreationException
	{

		// The public entry delegates with bSetPublishStatus true and no owner name.
		return addAttribute(context, name, attrInfos, true,null);

	}

	/**
	 * Writes only a non-empty UUID to the concept; mUUID is not updated, so getUUID keeps
	 * returning any value it already cached.
	 */
	public void setUUID(Context context, String uuid) throws Exception
	{
		String  depthIndent = "";

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.setUUID");
		}

		// Sets UUID to database object
		if (mNamedConcept != null && (uuid != null && !uuid.isEmpty()))
		{
			try
			{
				mNamedConcept.setUUID(context, uuid);

			}
			catch (Exception e)
			{
				e.printStackTrace();

				// Traces
				if (_bTrace)
				{
					_packageTracer.trace(1, depthIndent+"<DAuType.setUUID");
					DAuCustoDictionary.nDepthPack--;
				}

				// The original exception is printed and its text carried in the new message.
				throw new Exception("Error setting UUID: " + e);
			}
		}

		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<DAuType.setUUID");
			DAuCustoDictionary.nDepthPack--;
		}

		return;
	}

	/**
	 * Rebuilds attribute infos from a data property: its dynamic properties are flattened into one
	 * map, each known key is turned into the matching DAuAttrInfosData field, enumeration literals
	 * become the range, and the attribute is bound to this type or instance according to the
	 * concept's nature.
	 */
	public IDAuAttribute createDAuAttribute(Context context, IOntoDataProperty attrProperty) throws OntoException, OntoImpossibleCreationException
	{

		IDAuAttribute tmpDAuAttribute = null;
		String  depthIndent = "";

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.createDAuAtribute");
		}

		String type = null;
		String tmpValue = null;
		String attrName = null;
		DAuAttrInfosData data = new DAuAttrInfosData();
		IDAuAttrInfos tmpDAuAttributeInfos = null;

		// Get type and range
		type = attrProperty.getDataPropertyType(context);
        IOntoDynamicPropertyManager dynMan = attrProperty.getDynamicPropertyManager(context);
        // Dynamic properties come back as a list of maps; they are merged so each key can be
        // looked up directly.
        MapList pList = dynMan.getDynamicProperties(context);
		HashMap<String, String> hProperties = new HashMap<String, String>();


		MapList myObjectList = pList;

		// Later maps override earlier ones on duplicate keys, e.g. rows {MAGNITUDE=Length} and
		// {LENGTH=40} give one map with both keys.
		BiConsumer<String, String> action = (key, value) -> hProperties.put(key, value);

		for (Iterator iterator = myObjectList.iterator();iterator.hasNext();)
		{
			Map map = (Map) iterator.next();
			map.forEach(action);
		}

		// Fill attribute infos
		// --------------------

		tmpValue = hProperties.get("MAGNITUDE");

		// A non-empty MAGNITUDE replaces the primitive type, e.g. Real with MAGNITUDE Length gives
		// type Length.
		if (tmpValue != null && !tmpValue.isEmpty())
		{
			type = tmpValue;
		}

		data.S_Type = type;

		tmpValue = hProperties.get("PREFERRED_UNIT");

		// Missing string properties become "", so these infos fields never hold null.
		if (tmpValue != null)
		{
			data.S_PreferredUnit = tmpValue;
		}

        else
        {
            data.S_PreferredUnit = "";
        }

		tmpValue = hProperties.get("LENGTH");

		if (tmpValue != null)
		{
			data.S_Length = tmpValue;
		}

        else
        {
            data.S_Length = "";
        }

		tmpValue = hProperties.get("DEFAULT_VALUE");

        if (tmpValue != null)
        {
            data.S_DefaultValue = tmpValue;
        }

		else
		{
			data.S_DefaultValue = "";
		}

		tmpValue = hProperties.get("RESET_ON_CLONING");

		// Boolean flags use Boolean.parseBoolean, so only "true" in any letter case sets them;
		// anything else leaves the default false.
		if (tmpValue != null && Boolean.parseBoolean(tmpValue))
		{
			data.B_ResetOnCloning = true;
		}

		tmpValue = hProperties.get("RESET_ON_NEW_VERSION");

		if (tmpValue != null && Boolean.parseBoolean(tmpValue))
		{
			data.B_ResetOnNewVersion = true;
		}

		tmpValue = hProperties.get("USER_ACCESS");

		if (tmpValue != null)
		{
			data.S_UserAccess = tmpValue;
		}

        else
        {
            data.S_UserAccess = "";
        }

		tmpValue = hProperties.get("_6WPREDICATE");

		if (tmpValue != null)
		{
			data.S_SIXW = tmpValue;
		}

        else
        {
            data.S_SIXW = "";
        }

		tmpValue = hProperties.get("INDEXATION");

		if (tmpValue != null && Boolean.parseBoolean(tmpValue))
		{
			data.B_Indexation = true;
		}

		tmpValue = hProperties.get("DEPRECATED");

		// DEPRECATED and ResetOnFork are true only for the exact string Yes, which is what
		// addAttribute writes for them.
		if (tmpValue != null && tmpValue.equals("Yes"))
		{
			data.B_Deprecated = true;
		}

		tmpValue = hProperties.get("ResetOnFork");

		if (tmpValue != null && tmpValue.equals("Yes"))
		{
			data.B_ResetOnFork = true;
		}

		// MULTILINE is stored as TRUE by addAttribute; parseBoolean ignores case, so it reads back
		// as true.
		data.B_Multiline = false;
		tmpValue = hProperties.get("MULTILINE");

		if (tmpValue != null && Boolean.parseBoolean(tmpValue))
		{
			data.B_Multiline = true;
		}

		// HasDefault starts true and any stored value other than true, ignoring case, turns it
		// off; addAttribute stores FALSE when there is no default.
		data.B_HasDefault = true;
		tmpValue = hProperties.get("HASDEFAULT");

		if (tmpValue != null && !Boolean.parseBoolean(tmpValue))
		{
			data.B_HasDefault = false;
		}

		tmpValue = hProperties.get("MULTI_VALUATED");

		if (tmpValue != null && Boolean.parseBoolean(tmpValue))
		{
			data.B_MultiValuated = true;
		}


		// Retrieve the range of the attribute, if it is an enumeration
		ArrayList enumList = new ArrayList();
		String literalValue = null;
		Literal literal = null;
		ArrayList literalsList = null;
		ArrayList dataRanges = null;
		int dataRangesCount = 0;

		try
		{

			// Each data range is cast to DataEnumeration and its literal values appended in order.
			dataRanges = attrProperty.getDataRanges(context);

			if (null != dataRanges && !dataRanges.isEmpty())
			{
				dataRangesCount = dataRanges.size();

				for(int index=0;index<dataRangesCount;index++)
				{
					literalsList   = (ArrayList)((DataEnumeration)dataRanges.get(index)).getDataMembers(context);


					for(Iterator iter= literalsList.iterator();iter.hasNext();)
					{
						literal = (Literal)iter.next();

						literalValue = literal.getLiteralValue(context);

						enumList.add(literalValue);
					}
				}
			}


		}
		catch (Exception e)
		{
			// No range
		}

		// If reading the ranges fails part-way, the values collected so far still become the
		// range.
		data.L_Range = enumList;
		tmpValue = hProperties.get("V6EXPORTABLE");

		if (tmpValue != null && Boolean.parseBoolean(tmpValue))
		{
			data.B_V6Exportable = true;
		}

		tmpValue = hProperties.get("_3DXMLEXPOSED");

		if (tmpValue != null && Boolean.parseBoolean(tmpValue))
		{
			data.B_3DXMLExposed = true;
		}

		// Is_VOLATILE is read twice: here for the infos, and again below to set the attribute's
		// own volatile flag.
		tmpValue = hProperties.get("Is_VOLATILE");

		if (tmpValue != null && Boolean.parseBoolean(tmpValue))
		{
			data.B_IsVolatile = true;
		}

		// Set attribute infos
		tmpDAuAttributeInfos = createAttrInfos(context, data);

		// Create DAUAtribute object
		attrName = attrProperty.getPropertyName(context);
		DAuData dauData = new DAuData();
		String nature = null;

		// Set BO value from nature
		try
		{
			nature = mNamedConcept.getNature(context);
		}
		catch (Exception e)
		{
			e.printStackTrace();

			// Traces
			if (_bTrace)
			{
				_packageTracer.trace(1, depthIndent+"<DAuType.createDAuAttribute");
				DAuCustoDictionary.nDepthPack--;
			}

			throw new OntoException("createDAuAttribute: "+e);
		}

		// The nature decides which slot of DAuData holds this object: TYPE stores it as the type
		// with DATA_VALUE 1, INSTANCE as the instance with DATA_VALUE 4; any other nature is
		// rejected.
		if (nature.equals("TYPE"))
		{
			dauData.DATA_VALUE = 1;
			dauData.IDAUTYPE = this;
		}

		else if (nature.equals("INSTANCE"))
		{
			dauData.DATA_VALUE = 4;
			dauData.IDAUINSTANCE = this;
		}

		else
		{

			// Traces
			if (_bTrace)
			{
				_packageTracer.trace(1, depthIndent+"<DAuType.createDAuAtribute");
				DAuCustoDictionary.nDepthPack--;
			}

			throw new OntoException("createDAuAttribute: Invalid nature for attribute.");
		}

		tmpDAuAttribute = new DAuAttribute(context, attrProperty, attrName, dauData, tmpDAuAttributeInfos);
		// parseBoolean of a missing value gives false, so an attribute without Is_VOLATILE is not
		// volatile.
		tmpDAuAttribute.setVolatile(context,Boolean.parseBoolean(hProperties.get("Is_VOLATILE")));

		String prefix = "";
		// The prefixed name is the owning package's prefix plus the property name, e.g. prefix
		// "abc" and name "Weight" give "abcWeight".
		prefix = ((DAuAttribute) tmpDAuAttribute).getOwner().getPackage(context).getPrefix(context);
		((DAuAttribute) tmpDAuAttribute).setNameWithPrefix(prefix + attrName);

		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<DAuType.createDAuAttribute");
			DAuCustoDictionary.nDepthPack--;
		}

		return tmpDAuAttribute;

	}

	/**
	 * Creates, or resumes, an attribute: after checking the concept, modifiability and that the
	 * name is free, it reuses a same-named data property on the concept or creates one and stores
	 * each option as a dynamic property. The attribute is added to the cache and, for new
	 * attributes outside DSModeler packages, given a publish status.
	 */
	public IDAuAttribute addAttribute(Context context, String name, IDAuAttrInfos attrInfos, boolean bSetPublishStatus, String ownerName) throws OntoException, OntoImpossibleCreationException
	{

		IDAuAttribute 	tmpAtt = null;
		String			depthIndent = "";
		DAuPackage tmpPackage;
		DAuData data;

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.addAttribute");
		}

		// A deleted type has no concept and cannot take attributes.
		if (mNamedConcept == null)
		{

			// Traces
			if (_bTrace)
			{
				_packageTracer.trace(1, depthIndent+"<DAuType.createaddAttribute");
				DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoException("Invalid type concept. ");
		}

		if (!canBeModified(context))
		{

			// Traces
			if (_bTrace)
			{
				_packageTracer.trace(1, depthIndent+"<DAuType.addAttribute");
				DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoException("DSModeler or Imported type cannot be modified. ");
		}

		try
		{
            // ER packages check the name across admin and the ontologies; other packages check the
            // type-qualified admin name and this type's hierarchy.
            if (getPackage(context).isERPackage(context))
            {
                checkAttributeExistence(context, name);
            }

            else
            {
                checkAttributeExistenceLocal(context, name);
            }


			boolean bMultiValuated = false;
			// The name is checked only after the existence test, so a taken name reports that
			// error first.
			DAuUtilities.checkName(name);

			// Important for the update. In the loop, we check if the attribute exist or not in the type, and if not a new instance is built
			tmpAtt = null;

			if (tmpAtt == null)
			{
				IOntoDataProperty tmpNewDataProperty = null;
				// New data properties go into the ontology of this type's concept.
				IOntoOntology ontology = mNamedConcept.getOntology(context);

				// If primitive, add it
				String primitive = attrInfos.getType(context);

				// Double primitive is stored as Real
				if (primitive.equals("Double"))
				{
					primitive = "Real";
				}

				IOntoDataProperty parentProperty = null;

				// Add new data property
                String namespace = null;
                String ontologyName = null;
                String domainName = null;
				String kind = DAuCustoDictionary.POLICY(context);
                // A same-named data property already on the concept is reused as is (resuming):
                // its dynamic properties are not rewritten and the publish-status step below is
                // skipped.
                ArrayList list = DAuManager.getOntologyManager().retrieveDataProperties(context, name, namespace, "vplm", ontology, mNamedConcept);

				boolean resuming = false;
				if (list != null && list.size() > 0)
				{
					tmpNewDataProperty = (IOntoDataProperty)list.get(0);
					resuming = true;
				}

				else
				{
					// namespace is null here; the same local variables are reused below to hold
					// each option value before it is written.
					tmpNewDataProperty = ontology.createDataProperty(context, name, primitive, mNamedConcept, parentProperty,namespace, kind, bMultiValuated);

                    IOntoDynamicPropertyManager dynMan = tmpNewDataProperty.getDynamicPropertyManager(context);

					// Every addDynamicProperty call in this block passes 0 as its last argument.
					int addInfos = 0;

					// If magnitude, add it
					namespace = attrInfos.getMagnitude(context);

                    // Magnitude, preferred unit and length are stored only when non-empty, so
                    // createDAuAttribute reads back the primitive type and "" for them.
                    if (namespace != null && !(namespace.isEmpty()))
                    {
                        dynMan.addDynamicProperty(context, "MAGNITUDE", namespace, addInfos);
                    }

					// If preferred unit is defined
					ontologyName = attrInfos.getPreferredUnit(context);

                    if (ontologyName != null && !(ontologyName.isEmpty()))
                    {
                        dynMan.addDynamicProperty(context, "PREFERRED_UNIT", ontologyName, addInfos);
                    }

					// If length is defined
					domainName = attrInfos.getLength(context);

					if (domainName != null && !(domainName.isEmpty()))
					{
						dynMan.addDynamicProperty(context, "LENGTH", domainName, addInfos);
					}

					domainName = attrInfos.getDefaultValue(context);

					// DEFAULT_VALUE is stored only when the infos also say a default exists.
					if (domainName != null && !(domainName.isEmpty()) && attrInfos.hasDefault(context))
					{
						dynMan.addDynamicProperty(context, "DEFAULT_VALUE", domainName, addInfos);
					}

					// if reset on cloning is defined
					domainName = Boolean.toString(attrInfos.getResetOnCloning(context));

					// Boolean.toString never gives null or empty, so RESET_ON_CLONING,
					// RESET_ON_NEW_VERSION, MULTI_VALUATED, Is_VOLATILE and INDEXATION are always
					// written, as true or false.
					if (domainName != null && !(domainName.isEmpty()))
					{
						dynMan.addDynamicProperty(context, "RESET_ON_CLONING", domainName, addInfos);
					}

					// if reset on new version is defined
					domainName = Boolean.toString(attrInfos.getResetOnNewVersion(context));

					if (domainName != null && !(domainName.isEmpty()))
					{
						dynMan.addDynamicProperty(context, "RESET_ON_NEW_VERSION", domainName, addInfos);
					}

                    domainName = attrInfos.getUserAccess(context);

                    if (domainName != null && !(domainName.isEmpty()))
					{
						dynMan.addDynamicProperty(context, "USER_ACCESS", domainName, addInfos);
					}

					domainName = attrInfos.get6WPredicate(context);

					if (domainName != null && !(domainName.isEmpty()))
					{
						dynMan.addDynamicProperty(context, "_6WPREDICATE", domainName, addInfos);
					}

					domainName = Boolean.toString(attrInfos.getMultiValuated(context));

					if (domainName != null && !(domainName.isEmpty()))
					{
						dynMan.addDynamicProperty(context, "MULTI_VALUATED", domainName, addInfos);
					}

					// OWNER_NAME records the declaring owner when the attribute came with a
					// different owner in its full name.
					if (ownerName != null && !(ownerName.isEmpty()))
					{
						domainName = ownerName ;
						dynMan.addDynamicProperty(context, "OWNER_NAME", domainName, addInfos);
					}

					domainName = Boolean.toString(attrInfos.isVolatile(context));

					if (domainName != null && !(domainName.isEmpty()))
					{
						dynMan.addDynamicProperty(context, "Is_VOLATILE", domainName, addInfos);
					}

					domainName = Boolean.toString(attrInfos.getIndexation(context));

					if (domainName != null && !(domainName.isEmpty()))
					{
						dynMan.addDynamicProperty(context, "INDEXATION", domainName, addInfos);
					}

					// Enumeration range
					ArrayList rangeValues = attrInfos.getRange(context);
					ArrayList enumList = null;


					// Each range value becomes a string literal, and together they form one data
					// enumeration attached as the property's range.
					if (rangeValues != null && !rangeValues.isEmpty())
					{
						enumList = new ArrayList();

						for (Iterator iter= rangeValues.iterator();iter.hasNext();)
						{
							domainName = (String)iter.next();
							enumList.add(ontology.createLiteral(context, null, "string", domainName, null, null));
						}

						tmpNewDataProperty.addDataRange(context, ontology.createDataEnumeration(context, enumList, false, null, null));
					}

					// Set V6Exportable
					domainName = Boolean.toString(attrInfos.getV6Exportable(context));

					// V6EXPORTABLE and _3DXMLEXPOSED are written only when true; their absence
					// reads back as false in createDAuAttribute.
					if (domainName != null)
					{
						if (domainName.equals("true"))
						{
							dynMan.addDynamicProperty(context, "V6EXPORTABLE", domainName, addInfos);
						}
                    }


                    // Set _3DXMLEXPOSED
					domainName = Boolean.toString(attrInfos.get3DXMLExposed(context));

					if (domainName != null)
					{
						if (domainName.equals("true"))
						{
							dynMan.addDynamicProperty(context, "_3DXMLEXPOSED", domainName, addInfos);
						}
					}


					// Set deprecated
					if (attrInfos.getDeprecated(context))
					{
						dynMan.addDynamicProperty(context, "DEPRECATED", "Yes", addInfos);
					}

					if (attrInfos.getResetOnFork(context))
					{
						dynMan.addDynamicProperty(context, "ResetOnFork", "Yes", addInfos);
					}

                    // Set Multiline
					if (attrInfos.getMultiline(context))
					{
						dynMan.addDynamicProperty(context, "MULTILINE", "TRUE", addInfos);
					}

                    // Set HasDefault
					if (!attrInfos.hasDefault(context))
					{
						dynMan.addDynamicProperty(context, "HASDEFAULT", "FALSE", addInfos);
					}
				}

				// Retrieve data
				data = new DAuData();
				// Same nature rule as in createDAuAttribute: TYPE or INSTANCE decides where the
				// owner is stored, anything else is rejected.
				String nature = null;

				// Set BO value from nature
				try
				{
					nature = mNamedConcept.getNature(context);
				}
				catch (Exception e)
				{
					e.printStackTrace();

					// Traces
					if (_bTrace)
					{
						_packageTracer.trace(1, depthIndent+"<DAuType.addAttribute");
						DAuCustoDictionary.nDepthPack--;
					}

					throw new OntoException("createDAuAttribute: "+e);
				}

				if (nature.equals("TYPE"))
				{
					data.DATA_VALUE = 1;
					data.IDAUTYPE = this;
				}

				else if (nature.equals("INSTANCE"))
				{
					data.DATA_VALUE = 4;
					data.IDAUINSTANCE = this;
				}

				else
				{
					// Traces
					if (_bTrace)
					{
						_packageTracer.trace(1, depthIndent+"<DAuType.addAttribute");
						DAuCustoDictionary.nDepthPack--;
					}

					throw new OntoException("createDAuAttribute: Invalid nature for attribute.");
				}

				// Connect new attribute to BO
				tmpAtt = new DAuAttribute(context, tmpNewDataProperty, name, data, attrInfos);


				tmpPackage = (DAuPackage)getPackage(context);

				// Resumed attributes, and all attributes in DSModeler packages, keep the publish
				// status they have.
				if (!resuming && !(tmpPackage).isDSModeler(context))
				{
					// A direct user addition marks the attribute No and downgrades a published
					// type to Partial; during a delayed load or an admin update the attribute is
					// marked Yes instead.
					if (!mbDelayed && !(tmpPackage).isUpdatingFromAdmin())
					{
						((DAuAttribute)tmpAtt).setPublishStatus(context, "No", false);

						if (getPublishStatus(context).equals("Yes"))
						{
							setPublishStatus(context, "Partial", true);
						}
					}

                    else
                    {
                        ((DAuAttribute)tmpAtt).setPublishStatus(context, "Yes", false);
                    }
				}

				// The cache is appended even when the attribute was resumed, so this type's list
				// includes it either way.
				mAttributes.add(tmpAtt);
			}

			// Traces
			if (_bTrace)
			{
				_packageTracer.trace(1, depthIndent+"<DAuType.addAttribute");
				DAuCustoDictionary.nDepthPack--;
			}

			return tmpAtt;
		}

		catch (OntoException oe)
		{

			// Traces
			if (_bTrace)
			{
				_packageTracer.trace(1, depthIndent+"<DAuType.addAttribute");
				DAuCustoDictionary.nDepthPack--;
			}

			ArrayList params = new ArrayList();
			params.add(DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.label.Attribute"));
			params.add(name);
			String addInfoError = "";

			// Code 8 is the one set by the existence checks and gets the localised AlreadyDefined
			// text; other codes keep their original message.
			switch (oe.getErrorCode())
			{
				case 8:
					addInfoError = DAuUtilities.getSpecializationStringResource(context,"emxDataSpecialization.ErrMsg.AlreadyDefined", name);
					break;

				default:
					if (oe.getMessage() != null)
					{
						addInfoError = oe.getMessage();
					}
			}

			throw new OntoImpossibleCreationException(DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.CouldnotCreate", params) + " : "+ addInfoError);

		}
		catch (Exception e)
		{

			// Traces
			if (_bTrace)
			{
				_packageTracer.trace(1, depthIndent+"<DAuType.addAttribute");
				DAuCustoDictionary.nDepthPack--;
			}

			// Other failures are wrapped the same way, with the raw exception text appended.
			ArrayList params = new ArrayList();
			params.add(DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.label.Attribute"));
			params.add(name);
			throw new OntoImpossibleCreationException(DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.CouldnotCreate", params) + ": " + e);
		}

	}

	/**
	 * Asks the dictionary class named by mName, with no prefix added, for its core type; when none
	 * exists, recurses to the direct parent, and a chain with no class anywhere ends in an
	 * OntoException.
	 */
	public String getCoreType(Context context) throws OntoException
	{
		String 						coreType = "";
		IPLMDictionaryPublicItf 	itfDico;
		IPLMDictionaryPublicClassItf 	typeClassItf = null;

		try
		{
			itfDico = new IPLMDictionaryPublicFactory().getDictionary();
			typeClassItf = itfDico.getClass(context, mName, true);

			if (typeClassItf != null)
			{
				coreType = typeClassItf.getCoreType(context);
			}

			else
			{
				// Example: a user type with no dictionary class under a type that has one returns
				// that parent's core type.
				coreType = getDirectParent(context).getCoreType(context);
			}
		}
		catch (Exception e)
		{

			if (bTraceException)
			{
				e.printStackTrace();
			}
			throw new OntoException("Could not get Core Type : "+e);
		}

		return coreType;

	}

	/**
	 * While the status is Unknown it is resolved, first from the COMPARATOR_STATUS property and,
	 * when that is missing or Unknown, by running the comparator; the result is stored through
	 * setPublishStatus.
	 */
	public String getPublishStatus(Context context) throws OntoException
	{
		if (mPublishStatus.equals("Unknown") && mNamedConcept != null)
		{
			mPublishStatus = getPublishStatusProperty(context);
			boolean useSlowProcess = false;

			if (mPublishStatus == null || mPublishStatus.isEmpty() ||
					mPublishStatus.equals("Unknown"))
			{
				useSlowProcess = true;
			}

			if (useSlowProcess)
			{
				System.out.println("!!!INFO: Attribute Deploy Status is being read from Comparator, this may increase time computing.");

				String result = getPublishStatusFromCompare(context);
				// Storing the comparator result writes it to the concept as well, so the slow path
				// runs once per concept rather than once per object.
				setPublishStatus(context, result,false);
			}
		}

		return mPublishStatus;
	}

    /**
     * Raw COMPARATOR_STATUS value; "" when unset or when there is no concept.
     */
    public String getPublishStatusProperty(Context context) throws OntoException
    {
        String returnStatus = "";
        if (mNamedConcept != null)
        {
            IOntoDynamicPropertyManager dynMan = mNamedConcept.getDynamicPropertyManager(context);
            returnStatus = dynMan.getDynamicPropertyValue(context, "COMPARATOR_STATUS");
            if (returnStatus == null)
            {
                returnStatus = "";
            }
        }

        return returnStatus;
    }

    /**
     * Works out the status by comparison: types in imported packages are always Yes; otherwise it
     * builds a volatile definition from the matching dictionary class or relation class and
     * compares this type with it. No definition gives No; a comparison with no MQL create
     * statements gives Yes, otherwise Partial.
     */
    public String getPublishStatusFromCompare(Context context) throws OntoException {
        String  depthIndent = "";
        IPLMDictionaryPublicItf dictionary = null;
        String fullNamePrefixed;
        IPLMDictionaryPublicClassItf typeClassItf = null;
        IPLMDictionaryPublicRelationClassItf relationClassItf = null;
        DAuTypeVolatile authorVolatileDefinition = null;
        boolean bIsInstance = false;
        DAuPackage tmpPackage;
        IDAuComparator daComp;

        // Traces
        if(_bTrace) {
            DAuCustoDictionary.nDepthPack++;

            for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++) {
                depthIndent += "\t";
            }

            _packageTracer.trace(1, depthIndent + "+DAuType.getPublishStatus");
        }

        try {
            tmpPackage = (DAuPackage) getPackage(context);

            //  If package has been imported, publish status is always yes
            if (tmpPackage.isImported(context)) {

                // Traces
                if (_bTrace) {
                    _packageTracer.trace(1, depthIndent + "<DAuType.getPublishStatus");
                    DAuCustoDictionary.nDepthPack--;
                }

                return "Yes";
            }

            // A previous Yes is reused without comparing again; No and Partial are recomputed each
            // time.
            if (!this.mComparatorResult.STATUS.equals("Yes"))
            {
                dictionary = new IPLMDictionaryPublicFactory().getDictionary();
                fullNamePrefixed = mName;
                tmpPackage = (DAuPackage)getPackage(context);
                String prefix = tmpPackage.getPrefix(context);

                // Lookup name: the prefix when the package uses one, then VPLMrel/ or VPLMtyp/ in
                // IRPC packages, e.g. prefix abc, name Part, IRPC on, type nature gives
                // VPLMtyp/abcPart.
                if (tmpPackage.getUsePrefix())
                {
                    fullNamePrefixed = prefix + fullNamePrefixed;
                }

                String irpcCusto = tmpPackage.getIRPCCusto(context);

                bIsInstance = isAnInstance(context);

                if (irpcCusto != null && irpcCusto.equals("TRUE"))
                {
                    if (bIsInstance)
                    {
                        fullNamePrefixed = "VPLMrel/" + fullNamePrefixed;
                    }

                    else
                    {
                        fullNamePrefixed = "VPLMtyp/" + fullNamePrefixed;
                    }
                }

                // Get the corresponding class
                if (bIsInstance)
                {
                    // Instances are looked up as relation classes and types as classes; only one
                    // of the two results can be set.
                    relationClassItf = dictionary.getRelationClass(context, fullNamePrefixed, true);
                }

                else
                {
                    typeClassItf = dictionary.getClass(context, fullNamePrefixed, true);
                }

                // Create associated volatileDefinition
                if (typeClassItf != null) {
                    // The volatile definition built from the dictionary is what this type is
                    // compared with.
                    authorVolatileDefinition = DAuTypeVolatile.createDAuTypeVolatile(context, mManager, prefix, getPackage(context), typeClassItf, true);
                } else if (relationClassItf != null) {
                    authorVolatileDefinition = DAuTypeVolatile.createDAuTypeVolatile(context, mManager, prefix, getPackage(context), relationClassItf, true);
                }

                // No dictionary definition means nothing has been deployed, so the result is reset
                // and marked No.
                if (authorVolatileDefinition == null)
                {
                    resetComparatorResult();
                    this.mComparatorResult.STATUS = "No";
                }
                else
                {
                    daComp = DAuManagerAccess.getDAuManager().createDAuComparator(context);
                    ((DAuComparator)daComp).setCaller(8);
                    mComparatorResult = daComp.compare(context, this, authorVolatileDefinition);
                    // The comparator's result replaces mComparatorResult entirely before STATUS is
                    // set from whether MQLCREATE is empty.
                    if (this.mComparatorResult.MQLCREATE.isEmpty())
                    {
                        this.mComparatorResult.STATUS = "Yes";
                    }
                    else
                    {
                        this.mComparatorResult.STATUS = "Partial";
                    }
                }
            }
        } catch (Exception oe) {
            oe.printStackTrace();

            // Traces
            if (_bTrace) {
                _packageTracer.trace(1, depthIndent + "<DAuType.getPublishStatus");
                DAuCustoDictionary.nDepthPack--;
            }

            throw new OntoException("Could not get package publish status : " + oe);
        }

        // Traces
        if (_bTrace) {
            _packageTracer.trace(1, depthIndent + "<DAuType.getPublishStatus");
            DAuCustoDictionary.nDepthPack--;
        }

        return this.mComparatorResult.STATUS;
    }

	/**
	 * Copies a dictionary class into this type: abstract, specializable and extensible flags,
	 * deprecation, description and icon are updated when they differ, missing attributes are added
	 * and existing ones refreshed, missing volatiles are added. Nothing is removed. Returns true
	 * if anything changed.
	 */
	public boolean updateFromAdmin(Context context, IPLMDictionaryPublicClassItf classItf, boolean force  ) throws Exception
	{


		System.out.println("Updating Type '"+mName +"' begins ...");

		String depthIndent = "";

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.updateFromAdmin");
		}

		boolean bChanged = false;
		// Checks are turned off before the setters, which otherwise throw for unmodifiable types,
		// and stay off afterwards.
		setCheckDsObject(false);

		// Abstract, specializable and extensible settings
		String 	description = null;
		String 	iconName = null;

		// The last argument false keeps setAbstract from touching publish status.
		if (setAbstract(context,classItf.isAbstract(context),false))
		{
			bChanged = true;
		}

		if (setSpecializable(context,classItf.isSpecializable(context)))
		{
			bChanged = true;
		}

		if (setExtensible(context,classItf.isExtensible(context)))
		{
			bChanged = true;
		}

		// Is Deprecated ?
		boolean bAdminStatus = false;
		String tmpValue = null;

		// The admin class is deprecated only when its property is exactly Yes.
		tmpValue = classItf.getPropertyValue(context, DAuManager.DeprecatedPropertyName());

		if (tmpValue != null && tmpValue.equals("Yes"))
		{
			bAdminStatus = true;
		}

		if (bAdminStatus != isDeprecated(context))
		{
			setDeprecated(context,bAdminStatus,false);
			bChanged = true;
		}


		// Retrieve the attribute list
		ArrayList oldDauAttributes = null;
		ArrayList adminDauAttributes = null;
		IDAuAttribute newAttribute = null;
		IDAuAttribute tmpDAUAttribute = null;
		String adminDauAttributeName = null;
		String tmpDescription = null;
		String onto_Att_Name = "";

		// Description
		description = getDescription(context);
		tmpDescription = getDescriptionFromAdmin(context);

		// For packages whose usage is neither 4 nor 8 the admin description is "", so a non-empty
		// local description differs and is replaced by "".
		if (!tmpDescription.equals(description))
		{
			mNamedConcept.setDescription(context,tmpDescription);
			bChanged = true;
		}

		// Icon name
		iconName = getIconName(context);
		tmpValue = classItf.getPropertyValue(context, DAuManager.iconNamePropertyName());

		// A missing icon property leaves the icon as it is; only a different non-null value is
		// written.
		if (tmpValue != null)
		{
			if (!tmpValue.equals(iconName))
			{
				setIconName(context, tmpValue, false);
				bChanged = true;
			}
		}

		// Retrieve the attributes from admin =====
		adminDauAttributes = new ArrayList();
		// The argument false asks the class for its attributes without the root-level ones that
		// addDSAttributes may request.
		adminDauAttributes.addAll(classItf.getAttributes(context, false));

		// Retrieve the list of attributes for this type
		if (adminDauAttributes.size() > 0)
		{

			// Retrieve old type attributes
			oldDauAttributes = new ArrayList();

			oldDauAttributes.addAll(getAttributes(context));

			IPLMDictionaryPublicAttributeItf currentAttribute = null;
			IDAuPackage tmpPackage = null;
			boolean bIRPC = false;

			// Get ref type package and IRPC status
			tmpPackage = getPackage(context);
			bIRPC = tmpPackage.isIRPCCusto(context);
			boolean usePrefix = ((DAuPackage)tmpPackage).getUsePrefix();

			String prefix = tmpPackage.getPrefix(context);


			System.out.println("NB Attribute Admin = "+adminDauAttributes.size());
			System.out.println("NB Attribute Onto = "+oldDauAttributes.size());

			// During a manager-wide admin update the attribute list is not reconciled here;
			// volatiles below are still processed.
			if (!(((DAuManager) mManager).isUpdatingFromAdmin()))
			{

				// Admin attributes are consumed from the front; each match is removed from the old
				// list, so a name matches at most one ontology attribute.
				while (adminDauAttributes.size() > 0)
				{
					currentAttribute = (IPLMDictionaryPublicAttributeItf)adminDauAttributes.get(0);

					adminDauAttributeName = currentAttribute.getName();

					// Names like Owner.Attr keep the part after the dot, e.g. abcPart.abcWeight
					// gives abcWeight, and removing the prefix abc then gives Weight; two or more
					// dots are rejected.
					String[] attDecomposition = adminDauAttributeName.split("\\.");

					// If name is declared with . i.e packageprefix_.attname
					if (attDecomposition.length == 2)
					{
						adminDauAttributeName  = attDecomposition[1];
					}

					// Owned by DAUType (declared only with attribute name)
					else if (attDecomposition.length == 1)
					{
						adminDauAttributeName  = attDecomposition[0];
					}

					else
					{
						throw new Exception("updateFromAdmin: Invalid attribute name.");
					}

					if (usePrefix)
					{
						adminDauAttributeName = DAuManager.removePrefix(prefix, adminDauAttributeName);
					}

					tmpDAUAttribute = null;

					// Check if attribute already exist
					for (int i = 0; i < oldDauAttributes.size(); i++)
					{
						newAttribute = (IDAuAttribute)oldDauAttributes.get(i);

						onto_Att_Name = newAttribute.getName(context);

						// compareTo returning 0 is an exact, case-sensitive match.
						if (onto_Att_Name.compareTo(adminDauAttributeName) == 0)
						{
							tmpDAUAttribute = newAttribute;
							oldDauAttributes.remove(i);
							break;
						}
					}

					if (tmpDAUAttribute == null)
					{
						System.out.println("Admin Attribute '"+adminDauAttributeName+"' is being added : ");

						addDSAttribute(context, currentAttribute, bIRPC, usePrefix, prefix);
						bChanged = true;



					}

					else
					{

						// setAttribute reports whether the attribute's infos changed; only then is
						// the type marked changed.
						if (setAttribute(context,tmpDAUAttribute,currentAttribute))
						{
							System.out.println("Admin Attribute '"+adminDauAttributeName+"' has changed : ");

							bChanged = true;
						}

					}

					adminDauAttributes.remove(0);

				}

			}
		}


		// Retrieve the volatiles from admin =====
		adminDauAttributes = new ArrayList();
		adminDauAttributes.addAll(classItf.getVolatiles(context, false));

		// Retrieve old volatile attributes
		oldDauAttributes = new ArrayList();
		// Volatiles are matched only against this type's own volatile attributes.
		oldDauAttributes.addAll(getVolatileAttributes(context));

		// Get ref type package and IRPC status
		IDAuPackage tmpPackage = getPackage(context);
		boolean bIRPC = tmpPackage.isIRPCCusto(context);
		boolean usePrefix = ((DAuPackage)tmpPackage).getUsePrefix();

		String prefix = tmpPackage.getPrefix(context);
		IPLMDictionaryPublicVolatileItf currentVolatile = null;

		while (adminDauAttributes.size() > 0)
		{
			currentVolatile = (IPLMDictionaryPublicVolatileItf)adminDauAttributes.get(0);

			adminDauAttributeName = currentVolatile.getName();

			String[] attDecomposition = adminDauAttributeName.split("\\.");

			// If name is declared with . i.e packageprefix_.attname
			if (attDecomposition.length == 2)
			{
				adminDauAttributeName  = attDecomposition[1];
			}

			// Owned by DAUType (declared only with attribute name)
			else if (attDecomposition.length == 1)
			{
				adminDauAttributeName  = attDecomposition[0];
			}

			else
			{
				throw new Exception("updateFromAdmin: Invalid attribute name.");
			}

			if (usePrefix)
			{
				adminDauAttributeName = DAuManager.removePrefix(prefix, adminDauAttributeName);
			}

			tmpDAUAttribute = null;

			// Check if attribute already exist
			for (int i = 0; i < oldDauAttributes.size(); i++)
			{

				newAttribute = (IDAuAttribute)oldDauAttributes.get(i);

				onto_Att_Name = newAttribute.getName(context);

				if (onto_Att_Name.compareTo(adminDauAttributeName) == 0)
				{
					tmpDAUAttribute = newAttribute;
					oldDauAttributes.remove(i);
					break;
				}
			}

			// Existing volatiles are left unchanged; only missing ones are added.
			if (tmpDAUAttribute == null)
			{
				addDSVolatileAttribute(context, currentVolatile, bIRPC, usePrefix, prefix);
				bChanged = true;
			}

			adminDauAttributes.remove(0);
		}

		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<DAuType.updateFromAdmin");
			DAuCustoDictionary.nDepthPack--;
		}

		System.out.println("Updating Type '"+mName +"' ends with isChanged = "+bChanged);

		return bChanged;

	}

	/**
	 * Same reconciliation for a relation class, with these differences: extensibility and icon are
	 * not handled, changes to the abstract and specializable flags do not set the result, and an
	 * attribute that already exists counts as a change even when setAttribute reports none.
	 */
	public boolean updateFromAdmin(Context context, IPLMDictionaryPublicRelationClassItf interfaceItf, boolean force) throws Exception
	{

		System.out.println("Updating Instance '"+mName +"' begins ...");

		String depthIndent = "";

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.updateFromAdmin");
		}

		boolean bChanged = false;

		// Is Deprecated ?
		boolean bAdminStatus = false;
		String tmpValue = null;

		tmpValue = interfaceItf.getPropertyValue(context, DAuManager.DeprecatedPropertyName());

		if (tmpValue != null && tmpValue.equals("Yes"))
		{
			bAdminStatus = true;
		}

		if (bAdminStatus != isDeprecated(context))
		{
			setDeprecated(context, bAdminStatus,false);
			bChanged = true;
		}

		String description = null;

		// Description
		description = getDescription(context);
		String tmpDescription = getDescriptionFromAdmin(context);

		if (!tmpDescription.equals(description))
		{
			mNamedConcept.setDescription(context,tmpDescription);
			bChanged = true;
		}

		// Flags are applied after deprecation and description here, the reverse of the class
		// version.
		boolean bIsSpecializable = interfaceItf.isSpecializable(context);

		// Set type settings
		setCheckDsObject(false);
		setAbstract(context, interfaceItf.isAbstract(context), false);
		setSpecializable(context, bIsSpecializable);

		// Retrieve the attribute list
		ArrayList oldDauAttributes = null;
		ArrayList adminDauAttributes = null;
		IDAuAttribute newAttribute = null;
		IDAuAttribute tmpDAUAttribute = null;
		String adminDauAttributeName = null;
		String onto_Att_Name = "";

		// Retrieve the attributes from admin =====
		adminDauAttributes = new ArrayList();
		adminDauAttributes.addAll(interfaceItf.getAttributes(context, false));

		// Retrieve the list of attributes for this type
		if (adminDauAttributes.size() > 0)
		{
			// Retrieve old type attributes
			oldDauAttributes = new ArrayList();

			oldDauAttributes.addAll(getAttributes(context));

			IPLMDictionaryPublicAttributeItf currentAttribute = null;
			IDAuPackage tmpPackage = null;
			boolean bIRPC = false;

			// Get ref type package and IRPC status
			tmpPackage = getPackage(context);
			bIRPC = tmpPackage.isIRPCCusto(context);
			boolean usePrefix = ((DAuPackage)tmpPackage).getUsePrefix();

			String prefix = tmpPackage.getPrefix(context);

			if (!(((DAuManager) mManager).isUpdatingFromAdmin()))
			{

				while (adminDauAttributes.size() > 0)
				{
					currentAttribute = (IPLMDictionaryPublicAttributeItf)adminDauAttributes.get(0);

					adminDauAttributeName = currentAttribute.getName();

					String[] attDecomposition = adminDauAttributeName.split("\\.");

					// If name is declared with . i.e packageprefix_.attname
					if (attDecomposition.length == 2)
					{
						adminDauAttributeName  = attDecomposition[1];
					}

					// Owned by DAUType (declared only with attribute name)
					else if (attDecomposition.length == 1)
					{
						adminDauAttributeName  = attDecomposition[0];
					}

					else
					{
						throw new Exception("updateFromAdmin: Invalid attribute name.");
					}

					if (usePrefix)
					{
						adminDauAttributeName = DAuManager.removePrefix(prefix, adminDauAttributeName);
					}

					tmpDAUAttribute = null;

					// Check if attribute already exist
					for (int i = 0; i < oldDauAttributes.size(); i++)
					{

						newAttribute = (IDAuAttribute)oldDauAttributes.get(i);

						onto_Att_Name = newAttribute.getName(context);

						if (onto_Att_Name.compareTo(adminDauAttributeName) == 0)
						{
							tmpDAUAttribute = newAttribute;
							oldDauAttributes.remove(i);
							break;
						}
					}

					if (tmpDAUAttribute == null)
					{
						System.out.println("Admin Attribute '"+adminDauAttributeName+"' is being added : ");

						addDSAttribute(context, currentAttribute, bIRPC, usePrefix, prefix);
						bChanged = true;

					}

					else
					{
						if (setAttribute(context,tmpDAUAttribute,currentAttribute))
						{
							System.out.println("Admin Attribute '"+adminDauAttributeName+"' has changed : ");
						}

						// Any matched attribute sets bChanged, whatever setAttribute returned.
						bChanged = true;
					}
					adminDauAttributes.remove(0);
				}
			}
		}

		// Retrieve the volatiles from admin =====
		adminDauAttributes = new ArrayList();
		// Volatiles are handled exactly as in the class version.
		adminDauAttributes.addAll(interfaceItf.getVolatiles(context, false));

		IPLMDictionaryPublicVolatileItf currentVolatile = null;
		// Retrieve old volatile attributes
		oldDauAttributes = new ArrayList();
		oldDauAttributes.addAll(getVolatileAttributes(context));

		IDAuPackage tmpPackage = getPackage(context);
		boolean bIRPC = tmpPackage.isIRPCCusto(context);
		boolean usePrefix = ((DAuPackage)tmpPackage).getUsePrefix();

		String prefix = tmpPackage.getPrefix(context);

		while (adminDauAttributes.size() > 0)
		{

			currentVolatile = (IPLMDictionaryPublicVolatileItf)adminDauAttributes.get(0);

			adminDauAttributeName = currentVolatile.getName();

			String[] attDecomposition = adminDauAttributeName.split("\\.");

			// If name is declared with . i.e packageprefix_.attname
			if (attDecomposition.length == 2)
			{
				adminDauAttributeName  = attDecomposition[1];
			}

			// Owned by DAUType (declared only with attribute name)
			else if (attDecomposition.length == 1)
			{
				adminDauAttributeName  = attDecomposition[0];
			}

			else
			{
				throw new Exception("updateFromAdmin: Invalid attribute name.");
			}

			if (usePrefix)
			{
				adminDauAttributeName = DAuManager.removePrefix(prefix, adminDauAttributeName);
			}

			tmpDAUAttribute = null;

			// Check if attribute already exist
			for (int i = 0; i < oldDauAttributes.size(); i++)
			{
				newAttribute = (IDAuAttribute)oldDauAttributes.get(i);

				onto_Att_Name = newAttribute.getName(context);

				if (onto_Att_Name.compareTo(adminDauAttributeName) == 0)
				{
					tmpDAUAttribute = newAttribute;
					oldDauAttributes.remove(i);
					break;
				}
			}

			if (tmpDAUAttribute == null)
			{
				addDSVolatileAttribute(context, currentVolatile, bIRPC, usePrefix, prefix);
				bChanged = true;
			}

			adminDauAttributes.remove(0);
		}

		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<DAuType.updateFromAdmin");
			DAuCustoDictionary.nDepthPack--;
		}

		System.out.println("Updating Instance '"+mName +"' ends with isChanged = "+ bChanged);

		return bChanged;

	}

	/**
	 * Refreshes an existing attribute from its dictionary definition: basic attributes are left
	 * alone; otherwise the admin values for its full name are loaded, the type is derived and the
	 * range replaced by the authorized values. Deprecation is synced first, then setAttrInfos
	 * gives the result.
	 */
	public boolean setAttribute(Context context,IDAuAttribute tmpAttribute,IPLMDictionaryPublicAttributeItf attributeItf) throws Exception
	{
		boolean bChanged = false;

		String depthIndent = "";

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.setAttribute");
		}


		// Get attribute datas


		if (tmpAttribute.isBasic(context))
		{
			// Basic attributes always count as unchanged.
			return bChanged;
		}

		String tmpPrimitive = attributeItf.getPrimitive(context);

		if (tmpPrimitive.equals("Double"))
		{
			tmpPrimitive = "Real";
		}

		String tmpDimension = attributeItf.getDimension(context);
		String type = tmpPrimitive;

		// e.g. primitive Double with dimension Length gives type Length; with no dimension it
		// gives Real.
		if (null != tmpDimension && !(tmpDimension.isEmpty()))
		{
			type = tmpDimension;
		}

		DAuAttrInfosData attrInfosData = DAuManager.getAdminAttributeValues(context, attributeItf.getFullName(context));

		attrInfosData.S_Type = type;

		ArrayList enumList = new ArrayList();
		// A null list of authorized values gives an empty range, which clears any enumeration.
		List enumAdmin = attributeItf.getAuthorizedValues(context);

		if (null != enumAdmin)
		{
			enumList.addAll(enumAdmin);
		}


		attrInfosData.L_Range = enumList;
		IDAuAttrInfos tmpInfos = this.createAttrInfos(context, attrInfosData);


		// Deprecation is set directly, without publish-status handling, before the infos are
		// compared.
		if (tmpAttribute.isDeprecated(context) != tmpInfos.getDeprecated(context))
		{
			tmpAttribute.setDeprecated(context, tmpInfos.getDeprecated(context),false);
		}

		// Finally set the attribute infos
		bChanged = ((DAuAttribute)tmpAttribute).setAttrInfos(context, tmpInfos,false);

		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<DAuType.setAttribute");
			DAuCustoDictionary.nDepthPack--;
		}

		return bChanged;

	}

	/**
	 * Serializable view of this type's own non-volatile attributes; volatiles are served by
	 * getVolatiles.
	 */
	public List<IPLMDictionaryPublicAttributeSerializableItf> getAttributes(Context context, boolean bAll) throws MatrixException
	{

		ArrayList list_out = null;
		String depthIndent = "";

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.getAttributes");
		}

		list_out = getAttributes(context);
		List<IPLMDictionaryPublicAttributeSerializableItf> tmpArray = new ArrayList<IPLMDictionaryPublicAttributeSerializableItf>();


		// Each attribute is cast to the serializable interface, so the cache must only hold
		// objects that implement it.
		for (Object a : list_out)
		{
			//if volatile then skip
			if (!((IDAuAttribute) a).isVolatile(context))
			{
				tmpArray.add((IPLMDictionaryPublicAttributeSerializableItf) a);
			}

		}

		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<DAuType.getAttributes");
			DAuCustoDictionary.nDepthPack--;
		}

		return tmpArray;

	}

	/**
	 * Builds a fresh DAuAttribute for the data property with this id, bound to this type even if
	 * the property belongs elsewhere; returns null when no property has the id. The cache is
	 * neither read nor updated.
	 */
	public IDAuAttribute getAttributeFromId(Context context, String attributeID) throws OntoException
	{

		IDAuAttribute tmpResult = null;
		String  depthIndent = "";
		IOntoDataProperty tmpDTProperty = null;

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.geAttributeFromId");
		}

		tmpDTProperty = DAuManager.getOntologyManager().retrieveDataPropertyFromId(context, attributeID);

		if (tmpDTProperty != null)
		{
			tmpResult = createDAuAttribute(context, tmpDTProperty);
		}

		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<DAuType.geAttributeFromId");
			DAuCustoDictionary.nDepthPack--;
		}

		return tmpResult;
	}

	/**
	 * Linear search of this type's own attributes by name as returned by getName(context); returns
	 * null for a null or empty name or when nothing matches.
	 */
	public IDAuAttribute getAttributeFromName(Context context, String attributeName) throws OntoException
	{
		IDAuAttribute tmpResult = null;
		String  depthIndent = "";

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.getAtributeFromName");
		}

		if (attributeName != null && !attributeName.isEmpty())
		{
			try
			{
				ArrayList attributesList = getAttributes(context);

				for (Iterator iter = attributesList.iterator(); iter.hasNext();)
				{
					tmpResult = (IDAuAttribute)iter.next();

					if (tmpResult != null)
					{
						if (tmpResult.getName(context).equals(attributeName))
						{
							break;
						}
					}
				}


				// After an unmatched loop tmpResult holds the last element, so the name is checked
				// again and null returned in that case.
				if (tmpResult == null || !tmpResult.getName(context).equals(attributeName))
				{
					tmpResult = null;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();

				// Traces
				if (_bTrace)
				{
					_packageTracer.trace(1, depthIndent+"<DAuType.getAtributeFromName");
					DAuCustoDictionary.nDepthPack--;
				}

				throw new OntoException("Could not retrieve attribute from name : " + e);
			}
		}

		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<DAuType.getAtributeFromName");
			DAuCustoDictionary.nDepthPack--;
		}

		return tmpResult;

	}


	/**
	 * Returns the cached package, deriving it once from this type's concept; the local variable
	 * shadows the field, so the field is written only after a successful lookup.
	 */
	public IDAuPackage getPackage(Context context) throws OntoException
	{

		IDAuPackage mDAuPackage = null;
		String depthIndent = "";

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.getPackage");
		}

		mDAuPackage = this.mDAuPackage;

		if (mDAuPackage == null)
		{
			// A null concept makes the derivation throw "Invalid Type Concept.", so a deleted type
			// with no cached package cannot reach its package.
			mDAuPackage = getPackage(context, mNamedConcept);
			this.mDAuPackage = mDAuPackage;
		}

		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<DAuType.getPackage");
			DAuCustoDictionary.nDepthPack--;
		}

		return mDAuPackage;
	}

	/**
	 * Builds a new DAuPackage around the ontology of any concept: its parents one level up, its
	 * PREFIX property, its usage, and the revision, policy and vault of its business object.
	 * Nothing is cached here; a null concept or ontology raises OntoException.
	 */
	public IDAuPackage getPackage(Context context, IOntoNamedConcept concept)throws OntoException
	{

		IOntoOntology ontology = null;
		IDAuPackage tmpPackage = null;
		String depthIndent = "";

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.getPackage");
		}

		if (concept != null)
		{

			if (_ontologyTracer.isTracing(1))
			{
				_ontologyTracer.trace(1, depthIndent+"Get NamedConcept "+concept.getConceptName(context)+" Ontology");
			}

			ontology = concept.getOntology(context);

			if (ontology != null)
			{
				String prefix = null;
				int usage = 0;
				ArrayList parents = null;
				String ontologyName = null;

				try
				{
					parents = DAuManager.getOntologyParents(context, ontology, 1);

					prefix = ontology.getDynamicPropertyManager(context).getDynamicPropertyValue(context, "PREFIX");

					// Set usage
					usage = ontology.getUsage(context);

					// get the current ontology revision and policy
					String ontologyId = ontology.getObjectId(context);
					// The business object is opened and closed only to read these three values.
					BusinessObject ontologyBO = new BusinessObject(ontologyId);
					ontologyBO.open(context);
					String ontoVersion = ontologyBO.getRevision();
					String ontoPolicy = ontologyBO.getPolicy(context).getName();
					String ontoVault = ontologyBO.getVault();
					ontologyBO.close(context);

					ontologyName = ontology.getOntologyName(context);

					if (_packageTracer.isTracing(2))
					{
						_packageTracer.trace(2, depthIndent+"|Create DAuPackage from Ontology "+ontologyName);
					}

					// All gathered values are passed to createDAuPackage; any failure on the way
					// becomes an OntoException.
					tmpPackage = DAuPackage.createDAuPackage(context, mManager, ontology, prefix, ontologyName, parents, usage, ontoVersion, ontoPolicy, ontoVault);

				}
				catch (Exception e)
				{

					// Traces
					if (_bTrace)
					{
						_packageTracer.trace(1, depthIndent+"<DAuType.getPackage");
						DAuCustoDictionary.nDepthPack--;
					}

					throw new OntoException("Could not retrieve package from type : " + e);
				}

			}

			else
			{
				// Traces
				if (_bTrace)
				{
					_packageTracer.trace(1, depthIndent+"<DAuType.getPackage");
					DAuCustoDictionary.nDepthPack--;
				}

				throw new OntoException("Invalid Type Ontology.");
			}
		}

		else
		{

			// Traces
			if (_bTrace)
			{
				_packageTracer.trace(1, depthIndent+"<DAuType.getPackage");
				DAuCustoDictionary.nDepthPack--;
			}

			throw new OntoException("Invalid Type Concept.");
		}

		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<DAuType.getPackage");
			DAuCustoDictionary.nDepthPack--;
		}

		return tmpPackage;
	}

	/**
	 * True when bit 0x10 of the nature mask is set; a true answer is cached, false is checked
	 * again each time. Example: mask 0x14 has the bit, 0x04 does not.
	 */
	@Override
	public boolean isAnInstance(Context context) throws MatrixException
	{
		boolean mResult = mIsAnInstance;
		int nature = 0;
		if (mNamedConcept != null && !mResult)
		{
			nature = getNatureInfos(context);
			if ((nature & 0x10) == 0x10)
			{
				mResult = true;
				mIsAnInstance = mResult;
			}
		}

		return mResult;
	}

	/**
	 * Tests bit 0x20 of the nature mask, with no caching; e.g. 0x24 passes, 0x14 does not.
	 */
	@Override
	public boolean isARelation(Context context) throws MatrixException
	{
		boolean mResult = false;

		if ((getNatureInfos(context) & 0x20) == 0x20)
		{
			mResult = true;
		}

		return mResult;
	}

	/**
	 * Tests bit 4, independent of the other bits, so a mask of 0x14 makes both isAType and
	 * isAnInstance true.
	 */
	public boolean isAType(Context context) throws MatrixException
	{
		boolean isType = false;

		// Declare the type
		if ((getNatureInfos(context) & 4) == 4)
		{
			isType = true;
		}

		return isType;
	}

	/**
	 * Reports exposition 1 for every type, whatever the concept holds.
	 */
	public int getCustomerExposition(Context context) throws MatrixException
	{
		return 1;
	}

	/**
	 * Dictionary name: mName, with the package prefix when the package uses one, then VPLMrel/ for
	 * instances and relations or VPLMtyp/ otherwise in IRPC-customised packages. It works with the
	 * stored mContext, and if the package cannot be found the bare mName is returned. Example:
	 * Part, prefix abc, IRPC TRUE, type nature gives VPLMtyp/abcPart.
	 */
	public String getName()
	{
		String strName = mName;
		String  depthIndent = "";
		DAuPackage tmpPackage = null;

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.getName");
		}

		// Add package prefix if no specfied at declaration
		try
		{
			tmpPackage = (DAuPackage)getPackage(mContext);

			if (_packageTracer.isTracing(4))
			{
				_packageTracer.trace(4, depthIndent+"|Add prefix and/or IRPC");
			}

			if (tmpPackage.getUsePrefix())
			{
				strName = tmpPackage.getPrefix(mContext) + strName;
			}

			// Is IRPC custo
			String irpcCusto = tmpPackage.getIRPCCusto(mContext);

			// The marker is added only when the IRPC value is exactly TRUE.
			if (irpcCusto != null && irpcCusto.equals("TRUE"))
			{
				if (!(isAnInstance(mContext)) && !(isARelation(mContext)))
				{
					strName = "VPLMtyp/" + strName;
				}

				else
				{
					strName = "VPLMrel/" + strName;
				}
			}
		}
		catch (Exception e)
		{
			if (bTraceException)
			{
				e.printStackTrace();
			}
		}

		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<DAuType.getName");
			DAuCustoDictionary.nDepthPack--;
		}

		return strName;
	}

	/**
	 * Direct parent cast to the serializable entity interface; null at the top of the hierarchy.
	 */
	public IPLMDictionaryPublicEntitySerializableItf getParent(Context context) throws MatrixException
	{
		return (IPLMDictionaryPublicEntitySerializableItf) this.getDirectParent(context);
	}

	/**
	 * No path types are exposed; this returns null, not an empty list.
	 */
	public List<IPLMDictionaryPublicPathTypeSerializableItf> getPathTypes(Context context) throws MatrixException
	{
		return null;
	}

	public boolean isLowObjectCount(Context context, boolean bAll) throws MatrixException
	{
		return false;
	}

	/**
	 * Builds the exported property list: Specialization=Yes always, UUID unless reading it throws,
	 * CreateInstName and the icon when set, IsAnInstance only while the manager is exporting, and
	 * the deprecated property when deprecated.
	 */
	public List<IPLMDictionaryPublicPropertySerializableItf> getProperties(Context context) throws MatrixException
	{
		String  depthIndent = "";
		List<IPLMDictionaryPublicPropertySerializableItf> props = new ArrayList<IPLMDictionaryPublicPropertySerializableItf>();
		String mValue = "";

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.getProperties");
		}

		// Add SPECIALIZATION property
		// --------------------------------
		props.add(new DAuProperty("Specialization", "Yes"));

		// Add UUID property
		// --------------------------------
		try
		{
			// A failed UUID read drops only that property; the rest of the list is still built.
			String uuidValue = getUUID(context);
			props.add(new DAuProperty("UUID", uuidValue));
		}
		catch (Exception e)
		{
			if (bTraceException)
			{
				e.printStackTrace();
			}
		}

		// Add CreateInstName
		mValue = getInstanceName(context, false);

		// The instance name is read without inheritance, so only a value set on this type itself
		// is exported.
		if (mValue != null && !mValue.isEmpty())
		{
			props.add(new DAuProperty("CreateInstName", mValue));
		}


		// Add Icon name
		// --------------------------------
		mValue = getIconName(context);

		if (mValue != null && !mValue.isEmpty())
		{
			props.add(new DAuProperty(DAuManager.iconNamePropertyName(), mValue));
		}


		// Add isAnInstance property
		// --------------------------------
		if (isAnInstance(context) && ((DAuManager) mManager).isExporting())
		{
			// IsAnInstance is exported only during export, and only as Yes.
			props.add(new DAuProperty("IsAnInstance", "Yes"));
		}

		// Add isDeprecated
		// --------------------------------
		if (isDeprecated(context))
		{
			props.add(new DAuProperty(DAuManager.DeprecatedPropertyName(), "Yes"));
		}

		return props;
	}

	/**
	 * Answers only Specialization, UUID and IsAnInstance; any other or null name gives "",
	 * including CreateInstName and the icon that getProperties lists.
	 */
	public String getPropertyValue(Context context, String propertyName) throws MatrixException
	{

		String value = "";
		String  depthIndent = "";

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.getPropertyValue");
		}

		if (propertyName != null)
		{
			if (propertyName.equals("Specialization"))
			{
				value = "Yes";
			}

			else if (propertyName.equals("UUID"))
			{
				try
				{
					value = getUUID(context);
				}
				catch (Exception e)
				{
					value = "";
					if (bTraceException)
					{
						e.printStackTrace();
					}

				}
			}

			else if (propertyName.equals("IsAnInstance"))
			{
				value = isAnInstance(context) ? "Yes" : "No";
			}
		}

		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<DAuType.getPropertyValue");
			DAuCustoDictionary.nDepthPack--;
		}

		return value;
	}

	/**
	 * No referenced class names are reported; each call returns a new empty list.
	 */
	public List<String> getReferencedClassNames(Context context, int classReferenceType) throws MatrixException
	{
		return new ArrayList<String>();
	}

	public List<String> getReferencedRelationClassNames(Context context, int relationReferenceType) throws MatrixException
	{
		return new ArrayList<String>();
	}

	public String getPublicResourceURI(Context context) throws MatrixException
	{
		return null;
	}

	/**
	 * This type's own volatile attributes in serializable form, the complement of
	 * getAttributes(context, bAll).
	 */
	public List<IPLMDictionaryPublicVolatileSerializableItf> getVolatiles(Context context, boolean bAll) throws MatrixException
	{
		ArrayList list_out = null;
		List<IPLMDictionaryPublicVolatileSerializableItf> tmpArray = new ArrayList<IPLMDictionaryPublicVolatileSerializableItf>();

		// Traces
		String depthIndent = "";

		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.getAttributes");
		}

		list_out = getAttributes(context);

		for (Object a : list_out)
		{
			//if volatile then add
			if (((IDAuAttribute) a).isVolatile(context))
			{
				tmpArray.add(((IPLMDictionaryPublicVolatileSerializableItf) a));
			}

		}

		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<DAuType.getAttributes");
			DAuCustoDictionary.nDepthPack--;
		}

		return tmpArray;
	}

	public boolean isAbstract(Context context) throws MatrixException
	{
		return mNamedConcept.isAbstract(context);
	}

	/**
	 * Specializable means the concept is sub-classifiable.
	 */
	public boolean isSpecializable(Context context) throws MatrixException
	{
		return mNamedConcept.isSubClassifiable(context);
	}

	/**
	 * Extensible when the concept carries DAuExtensibleInterface; outside DSModeler packages a
	 * type without it takes the answer from its parent, recursively, so any extensible ancestor
	 * makes it extensible.
	 */
	public boolean isExtensible(Context context) throws MatrixException
	{
		String depthIndent = "";

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.isExtensible");
		}

		boolean bExtensible = mNamedConcept.isInterfaceOnConcept(context, "DAuExtensibleInterface");


		if (bExtensible == false)
		{
			DAuType tmpType = null;
			DAuPackage tmpDAuPackage = (DAuPackage)getPackage(context);

			// Outside DS Modeler, extensibility is inherited from the parent type
            if(tmpDAuPackage!=null && !tmpDAuPackage.isDSModeler(context))
            {
                // Each step up creates a new parent wrapper and repeats the same test.
                tmpType = (DAuType) getDirectParent(context);

                if (tmpType != null){
                    bExtensible = tmpType.isExtensible(context);
                }
            }
		}

		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<DAuType.isExtensible");
			DAuCustoDictionary.nDepthPack--;
		}

		return bExtensible;
	}

	/**
	 * Public when the concept carries DAuExpositionInterface.
	 */
	public boolean isPublic(Context context) throws MatrixException
	{
		return mNamedConcept.isInterfaceOnConcept(context, "DAuExpositionInterface");
	}

	public void setCheckDsObject(boolean bCheckDsObject)
	{
		mbCheckDsObject = bCheckDsObject;
	}


	/**
	 * Passes a non-empty name to the concept; failures are swallowed and only printed when
	 * exception tracing is on.
	 */
	public void setEquivalentInterfaceName(Context context, String equivalent)
	{
		String  depthIndent = "";

		// Traces
		if (_bTrace)
		{
			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.setEquivalentInterfaceName");
		}

		if (mNamedConcept != null && (equivalent != null && !equivalent.isEmpty()))
		{
			try
			{
				this.mNamedConcept.setEquivalentInterfaceName(context, equivalent);
			}
			catch (OntoException e)
			{
				if (bTraceException)
				{
					e.printStackTrace();
				}
			}
		}

		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<DAuType.setEquivalentInterfaceName");
			DAuCustoDictionary.nDepthPack--;
		}

		return;
	}

	@Override
	public ArrayList<String> getSuperNames()
	{
		// Returns the live list, so callers see later setSuperNames changes.
		return mSuperNames;
	}

	/**
	 * Copies into the existing list rather than replacing it, so references obtained from
	 * getSuperNames stay valid.
	 */
	public void setSuperNames(ArrayList<String> superNames)
	{
		mSuperNames.clear();
		mSuperNames.addAll(superNames);
	}


	/**
	 * Loads each attribute and volatile of a dictionary class into this type through
	 * addDSAttribute and addDSVolatileAttribute, with checks turned off and the package prefix
	 * stripped when one is used. A null class adds nothing.
	 */
	public void addDSAttributes(Context context,IPLMDictionaryPublicClassItf classItf) throws Exception
	{
		String depthIndent = "";

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack--;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.addDSAttributes");
		}

		if(classItf!=null)
		{
			ArrayList attributes = new ArrayList();
			ArrayList volatiles = new ArrayList();

			IPLMDictionaryPublicItf dictionary = new IPLMDictionaryPublicFactory().getDictionary();
			// The volatile interface name is the class name without VPLMtyp/ plus _VolatileItf.
			String volatileName = DAuManager.removePrefix("VPLMtyp/", classItf.getName()) + "_VolatileItf";
			IPLMDictionaryPublicInterfaceItf volatileInterface = dictionary.getVolatileInterface(context, volatileName);

			// Get transient interface of datas
			boolean bRoot = false;

			if (isRootInPackage(context))
			{
				bRoot = true;
			}

			// A type that is root in its package asks the dictionary with true, the same flag
			// getNumberOfAttributesDelayed uses, so both count the same set.
			attributes.addAll(classItf.getAttributes(context, bRoot));

			if(volatileInterface != null)
			{
				volatiles.addAll(volatileInterface.getVolatiles(context,bRoot));
			}

            // Disable modification checks while adding admin attributes
            setCheckDsObject(false);
			DAuPackage tmpPackage = (DAuPackage)getPackage(context);
			boolean bUsePrefix = tmpPackage.getUsePrefix();
			String prefix = null;

			if (bUsePrefix)
			{
				prefix = tmpPackage.getPrefix(context);
			}

			// An empty or missing prefix turns prefix stripping off, so removePrefix is not called
			// with a null prefix from this method.
			if (prefix == null || prefix.isEmpty())
			{
				bUsePrefix = false;
			}

			// Attributes are added before volatiles, each through addAttribute, so they land in
			// mAttributes in that order.
			boolean bIRPC = getPackage(context).isIRPCCusto(context);
			for (IPLMDictionaryPublicAttributeItf currentAttribute: (ArrayList<IPLMDictionaryPublicAttributeItf>)attributes)
			{
				addDSAttribute(context,currentAttribute,bIRPC,bUsePrefix,prefix);

			}
			for (IPLMDictionaryPublicVolatileItf currentVolatile:( ArrayList<IPLMDictionaryPublicVolatileItf>) volatiles)
			{
				addDSVolatileAttribute(context,currentVolatile,bIRPC,bUsePrefix,prefix);

			}
		}
		else
		{

			if (_bTrace)
			{
				_packageTracer.trace(1, depthIndent+"<DAuType.addDSAttributes");
				DAuCustoDictionary.nDepthPack--;
			}
		}
		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<DAuType.addDSAttributes");
			DAuCustoDictionary.nDepthPack--;
		}

	}

	/**
	 * Same as the class version for a relation class, using the VPLMrel/ marker for the volatile
	 * interface name; this one writes no trace lines.
	 */
	public void addDSAttributes(Context context,IPLMDictionaryPublicRelationClassItf relationClassItf) throws Exception
	{
		if(relationClassItf!=null)
		{
			ArrayList attributes = new ArrayList();
			ArrayList volatiles = new ArrayList();

			// Get transient interface of datas
			boolean bRoot = false;

			if (isRootInPackage(context))
			{
				bRoot = true;
			}

			IPLMDictionaryPublicItf dico = new IPLMDictionaryPublicFactory().getDictionary();
			String strName = DAuManager.removePrefix("VPLMrel/", relationClassItf.getName()) + "_VolatileItf";

			IPLMDictionaryPublicInterfaceItf volatileItf = dico.getVolatileInterface(context, strName);

			attributes.addAll(relationClassItf.getAttributes(context, bRoot));

			if (volatileItf != null)
			{
				volatiles.addAll(volatileItf.getVolatiles(context,bRoot));

			}

			// Disable modification checks while adding admin attributes
			setCheckDsObject(false);

			DAuPackage tmpPackage = (DAuPackage)getPackage(context);
			boolean bUsePrefix = tmpPackage.getUsePrefix();
			String prefix = null;

			if (bUsePrefix)
			{
				prefix = tmpPackage.getPrefix(context);
			}

			if (prefix == null || prefix.isEmpty())
			{
				bUsePrefix = false;
			}

			boolean bIRPC = getPackage(context).isIRPCCusto(context);
			for (IPLMDictionaryPublicAttributeItf currentAttribute: (ArrayList<IPLMDictionaryPublicAttributeItf>)attributes)
			{
				addDSAttribute(context,currentAttribute,bIRPC,bUsePrefix,prefix);

			}
			for (IPLMDictionaryPublicVolatileItf currentVolatile:( ArrayList<IPLMDictionaryPublicVolatileItf>) volatiles)
			{
				addDSVolatileAttribute(context,currentVolatile,bIRPC,bUsePrefix,prefix);

			}

		}

	}

	/**
	 * Turns one dictionary attribute into an ontology attribute: splits Owner.Attr full names,
	 * strips the package prefix, copies each option into DAuAttrInfosData and calls addAttribute.
	 * Outside DSModeler packages the result is marked Yes, and a UUID held in admin is copied to
	 * the data property with the equivalent name.
	 */
	public void addDSAttribute(Context context, IPLMDictionaryPublicAttributeItf attribute,boolean bIRPC,boolean bUsePrefix,String prefix) throws Exception
	{
		String  depthIndent = "";

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.addDSAttribute");
		}

		String attName = attribute.getFullName(context);
		String onto_Att_Name = null;

		// e.g. full name abcPart.abcWeight with prefix abc gives owner Part and attribute Weight;
		// a name without a dot has no owner.
		String[] attDecomposition = attName.split("\\.");

		// If name is declared with . i.e packageprefix_.attname
		if (attDecomposition.length == 2)
		{
			attName = attDecomposition[1];
			onto_Att_Name = attDecomposition[0];
		}

		// Owned by DAUType (declared only with attribute name)
		else if (attDecomposition.length == 1)
		{
			attName = attDecomposition[0];
		}

		else
		{
			throw new Exception("addDSAAttribute: Invalid attribute name.");
		}

		if (bUsePrefix)
		{
			attName = DAuManager.removePrefix(prefix, attName);
			onto_Att_Name = DAuManager.removePrefix(prefix, onto_Att_Name);
		}

		DAuAttrInfosData attrInfosData = new DAuAttrInfosData();

		// Double primitive is stored as Real, dimension overrides primitive
		String type = attribute.getPrimitive(context);

		if (type.equals("Double"))
		{
			type = "Real";
		}

		String tmpDimension = attribute.getDimension(context);

		if (tmpDimension != null && !(tmpDimension.isEmpty()))
		{
			type = tmpDimension;
		}

		attrInfosData.S_Type = type;

        attrInfosData.S_PreferredUnit=attribute.getPreferredUnit(context);
        // Maximum length is stored as text, e.g. 100 becomes "100".
        attrInfosData.S_Length=Integer.toString(attribute.getMaxLength(context));
        attrInfosData.S_DefaultValue=attribute.getDefaultValue(context);
        attrInfosData.B_ResetOnCloning=attribute.isResetOnCloning(context);
        attrInfosData.B_ResetOnNewVersion=attribute.isResetOnRevision(context);
        attrInfosData.B_Multiline=attribute.isMultiline(context);
        attrInfosData.B_MultiValuated=attribute.isMultiValuated(context);
        // User access and the six-W predicate are copied as raw admin property values.
        attrInfosData.S_UserAccess=attribute.getPropertyValue(context, DAuManager.userAccessPropertyName(false));
        attrInfosData.S_SIXW=attribute.getPropertyValue(context, DAuManager.SIXWPropertyName());

        ArrayList enumRange = new ArrayList();

		List tmpValues = attribute.getAuthorizedValues(context);

		if (null != tmpValues)
		{
			enumRange.addAll(tmpValues);
		}

		attrInfosData.L_Range = enumRange;

		// V6Exportable
		attrInfosData.B_V6Exportable = false;
		String tmpValue = null;


		tmpValue = attribute.getPropertyValue(context, DAuManager.V6ExportablePropertyName());

		// These admin properties count as true only for the exact string TRUE.
		if (tmpValue != null && tmpValue.equals("TRUE"))
		{
			attrInfosData.B_V6Exportable = true;
		}


		// 3DXMLExposed
		attrInfosData.B_3DXMLExposed = false;
        tmpValue = attribute.getPropertyValue(context, DAuManager._3DXMLExposedPropertyName());

        if (tmpValue != null && tmpValue.equals("TRUE"))
        {
            attrInfosData.B_3DXMLExposed = true;
        }

		// Indexation
		attrInfosData.B_Indexation = false;
        tmpValue = attribute.getPropertyValue(context, DAuManager.IndexationPropertyName());

        if (tmpValue != null && tmpValue.equals("TRUE"))
        {
            attrInfosData.B_Indexation = true;
        }

		// Is Deprecated ?
		attrInfosData.B_Deprecated = false;


        tmpValue = attribute.getPropertyValue(context, DAuManager.DeprecatedPropertyName());

        // Deprecation is true for any non-empty admin value, unlike the TRUE tests above.
        if (tmpValue != null && !tmpValue.isEmpty())
        {
            attrInfosData.B_Deprecated = true;
        }


		// Reset on fork ?
		attrInfosData.B_ResetOnFork = false;

        tmpValue = attribute.getPropertyValue(context, DAuManager.ResetOnForkPropertyName());

        if (tmpValue != null && tmpValue.equals("Yes"))
        {
            attrInfosData.B_ResetOnFork = true;
        }

		// Has default ?
		attrInfosData.B_HasDefault = true;

		// HasDefault starts true and only an attribute that reports no default turns it off.
		if (!attribute.hasDefault(context))
		{
			attrInfosData.B_HasDefault = false;
		}

		// Create new attribute infos from DSModeler primitive

		IDAuAttrInfos attrInfos = createAttrInfos(context, attrInfosData);

		// Add attribute
		IDAuAttribute tmpAtt = null;

		// Attribute is declared with prefix (like adm admin)
		if (onto_Att_Name != null && !(onto_Att_Name.isEmpty()))
		{
			// OWNER_NAME is recorded only when the owner differs from this type's mName; an
			// attribute owned by this type is added without it.
			if (!(onto_Att_Name.equals(mName)))
			{
				tmpAtt = addAttribute(context, attName, attrInfos,false,onto_Att_Name);
			}

			else
			{
				tmpAtt = addAttribute(context, attName, attrInfos,false,null);
			}
		}

		else
		{
			tmpAtt = addAttribute(context, attName, attrInfos,false,null);
		}

		DAuAttribute tmpDAuAttribute = null;
		tmpDAuAttribute = (DAuAttribute)tmpAtt;
		// The attribute's getName() result becomes the equivalent interface name linked to the
		// data property below.
		String equivalentName = tmpDAuAttribute.getName();

		// Default publish status is no for attributes added from Modeler. This status must be changed
		if (!(getPackage(context).isDSModeler(context)) && tmpDAuAttribute.getPublishStatus(context).equals("No"))
		{
			tmpDAuAttribute.setPublishStatus(context, "Yes",false);
		}

		// Associate equivalent dataproperty UUID
		String adminUuid = null;


		// UUID copying is best-effort: failures are only printed when exception tracing is on.
		adminUuid = DAuManager.getAdminProperty(context, "attribute", attribute.getFullName(context), "UUID");

		if (adminUuid != null && !(adminUuid.isEmpty()))
		{
			try
			{
				((DAuAttribute) tmpAtt).getAssociatedDataProperty().setUUID(context, adminUuid);
				((DAuAttribute) tmpAtt).getAssociatedDataProperty().setEquivalentInterfaceName(context, equivalentName);
			}

			catch (Exception e)
			{


				if (bTraceException)
				{
					e.printStackTrace();
				}
			}
		}

		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<DAuType.addDSAttribute");
			DAuCustoDictionary.nDepthPack--;
		}
	}

	/**
	 * Volatile counterpart of addDSAttribute: the type is the volatile's dimension, or its type
	 * name when there is none, with VPLMtyp/ or VPLMrel/ removed; the unit comes from
	 * ManipulationUnit, user access from the access mode, and the attribute is flagged volatile in
	 * its infos and on the object.
	 */
	public void addDSVolatileAttribute(Context context, IPLMDictionaryPublicVolatileItf attribute,boolean bIRPC,boolean bUsePrefix,String prefix) throws Exception
	{
		String  depthIndent = "";

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.addDSAttribute");
		}

		String attName = attribute.getName();
		String onto_Att_Name = null;

		String[] attDecomposition = attName.split("\\.");

		// If name is declared with . i.e packageprefix_.attname
		if (attDecomposition.length == 2)
		{
			attName = attDecomposition[1];
			onto_Att_Name = attDecomposition[0];
		}

		// Owned by DAUType (declared only with attribute name)
		else if (attDecomposition.length == 1)
		{
			attName = attDecomposition[0];
		}

		else
		{
			throw new Exception("addDSVolatileAttribute: Invalid attribute name.");
		}

		if (bUsePrefix)
		{
			attName = DAuManager.removePrefix(prefix, attName);
			onto_Att_Name = DAuManager.removePrefix(prefix, onto_Att_Name);
		}

		DAuAttrInfosData attrInfosData = new DAuAttrInfosData();

		// Type name, overridden by dimension if any
		String type =  attribute.getTypeName(context);
		// S_Type is assigned three times; only the last, cleaned value stays, e.g. type name
		// VPLMtyp/Part with no dimension gives Part.
		attrInfosData.S_Type = type;
		String tmpDimension = attribute.getDimension(context);

		if (tmpDimension == null || tmpDimension.isEmpty())
		{
			tmpDimension = type;
		}

		attrInfosData.S_Type = tmpDimension;

		// Clean string type
		attrInfosData.S_Type = DAuManager.removePrefix("VPLMtyp/", attrInfosData.S_Type);
		attrInfosData.S_Type = DAuManager.removePrefix("VPLMrel/", attrInfosData.S_Type);


        // A missing ManipulationUnit becomes "" so the unit is never null.
        attrInfosData.S_PreferredUnit=attribute.getPropertyValue(context, "ManipulationUnit");

		if (attrInfosData.S_PreferredUnit == null)
		{
			attrInfosData.S_PreferredUnit = "";
		}

        attrInfosData.S_UserAccess=attribute.getAccessMode(context);

		// Set other data
		attrInfosData.B_IsVolatile = true;

		// Is Deprecated ?
		attrInfosData.B_Deprecated = false;

		String tmpValue = null;

		tmpValue = attribute.getPropertyValue(context, DAuManager.DeprecatedPropertyName());

		if (tmpValue != null && !tmpValue.isEmpty())
		{
			attrInfosData.B_Deprecated = true;
		}

		IDAuAttrInfos attrInfos = createAttrInfos(context, attrInfosData);

		// Add attribute
		IDAuAttribute tmpAtt = null;

		// Attribute is declared with prefix (like adm admin)
		if (onto_Att_Name != null && !(onto_Att_Name.isEmpty()))
		{
			if (!(onto_Att_Name.equals(mName)))
			{
				tmpAtt = addAttribute(context, attName, attrInfos,false,onto_Att_Name);
			}

			else
			{
				tmpAtt = addAttribute(context, attName, attrInfos,false,null);
			}
		}

		else
		{
			tmpAtt = addAttribute(context, attName, attrInfos,false,null);
		}

		// The volatile flag is set on the object too, because addAttribute leaves it to the
		// caller.
		tmpAtt.setVolatile(context,true);
		DAuAttribute tmpDAuAttribute = null;
		tmpDAuAttribute = (DAuAttribute)tmpAtt;
		String equivalentName = tmpDAuAttribute.getName();

		// Default publish status is no for attributes added from Modeler. This status must be changed
		if (!(getPackage(context).isDSModeler(context)) && tmpDAuAttribute.getPublishStatus(context).equals("No"))
		{
			tmpDAuAttribute.setPublishStatus(context, "Yes",false);
		}

		// Associate equivalent dataproperty UUID
		String adminUuid = null;


		// Adds UUID
		adminUuid = DAuManager.getAdminProperty(context, "attribute", attribute.getFullName(context), "UUID");

		if (adminUuid != null && !(adminUuid.isEmpty()))
		{
			try
			{
				((DAuAttribute) tmpAtt).getAssociatedDataProperty().setUUID(context, adminUuid);
				((DAuAttribute) tmpAtt).getAssociatedDataProperty().setEquivalentInterfaceName(context, equivalentName);
			}

			catch (Exception e)
			{


				if (bTraceException)
				{
					e.printStackTrace();
				}
			}
		}

		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<DAuType.addDSAttribute");
			DAuCustoDictionary.nDepthPack--;
		}
	}



	/**
	 * Loads the dictionary attributes once per concept: returns at once when ATTRIBUTES_LOADED is
	 * set, otherwise adds the attributes of the class or relation class named by getName() and
	 * sets ATTRIBUTES_LOADED to YES within the same, possibly forced, update transaction.
	 */
	public void addDSAttributesDelayed(Context context) throws Exception
	{
		String depthIndent = "";

		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.addDSAttributesDelayed");
		}

		// Check if attributes have yet been delayed
        IOntoDynamicPropertyManager dynMan = mNamedConcept.getDynamicPropertyManager(context);
        String value = dynMan.getDynamicPropertyValue(context, "ATTRIBUTES_LOADED");

		// Add delayed attributes only if not yet done
		if (value != null && !value.isEmpty())
		{
			// Traces
			if (_bTrace)
			{
				_packageTracer.trace(1, depthIndent+"<DAuType.addDSAttributesDelayed");
				DAuCustoDictionary.nDepthPack--;
			}

			return;
		}

		IPLMDictionaryPublicClassItf classItf;
		IPLMDictionaryPublicRelationClassItf relationClassItf;
		IPLMDictionaryPublicItf dico = new IPLMDictionaryPublicFactory().getDictionary();
		boolean bTransactionForced = false;
		DAuContextApplication ctxtManager = new DAuContextApplication(context);

		try
		{

			// Get administration interface
			String strName = getName();
			// The class is tried first; relation classes are looked up only when no class matches.
			classItf = dico.getClass(context, strName, true);
			// Set before any attribute is added so addAttribute gives each of them publish status
			// Yes.
			mbDelayed = true;

			if (classItf != null)
			{
				boolean isTransactionActive = false;
				int nTransactionType = -1;

				// Force an update transaction when only a read transaction is active
				isTransactionActive = ContextUtil.isTransactionActive(context);
				nTransactionType = context.getTransactionType();

				if(isTransactionActive && nTransactionType == 1)
				{
					context.abort();
					ContextUtil.startTransaction(context,true);
					bTransactionForced = true;
				}
				else if(!isTransactionActive || nTransactionType == 3)
				{
					System.out.println("addDSAttributesDelayed : Transaction Type  = " +nTransactionType +" is inactive or aborting.");
				}


				this.addDSAttributes(context,classItf);
                // The marker is written only after all attributes were added, so a failure
                // part-way leaves it unset.
                dynMan.addDynamicProperty(context, "ATTRIBUTES_LOADED", "YES", 0);

				if(bTransactionForced)
				{
					ContextUtil.commitTransaction(context);
					context.start(false);
				}

				ctxtManager.reset(context);

			}

			else
			{

				// If no relation class is found either, addDSAttributes adds nothing but
				// ATTRIBUTES_LOADED is still set, so later calls do not look again.
				relationClassItf = dico.getRelationClass(context, strName, true);
				boolean isTransactionActive = false;
				int nTransactionType = -1;

				// Force an update transaction when only a read transaction is active
				isTransactionActive = ContextUtil.isTransactionActive(context);
				nTransactionType = context.getTransactionType();

				if(isTransactionActive && nTransactionType == 1)
				{
					context.abort();
					ContextUtil.startTransaction(context,true);
					bTransactionForced = true;
				}
				else if(!isTransactionActive || nTransactionType == 3)
				{
					System.out.println("addDSAttributesDelayed : Transaction Type  = " +nTransactionType +" is inactive or aborting.");
				}

				this.addDSAttributes(context,relationClassItf);
                dynMan.addDynamicProperty(context, "ATTRIBUTES_LOADED", "YES", 0);
				if(bTransactionForced)
				{
					ContextUtil.commitTransaction(context);
					context.start(false);
				}

				ctxtManager.reset(context);


			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// On failure a forced transaction is committed, not aborted, so attributes added
			// before the error are kept.
			if(bTransactionForced)
			{
				ContextUtil.commitTransaction(context);
				context.start(false);
			}

			ctxtManager.reset(context);

			// Traces
			if (_bTrace)
			{
				_packageTracer.trace(1, depthIndent+"<DAuType.addDSAttributesDelayed");
				DAuCustoDictionary.nDepthPack--;
			}

			throw new OntoException("Could not add delayed Attribute : " + e);
		}

		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<DAuType.addDSAttributesDelayed");
			DAuCustoDictionary.nDepthPack--;
		}
	}

    /**
     * Exposes the backing concept; null after delete or deleteOnto.
     */
    public IOntoNamedConcept getAssociatedNamedConcept()
    {
        return mNamedConcept;
    }

    public void setAddInheritedAttributes(boolean addInheritedAttributes)
    {
        this.mAddInheritedAttributes = addInheritedAttributes;
    }

    /**
     * Replaces the cache contents; an empty list makes the next getAttributes load again.
     */
    public void setAttributes(ArrayList attributes)
    {
        mAttributes.clear();
        mAttributes.addAll(attributes);
    }

	/**
	 * Changes the concept's abstract flag when it differs, inside a forced update transaction when
	 * only a read one is active; throws when the type cannot be modified. With the publish flag
	 * set, a change turns Yes into Partial and removes a Partial status.
	 */
	public boolean setAbstract(Context context,boolean bAbstract, boolean setEmxDataSpecializationPublished)  throws Exception
	{
		// Update attribute
		boolean bChanged = false;
		boolean bTrace = _updaterTracer!=null&&_updaterTracer.isTracing(10);

		if (bTrace)System.out.println("setAbstract for " + mName + " :" + bAbstract);
		// Without a concept nothing is written and false is returned, even for an unmodifiable
		// type.
		if (mNamedConcept != null)
		{
			if(!canBeModified(context))
			{
				throw new OntoException("DSModeler or Imported type cannot be modified. ");
			}
			boolean isTransactionActive = false;
			boolean bTransactionForced = false;
			int nTransactionType = -1;

			// Force an update transaction when only a read transaction is active
			isTransactionActive = ContextUtil.isTransactionActive(context);
			nTransactionType = context.getTransactionType();

			if(isTransactionActive && nTransactionType == 1)
			{
				context.abort();
				ContextUtil.startTransaction(context,true);
				bTransactionForced = true;
			}
			else if(!isTransactionActive || nTransactionType == 3)
			{
				System.out.println("setAbstract : Transaction Type  = " +nTransactionType +" is inactive or aborting.");
			}

			// Writing only on a real difference keeps repeated calls from changing publish status.
			if (bAbstract != mNamedConcept.isAbstract(context))
			{
				mNamedConcept.setAbstract(context,bAbstract);
				bChanged = true;
				if (bTrace) System.out.println("setAbstract for " + mName + " done");
			}
			if(bTransactionForced)
			{
				ContextUtil.commitTransaction(context);
				context.start(false);
			}
		}

		if (bChanged && setEmxDataSpecializationPublished)
		{
			String  	publishStatus = getPublishStatus(context);

			if (publishStatus.equals("Yes"))
			{
				setPublishStatus(context, "Partial", true);
			}

			else if(publishStatus.equals("Partial"))
			{
				removePublishStatus(context, true);
			}
		}

		return bChanged;
	}

	/**
	 * Adds or removes DAuExtensibleInterface on the concept; only an interface declared on this
	 * concept counts, not one inherited through isExtensible.
	 */
	public boolean setExtensible(Context context,boolean bExtensible) throws Exception
	{
		boolean bTrace = _updaterTracer!=null&&_updaterTracer.isTracing(10);

		if (bTrace) System.out.println("setExtensible for " + mName + " :" + bExtensible);

		boolean bChanged = false;

		// The modification check runs before the concept test, so an unmodifiable type throws even
		// without a concept.
		if(!canBeModified(context))
		{
			throw new OntoException("DSModeler or Imported type cannot be modified. ");
		}

		// Update attribute
		if (mNamedConcept != null)
		{

			// Extensible = true
			if (bExtensible)
			{
				if (!isExtensibleDeclared(context))
				{
					mNamedConcept.addInterface(context, "DAuExtensibleInterface");
					bChanged = true;

					if (bTrace) System.out.println("setExtensible for " + mName + " done");
				}
			}

			else
			{

				// Check if extensions exists on this type, in the ontology
				if (!((DAuPackage)getPackage(context)).isDSModeler(context))
				{
					// Outside DSModeler packages, removal is refused while any concept still has
					// this one in its scope, i.e. getInverseScope is non-empty.
					if (mNamedConcept.getInverseScope(context).size() != 0)
					{
						throw new OntoException("setExtensible: Cannot remove Type Extensible property, since Type "+mName+" is yet extended.");
					}
				}

				if (isExtensibleDeclared(context))
				{
					mNamedConcept.removeInterface(context, "DAuExtensibleInterface");
					bChanged = true;
				}
			}
		}

		return bChanged;
	}

	/**
	 * Turning specialization off is refused outside DSModeler packages while direct children exist
	 * in this type's package; otherwise the flag is written only when it differs.
	 */
	public boolean setSpecializable(Context context,boolean bSpecializable) throws Exception
	{
		boolean bTrace = _updaterTracer!=null&&_updaterTracer.isTracing(10);

		if (bTrace) System.out.println("setSpecializable for " + mName + " :" + bSpecializable);
		boolean bChanged = false;

		if(!canBeModified(context))
		{
			throw new OntoException("DSModeler or Imported type cannot be modified. ");
		}

		// Cannot disable specialization while the type has children
		if (mNamedConcept != null)
		{

			if (bSpecializable != true)
			{
				if (!((DAuPackage)getPackage(context)).isDSModeler(context))
				{
					// Only direct children in this type's own package are counted.
					if (getChildren(context, true, getPackage(context)).size() != 0)
					{
						throw new OntoException("setSpecializable: Cannot disable Type Specializable property, since it is yet specialized "+mName);
					}
				}
			}

			if (bSpecializable != mNamedConcept.isSubClassifiable(context))
			{
				mNamedConcept.setSubClassifiable(context, bSpecializable);
				bChanged = true;

				if (bTrace) System.out.println("setSpecializable for " + mName + " done");
			}
		}

		return bChanged;
	}

    /**
     * Creates the key in the target package, or in the extension's package when no target is
     * given; needs the concept and at least one of the two. With the marking flag set, a published
     * package is downgraded to Partial unless an admin update is running.
     */
    private IDAuUniquenessKey createUniquenessKey(Context context, String name, IDAuExtension iExt, IDAuPackage iTargetPackage, String languageName, String prefix, boolean bMarkPublished) throws OntoException, Exception
    {

        IDAuUniquenessKey tmpDAuUniquenessKey = null;
        DAuCustoDictionary.nDepthPack++;

        String  depthIndent = "";

        // Traces
        if (_bTrace)
        {
            for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
            {
                depthIndent += "\t";
            }

            _packageTracer.trace(1, depthIndent+"+DAuType.createUniquenessKey");
        }

        if (mNamedConcept == null)
        {
            // Traces
            if (_bTrace)
            {
                _packageTracer.trace(1, depthIndent+"<DAuType.createUniquenessKey");
                DAuCustoDictionary.nDepthPack--;
            }

            throw new OntoException("createUniquenessKey: Invalid concept.");
        }

        // Either an extension or a target package must be supplied, because the key's package is
        // taken from one of them.
        if (iExt == null && iTargetPackage == null)
        {

            // Traces
            if (_bTrace)
            {
                _packageTracer.trace(1, depthIndent+"<DAuType.createUniquenessKey");
                DAuCustoDictionary.nDepthPack--;
            }

            throw new Exception("createUniquenessKey: Extension and Target Package must not be null at same time.");
        }

        // Define target package
        IDAuPackage tmpPackage = null;

        tmpPackage = iTargetPackage;

        // Tmp package is the one from extension
        if (tmpPackage == null && iExt != null)
        {
            DAuExtension tmpExt = ((DAuExtension)(iExt));
            tmpExt.getAssociatedNamedConcept().getOntology(context);
            tmpPackage = tmpExt.getPackage(context);
        }

        // If one can modify extension owner, create UK
        if (mbCheckDsObject && !(tmpPackage.canBeModified(context)))
        {
            // Traces
            if (_bTrace)
            {
                _packageTracer.trace(1, depthIndent+"<DAuType.createUniquenessKey");
                DAuCustoDictionary.nDepthPack--;
            }

            throw new OntoException("createUniquenessKey: "+ tmpPackage.getName(context) +" cannot be modified.");
        }

        // The key is created in the chosen package's ontology.
        IOntoOntology ontology = ((DAuPackage)(tmpPackage)).getAssociatedOntology(context);

        // Create new
        tmpDAuUniquenessKey = DAuUniquenessKey.createUniquenessKey(context, mManager, name, ontology, languageName, prefix);

        // Update status for deployment
        String publishStatus = tmpPackage.getPublishStatus(context);

        // The admin-update check uses this type's own package, which can differ from the package
        // that receives the key.
        DAuPackage tmpPackage2 = (DAuPackage)getPackage(context);

        if (bMarkPublished && publishStatus.equals("Yes") && !(tmpPackage2.isUpdatingFromAdmin()))
        {
            ((DAuPackage)tmpPackage).setPublishStatus(context, "Partial",false);
        }

        // Traces
        if (_bTrace)
        {
            _packageTracer.trace(1, depthIndent+"<DAuType.createUniquenessKey");
            DAuCustoDictionary.nDepthPack--;
        }

        return tmpDAuUniquenessKey;

    }


	/**
	 * A null extension passes; otherwise one of its scopes must have this type's mName as its
	 * concept name.
	 */
	private void validateUKExtension(Context context, IDAuExtension iExt) throws Exception
	{
		String  depthIndent = "";

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack--;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.validateUKEExtension");
		}

		// If extension is not null, test if it extends the current type. Otherwise raise exception
		if (iExt != null)
		{
			ArrayList scopesList = null;
			IDAuType tmp = null;
			boolean bFound = false;
			scopesList = new ArrayList();

			scopesList.addAll(iExt.getScopes(context, false));

			for (int i = 0 ; i < scopesList.size(); i++)
			{
				tmp = (IDAuType)(scopesList.get(i));

				// Scopes are compared by unprefixed concept name against mName.
				if (tmp.getName(context).equals(mName))
				{
					bFound = true;
					break;
				}
			}

			if (!bFound)
			{
				// Traces
				if (_bTrace)
				{
					_packageTracer.trace(1, depthIndent+"<DAuType.validateUKEExtension");
					DAuCustoDictionary.nDepthPack--;
				}

				throw new Exception("createUniquenessKey: Given Extension does not extend tcurrent Type.");
			}
		}

		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<DAuType.validateUKEExtension");
			DAuCustoDictionary.nDepthPack--;
		}

	}

	/**
	 * Each constrained attribute must match by name one of the extension's attributes or this
	 * type's own and inherited ones; a null or empty list passes.
	 */
	private void validateUKAttributes(Context context, IDAuExtension iExt, ArrayList<IDAuAttribute> list) throws Exception
	{
		String  depthIndent = "";

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack--;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.validateUKAttibutes");
		}

		// Check attributes : each one must be part of type or extension
		if (list != null && list.size() != 0)
		{
			IDAuAttribute tmpAtt = null;
			ArrayList possibleAttributes = null;
			IDAuAttribute tmpPossibleAtt = null;
			boolean bFound = false;
			possibleAttributes = new ArrayList();

			if (iExt != null)
			{
				possibleAttributes.addAll(iExt.getAttributes(context));
			}

			// Inherited attributes are included, so a key may constrain attributes declared on
			// ancestors up to the package root.
			possibleAttributes.addAll(getAllAttributes(context));

			for (Object  tmpAtt1 : list)

			{
				tmpAtt = (IDAuAttribute)tmpAtt1;
				String strName = tmpAtt.getName(context);
				bFound = false;

				for (int j = 0 ; j < possibleAttributes.size(); j++)
				{
					tmpPossibleAtt = (IDAuAttribute)(possibleAttributes.get(j));

					if (strName.equals(tmpPossibleAtt.getName(context)))
					{
						bFound = true;
						break;
					}
				}

				if (!bFound)
				{
					// Traces
					if (_bTrace)
					{
						_packageTracer.trace(1, depthIndent+"<DAuType.validateUKAttibutes");
						DAuCustoDictionary.nDepthPack--;
					}

					throw new Exception("validateUKAttributes: One attribute does not belong to Type or Extension.");
				}
			}

			if (!bFound)
			{
				// Traces
				if (_bTrace)
				{
					_packageTracer.trace(1, depthIndent+"<DAuType.validateUKAttibutes");
					DAuCustoDictionary.nDepthPack--;
				}

				throw new Exception("validateUKAttributes: One attribute does not belong to Type or Extension.");
			}
		}

	}

	/**
	 * Rejects a name already in use, with error code 8: it asks admin for an attribute of the
	 * prefixed, and in IRPC packages VPLMatt/-qualified, name, then inspects same-named data
	 * properties in the ontologies. Imported packages skip every check, and qualified names longer
	 * than 128 characters are refused.
	 */
	public void checkAttributeExistence(Context context, String name) throws Exception
	{
		String  depthIndent = "";

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.checkAttributeExistence");
		}

		if (name == null || name.isEmpty())
		{

			// Traces
			if (_bTrace)
			{
				_packageTracer.trace(1, depthIndent+"<DAuType.checkAttributeExistence");
				DAuCustoDictionary.nDepthPack--;
			}

			throw new Exception("Type: Invalid attribute name.");

		}

		DAuPackage tmpPkg = (DAuPackage)getPackage(context);

		if (!tmpPkg.wasImported(context))
		{
			// Check if attribute with this name has been declared in admin
			String attName = name;
			String prefix = "";

			if (tmpPkg.getUsePrefix())
			{
				prefix = tmpPkg.getPrefix(context);
				attName = tmpPkg.getPrefix(context) + name;
			}

			String irpc = tmpPkg.getIRPCCusto(mContext);
			boolean bIRPC = false;

			if (irpc != null && irpc.equals("TRUE"))
			{
				bIRPC = true;
				// IRPC form: VPLMatt/ + prefix + this concept's name + / + prefixed attribute,
				// e.g. prefix abc, type Part, name Weight give VPLMatt/abcPart/abcWeight.
				attName = "VPLMatt/"+prefix+getName(context)+"/"+attName;
			}

			// The limit applies to the qualified name, so a short attribute name can still fail on
			// a long type name.
			if (attName.length() > 128)
			{
				throw new OntoException("addAttribute: Attribute \""+name+"\"  must have a length less or equal to 128.");
			}

			String mql = "list attribute \"$1\" select name dump;";
			String result = null;

			try
			{
				// A failed admin query is treated like no match.
				result = MqlUtil.mqlCommand(context, mql, new String[]{attName});
			}
			catch (Exception e)
			{
				if (bTraceException)
				{
					e.printStackTrace();
				}
			}

			if (result != null && !(result.isEmpty()))
			{

				// Traces
				if (_bTrace)
				{
					_packageTracer.trace(1, depthIndent+"<DAuType.checkAttributeExistence");
					DAuCustoDictionary.nDepthPack--;
				}

				OntoException e = new OntoException(DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.AddAttribute", name));
				e.setErrorCode(8);

				throw e;

			}

			// Check if attribute with this name has already been declared, in DS ontology
			IOntologyManager ontoManager = DAuManager.getOntologyManager();
			IOntoDataProperty dataProperty = null;
			// Data properties are fetched by the bare name, without prefix.
			ArrayList properties = ontoManager.retrieveDataProperties(context, name, null, "vplm");

			if (properties != null)
			{

				IOntoNamedConcept tmpConcept = null;
				IOntoOntology   CMRComOntology = null;
				ArrayList dataDomain = null;
				IOntoDynamicPropertyManager manager = null;
				String prefixPropertyValue = null;
				String prefixTmpPackage = null;

				// If attribute is irpc
				if (bIRPC)
				{
					// In IRPC mode each same-named property must have exactly one domain concept;
					// it conflicts when that concept is this type, or when it lives in an ontology
					// with this package's prefix and this type is among its sub-concepts.
					IOntoNamedConcept explodeConcept = null;

					// Check data properties
					for (int i = 0 ; i < properties.size(); i++)
					{
						dataProperty = (IOntoDataProperty)properties.get(i);

						if (dataProperty != null)
						{
							prefixTmpPackage = tmpPkg.getPrefix(context);
							dataDomain = dataProperty.getDirectDomain(context);

							if (dataDomain == null)
							{

								// Traces
								if (_bTrace)
								{
									_packageTracer.trace(1, depthIndent+"<DAuType.checkAttributeExistence");
									DAuCustoDictionary.nDepthPack--;
								}

								throw new OntoException("addAttribute: \""+name+"\"  does not belong to a type.");
							}

							else
							{
								if (dataDomain.size() != 1)
								{

									// Traces
									if (_bTrace)
									{
										_packageTracer.trace(1, depthIndent+"<DAuType.checkAttributeExistence");
										DAuCustoDictionary.nDepthPack--;
									}

									OntoException e = new OntoException(DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.AddAttribute", name));
									e.setErrorCode(8);

									throw e;
								}

								else
								{
									tmpConcept = (IOntoNamedConcept)(dataDomain.get(0));

									if (tmpConcept != null)
									{
										if (tmpConcept.getConceptName(context).equals(mName))
										{
											OntoException e = new OntoException(DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.AddAttribute", name));
											e.setErrorCode(8);

											throw e;
										}
										CMRComOntology = tmpConcept.getOntology(context);

										if (CMRComOntology != null)
										{
											manager = CMRComOntology.getDynamicPropertyManager(context);
											prefixPropertyValue = manager.getDynamicPropertyValue(context, "PREFIX");

											if (prefixPropertyValue != null && prefixPropertyValue.equals(prefixTmpPackage))
											{
                                                ArrayList subConcepts = new ArrayList();
												subConcepts.addAll(tmpConcept.getAllSubConcepts(context));

												for (int j = 0 ; j < subConcepts.size(); j++)
												{
													explodeConcept = (IOntoNamedConcept)(subConcepts.get(j));

													if (explodeConcept.getConceptName(context).equals(mName))
													{

														// Traces
														if (_bTrace)
														{
															_packageTracer.trace(1, depthIndent+"<DAuType.checkAttributeExistence");
															DAuCustoDictionary.nDepthPack--;
														}

														OntoException e = new OntoException(DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.AddAttribute", name));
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
				}

				// Else, check attribute throughout the ontology
				else
				{
					int nCount = properties.size();

					// We should found only one in this mode since none prefixed pack import does not occur
					if (nCount == 1)
					{
						// Outside IRPC, one same-named property conflicts when any of its domain
						// concepts sits in an ontology with this package's prefix; two or more
						// same-named properties conflict outright.
						dataProperty = (IOntoDataProperty)properties.get(0);

						if (dataProperty != null)
						{
							prefixTmpPackage = tmpPkg.getPrefix(context);
							dataDomain = dataProperty.getDirectDomain(context);

							if (dataDomain != null)
							{
								for (int i = 0 ; i < dataDomain.size(); i++)
								{

									tmpConcept = (IOntoNamedConcept)(dataDomain.get(i));

									if (tmpConcept != null)
									{
										CMRComOntology = tmpConcept.getOntology(context);

										if (CMRComOntology != null)
										{
											manager = CMRComOntology.getDynamicPropertyManager(context);
											prefixPropertyValue = manager.getDynamicPropertyValue(context, "PREFIX");

											if (prefixPropertyValue != null && prefixPropertyValue.equals(prefixTmpPackage)
													&& ((!bIRPC && (irpc == null || !irpc.equals("TRUE")))
													|| (bIRPC && irpc != null && !irpc.equals("TRUE"))))
											{

												// Traces
												if (_bTrace)
												{
													_packageTracer.trace(1, depthIndent+"<DAuType.checkAttributeExistence");
													DAuCustoDictionary.nDepthPack--;
												}

												OntoException e = new OntoException(DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.AddAttribute", name));
												e.setErrorCode(8);

												throw e;

											}
										}
									}
								}
							}
						}
					}

					else if (nCount > 1)
					{
						// Traces
						if (_bTrace)
						{
							_packageTracer.trace(1, depthIndent+"<DAuType.checkAttributeExistence");
							DAuCustoDictionary.nDepthPack--;
						}

						OntoException e = new OntoException(DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.AddAttribute", name));
						e.setErrorCode(8);

						throw e;
					}
				}
			}
		}
		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<DAuType.checkAttributeExistence");
			DAuCustoDictionary.nDepthPack--;
		}

	}


    /**
     * Type-local variant: asks admin for Type.Attr built from getName() and the prefixed attribute
     * name, then, unless an admin update is running, scans all attributes of each descendant, or
     * of this type when it has none, for the bare name.
     */
    public void checkAttributeExistenceLocal(Context context, String name) throws Exception
    {
        String  depthIndent = "";

        // Traces
        if (_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;

            for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
            {
                depthIndent += "\t";
            }

            _packageTracer.trace(1, depthIndent+"+DAuType.checkAttributeExistence");
        }

        if (name == null || name.isEmpty())
        {

            // Traces
            if (_bTrace)
            {
                _packageTracer.trace(1, depthIndent+"<DAuType.checkAttributeExistence");
                DAuCustoDictionary.nDepthPack--;
            }

            throw new Exception("Type: Invalid attribute name.");

        }

        DAuPackage tmpPkg = (DAuPackage)getPackage(context);

        if (!tmpPkg.wasImported(context))
        {

            String attName = name;

            if (tmpPkg.getUsePrefix())
            {
                attName = tmpPkg.getPrefix(context) + name;
            }

            // e.g. type VPLMtyp/abcPart, attribute Weight and prefix abc give
            // VPLMtyp/abcPart.abcWeight, which must fit in 128 characters.
            String attributeName = this.getName() + "." + attName;

            if (attributeName.length() > 128)
            {
                throw new OntoException("addAttribute: Attribute \""+name+"\"  must have a length less or equal to 128.");
            }

            String mql = "list attribute \"$1\" select name dump;";
            String result = null;

            try
            {
                result = MqlUtil.mqlCommand(context, mql, new String[]{attributeName});
            }
            catch (Exception e)
            {
                if (bTraceException)
                {
                    e.printStackTrace();
                }
            }

            if (result != null && !(result.isEmpty()))
            {

                // Traces
                if (_bTrace)
                {
                    _packageTracer.trace(1, depthIndent+"<DAuType.checkAttributeExistence");
                    DAuCustoDictionary.nDepthPack--;
                }

                OntoException e = new OntoException(DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.AddAttribute", name));
                e.setErrorCode(8);

                throw e;

            }

            DAuPackage pack = (DAuPackage)getPackage(context);

            if (pack != null && !(pack.isUpdatingFromAdmin()))
            {
                ArrayList children = getChildren(context, false, pack);
                ArrayList allAtts;

                // This type is scanned only when it has no children; each descendant's
                // getAllAttributes already includes inherited ones up to the package root.
                if (children.isEmpty())
                {
                    children.add(this);
                }

                Iterator it = children.iterator();
                IDAuType current;
                IDAuAttribute att;

                while (it.hasNext())
                {
                    current = (IDAuType)it.next();
                    allAtts = (ArrayList)current.getAllAttributes(context);
                    Iterator it2 = allAtts.iterator();

                    while (it2.hasNext())
                    {
                        att = (IDAuAttribute)it2.next();

                        if (att.getName(context).equals(name))
                        {
                            OntoException e = new OntoException(DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.AddAttribute", name));
                            e.setErrorCode(8);

                            throw e;
                        }
                    }
                }
            }
        }
        // Traces
        if (_bTrace)
        {
            _packageTracer.trace(1, depthIndent+"<DAuType.checkAttributeExistence");
            DAuCustoDictionary.nDepthPack--;
        }

    }


	/**
	 * Only the interface on this concept counts; false when there is no concept.
	 */
	public boolean isExtensibleDeclared(Context context)
	{
		String  depthIndent = "";
		boolean bExtensible = false;

		// Traces
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack--;

			for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
			{
				depthIndent += "\t";
			}

			_packageTracer.trace(1, depthIndent+"+DAuType.isExtensibleDeclared");
		}

		if (mNamedConcept != null)
		{
			bExtensible = mNamedConcept.isInterfaceOnConcept(context, "DAuExtensibleInterface");
		}

		// Traces
		if (_bTrace)
		{
			_packageTracer.trace(1, depthIndent+"<DAuType.checkAttributeExistence");
			DAuCustoDictionary.nDepthPack--;
		}

		return bExtensible;
	}

	/**
	 * Gives "Relation." for instances and "" otherwise, including when the nature cannot be read.
	 */
	public String getNameOptionalPrefix()
	{
		String strName = "";

		try
		{
			if (isAnInstance(mContext))
			{
				// Add the relation prefix
				strName = "Relation.";
			}
		}

		catch (Exception e)
		{}

		return strName;

	}

    /**
     * Stores a new, non-empty, different status in mPublishStatus and in COMPARATOR_STATUS, inside
     * a forced update transaction when only a read one is active; with no active transaction or
     * type 3 it throws. With the flag set outside DSModeler packages, Partial or No turns a Yes
     * package into Partial.
     */
    public void setPublishStatus(Context context, String publishStatus, boolean useEmxSpecializationPublished) throws OntoException
	{
		if (mNamedConcept != null)
		{
			if (publishStatus != null &&
					!publishStatus.isEmpty() &&
					!publishStatus.equals(mPublishStatus))
			{

				// Update attribute
				mPublishStatus = publishStatus;
				// The field is updated just before this, so a failed write still leaves the new
				// value cached.
				boolean bStartTransaction = true;
				boolean isTransactionActive = false;
				boolean bTransactionForced = false;
				int nTransactionType = -1;

				try
				{
					if (bStartTransaction)
					{
						// Force an update transaction when only a read transaction is active
						isTransactionActive = ContextUtil.isTransactionActive(context);
						nTransactionType = context.getTransactionType();

						if(isTransactionActive && nTransactionType == 1)
						{
							context.abort();
							ContextUtil.startTransaction(context,true);
							bTransactionForced = true;
						}
						else if(!isTransactionActive || nTransactionType == 3)
						{
							System.out.println("setPublishStatus of type \""+mName+"\" : Transaction Type  = " +nTransactionType +" is inactive or aborting.");
							throw new OntoException("setPublishStatus of type \""+mName+"\" : Transaction Type  = " +nTransactionType +" is inactive or aborting.");
						}
					}

					IOntoDynamicPropertyManager dynMan = mNamedConcept.getDynamicPropertyManager(context);

					// The property is updated when it exists and added otherwise, so the first
					// status written creates it.
					if (dynMan.isExistingDynamicProperty(context, "COMPARATOR_STATUS"))
					{
						dynMan.setDynamicPropertyValue(context,"COMPARATOR_STATUS", mPublishStatus);
					}
                    else
                    {
                        dynMan.addDynamicProperty(context,"COMPARATOR_STATUS", mPublishStatus, 0);
                    }

					if (useEmxSpecializationPublished)
					{
                        DAuPackage dauPackage = (DAuPackage)getPackage(context);

                        if (dauPackage != null && !(dauPackage.isDSModeler(context)))
                        {
                            if (publishStatus.equals("Partial") || publishStatus.equals("No"))
                            {
                                String packagePublishStatus = dauPackage.getPublishStatus(context);

                                if (packagePublishStatus.equals("Yes"))
                                {
                                    dauPackage.setPublishStatus(context, "Partial",false);
                                }
                            }
                        }
					}
					if(bTransactionForced)
					{
						ContextUtil.commitTransaction(context);
						context.start(false);
					}
				}
				catch(Exception e)
				{

					// On failure a forced transaction is not committed; context.start(false) is
					// tried, any error from it is ignored, and the original failure is rethrown as
					// OntoException.
					try
					{
						if (bTransactionForced)
						{
							context.start(false);
						}
					}
					catch (MatrixException e1)
					{
						// Context may already be inactive
					}
					throw new OntoException(e);
				}
			}
		}
	}

	/**
	 * Resets COMPARATOR_STATUS and mPublishStatus to Unknown when the property exists, so the next
	 * getPublishStatus recomputes; with the flag set it also removes the package's status. A
	 * missing property changes nothing.
	 */
	public void removePublishStatus(Context context, boolean useEmxSpecializationPublished) throws OntoException
	{
		if (mNamedConcept != null)
		{
			boolean bStartTransaction = true;
			boolean isTransactionActive = false;
			boolean bTransactionForced = false;
			int nTransactionType = -1;

			try
			{
				if (bStartTransaction)
				{
					// Force an update transaction when only a read transaction is active
					isTransactionActive = ContextUtil.isTransactionActive(context);
					nTransactionType = context.getTransactionType();

					if(isTransactionActive && nTransactionType == 1)
					{
						context.abort();
						ContextUtil.startTransaction(context,true);
						bTransactionForced = true;
					}
					else if(!isTransactionActive || nTransactionType == 3)
					{
						System.out.println("removePublishStatus of type \""+mName+"\" : Transaction Type  = " +nTransactionType +" is inactive or aborting.");
						throw new OntoException("removePublishStatus of type \""+mName+"\" : Transaction Type  = " +nTransactionType +" is inactive or aborting.");
					}
				}

                IOntoDynamicPropertyManager dynMan = mNamedConcept.getDynamicPropertyManager(context);

				try
				{
					if (dynMan.isExistingDynamicProperty(context, "COMPARATOR_STATUS"))
					{
                        dynMan.setDynamicPropertyValue(context,"COMPARATOR_STATUS","Unknown");
                        mPublishStatus = "Unknown";

						if (useEmxSpecializationPublished)
						{
							DAuPackage dauPackage = (DAuPackage)getPackage(context);
							dauPackage.removePublishStatus(context,useEmxSpecializationPublished);
						}
					}

					if(bTransactionForced)
					{
						ContextUtil.commitTransaction(context);
						context.start(false);
					}
				}
				catch (Exception e1)
				{
					// Inner failures abort a forced transaction before the outer handler calls
					// context.start(false).
					if (bTransactionForced)
					{
						ContextUtil.abortTransaction(context);
					}
					throw e1;
				}
			}
			catch(Exception e)
			{

				try
				{
					if (bTransactionForced)
					{
						context.start(false);
					}
				}
				catch (MatrixException e1)
				{
					// Context may already be inactive
				}
				throw new OntoException(e);

			}
		}
	}


	/**
	 * Writes the description to the concept and turns a published type into Partial unless the
	 * package is updating from admin; always returns true.
	 */
	public boolean setDescription(Context context,String value) throws OntoException
	{
		// Update attribute
		mDescription = value;

        // Sets description to database object
        if (mNamedConcept != null)
        {
			mNamedConcept.setDescription(context,value);
			String  	publishStatus = getPublishStatus(context);
			DAuPackage tmpPackage = (DAuPackage)getPackage(context);
			if (publishStatus.equals("Yes") &&
					!(tmpPackage.isUpdatingFromAdmin()))
			{
				setPublishStatus(context, "Partial", true);
			}
		}

        return true;
	}

	public String getDescriptionFromAdmin(Context context) throws  MatrixException
    {
        String description = "";
		int nUsage = ((DAuPackage)getPackage(context)).getUsage(context);

		// Only packages with usage 4 or 8 read the admin description, as a type or as a
		// relationship named by getName(); others get "".
		if (nUsage == 4 || nUsage == 8)
		{
			description = getDescriptionFromAdmin(context, (!this.isAnInstance(context) && !this.isARelation(context)) ? "type" : "relationship", getName());
		}

        return description;
    }

    /**
     * Sets only the cache; the concept keeps its stored description.
     */
    public void setDescription(String description)
    {
        this.mDescription = description;
    }


	// Reads the deprecation status from the ontology
	public boolean isDeprecated(Context context)
	{
		// Reads DEPRECATED on each call: exactly Yes means deprecated, any other value or none
		// means not; the cached flag is used only without a concept or when the read throws
		// OntoDuplicateObjectException.
		boolean bStatus = mIsDeprecated;

        try{


            String value = "";


            if (mNamedConcept != null)
            {
                IOntoDynamicPropertyManager manager = mNamedConcept.getDynamicPropertyManager(context);
                value = manager.getDynamicPropertyValue(context, "DEPRECATED");

                if (value != null && value.equals("Yes"))
                {
                    bStatus = true;
                }

                else
                {
                    bStatus = false;
                }

            }
        }
        catch (OntoDuplicateObjectException e) {
           e.printStackTrace();
        }

		if (bStatus != mIsDeprecated)
		{
			mIsDeprecated = bStatus;
		}
		return bStatus;
	}

	// Updates the deprecation status in the ontology
	public boolean setDeprecated(Context context,boolean bIsDeprecated, boolean forceSetPublishStatus) throws OntoException
	{
		// The local flag is set first, even when the concept write later fails.
		mIsDeprecated = bIsDeprecated;
        boolean bChanged = false;

        if (mNamedConcept != null)
        {
            IOntoDynamicPropertyManager manager = mNamedConcept.getDynamicPropertyManager(context);
            String value = manager.getDynamicPropertyValue(context, "DEPRECATED");

            String newValue = bIsDeprecated ? "Yes" : "No";

            try{

                // The property is added when absent and updated when different; an equal value
                // means no change and no status update.
                if (value == null)
                {
                    manager.addDynamicProperty(context, "DEPRECATED", newValue, 0);
                    bChanged = true;
                }

                else if (!(value.equals(newValue)))
                {
                    manager.setDynamicPropertyValue(context, "DEPRECATED", newValue);
                    bChanged = true;

                }

                // With forcing on, a change turns Yes into Partial and removes a Partial status,
                // as setAbstract does.
                if (bChanged && forceSetPublishStatus)
                {
                    String publishStatus = getPublishStatus(context);

                    if (publishStatus.equals("Yes"))
                    {
                        setPublishStatus(context, "Partial",true);
                    }

                    else if(publishStatus.equals("Partial"))
                    {
                        removePublishStatus(context, true);
                    }
                }
            }
            catch(OntoException e)
            {
                e.printStackTrace();
            }
        }


		return bChanged;
	}

    /**
     * Deletes a type already published as Yes or Partial: refused while it has descendants or
     * while objects or connections of it exist; otherwise each own attribute is deleted, then the
     * admin definitions, then the ontology concept.
     */
    public boolean deleteOnceDeployed(Context context) throws Exception
    {
        String depthIndent = "";

        // Traces
        if (_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;

            for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
            {
                depthIndent += "\t";
            }

            _packageTracer.trace(1, depthIndent+"+DAuType.delete");
        }

        String publishStatus = this.getPublishStatus(context);

        if (canBeModified(context) && (publishStatus.equals("Yes") || publishStatus.equals("Partial")))
        {
            List children = getChildren(context, false, getPackage(context));



            // If children are found, then raise exception
            if (!children.isEmpty())
            {
                String errMsg = DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.DeleteTypeInstHasChild", mName);
                throw new Exception(errMsg) ;
            }

            // Existing data of this type blocks deletion; the error gives the count, e.g. "3".
            int nRefsTypeCount = countTypeReference(context);

            // If no references are found, delete instance
            if (nRefsTypeCount == 0)
            {
                // Delete all attributes
                ArrayList attributes = getAttributes(context);

                // Attributes go first so their admin definitions are gone before the type's own
                // definition is deleted.
                for (int i = 0; i < attributes.size(); i++)
                {
                    IDAuAttribute tmpAtt = (IDAuAttribute)attributes.get(i);
                    tmpAtt.deleteOnceDeployed(context);
                }

                // Delete in admin
                deleteAdmin(context);

                // Delete in ontology
                deleteOnto(context);

                return true;
            }

            else
            {
                ArrayList params = new ArrayList();
                params.add(mName);
                params.add(Integer.toString(nRefsTypeCount));

                String errMsg = DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.DeleteTypeInstHasRef", params);
                throw new Exception(errMsg) ;
            }
        }

        else
        {
            // Traces
            if (_bTrace)
            {
                _packageTracer.trace(1, depthIndent+"<DAuType.delete");
                DAuCustoDictionary.nDepthPack--;
            }

            throw new Exception(mName+" Type cannot be deleted.");
        }

    }

    /**
     * Counts existing data with an MQL count expression on getName(): connections of this
     * relationship for instances, business objects of this type for types; a non-integer answer is
     * an error.
     */
    public int countTypeReference(Context context) throws Exception
    {

        String mql = "";
        int nCount = 0;

        List matchOps = new ArrayList();

        // Instance: count of connections of this relationship type
        if (isAnInstance(context))
        {
            mql = "eval expr \"$1\" on query connection type $2 ;";
            matchOps.add("count TRUE");
            matchOps.add(getName());
        }
        // Type: count of business objects of this type
        else
        {
            mql = "eval expr \"$1\" on temp query bus $2 $3 $4 ;";
            matchOps.add("count TRUE");
            matchOps.add(getName());
            // The two * arguments match every name and revision.
            matchOps.add("*");
            matchOps.add("*");
        }

        String result = MqlUtil.mqlCommand(context, mql, matchOps);

        if (result != null && !(result.isEmpty()))
        {

            try
            {
                nCount = Integer.parseInt(result);
            }
            catch (Exception e)
            {
                System.out.println("countTypeReference: Error while parsing to integer the variable.");
                throw new Exception("countTypeReference: Error while parsing to integer the variable.");
            }
        }
        return nCount;
    }

    /**
     * Deletes the admin type or relationship and its volatile interface; a relationship named as
     * the value of a CreateInstName property is refused. Errors mentioning references or
     * CreateInstName become localised messages.
     */
    public boolean deleteAdmin(Context context) throws Exception
    {

        String mql = "";

        try
        {
            // Delete in admin
            mql = "delete type $1 ;";
            String strName = getName();

            // If type is a relationship
            boolean bIsInstance = isAnInstance(context);
            if (bIsInstance)
            {
                boolean bHasEmxPublished = checkInstanceDefinedInCreateInstName(context);

                if (bHasEmxPublished)
                {
                    throw new Exception("This Instance is defined in a CreateInstName.");
                }
                mql = "delete relationship $1 ;";
                // The mapping program entry is removed before the delete itself, so it is gone
                // even when the delete then fails.
                deleteFromProg(context, strName, true);
            }

            else
            {
                deleteFromProg(context, strName, false);
            }
            // Get vplm entity
            String result = MqlUtil.mqlCommand(context, mql, new String[]{strName});

            // An empty MQL answer is taken as a successful delete.
            if (result.isEmpty())
            {
                System.out.println("The Type/Instance "+strName+" is deleted from admin.");
            }
            // The volatile interface is deleted only after the entity delete did not throw.
            deleteVolatileInterface(context);

        }
        catch (Exception e)
        {
            if (e.getMessage().contains("references"))
            {
                String errMsg = DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.DeleteTypeInstHasRefWithoutCount", mName);
                throw new Exception(errMsg) ;
            }

            else if (e.getMessage().contains("CreateInstName"))
            {
                String errMsg = DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.DeleteInstDeclaredAsCreateInst", mName);
                throw new Exception(errMsg) ;
            }

            else
            {
                throw new Exception(e.getMessage()) ;
            }

        }
        return true;
    }

    /**
     * Lists properties named CreateInstName whose value is this instance's getName(); any output
     * means it is in use.
     */
    public boolean checkInstanceDefinedInCreateInstName(Context context) throws Exception
    {

        String mql = "list property name $1 value \"$2\";";

        List matchOps = new ArrayList();
        matchOps.add("CreateInstName");
        matchOps.add(getName());

        String result = MqlUtil.mqlCommand(context, mql, matchOps);

        if (result != null && !(result.isEmpty()))
        {
            System.out.println("the Instance "+getName() +" is definied on a type on the property CreateInstName.");
            return true;
        }
        return false;
    }

    public boolean deleteVolatileInterface(Context context) throws Exception
    {


        // Both markers are removed, so types and relationships share one interface naming rule,
        // e.g. VPLMtyp/abcPart gives abcPart_VolatileItf.
        String entityName = DAuManager.removePrefix("VPLMrel/", DAuManager.removePrefix("VPLMtyp/", getName()));

        String mql = "list interface \"$1\";";

        String result = MqlUtil.mqlCommand(context, mql, new String[]{entityName+"_VolatileItf"});

        // The interface is deleted only when it is listed, and true is returned only when the
        // delete printed nothing.
        if (!(result.isEmpty()))
        {
            if (result.contains(entityName+"_VolatileItf"))
            {
                // Get vplm entity
                mql = "delete interface \"$1\"";
                result = MqlUtil.mqlCommand(context, mql, new String[]{entityName+"_VolatileItf"});
                if (result.isEmpty())
                {
                    System.out.println("The interface is "+entityName+"_VolatileItf is deleted from admin.");
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Same instance-reference check and concept deletion as delete, without the publish-status
     * gate; a missing concept is an error.
     */
    public boolean deleteOnto(Context context) throws Exception
    {
        String depthIndent = "";

        // Traces
        if (_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;

            for (int i=0; i < DAuCustoDictionary.nDepthPack ; i++)
            {
                depthIndent += "\t";
            }

            _packageTracer.trace(1, depthIndent+"+DAuType.deleteOnto");
        }

        // Delete object
        if (mNamedConcept != null)
        {
            if (isAnInstance(context))
            {

                DAuData dictionary = getPackage(context).getAllTypesOrExtensions(context);
                List children = null;
                IDAuType checkedChild = null;
                children = getChildren(context, false, getPackage(context));
                String childName;
                String childInstanceName;

                for(IDAuType i : (ArrayList<IDAuType>)(ArrayList)dictionary.TYPELIST)
                {
                    childInstanceName = i.getInstanceName(context, false);
                    if(childInstanceName!=null&&(childInstanceName.equals(getName(context))))
                    {
                        ArrayList dataBaseError = new ArrayList();
                        dataBaseError.add(childInstanceName);
                        dataBaseError.add(i.getName(context));
                        throw new OntoException(DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.DeleteInstance", dataBaseError));
                    }
                    for(Object j : children)
                    {
                        checkedChild = (IDAuType) j;
                        childName = checkedChild.getName(context);
                        if(childInstanceName!=null&&(childInstanceName.equals(childName)))
                        {
                            ArrayList dataBaseError = new ArrayList();
                            dataBaseError.add(childInstanceName);
                            dataBaseError.add(i.getName(context));
                            throw new OntoException(DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.DeleteInstance", dataBaseError));
                        }
                    }
                }
            }

            if (_packageTracer.isTracing(3))
            {
                _packageTracer.trace(3, depthIndent+"|Publish satus = no : Delete Concept");
            }

            // Delete database object
            mNamedConcept.deleteConcept(context, true, true);
            // The reference is cleared right after deletion, so the package lookup that follows
            // needs the package to be cached already.
            mNamedConcept = null;
            DAuPackage tmpPack = (DAuPackage)getPackage(context);
            tmpPack.removePublishStatus(context,false);
        }

        else
        {
            // Traces
            if (_bTrace)
            {
                _packageTracer.trace(1, depthIndent+"<DAuType.deleteOnto");
                DAuCustoDictionary.nDepthPack--;
            }

            throw new Exception(mName+" Type cannot be deleted.");
        }

        return true;
    }

    /**
     * Removes the property for this type or relationship from the
     * eServiceSchemaVariableMapping.tcl program; the property name is the entity word, an
     * underscore and the name after removeBlankFromString.
     */
    private boolean deleteFromProg(Context context,String strName,boolean bIsRelation) throws Exception
    {
        String prog = "eServiceSchemaVariableMapping.tcl";
        String entity = "type";

        if (bIsRelation)
        {
            entity = "relationship";
        }
        // Remove the entity property from the mapping program
        String mql = "mod prog \"$1\" remove property $2  to $3 $4 ;";

        List matchOps = new ArrayList();
        matchOps.add(prog);
        matchOps.add(entity+"_"+DAuManager.removeBlankFromString(strName, true));
        matchOps.add(entity);
        matchOps.add(strName);
        MqlUtil.mqlCommand(context, mql, matchOps);
        return true;
    }
}
