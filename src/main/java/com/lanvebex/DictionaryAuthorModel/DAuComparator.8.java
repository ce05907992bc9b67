package com.lanvebex.DictionaryAuthorModel;
import com.lanvebex.DictionaryAuthor_itfs.DAuComparatorResult;
import com.lanvebex.DictionaryAuthor_itfs.DAuData;
import com.lanvebex.DictionaryAuthor_itfs.IDAuAttrInfos;
import com.lanvebex.DictionaryAuthor_itfs.IDAuAttribute;
import com.lanvebex.DictionaryAuthor_itfs.IDAuComparator;
import com.lanvebex.DictionaryAuthor_itfs.IDAuExtension;
import com.lanvebex.DictionaryAuthor_itfs.IDAuPackage;
import com.lanvebex.DictionaryAuthor_itfs.IDAuType;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.ontology_itfs.OntoException;
import com.calnera.jsystem.util.UUID;
import java.util.ArrayList;

import matrix.db.Context;

/**
 * Builds MQL scripts for dictionary attributes. Each result holds three parts: a create script, a
 * remove fragment and a delete script. Generating may change the attribute itself, by setting its
 * UUID and clearing its publish status, and may change mPackagePrefix.
 */
public class DAuComparator implements IDAuComparator {
    // kernel multivalue is used unless explicitly disabled with "NO"
    private static boolean _bUseKernelMultivalue = DAuComparator._sUseKernelMultivalue == null
            || DAuComparator._sUseKernelMultivalue.compareToIgnoreCase("NO") != 0;
    private Context mContext;
    private String mPackagePrefix;
    private boolean mPackageIRPCCusto;
    private int mCaller = 0;
    private IPLMDictionaryPublicItf mDico;
    private String newline;

