/*
 * Tests the data migration that refreshes the platform packages' ontologies: which ontologies its
 * iterator yields, how process and updatePackagesFromAdmin rewrite concepts and LAST_MODIFIED, and
 * the result codes 0, 1 and 2. State passes through system properties: dictionary.dir points at a
 * folder built once per class, with the dictionary invalidated at each change, and mql.answers
 * gives canned admin replies and is cleared after each test.
 */
package com.calnera.plmql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.lanvebex.DictionaryAuthorModel.DAuManager;
import com.lanvebex.DictionaryAuthorModel.DAuPackage;
import com.lanvebex.DictionaryAuthorModel.TestSupport;
import com.lanvebex.DictionaryAuthor_itfs.IDAuPackage;
import com.lanvebex.OntoModel.Ontology;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.ontology_itfs.IOntoNamedConcept;
import com.lanvebex.ontology_itfs.IOntoOntology;
import com.lanvebex.ontology_itfs.IOntologyManager;
import com.lanvebex.ontology_itfs.OntologyManagerAccess;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * The update of the platform packages' ontologies from the admin and the dictionary, as the
 * migration framework and DAuManager start it. The two platform packages MIGCore and
 * MIGPlantModeler (src/test/resources/migration) join the sample dictionary in a folder of this
 * class, and their ontologies are made anew before each test.
 */
class DAuDataMigrationTest
{
    /**
     * The same logger name is passed as a string to the updatePackagesFromAdmin overloads taking a
     * logger name.
     */
    private static final Logger LOG = LoggerFactory.getLogger("IPLMDictionaryAuthorUpdater");
    /**
     * The LAST_MODIFIED value of a freshly created package; a value other than this shows that an
     * update rewrote the ontology, and the answers give it as MIGPlantModeler's admin stamp to put
     * that package in step.
     */
    private static final String STAMP = "1600000000000";

    /**
     * Static so the folders outlive each test, since the dictionary folder is built once in
     * BeforeAll.
     */
    @TempDir
    static Path folders;
    /**
     * The dictionary.dir in force before this class, or null; it is restored afterwards and is
     * also the source of the sample files.
     */
    static String savedDictionaryDir;
    static Path dictionary;

    @TempDir
    Path temp;
    Context ctx;
    DAuManager manager;
    IOntoOntology core;
    IOntoOntology modeler;

    @BeforeAll
    static void pointTheDictionaryAtThePlatformPackages() throws Exception
    {
        // Saved before useDictionary overwrites the property.
        savedDictionaryDir = System.getProperty("dictionary.dir");
        dictionary = dictionaryFolder("dictionary", "MIGPlantModeler.metadata");
        useDictionary(dictionary);
    }

    @AfterAll
    static void restoreTheDictionary() throws Exception
    {
        // This class's ontologies are removed first, then the property is restored and the
        // dictionary invalidated so later classes read their own folder.
        deleteOwnOntologies(TestSupport.context());
        if (savedDictionaryDir == null)
            System.clearProperty("dictionary.dir");
        else
            System.setProperty("dictionary.dir", savedDictionaryDir);
        new IPLMDictionaryPublicFactory().getDictionary().invalidate(new Context(), 0, null);
    }

    @BeforeEach
    void createThePlatformPackagesOntologies() throws Exception
    {
        TestSupport.journalTo(temp);
        ctx = TestSupport.context();
        // Deleting first means each test creates MIGCore and MIGPlantModeler from the dictionary
        // rather than finding ontologies left by an earlier test.
        deleteOwnOntologies(ctx);
        manager = (DAuManager) DAuManager.getDAuManager();
        core = manager.createDSPackage(ctx, "MIGCore", true).getAssociatedOntology(ctx);
        modeler = manager.createDSPackage(ctx, "MIGPlantModeler", true).getAssociatedOntology(ctx);
    }

    @AfterEach
    void clearAnswers()
    {
        System.clearProperty("mql.answers");
    }

