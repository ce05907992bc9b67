package com.lanvebex.DictionaryAuthorModel;

import com.lanvebex.DictionaryAuthorModeler.DAuModelerDictionary;
import com.lanvebex.DictionaryAuthorModeler.DAuUniquenessKey;
import com.lanvebex.DictionaryAuthor_itfs.DAuCustoDictionary;
import com.lanvebex.DictionaryAuthor_itfs.DAuData;
import com.lanvebex.DictionaryAuthor_itfs.DAuManagerAccess;
import com.lanvebex.DictionaryAuthor_itfs.DAuUtilities;
import com.lanvebex.DictionaryAuthor_itfs.IDAuAttrInfos;
import com.lanvebex.DictionaryAuthor_itfs.IDAuAttribute;
import com.lanvebex.DictionaryAuthor_itfs.IDAuComparator;
import com.lanvebex.DictionaryAuthor_itfs.IDAuDictionaryTracer;
import com.lanvebex.DictionaryAuthor_itfs.IDAuPackage;
import com.lanvebex.DictionaryAuthor_itfs.IDAuUniquenessKey;
import com.lanvebex.OntoModel.DataEnumeration;
import com.lanvebex.OntoModel.DataProperty;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicVolatileItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicAttributeSerializableItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicPropertySerializableItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicVolatileSerializableItf;
import com.lanvebex.ontology_itfs.IOntoDataEnumeration;
import com.lanvebex.ontology_itfs.IOntoDataProperty;
import com.lanvebex.ontology_itfs.IOntoDynamicPropertyManager;
import com.lanvebex.ontology_itfs.IOntoOntology;
import com.lanvebex.ontology_itfs.OntoDuplicateObjectException;
import com.lanvebex.ontology_itfs.OntoException;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * The attribute's name lives in the inherited mName, and mPublishStatus, mUUID, mComparatorResult
 * and mContext also come from the base class. Most getters here read values from the
 * attribute-info snapshot, while persisted state such as publish status, deprecation and owner
 * name is read from the data property's dynamic properties.
 */
public class DAuAttribute extends DAuObject implements IDAuAttribute, IPLMDictionaryPublicAttributeSerializableItf, IPLMDictionaryPublicVolatileSerializableItf
{
    /**
     * Ontology handle holding the persisted dynamic properties. Both delete and deleteOnto set it
     * to null after removing the property, after which the methods that test for null skip all
     * ontology reads and writes.
     */
    protected IOntoDataProperty mDataProperty;
    /**
     * Cached owner name. It starts null so that the first getOwnerName call resolves it, and
     * setOwnerName can preset it to skip that lookup entirely.
     */
    protected String            mOwnerName;
    /**
     * Flag set only through setOnBuildDefinitionStream.
     */
    protected boolean           mOnBuildDefinitionStream = false;
    /**
     * When non-empty, getName returns this value as is and skips the prefix and owner-path
     * computation. It is empty by default, so names are computed unless a caller sets it.
     */
    protected String            mNameWithPrefix = "";
    /**
     * Shared data object whose IDAUTYPE, IDAUINSTANCE and IDAUEXTENSION slots identify the owner.
     * getOwner, canBeModified, the publish downgrades and the reference counters all branch on
     * which of these slots are filled.
     */
    protected DAuData           mData;
    /**
     * Current attribute settings. setAttrInfos diffs a new snapshot against this one to decide
     * which dynamic properties to write, then replaces it; most getters simply delegate to it.
     */
    protected IDAuAttrInfos     mAttrInfos;
    /**
     * Default ceiling on the reference count for deleteOnceDeployed. An attribute referenced this
     * many times or more is refused deletion unless a positive environment override changes the
     * limit.
     */
    private int                 mLimitDeleteAttribute = 10000;

    private static IDAuDictionaryTracer _packageTracer = new DAuDictionaryTracer("DAuManagerPackageAccess");
    private static IDAuDictionaryTracer _ontologyTracer = new DAuDictionaryTracer("DAuManagerOntologyAccess");
    private static IDAuDictionaryTracer _attrChangesTracer = new DAuDictionaryTracer("DAuManagerAttributeChanges");
    /**
     * Evaluated once when the class loads, so enabling any of the three tracers afterwards does
     * not turn on the entry and exit traces or the shared depth counting in this class.
     */
    private static boolean _bTrace =  _packageTracer.isTracing(1) || _ontologyTracer.isTracing(1) || _attrChangesTracer.isTracing(1);

    /**
     * Constructeur
     * @param context
     * @param dataProperty
     * @param iAttrName
     * @param iData
     * @param iAttrInfos
     */
    public DAuAttribute(Context context, IOntoDataProperty dataProperty, String iAttrName, DAuData iData, IDAuAttrInfos iAttrInfos)
    {
        // The owner name is left unset here so that getOwnerName resolves it lazily on first use,
        // from the stored property or the owner itself.
        super(context, iAttrName);

        mDataProperty = dataProperty;
        this.mOwnerName = null;
        this.mData = iData;
        this.mAttrInfos = iAttrInfos;
    }

    /**
     * getAggregatingFather - Get the Data object directly associated to this attribute
     * @return mData - the data object directly associated to this attribute
     */
    @Override
    public DAuData getAggregatingFather() {
        return this.mData;
    }

    /**
     * Set the UUID
     * @param iUUID
     * @throws Exception
     */
    public void setUUID(Context context, String iUUID) throws Exception
    {
        // Trace indentation is one tab per level of the shared static depth counter, which is
        // raised on entry and lowered on each exit path so that nested calls line up. When tracing
        // is off the counter is never touched, and the same pattern repeats in most methods below.
        String strIndent = "";
        if (_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for (int i=0; i < DAuCustoDictionary.nDepthPack; i++)
            {
                strIndent += "\t";
            }
            _packageTracer.trace(1, strIndent + "+DAuAttribute.setUUID");
        }
        // Attributes whose owner refuses modification cannot get a new UUID. The error text is the
        // localized Imported message filled with the localized Attribute label, and nothing is
        // written to the ontology.
        if (!canBeModified(context))
        {
            String locErr = DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.Imported", 
                                      DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.label.Attribute"));
            if (_bTrace)
            {
                _packageTracer.trace(1, strIndent + "<DAuAttribute.setUUID");
                DAuCustoDictionary.nDepthPack--;
            }
            throw new OntoException(locErr);
        }

        // A null or empty UUID, or a missing data property, leaves the stored UUID untouched and
        // returns normally without any error.
        if (mDataProperty != null && iUUID != null && !iUUID.isEmpty())
        {
            try
            {
                mDataProperty.setUUID(context, iUUID);
            }
            catch( Exception ex )
            {
                // The ontology failure is reported with the localized Set message, parameterised
                // with the field label UUID and the attribute name, and rethrown as a plain
                // Exception with the cause text appended.
                ex.printStackTrace();
                ArrayList<String> parameters = new ArrayList<String>();
                parameters.add("UUID");
                parameters.add(mName);
                String locErr = DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.Set", parameters);
                if (_bTrace)
                {
                    _packageTracer.trace(1, strIndent + "<DAuAttribute.setUUID");
                    DAuCustoDictionary.nDepthPack--;
                }
                throw new Exception(locErr + ": " + ex);
            }
        }
        if (_bTrace)
        {
            _packageTracer.trace(1, strIndent + "<DAuAttribute.setUUID");
            DAuCustoDictionary.nDepthPack--;
        }
    }

    /**
     * Get the property attribut handler on the ontology.
     * @return mDataProperty
     */
    public IOntoDataProperty getAssociatedDataProperty()
    {
        return mDataProperty;
    }

    /**
     * Get the data to which this attribute belongs
     * @param context
     * @return the owner
     */
    public DAuData getData(Context context) 
    {
        // The context is not needed; the data object is held directly in a field.
        return this.getData();
    }

    /**
     * Get the data to which this attribute belongs
     * @return the owner
     */
    public DAuData getData() 
    {
        // Récupération du dataHandler associé à l'instance data
        return this.mData;
    }

    /**
     * Get the attribute object id
     * @return the object id
     */
    public String getID(Context context)
    {
        // The object id is read from the ontology data property on every call rather than cached.
        return mDataProperty.getObjectId(context);
    }

    /**
     * Get the attribute name
     * @return the name
     */
    @Override
    public String getName(Context context)
    {
        return mName;
    }

    @Override
    public String getOwnerName(boolean addPrefix) 
    {
        String strIndent = "";
        if (_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for (int i=0; i < DAuCustoDictionary.nDepthPack; i++)
            {
                strIndent += "\t";
            }
            _packageTracer.trace(1, strIndent + "+DAuAttribute.getOwnerName");
        }
        // Resolution order is the cached value, then the OWNER_NAME dynamic property, then the
        // owner's own name. Whatever is found is cached, so the first call decides whether a
        // prefix is included and later calls return that same string regardless of addPrefix.
        String ret = mOwnerName;

        if (ret == null || ret.isEmpty())
        {
            // Get the property value
            if (mDataProperty != null)
            {
                IOntoDynamicPropertyManager mgr = mDataProperty.getDynamicPropertyManager(mContext);
                try
                {
                    // A duplicate-object error while reading OWNER_NAME is treated as an absent
                    // value, so resolution falls through to the owner's name.
                    ret = mgr.getDynamicPropertyValue(mContext, "OWNER_NAME");
                }
                catch (OntoDuplicateObjectException e)
                {
                    ret = null;
                    e.printStackTrace();
                    if (_bTrace)
                    {
                        _packageTracer.trace(1, strIndent + "<DAuType.getOwnerName");
                        DAuCustoDictionary.nDepthPack--;
                    }
                }
            }
            if ((ret == null) || ret.isEmpty())
            {
                // Get the caller type name
                ret = this.getOwner().getName(mContext);
                if( addPrefix == true )
                {
                    try
                    {
                        //Retrieve prefix and irpcCusto
                        DAuPackage pack  = (DAuPackage) this.getPackage(mContext);

                        // If Model at TNRV level we do not want prefix
                        if (!pack.isDSModeler(mContext))
                        {
                            boolean isUsePrefix = pack.getUsePrefix();
                            // Add prefix if needed
                            if (isUsePrefix)
                            {
                                String prefix = pack.getPrefix(mContext);
                                ret = prefix + ret;
                            }
                        }
                    }
                    catch( OntoException oe )
                    {
                        oe.printStackTrace();
                        if (_bTrace)
                        {
                            _packageTracer.trace(1, strIndent + "<DAuType.getOwnerName");
                            DAuCustoDictionary.nDepthPack--;
                        }
                    }
                }
            }
            mOwnerName = ret;
        }
        if (_bTrace)
        {
            _packageTracer.trace(1, strIndent + "<DAuType.getOwnerName");
            DAuCustoDictionary.nDepthPack--;
        }
        return ret;
    }

    @Override
    public IDAuPackage getPackage(Context context) throws OntoException
    {
        // The package comes from the owner, so an attribute whose data object has no owner slot
        // set cannot reach its package and callers get an OntoException naming the attribute.
        IDAuPackage pack = null;
        DAuObject parent = this.getOwner();
        if (parent != null)
        {
            pack = parent.getPackage(context);
        }
        else
        {
            throw new OntoException("Invalid attribute: '" + mName + "' does not have an owner.");
        }
        return pack;
    }

    /**
     * Get the owner object of this attribute
     * @return the owner
     */
    public DAuObject getOwner()
    {
        // Slots are checked type first, then instance, then extension; the first non-null slot
        // wins and null is returned when all three are empty.
        DAuObject owner = null;
        if (mData.IDAUTYPE != null)
        {
            owner = (DAuObject) mData.IDAUTYPE;
        }
        else if (mData.IDAUINSTANCE != null)
        {
            owner = (DAuObject) mData.IDAUINSTANCE;
        }
        else if (mData.IDAUEXTENSION != null)
        {
            owner = (DAuObject) mData.IDAUEXTENSION;
        }
        return owner;
    }

    public void setOwnerName(String ownerName)
    {
        mOwnerName = ownerName;
    }

    public void setName(Context context, String iName) throws OntoException
    {
        String strIndent = "";
        if (_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for (int i=0; i < DAuCustoDictionary.nDepthPack; i++)
            {
                strIndent += "\t";
            }
            _packageTracer.trace(1, strIndent + "+DAuAttribute.setName");
        }
        try
        {
            if (!canBeModified(context))
            {
                String locErr = DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.Imported", 
                        DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.label.Attribute"));
                if (_bTrace)
                {
                    _packageTracer.trace(1, strIndent + "<DAuType.setName");
                    DAuCustoDictionary.nDepthPack--;
                }
                throw new OntoException(locErr);
            }
            // The ontology name is changed before the field, so if the ontology rejects the name
            // the in-memory name keeps its old value. Every failure, including the
            // unmodifiable-owner refusal raised above, reaches callers wrapped as "Could not set
            // attribute name".
            mDataProperty.setPropertyName(context, iName);
            mName = iName;
        }
        catch (Exception e)
        {
            if (_bTrace)
            {
                _packageTracer.trace(1, strIndent + "<DAuType.setName");
                DAuCustoDictionary.nDepthPack--;
            }
            throw new OntoException("Could not set attribute name : " + e);
        }
        if (_bTrace)
        {
            _packageTracer.trace(1, strIndent + "<DAuType.setName");
            DAuCustoDictionary.nDepthPack--;
        }
    }

