/*
 * Tests the import of .metadata files, zips and folders by calling DAuManager's import steps by
 * name through TestSupport.call, because CustoDataTool.runImport stops at the licence check. The
 * MQL commands sent are answered from the ADMIN table and written to a journal file, which the
 * tests read back. setUp redirects java.io.tmpdir to the temporary folder, so extracted files and
 * logs land there, and it saves dictionary.dir. dictionary() points dictionary.dir at a copy of
 * the installed packages plus the given deployed ones and invalidates the dictionary. tearDown
 * restores both properties, invalidating the dictionary again when dictionary.dir was changed.
 */
package com.lanvebex.DictionaryAuthorModel;

import static com.lanvebex.DictionaryAuthorModel.TestSupport.call;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.lanvebex.DictionaryAuthor_itfs.CustoDataTool;
import com.lanvebex.DictionaryAuthor_itfs.DAuUtilities;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;

import matrix.db.Context;

/**
 * The import of .metadata, .zip and folders (CustoDataTool -import). The start ends in the
 * licence refusal; the jobs are run from the steps behind the licence check of
 * DAuManager.importFiles: importFilesMetadata (init from the admin, parse, compare, deploy through
 * emxDictionaryAuthorUpdateProgram), importFilesProperties, the report message and the index update.
 */
class ImportJobTest
{
    /** The admin's content read by init: the platform packages PLMCore and PRDProductModeler. */
    private static final String[] ADMIN = {
        "list property name UUID;\tproperty UUID on PRDPart value 5a0c1e10-0002-4000-8000-000000000002",
        "list type \\* select .*\tPLMReference,PLMCore,TRUE\\nPRDPart,PRDProductModeler,TRUE",
        "list relation \\* select .*\tPLMInstance,PLMCore,TRUE",
        "list interface \\* select .*\tPRDMaterial,PRDProductModeler,TRUE",
        "list package \\* select name usespackage dump;\tPLMCore\\nPRDProductModeler,PLMCore",
        "list property name CreateInstName;\tproperty CreateInstName on PRDPart value PRDPartInstance" };

    /**
     * tmp receives the journal, the answers, the redirected temporary folder and any dictionary
     * copy; tmpDir and dictionaryDir keep the original property values for tearDown.
     */
    @TempDir
    Path tmp;
    private Path data;
    private Path journal;
    private Context context;
    private String tmpDir;
    private String dictionaryDir;

    @BeforeEach
    void setUp() throws Exception
    {
        // The /import test resources hold the input metadata, the zip contents, and the folder and
        // deployed variants.
        data = Path.of(ImportJobTest.class.getResource("/import").toURI());
        journal = TestSupport.journalTo(tmp);
        TestSupport.answers(tmp, ADMIN);
        tmpDir = System.getProperty("java.io.tmpdir");
        // Extraction (DicoAuthorImport) and delete-absent logs (DicoAuthorXChange) then land under
        // tmp, where the tests look for them.
        System.setProperty("java.io.tmpdir", tmp.toString());
        dictionaryDir = System.getProperty("dictionary.dir");
        context = TestSupport.context();
    }

    @AfterEach
    void tearDown() throws Exception
    {
        // Clears the answer and journal settings so that one test's MQL replies and journal file
        // do not carry over into the next test.
        System.clearProperty("mql.answers");
        System.clearProperty("mql.journal");
        System.setProperty("java.io.tmpdir", tmpDir);
        // dictionary.dir differs only when a test called dictionary(); restoring it and
        // invalidating the dictionary stops later tests from reading the temporary copy.
        if (!dictionaryDir.equals(System.getProperty("dictionary.dir")))
        {
            System.setProperty("dictionary.dir", dictionaryDir);
            new IPLMDictionaryPublicFactory().getDictionary().invalidate(context, 0, null);
        }
    }

    private static DAuManager manager()
    {
        return (DAuManager) DAuManager.getDAuManager();
    }

    private String journal() throws Exception
    {
        return Files.readString(journal);
    }

    /**
     * Turns the paths into the string list that importFilesMetadata takes, keeping their order.
     */
    private static ArrayList<String> files(Path... paths)
    {
        ArrayList<String> names = new ArrayList<String>();
        for (Path path : paths)
            names.add(path.toString());
        return names;
    }

