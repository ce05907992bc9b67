/*
 * Builds the search-index configuration for every imported dictionary package and runs a few
 * related maintenance tasks: a one-shot Tcl/MQL data-property migration, import of NLS property
 * files into resource pages, and unique-key activation. UpdateIndexForPackages walks each
 * package's classes, relation classes and interfaces in that order, and each of these feeds its
 * attributes to updateIndexForAttribute, all writing into one shared ConfigModeler. Once every
 * package is added, the modeler is handed to IPLMDicoUtils.updateIndexModel with an executor
 * chosen from the run mode. Instance flags set through the setters, the delete-absent log and the
 * unique-key lists are state that callers read or fill between steps.
 */
package com.lanvebex.DictionaryAuthorModel;

import com.lanvebex.DictionaryAuthor_itfs.DAuUtilities;
import com.lanvebex.DictionaryAuthor_itfs.IDAuI18N;
import com.lanvebex.DictionaryAuthor_itfs.IDAuManager;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicPackageItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicResourceItf;
import com.lanvebex.iPLMDictionaryUnification.util.IPLMDicoUtils;
import com.lanvebex.ontology_itfs.OntoException;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.search.index.ConfigModeler;

import jakarta.json.JsonObject;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DAuManager implements IDAuManager {
    private static Logger logger = LoggerFactory.getLogger(DAuManager.class);

    /**
     * Starts true whenever the TXO_DisableUUIDcheck environment variable exists, whatever its
     * value; setNoUUIDcheck can only turn it on, never off.
     */
    private boolean mbDisableUUIDcheck = (System.getenv("TXO_DisableUUIDcheck") != null);

    /**
     * Off until setDeleteAbsent is called; deleteAbsent returns it unchanged.
     */
    private boolean mbDeleteAbsent = false;

    /**
     * Grows with one line per logDeleteAbsent call and only returns to empty through
     * resetDeleteAbsentLog.
     */
    private String msDeleteAbsentLog = "";

    /**
     * Yields a suffix such as "_yyyy-MM-dd_HH-mm-ss" that writeToFile appends to log file names;
     * the instance is static, so every DAuManager shares it.
     */
    protected static DateFormat mDateFormat = new SimpleDateFormat("_yyyy-MM-dd_HH-mm-ss");
    /**
     * Boolean controlling wheter re-Indexing should be enabled/disabled
     */
    private boolean mbEnableReIndexing = false;

    protected IPLMDictionaryPublicItf mDico;

    /**
     * Pads each elapsed-time unit to two digits, and the three-digit formatter below pads
     * milliseconds, so that ellapsedTime gives fixed-width text.
     */
    protected DecimalFormat mEllapsedFormatter2 = new DecimalFormat("00"); // "00"
    protected DecimalFormat mEllapsedFormatter3 = new DecimalFormat("000"); // "000"

    /**
     * Collects "Type.<name>" and "Relationship.<name>" keys for every admin object touched by the
     * index methods; the LinkedHashSet keeps first-insertion order and ignores a name added again,
     * e.g. a type reached both directly and through an interface.
     */
    private Set<String> indexedAdminObjList = new LinkedHashSet<String>();

    /**
     * Filled from outside this code and consumed by activateUniquekeyOfImport, which sorts each
     * name into activatedUniquekey on success or disabledUniquekey on any exception; none of the
     * three lists is cleared here.
     */
    private ArrayList<String> uniquekeyToActivate = new ArrayList<>();
    private ArrayList<String> activatedUniquekey = new ArrayList<>();
    private ArrayList<String> disabledUniquekey = new ArrayList<>();

    /**
     * Updates the search index to take into account all imported model.
     *
     * @return a map containing the report of the operation.
     * @throws OntoException if an error occurs
     */
    public Map<String, String> UpdateIndexForPackages(Context contextI, String modeI) throws OntoException {
        // Registers every package first, then pushes the whole model in one updateIndexModel call,
        // so the modeler holds all fields before anything is sent.
        System.out.println(new Date().toString() + ": >> UpdateIndexForPackages, start ... ");
        try {
            List<String> packages = getImportedPackages();
            int packagesSize = packages.size();
            int index = 0; // display purpose

            // One ConfigModeler is shared by all packages so their types, relationships and fields
            // build up in a single configuration.
            ConfigModeler configModeler = new ConfigModeler(contextI);
            for (String package_name : packages) {
                // Display step of package update index
                index++;
                System.out.println(new Date().toString() + ": >> Updating Package Index " + index + "/" + packagesSize
                        + " '" + package_name + "' ...");
                // UpdateIndexForPackage swallows its own errors, so one failing package is printed
                // and the loop moves on to the next.
                UpdateIndexForPackage(contextI, configModeler, package_name);
            }
            Executor executor = null;
            // Batch mode, or the presence of TXO_SynchronousConfigXmlImport, makes the executor
            // run each task inline on the calling thread.
            if ("Batch".equalsIgnoreCase(modeI) || System.getenv("TXO_SynchronousConfigXmlImport") != null) {
                executor = new Executor() {
                    public void execute(Runnable r) {
                        r.run();
                    }
                };
            } else {
                // Any other mode runs each task on a new daemon thread named
                // PLMDictionaryIndexUpdater at the caller's priority, so the task does not keep
                // the JVM alive.
                executor = new Executor() {
                    public void execute(Runnable r) {
                        int iPriority = Thread.currentThread().getPriority();
                        Thread thread = new Thread(r, "PLMDictionaryIndexUpdater");
                        thread.setDaemon(true);
                        thread.setPriority(iPriority);

                        thread.start();
                    }
                };
            }

            JsonObject status = IPLMDicoUtils.updateIndexModel(contextI, configModeler, modeI,
                    CrawlIndexForPackages(contextI), executor);
            // Copies the status JSON into an immutable map; missing timestamps become "0" and
            // missing user, status or reason become "Unknown", and the JSON key "reason" is
            // exposed as "Reason".
            return Map.of("startedAt", status.getString("startedAt", "0"), "EndedAt",
                    status.getString("EndedAt", "0"), "LastSucceeded", status.getString("LastSucceeded", "0"),
                    "User", status.getString("User", "Unknown"), "status", status.getString("status", "Unknown"),
                    "Reason", status.getString("reason", "Unknown"));
        } catch (Exception ex) {
            System.out.println(new Date().toString() + ": >> UpdateIndexForPackages, Exception catched : ");
            ex.printStackTrace();
        }
        // Reached only after an exception, so callers get an empty map instead of a report.
        return Collections.emptyMap();
    }

    /**
     * @param contextI
     * @param package_name
     * @throws OntoException
     */
    private String UpdateIndexForPackage(Context contextI, ConfigModeler configModeler, String package_name)
            throws OntoException {
        // Nothing ever assigns strRet, so the method always returns an empty string.
        String strRet = "";

        try {

            // Get package from Dictionary data model
            IPLMDictionaryPublicPackageItf pkg = mDico.getPackage(contextI, package_name, true);
            // The raw List cast re-types the package's class list without copying; a wrong element
            // type would fail only when the loop reads it.
            List<IPLMDictionaryPublicClassItf> pkg_classes = (List<IPLMDictionaryPublicClassItf>) (List) pkg
                    .getClasses(contextI);
            for (IPLMDictionaryPublicClassItf cls : pkg_classes) {
                UpdateIndexForType(contextI, configModeler, cls);
            }
            List<IPLMDictionaryPublicRelationClassItf> pkg_rel_classes = (List<IPLMDictionaryPublicRelationClassItf>) (List) pkg
                    .getRelationClasses(contextI);
            for (IPLMDictionaryPublicRelationClassItf rel_class : pkg_rel_classes) {
                UpdateIndexForRelation(contextI, configModeler, rel_class);
            }
            // Interfaces come last, after this package's types and relationships have been
            // registered in the modeler.
            List<IPLMDictionaryPublicInterfaceItf> pkg_interfaces = (List<IPLMDictionaryPublicInterfaceItf>) (List) pkg
                    .getInterfaces(contextI);
            for (IPLMDictionaryPublicInterfaceItf pkg_interface : pkg_interfaces) {
                UpdateIndexForExtension(contextI, configModeler, pkg_interface);
            }
        } catch (Exception ex) {
            System.out.println(new Date().toString() + ": >> Single Package, Exception catched : ");
            ex.printStackTrace();
        }

        catch (Throwable ex) {
            System.out.println(new Date().toString() + ": >> Single Package, Throwable catched : ");
            ex.printStackTrace();
        }

        return strRet;
    }

    /**
     * @param contextI
     * @param cls
     * @throws OntoException
     */
    public void UpdateIndexForType(Context contextI, ConfigModeler configModeler, IPLMDictionaryPublicClassItf cls)
            throws OntoException {
        // "*" is passed as the target to every modeler call, as in the sibling methods.
        String targetI = "*";
        String typeName = cls.getName();
        // Each type gets its own field container named after it, e.g. type Part gives
        // "Part_Field".
        String fieldName = typeName + "_Field";
        try {
            // Passing false to getAttributes is the same call every index method makes for its
            // attributes.
            List<IPLMDictionaryPublicAttributeItf> classAttributes = cls.getAttributes(contextI, false);
            Iterator iter = classAttributes.iterator();
            int attribute_count = 0;
            indexedAdminObjList.add("Type." + cls.getName());
            // The type, its inheritfields flag and its field container are all created before any
            // attribute field is added to that container.
            configModeler.addBOType(targetI, typeName, fieldName, "");
            configModeler.setBOTYPEAttribute(targetI, typeName, "inheritfields", "true");
            configModeler.addBOTypeField(targetI, fieldName, null);
            while (iter.hasNext()) {
                IPLMDictionaryPublicAttributeItf attribute = (IPLMDictionaryPublicAttributeItf) iter.next();
                // Class attributes are indexed with the "bo." prefix and as non-relationship
                // fields.
                updateIndexForAttribute(contextI, configModeler, fieldName, attribute, "bo.", false);
            } // attributes iterator
        } catch (Exception ex) {
            System.out.println(new Date().toString() + ": >> UpdateIndexForType Execption catched ");
            ex.printStackTrace();
        }
    }

    /**
     * @param contextI
     * @param cls
     * @throws OntoException
     */
    public void UpdateIndexForRelation(Context contextI, ConfigModeler configModeler,
            IPLMDictionaryPublicRelationClassItf cls) throws OntoException {
        String targetI = "*";
        String relName = cls.getName();
        // Relationships follow the same naming as types, e.g. Owns gives container "Owns_Field",
        // but use the REL variants of each modeler call.
        String fieldName = relName + "_Field";
        try {
            List<IPLMDictionaryPublicAttributeItf> classAttributes_Rel = cls.getAttributes(contextI, false);
            Iterator iter2 = classAttributes_Rel.iterator();
            int attribute_count = 0;
            indexedAdminObjList.add("Relationship." + cls.getName());
            configModeler.addRELType(targetI, relName, fieldName, "");
            configModeler.setRELTYPEAttribute(targetI, relName, "inheritfields", "true");
            configModeler.addRELTypeField(targetI, fieldName, null);
            while (iter2.hasNext()) {
                IPLMDictionaryPublicAttributeItf attribute = (IPLMDictionaryPublicAttributeItf) iter2.next();
                // Relationship attributes use the "ro." prefix and isRel true, so they are written
                // through the REL field calls.
                updateIndexForAttribute(contextI, configModeler, fieldName, attribute, "ro.", true);

            } // attributes iterator

        } catch (Exception ex) {
            System.out.println(new Date().toString() + ": >> UpdateIndexForRelation Exception catched :");
            ex.printStackTrace();
        }
    }

    /**
     * @param contextI
     * @param itf
     * @throws OntoException
     */
    public void UpdateIndexForExtension(Context contextI, ConfigModeler configModeler,
            IPLMDictionaryPublicInterfaceItf itf) throws OntoException {
        String targetI = "*";
        String interfaceName = itf.getName();
        String fieldName = interfaceName + "_Field";
        // Interfaces need two containers: "<name>_Field" for business-object types and
        // "<name>_RELFIELD" for relationships, e.g. Ext gives "Ext_Field" and "Ext_RELFIELD".
        String interfaceFieldName_Rel = interfaceName + "_RELFIELD";
        int extension_count = 0;
        int extension_count2 = 0;

        try {
            List<IPLMDictionaryPublicAttributeItf> classAttributes = itf.getAttributes(contextI, false);

            // An interface without attributes adds nothing at all, not even links to the types
            // that use it.
            if (!classAttributes.isEmpty()) {
                // Process Types using the interface
                List<IPLMDictionaryPublicClassItf> itfTypes = (List<IPLMDictionaryPublicClassItf>) (List) itf
                        .getTypes(contextI);
                for (IPLMDictionaryPublicClassItf cls : itfTypes) {
                    // Used as a flag: becomes 1 once any type uses this interface, which later
                    // allows creating the BO field container.
                    extension_count = 1;
                    configModeler.addFieldsToBOType(targetI, cls.getName(), fieldName);
                    // Types reached through an interface are recorded too, so they count as
                    // indexed admin objects even when their own package is not processed.
                    indexedAdminObjList.add("Type." + cls.getName());
                }
                // Process relationships using the interface
                List<IPLMDictionaryPublicRelationClassItf> itfRel_insts = (List<IPLMDictionaryPublicRelationClassItf>) (List) itf
                        .getInstances(contextI);
                for (IPLMDictionaryPublicRelationClassItf rel_class : itfRel_insts) {
                    // Same flag idea for relationships that carry the interface.
                    extension_count2 = 1;
                    configModeler.addFieldsToRELType(targetI, rel_class.getName(), interfaceFieldName_Rel);
                    indexedAdminObjList.add("Relationship." + rel_class.getName());
                }
                // Process interface attributes
                if (extension_count != 0) {
                    configModeler.addBOTypeField(targetI, fieldName, null);
                    Iterator iter = classAttributes.iterator();
                    while (iter.hasNext()) {
                        IPLMDictionaryPublicAttributeItf attribute = (IPLMDictionaryPublicAttributeItf) iter.next();
                        updateIndexForAttribute(contextI, configModeler, fieldName, attribute, "itf.", false);
                    } // attributes iterator
                }
                // Process relationship interface attributes
                if (extension_count2 != 0) {
                    configModeler.addRELTypeField(targetI, interfaceFieldName_Rel, null);
                    Iterator iter2 = classAttributes.iterator();
                    while (iter2.hasNext()) {
                        IPLMDictionaryPublicAttributeItf attribute2 = (IPLMDictionaryPublicAttributeItf) iter2.next();
                        updateIndexForAttribute(contextI, configModeler, interfaceFieldName_Rel, attribute2, "itf.",
                                true);
                    }
                }

            }

        } catch (Exception ex) {
            System.out.print(new Date().toString() + ": >> UpdateIndexForExtension Exception catched : ");
            ex.printStackTrace();
        }
    }

    /**
     * @param contextI
     * @param fieldName_I
     * @param attribute
     * @throws OntoException
     */
    public void updateIndexForAttribute(Context contextI, ConfigModeler configModeler, String fieldName_I,
            IPLMDictionaryPublicAttributeItf attribute, String prefix, boolean isRel) throws OntoException {
        // Holds 1 only when an explicit 6W tag should be enabled on the field; it is passed to the
        // add call as a boolean.
        int sixwToAdd = 0;
        String sixw = "";
        String attr_name = attribute.getName();

        try {
            String attr_full_name = attribute.getFullName(contextI);
            // A full name starting with a dot loses that dot, e.g. ".Weight" becomes "Weight", so
            // field names and expressions never start with a dot.
            if (attr_full_name.startsWith(".")) {
                attr_full_name = attr_full_name.substring(1);
            }
            String accessMode = attribute.getPropertyValue(contextI, "AccessMode");
            int discard = 0;
            // Any non-empty AccessMode property excludes the attribute from indexing entirely;
            // null or empty keeps it.
            if (accessMode != null && !accessMode.isEmpty()) {
                discard = 1;

            }
            if (discard == 0) {
                // "ATTR_" plus the short name is the field name removed below, next to the current
                // prefix-based name.
                String attribute_name = "ATTR_" + attr_name;
                String attribute_expression = "attribute[" + attr_full_name + "]";
                String index = "*";
                // The field name joins the caller's prefix and the full name, e.g. "bo." +
                // "Weight" gives "bo.Weight", with expression "attribute[Weight]".
                String field_name = prefix + attr_full_name;
                String sixWAttribute = (String) attribute.getPropertyValue(contextI, SIXWPropertyName());
                boolean bFTS = false;
                String attr_ftsAttribute = (String) attribute.getPropertyValue(contextI, IndexationPropertyName());
                // Only the exact, case-sensitive text "TRUE" enables full-text search; "true" or
                // any other value leaves it off.
                if (attr_ftsAttribute != null && attr_ftsAttribute.equals("TRUE")) {
                    bFTS = true;
                }
                String fts = Boolean.toString(bFTS);

                String field_type = null;
                // Maps dictionary primitives to index types: integer to NUM, double and real to
                // DOUBLE, string, boolean and date to themselves, and anything unknown to STRING.
                switch (attribute.getPrimitive(contextI).toLowerCase()) {
                case "string":
                    field_type = "STRING";
                    break;
                case "boolean":
                    field_type = "BOOLEAN";
                    break;
                case "date":
                    field_type = "DATE";
                    break;
                case "integer":
                    field_type = "NUM";
                    break;
                case "double":
                    field_type = "DOUBLE";
                    break;
                case "real":
                    field_type = "DOUBLE";
                    break;
                default:
                    field_type = "STRING";
                } // switch

                // Both possible earlier names are removed before adding, so running the import
                // again replaces the field instead of leaving a stale copy.
                if (isRel) {
                    configModeler.removeRELField(index, fieldName_I, attribute_name);
                    // Try to remove the previous one if rename of the attribute
                    configModeler.removeRELField(index, fieldName_I, field_name);
                } else {
                    configModeler.removeField(index, fieldName_I, attribute_name);
                    // Try to remove the previous one if rename of the attribute
                    configModeler.removeField(index, fieldName_I, field_name);
                }
                // An explicit 6W tag counts only when the attribute also has full-text search;
                // otherwise the field still gets a default "ds6wg:<fullname>" value, but with the
                // 6W flag off.
                if (sixWAttribute != null && !sixWAttribute.isEmpty() && bFTS) {
                    sixwToAdd = 1;
                    sixw = sixWAttribute;
                } else {
                    sixwToAdd = 0;
                    sixw = "ds6wg:" + attr_full_name;
                }
                // DOUBLE fields always have the flag cleared, even with a valid 6W tag, though the
                // sixw attribute below is still written.
                if (field_type.contains("DOUBLE")) { // sixW not suppored with DOUBLE fields type
                    sixwToAdd = 0;
                }
                if (isRel) {
                    configModeler.addRELField(index, fieldName_I, field_name, attribute_expression,
                            field_type, sixwToAdd == 1);
                    configModeler.setRELFieldAttribute(index, fieldName_I, field_name, "sixw", sixw);
                    configModeler.setRELFieldAttribute(index, fieldName_I, field_name, "fts", fts);
                    // searchable always mirrors fts, so a field is searchable exactly when it is
                    // full-text indexed.
                    configModeler.setRELFieldAttribute(index, fieldName_I, field_name, "searchable", fts);

                } else {
                    configModeler.addField(index, fieldName_I, field_name, attribute_expression,
                            field_type, sixwToAdd == 1);
                    // The sixw, fts and searchable settings are written after addField, on the
                    // field it just created.
                    configModeler.setFieldAttribute(index, fieldName_I, field_name, "sixw", sixw);
                    configModeler.setFieldAttribute(index, fieldName_I, field_name, "fts", fts);
                    configModeler.setFieldAttribute(index, fieldName_I, field_name, "searchable", fts);

                }
            }
        } catch (Exception ex) {
            System.out.print(new Date().toString() + ": >> updateIndexForAttribute Exception catched:)");
            ex.printStackTrace();
        }
    }

    public int migrateBasics(Context contextI) throws OntoException {

        // Never changed, so the method always returns 0 whatever the script outcome.
        int iRetCode = 0;
        // Keys are OntoName values of data properties and values are the basic names they are
        // renamed to, e.g. V_user becomes owner.
        HashMap<String, String> dataProps2BasicMap = new HashMap<String, String>();
        dataProps2BasicMap.put("V_user", "owner");
        dataProps2BasicMap.put("V_organization", "organization");
        dataProps2BasicMap.put("V_project", "project");
        dataProps2BasicMap.put("C_created", "originated");
        dataProps2BasicMap.put("C_modified", "modified");
        dataProps2BasicMap.put("LOCKSTATUS", "reserved");
        dataProps2BasicMap.put("LOCKUSER", "reservedby");
        dataProps2BasicMap.put("PHYSICALID", "physicalid");
        dataProps2BasicMap.put("LOGICALID", "logicalid");
        dataProps2BasicMap.put("CESTAMP", "cestamp");
        dataProps2BasicMap.put("V_maturity", "current");
        dataProps2BasicMap.put("V_version", "majorrevision");

        String tclScript = "";
        StringBuffer mql_cmds = new StringBuffer();
        mql_cmds.append("# ================================Basics Migration========================================\n");
        // The generated text is one Tcl block run through MQL; each step queries and renames in
        // turn.
        mql_cmds.append("tcl; \n");
        mql_cmds.append("eval {\n");
        mql_cmds.append("puts \" Migration start...\" \n");
        // Rename the OntoName of DataProperties to the mapped basic name
        for (String dataProperty : dataProps2BasicMap.keySet()) {
            String newOntoName = (String) dataProps2BasicMap.get(dataProperty);
            // The square brackets are escaped so Tcl does not treat attribute[OntoName] as a
            // command substitution.
            mql_cmds.append(
                    "\tset lDataProp [mql temp query bus OntoDataProperty * * where 'attribute\\[OntoName\\] == const "
                            + dataProperty + "';]\n");
            // The query result is read as a flat list of type, name and revision triples, hence
            // the step of 3 and the indexes i, i+1 and i+2 when naming each object.
            mql_cmds.append("\tfor {set i 0} {$i < [llength $lDataProp]} {incr i 3} {\n");
            mql_cmds.append("puts \" Basic Found in DataProperty : [lindex $lDataProp $i] [lindex $lDataProp [expr $i+1]] [lindex $lDataProp [expr $i+2]] \" \n");
            mql_cmds.append("\tmql modify bus [lindex $lDataProp $i] [lindex $lDataProp [expr $i+1]] [lindex $lDataProp [expr $i+2]] OntoName "
                    + newOntoName + ";\n");
            mql_cmds.append("\t}\n");

        } // for

        mql_cmds.append("}\n");
        mql_cmds.append("exit \n");
        mql_cmds.append("# ==============================================================================\n");

        try {
            // Spaces and colons from Date.toString are replaced by underscores to build a file
            // name.
            String filename = "DataPropertyMigration_NoBasicMapping_" + new Date().toString().replaceAll("[ :]", "_")
                    + ".mql";
            String root_dir = DAuManager.getCustoTmpDir();
            // A transaction is started only when none is active, so the commit or abort below may
            // also end a transaction begun by the caller.
            if (!contextI.isTransactionActive()) {
                contextI.start(true);
            }
            String temp_file = DAuUtilities.writeToFile(contextI, filename, root_dir, mql_cmds);

            tclScript = MqlUtil.mqlCommand(contextI, false, "run $1 ;", false, new String[] {temp_file});

            System.out.println("migrateBasics - mql result: " + tclScript);
            // The script is treated as successful only when MQL returns empty output; any output
            // or null aborts the transaction.
            if (tclScript == null || !tclScript.isEmpty()) {
                contextI.abort();
            } else {
                contextI.commit();
            }

        } catch (MatrixException ex) {
            ex.printStackTrace();
            try {
                contextI.abort();
            } catch (MatrixException ex2) {
                ex2.printStackTrace();
            }

        }

        return iRetCode;
    }

    /**
     * Enables re-indexing
     */
    public void setReindexing() {
        mbEnableReIndexing = true;
    }

    public void setNoUUIDcheck() {
        mbDisableUUIDcheck = true;
    }

    public void setDeleteAbsent() {
        mbDeleteAbsent = true;
    }

    public IDAuI18N getI18N(List<String> languagesI) {
        // Delegates to DAuI18N.createI18N with the caller's list of languages.
        return DAuI18N.createI18N(languagesI);
    }

    private void pushPropertiesToPage(Context contextI, String i_sNLSInputI) throws Exception {
        logger.trace("DAuManager::pushPropertiesToPage started with fileName = {}", i_sNLSInputI);
        String shortName = DAuManager.getShortName(i_sNLSInputI);
        // The language is everything after the first underscore of the name without extension,
        // e.g. "Pkg_fr.properties" gives "fr" and "Pkg_zh-cn.properties" gives "zh-cn", which is
        // then rewritten as zh_CN.
        String fileName = shortName.substring(0, shortName.lastIndexOf("."));
        String lang = fileName.substring(fileName.indexOf("_") + 1);
        if (lang.equalsIgnoreCase("zh-cn")) {
            // Normalize to zh_CN
            lang = "zh_CN";
        }
        IPLMDictionaryPublicResourceItf resourcesUpdater = (new IPLMDictionaryPublicFactory()).getDictionary()
                .getResourcesUpdater(contextI);
        DAuNLSError i_nlsError = new DAuNLSError(contextI, fileName);
        // An unknown language stops the import before any line is read, with the error text as the
        // exception message.
        if (resourcesUpdater.getlanguageFromString(contextI, lang) == null) {
            logger.info("Invalid language in the fileName = {}", i_sNLSInputI);
            i_nlsError.addNlsError("emxDataSpecialization.ErrMsg.UnknownLang", Arrays.asList(new String[] {lang}));
            Exception ex = new Exception(i_nlsError.getNLSErrorMsg());
            logger.error("Error in the fileName = {} ", i_sNLSInputI, ex);
            throw ex;
        }
        DAuNLSCache i_nlsCache = new DAuNLSCache(contextI, mDico);
        List<String> fileContent = readFileInLines(i_sNLSInputI);
        HashMap<String, String> resources = new HashMap();
        for (String content : fileContent) {
            // Comment lines are kept as keys with an empty value, so UpdatePage receives them
            // along with the resources.
            if (content.startsWith("#")) {
                resources.put(content, "");
                continue;
            }
            String error = DAuUtilities.checkSyntaxError(content);
            // A line with a syntax error is recorded and skipped, and the rest of the file is
            // still processed.
            if (!error.isEmpty()) {
                logger.info("Syntax error {} found in the line {}", error, content);
                i_nlsError.addNlsSyntaxError(error, Arrays.asList(new String[] {lang, content}));
                continue;
            }
            String[] properties = content.split("=");
            // The value is kept only when the line splits into exactly two parts; "a=b=c" or "a="
            // gives a null value.
            String value = (properties.length == 2) ? properties[1] : null;
            // Spaces are stripped from the key before it is resolved through the cache; keys the
            // cache cannot resolve are dropped.
            String Key = i_nlsCache.findKeyForElement(
                    DAuUtilities.getKeyTabFromNlsKey(properties[0].replaceAll(" ", "")));
            if (Key == null)
                continue;
            resources.put(Key, value);
        }
        // The page is updated before the cache errors are gathered, so valid entries are written
        // even when the method then throws.
        resourcesUpdater.UpdatePage(contextI, resources, lang);
        i_nlsError.addNlsError("emxDataSpecialization.ErrMsg.InvalidPackage", i_nlsCache.getPackageErrorCache());
        i_nlsError.addNlsError("emxDataSpecialization.ErrMsg.InvalidAdminObj", i_nlsCache.getOwnerErrorCache());
        i_nlsError.addNlsError("emxDataSpecialization.ErrMsg.InvalidAtt", i_nlsCache.getAttributeErrorCache());
        i_nlsError.addNlsError("emxDataSpecialization.ErrMsg.InvalidRge", i_nlsCache.getRangeCache());
        // Invalid packages, owners, attributes and ranges found by the cache are all reported
        // together in one exception.
        if (!i_nlsError.getNLSErrorMsg().isEmpty()) {
            Exception ex = new Exception(i_nlsError.getNLSErrorMsg());
            logger.error("Error in the fileName = {} ", i_sNLSInputI, ex);
            throw ex;
        }
        logger.trace("DAuManager::pushPropertiesToPage ended successfully with fileName = {}", i_sNLSInputI);
    }

    /**
     * Returns whether re-indexing is enabled
     *
     * @param ctx - Context
     * @return true or false
     */
    private boolean updateValueEnableReIndexing(Context ctx) {
        // The variable name ends with the tenant, e.g. tenant T1 checks TXO_EnableReIndexingT1,
        // and only its presence counts, not its value.
        String envVariable = "TXO_EnableReIndexing" + ctx.getTenant();
        return mbEnableReIndexing || System.getenv(envVariable) != null;
    }

    private String ellapsedTime(Date startI, Date endI) {
        // Works on the millisecond difference, which is negative when endI is before startI.
        return ellapsedTime(endI.getTime() - startI.getTime());
    }

    private String ellapsedTime(long dureeI) {
        String sRet = "";
        // Splits milliseconds into days, hours, minutes, seconds and milliseconds; 90061001 ms
        // formats as "01:01:01:01.001", and days are not capped at 24.
        long ms = dureeI % 1000;
        long s = (dureeI / 1000) % 60;
        long m = (dureeI / (60 * 1000)) % 60;
        long h = (dureeI / (60 * 60 * 1000)) % 24;
        long j = (dureeI / (24 * 60 * 60 * 1000));

        return mEllapsedFormatter2.format(j) + ":" + mEllapsedFormatter2.format(h) + ":"
                + mEllapsedFormatter2.format(m) + ":" + mEllapsedFormatter2.format(s) + "."
                + mEllapsedFormatter3.format(ms);
    }

    public boolean deleteAbsent() {
        return mbDeleteAbsent;
    }

    /**
     * A null or empty attribute gives a line naming only the package and matter; otherwise the
     * attribute is added, e.g. "Deleted Absent: Package 'P', X, Attribute 'A'".
     */
    public void logDeleteAbsent(String packageI, String matterI, String attributeI) {
        if (attributeI == null || attributeI.isEmpty()) {
            msDeleteAbsentLog += "Deleted Absent: Package '" + packageI + "', " + matterI + "\n";
        } else {
            msDeleteAbsentLog += "Deleted Absent: Package '" + packageI + "', " + matterI + ", Attribute '" + attributeI
                    + "'\n";
        }
    }

    public void resetDeleteAbsentLog() {
        msDeleteAbsentLog = "";
    }

    private void writeToFile(String fileNameI, String dataToAdd) {

        // Returns without writing when the name is null or empty or there is no data; empty data
        // still creates a file.
        if (fileNameI == null || fileNameI.isEmpty() || dataToAdd == null)
            return;

        FileWriter fileWriter;
        try {
            // Get time stamp
            String date = mDateFormat.format(new Date());

            String prefixName = DAuManager.getCustoTmpDir() + fileNameI;
            // Date appended to the file name
            String fullFileName = prefixName + date + ".log";
            // Write log entries in the file
            fileWriter = new FileWriter(fullFileName);
            // log data to the text file
            fileWriter.write(dataToAdd);
            // close the file writer
            fileWriter.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each key is enabled separately, so one failure does not stop the rest; the mqlCommand result
     * is not checked.
     */
    public void activateUniquekeyOfImport(Context context) throws Exception {
        for (String str : uniquekeyToActivate) {
            try {
                String command = "enable uniquekey \"$1\" ;";
                List<String> argument = new ArrayList<>();
                argument.add(str);
                String result = MqlUtil.mqlCommand(context, command, argument);
                activatedUniquekey.add(str);
            } catch (Exception e) {
                disabledUniquekey.add(str);
            }
        }
    }

    public boolean isQualifiedPackageName(String name) {
        // Returns false for any name present as a key in _mapDMSPackages, and true for every other
        // name, including null if the map allows it.
        if (_mapDMSPackages.containsKey(name)) {
            // Cannot push OOTB packages
            return false;
        } else {
            return true;
        }
    }

}