    public boolean hasMagnitude(Context context)
    {
        String strIndent = "";
        if (_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for (int i=0; i < DAuCustoDictionary.nDepthPack; i++)
            {
                strIndent += "\t";
            }
            _packageTracer.trace(1, strIndent + "+DAuAttribute.hasMangnitude");
        }
        boolean magnitudePresent = false;
        // Presence is judged by a non-null magnitude only, so an empty magnitude string still
        // counts as having a magnitude.
        String magnitude = mAttrInfos.getMagnitude(context);
        if (magnitude != null) magnitudePresent = true;
        if (_bTrace)
        {
            _packageTracer.trace(1, strIndent + "<DAuType.hasMangnitude");
            DAuCustoDictionary.nDepthPack--;
        }
        return magnitudePresent;
    }

    @Override
    public IDAuAttrInfos  getAttrInfos(Context context) {return this.mAttrInfos;}

    /**
     * Set attrInfos : all properties of the attribute
     *
     */
    public boolean setAttrInfos(Context context, IDAuAttrInfos attrInfos, boolean iUpdateStatus) throws OntoException {
        // The return value tells callers whether any persisted property changed. Each setting of
        // the new snapshot is compared with mAttrInfos in a fixed order and only differences are
        // written as dynamic properties; all writes share one try block, so the first failure
        // stops the remaining settings while earlier writes stay in place.
        String strIndent = "";
        if (_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for (int i=0; i < DAuCustoDictionary.nDepthPack; i++)
            {
                strIndent += "\t";
            }
            _packageTracer.trace(1, strIndent + "+DAuAttribute.setAttrInfos");
        }
        boolean isModified = false;

        // Modification is refused up front for attributes of unmodifiable owners, before any value
        // is compared or written.
        if (!this.canBeModified(context))
        {
            String locErr = DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.Imported", 
                    DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.label.Attribute"));
            if (_bTrace)
            {
                _packageTracer.trace(1, strIndent + "<DAuAttribute.setAttrInfos");
                DAuCustoDictionary.nDepthPack--;
            }
            throw new OntoException(locErr);
        }
        else
        {
            if (null != attrInfos)
            {
                // Set the dynamic properties, store new values in atrInfos structure for use of upper layers modules.
                IOntoDynamicPropertyManager manager = mDataProperty.getDynamicPropertyManager(context);
                // Without a manager no setting is compared or written and no change is reported,
                // yet the snapshot is still replaced after this block.
                if (null != manager)
                {
                    try
                    {
                        String newPropertyValue     = null;
                        String previousPropertyValue= null;

                        // DEFAULT_VALUE
                        newPropertyValue        = attrInfos.getDefaultValue(context);
                        previousPropertyValue   = mAttrInfos.getDefaultValue(context);
                        // A change is written only when both old and new default values are
                        // non-null and differ. If the stored DEFAULT_VALUE still equals the old
                        // snapshot value it is overwritten in place; otherwise a new entry is
                        // added. Example: old "A", stored "A", new "B" gives a set; old "A",
                        // stored null, new "B" gives an add.
                        if (null != newPropertyValue && previousPropertyValue != null && !newPropertyValue.equals(previousPropertyValue))
                        {
                            if (previousPropertyValue.equals(manager.getDynamicPropertyValue(context, "DEFAULT_VALUE")))
                            {
                                manager.setDynamicPropertyValue(context, "DEFAULT_VALUE", newPropertyValue);
                            }
                            else
                            {
                                manager.addDynamicProperty(context, "DEFAULT_VALUE", newPropertyValue, 0);
                            }
                            isModified = true;
                            String traceMessage = "AttrInfos: DefaultValue changed, Old = '" +
                                    previousPropertyValue + "' New = '" + newPropertyValue + "'.";
                            _attrChangesTracer.trace(1, traceMessage);
                        }

                        // LENGTH
                        newPropertyValue        = attrInfos.getLength(context);
                        previousPropertyValue   = mAttrInfos.getLength(context);
                        // An empty old length and a new "0" are treated as equal, so switching
                        // from unset to "0" is not a change. Example: old "" and new "0" turns old
                        // into "0" and nothing is written.
                        if(previousPropertyValue.isEmpty() && newPropertyValue.equals("0"))
                        {
                            previousPropertyValue = "0";
                        }
                        if (null != newPropertyValue && previousPropertyValue != null && !newPropertyValue.equals(previousPropertyValue))
                        {
                            // An empty new length clears the limit by removing LENGTH rather than
                            // storing an empty value; otherwise the same set-or-add rule as the
                            // default value applies.
                            if (newPropertyValue.isEmpty())
                            {
                                manager.removeDynamicProperty(context, "LENGTH");
                            }
                            else if (previousPropertyValue.equals(manager.getDynamicPropertyValue(context, "LENGTH")))
                            {
                                manager.setDynamicPropertyValue(context, "LENGTH", newPropertyValue);
                            }
                            else
                            {
                                manager.addDynamicProperty(context, "LENGTH", newPropertyValue, 0);
                            }
                            isModified = true;
                            String traceMessage = "AttrInfos: Length changed, Old = '" +
                                    previousPropertyValue + "' New = '" + newPropertyValue + "'.";
                            _attrChangesTracer.trace(1, traceMessage);
                        }

                        // PREFERRED_UNIT
                        newPropertyValue        = attrInfos.getPreferredUnit(context);
                        previousPropertyValue   = mAttrInfos.getPreferredUnit(context);
                        if (null != newPropertyValue && previousPropertyValue != null && !newPropertyValue.equals(previousPropertyValue))
                        {
                            // Same three-way rule as LENGTH: an empty new unit removes
                            // PREFERRED_UNIT, a stored value matching the old one is overwritten,
                            // and anything else gets a new entry.
                            if (newPropertyValue.isEmpty())
                            {
                                manager.removeDynamicProperty(context, "PREFERRED_UNIT");
                            }
                            else if (previousPropertyValue.equals(manager.getDynamicPropertyValue(context, "PREFERRED_UNIT")))
                            {
                                manager.setDynamicPropertyValue(context, "PREFERRED_UNIT", newPropertyValue);
                            }
                            else
                            {
                                manager.addDynamicProperty(context, "PREFERRED_UNIT", newPropertyValue, 0);
                            }
                            isModified = true;

                            String traceMessage = "AttrInfos: PreferredUnit changed, Old = '" +
                                    previousPropertyValue + "' New = '" + newPropertyValue + "'.";
                            _attrChangesTracer.trace(1, traceMessage);
                        }

                        // getUserAccess
                        newPropertyValue        = attrInfos.getUserAccess(context);
                        previousPropertyValue   = mAttrInfos.getUserAccess(context);
                        if (null != newPropertyValue && previousPropertyValue != null && !newPropertyValue.equals(previousPropertyValue))
                        {
                            // USER_ACCESS is written with a plain set, without the set-or-add
                            // check used for the settings above.
                            manager.setDynamicPropertyValue(context, "USER_ACCESS", newPropertyValue);
                            isModified = true;
                            String traceMessage = "AttrInfos: UserAccess changed, Old = '" +
                                    previousPropertyValue + "' New = '" + newPropertyValue + "'.";
                            _attrChangesTracer.trace(1, traceMessage);
                        }

                        // get6WPredicate
                        newPropertyValue        = attrInfos.get6WPredicate(context);
                        previousPropertyValue   = mAttrInfos.get6WPredicate(context);
                        if (null != newPropertyValue && previousPropertyValue != null && !newPropertyValue.equals(previousPropertyValue))
                        {
                            // The 6W predicate follows the set-or-add rule of the default value,
                            // and an empty new value is stored rather than removed.
                            if (previousPropertyValue.equals(manager.getDynamicPropertyValue(context, "_6WPREDICATE")))
                            {
                                manager.setDynamicPropertyValue(context, "_6WPREDICATE", newPropertyValue);
                            }
                            else
                            {
                                manager.addDynamicProperty(context, "_6WPREDICATE", newPropertyValue, 0);
                            }

                            isModified = true;
                            String traceMessage = "AttrInfos: 6WPredicate changed, Old = '" +
                                    previousPropertyValue + "' New = '" + newPropertyValue + "'.";
                            _attrChangesTracer.trace(1, traceMessage);
                        }

                        // getType ("Double" is handled as "Real")
                        newPropertyValue        = attrInfos.getType(context);
                        // Both sides are normalised so that "Double" and "Real" compare equal.
                        // Example: old "Double" and new "Real" write nothing, while old "Double"
                        // and new "String" write TYPE as "String".
                        if(newPropertyValue.equals("Double"))
                        {
                            newPropertyValue = "Real";
                        }
                        previousPropertyValue   = mAttrInfos.getType(context);
                        if(previousPropertyValue.equals("Double"))
                        {
                            previousPropertyValue = "Real";
                        }
                        if (null != newPropertyValue && previousPropertyValue != null && !newPropertyValue.equals(previousPropertyValue))
                        {
                            manager.setDynamicPropertyValue(context, "TYPE", newPropertyValue);
                            isModified = true;
                            String traceMessage = "AttrInfos: Type changed, Old = '" +
                                    previousPropertyValue + "' New = '" + newPropertyValue + "'.";
                            _attrChangesTracer.trace(1, traceMessage);
                        }

                        // getResetOnCloning
                        boolean newResetOnCloningValue      = attrInfos.getResetOnCloning(context);
                        boolean oldResetOnCloningValue      = mAttrInfos.getResetOnCloning(context);
                        if (newResetOnCloningValue != oldResetOnCloningValue)
                        {
                            // Boolean settings kept as values are written as the strings "true" or
                            // "false", and only when the flag flips.
                            manager.setDynamicPropertyValue(context, "RESET_ON_CLONING", newResetOnCloningValue ? "true" : "false");
                            isModified = true;
                            String traceMessage = "AttrInfos: ResetOnCloning changed, Old = '" +
                                    oldResetOnCloningValue + "' New = '" + newResetOnCloningValue + "'.";
                            _attrChangesTracer.trace(1, traceMessage);
                        }

                        // getMultiLine
                        boolean newMultiLineValue   = attrInfos.getMultiline(context);
                        boolean oldMultiLineValue   = mAttrInfos.getMultiline(context);
                        if(newMultiLineValue != oldMultiLineValue)
                        {
                            // MULTILINE is a presence marker: turning it on adds the entry with
                            // "TRUE" and turning it off removes the entry rather than storing a
                            // false value.
                            if(newMultiLineValue)
                            {
                                manager.addDynamicProperty(context, "MULTILINE", "TRUE", 0);
                            }
                            else
                            {
                                manager.removeDynamicProperty(context, "MULTILINE");
                            }
                            isModified = true;
                            String traceMessage = "AttrInfos: Mutliline changed, Old = '" +
                                    oldMultiLineValue + "' New = '" + newMultiLineValue + "'.";
                            _attrChangesTracer.trace(1, traceMessage);
                        }
                        // hasDefault
                        boolean newHasDefaultValue  = attrInfos.hasDefault(context);
                        boolean oldHasDefaultValue  = mAttrInfos.hasDefault(context);
                        if (newHasDefaultValue != oldHasDefaultValue)
                        {
                            // HASDEFAULT is inverted: its absence means the attribute has a
                            // default, so losing the default adds the entry with "FALSE" and
                            // regaining it removes the entry.
                            if(newHasDefaultValue == false)
                            {
                                manager.addDynamicProperty(context, "HASDEFAULT", "FALSE", 0);
                            }
                            else
                            {
                                manager.removeDynamicProperty(context, "HASDEFAULT");
                            }
                            isModified = true;
                            String traceMessage = "AttrInfos: HasDefault changed, Old = '" +
                                    oldHasDefaultValue + "' New = '" + newHasDefaultValue + "'.";
                            _attrChangesTracer.trace(1, traceMessage);
                        }

                        // getIndexation
                        boolean newIndexationValue      = attrInfos.getIndexation(context);
                        boolean oldIndexationValue      = mAttrInfos.getIndexation(context);
                        if (newIndexationValue != oldIndexationValue)
                        {
                            // Indexation here and the new-version reset flag below are stored as
                            // "true"/"false" values, like RESET_ON_CLONING.
                            manager.setDynamicPropertyValue(context, "INDEXATION", newIndexationValue ? "true" : "false");
                            isModified = true;
                            String traceMessage = "AttrInfos: Indexation changed, Old = '" +
                                    oldIndexationValue + "' New = '" + newIndexationValue + "'.";
                            _attrChangesTracer.trace(1, traceMessage);
                        }

                        // getResetOnNewVersion
                        boolean newResetOnNewVerValue   = attrInfos.getResetOnNewVersion(context);
                        boolean oldResetOnNewVerValue   = mAttrInfos.getResetOnNewVersion(context);
                        if (newResetOnNewVerValue != oldResetOnNewVerValue)
                        {
                            manager.setDynamicPropertyValue(context, "RESET_ON_NEW_VERSION", newResetOnNewVerValue ? "true" : "false");
                            isModified = true;
                            String traceMessage = "AttrInfos: ResetOnNewVersion changed, Old = '" +
                                    oldResetOnNewVerValue + "' New = '" + newResetOnNewVerValue + "'.";
                            _attrChangesTracer.trace(1, traceMessage);
                        }

                        // getResetOnFork
                        boolean newResetOnForkValue   = attrInfos.getResetOnFork(context);
                        boolean oldResetOnForkValue   = mAttrInfos.getResetOnFork(context);
                        if (newResetOnForkValue != oldResetOnForkValue)
                        {
                            // ResetOnFork is a presence marker valued "Yes", added when enabled
                            // and removed when disabled.
                            if(newResetOnForkValue)
                            {
                                manager.addDynamicProperty(context, "ResetOnFork", "Yes", 0);
                            }
                            else
                            {
                                manager.removeDynamicProperty(context, "ResetOnFork");
                            }

                            isModified = true;
                            String traceMessage = "AttrInfos: ResetOnFork changed, Old = '" +
                                    oldResetOnForkValue + "' New = '" + newResetOnForkValue + "'.";
                            _attrChangesTracer.trace(1, traceMessage);
                        }

                        // getMultivaluated
                        boolean newMultiValuatedValue   = attrInfos.getMultiValuated(context);
                        boolean oldMultiValuatedValue   = mAttrInfos.getMultiValuated(context);
                        if (newMultiValuatedValue != oldMultiValuatedValue)
                        {
                            // A multi-valuated change is persisted and counted only when
                            // MULTI_VALUATED already holds a non-empty value; otherwise the new
                            // flag reaches only the snapshot that is replaced at the end.
                            String multiValuatedProp = manager.getDynamicPropertyValue(context, "MULTI_VALUATED");
                            if (null != multiValuatedProp && !multiValuatedProp.isEmpty())
                            {
                                manager.setDynamicPropertyValue(context, "MULTI_VALUATED", newMultiValuatedValue ? "true" : "false");
                                isModified = true;
                                String traceMessage = "AttrInfos: MultiValuated changed, Old = '" +
                                        oldMultiValuatedValue + "' New = '" + newMultiValuatedValue + "'.";
                                _attrChangesTracer.trace(1, traceMessage);
                            }
                        }

                        // getDataRanges
                        ArrayList<String> newValidRangeValues     = attrInfos.getRange(context);
                        // The range comparison uses the concrete DAuAttrInfos helper, so
                        // mAttrInfos must be that class here. When ranges differ, every existing
                        // data range is detached first and then a single enumeration of the new
                        // values is attached.
                        if( !((DAuAttrInfos)mAttrInfos).rangeEquals(newValidRangeValues))
                        {
                            // Remove the existing dataranges
                            ArrayList dummyListDR = null;
                            try
                            {
                                // Detaching counts as a change whenever the range list is
                                // non-null, even if it held no entries; any detach failure aborts
                                // with "Cannot remove DataRange".
                                dummyListDR = mDataProperty.getDataRanges(context);
                                if (null != dummyListDR)
                                {
                                    // Unlink dateRange before stating its bindings
                                    DataEnumeration oldibid;

                                    int nDataRanges = dummyListDR.size();
                                    for (int iRange = 0; iRange < nDataRanges; iRange++)
                                    {
                                        oldibid = (DataEnumeration) dummyListDR.get(iRange);
                                        mDataProperty.removeDataRange(context, oldibid);
                                    }
                                    isModified = true;
                                    String traceMessage = "AttrInfos: Ranges changed.";
                                    _attrChangesTracer.trace(1, traceMessage);
                                }
                            }
                            catch (Exception e1)
                            {
                                e1.printStackTrace();
                                if (_bTrace)
                                {
                                    _packageTracer.trace(1, strIndent + "<DAuAttribute.setAttrInfos");
                                    DAuCustoDictionary.nDepthPack--;
                                }
                                throw new OntoException("Cannot remove DataRange: " + e1);
                            }
                            // Create the new dataranges
                            if( null != newValidRangeValues && !newValidRangeValues.isEmpty())
                            {
                                // Each new value becomes a String literal in the property's
                                // ontology and all of them go into one enumeration. A null or
                                // empty new list leaves the attribute with no range at all after
                                // the detach above.
                                ArrayList newRanges = new ArrayList();
                                IOntoOntology ontology = mDataProperty.getOntology(context);

                                if(this.hasMagnitude(context))
                                {
                                    for (String newValidRangeValue : newValidRangeValues) {
                                        newRanges.add(ontology.createLiteral(context, null, "String", newValidRangeValue, null, null));
                                    }
                                }
                                else
                                {
                                    for (String newValidRangeValue : newValidRangeValues) {
                                        newRanges.add(ontology.createLiteral(context, null, "String", newValidRangeValue, null, null));
                                    }
                                }
                                IOntoDataEnumeration ibid = ontology.createDataEnumeration(context, newRanges, false, null, null);

                                try {
                                    mDataProperty.addDataRange(context, ibid);
                                    isModified = true;
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    if (_bTrace) {
                                        _packageTracer.trace(1, strIndent + "<DAuAttribute.setAttrInfos");
                                        DAuCustoDictionary.nDepthPack--;
                                    }
                                    throw new OntoException("Cannot create DataRange: " + e1);
                                }
                            }
                        }

                        // getV6Exportable
                        boolean newV6ExportableValue    = attrInfos.getV6Exportable(context);
                        boolean oldV6ExportableValue    = mAttrInfos.getV6Exportable(context);
                        if (newV6ExportableValue != oldV6ExportableValue)
                        {
                            // V6EXPORTABLE is a presence marker valued "true"; a removal failure
                            // is reported with its own message before the outer handler wraps it
                            // again.
                            if(newV6ExportableValue)
                            {
                                manager.addDynamicProperty(context, "V6EXPORTABLE", "true", 0);
                            }
                            else
                            {
                                // Delete property
                                try {
                                    manager.removeDynamicProperty(context, "V6EXPORTABLE");
                                }
                                catch( Exception ex) {
                                    ex.printStackTrace();
                                    if (_bTrace) {
                                        _packageTracer.trace(1, strIndent + "<DAuAttribute.setAttrInfos");
                                        DAuCustoDictionary.nDepthPack--;
                                    }
                                    throw new OntoException("Cannot remove dynamic property: V6Exportable" + ex);
                                }
                            }
                            isModified = true;
                            String traceMessage = "AttrInfos: MultiValuated changed, Old = '" +
                                    oldV6ExportableValue + "' New = '" + newV6ExportableValue + "'.";
                            _attrChangesTracer.trace(1, traceMessage);
                        }

                        // get3DXMLExposed
                        boolean new3DXMLExposedValue    = attrInfos.get3DXMLExposed(context);
                        boolean old3DXMLExposedValue    = mAttrInfos.get3DXMLExposed(context);
                        if (new3DXMLExposedValue != old3DXMLExposedValue)
                        {
                            // _3DXMLEXPOSED follows the same presence-marker rule as V6EXPORTABLE,
                            // with its own removal error message.
                            if(new3DXMLExposedValue)
                            {
                                manager.addDynamicProperty(context, "_3DXMLEXPOSED", "true", 0);
                            }
                            else
                            {
                                // Delete property
                                try {
                                    manager.removeDynamicProperty(context, "_3DXMLEXPOSED");
                                }
                                catch( Exception ex) {
                                    ex.printStackTrace();
                                    if (_bTrace) {
                                        _packageTracer.trace(1, strIndent + "<DAuAttribute.setAttrInfos");
                                        DAuCustoDictionary.nDepthPack--;
                                    }
                                    throw new OntoException("Cannot remove dynamic property: 3DXMLExposed" + ex);
                                }
                            }
                            isModified = true;
                            String traceMessage = "AttrInfos: MultiValuated changed, Old = '" +
                                    old3DXMLExposedValue + "' New = '" + new3DXMLExposedValue + "'.";
                            _attrChangesTracer.trace(1, traceMessage);
                        }

                        // At this point, isModified should be equal to true if the attributeInfos changed.
                        if(isModified && iUpdateStatus) //We only do this if the calling method decides to inform that there has been changes.
                        {
                            // Published attributes are downgraded only when the caller asked for
                            // status updates and the package is not being updated from admin: a
                            // "Yes" attribute and its owner become "Partial", with the instance
                            // slot cast to DAuType. The reset that follows any modification then
                            // sets a stored status to "Unknown", so the next status read
                            // recomputes it.
                            String previousComparatorResult = getPublishStatus(context);
                            DAuPackage pack = (DAuPackage) this.getPackage(context);
                            // Impact on published packages status
                            if( previousComparatorResult.equals("Yes") && pack.isUpdatingFromAdmin() == false)
                            {
                                setPublishStatus(context, "Partial", true);
                                if( mData.IDAUTYPE != null )
                                    ((DAuType)mData.IDAUTYPE).setPublishStatus(context, "Partial", true);
                                else if( mData.IDAUEXTENSION != null )
                                    ((DAuExtension)mData.IDAUEXTENSION).setPublishStatus(context, "Partial", true);
                                else if( mData.IDAUINSTANCE != null )
                                    ((DAuType)mData.IDAUINSTANCE).setPublishStatus(context, "Partial", true);
                            }
                        }
                    }
                    catch(Exception ex)
                    {
                        // Every failure in the comparison block, including those already wrapped
                        // with their own message, is rethrown with the "setAttrInfos: " prefix.
                        ex.printStackTrace();
                        if (_bTrace)
                        {
                            _packageTracer.trace(1, strIndent + "<DAuAttribute.setAttrInfos");
                            DAuCustoDictionary.nDepthPack--;
                        }
                        throw new OntoException("setAttrInfos: " + ex);
                    }
                }
                // fin update des propriétés
            }
            // The snapshot is replaced whenever the owner is modifiable, even when no manager was
            // found or the argument was null, so later comparisons start from the argument.
            this.mAttrInfos = attrInfos;
        }

        // Reset publish status
        if( isModified )
            removePublishStatus(context, true);

        if (_bTrace)
        {
            _packageTracer.trace(1, strIndent + "<DAuAttribute.setAttrInfos");
            DAuCustoDictionary.nDepthPack--;
        }
        return isModified;
    }