    @Test
    void iteratorYieldsThePublicModelerOntologiesAndNoneOfAnotherUsage() throws Exception
    {
        // A package of usage 4, unlike the platform packages; it stays out of the iterator even
        // after the packages are forced public.
        IOntoOntology spec = manager.createDSPackage(ctx, null, "MIGS", "MIGSpecPack", new ArrayList<>(), null, 4, false, true)
                .getAssociatedOntology(ctx);
        // MIGPlantModeler is not exposed to customers: its ontology is not public until it is marked so.
        List<String> ids = ids(new DAuDataMigration().getIteratorOnObjectsToTreat(ctx, (short) 10, e -> { throw new AssertionError(e); }));
        assertTrue(ids.contains(core.getObjectId(ctx)));
        assertFalse(ids.contains(modeler.getObjectId(ctx)));

        // Forcing marks MIGPlantModeler public, so the second pass of the iterator includes it.
        manager.forcePackagesToPublic(ctx, LOG);
        ids = ids(new DAuDataMigration().getIteratorOnObjectsToTreat(ctx, (short) 10, e -> { throw new AssertionError(e); }));

        assertTrue(ids.contains(core.getObjectId(ctx)));
        assertTrue(ids.contains(modeler.getObjectId(ctx)));
        assertFalse(ids.contains(spec.getObjectId(ctx)));
    }

    @Test
    void processUpdatesTheOntologiesFromTheDictionary() throws Exception
    {
        long before = System.currentTimeMillis();

        // The two rows with a count of 2; the error handler throws, so any error the migration
        // reports fails the test.
        assertTrue(new DAuDataMigration().process(ctx, e -> { throw new AssertionError(e); }, ownRows(), 2));

        // conceptNames sorts the names, so the comparison does not depend on retrieval order.
        assertEquals(List.of("MIGEntity", "MIGEquipment", "MIGEquipmentInstance"), conceptNames(core));
        assertEquals(List.of("MIGPump", "MIGPumpInstance", "MIGSeal"), conceptNames(modeler));
        IOntoNamedConcept pump = modeler.getConceptByName(ctx, "MIGPump", null);
        assertEquals("I_MIGPump", pump.getDynamicPropertyManager(ctx).getDynamicPropertyValue(ctx, "ICON_NAME"));
        // The update writes the volatile attribute; the others are loaded when the model first reads them.
        assertEquals("MIGRunHours", pump.getRelatedDataPropertiesDirectDomain(ctx).get(0).getPropertyName(ctx));
        // before was taken ahead of process, so a LAST_MODIFIED at or after it shows both
        // ontologies were rewritten.
        for (IOntoOntology ontology : List.of(core, modeler))
            assertTrue(Long.parseLong(lastModified(ontology)) >= before);
    }

    @Test
    void dataMigrationUpdatesAllPublicPackagesThenHasNothingLeft() throws Exception
    {
        // The first call updates every public package and returns 0; the second finds nothing left
        // and returns 1.
        assertEquals(0, new DAuDataMigration().updatePackagesFromAdmin(ctx));
        assertFalse(STAMP.equals(lastModified(modeler)));
        assertEquals(1, new DAuDataMigration().updatePackagesFromAdmin(ctx));
    }

    @Test
    void managerUpdatesThroughTheDataMigration() throws Exception
    {
        assertEquals(0, manager.updatePackagesFromAdminUsingDataMigration(ctx));
        assertFalse(STAMP.equals(lastModified(core)));
    }

    @Test
    void managerUpdatesByLoggerName() throws Exception
    {
        // The second call goes through a manager newly fetched from getDAuManager and still
        // returns 1, so nothing is left to update whatever manager instance is used.
        assertEquals(0, manager.updatePackagesFromAdmin(ctx, true, "IPLMDictionaryAuthorUpdater"));
        assertFalse(STAMP.equals(lastModified(modeler)));
        assertEquals(1, ((DAuManager) DAuManager.getDAuManager()).updatePackagesFromAdmin(ctx, true, "IPLMDictionaryAuthorUpdater"));
    }

    @Test
    void slicedUpdateCommitsEachChangedBlock() throws Exception
    {
        manager.forcePackagesToPublic(ctx, LOG);
        // The number of public ontologies once the platform packages are forced public.
        int publicPackages = new OntologyManagerAccess().getOntologyManager()
                .retrieveAllOntologies(ctx, 2, 0, "PACKAGE_DSPUBLIC", "TRUE", null, "*").size();
        // The setup is committed so that the counting context, whose commitWithCheck adds one to
        // commits[0] before committing, starts from stored data.
        ctx.commit();
        int[] commits = { 0 };
        Context counting = new Context()
        {
            @Override
            public boolean commitWithCheck() throws MatrixException
            {
                commits[0]++;
                return super.commitWithCheck();
            }
        };

        // The two packages made last are the last two of the list: each ends a block of its own.
        assertEquals(0, manager.updatePackagesFromAdmin(counting, true, "IPLMDictionaryAuthorUpdater", publicPackages - 1));

        // With a block size of publicPackages - 1, say 5 public packages, the first block of 4
        // ends with MIGCore and the second holds MIGPlantModeler alone, so both blocks change and
        // 2 commits follow.
        assertEquals(2, commits[0]);
        // No transaction is left open after the last block.
        assertFalse(counting.isTransactionActive());
        assertFalse(STAMP.equals(lastModified(core)));
        assertFalse(STAMP.equals(lastModified(modeler)));
    }