    /** The platform's dictionary folder, holding the installed packages and the deployed ones given. */
    private Path dictionary(Path... deployed) throws Exception
    {
        // Copies every installed file first, then the deployed ones. Files.copy without
        // REPLACE_EXISTING throws if a deployed file has the same name as an installed one, or if
        // this is called twice in one test.
        Path dir = Files.createDirectories(tmp.resolve("dictionary"));
        try (Stream<Path> installed = Files.list(Path.of(dictionaryDir)))
        {
            // The cast lets for-each walk the stream, which the try block then closes.
            for (Path file : (Iterable<Path>) installed::iterator)
                Files.copy(file, dir.resolve(file.getFileName()));
        }
        for (Path file : deployed)
            Files.copy(file, dir.resolve(file.getFileName()));
        // Pointing dictionary.dir here and invalidating makes the dictionary reread its packages
        // from this folder.
        System.setProperty("dictionary.dir", dir.toString());
        new IPLMDictionaryPublicFactory().getDictionary().invalidate(context, 0, null);
        return dir;
    }

    private static Object field(Object target, String name) throws Exception
    {
        // getDeclaredField looks only at the runtime class, so the field must be declared there
        // and not inherited; setAccessible lets the tests read private state such as
        // indexedAdminObjList.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    @Test
    void specializationPackageIsParsedComparedDeployedAndItsKeyActivated() throws Exception
    {
        DAuManager manager = manager();

        // Returns the number of packages imported, 1 here; the journal then holds the MQL sent by
        // the parse, compare and deploy steps.
        assertEquals(1, call(manager, "importFilesMetadata", context, files(data.resolve("IMJParts.metadata"))));

        String mql = journal();
        assertTrue(mql.contains("list package * select name usespackage dump;"));
        assertTrue(mql.contains("add package IMJParts property IPML.CustoPrefix value IMJ property Specialization value Yes"));
        assertTrue(mql.contains("usespackage PRDProductModeler custom true !hidden;"));
        assertTrue(mql.contains("add type IMJPart derived PRDPart abstract false"));
        assertTrue(mql.contains("add attribute IMJSerial type string "));
        assertTrue(mql.contains("add attribute IMJColor type string default Red range value "));
        assertTrue(mql.contains("add attribute IMJCount type integer default 1 "));
        assertTrue(mql.contains("add attribute IMJLength type real "));
        assertTrue(mql.contains("add interface IMJCoating abstract false type IMJPart "));
        assertTrue(mql.contains("owner interface IMJCoating;"));
        assertTrue(mql.contains("add uniquekey IMJPartNumberKey type PRDPart "));
        assertEquals(List.of("IMJParts"), manager.getImportedPackages());
        // The import only queues the key; activateUniquekeyOfImport sends the enable command and
        // then reports the key as activated.
        assertEquals(List.of("IMJPartNumberKey"), manager.getUniquekeyToActivate());

        manager.activateUniquekeyOfImport(context);
        assertTrue(journal().endsWith("enable uniquekey \"IMJPartNumberKey\" ;\n"));
        assertEquals(List.of("IMJPartNumberKey"), manager.getActivatedUniquekey());
    }

    @Test
    void metadataImportIsCommittedIndexedAndItsKeysEnabledUnlessNoCommit() throws Exception
    {
        List<String> ends = new ArrayList<String>();
        // The recording context stores the transaction ends it sees in ends, so the test can tell
        // whether completeImport committed.
        Context spy = TestSupport.recording(ends);
        spy.start(true);
        HashMap<String, String> options = new HashMap<String, String>();
        options.put("NoCommit", "NoCommit");
        dictionary(data.resolve("IMJParts.metadata"));
        List<String> admin = new ArrayList<String>(List.of(ADMIN));
        admin.add("list uniquekey IMJPartNumberKey\tIMJPartNumberKey");
        admin.add("print uniquekey IMJPartNumberKey select property\\[UUID\\].value dump\t1a0b0000-0001-4000-8000-000000000009");
        TestSupport.answers(tmp, admin.toArray(new String[0]));
        DAuManager manager = manager();
        call(manager, "importFilesMetadata", spy, files(data.resolve("IMJParts.metadata")));

        // With NoCommit, completeImport ends no transaction and indexes nothing, yet still enables
        // the key. Without it, completeImport commits once, leaves a transaction active again and
        // indexes Type.IMJPart.
        call(CustoDataTool.class, "completeImport", spy, manager, false, options);
        assertEquals(List.of(), ends);
        assertTrue(((Set<?>) field(manager, "indexedAdminObjList")).isEmpty());
        assertTrue(journal().endsWith("enable uniquekey \"IMJPartNumberKey\" ;\n"));

        options.clear();
        call(CustoDataTool.class, "completeImport", spy, manager, false, options);
        assertEquals(List.of("commit"), ends);
        assertTrue(spy.isTransactionActive());
        assertEquals(List.of("Type.IMJPart"), new ArrayList<Object>((Set<?>) field(manager, "indexedAdminObjList")));
        assertTrue(journal().endsWith("enable uniquekey \"IMJPartNumberKey\" ;\n"));
    }

    @Test
    void deploymentPackageIsParsedComparedAndDeployed() throws Exception
    {
        DAuManager manager = manager();

        assertEquals(1, call(manager, "importFilesMetadata", context, files(data.resolve("IMJShop.metadata"))));

        String mql = journal();
        assertTrue(mql.contains("add package IMJShop property IPML.CustoPrefix value IMJ property Deployment value Yes"));
        assertTrue(mql.contains("add interface IMJStock abstract false type PRDPart "));
        assertTrue(mql.contains("add attribute IMJShelf type string "));
        assertEquals(List.of("IMJShop"), manager.getImportedPackages());
    }

    @Test
    @SuppressWarnings("unchecked")
    void zipIsExtractedImportedReportedTranslatedAndIndexed() throws Exception
    {
        Path zip = tmp.resolve("IMJKit.zip");
        try (OutputStream out = Files.newOutputStream(zip); ZipOutputStream zos = new ZipOutputStream(out))
        {
            for (String name : new String[] { "IMJKit.metadata", "emxFrameworkStringResource_en.i18n" })
            {
                // The entries sit under an IMJKit/ folder and the metadata is written first, which
                // is the order in which the extracted list is checked.
                zos.putNextEntry(new ZipEntry("IMJKit/" + name));
                Files.copy(data.resolve("zip").resolve(name), zos);
            }
        }
        Path dictionary = dictionary();
        DAuManager manager = manager();

        // The step before the licence check: the extraction, as CustoDataTool passes the .zip.
        ArrayList<String> extracted;
        try (InputStream is = Files.newInputStream(zip))
        {
            // Extraction writes under the redirected java.io.tmpdir and returns the extracted
            // paths.
            extracted = new DAuUtilities().importFiles(zip.toString(), "IMJKit.zip", is, 0, true);
        }
        assertEquals(2, extracted.size());
        Path metadata = Path.of(extracted.get(0));
        Path i18n = Path.of(extracted.get(1));
        assertEquals(tmp.resolve("DicoAuthorImport/IMJKit/IMJKit.metadata"), metadata);

        // The steps after it, on the extracted files.
        int packages = (Integer) call(manager, "importFilesMetadata", context, files(metadata));
        assertTrue(journal().contains("add type IMJKitPart derived PRDPart"));
        // The platform now holds the deployed package, and its dictionary reads it.
        Files.copy(metadata, dictionary.resolve("IMJKit.metadata"));
        // Invalidating lets the dictionary see the copied package before its translations are
        // imported.
        new IPLMDictionaryPublicFactory().getDictionary().invalidate(context, 0, null);
        HashMap<String, String> properties = new HashMap<String, String>();
        // The key is the resource file's base name, without the .i18n extension; the value is the
        // extracted path.
        properties.put("emxFrameworkStringResource_en", i18n.toString());
        int translations = (Integer) call(manager, "importFilesProperties", context, properties);

        // The report is filled with the package count, the translation count and the number of
        // extracted files: 1, 1 and 2.
        String message = DAuUtilities.getPackagesMngtStringResource(context, "emxPackagesManagement.Msg.ImportMessage",
                List.of(Integer.toString(packages), Integer.toString(translations), Integer.toString(extracted.size())));
        assertEquals("1 package(s) and 1 translation file(s) imported from 2 file(s).", message);

        // The resources updater's private pages map, kept per locale, shows the English keys built
        // from the package, type, attribute and range names.
        Map<Locale, Map<String, String>> pages = (Map<Locale, Map<String, String>>) field(
                new IPLMDictionaryPublicFactory().getDictionary().getResourcesUpdater(context), "pages");
        Map<String, String> english = pages.get(Locale.ENGLISH);
        assertEquals("Kit", english.get("emxFramework.Package.IMJKit"));
        assertEquals("Kit part", english.get("emxFramework.Type.IMJKitPart"));
        assertEquals("Size", english.get("emxFramework.Attribute.IMJKitPart.IMJSize"));
        assertEquals("Large", english.get("emxFramework.Range.IMJKitPart.IMJSize.L"));

        // The import is committed before the index update, which then lists Type.IMJKitPart as
        // indexed.
        assertTrue(context.commitWithCheck());
        Map<String, String> status = manager.UpdateIndexForPackages(context, "Import");
        assertFalse(status.isEmpty());
        assertEquals(List.of("Type.IMJKitPart"), new ArrayList<Object>((Set<?>) field(manager, "indexedAdminObjList")));
    }

    @Test
    void folderWithDeleteAbsentDeletesWhatTheFilesLackAndLogsIt() throws Exception
    {
        dictionary(data.resolve("deployed/IMJBolts.metadata"));
        Path folder = data.resolve("folder");
        ArrayList<String> names = files(folder.resolve("IMJBolts.metadata"), folder.resolve("IMJNuts.metadata"));

        // Without delete-absent, the first run deletes nothing, even though the deployed IMJBolts
        // holds items that the folder's version lacks.
        assertEquals(2, call(manager(), "importFilesMetadata", context, names));
        assertFalse(journal().contains("delete "));

        DAuManager manager = manager();
        manager.setDeleteAbsent();
        // With setDeleteAbsent, the rerun deletes the type and the attribute missing from the
        // files and still adds the new IMJNut.
        assertEquals(2, call(manager, "importFilesMetadata", context, names));

        String mql = journal();
        assertTrue(mql.contains("delete type \"IMJOldBolt\";"));
        assertTrue(mql.contains("delete attribute \"IMJBolt.IMJGrade\";"));
        assertTrue(mql.contains("add type IMJNut derived PRDPart"));
        // The log text is read from each DeleteAbsent_ file under tmp's DicoAuthorXChange folder
        // and concatenated.
        File[] logs = tmp.resolve("DicoAuthorXChange").toFile().listFiles((dir, name) -> name.startsWith("DeleteAbsent_"));
        String log = "";
        for (File file : logs)
            log += Files.readString(file.toPath());
        assertTrue(log.contains("Deleted Absent: Package 'IMJBolts', Type 'IMJOldBolt'"));
        assertTrue(log.contains("Deleted Absent: Package 'IMJBolts', Type 'IMJBolt', Attribute 'IMJGrade'"));
    }

    @Test
    void noUUIDcheckSkipsTheAdminUuidsAndTheirCheck() throws Exception
    {
        String[] admin = ADMIN.clone();
        // The first answer now gives this UUID to a type IMJScrew, so the UUID check refuses the
        // import of a file that uses the same UUID for a different type.
        admin[0] = "list property name UUID;\tproperty UUID on IMJScrew value 1a0b0000-0005-4000-8000-000000000002";
        TestSupport.answers(tmp, admin);
        ArrayList<String> names = files(data.resolve("folder/IMJNuts.metadata"));

        Exception e = assertThrows(Exception.class, () -> call(manager(), "importFilesMetadata", context, names));
        assertTrue(e.getMessage().contains("UUID 1a0b0000-0005-4000-8000-000000000002 already defined for this different type IMJScrew"));

        // A new journal file keeps the first run's commands out of the checks below.
        journal = TestSupport.journalTo(tmp);
        DAuManager manager = manager();
        // setNoUUIDcheck skips listing the admin UUIDs, so the conflicting answer is never read.
        manager.setNoUUIDcheck();
        assertEquals(1, call(manager, "importFilesMetadata", context, names));
        assertFalse(journal().contains("list property name UUID;"));
        assertTrue(journal().contains("add type IMJNut derived PRDPart"));
    }

    @Test
    void reindexingEstimatesTheIndexedTypesOfTheImportedPackages() throws Exception
    {
        dictionary(data.resolve("deployed/IMJBolts.metadata"));
        ArrayList<String> names = files(data.resolve("folder/IMJBolts.metadata"));

        DAuManager manager = manager();
        call(manager, "importFilesMetadata", context, names);
        // Without setReindexing, the estimate counts no types; with it, the two types of the
        // reimported package are counted.
        assertEquals("0 objects of 0 types to reindex", manager.UpdateIndexForPackages(context, "Batch").get("Reason"));

        manager = manager();
        manager.setReindexing();
        call(manager, "importFilesMetadata", context, names);
        assertEquals("0 objects of 2 types to reindex", manager.UpdateIndexForPackages(context, "Batch").get("Reason"));
    }

    @Test
    void theStartEndsInTheLicenceRefusalAfterTheExtraction() throws Exception
    {
        HashMap<String, String> options = new HashMap<String, String>();
        options.put("importOrExport", "import");
        options.put("file", data.resolve("IMJParts.metadata").toString());
        // runImport stops at the licence check with this message, after any zip extraction but
        // before any MQL that adds a package.
        Exception e = assertThrows(Exception.class, () -> CustoDataTool.runImport(context, true, options));
        assertEquals("CustoDataTool need DMA Licence to works", e.getMessage());

        Path zip = tmp.resolve("IMJLic.zip");
        try (ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(zip)))
        {
            zos.putNextEntry(new ZipEntry("IMJParts.metadata"));
            Files.copy(data.resolve("IMJParts.metadata"), zos);
        }
        options.put("file", zip.toString());
        e = assertThrows(Exception.class, () -> CustoDataTool.runImport(context, true, options));
        assertEquals("CustoDataTool need DMA Licence to works", e.getMessage());
        // The zip, whose entry sits at its root, is extracted into a folder named after the zip
        // before the refusal.
        assertTrue(Files.exists(tmp.resolve("DicoAuthorImport/IMJLic/IMJParts.metadata")));
        assertFalse(journal().contains("add package"));
    }