    /**
     * Set the data of the exchange class that is intended to contain the attribute
     * @param context
     * @param data
     */
    public void setData(Context context, DAuData data) throws  OntoException
    {
        String strIndent = "";
        if (_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for (int i=0; i < DAuCustoDictionary.nDepthPack; i++)
            {
                strIndent += "\t";
            }
            _packageTracer.trace(1, strIndent + "+DAuAttribute.setData");
        }
        try
        {
            // Replacing the data object also changes which owner, package and modification rules
            // later calls resolve to.
            this.mData = data;
        }
        catch( Exception ex )
        {
            ArrayList<String> parameters = new ArrayList<String>();
            parameters.add("Data");
            parameters.add(mName);
            String locErr = DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.Set", parameters);
            if (_bTrace)
            {
                _packageTracer.trace(1, strIndent + "<DAuAttribute.setData");
                DAuCustoDictionary.nDepthPack--;
            }
            throw new OntoException(locErr + ": " + ex);
        }
        if (_bTrace)
        {
            _packageTracer.trace(1, strIndent + "<DAuAttribute.setData");
            DAuCustoDictionary.nDepthPack--;
        }
    }

    /**
     * Set the equivalent interface name
     * @param context
     * @param iEquivalentInterfaceName
     */
    public void setEquivalentInterfaceName(Context context, String iEquivalentInterfaceName)
    {
        String strIndent = "";
        if (_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for (int i=0; i < DAuCustoDictionary.nDepthPack; i++)
            {
                strIndent += "\t";
            }
            _packageTracer.trace(1, strIndent + "+DAuAttribute.setEquivalentInterfaceName");
        }
        // Null or empty names and a missing data property are ignored. An ontology failure is
        // printed and swallowed, so callers get no signal that the name was not stored.
        if (mDataProperty != null && iEquivalentInterfaceName != null && !iEquivalentInterfaceName.isEmpty())
        {
            try
            {
                mDataProperty.setEquivalentInterfaceName(context, iEquivalentInterfaceName);
            }
            catch (OntoException e)
            {
                e.printStackTrace();
                if (_bTrace)
                {
                    _packageTracer.trace(1, strIndent + "<DAuAttribute.setEquivalentInterfaceName");
                    DAuCustoDictionary.nDepthPack--;
                }
                return;
            }
        }
        if (_bTrace)
        {
            _packageTracer.trace(1, strIndent + "<DAuAttribute.setEquivalentInterfaceName");
            DAuCustoDictionary.nDepthPack--;
        }
    }

