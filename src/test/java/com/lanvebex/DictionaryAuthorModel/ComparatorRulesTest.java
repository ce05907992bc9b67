/*
 * Tests the MQL scripts DAuComparator produces when an authored package is compared with the
 * dictionary's copy of it. Each test borrows the PublishJobsTest fixture, which shares this test's
 * temporary folder. deployed publishes and deploys a package, edits the text of its deployed
 * .metadata file and invalidates the dictionary so the edit is read. compare builds a volatile
 * server package from the dictionary's current copy and runs the comparator against it. The
 * assertions cover the create, remove, delete and delete-absent scripts, and the cases where the
 * comparison is refused with an OntoException.
 */
package com.lanvebex.DictionaryAuthorModel;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import com.lanvebex.DictionaryAuthor_itfs.*;
import com.lanvebex.iPLMDictionaryUnification.DicoDictionary;
import com.lanvebex.ontology_itfs.OntoException;

/** What DAuComparator generates between an authored package and the dictionary's copy (prefixes PUB*). */
class ComparatorRulesTest
{
    @TempDir Path dir;
    PublishJobsTest jobs = new PublishJobsTest();

    @BeforeEach
    void setUp() throws Exception
    {
        // jobs is built by this class, not by JUnit, so the folder is assigned by hand and must be
        // in place before jobs.setUp runs.
        jobs.dir = dir;
        jobs.setUp();
    }

    @AfterEach
    void tearDown() throws Exception
    {
        jobs.tearDown();
    }

    /** A published package whose dictionary copy is then edited (old → new in its file). */
    DAuPackage deployed(String tag, String old, String edited) throws Exception
    {
        DAuPackage p = jobs.pumps(tag);
        p.publish(jobs.ctx);
        jobs.deploy(p);
        Path file = jobs.dico.resolve(p.getName() + ".metadata");
        String xml = Files.readString(file);
        // Fails early if the expected text is missing, since the replace would otherwise leave the
        // deployed copy unchanged.
        assertTrue(xml.contains(old));
        Files.writeString(file, xml.replace(old, edited));
        // Drops the dictionary's cached state so that the next getPackage call, made in compare,
        // reads the edited file.
        DicoDictionary.get().invalidate(jobs.ctx, 0, null);
        return jobs.fresh(p);
    }

    DAuComparatorResult compare(DAuPackage p) throws Exception
    {
        // The server side is built from the dictionary's current package, so the authored package
        // is weighed against what is deployed.
        DAuPackageVolatile server = DAuPackageVolatile.createDAuPackageVolatile(jobs.ctx, jobs.manager, p.getPrefix(jobs.ctx),
                p.getName(jobs.ctx), 4, null, DAuCustoDictionary.POLICY(jobs.ctx), null,
                DicoDictionary.get().getPackage(jobs.ctx, p.getName()), true, false);
        return jobs.manager.createDAuComparator(jobs.ctx).compare(jobs.ctx, p, server);
    }

    @Test
    void newItemsAreCreatedChangedOnesModifiedAndAbsentOnesDeletedOnRequest() throws Exception
    {
        // Inserting a PUBROldR class before the unique key gives the deployed copy a type the
        // authored package lacks; ValveR is then added and PumpR's description changed, so one
        // compare sees a new, a changed and an absent item.
        DAuPackage p = deployed("R", "<UniqueKey ", "<Class Abstract=\"No\" Name=\"PUBROldR\" SuperName=\"PRDPart\" Uuid=\"5a0c1e10-0009-4000-8000-000000000001\"/>\n  <UniqueKey ");
        p.createSpecializationType(jobs.ctx, "ValveR", "PRDPart", null, false);
        ((DAuType) p.getType(jobs.ctx, "PumpR")).setDescription(jobs.ctx, "A pump");

        DAuComparatorResult kept = compare(p);
        // Both compares use the same package; only the second runs after setDeleteAbsent, so only
        // it fills the delete-absent script.
        jobs.manager.setDeleteAbsent();
        DAuComparatorResult deleted = compare(p);

        assertTrue(kept.MQLCREATE.startsWith("modify type PUBRPumpR description \"A pump\";\nadd type PUBRValveR derived PRDPart abstract false "));
        assertFalse(kept.MQLCREATE.contains("add type PUBRPumpR"));
        assertTrue(kept.MQLCREATE.contains("modify package PUBRPumpsR add member type PUBRValveR;"));
        assertEquals("", kept.MQLDELETEABSENTAdmin);
        assertEquals("mod program \"eServiceSchemaVariableMapping.tcl\" remove property type_PUBROldR to type PUBROldR;\n"
                + "delete type \"PUBROldR\";\n", deleted.MQLDELETEABSENTAdmin);
        assertTrue(deleted.MQLDELETEABSENTOnto.contains("OntoNamedConcept * * where 'attribute\\[OntoName\\]==\"OldR\"'"));
    }