    @Test
    void forcePackagesToPublicMarksThePlatformPackagesOnce() throws Exception
    {
        // The property is absent before forcing, so the first call has something to mark.
        assertNull(modeler.getDynamicPropertyManager(ctx).getDynamicPropertyValue(ctx, "PACKAGE_DSPUBLIC"));

        assertTrue(manager.forcePackagesToPublic(ctx, LOG));

        assertEquals("TRUE", modeler.getDynamicPropertyManager(ctx).getDynamicPropertyValue(ctx, "PACKAGE_DSPUBLIC"));
        // Both a second call and a call through a newly fetched manager return false, since the
        // mark now stands on the ontology.
        assertFalse(manager.forcePackagesToPublic(ctx, LOG));
        assertFalse(DAuManager.getDAuManager().forcePackagesToPublic(ctx, LOG));
    }

    @Test
    void aChangedDictionaryPackageGetsItsNewTypeOnTheNextUpdate() throws Exception
    {
        // The v2 modeler file is copied under the name MIGPlantModeler.metadata, so the
        // dictionary's MIGPlantModeler package holds MIGValve.
        Path changed = dictionaryFolder("changed", "MIGPlantModeler.v2.metadata");
        try
        {
            useDictionary(changed);
            assertNull(modeler.getConceptByName(ctx, "MIGValve", null));

            assertTrue(new DAuDataMigration().process(ctx, e -> { throw new AssertionError(e); }, ownRows(), 2));

            assertNotNull(modeler.getConceptByName(ctx, "MIGValve", null));
        }
        finally
        {
            // The original folder is restored even when an assertion fails, so later tests read
            // the first dictionary.
            useDictionary(dictionary);
        }
    }

    @Test
    void nothingToTreat() throws Exception
    {
        // Re-pointing the journal yields its path; with no rows and a count of 0, process returns
        // false, writes no MQL and leaves LAST_MODIFIED at STAMP.
        Path journal = TestSupport.journalTo(temp);

        assertFalse(new DAuDataMigration().process(ctx, e -> { throw new AssertionError(e); }, new ArrayList<>(), 0));

        assertEquals(STAMP, lastModified(modeler));
        assertEquals("", Files.readString(journal));
    }

    @Test
    void byDateAPackageInStepWithTheAdminIsSkippedAndAnotherTakesTheAdminStamp() throws Exception
    {
        // Each answer is a regular expression matching an MQL command, a tab, then the reply, so
        // brackets and dots are escaped; MIGPlantModeler's admin stamp is STAMP, MIGCore's is
        // 1700000000000.
        TestSupport.answers(temp,
                "list package MIGPlantModeler\tMIGPlantModeler",
                "print package MIGPlantModeler select property\\[IPML\\.LastModified\\]\\.value dump\t" + STAMP,
                "list package MIGCore\tMIGCore",
                "print package MIGCore select property\\[IPML\\.LastModified\\]\\.value dump\t1700000000000");

        // The admin stamp matches, so the package is skipped: the result is 1, LAST_MODIFIED stays
        // STAMP, and MIGPump gets no attribute.
        assertEquals(1, manager.updatePackagesFromAdmin(ctx, packages(modeler), false, LOG));
        assertEquals(STAMP, lastModified(modeler));
        assertEquals(0, modeler.getConceptByName(ctx, "MIGPump", null).getRelatedDataPropertiesDirectDomain(ctx).size());

        // The stamps differ, so MIGCore is updated, returns 0 and takes the admin's stamp as its
        // LAST_MODIFIED.
        assertEquals(0, manager.updatePackagesFromAdmin(ctx, packages(core), false, LOG));
        assertEquals("1700000000000", lastModified(core));
    }

    @Test
    void anUpdateOutsideATransactionGivesTheErrorCode() throws Exception
    {
        // Committing ends the transaction, so both entry points return 2 and MIGPlantModeler is
        // not touched.
        ctx.commit();

        assertEquals(2, new DAuDataMigration().updatePackagesFromAdmin(ctx));
        assertEquals(2, manager.updatePackagesFromAdmin(ctx, true, "IPLMDictionaryAuthorUpdater"));
        assertEquals(STAMP, lastModified(modeler));
    }