    /**
     * Tell if the attribute can be used in a uniqueness key
     * @param context
     * @return true/false
     */
    @Override
    public boolean canBeUsedInUniquenessKey(Context context)
    {
        String strIndent = "";
        if (_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for (int i=0; i < DAuCustoDictionary.nDepthPack; i++)
            {
                strIndent += "\t";
            }
            _packageTracer.trace(1, strIndent + "+DAuAttribute.canBeUsedInUniquenessKey");
        }
        // Eligibility defaults to true, including when the name is null. Multi-valuated
        // attributes, volatile attributes and the listed system attribute names are excluded, and
        // a MatrixException raised while checking also excludes the attribute.
        boolean ret = true;
        if (mName != null)
        {
            try {
                if (this.isMultiValuated(context)) {
                    ret = false;
                } else {
                    if (this.isVolatile(context)) {
                        ret = false;
                    } else {
                        // System attributes cannot be used in a uniqueness key
                        if (mName.equals("isbestsofar")
                                || mName.equals("ispublished")
                                || mName.equals("locked")
                                || mName.equals("majorrevision")
                                || mName.equals("minorrevision")
                                || mName.equals("reserved")
                                || mName.equals("reservedby")
                                || mName.equals("revindex")) {
                            ret = false;
                        }
                    }
                }
            } catch (MatrixException e) {
                ret = false;
            }
        }
        if (_bTrace)
        {
            _packageTracer.trace(1, strIndent + "<DAuAttribute.canBeUsedInUniquenessKey");
            DAuCustoDictionary.nDepthPack--;
        }
        return ret;
    }

    /**
     * Tell if the attribute can be modified (not deployed or imported ?)
     * @param context
     * @return true/false
     */
    public boolean canBeModified(Context context)
    {
        String strIndent = "";
        if (_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for (int i=0; i < DAuCustoDictionary.nDepthPack; i++)
            {
                strIndent += "\t";
            }
            _packageTracer.trace(1, strIndent + "+DAuAttribute.canBeModified");
        }
        // An attribute with no owner slot set is treated as modifiable; otherwise the answer of
        // the first non-null slot, in type, instance, extension order, is returned.
        boolean canBeModified = true;
        if ( mData.IDAUTYPE != null )
        {
            canBeModified = mData.IDAUTYPE.canBeModified(context);
        }
        else if (mData.IDAUINSTANCE != null)
        {
            canBeModified = mData.IDAUINSTANCE.canBeModified(context);
        }
        else if (mData.IDAUEXTENSION != null)
        {
            canBeModified = mData.IDAUEXTENSION.canBeModified(context);
        }
        if (_bTrace)
        {
            _packageTracer.trace(1, strIndent + "<DAuAttribute.canBeModified");
            DAuCustoDictionary.nDepthPack--;
        }
        return canBeModified;
    }

    public boolean canBeRemoved(Context context)
    {
        String strIndent = "";
        if (_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for (int i=0; i < DAuCustoDictionary.nDepthPack; i++)
            {
                strIndent += "\t";
            }
            _packageTracer.trace(1, strIndent + "+DAuAttribute.canBeRemoved");
        }
        // This method answers false for every attribute.
        boolean canBeRemoved = false;
        if (_bTrace)
        {
            _packageTracer.trace(1, strIndent + "<DAuAttribute.canBeRemoved");
            DAuCustoDictionary.nDepthPack--;
        }
        return canBeRemoved;
    }

    /**
     * Delete Attribute.
     * @param context
     * @throws Exception
     */
    public void delete(Context context) throws Exception
    {
        String strIndent = "";
        if (_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for (int i=0; i < DAuCustoDictionary.nDepthPack; i++)
            {
                strIndent += "\t";
            }
            _packageTracer.trace(1, strIndent + "+DAuAttribute.delete");
        }
        // Only modifiable attributes with a data property and status "No" are removed. "Partial"
        // and "Yes" raise localized errors naming the attribute, and any other status, such as
        // "Unknown", returns without deleting or throwing.
        if (canBeModified(context))
        {
            if(mDataProperty != null)
            {
                // For the moment, a published package cannot be modified !
                String currentPDStatus = this.getPublishStatus(context);
                if( currentPDStatus.equals("Partial") )
                {
                    String locErr = DAuUtilities.getSpecializationStringResource(context, 
                            "emxDataSpecialization.ErrMsg.DeletePartialAttribute", mName);
                    if (_bTrace)
                    {
                        _packageTracer.trace(1, strIndent + "<DAuAttribute.delete");
                        DAuCustoDictionary.nDepthPack--;
                    }
                    throw new OntoException(locErr);
                }
                else if( currentPDStatus.equals("Yes"))
                {
                    String locErr = DAuUtilities.getSpecializationStringResource(context, 
                            "emxDataSpecialization.ErrMsg.DeleteAttribute", mName);
                    if (_bTrace)
                    {
                        _packageTracer.trace(1, strIndent + "<DAuAttribute.delete");
                        DAuCustoDictionary.nDepthPack--;
                    }
                    throw new OntoException(locErr);
                }
                else if( currentPDStatus.equals("No"))
                {
                    // Clearing the handle makes later calls skip ontology access, and the owner's
                    // publish status is reset with propagation because its definition has changed.
                    mDataProperty.deleteProperty(context);
                    mDataProperty = null;
                    // Reset publish status
                    this.getOwner().removePublishStatus(context, true);
                }
            }
        }
        else
        {
            if (_bTrace)
            {
                _packageTracer.trace(1, strIndent + "<DAuAttribute.delete");
                DAuCustoDictionary.nDepthPack--;
            }
            throw new Exception(mName + " Attribute cannot be deleted.");
        }
        if (_bTrace)
        {
            _packageTracer.trace(1, strIndent + "<DAuAttribute.delete");
            DAuCustoDictionary.nDepthPack--;
        }
    }

    /**
     * Get the deployment status (unk, no, partial, yes, etc.)
     */
    @Override
    public String getPublishStatus(Context context) throws OntoException
    {
        // Get Publish Status is called many times by the GUI
        // Why not put the status value in the instance
        // and initialise it when parsing the file
        // and/or reset it when appropriate
        if (mPublishStatus.equals("Unknown") && mDataProperty != null)
        {
            // The status is loaded lazily, only while the cache holds "Unknown" and a data
            // property exists. The stored COMPARATOR_STATUS is tried first; if it is empty or also
            // "Unknown", a full comparison runs and its result is cached and persisted without
            // touching the owner.
            mPublishStatus = getPublishStatusProperty(context);
            if((mPublishStatus == null) || (mPublishStatus.isEmpty()) || mPublishStatus.equals("Unknown")) {
                System.out.println("!!!INFO: Attribute Deploy Status is being read from Comparator, this may increase time computing.");
                setPublishStatus(context, getPublishStatusFromCompare(context), false);
            }
        }
        return mPublishStatus;
    }

    /**
     * Get the deployment status (unk, no, partial, yes, etc.)
     */
    @Override
    public String getPublishStatusProperty(Context context) throws OntoException
    {
        // Returns the empty string, never null, when there is no data property or no stored value.
        String retPublishStatus = "";
        if (mDataProperty != null)
        {
            IOntoDynamicPropertyManager dpm = mDataProperty.getDynamicPropertyManager(context);
            retPublishStatus = dpm.getDynamicPropertyValue(context, "COMPARATOR_STATUS");
            if (retPublishStatus == null)
                retPublishStatus = "";
        }
        return retPublishStatus;
    }