    /**
     * Each row is text|replacement|message. An empty replacement column reaches the method as null
     * and is turned into "", so the first row removes the CustoExportVersion property. Each
     * altered file must be refused with its message before any package is added.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "<Property Name=\"CustoExportVersion\" Value=\"Xport_R2024x\"/>||All required properties('CustoPrefix', 'CustoExportVersion' and 'LastModified') are not defined",
        "Class Name=\"IMJPart\"|Class Name=\"XPart\"|'XPart' name does not begin with prefix 'IMJ'",
        "<Class |<Property Name=\"Owner\" Value=\"me\"/><Class |Property 'Owner' is not allowed for TXO import command.",
        "DefaultValue=\"Red\"|DefaultValue=\"Green\"|'Green' default value of attribute 'IMJColor' must be one of the defined range values.",
        "ClassName=\"PRDPart\"|ClassName=\"IMJPart\"|Must define type for UniquenessKey" })
    void mistakesInTheMetadataStopTheImportWithTheirMessage(String text, String replacement, String message) throws Exception
    {
        Path file = tmp.resolve("IMJParts.metadata");
        // The altered copy keeps the original name, IMJParts.metadata, but is written to tmp.
        Files.writeString(file, Files.readString(data.resolve("IMJParts.metadata")).replace(text, replacement == null ? "" : replacement));
        DAuManager manager = manager();

        Exception e = assertThrows(Exception.class, () -> call(manager, "importFilesMetadata", context, files(file)));

        assertTrue(e.getMessage().contains(message), e.getMessage());
        assertFalse(journal().contains("add package"));
        assertTrue(manager.getImportedPackages().isEmpty());
    }
}
