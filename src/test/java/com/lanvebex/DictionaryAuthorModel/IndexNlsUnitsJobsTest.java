/*
 * Exercises the jobs of DAuManager that run after authoring or an import: the search index update,
 * the basics migration, the NLS push with its checks, the magnitude units and visual values of
 * DAuAttrInfos, and the zip helpers. Each test starts with a fresh journal file in the temporary
 * folder, no scripted admin answers and the shared context started in update mode. Tests that read
 * the customer package switch the platform dictionary to the index/dictionary resource folder
 * through useDictionary. tearDown switches back to the folder of the run and invalidates the
 * cached dictionary again. Non-public jobs are reached through TestSupport.call by method name.
 */
package com.lanvebex.DictionaryAuthorModel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.search.index.ConfigModeler;
import com.lanvebex.DictionaryAuthor_itfs.DAuAttrInfosData;
import com.lanvebex.DictionaryAuthor_itfs.DAuUtilities;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * The search index update, the basics migration, the NLS push and export, the units and the zips,
 * as the authoring UI and the import call them. The customer package IXNWidgets lies in the
 * dictionary folder index/dictionary; PRDProductModeler is one of the platform's packages.
 */
class IndexNlsUnitsJobsTest
{
    @TempDir
    Path dir;

    /**
     * Path where the MQL written by the jobs is journaled; the basics migration test reads it back
     * to check the generated script.
     */
    private Path journal;
    /**
     * Value of dictionary.dir when the test began; it is null if the property is unset, and then
     * tearDown restores nothing.
     */
    private String dictionaryDir;
    private final Context context = new Context();
    private final DAuManager manager = new DAuManager();

    @BeforeEach
    void setUp() throws Exception
    {
        journal = TestSupport.journalTo(dir);
        // Clears scripted admin answers left by another test, so each test starts with none unless
        // it sets its own.
        System.clearProperty("mql.answers");
        dictionaryDir = System.getProperty("dictionary.dir");
        // Starts the shared context with true before every test; the migrate tests use their own
        // recording context instead.
        context.start(true);
    }

    @AfterEach
    void tearDown() throws Exception
    {
        System.clearProperty("mql.answers");
        // Restores only when a test changed the folder, and useDictionary also invalidates the
        // cache, so the next test reads the run's dictionary and not the test one.
        if (dictionaryDir != null && !dictionaryDir.equals(System.getProperty("dictionary.dir")))
            useDictionary(dictionaryDir);
    }

    /** Makes the folder the platform's dictionary (tearDown gives back the one of the run). */
    private void useDictionary(String folder) throws MatrixException
    {
        System.setProperty("dictionary.dir", folder);
        // The invalidate call follows the property change so that the dictionary is loaded again
        // from the folder now named.
        new IPLMDictionaryPublicFactory().getDictionary().invalidate(context, 0, null);
    }

    private static String resource(String name) throws Exception
    {
        // Resolves a classpath resource under /index/ to a file path; a missing resource makes
        // getResource return null and the call fail with a NullPointerException.
        return Path.of(IndexNlsUnitsJobsTest.class.getResource("/index/" + name).toURI()).toString();
    }

    /** The index configuration that the index update builds for one package. */
    private String indexConfiguration(String packageName) throws Exception
    {
        ConfigModeler modeler = new ConfigModeler(context);
        // UpdateIndexForPackage is invoked by name and fills the modeler, whose toString is the
        // text the tests search for type and field lines.
        TestSupport.call(manager, "UpdateIndexForPackage", context, modeler, packageName);
        return modeler.toString();
    }

    /** Pushes the NLS files as the import does once it has sorted them. */
    private int pushProperties(String... files) throws Exception
    {
        HashMap<String, String> properties = new HashMap<>();
        for (String file : files)
            properties.put(file.substring(0, file.indexOf('.')), resource("nls/" + file));
        // The job returns an Integer count; pushing one file is expected to give 1.
        return (Integer) TestSupport.call(manager, "importFilesProperties", context, properties);
    }