    /**
     * Get the deployment status (unk, no, partial, yes, etc.)
     */
    public String getPublishStatusFromCompare(Context context) throws OntoException
    {
        String strIndent = "";
        if (_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for (int i=0; i < DAuCustoDictionary.nDepthPack; i++)
            {
                strIndent += "\t";
            }
            _packageTracer.trace(1, strIndent + "+DAuAttribute.getPublishStatus");
        }

        try
        {
            IDAuPackage pack = this.getPackage(context);

            // Attributes of imported packages are always reported "Yes" without comparison, and a
            // comparator result already at "Yes" is returned again without redoing the comparison.
            if( ((DAuPackage)pack).isImported(context) == true )
            {
                if (_bTrace)
                {
                    _packageTracer.trace(1, strIndent + "<DAuAttribute.getPublishStatus");
                    DAuCustoDictionary.nDepthPack--;
                }
                // If iplm source, result is forced to 'Yes'
                return "Yes";
            }
            else if (mComparatorResult.STATUS.equals("Yes"))
            {
                if (_bTrace)
                {
                    _packageTracer.trace(1, strIndent + "<DAuAttribute.getPublishStatus");
                    DAuCustoDictionary.nDepthPack--;
                }

                // If already deployed, no need to do checking again
                return mComparatorResult.STATUS ;
            }

            // Get the associated interface
            DAuAttributeVolatile dummyAttributeVolatile = null;
            // The published dictionary is obtained anew from the factory on each comparison.
            IPLMDictionaryPublicItf dictionnary = (new IPLMDictionaryPublicFactory()).getDictionary();

            IPLMDictionaryPublicAttributeItf iplmattr           = null;
            IPLMDictionaryPublicVolatileItf iplmvolatileattr    = null;
            if(isVolatile(context))
            {
                // Volatile attributes are looked up on a separate interface named after the
                // prefixed owner plus "_VolatileItf"; example prefix "ab" and owner "Part" look up
                // "abPart_VolatileItf". With no owner slot set, only the prefix and suffix are
                // used.
                String volfamname = "";
                String prefix = ((DAuPackage)this.getPackage(context)).getPrefix(context);
                if ( mData.IDAUTYPE != null )
                {
                    volfamname = prefix + mData.IDAUTYPE.getName(context);
                }
                else if (mData.IDAUINSTANCE != null)
                {
                    volfamname = prefix + mData.IDAUINSTANCE.getName(context);
                }
                else if (mData.IDAUEXTENSION != null)
                {
                    volfamname = prefix + mData.IDAUEXTENSION.getName(context);
                }

                IPLMDictionaryPublicInterfaceItf iplminterface = dictionnary.getVolatileInterface(context, volfamname + "_VolatileItf");

                if (iplminterface != null)
                {
                    List<IPLMDictionaryPublicVolatileItf> soughtvolattributes = (List<IPLMDictionaryPublicVolatileItf>) (List) iplminterface.getVolatiles(context, false);

                    // Among published volatiles whose names contain this attribute's name, the
                    // shortest one is kept. Example: name "Len" with candidates "abLen" and
                    // "abLenMax" picks "abLen", since 5 is less than 8.
                    for (IPLMDictionaryPublicVolatileItf inspected : soughtvolattributes)
                    {
                        if(inspected.getName().contains(mName) && (iplmvolatileattr == null || inspected.getName().length() < iplmvolatileattr.getName().length()))
                        {
                            iplmvolatileattr = inspected;
                        }
                    }
                }
            }

            else
                iplmattr = getIPLMAttribute(context, dictionnary);

            // No Interface => Status = No
            if (iplmattr == null && iplmvolatileattr == null)
                dummyAttributeVolatile = null;
            else
            {
                // A volatile copy of the published definition is built with the package prefix and
                // this data object, so the comparator can diff it against this attribute.
                String prefix = ((DAuPackage)this.getPackage(context)).getPrefix(context);
                DAuCustoDictionary.POLICY(context);

                if(!isVolatile(context))
                {
                    dummyAttributeVolatile = DAuAttributeVolatile.createDAuAttributeVolatile(context, prefix, this.mData, iplmattr);
                }
                else
                {
                    dummyAttributeVolatile = DAuAttributeVolatile.createDAuAttributeVolatile(context, prefix, this.mData, iplmvolatileattr);
                }
            }
            // With nothing published the attribute counts as not deployed: the comparator result
            // is cleared and marked "No".
            if (dummyAttributeVolatile == null)
            {
                // Reset comparator result
                resetComparatorResult();

                // Mark the comparator result instance as not existing
                mComparatorResult.STATUS    = "No";
            }
            else
            {
                // An empty MQLCREATE in the comparator result marks the attribute "Yes"; any
                // content marks it "Partial". The whole result replaces mComparatorResult, so
                // later calls can short-circuit on "Yes".
                IDAuComparator dummyComparator = DAuManagerAccess.getDAuManager().createDAuComparator(context);

                ((DAuComparator)dummyComparator).setCaller(8);

                // Get comparing result.
                mComparatorResult  = dummyComparator.compare(context, this, dummyAttributeVolatile);

                if( mComparatorResult.MQLCREATE.isEmpty())
                    mComparatorResult.STATUS = "Yes";
                else
                    mComparatorResult.STATUS = "Partial";
            }
        }
        catch ( Exception ex )
        {
            // Any failure, including dictionary lookups and package resolution, is reported with
            // the localized PublishStatus message naming the attribute and the package label.
            ex.printStackTrace();
            ArrayList<String> parameters = new ArrayList<String>();
            parameters.add(mName);
            parameters.add(DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.label.Package"));
            String errNLS = DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.PublishStatus", parameters);
            if (_bTrace)
            {
                _packageTracer.trace(1, strIndent + "<DAuAttribute.getPublishStatus");
                DAuCustoDictionary.nDepthPack--;
            }
            throw new OntoException(errNLS + ": " + ex);
        }
        if (_bTrace)
        {
            _packageTracer.trace(1, strIndent + "<DAuAttribute.getPublishStatus");
            DAuCustoDictionary.nDepthPack--;
        }
        return mComparatorResult.STATUS;
    }

    /**
     * Get the UUID for this attribute (in ontology).
     * @param context
     * @return
     * @throws Exception
     */
    @Override
    public String getUUID(Context context) throws Exception
    {

        String strIndent = "";
        if (_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for (int i=0; i < DAuCustoDictionary.nDepthPack; i++)
            {
                strIndent += "\t";
            }
            _packageTracer.trace(1, strIndent + "+DAuAttribute.getUUID");
        }
        // The UUID is cached; a null or empty cache triggers a read from the data property. A read
        // failure or null result caches "", so the next call tries the property again, while a
        // non-empty UUID is fetched only once.
        String ret = mUUID;
        if (mDataProperty != null && (mUUID == null || mUUID.isEmpty()))
        {
            try
            {
                ret = mDataProperty.getUUID(context);
            }
            catch (Exception e)
            {
                ret = null;
                e.printStackTrace();
                if (_bTrace)
                {
                    _packageTracer.trace(1, strIndent + "<DAuAttribute.getUUID");
                    DAuCustoDictionary.nDepthPack--;
                }
            }
            if (ret == null) ret = "";
            mUUID = ret;
        }
        if (_bTrace)
        {
            _packageTracer.trace(1, strIndent + "<DAuAttribute.getUUID");
            DAuCustoDictionary.nDepthPack--;
        }
        return ret;
    }

    /**
     * Get the uniqueness keys
     */
    public ArrayList<IDAuUniquenessKey> getUniquenessKeys(Context context)
    {
        String strIndent = "";
        if (_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for (int i=0; i < DAuCustoDictionary.nDepthPack; i++)
            {
                strIndent += "\t";
            }
            _packageTracer.trace(1, strIndent + "+DAuAttribute.getUniquenessKeys");
        }
        ArrayList<IDAuUniquenessKey> ret = new ArrayList<IDAuUniquenessKey>();

        // Get direct attrs
        DataProperty dp = (DataProperty)mDataProperty;
        // The data property is cast to DataProperty and used as a DomainObject, so mDataProperty
        // must be that class and non-null here.
        DomainObject dpDO = dp;

        String relPattern = DAuModelerDictionary.RELATIONSHIP_UKCONSTRAINEDATTRIBUTE(context);
        String objectPattern = DAuModelerDictionary.TYPE_UNIQUENESSKEY(context);
        StringList objectSelects = new StringList(1);
        objectSelects.add("id");
        String objectWhere = "";
        StringList relationshipSelects = new StringList(1);

        try {

            MapList mapEndResult = new MapList();

            // One level of related uniqueness-key objects is fetched through the
            // constrained-attribute relationship, selecting only their ids, with no where clause.
            mapEndResult = dpDO.getRelatedObjects(context, relPattern, objectPattern, objectSelects, relationshipSelects, true, false, (short) 1, objectWhere, "", 0);
            Map tmpMap = null;
            String uniquenessKeyId = null;
            DAuUniquenessKey dummyUniquenessKey = null;

            int nbUniquenessKeys = mapEndResult.size();
            for (int i = 0; i < nbUniquenessKeys; i++)
            {
                tmpMap = (Map) mapEndResult.get(i);
                uniquenessKeyId = (String) tmpMap.get("id");

                // Each id is opened as a uniqueness key with the owner's manager. Any failure ends
                // the loop and returns the keys collected so far rather than throwing.
                dummyUniquenessKey = new DAuUniquenessKey(uniquenessKeyId, this.getOwner().getManager(context));
                dummyUniquenessKey.open(context);
                if (dummyUniquenessKey != null) ret.add(dummyUniquenessKey);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (_bTrace)
            {
                _packageTracer.trace(1, strIndent + "<DAuAttribute.getUniquenessKeys");
                DAuCustoDictionary.nDepthPack--;
            }
        }
        if (_bTrace)
        {
            _packageTracer.trace(1, strIndent + "<DAuAttribute.getUniquenessKeys");
            DAuCustoDictionary.nDepthPack--;
        }
        return ret;
    }

    /**
     * Get the name of the attribute.
     * @return
     */
    @Override
    public String getName()
    {
        // In case a prefix/postfix was added
        if (mNameWithPrefix != null && !mNameWithPrefix.isEmpty()) return mNameWithPrefix;

        // The package prefix is prepended unless the attribute is basic, and when getIRPCCusto
        // returns "TRUE" the result is wrapped as VPLMatt/<owner>/<name>. Example: name "Color",
        // prefix "ab", owner resolved to "abPart" gives "abColor", or "VPLMatt/abPart/abColor"
        // with that setting. A package lookup failure returns the bare name; the stored mContext
        // is used throughout.
        String strIndent = "";
        if (_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for (int i=0; i < DAuCustoDictionary.nDepthPack; i++)
            {
                strIndent += "\t";
            }
            _packageTracer.trace(1, strIndent + "+DAuAttribute.getName");
        }
        String name = mName;
        boolean usePrefix = false;
        DAuPackage pack = null;
        boolean isBasic = this.isBasic(mContext);

        try
        {
            //Retrieve prefix and irpcCusto
            pack  = (DAuPackage) this.getPackage(mContext);
            usePrefix = pack.getUsePrefix();

            //Add prefix if needed
            if( usePrefix && !isBasic )
                name = pack.getPrefix(mContext) + name;

            //VPLMatt/OwnerName/PREFIXattributeName
            String irpcCusto = pack.getIRPCCusto(mContext);
            if( irpcCusto != null && irpcCusto.equals("TRUE") && !isBasic ) {
                name = "VPLMatt/" + this.getOwnerName(true) + "/" + name;
            }
        }
        catch( OntoException oe )
        {
            oe.printStackTrace();
        }

        if (_bTrace)
        {
            _packageTracer.trace(1, strIndent + "<DAuAttribute.getName");
            DAuCustoDictionary.nDepthPack--;
        }
        return name;
    }

    public String getFullName()
    {
        // Builds the same name as getName, ignoring mNameWithPrefix, then prepends the owner's
        // name and a dot unless the attribute is basic; continuing the example with an owner named
        // "Part", "Color" becomes "Part.abColor".
        String strIndent = "";
        if (_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for (int i=0; i < DAuCustoDictionary.nDepthPack; i++)
            {
                strIndent += "\t";
            }
            _packageTracer.trace(1, strIndent + "+DAuAttribute.getName");
        }
        String name = mName;
        boolean usePrefix = false;
        DAuPackage pack = null;
        boolean isBasic = this.isBasic(mContext);

        try
        {
            //Retrieve prefix and irpcCusto
            pack  = (DAuPackage) this.getPackage(mContext);

            usePrefix = pack.getUsePrefix();
            //Add prefix if needed
            if( usePrefix && !isBasic )
                name = pack.getPrefix(mContext) + name;

            //VPLMatt/OwnerName/PREFIXattributeName
            String irpcCusto = pack.getIRPCCusto(mContext);
            if( irpcCusto != null && irpcCusto.equals("TRUE") && !isBasic ) {
                name = "VPLMatt/" + this.getOwnerName(true) + "/" + name;
            }

            //Add Owner Name type.DAA
            if( !isBasic ) {
                String ownerName = this.getOwner().getName();
                name = ownerName + "." + name;
            }
        }
        catch( OntoException oe )
        {
            oe.printStackTrace();
        }

        if (_bTrace)
        {
            _packageTracer.trace(1, strIndent + "<DAuAttribute.getName");
            DAuCustoDictionary.nDepthPack--;
        }
        return name;
    }

    /**
     * Get the properties
     * @param context
     * @return
     */
    public List<IPLMDictionaryPublicPropertySerializableItf> getProperties(Context context) throws MatrixException
    {
        String strIndent = "";
        if (_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for (int i=0; i < DAuCustoDictionary.nDepthPack; i++)
            {
                strIndent += "\t";
            }
            _packageTracer.trace(1, strIndent + "+DAuAttribute.getProperties");
        }
        // Export order is fixed: USER_ACCESS, UUID, manipulation unit, V6 exportable, 3DXML
        // exposed, 6W predicate, indexation and reset-on-fork flags, then the deprecated marker.
        List<IPLMDictionaryPublicPropertySerializableItf> properties = new ArrayList<IPLMDictionaryPublicPropertySerializableItf>();

        // USER_ACCESS shall be exported whatever the configuration.
        DAuProperty userAccess = new DAuProperty(DAuManager.userAccessPropertyName(false), mAttrInfos.getUserAccess(context));
        properties.add(userAccess);


        try {
            // A failure from here on stops the remaining optional properties but keeps those
            // already added; the deprecated marker is still checked afterwards.
            String uuidStr         = this.getUUID(context);
            DAuProperty attrUUID = new DAuProperty("UUID", uuidStr);
            properties.add(attrUUID);

            // Export manipulation unit property if Magnimtude
            if (hasMagnitude(context)) {
                // The manipulation unit is exported only for attributes with a magnitude and a
                // non-empty preferred unit.
                String preferredUnitValue = getPreferredUnit(context);
                if (!(null == preferredUnitValue)) {
                    if (!preferredUnitValue.isEmpty()) {
                        DAuProperty attrPreferredUnit = new DAuProperty("ManipulationUnit", preferredUnitValue);
                        properties.add(attrPreferredUnit);
                    }
                }
            }

            // Export V6 Exportable property

            if( mAttrInfos.getV6Exportable(context) )
            {
                DAuProperty attrV6Exportable = new DAuProperty(DAuManager.V6ExportablePropertyName(), "TRUE");
                properties.add(attrV6Exportable);
            }
            if( mAttrInfos.get3DXMLExposed(context) )
            {
                DAuProperty attr3DXMLExposed = new DAuProperty(DAuManager._3DXMLExposedPropertyName(), "TRUE");
                properties.add(attr3DXMLExposed);
            }
            // Export 6W predicate property
            String attrSixWPredicateValue         = mAttrInfos.get6WPredicate(context);
            if (null != attrSixWPredicateValue)
            {
                if (!attrSixWPredicateValue.isEmpty())
                {
                    DAuProperty attrSixWPredicate = new DAuProperty(DAuManager.SIXWPropertyName(), attrSixWPredicateValue);
                    properties.add(attrSixWPredicate);
                }
            }

            // Export Indexation property
            if( mAttrInfos.getIndexation(context) )
            {
                DAuProperty attrIndexation = new DAuProperty(DAuManager.IndexationPropertyName(), "TRUE");
                properties.add(attrIndexation);
            }

            // Export ResetOnFork property
            if( mAttrInfos.getResetOnFork(context) )
            {
                DAuProperty attrResetOnFork = new DAuProperty(DAuManager.ResetOnForkPropertyName(), "Yes");
                properties.add(attrResetOnFork);
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (_bTrace) {
                _packageTracer.trace(1, strIndent + "<DAuAttribute.getProperties");
                DAuCustoDictionary.nDepthPack--;
            }
        }

        if( isDeprecated(context))
        {
            DAuProperty deprecatedProp = new DAuProperty(DAuManager.DeprecatedPropertyName(), "Yes");
            properties.add(deprecatedProp);
        }

        if (_bTrace)
        {
            _packageTracer.trace(1, strIndent + "<DAuAttribute.getProperties");
            DAuCustoDictionary.nDepthPack--;
        }
        return properties;
    }

    /**
     * Get the values of the properties
     * @param context
     * @param propertyName
     * @return
     * @throws MatrixException
     */
    public String getPropertyValue(Context context, String propertyName) throws MatrixException
    {
        String strIndent = "";
        if (_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for (int i=0; i < DAuCustoDictionary.nDepthPack; i++)
            {
                strIndent += "\t";
            }
            _packageTracer.trace(1, strIndent + "+DAuAttribute.getPropertyValue");
        }
        // Unrecognised names, a null name and flags that are off all give the empty string. The
        // user-access name is accepted in both forms returned by userAccessPropertyName.
        String propertyValue = "";

        if (null != propertyName)
        {
            if (propertyName.equals(DAuManager.userAccessPropertyName(true)) || propertyName.equals(DAuManager.userAccessPropertyName(false)))
            {
                propertyValue                       = mAttrInfos.getUserAccess(mContext);
            }
            else if (propertyName.equals("UUID"))
            {
                try
                {
                    String uuidStr          = this.getUUID(context);
                    propertyValue           = uuidStr;
                }
                catch (Exception e1)
                {
                    propertyValue = "";
                    e1.printStackTrace();
                    if (_bTrace)
                    {
                        _packageTracer.trace(1, strIndent + "<DAuAttribute.getPropertyValue");
                        DAuCustoDictionary.nDepthPack--;
                    }
                }
            }
            else if (propertyName.equals("ManipulationUnit"))
            {
                // A "ManipulationUnit" request on an attribute without magnitude returns the empty
                // string.
                if(this.hasMagnitude(context))
                {
                    try
                    {
                        String preferredUnitValue       = getPreferredUnit(context);
                        propertyValue                   = preferredUnitValue;
                    }
                    catch (Exception e1)
                    {
                        propertyValue = "";
                        e1.printStackTrace();
                        if (_bTrace)
                        {
                            _packageTracer.trace(1, strIndent + "<DAuAttribute.getPropertyValue");
                            DAuCustoDictionary.nDepthPack--;
                        }
                    }
                }
            }
            // Export V6 Exportable property
            else if( propertyName.equals(DAuManager.V6ExportablePropertyName()))
            {
                if( mAttrInfos.getV6Exportable(context) )
                    propertyValue = "TRUE";
            }
            else if( propertyName.equals(DAuManager._3DXMLExposedPropertyName()))
            {
                if( mAttrInfos.get3DXMLExposed(context) )
                    propertyValue = "TRUE";
            }
            // Get the attribut volatile status
            else if( propertyName.equals("IsVolatile"))
            {
                if( mAttrInfos.isVolatile(context) )
                    propertyValue = "TRUE";
            }
            // Export 6W predicate property
            else if( propertyName.equals(DAuManager.SIXWPropertyName()))
            {
                propertyValue         = mAttrInfos.get6WPredicate(context);
            }
            else if (propertyName.equals(DAuManager.ResetOnForkPropertyName()))
            {
                if( mAttrInfos.getResetOnFork(context) )
                    propertyValue = "Yes";
            }
        }

        if (_bTrace)
        {
            _packageTracer.trace(1, strIndent + "<DAuAttribute.getPropertyValue");
            DAuCustoDictionary.nDepthPack--;
        }
        return propertyValue;
    }

    /**
     * Get the authorized values
     * @param context
     * @return
     * @throws MatrixException
     */
    public List<String> getAuthorizedValues(Context context) throws MatrixException
    {
        // A new list is returned, so callers can change it without changing the snapshot's range
        // list.
        List<String> ret        = new ArrayList<String>();

        ret.addAll(mAttrInfos.getRange(context));

        return ret;
    }

    /**
     * Get the default value
     * @param context
     * @return
     */
    public String getDefaultValue(Context context) throws MatrixException
    {
        return mAttrInfos.getDefaultValue(context);
    }

    /**
     * Tell if the attribute has a default value
     * @param context
     * @return true/false
     */
    public boolean hasDefault(Context context) throws MatrixException
    {
        return mAttrInfos.hasDefault(context);
    }

    /**
     * Get the magnitude of the attribute if no magnitude return null
     * @param context
     * @return
     * @throws MatrixException
     */
    public String getMagnitude(Context context)  throws MatrixException
    {
        return mAttrInfos.getMagnitude(context);
    }

    /**
     * Get the max length (if string)
     * @param context
     * @return
     * @throws MatrixException
     */
    public int getMaxLength(Context context) throws MatrixException
    {
        // A null or empty length means no maximum and gives 0; example "255" gives 255, while
        // non-numeric text raises NumberFormatException.
        int ret = 0;
        String maxLengthStr = mAttrInfos.getLength(context);
        if ((null != maxLengthStr) && (maxLengthStr.isEmpty() == false))
        {
            ret = Integer.valueOf(maxLengthStr);

        }
        return ret;
    }

    /**
     * Get the preferred unit fot the attribute
     * @param context
     * @return
     * @throws MatrixException
     */
    public String getPreferredUnit(Context context)  throws MatrixException
    {
        return mAttrInfos.getPreferredUnit(context);
    }

    /**
     * Get the initial type (string, real, boolean...) of the attribute
     * @param context
     * @return
     */
    public String getPrimitive(Context context) throws MatrixException
    {
        return mAttrInfos.getType(context);
    }

    /**
     * Get the protection level
     * @param context
     * @return
     * @throws MatrixException
     */
    public int getProtection(Context context) throws MatrixException
    {
        String strIndent = "";
        if (_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for (int i=0; i < DAuCustoDictionary.nDepthPack; i++)
            {
                strIndent += "\t";
            }
            _packageTracer.trace(1, strIndent + "+DAuAttribute.getProtecion");
        }
        // Protection codes: "ReadWrite" gives 0, "ReadOnly" gives 1, and anything else, including
        // null or "None", gives 2.
        int ret = 2;
        String userAccess = mAttrInfos.getUserAccess(context);
        if (userAccess != null)
        {
            if (userAccess.equals("ReadWrite"))
            {
                ret = 0;
            }
            else if (userAccess.equals("ReadOnly"))
            {
                ret = 1;
            }
        }
        if (_bTrace)
        {
            _packageTracer.trace(1, strIndent + "<DAuAttribute.getProtecion");
            DAuCustoDictionary.nDepthPack--;
        }
        return ret;
    }

    /**
     * Tell if the attribute has a range of values defined
     * @param context
     * @return
     * @throws MatrixException
     */
    public boolean hasRangeDefined(Context context) throws MatrixException
    {
        String strIndent = "";
        if (_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for (int i=0; i < DAuCustoDictionary.nDepthPack; i++)
            {
                strIndent += "\t";
            }
            _packageTracer.trace(1, strIndent + "+DAuAttribute.hasRangeDefined");
        }
        boolean ret = false;
        ArrayList range = mAttrInfos.getRange(context);
        // Only a non-null, non-empty range counts as defined.
        if (range != null && !range.isEmpty()) ret = true;
        if (_bTrace)
        {
            _packageTracer.trace(1, strIndent + "<DAuAttribute.hasRangeDefined");
            DAuCustoDictionary.nDepthPack--;
        }
        return ret;
    }

    /**
     * Tell if the attribute is natively defined in 3dspace ("owner", "id"...)
     * @param context
     * @return true/false
     */
    @Override
    public boolean isBasic(Context context)
    {
        return DAuManager.isBasic(context, mName);
    }

    /**
     * Tell if the attribute is forbidden
     * @param context
     * @return true/false
     */
    public boolean isForbidden(Context context)
    {
        // "modified" is the only name treated as forbidden; a null name is not forbidden.
        boolean ret = false;
        if (mName != null)
        {
            if (mName.equals("modified"))
            {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Tell if the attribute is a String (even if no NLS)
     * @param context
     * @return true/false
     */
    @Override
    public boolean isString(Context context)
    {
        boolean ret = false;
        // The type comparison ignores case, so "String" and "STRING" both count; a missing
        // snapshot gives false.
        if ((mAttrInfos != null) && (mAttrInfos.getType(context).toLowerCase().equals("string")))
            ret = true;
        return ret;
    }

    /**
     * Tell if the attribute is multi-valuated (range)
     * @param context
     * @return true/false
     */
    public boolean isMultiValuated(Context context) throws MatrixException
    {
        return mAttrInfos.getMultiValuated(context);
    }

    /**
     * Tell if the attribute is impacting lifecycle management (in 3dspace)
     * @param context
     * @return true/false
     */
    public boolean isPLMImpacting(Context context) throws MatrixException
    {
        // Answers false for every attribute.
        return false ;
    }

    /**
     * Tell if the attribute value is reset on cloning
     * @param context
     * @return true/false
     */
    public boolean isResetOnCloning(Context context) throws MatrixException
    {
        return mAttrInfos.getResetOnCloning(context);
    }

    /**
     * Tell if the attribute value is reset on revision
     * @param context
     * @return true/false
     */
    public boolean isResetOnRevision(Context context) throws MatrixException
    {
        return mAttrInfos.getResetOnNewVersion(context);
    }

    /**
     * Get the iPLM attribute from a iPLM dictionnary
     * @param context
     * @param dictionnary
     * @return
     * @throws Exception
     */
    public IPLMDictionaryPublicAttributeItf getIPLMAttribute(Context context, IPLMDictionaryPublicItf dictionnary) throws Exception
    {
        String strIndent = "";
        if (_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for (int i=0; i < DAuCustoDictionary.nDepthPack; i++)
            {
                strIndent += "\t";
            }
            _packageTracer.trace(1, strIndent + "+DAuAttribute.getIPLMAribute");
        }
        // The data object is rejected when absent or when all three owner slots are filled. With
        // one or two filled, the first in type, instance, extension order decides which kind of
        // published class is searched.
        IPLMDictionaryPublicAttributeItf iplmattr = null;

        if (mData == null)
        {
            if (_bTrace)
            {
                _packageTracer.trace(1, strIndent + "<DAuAttribute.getIPLMAribute");
                DAuCustoDictionary.nDepthPack--;
            }
            throw new OntoException("Invalid attribute data.");
        }
        if ((mData.IDAUTYPE != null) && (mData.IDAUINSTANCE != null) && (mData.IDAUEXTENSION != null))
        {
            if (_bTrace)
            {
                _packageTracer.trace(1, strIndent + "<DAuAttribute.getIPLMAribute");
                DAuCustoDictionary.nDepthPack--;
            }
            throw new OntoException("Invalid attribute data.");
        }

        boolean isBasic = this.isBasic(context);
        DAuPackage pack = (DAuPackage) this.getPackage(context);
        String interfaceName = this.getOwner().getName(context);
        boolean usePrefix = false;
        String attrName = mName;

        // Published names mirror the packaging rules: owner and attribute both get the package
        // prefix when it is in use, except that basic attributes keep their bare name. Example:
        // prefix "ab", owner "Part", attribute "Color" give class "abPart" and attribute
        // "abColor".
        usePrefix = pack.getUsePrefix();
        if( usePrefix )
        {
            String prefix = pack.getPrefix(context);
            interfaceName   = prefix + interfaceName;
            //Add no prefix to basic attribute
            if( !isBasic )
            {
                attrName = prefix + attrName;
            }
        }
        // With getIRPCCusto "TRUE" the class is looked up as "VPLMtyp/abPart" and a non-basic
        // attribute as "VPLMatt/<owner name>/abColor", the owner name coming from
        // getOwnerName(true).
        String irpcCusto = pack.getIRPCCusto(context);
        if( irpcCusto != null && irpcCusto.equals("TRUE") )
        {
            //VPLMtyp/InterfaceName
            interfaceName   = "VPLMtyp/" + interfaceName;

            //VPLMatt/OwnerName/PackPrefixAttName
            if( !isBasic )
                attrName = "VPLMatt/" + this.getOwnerName(true) + "/" + attrName;
        }

        // Types are searched among classes, instances among relation classes and extensions among
        // interfaces; a missing class leaves the result null rather than raising.
        if( mData.IDAUTYPE != null ) {
            IPLMDictionaryPublicClassItf dummyClass = dictionnary.getClass(context, interfaceName, true);
            if (dummyClass != null)
            {
                iplmattr = dummyClass.getAttribute(context, attrName);
            }
        }
        else if (mData.IDAUINSTANCE != null)
        {
            IPLMDictionaryPublicRelationClassItf dummyRelation = dictionnary.getRelationClass(context, interfaceName, true);
            if (dummyRelation != null)
            {
                iplmattr = dummyRelation.getAttribute(context, attrName);
            }
        }
        else if (mData.IDAUEXTENSION != null)
        {
                IPLMDictionaryPublicInterfaceItf dummyInterface = dictionnary.getInterface(context, interfaceName, true);
                if (dummyInterface != null)
                {
                    iplmattr = dummyInterface.getAttribute(context, attrName);
                }
        }

        if (_bTrace)
        {
            _packageTracer.trace(1, strIndent + "<DAuAttribute.getIPLMAribute");
            DAuCustoDictionary.nDepthPack--;
        }
        return iplmattr;
    }

    /**
     * Get the iPLM volatile attribute from a iPLM dictionnary
     * @param context
     * @param dictionnary
     * @return
     * @throws Exception
     */
    protected IPLMDictionaryPublicVolatileItf getIPLMVolatileAttribute(Context context, IPLMDictionaryPublicItf dictionnary) throws Exception
    {
        String strIndent = "";
        if (_bTrace)
        {
            DAuCustoDictionary.nDepthPack++;
            for (int i=0; i < DAuCustoDictionary.nDepthPack; i++)
            {
                strIndent += "\t";
            }
            _packageTracer.trace(1, strIndent + "+DAuAttribute.getIPLMAribute");
        }
        // Same validation and name building as getIPLMAttribute, but each kind of published class
        // is asked for a volatile instead of an attribute.
        IPLMDictionaryPublicVolatileItf iplmattr = null;

        if (mData == null)
        {
            if (_bTrace)
            {
                _packageTracer.trace(1, strIndent + "<DAuAttribute.getIPLMAribute");
                DAuCustoDictionary.nDepthPack--;
            }
            throw new OntoException("Invalid attribute data.");
        }
        if ((mData.IDAUTYPE != null) && (mData.IDAUINSTANCE != null) && (mData.IDAUEXTENSION != null))
        {
            if (_bTrace)
            {
                _packageTracer.trace(1, strIndent + "<DAuAttribute.getIPLMAribute");
                DAuCustoDictionary.nDepthPack--;
            }
            throw new OntoException("Invalid attribute data.");
        }

        boolean isBasic = this.isBasic(context);
        DAuPackage pack = (DAuPackage) this.getPackage(context);
        String interfaceName = this.getOwner().getName(context);
        boolean usePrefix = false;
        String attrName = mName;

        usePrefix = pack.getUsePrefix();
        if( usePrefix )
        {
            String prefix = pack.getPrefix(context);
            interfaceName   = prefix + interfaceName;
            //Add no prefix to basic attribute
            if( !isBasic )
            {
                attrName = prefix + attrName;
            }
        }
        String irpcCusto = pack.getIRPCCusto(context);
        if( irpcCusto != null && irpcCusto.equals("TRUE") )
        {
            //VPLMtyp/InterfaceName
            interfaceName   = "VPLMtyp/" + interfaceName;

            //VPLMatt/OwnerName/PackPrefixAttName
            if( !isBasic )
                attrName = "VPLMatt/" + this.getOwnerName(true) + "/" + attrName;
        }
        if (mData.IDAUTYPE != null)
        {
            IPLMDictionaryPublicClassItf dummyClass = dictionnary.getClass(context, interfaceName, true);
            if (dummyClass != null)
            {
                iplmattr = dummyClass.getVolatile(context, attrName);
            }
        }
        else if (mData.IDAUINSTANCE != null)
        {
            IPLMDictionaryPublicRelationClassItf dummyRelation = dictionnary.getRelationClass(context, interfaceName, true);
            if (dummyRelation != null)
            {
                iplmattr = dummyRelation.getVolatile(context, attrName);
            }
        }
        else if (mData.IDAUEXTENSION != null)
        {
            IPLMDictionaryPublicInterfaceItf dummyInterface = dictionnary.getInterface(context, interfaceName, true);
            if (dummyInterface != null)
            {
                iplmattr = dummyInterface.getVolatile(context, attrName);
            }
        }

        if (_bTrace)
        {
            _packageTracer.trace(1, strIndent + "<DAuAttribute.getIPLMAribute");
            DAuCustoDictionary.nDepthPack--;
        }
        return iplmattr;
    }

    /**
     * Tells wether the attribute is volatile
     */
    @Override
    public boolean isVolatile(Context context)
    {
        return mAttrInfos.isVolatile(context);
    }

    /**
     * Sets the attribute value as volatile/nonvolatile
     */
    @Override
    public void setVolatile(Context context, boolean isVolatile) throws OntoException 
    {
        IOntoDynamicPropertyManager manager = null;

        // The previous state is read from the snapshot, and only a change is written as
        // Is_VOLATILE "true"/"false". The snapshot itself is not updated here, so isVolatile keeps
        // reporting the old state until new attribute infos are set; ontology errors are printed
        // and swallowed.
        boolean previsVolatile = isVolatile(context);

        // Set the dynamic properties
        // Update the ontology values
        if (mDataProperty != null)
        {
            manager = mDataProperty.getDynamicPropertyManager(context);
        }

        if (null != manager)
        {
            try
            {
                if ( previsVolatile != isVolatile)
                {
                    manager.setDynamicPropertyValue(context, "Is_VOLATILE", isVolatile ? "true" : "false");
                }

            }
            catch (OntoException ebid)
            {
                ebid.printStackTrace();
            }
        }
    }

    /**
     * Get the type of an attribute
     * @param context
     * @return
     * @throws MatrixException
     */
    public String getTypeName(Context context) throws MatrixException
    {
        // The type is read from the snapshot as stored, without the Double-to-Real normalisation
        // used in setAttrInfos.
        String attrType = getAttrInfos(context).getType(context);

        return attrType;
    }

    /**
     * Get the Access Mode from the User Access property
     * @param context
     * @return
     * @throws MatrixException
     */
    public String getAccessMode(Context context) throws MatrixException
    {
        String attrUserAccess = getAttrInfos(context).getUserAccess(context);

        return attrUserAccess;
    }

    /**
     * Compute the accessor for an attribute
     * @param context
     * @return
     * @throws MatrixException
     */
    public String getAccessor(Context context) throws MatrixException
    {
        // Answers the empty string for every attribute.
        return "";
    }

    @Override
    public void setPublishStatus(Context context, String status, boolean setOnOwner) throws OntoException
    {
        // Nothing happens without a data property, with a null or empty status, or when the status
        // equals the cached one. The cache is updated before persisting, so after a persisting
        // failure the field already holds the new status.
        if(mDataProperty != null)
        {
            if( status != null && !status.isEmpty() )
            {
                if( !status.equals(mPublishStatus))
                {
                    //If already in correct state, nothing to do!
                    mPublishStatus = status;

                    // Open transaction (if needed)
                    boolean startedTransaction = false;

                    try
                    {
                        boolean bDoTransaction = true;

                        if (bDoTransaction)
                        {
                            // An active read-only transaction is aborted and replaced by an update
                            // transaction that this method commits and then restarts as read-only.
                            // An inactive or aborting transaction raises, and any other active
                            // transaction is used as is without committing.
                            boolean isTransactionActive = ContextUtil.isTransactionActive( context );
                            int nTransactionType = context.getTransactionType();
                            // 1: read-only transaction, 3: aborting transaction
                            if( isTransactionActive == true && nTransactionType == 1 )
                            {
                                context.abort();
                                ContextUtil.startTransaction(context, true);
                                startedTransaction = true;
                            }
                            else if (isTransactionActive == false || nTransactionType == 3)
                            {
                                System.out.println("updateFromAdmin of type \""+ mName +"\" : Transaction Type  = " + nTransactionType + " is inactive or aborting.");
                                throw new OntoException("setPublishStatus of attribute \""+ mName +"\" : Transaction Type  = " + nTransactionType + " is inactive or aborting.");
                            }
                        }

                        IOntoDynamicPropertyManager dummyDPM = mDataProperty.getDynamicPropertyManager(context);

                        // COMPARATOR_STATUS is overwritten when it exists and added otherwise, so
                        // the first persisted status creates the entry.
                        if(dummyDPM.isExistingDynamicProperty(context, "COMPARATOR_STATUS"))
                            dummyDPM.setDynamicPropertyValue(context, "COMPARATOR_STATUS", mPublishStatus);
                        else
                            dummyDPM.addDynamicProperty(context, "COMPARATOR_STATUS", mPublishStatus, 0);

                        // Close transaction
                        if( startedTransaction == true ) {
                            ContextUtil.commitTransaction(context);
                            context.start(false); //Start READ ONLY
                        }
                    }
                    catch(Exception e)
                    {
                        // Close transaction
                        if( startedTransaction == true ) {
                            // On failure a transaction started here is not committed; the context
                            // is restarted read-only and the error is wrapped in an OntoException.
                            try {
                                context.start(false); //Start READ ONLY
                            } catch (MatrixException me) {
                                // Nothing to do
                            }
                        }
                        throw new OntoException(e);
                    }
                }
            }
        }
    }

    @Override
    public void removePublishStatus(Context context, boolean setOnOwner) throws OntoException
    {
        // Uses the same transaction handling as setPublishStatus. The stored status, and the
        // cached field with it, is reset to "Unknown" only when COMPARATOR_STATUS already exists;
        // only then, and when setOnOwner is true, is the owner's removePublishStatus called with
        // the same flag.
        if(mDataProperty != null)
        {
                //Open transaction (if needed)
                boolean startedTransaction = false;

                try
                {
                    boolean bDoTransaction = true;

                    if (bDoTransaction)
                    {
                        boolean isTransactionActive = ContextUtil.isTransactionActive( context );
                        int nTransactionType = context.getTransactionType();
                        // 1: read-only transaction, 3: aborting transaction
                        if( isTransactionActive == true && nTransactionType == 1 )
                        {
                            context.abort();
                            ContextUtil.startTransaction(context, true);
                            startedTransaction = true;
                        }
                        else if (isTransactionActive == false || nTransactionType == 3)
                        {
                            System.out.println("removePublishStatus of attribute \""+ mName +"\" : Transaction Type  = " + nTransactionType + " is inactive or aborting.");
                            throw new OntoException("removePublishStatus of attribute \""+ mName +"\" : Transaction Type  = " + nTransactionType + " is inactive or aborting.");
                        }
                    }

                    IOntoDynamicPropertyManager dummyDPM = mDataProperty.getDynamicPropertyManager(context);

                    try {
                        if (dummyDPM.isExistingDynamicProperty(context, "COMPARATOR_STATUS")) {
                            dummyDPM.setDynamicPropertyValue(context, "COMPARATOR_STATUS", "Unknown");
                            mPublishStatus = "Unknown";

                            // Owner's status reset is needed in build definition stream
                            if (setOnOwner)
                                this.getOwner().removePublishStatus(context, setOnOwner);
                        }

                        // Close transaction
                        if (startedTransaction == true) {
                            ContextUtil.commitTransaction(context);
                            context.start(false); //Start READ ONLY
                        }
                    }
                    catch(Exception e)
                    {
                        // Close transaction
                        if( startedTransaction == true ) {
                            // A failure after the transaction was started here aborts it; the
                            // outer handler then restarts the context read-only and wraps the
                            // error.
                            ContextUtil.abortTransaction(context);
                        }
                        throw e;
                    }
                }
                catch(Exception e)
                {
                    // Close transaction
                    if( startedTransaction == true ) {
                        try {
                            context.start(false); //Start READ ONLY
                        } catch (MatrixException me) {
                            // Nothing to do
                        }
                    }
                    throw new OntoException(e);
                }
        }

    }

    @Override
    public boolean isDeprecated(Context context)
    {
        // The stored DEPRECATED property overrides the snapshot: only "Yes" means deprecated, and
        // any other value or a missing entry means not. A duplicate-object error keeps the
        // snapshot value, and without a data property the snapshot stands; in every case the
        // snapshot is realigned with the answer.
        boolean deprec = mAttrInfos.getDeprecated(context);

        if ( mDataProperty != null )
        {
            // Get the existing dynamic property value
            IOntoDynamicPropertyManager manager = mDataProperty.getDynamicPropertyManager(context);
            String currStatus = "";

            try
            {
                currStatus = manager.getDynamicPropertyValue(context, "DEPRECATED");
                if ( currStatus != null && currStatus.equals("Yes") )
                    deprec = true;
                else
                    deprec = false;
            }
            catch (OntoDuplicateObjectException e)
            {
                e.printStackTrace();
            }
        }

        // Forcing internal value
        if( deprec != mAttrInfos.getDeprecated(context) )
            mAttrInfos.setDeprecated(context, deprec);

        return deprec;
    }

    @Override
    public void setDeprecated(Context context, boolean deprecated, boolean isDeclaringPackage)
            throws OntoException
    {
        // The snapshot is updated first and unconditionally, even when the owner refuses
        // modification; for such an attribute with a data property, the next isDeprecated call
        // realigns the snapshot with the unchanged stored property.
        mAttrInfos.setDeprecated(context, deprecated);
        if( canBeModified(context) )
        {
            if ( mDataProperty != null )
            {
                // Get the existing or create the dynamic property value
                IOntoDynamicPropertyManager manager = mDataProperty.getDynamicPropertyManager(context);
                String currStatus = "";

                currStatus = manager.getDynamicPropertyValue(context, "DEPRECATED");

                //If status change, updates ontology & admin
                String newStatus = deprecated ? "Yes" : "No";
                boolean updated = false;
                try
                {
                    // A missing DEPRECATED entry is added and a differing one overwritten; an
                    // identical value leaves everything, including USER_ACCESS and publish status,
                    // untouched.
                    if( currStatus == null)
                    {
                        manager.addDynamicProperty(context, "DEPRECATED", newStatus, 0);
                        updated = true;
                    }
                    else if( !currStatus.equals(newStatus) )
                    {
                        manager.setDynamicPropertyValue(context, "DEPRECATED", newStatus);
                        updated = true;
                    }

                    // Handling of USER_ACCESS
                    if(updated)
                    {
                        // Deprecation also changes access: deprecated attributes get USER_ACCESS
                        // "None" and undeprecated ones get "ReadOnly", whatever their access was
                        // before deprecation.
                        currStatus = manager.getDynamicPropertyValue(context, "USER_ACCESS");

                        // If deprecated, set user access to None, otherwise default access = ReadOnly
                        if (newStatus.equals("Yes"))
                        {
                            if (currStatus == null)
                                manager.addDynamicProperty(context, "USER_ACCESS", "None", 0);
                            else
                                manager.setDynamicPropertyValue(context, "USER_ACCESS", "None");
                        }
                        else
                        {
                            if (currStatus == null)
                                manager.addDynamicProperty(context, "USER_ACCESS", "ReadOnly", 0);
                            else
                                manager.setDynamicPropertyValue(context, "USER_ACCESS", "ReadOnly");
                        }

                        // Impact on published packages status
                        if( isDeclaringPackage == true )
                        {
                            // Only for the declaring package, a published "Yes" attribute and its
                            // owner are marked "Partial", with the instance slot cast to DAuType
                            // as in setAttrInfos.
                            String previousComparatorResult = getPublishStatus(context);

                            if( previousComparatorResult.equals("Yes"))
                            {
                                setPublishStatus(context, "Partial", true);
                                if( mData.IDAUTYPE != null )
                                    ((DAuType) mData.IDAUTYPE).setPublishStatus(context, "Partial", true);
                                else if( mData.IDAUEXTENSION != null )
                                    ((DAuExtension)mData.IDAUEXTENSION).setPublishStatus(context, "Partial", true);
                                else if( mData.IDAUINSTANCE != null )
                                    ((DAuType)mData.IDAUINSTANCE).setPublishStatus(context, "Partial", true);
                            }
                        }
                    }

                }
                catch (OntoException e)
                {
                    e.printStackTrace();
                    throw e;
                }
            }
        }
    }

    public String getMaxLengthFromAdmin(Context context) throws Exception
    {
        // Outside ER packages the admin name is qualified by the owner; example owner "abPart" and
        // name "abColor" query "abPart.abColor", while an ER package queries "abColor". The raw
        // dump text of maxlength is returned unparsed.
        String cmdTemplate = "print attribute $1 select maxlength dump;";
        String tnrvAttributeName = this.getName();
        String tnrvOwnerName = this.getOwnerName(true);
        boolean isERPackage = false;

        // Outside ER packages the attribute name is qualified with its owner name
        isERPackage = this.getPackage(context).isERPackage(context);
        if( !isERPackage )
            tnrvAttributeName = tnrvOwnerName + "." + tnrvAttributeName;

        return MqlUtil.mqlCommand(context, false, cmdTemplate, true, new String[] {tnrvAttributeName});
    }

    public void setNameWithPrefix(String iNameWithPrefix)
    {
        // A non-empty value set here overrides every later getName result.
        this.mNameWithPrefix = iNameWithPrefix;
    }

    public String getNameWithPrefix()
    {
        return this.mNameWithPrefix;
    }

    public void setOnBuildDefinitionStream(boolean isOn)
    {
        this.mOnBuildDefinitionStream = isOn;
    }

    /**
     * Delete the attribute from admin and from ontology if it is reffered by less than the limit
     * Only works if the attribute is deployed and can be modified
     * Returns true if the attribute is deleted
     */
    @Override
    public boolean deleteOnceDeployed(Context context) throws Exception
    {
        String strIndent = "";
        if (_bTrace) {
            DAuCustoDictionary.nDepthPack++;
            for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++) {
                strIndent += "\t";
            }
            _packageTracer.trace(1, strIndent + "+DAuAttribute.delete");
        }
        // For the moment, a published package cannot be modified !
        String currentPDStatus = this.getPublishStatus(context);
        // Deletion is allowed only for a modifiable attribute with status "Yes" or "Partial".
        // Every other status, including "No", is refused here, and plain delete handles those.
        if (this.canBeModified(context) && (currentPDStatus.equals("Yes") || currentPDStatus.equals("Partial"))) {
            // Deletion requires a count strictly below the limit: with the default 10000, 9999
            // references delete while 10000 are refused with the localized limit message naming
            // the attribute and the count. Admin deletion runs before ontology deletion, so a
            // failure in admin leaves the ontology property in place.
            int limitDeleteAttribute = getLimitDeleteAttribute(context);
            int countAttrRef = this.countAttrRef(context);
            if (countAttrRef < limitDeleteAttribute) //Attribute delete limit
            {
                deleteAdmin(context);
                deleteOnto(context);
                if (_bTrace) {
                    _packageTracer.trace(1, strIndent + "<DAuAttribute.delete");
                    DAuCustoDictionary.nDepthPack--;
                }
                return true;
            } else {
                ArrayList<String> parameters = new ArrayList<String>();
                parameters.add(mName);
                parameters.add(Integer.toString(countAttrRef));
                String locErr = DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.DeleteAttrRefLimit", parameters);
                throw new Exception(locErr);
            }
        } else {
            if (_bTrace) {
                _packageTracer.trace(1, strIndent + "<DAuAttribute.delete");
                DAuCustoDictionary.nDepthPack--;
            }
            throw new Exception(mName + " Attribute cannot be deleted.");
        }
    }

    /**
     * Delete the attribute in admin.
     * Return true if attribute is deleted in admin
     * Also delete it from eserviceschemavariablemapping.tcl.
     * Throws an exception in case the attribute is referenced by an uniquekey in the admin. In this case it will not be deleted in admin.
     */
    private boolean deleteAdmin(Context context) throws Exception
    {
        boolean deleteSuccess = false;
        // Admin names depend on packaging: outside ER packages a volatile attribute is named
        // "<owner>_VolatileItf.<name>" and others "<owner>.<name>", while ER packages use the bare
        // name. Example owner "abPart" and name "abColor" give "abPart_VolatileItf.abColor" when
        // volatile.
        String delattrName = this.getName();
        try {
            String mqlDelAttrCommand = "delete attribute \"$1\" ;";
            String laInterfaceName = this.getOwnerName(true);
            boolean isERPackage = this.getPackage(context).isERPackage(context);
            //Volatile attributes belong to the volatile interface of their owner
            if (!isERPackage && isVolatile(context)) {
                delattrName = laInterfaceName + "_VolatileItf" + "." + delattrName;
            } else if (!isERPackage) {
                delattrName = laInterfaceName + "." + delattrName;
            }
            // The program-object mapping entry is removed before the attribute itself, so it is
            // gone even when the deletion command then fails.
            deleteFromProg(context, delattrName);
            // Execute the command and get the result
            String commandResult = MqlUtil.mqlCommand(context, mqlDelAttrCommand, new String[]{delattrName});

            //the command succeeded only if nothing is returned, otherwise the command has failed.
            if (commandResult.isEmpty())
            {
                // Success means empty command output; non-empty output makes the method return
                // false without raising.
                deleteSuccess=true;
                System.out.println("The attribute " + delattrName + " is deleted from admin.");
            }
        } catch (Exception e) {
            // Errors whose message mentions "uniquekey" become the localized active-uniqueness-key
            // message; every other error is rethrown with only its message, dropping the original
            // exception.
            if(e.getMessage().contains("uniquekey")) {
                System.out.println("A Uniquekey is activated on this attribute "+delattrName+", so it cannot be deleted.");
                String locErr = DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.DeleteAttrWithActiveUk",this.mName);
                throw new Exception(locErr);
            }
            else{
                throw new Exception(e.getMessage());
            }
        }
        return deleteSuccess;
    }

    /**
     * Delete the attribute in the ontology
     */
    private boolean deleteOnto(Context context)throws Exception{
        boolean success = false;

        // Returns false, deleting nothing, when the ontology handle was already cleared.
        if(mDataProperty != null)
        {
            mDataProperty.deleteProperty(context);
            mDataProperty = null;
            // Reset publish status
            this.getOwner().removePublishStatus(context, true);
            success = true;
        }
        return success;
    }

    /**
     * Returns the number of times the attribute being deleted is used anywhere in the DB.
     */
    private int countAttrRef(Context context) throws Exception {
        // The total is the sum of the three owner-kind counters; a counter whose owner slot is
        // empty contributes 0, so only the filled slots add references.
        int totalcount = 0;
        int count = countAttrOnType(context); //type
        totalcount += count;

        count = countAttrOnInstance(context); //instance
        totalcount += count;

        count = countAttrOnExtension(context); //extension
        totalcount += count;
        return totalcount;
    }

    /**
     * Returns the number of times the attribute being deleted is used on types.
     */
    private int countAttrOnType(Context context) throws Exception {
        // Counts business objects of the owner's type with any name and revision. Empty output
        // counts as 0 and non-numeric output raises with a counter-specific message.
        int count = 0;
        List<String> parameters = new ArrayList<String>();

        if (mData.IDAUTYPE != null) {
            DAuObject dummyObject = (DAuObject) mData.IDAUTYPE;

            //-------process
            String mqlCommand = "eval expr \"$1\" on temp query bus $2 $3 $4 ;";
            parameters.add("count TRUE");
            parameters.add(dummyObject.getName());
            parameters.add("*"); // Name
            parameters.add("*"); // Revision

            String commandResult = MqlUtil.mqlCommand(context, mqlCommand, parameters);

            if (commandResult!=null && !commandResult.isEmpty()) {
                try {
                    count = Integer.parseInt(commandResult);
                } catch (Exception e) {
                    System.out.println("countAttrOnType: Error while parsing to integer the variable.");
                    throw new Exception("countAttrOnType: Error while parsing to integer the variable.");
                }
            }
            //-------process
        }
        return count;
    }

    /**
     * Returns the number of times the attribute being deleted is used on instances.
     */
    private int countAttrOnInstance(Context context) throws Exception {
        int count = 0;
        List<String> parameters = new ArrayList<String>();

        if (mData.IDAUINSTANCE != null) {
            DAuObject dummyObject = (DAuObject) mData.IDAUINSTANCE;

            //-------process
            String mqlCommand = "eval expr \"$1\" on query connection type \"$2\" ;";
            // Counts connections whose relationship type is the owner's name, with the same empty
            // and non-numeric handling as the type counter.
            parameters.add("count TRUE");
            parameters.add(dummyObject.getName());

            String commandResult = MqlUtil.mqlCommand(context, mqlCommand, parameters);

            if (commandResult!=null && !commandResult.isEmpty()) {
                try {
                    count = Integer.parseInt(commandResult);
                } catch (Exception e) {
                    System.out.println("countAttrOnInstance: Error while parsing to integer the variable.");
                    throw new Exception("countAttrOnInstance: Error while parsing to integer the variable.");
                }
            }
            //-------process
        }
        return count;
    }

    /**
     * Returns the number of times the attribute being deleted is used on businesses and connections with this extension.
     */
    private int countAttrOnExtension(Context context) throws Exception {
        int count = 0;
        List<String> parameters = new ArrayList<String>();
        String commandResult;

        if (mData.IDAUEXTENSION != null) {
            DAuObject dummyObject = (DAuObject) mData.IDAUEXTENSION;

            //-------process business objects
            String mqlCommand = "eval expr \"$1\" on temp query bus $2 $3 $4 where '$5' ;";
            // Extensions add two counts: business objects and connections whose interface.kindof
            // test for the owner's name is TRUE. Example: 3 objects and 2 connections give 5.
            parameters.add("count TRUE");
            parameters.add("*");
            parameters.add("*");
            parameters.add("*");
            parameters.add("interface.kindof[" + dummyObject.getName() + "]==TRUE"); // interface

            commandResult = MqlUtil.mqlCommand(context, mqlCommand, parameters);

            if (commandResult!=null && !commandResult.isEmpty()) {
                try {
                    count = Integer.parseInt(commandResult);
                } catch (Exception e) {
                    System.out.println("countAttrOnExtension: Error while parsing to integer the variable.");
                    throw new Exception("countAttrOnExtension: Error while parsing to integer the variable.");
                }
            }
            //-------process business objects

            //-------process connections
            parameters.clear();
            mqlCommand = "eval expr \"$1\" on query connection  where '$2';";
            parameters.add("count TRUE");
            parameters.add("interface.kindof[" + dummyObject.getName() + "]==TRUE"); // interface

            commandResult = MqlUtil.mqlCommand(context, mqlCommand, parameters);

            if (commandResult!=null && !commandResult.isEmpty()) {
                try {
                    count += Integer.parseInt(commandResult);
                } catch (Exception e) {
                    System.out.println("countAttrOnExtension: Error while parsing to integer the variable.");
                    throw new Exception("countAttrOnExtension: Error while parsing to integer the variable.");
                }
            }
            //-------process connections
        }
        return count;
    }

    /**
     * Get env variable TXO_LimitDeleteAttribute if it exists.
     */
    private int getLimitDeleteAttribute(Context context)
    {
        // A positive value of the tenant's environment variable overrides the default limit
        int valueReturn = mLimitDeleteAttribute;
        // The variable name ends with the tenant; for tenant "t1" it reads
        // TXO_LimitDeleteAttributet1. A value "500" gives 500, while "0", a negative value or
        // unparsable text keeps the default 10000.
        String stringEnvValue = System.getenv("TXO_LimitDeleteAttribute" + context.getTenant());
        if (stringEnvValue != null && !stringEnvValue.isEmpty())
        {
            int value = 0;
            try
            {
                value = Integer.parseInt(stringEnvValue);
                if(value > 0)
                {
                    valueReturn = value;
                }
            }
            catch (Exception e)
            {
                System.out.println("getLimitDeleteAttribute: Error while parsing to integer the variable.");
            }
        }
        return valueReturn;
    }

    /**
     * The attribute is also deleted from program objects
     */
    private boolean deleteFromProg(Context context, String deleteAttrName) throws Exception {
        // Remove deleted parent attributes from program objects
        String delCmd = "mod prog "+ "\"$1\" remove property $2  to attribute $3 ;";
        ArrayList<String> delAttrParamsList0 = new ArrayList<String>();
        // Parameters are the mapping program name, the property "attribute_" plus the converted
        // name, and the attribute name; the command output is ignored and the method returns true
        // whenever it does not throw.
        delAttrParamsList0.add("eServiceSchemaVariableMapping.tcl");
        // Replace all blanks with underscore (eServiceSchemaVariableMapping.tcl convention)
        delAttrParamsList0.add("attribute_" + DAuManager.removeBlankFromString(deleteAttrName, true));
        delAttrParamsList0.add(deleteAttrName);
        // Execute delete attribute from prog command
        MqlUtil.mqlCommand(context, delCmd, delAttrParamsList0);
        return true;
    }

    public boolean isMultiline(Context context) throws MatrixException
    {
        // Reads the multiline flag from the snapshot, which setAttrInfos mirrors as the presence
        // of the MULTILINE property.
        return mAttrInfos.getMultiline(context);
    }
}