    /** A folder with the sample dictionary and this class's platform packages. */
    private static Path dictionaryFolder(String name, String modelerFile) throws Exception
    {
        // createDirectory fails when the folder exists, so each name is used once per run of the
        // class.
        Path folder = Files.createDirectory(folders.resolve(name));
        // Falls back to stubs/dictionary when no dictionary.dir was set before the class.
        Path sample = Path.of(savedDictionaryDir == null ? "stubs/dictionary" : savedDictionaryDir);
        try (var files = Files.list(sample))
        {
            for (Path file : files.collect(Collectors.toList()))
                Files.copy(file, folder.resolve(file.getFileName()));
        }
        // The resource folder is found through MIGCore.metadata, and the modeler file is then
        // taken from the same folder.
        Path own = Path.of(DAuDataMigrationTest.class.getResource("/migration/MIGCore.metadata").toURI()).getParent();
        Files.copy(own.resolve("MIGCore.metadata"), folder.resolve("MIGCore.metadata"));
        // Whatever the source file is called, it is copied as MIGPlantModeler.metadata, and
        // REPLACE_EXISTING lets it overwrite a file of that name in the folder.
        Files.copy(own.resolve(modelerFile), folder.resolve("MIGPlantModeler.metadata"), StandardCopyOption.REPLACE_EXISTING);
        return folder;
    }

    private static void useDictionary(Path folder) throws Exception
    {
        System.setProperty("dictionary.dir", folder.toString());
        // Invalidating makes the next read of the dictionary load the new folder.
        new IPLMDictionaryPublicFactory().getDictionary().invalidate(new Context(), 0, null);
    }

    private static void deleteOwnOntologies(Context context) throws Exception
    {
        IOntologyManager ontologies = new OntologyManagerAccess().getOntologyManager();
        for (IOntoOntology ontology : ontologies.retrieveAllOntologies(context, 0, null, null))
        {
            // Only the three ontologies this class creates are deleted; others are kept.
            if (List.of("MIGPlantModeler", "MIGCore", "MIGSpecPack").contains(ontology.getOntologyName(context)))
                ontology.deleteOntology(context);
        }
    }

    private List<String> ids(DataMigrationIterator iterator) throws Exception
    {
        List<String> ids = new ArrayList<>();
        while (iterator.hasNext())
            ids.add(((BusinessObjectWithSelect) iterator.next()).getSelectData("id"));
        iterator.close();
        return ids;
    }

    /** This class's rows of the iterator, as the framework hands them to process once the packages are public. */
    private List<Object> ownRows() throws Exception
    {
        // The packages must be public first, or MIGPlantModeler would not be yielded; the filter
        // then drops the rows of every other package.
        manager.forcePackagesToPublic(ctx, LOG);
        List<Object> rows = new ArrayList<>();
        DataMigrationIterator iterator = new DAuDataMigration().getIteratorOnObjectsToTreat(ctx, (short) 10, e -> { throw new AssertionError(e); });
        while (iterator.hasNext())
        {
            BusinessObjectWithSelect row = (BusinessObjectWithSelect) iterator.next();
            if (row.getSelectData("id").equals(core.getObjectId(ctx)) || row.getSelectData("id").equals(modeler.getObjectId(ctx)))
                rows.add(row);
        }
        iterator.close();
        return rows;
    }

    private ArrayList<IDAuPackage> packages(IOntoOntology ontology) throws Exception
    {
        ArrayList<IDAuPackage> list = new ArrayList<>();
        // Wraps the ontology, looked up again by its object id, in a DAuPackage for the list form
        // of updatePackagesFromAdmin.
        list.add(DAuPackage.createDAuPackage(ctx, manager, new Ontology(ontology.getObjectId(ctx), ctx)));
        return list;
    }

    private List<String> conceptNames(IOntoOntology ontology) throws Exception
    {
        List<String> names = new ArrayList<>();
        for (IOntoNamedConcept concept : ontology.getAllNamedConcepts(ctx, null, 0, false))
            names.add(concept.getConceptName(ctx));
        // Sorting in natural order lets the tests compare against a fixed sorted list.
        names.sort(null);
        return names;
    }

    private String lastModified(IOntoOntology ontology) throws Exception
    {
        return ontology.getDynamicPropertyManager(ctx).getDynamicPropertyValue(ctx, "LAST_MODIFIED");
    }
}