    @Test
    void anAbsentInstanceThatATypeStillCreatesStopsTheCompare() throws Exception
    {
        DAuPackage p = deployed("I", "<UniqueKey ", "<Class Abstract=\"No\" IsAnInstance=\"Yes\" Name=\"PUBIOldI\" SuperName=\"PLMInstance\" Uuid=\"5a0c1e10-0009-4000-8000-000000000003\"/>\n  <UniqueKey ");
        jobs.manager.setDeleteAbsent();
        // Recording PUBIPumpI against the absent instance PUBIOldI leaves that instance
        // referenced, so deleting it must be refused.
        jobs.manager.addMapCreateInstName("PUBIOldI", "PUBIPumpI");
        OntoException e = assertThrows(OntoException.class, () -> compare(p));
        assertTrue(e.getMessage().contains("Cannot delete instance 'PUBIOldI' since it is referenced by type 'PUBIPumpI'"), e.getMessage());
    }

    @Test
    void undoStatementsComeInReverseOrderOfCreation() throws Exception
    {
        DAuPackage p = jobs.pumps("O");
        DAuComparator comparator = (DAuComparator) jobs.manager.createDAuComparator(jobs.ctx);
        DAuComparatorResult r = comparator.compare(jobs.ctx, p, null);
        // This compare writes its scripts to the named file, given relative to the working
        // directory; the removal script goes to a sibling file ending in _Remove, whose tail must
        // equal the plain compare's delete script.
        assertTrue(comparator.compare(jobs.ctx, p, null, Path.of("").toAbsolutePath().relativize(dir.resolve("PumpsO.mql")).toString()));
        assertTrue(Files.readString(dir.resolve("PumpsO_Remove.mql")).endsWith(r.MQLDELETE));
        assertOrder(r.MQLCREATE, "add package PUBOPumpsO ", "add type PUBOPumpO ", "add attribute PUBOFlowO ", "add interface PUBOSealO ",
                "add attribute PUBOGradeO ", "add uniquekey PUBOPumpKeyO ");
        assertOrder(r.MQLREMOVE, "remove member type PUBOPumpO;", "remove member interface PUBOSealO;", "remove member uniquekey PUBOPumpKeyO;");
        // the package goes first, then its content from the last created to the first
        assertOrder(r.MQLDELETE, "delete package PUBOPumpsO;", "delete uniquekey PUBOPumpKeyO;", "delete attribute PUBOGradeO;",
                "delete interface PUBOSealO;", "delete attribute PUBOFlowO;", "delete type PUBOPumpO;");
    }

    static void assertOrder(String script, String... parts)
    {
        // Starting at -1 means the first part only has to be present, since indexOf gives -1 when
        // a part is missing. For parts a, b in "ba", a is at 1 and b at 0, so the check fails.
        int at = -1;
        for (String part : parts)
        {
            int next = script.indexOf(part);
            assertTrue(next > at, part + " in\n" + script);
            at = next;
        }
    }

    @Test
    void aUniqueKeyWithOtherFieldsIsDisabledAndItsFieldsSwapped() throws Exception
    {
        // The deployed key gains PRDPartNumber as a second field, so the key is disabled, stripped
        // of both fields and given back PUBUFlowU alone; the remove script reverses this, and
        // nothing is deleted.
        DAuPackage p = deployed("U", "AttributeNames=\"PUBUFlowU\"", "AttributeNames=\"PUBUFlowU;PRDPartNumber\"");
        DAuComparatorResult r = compare(p);
        assertTrue(r.MQLCREATE.startsWith("disable uniquekey PUBUPumpKeyU;\n"
                + "modify uniquekey PUBUPumpKeyU remove field attribute[PRDPartNumber] attribute[PUBUFlowU] ;\n"
                + "modify uniquekey PUBUPumpKeyU add field attribute[PUBUFlowU] ;\n"));
        assertTrue(r.MQLREMOVE.startsWith("modify uniquekey PUBUPumpKeyU remove field attribute[PUBUFlowU] ;\n"
                + "modify uniquekey PUBUPumpKeyU add field attribute[PRDPartNumber] attribute[PUBUFlowU] ;\n"));
        assertEquals("", r.MQLDELETE);
    }

    @Test
    void packagesOfTheSameNameWithOtherUuidsAreRefused() throws Exception
    {
        DAuPackage p = jobs.pumps("E");
        p.publish(jobs.ctx);
        jobs.deploy(p);
        Path file = jobs.dico.resolve(p.getName() + ".metadata");
        // Only the first Uuid attribute in the file is rewritten, which the test expects to make
        // the dictionary's package a different one with the same name.
        Files.writeString(file, Files.readString(file).replaceFirst("Uuid=\"[-\\w]+\"", "Uuid=\"5a0c1e10-0009-4000-8000-000000000002\""));
        DicoDictionary.get().invalidate(jobs.ctx, 0, null);
        OntoException e = assertThrows(OntoException.class, () -> compare(jobs.fresh(p)));
        assertTrue(e.getMessage().contains("Mismatched Packages.\nPackage 'PumpsE' cannot be imported."));
    }
}