    /**
     * Builds the full definition of a persistent attribute, with "owner
     * type|interface|relationship <name>", and registers it in the schema variable mapping. The
     * attribute's owner must be exactly one of type, extension or instance, otherwise an exception
     * is thrown. A null attribute gives empty scripts.
     */
    private DAuComparatorResult generateMqlForAttributeLocal(Context context, IDAuAttribute attribute) throws Exception {
        DAuComparatorResult result = new DAuComparatorResult();
        String mqlCreate = "";
        String mqlRemove = "";
        String mqlDelete = "";
        if(attribute != null) {
            DAuAttribute attr = (DAuAttribute)attribute;
            DAuData ad = attr.getAggregatingFather();
            String atype = "type";
            if(ad == null) {
                throw new OntoException("Comparator: Invalid attribute data.");
            }

            // An owner that is both a type and an extension cannot give a single owner clause, so
            // it is rejected.
            if((ad.IDAUTYPE != null) && (ad.IDAUEXTENSION != null)) {
                throw new OntoException("Comparator: Invalid attribute data.");
            }

            String instanceName;
            if(ad.IDAUTYPE != null) {
                IDAuType spec = ad.IDAUTYPE;
                atype = "type";
                instanceName = spec.getName(context);
                if(mPackagePrefix != null && !mPackagePrefix.isEmpty()) {
                    instanceName = mPackagePrefix + instanceName;
                }

                // A name with a space is quoted so MQL reads it as one token. For example, prefix
                // "XP" and "My Part" give "XPMy Part" in quotes.
                if(instanceName.contains(" ")) {
                    instanceName = "\"" + instanceName + "\"";
                }
            } else if(ad.IDAUEXTENSION != null) {
                IDAuExtension spec = ad.IDAUEXTENSION;
                atype = "interface";
                instanceName = spec.getName(context);
                if(mPackagePrefix != null && !mPackagePrefix.isEmpty()) {
                    instanceName = mPackagePrefix + instanceName;
                }

                if(instanceName.contains(" ")) {
                    instanceName = "\"" + instanceName + "\"";
                }
            } else {
                if(ad.IDAUINSTANCE == null) {
                    throw new OntoException("Type or Extension or Instance is not defined for MQL generation.");
                }

                IDAuType spec = ad.IDAUINSTANCE;
                atype = "relationship";
                instanceName = spec.getName(context);
                if(mPackagePrefix != null && !mPackagePrefix.isEmpty()) {
                    instanceName = mPackagePrefix + instanceName;
                }

                if(instanceName.contains(" ")) {
                    instanceName = "\"" + instanceName + "\"";
                }
            }

            IDAuAttrInfos attrInfos = attribute.getAttrInfos(context);
            // Only attributes that have infos and are not volatile get a full definition. All
            // others go to the volatile generator.
            if(attrInfos != null && !attribute.isVolatile(context)) {
                String mqlLine = "add attribute ";
                String attrName = attribute.getName(context);
                // The attribute name carries the package prefix, so "XP" and "Weight" give
                // XPWeight.
                String nameWithPrefix = mPackagePrefix + attrName;
                boolean bMultiValuated = attr.isMultiValuated(context);
                boolean bHasDefaultValue = attr.hasDefault(context);
                if(nameWithPrefix.contains(" ")) {
                    nameWithPrefix = "\"" + nameWithPrefix + "\"";
                }

                // The form returned by removeBlankFromString is used inside the property name
                // attribute_<owner>.<name>. The quoted form is used wherever the attribute itself
                // is named.
                String nameWithPrefixQuote = DAuManager.removeBlankFromString(nameWithPrefix, true);
                String mqlAddAttributeLine = mqlLine + nameWithPrefix;
                String type = attrInfos.getType(context);
                if(type != null && !type.isEmpty()) {
                    mqlLine = " type ";
                    type = type.toLowerCase();
                    // Only the five basic MQL types pass, compared after lowercasing, so "String"
                    // is accepted. Any other type stops generation.
                    if(!type.equals("date") && !type.equals("integer") && !type.equals("string") && !type.equals("real") && !type.equals("boolean")) {
                        throw new Exception("Comparator: Attribute \'" + nameWithPrefix + "\' has an invalide type \'" + type + "\' for MQL.");
                    }

                    mqlAddAttributeLine = mqlAddAttributeLine + mqlLine + type;
                }

                String defaultValue = "";
                boolean bHasDefault = false;
                // Date and real defaults come from the eMatrix input form, not from the plain
                // default value.
                if(!type.equals("date") && !type.equals("real")) {
                    defaultValue = attrInfos.getDefaultValue(context);
                } else {
                    defaultValue = attrInfos.getEMatrixInputDefaultValue(context);
                }

                // An empty default counts as no default.
                if(defaultValue != null && !defaultValue.isEmpty()) {
                    bHasDefault = true;
                    if(defaultValue.contains(" ")) {
                        defaultValue = "\"" + defaultValue + "\"";
                    }
                }

                // A default is written only when HasDefault is set, a value exists and the
                // attribute is single-valued. A multi-valued attribute drops the default without
                // error. A value given while HasDefault is off is an error.
                if(bHasDefaultValue) {
                    if(bHasDefault && !bMultiValuated) {
                        mqlAddAttributeLine = mqlAddAttributeLine + " default " + defaultValue;
                    }
                } else if(bHasDefault) {
                    defaultValue = ">>ERROR<< Attribute " + nameWithPrefix + " cannot have a default value since it has this line: \'HasDefault =\"No\"\'.\n";
                    defaultValue = defaultValue + "Either remove the line \'HasDefault=\"No\"\' to keep \'DefaultValue=\"...\" or remove the line \'DefaultValue=\"...\" to keep HasDefault=\"No\".";
                    throw new Exception(defaultValue);
                }

                ArrayList<String> eRangeValues = attrInfos.getEMatrixRangeValues(context);
                if(eRangeValues != null && eRangeValues.size() > 0) {
                    mqlLine = " range value ";
                    for(String val : eRangeValues) {
                        // Empty range values are quoted as well, so "" stays a value token.
                        if(val.contains(" ") || val.isEmpty()) {
                            val = "\"" + val + "\"";
                        }

                        mqlAddAttributeLine = mqlAddAttributeLine + mqlLine + val;
                    }
                }

                // Each flag is written in its positive or negated form, so the script states every
                // setting explicitly.
                if(attrInfos.getResetOnCloning(context)) {
                    mqlAddAttributeLine = mqlAddAttributeLine + " resetonclone ";
                } else {
                    mqlAddAttributeLine = mqlAddAttributeLine + " !resetonclone ";
                }

                if(attrInfos.getResetOnNewVersion(context)) {
                    mqlAddAttributeLine = mqlAddAttributeLine + " resetonrevision ";
                } else {
                    mqlAddAttributeLine = mqlAddAttributeLine + " !resetonrevision ";
                }

                if(attrInfos.getMultiline(context)) {
                    mqlAddAttributeLine = mqlAddAttributeLine + " multiline ";
                } else {
                    mqlAddAttributeLine = mqlAddAttributeLine + " !multiline ";
                }

                if(!bHasDefaultValue) {
                    mqlAddAttributeLine = mqlAddAttributeLine + " !hasdefault ";
                }

                if(attrInfos.getResetOnFork(context)) {
                    mqlAddAttributeLine = mqlAddAttributeLine + " property " + DAuManager.ResetOnForkPropertyName() + " value Yes ";
                }

                String length = attrInfos.getLength(context);
                if(length != null && !length.isEmpty()) {
                    // No leading space is needed here, because the multiline clause above always
                    // ends with one.
                    mqlAddAttributeLine = mqlAddAttributeLine + "maxlength ";
                    mqlAddAttributeLine = mqlAddAttributeLine + length;
                }

                String magnitude = attrInfos.getMagnitude(context);
                if(magnitude != null && !magnitude.isEmpty()) {
                    mqlAddAttributeLine = mqlAddAttributeLine + " dimension ";
                    // The magnitude names the dimension: "LENGTH" gives DSDim_LENGTH.
                    mqlAddAttributeLine = mqlAddAttributeLine + "DSDim_" + magnitude;
                }

                String unit = attrInfos.getPreferredUnit(context);
                if(unit != null && !unit.isEmpty()) {
                    mqlAddAttributeLine = mqlAddAttributeLine + " property ManipulationUnit value " + unit;
                }

                if(_bUseKernelMultivalue) {
                	if(bMultiValuated) {
                		mqlAddAttributeLine = mqlAddAttributeLine + " multivalue";
                	}
                } else if(bMultiValuated) {
                	mqlAddAttributeLine = mqlAddAttributeLine + " multivalue";
                }

                mqlAddAttributeLine = mqlAddAttributeLine + " property Protection value Free ";

                String userAccess = attrInfos.getUserAccess(context);
                if(userAccess != null && !userAccess.isEmpty()) {
                    // Access "None" also hides the attribute. The access value is still kept as a
                    // property.
                    if(userAccess.equals("None")) {
                        mqlAddAttributeLine = mqlAddAttributeLine + " hidden";
                    }

                    mqlAddAttributeLine = mqlAddAttributeLine + " property " + DAuManager.userAccessPropertyName(false) + " value " + userAccess;
                }

                String str6WPredicate = attrInfos.get6WPredicate(context);
                if(str6WPredicate != null && !str6WPredicate.isEmpty()) {
                    mqlAddAttributeLine = mqlAddAttributeLine + " property " + DAuManager.SIXWPropertyName() + " value " + str6WPredicate;
                }

                String uuid = attribute.getUUID(context);
                // A new UUID is made only when updates are allowed and none exists yet. It is
                // written back to the attribute so later runs reuse it. When updates are not
                // allowed, an attribute without a UUID gets no UUID property.
                if(this.canUpdate(context) && (uuid == null || uuid.isEmpty())) {
                    uuid = UUID.getNewUUIDString();
                    ((DAuAttribute)attribute).setUUID(context, uuid);
                    ((DAuAttribute)attribute).setEquivalentInterfaceName(context, nameWithPrefix);
                }

                if(uuid != null && !uuid.isEmpty()) {
                    mqlAddAttributeLine = mqlAddAttributeLine + " property UUID value \"" + uuid + "\"";
                }

                if(attrInfos.getV6Exportable(context)) {
                    mqlAddAttributeLine = mqlAddAttributeLine + " property " + DAuManager.V6ExportablePropertyName() + " value TRUE";
                }

                if(attrInfos.getIndexation(context)) {
                    mqlAddAttributeLine = mqlAddAttributeLine + " property " + DAuManager.IndexationPropertyName() + " value TRUE";
                }

                if(attrInfos.get3DXMLExposed(context)) {
                    mqlAddAttributeLine = mqlAddAttributeLine + " property " + DAuManager._3DXMLExposedPropertyName() + " value TRUE";
                }

                // A deprecated attribute is hidden with access None. mqlRemove collects the
                // opposite clauses as a fragment, with no leading command and no semicolon.
                if(attrInfos.getDeprecated(context)) {
                    mqlAddAttributeLine = mqlAddAttributeLine + " property " + DAuManager.DeprecatedPropertyName() + " value Yes ";
                    mqlRemove = mqlRemove + " remove property " + DAuManager.DeprecatedPropertyName();
                    mqlAddAttributeLine = mqlAddAttributeLine + " hidden property " + DAuManager.userAccessPropertyName(false) + " value None ";
                    mqlRemove = mqlRemove + " !hidden property " + DAuManager.userAccessPropertyName(false) + " value ReadOnly ";
                }

                // The owner clause ends the add statement. The mapping line then links
                // attribute_XPPart.XPWeight to attribute XPPart.XPWeight.
                mqlAddAttributeLine = mqlAddAttributeLine + " owner " + atype + " " + instanceName + ";";
                mqlAddAttributeLine = mqlAddAttributeLine + this.newline;
                mqlAddAttributeLine = mqlAddAttributeLine + "mod program \"eServiceSchemaVariableMapping.tcl\" add property attribute_";
                mqlAddAttributeLine = mqlAddAttributeLine + instanceName + "." + nameWithPrefixQuote;
                mqlAddAttributeLine = mqlAddAttributeLine + " to attribute ";
                mqlAddAttributeLine = mqlAddAttributeLine + instanceName + "." + nameWithPrefix + ";";
                mqlCreate = mqlAddAttributeLine + this.newline;
                // The delete script removes the mapping property first and then deletes the
                // attribute, the reverse of the create order.
                String mqlRemoveAttributeLine = "mod program \"eServiceSchemaVariableMapping.tcl\" remove property attribute_" + instanceName + "." + nameWithPrefixQuote;
                mqlRemoveAttributeLine = mqlRemoveAttributeLine + " to attribute ";
                mqlRemoveAttributeLine = mqlRemoveAttributeLine + instanceName + "." + nameWithPrefix + ";";
                mqlRemoveAttributeLine = mqlRemoveAttributeLine + this.newline;
                mqlRemoveAttributeLine = mqlRemoveAttributeLine + "delete attribute " + instanceName + "." + nameWithPrefix + ";" + this.newline;
                mqlDelete = mqlRemoveAttributeLine;
            } else {
                DAuComparatorResult resultVolatiles = this.generateMqlForVolatilesLocal(context, attribute);
                mqlCreate = mqlCreate + resultVolatiles.MQLCREATE;
                mqlRemove = mqlRemove + resultVolatiles.MQLREMOVE;
                // The volatile delete statements are put before anything already collected.
                mqlDelete = resultVolatiles.MQLDELETE + mqlDelete;
            }
        }

        result.MQLCREATE = mqlCreate;
        // In caller mode 2, the publish status is cleared once the create script is built.
        if(this.mCaller == 2) {
            ((DAuAttribute)attribute).removePublishStatus(context, false);
        }

        result.MQLREMOVE = mqlRemove;
        result.MQLDELETE = mqlDelete;
        return result;
    }