    private static List<String> entries(byte[] zip) throws Exception
    {
        List<String> names = new ArrayList<>();
        try (ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zip)))
        {
            // Reads entry headers in stream order until getNextEntry returns null; entry contents
            // are never read.
            for (ZipEntry e = zis.getNextEntry(); e != null; e = zis.getNextEntry())
                names.add(e.getName());
        }
        return names;
    }

    private static List<String> entries(Path zip) throws Exception
    {
        List<String> names = new ArrayList<>();
        try (ZipFile file = new ZipFile(zip.toFile()))
        {
            // Lists entries in the order the zip file holds them, which the tests compare against
            // exact lists.
            file.stream().forEach(e -> names.add(e.getName()));
        }
        return names;
    }

    // ---------------------------------------------------------------------------------------
    // One test a job
    // ---------------------------------------------------------------------------------------

    @Test
    void updatesTheIndexOfTheImportedPackagesInBatchAndInThreadedMode() throws Exception
    {
        manager.addImportedPackage("PRDProductModeler");
        // Without this flag the job asks for no population estimate, as
        // withoutReindexingNoPopulationEstimateIsAsked checks.
        manager.setReindexing();

        // In Batch mode the status map must already read Succeeded when the call returns.
        Map<String, String> batch = manager.UpdateIndexForPackages(context, "Batch");
        assertEquals("Succeeded", batch.get("status"));
        // Times are parsed as longs, and the keys are case-sensitive exactly as written:
        // startedAt, EndedAt, LastSucceeded.
        assertTrue(Long.parseLong(batch.get("startedAt")) <= Long.parseLong(batch.get("EndedAt")));
        assertEquals(batch.get("EndedAt"), batch.get("LastSucceeded"));
        assertEquals(context.getUser(), batch.get("User"));
        // Only the type count is fixed at 2; the object count before it depends on the database,
        // hence endsWith.
        assertTrue(batch.get("Reason").endsWith(" objects of 2 types to reindex"), batch.get("Reason"));

        Map<String, String> threaded = manager.UpdateIndexForPackages(context, "Import");
        // Import mode may return while its run is still going, so both Running and Succeeded are
        // accepted, and its start cannot precede the batch start.
        assertTrue(List.of("Running", "Succeeded").contains(threaded.get("status")), threaded.toString());
        assertTrue(Long.parseLong(threaded.get("startedAt")) >= Long.parseLong(batch.get("startedAt")));

        // Types and relations list their field groups with inheritfields=true, and each attribute
        // gets a field type from its kind, such as STRING, NUM or DOUBLE.
        String index = indexConfiguration("PRDProductModeler");
        assertTrue(index.contains("botype/*/PRDPart={fields=PRDPart_Field,PRDMaterial_Field, options=, inheritfields=true}"), index);
        assertTrue(index.contains("reltype/*/PRDPartInstance={fields=PRDPartInstance_Field, options=, inheritfields=true}"), index);
        // Field names carry bo. for type attributes, ro. for relation attributes and itf. for
        // extension attributes, followed by owner and attribute; an untagged field gets
        // sixw=ds6wg:Owner.Attribute.
        assertTrue(index.contains("field/*/PRDPart_Field/bo.PRDPart.PRDPartNumber={expression=attribute[PRDPart.PRDPartNumber], type=STRING, sixwtagged=false, sixw=ds6wg:PRDPart.PRDPartNumber, fts=true, searchable=true}"), index);
        assertTrue(index.contains("field/*/PRDPart_Field/bo.PRDPart.PRDQuantity={expression=attribute[PRDPart.PRDQuantity], type=NUM,"), index);
        assertTrue(index.contains("relfield/*/PRDPartInstance_Field/ro.PRDPartInstance.PRDPosition={expression=attribute[PRDPartInstance.PRDPosition], type=STRING,"), index);
        assertTrue(index.contains("field/*/PRDMaterial_Field/itf.PRDMaterial.PRDDensity={expression=attribute[PRDMaterial.PRDDensity], type=DOUBLE,"), index);
    }

    @Test
    void migrateBasicsWritesTheScriptRunsItAndCommits() throws Exception
    {
        List<String> ends = new ArrayList<>();
        // The recording context collects each transaction end, commit or abort, into ends.
        Context spy = TestSupport.recording(ends);

        // Two seconds of slack keep the file time check below from failing where modification
        // times are rounded coarsely.
        long start = System.currentTimeMillis() - 2000;
        // The job returns 0 here and in the abort test alike, so the outcome is read from ends.
        assertEquals(0, manager.migrateBasics(spy));

        assertEquals(List.of("commit"), ends);
        assertFalse(spy.isTransactionActive());
        String mql = Files.readString(journal);
        // In the Java literal each \\[ is one backslash before the bracket, so the journal must
        // hold the escaped brackets literally.
        assertTrue(mql.contains("OntoDataProperty * * where 'attribute\\[OntoName\\] == const V_user';]"), mql);
        assertTrue(mql.contains("OntoName owner;"), mql);
        // The script itself must be in the customization temp folder, named with the
        // DataPropertyMigration_NoBasicMapping_ prefix and no older than start.
        try (var files = Files.list(Path.of(DAuManager.getCustoTmpDir())))
        {
            assertTrue(files.anyMatch(f -> f.getFileName().toString().startsWith("DataPropertyMigration_NoBasicMapping_")
                    && f.toFile().lastModified() >= start));
        }
    }

    @Test
    void pushesAPropertiesFileToTheResourcePages() throws Exception
    {
        // The push is validated against the test dictionary, so that dictionary is switched in
        // first.
        useDictionary(resource("dictionary"));

        assertEquals(1, pushProperties("emxFrameworkStringResourceIXN_fr.i18n"));
    }

    @Test
    void givesTheMagnitudesTheirUnitsAndTheVisualValues() throws Exception
    {
        // containsAll lets the database offer further magnitudes beyond LENGTH and MASS.
        assertTrue(manager.getMagnitudes(context).containsAll(List.of("LENGTH", "MASS")));
        assertEquals(List.of("m", "mm", "cm", "km", "in", "ft"), manager.getMagnitudeUnits(context, "LENGTH"));

        DAuAttrInfosData length = new DAuAttrInfosData();
        length.S_Type = "LENGTH";
        length.S_PreferredUnit = "mm";
        length.S_DefaultValue = "0,25";
        length.L_Range = new ArrayList<>();
        DAuAttrInfos infos = (DAuAttrInfos) DAuAttrInfos.createAttrInfos(context, length);
        // A LENGTH input creates a Real attribute whose magnitude stays LENGTH.
        assertEquals("Real", infos.getType(context));
        assertEquals("LENGTH", infos.getMagnitude(context));
        // The expected 250.0 matches 0,25 read with a comma as decimal point and multiplied by
        // 1000 into the preferred unit mm.
        assertEquals("250.0", infos.getVisualDefaultValue(context));

        DAuAttrInfosData date = new DAuAttrInfosData();
        date.S_Type = "Date";
        date.S_DefaultValue = "03/15/2024 10:00:00 AM";
        date.L_Range = new ArrayList<>(List.of("01/02/2025 12:00:00 PM"));
        infos = (DAuAttrInfos) DAuAttrInfos.createAttrInfos(context, date);
        // Date default and range values are shown as month name, day and year, with the time
        // dropped.
        assertEquals("Mar 15, 2024", infos.getVisualDefaultValue(context));
        assertEquals(List.of("Jan 2, 2025"), infos.getVisualRange(context));

        DAuAttrInfosData flag = new DAuAttrInfosData();
        flag.S_Type = "Boolean";
        flag.S_DefaultValue = "true";
        flag.L_Range = new ArrayList<>(List.of("true", "false"));
        infos = (DAuAttrInfos) DAuAttrInfos.createAttrInfos(context, flag);
        // Boolean values are shown capitalized and in the order given.
        assertEquals("True", infos.getVisualDefaultValue(context));
        assertEquals(List.of("True", "False"), infos.getVisualRange(context));
    }

    @Test
    void zipsFilesAFolderAndTheNlsExportThenDeletesTheFolder() throws Exception
    {
        Path folder = Files.createDirectories(dir.resolve("export/sub"));
        // Three files at the export root and one in sub give the zips content at two levels.
        Path a = Files.writeString(folder.getParent().resolve("a.i18n"), "A");
        Path b = Files.writeString(folder.getParent().resolve("b.log"), "B");
        Files.writeString(folder.getParent().resolve("c.metadata"), "C");
        Files.writeString(folder.resolve("d.txt"), "D");
        ArrayList<String> files = new ArrayList<>(List.of(a.toString(), b.toString()));
        String export = folder.getParent().toString();

        // Zips the listed files only, each under its bare file name.
        manager.createZip(files, dir.resolve("files.zip").toString());
        assertEquals(List.of("a.i18n", "b.log"), entries(dir.resolve("files.zip")));
        // With false the folder's own name is the root of every entry, and the file in sub keeps
        // its relative path.
        manager.createZip(export, dir.resolve("folder.zip").toString(), false);
        assertEquals(List.of("export/a.i18n", "export/b.log", "export/c.metadata", "export/sub/d.txt"), entries(dir.resolve("folder.zip")));
        // With true the folder's contents sit at the root of the zip.
        manager.createZip(export, dir.resolve("inside.zip").toString(), true);
        assertEquals(List.of("a.i18n", "b.log", "c.metadata", "sub/d.txt"), entries(dir.resolve("inside.zip")));
        // This overload returns the zip as bytes, read through the byte array form of entries.
        assertEquals(List.of("a.i18n", "b.log"), entries(manager.createZip(files)));
        // The NLS export zips the folder but yields only a.i18n and b.log; c.metadata and
        // sub/d.txt are left out.
        assertEquals(List.of("a.i18n", "b.log"), entries(manager.createZipForNLS(context, export)));

        // Deletes the export folder together with its subfolder and files.
        manager.deleteFolder(export);
        assertFalse(Files.exists(folder.getParent()));
    }

    // ---------------------------------------------------------------------------------------
    // Index: estimates, packages the dictionary lacks, and the rules of the fields
    // ---------------------------------------------------------------------------------------

    @Test
    void withoutReindexingNoPopulationEstimateIsAsked() throws Exception
    {
        manager.addImportedPackage("PRDProductModeler");

        // Without setReindexing the reason reads zero objects of zero types.
        assertEquals("0 objects of 0 types to reindex", manager.UpdateIndexForPackages(context, "batch").get("Reason"));
    }

    @Test
    void aPackageTheDictionaryLacksIsSkippedAndTheOthersIndexed() throws Exception
    {
        // IXNNoSuchPackage is absent from the dictionary, yet the job still succeeds and counts
        // the same 2 types as with PRDProductModeler alone.
        manager.addImportedPackage("IXNNoSuchPackage");
        manager.addImportedPackage("PRDProductModeler");
        manager.setReindexing();

        Map<String, String> status = manager.UpdateIndexForPackages(context, "Batch");

        assertEquals("Succeeded", status.get("status"));
        assertTrue(status.get("Reason").endsWith(" objects of 2 types to reindex"), status.get("Reason"));
    }

    @Test
    void fieldsFollowTheSearchTagReadOnlyAndExtensionRules() throws Exception
    {
        useDictionary(resource("dictionary"));

        String index = indexConfiguration("IXNWidgets");

        // A 6W tag counts only with full-text search given as "TRUE", and never on a DOUBLE.
        assertTrue(index.contains("bo.IXNWidget.IXNColor={expression=attribute[IXNWidget.IXNColor], type=STRING, sixwtagged=true, sixw=ds6w:color, fts=true, searchable=true}"), index);
        // Size has a 6W tag and full-text search but is a DOUBLE, so sixwtagged stays false while
        // sixw keeps the tag.
        assertTrue(index.contains("bo.IXNWidget.IXNSize={expression=attribute[IXNWidget.IXNSize], type=DOUBLE, sixwtagged=false, sixw=ds6w:size, fts=true,"), index);
        // Label has fts=false, so it stays untagged and its sixw falls back to
        // ds6wg:IXNWidget.IXNLabel.
        assertTrue(index.contains("bo.IXNWidget.IXNLabel={expression=attribute[IXNWidget.IXNLabel], type=STRING, sixwtagged=false, sixw=ds6wg:IXNWidget.IXNLabel, fts=false,"), index);
        // An attribute with an access mode is not indexed.
        assertFalse(index.contains("IXNSecret"), index);
        // An extension's fields go to the types and to the relations it extends.
        assertTrue(index.contains("botype/*/IXNWidget={fields=IXNWidget_Field,IXNTagged_Field,"), index);
        // On the relation side the extension's group ends in _RELFIELD, while types get _Field;
        // both carry the same itf.IXNTagged.IXNTag field.
        assertTrue(index.contains("reltype/*/IXNLink={fields=IXNLink_Field,IXNTagged_RELFIELD,"), index);
        assertTrue(index.contains("field/*/IXNTagged_Field/itf.IXNTagged.IXNTag={expression=attribute[IXNTagged.IXNTag], type=DATE,"), index);
        assertTrue(index.contains("relfield/*/IXNTagged_RELFIELD/itf.IXNTagged.IXNTag={expression=attribute[IXNTagged.IXNTag], type=DATE,"), index);
    }

    // ---------------------------------------------------------------------------------------
    // Basics migration: the admin's answer decides
    // ---------------------------------------------------------------------------------------

    @Test
    void migrateBasicsAbortsWhenTheAdminAnswersSomething() throws Exception
    {
        // A tab separates the command pattern from the scripted reply, here an error for the run
        // of the migration script.
        TestSupport.answers(dir, "run .*DataPropertyMigration_NoBasicMapping_.*\tError: business object not found");
        List<String> ends = new ArrayList<>();
        Context spy = TestSupport.recording(ends);
        // The transaction is open before the call, and the job must close it by an abort.
        spy.start(true);

        // The return value is 0 in both outcomes; only ends tells them apart.
        assertEquals(0, manager.migrateBasics(spy));

        assertEquals(List.of("abort"), ends);
        assertFalse(spy.isTransactionActive());
    }

    // ---------------------------------------------------------------------------------------
    // NLS: the page keys of the elements, and what cancels a push
    // ---------------------------------------------------------------------------------------

    @Test
    void eachNlsKeyFormFindsItsElementsPageKey() throws Exception
    {
        useDictionary(resource("dictionary"));
        // The cache is built from the dictionary just switched in.
        DAuNLSCache cache = new DAuNLSCache(context, new IPLMDictionaryPublicFactory().getDictionary());
        String prefix = "Package.IXNWidgets.Type.IXNWidget.Attribute.IXNColor";

        // getKeyTabFromNlsKey splits the dotted key, and the page key drops the package for types
        // and relations, so Package.IXNWidgets.Type.IXNWidget maps to emxFramework.Type.IXNWidget.
        assertEquals("emxFramework.Package.IXNWidgets", cache.findKeyForElement(DAuUtilities.getKeyTabFromNlsKey("Package.IXNWidgets")));
        assertEquals("emxFramework.Type.IXNWidget", cache.findKeyForElement(DAuUtilities.getKeyTabFromNlsKey("Package.IXNWidgets.Type.IXNWidget")));
        assertEquals("emxFramework.Relation.IXNLink", cache.findKeyForElement(DAuUtilities.getKeyTabFromNlsKey("Package.IXNWidgets.Relation.IXNLink")));
        // Attribute keys keep the owner type, as in emxFramework.Attribute.IXNWidget.IXNColor, and
        // a range value appends its value after that.
        assertEquals("emxFramework.Attribute.IXNWidget.IXNColor", cache.findKeyForElement(DAuUtilities.getKeyTabFromNlsKey(prefix)));
        assertEquals("emxFramework.Range.IXNWidget.IXNColor.Blue", cache.findKeyForElement(DAuUtilities.getKeyTabFromNlsKey(prefix + ".Range.Blue")));
        // A platform package can't be translated, nor a type through a package it is not in.
        assertNull(cache.findKeyForElement(DAuUtilities.getKeyTabFromNlsKey("Package.PRDProductModeler")));
        assertNull(cache.findKeyForElement(DAuUtilities.getKeyTabFromNlsKey("Package.IXNWidgets.Type.PRDPart")));
    }

    @Test
    void syntaxErrorsAndUnknownElementsCancelThePushWithOneMessage() throws Exception
    {
        useDictionary(resource("dictionary"));

        // The de file holds several faults, which are all reported in one exception.
        Exception e = assertThrows(Exception.class, () -> pushProperties("emxFrameworkStringResourceIXN_de.i18n"));

        // Line order counts: header, syntax errors, unknown packages, elements, attributes, then
        // range values written as Value(Attribute).
        assertEquals(Arrays.asList(
                "The import of emxFrameworkStringResourceIXN_de is canceled:",
                "Language de: the line \"this line has no equal sign\" has no equal sign between its key and its value.",
                "These packages are unknown or cannot be customized: [PRDProductModeler]",
                "These types, relations or extensions are unknown or not in the package named by their key: [IXNGizmo]",
                "These attributes are unknown: [IXNWidget.IXNWeight]",
                "These range values are not authorized values of their attribute: [Green(IXNColor)]"),
                Arrays.asList(e.getMessage().split("\n")));
    }

    @Test
    void anUnknownLanguageCancelsThePushBeforeAnyLineIsRead() throws Exception
    {
        useDictionary(resource("dictionary"));

        Exception e = assertThrows(Exception.class, () -> pushProperties("emxFrameworkStringResourceIXN_xx.i18n"));

        // The whole message, trailing newline included, must match, and it holds no report about
        // any line.
        assertEquals("The import of emxFrameworkStringResourceIXN_xx is canceled:\nThe language xx is unknown.\n", e.getMessage());
    }
}