    /**
     * A volatile attribute is placed on an abstract interface, <owner>_VolatileItf, created
     * through tcl when the dictionary lacks it. That interface is then added to the owner's
     * package. The owner must be a type, an extension or an instance.
     */
    private DAuComparatorResult generateMqlForVolatiles(Context context, IDAuAttribute attribute) throws Exception {
        DAuComparatorResult result = new DAuComparatorResult();
        String mqlCreate = "";
        String mqlRemove = "";
        String mqlDelete = "";
        String mqlSpare = "";
        if(attribute != null) {
            DAuAttribute attr = (DAuAttribute)attribute;
            DAuData ad = attr.getAggregatingFather();
            String attrName = attr.getName(this.mContext);
            boolean bIRPCCusto = false;
            String packageName = "";
            String volatileItfName = "";
            String targetedEntity = "";
            if(ad == null) {
                throw new OntoException("Comparator: Invalid attribute data.");
            }

            if(ad.IDAUTYPE != null) {
                IDAuType rtype = ad.IDAUTYPE;
                IDAuPackage packageObj = rtype.getPackage(context);
                // This overwrites the mPackagePrefix field, so later calls on this comparator use
                // this package's prefix.
                this.mPackagePrefix = packageObj.getPrefix(context);
                bIRPCCusto = packageObj.isIRPCCusto(context);
                packageName = packageObj.getName(context);
                String entityName = rtype.getName(context);
                if(this.mPackagePrefix != null && !this.mPackagePrefix.isEmpty()) {
                    packageName = this.mPackagePrefix + packageName;
                    entityName = this.mPackagePrefix + entityName;
                }

                // The entity name is quoted only when the package name contains a space.
                if(packageName.contains(" ")) {
                    packageName = "\"" + packageName + "\"";
                    entityName = "\"" + entityName + "\"";
                }

                // The interface name is fixed before the VPLMtyp/ namespace is added, so it never
                // carries it. For example, prefix "XP" and type "Part" give XPPart_VolatileItf,
                // and in custo mode the target is Type.VPLMtyp/XPPart.
                volatileItfName = entityName + "_VolatileItf";
                if(bIRPCCusto) {
                    entityName = "VPLMtyp/" + entityName;
                }

                targetedEntity = "Type." + entityName;
            } else if(ad.IDAUEXTENSION != null) {
                IDAuExtension rext = ad.IDAUEXTENSION;
                IDAuPackage packageObj = rext.getPackage(context);
                this.mPackagePrefix = packageObj.getPrefix(context);
                bIRPCCusto = packageObj.isIRPCCusto(context);
                packageName = packageObj.getName(context);
                String entityName = rext.getName(context);
                if(this.mPackagePrefix != null && !this.mPackagePrefix.isEmpty()) {
                    packageName = this.mPackagePrefix + packageName;
                    entityName = this.mPackagePrefix + entityName;
                }

                if(packageName.contains(" ")) {
                    packageName = "\"" + packageName + "\"";
                    entityName = "\"" + entityName + "\"";
                }

                volatileItfName = entityName + "_VolatileItf";
                if(bIRPCCusto) {
                    entityName = "VPLMitf/" + entityName;
                }

                targetedEntity = "Interface." + entityName;
            } else {
                if(ad.IDAUINSTANCE == null) {
                    throw new OntoException("Comparator: Invalid attribute data.");
                }

                IDAuType rtype = ad.IDAUINSTANCE;
                IDAuPackage packageObj = rtype.getPackage(context);
                this.mPackagePrefix = packageObj.getPrefix(context);
                bIRPCCusto = packageObj.isIRPCCusto(context);
                packageName = packageObj.getName(context);
                String entityName = rtype.getName(context);
                if(this.mPackagePrefix != null && !this.mPackagePrefix.isEmpty()) {
                    packageName = this.mPackagePrefix + packageName;
                    entityName = this.mPackagePrefix + entityName;
                }

                if(packageName.contains(" ")) {
                    packageName = "\"" + packageName + "\"";
                    entityName = "\"" + entityName + "\"";
                }

                volatileItfName = entityName + "_VolatileItf";
                if(bIRPCCusto) {
                    entityName = "VPLMrel/" + entityName;
                }

                targetedEntity = "Relation." + entityName;
            }

            // create the volatile interface through tcl when the dictionary does not know it yet
            if(this.mDico.getVolatileInterface(context, volatileItfName) == null) {
                // The tcl block checks with "list interface" before adding. A rerun therefore does
                // not fail when the interface exists in the database but the dictionary does not
                // know it. "exit;" returns to plain MQL.
                String tclScript = "tcl;" + this.newline + "eval {" + this.newline;
                tclScript = tclScript + "set lExt [mql list interface " + volatileItfName + " ]" + this.newline;
                tclScript = tclScript + "if { [llength $lExt] == 0 } {\t" + this.newline;
                tclScript = tclScript + "mql add interface " + volatileItfName;
                tclScript = tclScript + " abstract true";
                tclScript = tclScript + " property " + DAuManager.targetedEntitiesPropertyName() + " value ";
                tclScript = tclScript + targetedEntity + " ";
                tclScript = tclScript + " property IsVolatile value Yes ";
                String strUUID = UUID.getNewUUIDString();
                if(strUUID != null && !strUUID.isEmpty()) {
                    tclScript = tclScript + " property UUID value \"" + strUUID + "\"";
                }

                tclScript = tclScript + ";";
                tclScript = tclScript + this.newline;
                mqlCreate = tclScript + "}" + this.newline + "}" + this.newline + "exit;" + this.newline;
            }

            IDAuAttrInfos attrInfos = attribute.getAttrInfos(context);
            // The tcl block, when present, leads the script, so the interface exists before line
            // 484 adds the attribute to it.
            String mqlAddAttributeLine = mqlCreate + "add attribute ";
            String nameWithPrefix = this.mPackagePrefix + attrName;
            // A custo package forces custo mode. Attributes that are not basic are then named
            // VPLMatt/<owner>/<prefixed name>, so owner "Part" and "XPWeight" give
            // VPLMatt/Part/XPWeight.
            if(this.mPackageIRPCCusto) {
                if(!attribute.isBasic(context)) {
                    nameWithPrefix = "VPLMatt/" + attribute.getOwnerName(true) + "/" + nameWithPrefix;
                }

                bIRPCCusto = true;
            }

            boolean bMultiValuated = attr.isMultiValuated(context);
            String nameWithPrefixQuote = DAuManager.removeBlankFromString(nameWithPrefix, true);
            if(nameWithPrefix.contains(" ")) {
                nameWithPrefix = "\"" + nameWithPrefix + "\"";
            }

            mqlAddAttributeLine = mqlAddAttributeLine + nameWithPrefix;
            boolean bIsReal = false;
            // A volatile attribute is stored as real with a dimension when it has a magnitude, and
            // as string otherwise. Its declared type is kept separately in the TypeName property.
            String magnitude = attrInfos.getMagnitude(context);
            if(magnitude != null && !magnitude.isEmpty()) {
                mqlAddAttributeLine = mqlAddAttributeLine + " type real";
                mqlAddAttributeLine = mqlAddAttributeLine + " dimension ";
                mqlAddAttributeLine = mqlAddAttributeLine + "DSDim_" + magnitude;
                bIsReal = true;
            } else {
                mqlAddAttributeLine = mqlAddAttributeLine + " type string ";
            }

            String unit = attrInfos.getPreferredUnit(context);
            if(unit != null && !unit.isEmpty()) {
                mqlAddAttributeLine = mqlAddAttributeLine + " property ManipulationUnit value " + unit;
            }

            if(_bUseKernelMultivalue) {
                if(bMultiValuated) {
                    mqlAddAttributeLine = mqlAddAttributeLine + " multivalue";
                }
            } else if(bMultiValuated && !bIRPCCusto) {
                mqlAddAttributeLine = mqlAddAttributeLine + " multivalue";
            }

            String typeName = attrInfos.getType(context);
            // a non-basic type must name an existing relationship or class
            if(!bIsReal && !typeName.equalsIgnoreCase("date") && !typeName.equalsIgnoreCase("integer") && !typeName.equalsIgnoreCase("string") && !typeName.equalsIgnoreCase("real") && !typeName.equalsIgnoreCase("boolean") && !typeName.equalsIgnoreCase("list") && bIRPCCusto) {
                if(this.mDico.getRelationClass(context, "VPLMrel/" + typeName, true) != null) {
                    typeName = "VPLMrel/" + typeName;
                } else if(this.mDico.getRelationClass(context, typeName, true) == null) {
                    if(this.mDico.getClass(context, "VPLMtyp/" + typeName, true) != null) {
                        typeName = "VPLMtyp/" + typeName;
                    } else if(this.mDico.getClass(context, typeName, true) == null) {
                        throw new OntoException("Type or Extension or Instance is not defined for MQL generation.");
                    }
                }
            }

            if(typeName != null && !typeName.isEmpty()) {
                mqlAddAttributeLine = mqlAddAttributeLine + " property TypeName value " + typeName;
            }

            String userAccess = attrInfos.getUserAccess(context);
            if(userAccess != null && !userAccess.isEmpty()) {
                if(userAccess.equals("None")) {
                    mqlAddAttributeLine = mqlAddAttributeLine + " hidden";
                }

                mqlAddAttributeLine = mqlAddAttributeLine + " property AccessMode value " + userAccess;
            }

            // Every volatile attribute gets both accessor properties.
            mqlAddAttributeLine = mqlAddAttributeLine + " property Accessor value CATLifComputedAttribute";
            mqlAddAttributeLine = mqlAddAttributeLine + " property ServerAccessor value com.lanvebex.Knowledge_Procs.KweTransientAttribute";
            String uuid = attribute.getUUID(context);
            if(this.canUpdate(context) && (uuid == null || uuid.isEmpty())) {
                uuid = UUID.getNewUUIDString();
                ((DAuAttribute)attribute).setUUID(context, uuid);
                ((DAuAttribute)attribute).setEquivalentInterfaceName(context, nameWithPrefix);
            }

            if(uuid != null && !uuid.isEmpty()) {
                mqlAddAttributeLine = mqlAddAttributeLine + " property UUID value \"" + uuid + "\"";
            }

            if(attrInfos.getDeprecated(context)) {
                mqlAddAttributeLine = mqlAddAttributeLine + " property " + DAuManager.DeprecatedPropertyName() + " value Yes ";
                mqlRemove = mqlRemove + " remove property " + DAuManager.DeprecatedPropertyName();
                mqlAddAttributeLine = mqlAddAttributeLine + " hidden property " + DAuManager.userAccessPropertyName(false) + " value None ";
                mqlRemove = mqlRemove + " !hidden property " + DAuManager.userAccessPropertyName(false) + " value ReadOnly ";
            }

            mqlAddAttributeLine = mqlAddAttributeLine + ";";
            mqlAddAttributeLine = mqlAddAttributeLine + this.newline;
            mqlAddAttributeLine = mqlAddAttributeLine + "mod program \"eServiceSchemaVariableMapping.tcl\" add property attribute_";
            mqlAddAttributeLine = mqlAddAttributeLine + nameWithPrefixQuote;
            mqlAddAttributeLine = mqlAddAttributeLine + " to attribute ";
            mqlAddAttributeLine = mqlAddAttributeLine + nameWithPrefix + ";";
            mqlCreate = mqlAddAttributeLine + this.newline;
            // The attribute is added to the volatile interface and the interface to the package.
            // Custo packages take the VPLMpac/ namespace.
            mqlCreate = mqlCreate + "modify interface " + volatileItfName + " add attribute " + nameWithPrefix + ";" + this.newline;
            if(bIRPCCusto) {
                packageName = "VPLMpac/" + packageName;
            }

            mqlCreate = mqlCreate + "modify package " + packageName + " add member interface " + volatileItfName + ";" + this.newline;
            String mqlRemoveAttributeLine = "mod program \"eServiceSchemaVariableMapping.tcl\" remove property attribute_" + nameWithPrefixQuote;
            mqlRemoveAttributeLine = mqlRemoveAttributeLine + " to attribute ";
            mqlRemoveAttributeLine = mqlRemoveAttributeLine + nameWithPrefix + ";";
            mqlRemoveAttributeLine = mqlRemoveAttributeLine + this.newline;
            mqlDelete = mqlRemoveAttributeLine + "delete attribute " + nameWithPrefix + ";" + this.newline;
            // The relation's delete statements are put first, so they run before the attribute is
            // deleted.
            if(!_bUseKernelMultivalue && bMultiValuated && bIRPCCusto) {
                DAuComparatorResult resultRelations = this.generateMqlForRelation(context, attribute);
                mqlCreate = mqlCreate + resultRelations.MQLCREATE;
                mqlRemove = mqlRemove + resultRelations.MQLREMOVE;
                mqlDelete = resultRelations.MQLDELETE + mqlDelete;
            }
        }

        result.MQLCREATE = mqlCreate;
        if(this.mCaller == 2) {
            ((DAuAttribute)attribute).removePublishStatus(context, false);
        }

        result.MQLREMOVE = mqlRemove;
        result.MQLDELETE = mqlDelete;
        return result;
    }
}
