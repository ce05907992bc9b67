/*
 * Exercises a specialization package's publish, status, validate, deprecate, delete, export and
 * import against a per-test copy of the dictionary folder. Each test builds a package with
 * specialization or pumps, publishes it, then calls deploy so that the dictionary files and the
 * admin answers look like a finished deployment, and asserts on the package as fresh reads it
 * again. Tests truncate the MQL journal just before the step under test, so statements returns
 * only that step's add, modify, delete and disable lines. setUp and tearDown swap the
 * dictionary.dir property and invalidate the DicoDictionary cache around each test.
 */
package com.lanvebex.DictionaryAuthorModel;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import com.lanvebex.DictionaryAuthor_itfs.*;
import com.lanvebex.iPLMDictionaryUnification.DicoDictionary;
import com.lanvebex.ontology_itfs.*;
import com.lanvebex.plmdictionary.model.PLMDictionaryManager;

import matrix.db.Context;

/** Publish, status, validate, delete and export of a specialization package (prefixes PUB*). */
class PublishJobsTest
{
    /**
     * A new directory for each test; it holds the journal, every answers file and the dictionary
     * copy, so no test sees another's files.
     */
    @TempDir Path dir;
    Context ctx;
    Path journal;
    Path dico;
    String dicoDir;
    DAuManager manager = new DAuManager();

    @BeforeEach
    void setUp() throws Exception
    {
        ctx = TestSupport.context();
        // journalTo points the mql.journal property at this file; tests empty it with writeString
        // before the step they check.
        journal = TestSupport.journalTo(dir);
        // Called with no lines, this installs an empty answers file; deploy replaces it once the
        // package should look deployed.
        TestSupport.answers(dir);
        // a copy of the dictionary folder that the tests deploy into
        dicoDir = System.getProperty("dictionary.dir");
        dico = Files.createDirectory(dir.resolve("dictionary"));
        // dictionary.dir must name an existing directory, since listFiles returns null otherwise
        // and the loop throws; only the top-level entries are copied.
        for (File f : new File(dicoDir).listFiles())
            Files.copy(f.toPath(), dico.resolve(f.getName()));
        // Must come before the invalidate below so that the reload reads the copy; deploy later
        // writes its .metadata files into this copy, leaving the original folder untouched.
        System.setProperty("dictionary.dir", dico.toString());
        DicoDictionary.get().invalidate(ctx, 0, null);
    }

    @AfterEach
    void tearDown() throws Exception
    {
        // Clears both properties that the TestSupport helpers set and restores the saved folder,
        // then invalidates again so later code reloads the original dictionary.
        System.clearProperty("mql.answers");
        System.clearProperty("mql.journal");
        System.setProperty("dictionary.dir", dicoDir);
        DicoDictionary.get().invalidate(ctx, 0, null);
    }

    /** What createSpecializationPackage does after its licence check. */
    DAuPackage specialization(String tag) throws Exception
    {
        // The parent ProductModeler ontology is created from the PRDProductModeler package only
        // when it is missing, so later calls in the same run reuse it.
        IOntologyManager om = DAuManager.getOntologyManager();
        if (om.retrieveOntology(ctx, "ProductModeler", null, "vplm") == null)
            manager.createDSPackage(ctx, "PRDProductModeler", true);
        ArrayList fathers = new ArrayList();
        fathers.add(om.retrieveOntology(ctx, "ProductModeler", null, "vplm"));
        // With tag "P" the prefix is PUBP and the name PumpsP; the publish test then expects the
        // package PUBPPumpsP, prefix followed by name.
        String prefix = "PUB" + tag, name = "Pumps" + tag;
        manager.checkPackageExistence(ctx, false, prefix, name);
        IOntoOntology onto = om.createOntology(ctx, name, 4, null, DAuCustoDictionary.POLICY(ctx), "vplm", true);
        onto.addOntologyAsReferenced(ctx, (IOntoOntology) fathers.get(0), 1);
        onto.setDescription(ctx, "Pumps");
        onto.getDynamicPropertyManager(ctx).addDynamicProperty(ctx, "PREFIX", prefix, 0);
        onto.getDynamicPropertyManager(ctx).addDynamicProperty(ctx, "LAST_MODIFIED", DAuManager.getCurrentLastModified(), 0);
        DAuPackage p = (DAuPackage) DAuPackage.createDAuPackage(ctx, manager, onto, prefix, name, fathers, 4, null,
                DAuCustoDictionary.POLICY(ctx), "vplm");
        // Starts as "No"; the tests then see "Yes" after publish and deploy, and "Partial" once a
        // deployed type is changed.
        p.setPublishStatus(ctx, "No", false);
        return p;
    }

    /**
     * Builds a String attribute definition; an empty range gives a null L_Range rather than an
     * empty list, and length stays text, e.g. "20", which publish writes as "size 20" in the
     * unique key field.
     */
    static IDAuAttrInfos string(Context ctx, String length, String... range) throws Exception
    {
        DAuAttrInfosData d = new DAuAttrInfosData();
        d.S_Type = "String";
        d.S_Length = length;
        // List.of is immutable, so it is copied into an ArrayList the caller can change.
        d.L_Range = range.length == 0 ? null : new ArrayList<>(List.of(range));
        d.S_DefaultValue = "";
        d.S_UserAccess = "ReadWrite";
        return DAuAttrInfos.createAttrInfos(ctx, d);
    }

    /** A package with a type and its attribute, an extension with an attribute, and a unique key. */
    DAuPackage pumps(String tag) throws Exception
    {
        DAuPackage p = specialization(tag);
        // Names are given without the prefix; the publish test expects them as PUBPPumpP,
        // PUBPSealP and so on.
        DAuType pump = (DAuType) p.createSpecializationType(ctx, "Pump" + tag, "PRDPart", null, false);
        IDAuAttribute flow = pump.addAttribute(ctx, "Flow" + tag, string(ctx, "20"));
        ArrayList<IDAuType> scopes = new ArrayList<>();
        scopes.add(pump);
        // The extension is scoped to the pump type, which is why publish emits "type PUBPPumpP" in
        // its add interface statement.
        DAuExtension seal = (DAuExtension) p.createSpecializationExtension(ctx, "Seal" + tag, "PRDMaterial", scopes, null);
        seal.addAttribute(ctx, "Grade" + tag, string(ctx, "10"));
        ArrayList<IDAuAttribute> key = new ArrayList<>();
        key.add(flow);
        pump.createUniquenessKey(ctx, "PumpKey" + tag, null, key, p, false, false);
        return p;
    }

    /** The package as the program reads it again from the ontology. */
    DAuPackage fresh(DAuPackage p) throws Exception
    {
        // Re-reads rather than trusting p's own state; it returns null once the package is gone,
        // as the delete test asserts.
        return (DAuPackage) manager.getPackageFromName(ctx, p.getName(ctx));
    }

    /**
     * What the platform holds once the script ran: the package's export in the dictionary, and
     * its description and UUIDs in the admin.
     */
    void deploy(DAuPackage p) throws Exception
    {
        Path file = dico.resolve(p.getName() + ".metadata");
        // serialize is called through TestSupport.call, which reaches non-public methods by
        // reflection.
        TestSupport.call(p, "serialize", ctx, file.toString());
        // Invalidates after writing so that the dictionary reload includes the new file.
        DicoDictionary.get().invalidate(ctx, 0, null);
        List<String> admin = new ArrayList<>();
        StringBuilder uuids = new StringBuilder();
        // Captures each tag's Name and Uuid where Name comes first; e.g. ` Name="PUBPPumpP" ...
        // Uuid="ab-12"` appends "\nproperty UUID on PUBPPumpP value ab-12".
        Matcher m = Pattern.compile(" Name=\"(\\w+)\"[^>]*Uuid=\"([-\\w]+)\"").matcher(Files.readString(file));
        while (m.find())
            uuids.append("\\nproperty UUID on ").append(m.group(1)).append(" value ").append(m.group(2));
        // substring(2) drops the leading backslash-n; with no Name/Uuid match, uuids is empty and
        // substring throws, so the export must carry at least one pair.
        admin.add("list property name UUID;\t" + uuids.substring(2));
        String types = "PLMReference,PLMCore,TRUE\\nPRDPart,PRDProductModeler,TRUE", interfaces = "PRDMaterial,PRDProductModeler,TRUE";
        for (Object t : p.getTypes(ctx))
        {
            types += "\\n" + ((IDAuType) t).getName() + "," + p.getName() + ",TRUE";
            // Each answer key is a regex, hence the escaped "\\*" and "\\[" in these query
            // strings.
            admin.add("print type " + ((IDAuType) t).getName() + " select description dump;\t" + ((DAuType) t).getDescription(ctx));
        }
        for (Object e : p.getExtensions(ctx))
            interfaces += "\\n" + ((DAuExtension) e).getName() + "," + p.getName() + ",TRUE";
        admin.add("list type \\* select .*\t" + types);
        admin.add("list relation \\* select .*\tPLMInstance,PLMCore,TRUE");
        admin.add("list interface \\* select .*\t" + interfaces);
        // Answers the package chain: PLMCore, then PRDProductModeler using PLMCore, then the new
        // package using PRDProductModeler.
        admin.add("list package \\* select name usespackage dump;\tPLMCore\\nPRDProductModeler,PLMCore\\n" + p.getName() + ",PRDProductModeler");
        admin.add("list property name CreateInstName;\tproperty CreateInstName on PRDPart value PRDPartInstance");
        admin.add("print package " + p.getName() + " select description dump;\t" + p.getDescription(ctx));
        for (IDAuUniquenessKey k : p.getUniquenessKeys(ctx))
        {
            admin.add("list uniquekey " + k.getName() + "\t" + k.getName());
            admin.add("print uniquekey " + k.getName() + " select property\\[UUID\\].value dump\t" + k.getUUID(ctx));
        }
        // Replaces the empty answers file from setUp; admin queries made after this point get
        // these outputs.
        TestSupport.answers(dir, admin.toArray(new String[0]));
    }

    /** The statements in the MQL journal (queries left out). */
    List<String> statements() throws Exception
    {
        List<String> run = new ArrayList<>();
        for (String line : Files.readAllLines(journal))
        {
            // Query lines such as list and print are left out; leading spaces are allowed and then
            // trimmed.
            if (line.matches("\\s*(add|mod|modify|delete|disable) .*"))
                run.add(line.trim());
        }
        return run;
    }

    @Test
    void publishRunsTheCreateScriptAndDeploysThePackage() throws Exception
    {
        DAuPackage p = pumps("P");
        assertEquals("No", fresh(p).getPublishStatus(ctx));
        // Taken before publish so the test can show that publish changes the dynamic dictionary
        // timestamp.
        String stamp = PLMDictionaryManager.getDynamicDictionaryTimeStamp(ctx);
        Files.writeString(journal, "");

        p.publish(ctx);

        List<String> run = statements();
        // The package must be added before anything else, so it is checked as the first statement.
        assertTrue(run.get(0).startsWith("add package PUBPPumpsP property IPML.CustoPrefix value PUBP property Specialization value Yes"));
        assertTrue(run.contains("modify type PUBPPumpP add attribute PUBPFlowP;"));
        assertTrue(run.contains("modify interface PUBPSealP add attribute PUBPGradeP;"));
        assertTrue(run.stream().anyMatch(l -> l.startsWith("add type PUBPPumpP derived PRDPart ")));
        assertTrue(run.stream().anyMatch(l -> l.startsWith("add interface PUBPSealP derived PRDMaterial abstract false type PUBPPumpP ")));
        assertTrue(run.stream().anyMatch(l -> l.startsWith("add uniquekey PUBPPumpKeyP type PUBPPumpP global ") && l.contains("field attribute[PUBPFlowP] size 20")));
        // listFiles returns null if the temp directory is missing, which would fail here with an
        // exception rather than an assertion.
        File[] scripts = new File(DAuManager.getCustoTmpDir()).listFiles((d, n) -> n.startsWith("PumpsP_") && n.endsWith("_Remove.mql"));
        assertTrue(scripts.length > 0);
        assertNotEquals(stamp, PLMDictionaryManager.getDynamicDictionaryTimeStamp(ctx));
        deploy(p);
        DAuPackage deployed = fresh(p);
        assertEquals("Yes", deployed.getPublishStatus(ctx));

        Files.writeString(journal, "");
        deployed.publish(ctx);
        // Publishing a deployed, unchanged package emits no statements at all.
        assertEquals(List.of(), statements());
    }

    @Test
    void publishOfAChangedPackageRunsTheModifyStatementsOnly() throws Exception
    {
        DAuPackage p = pumps("C");
        p.publish(ctx);
        deploy(p);
        ((DAuType) fresh(p).getType(ctx, "PumpC")).setDescription(ctx, "A pump");
        assertEquals("Partial", fresh(p).getPublishStatus(ctx));
        Files.writeString(journal, "");

        fresh(p).publish(ctx);

        List<String> run = statements();
        // Exactly two statements: the changed description, then the package's LastModified
        // property.
        assertEquals("modify type PUBCPumpC description \"A pump\";", run.get(0));
        assertEquals(2, run.size());
        assertTrue(run.get(1).startsWith("modify package 'PUBCPumpsC' property 'IPML.LastModified' value "));
    }

    @Test
    void validateThenDeprecateTheContent() throws Exception
    {
        // names that carry the prefix, as validate wants them
        DAuPackage p = specialization("V");
        // These names carry the PUBV prefix by hand; the unprefixed names from pumps make validate
        // fail, as the last test shows.
        DAuType pump = (DAuType) p.createSpecializationType(ctx, "PUBVPump", "PRDPart", null, false);
        pump.addAttribute(ctx, "PUBVFlow", string(ctx, "20"));
        File export = new File(DAuManager.getCustoTmpDir() + "PUBVPumpsV.metadata");
        // Removes any export left from an earlier run, so that exists() below proves validate
        // wrote it.
        export.delete();

        p.validate(ctx);

        assertTrue(export.exists());
        p.publish(ctx);
        deploy(p);
        DAuPackage deployed = fresh(p);
        assertFalse(deployed.getType(ctx, "PUBVPump").isDeprecated(ctx));
        // The package has a single type, and the call returns 1 here.
        assertEquals(1, deployed.setContentDeprecated(ctx, true, false));
        assertTrue(fresh(p).getType(ctx, "PUBVPump").isDeprecated(ctx));
    }

    @Test
    void deleteRefusesADeployedPackageAndDeleteInternalRemovesIt() throws Exception
    {
        DAuPackage p = pumps("D");
        p.publish(ctx);
        deploy(p);
        assertEquals("The package PumpsD is deployed and cannot be deleted.",
                assertThrows(OntoException.class, () -> fresh(p).delete(ctx)).getMessage());
        ((DAuType) fresh(p).getType(ctx, "PumpD")).setDescription(ctx, "A pump");
        // After a change to a deployed type, the refusal message switches from deployed to partly
        // deployed.
        assertEquals("The package PumpsD is partly deployed and cannot be deleted.",
                assertThrows(OntoException.class, () -> fresh(p).delete(ctx)).getMessage());
        // Drops the cached dictionary before publishing the change again.
        DicoDictionary.get().invalidate(ctx, 0, null);
        fresh(p).publish(ctx);
        deploy(p);
        Files.writeString(journal, "");

        // Unlike delete, deleteInternal goes ahead on a deployed package and emits the delete
        // statements checked below.
        fresh(p).deleteInternal(ctx);

        List<String> run = statements();
        assertTrue(run.contains("delete package PUBDPumpsD;"));
        assertTrue(run.contains("delete type PUBDPumpD;"));
        assertTrue(run.contains("delete uniquekey PUBDPumpKeyD;"));
        assertNull(fresh(p));
    }

    @Test
    void exportWritesTheMetadataAndI18nFilesThatImportAgain() throws Exception
    {
        DAuPackage p = pumps("X");
        ((DAuType) p.getType(ctx, "PumpX")).addAttribute(ctx, "FluidX", string(ctx, "10", "Oil", "Gas"));
        p.publish(ctx);
        deploy(p);
        DAuPackage deployed = fresh(p);
        DAuI18N i18n = (DAuI18N) manager.getI18N(new ArrayList<>(List.of("en", "fr")));
        deployed.setI18N(ctx, i18n);

        String file = deployed.export(ctx);

        assertTrue(file.endsWith("PUBXPumpsX.metadata"));
        // The list holds three paths in this order: the en file, the fr file and the log.
        assertEquals(3, i18n.getNLSProperties().size());
        assertTrue(i18n.getNLSProperties().get(1).endsWith("_fr.i18n"));
        assertTrue(i18n.getNLSProperties().get(2).matches(".*TXOI18N[^/]+\\.log"));
        // a line per element, in each language: the translation where the bundle has one, else the name
        String type = "Package.PUBXPumpsX.Type.PUBXPumpX", fluid = type + ".Attribute.PUBXFluidX";
        String en = Files.readString(Path.of(i18n.getNLSProperties().get(0)));
        assertTrue(en.startsWith("Package.PUBXPumpsX=PUBXPumpsX\n" + type + "=PUBXPumpX\n"), en);
        assertTrue(en.contains(fluid + ".Range.Oil=Oil\n"), en);
        String fr = Files.readString(Path.of(i18n.getNLSProperties().get(1)));
        // "Pompe" comes from the fr bundle; the attribute without a translation falls back to its
        // name.
        assertTrue(fr.contains(type + "=Pompe\n" + type + ".Attribute.PUBXFlowX=PUBXFlowX\n"), fr);
        assertTrue(fr.contains(fluid + ".Range.Oil=Huile\n" + fluid + ".Range.Gas=Gas\n"), fr);
        assertTrue(fr.endsWith("Package.PUBXPumpsX.Interface.PUBXSealX.Attribute.PUBXGradeX=PUBXGradeX\n"), fr);
        String log = Files.readString(Path.of(i18n.getNLSProperties().get(2)));
        assertTrue(log.contains(">>Type PUBXPumpX\nNo en translation of the Type PUBXPumpX.\n>>>Attribute"), log);
        HashMap<String, String> nls = new HashMap<>();
        // Keys are the file names without ".i18n", the form importFilesProperties is given here.
        for (String f : i18n.getNLSProperties().subList(0, 2))
            nls.put(new File(f).getName().replace(".i18n", ""), f);
        assertEquals(2, TestSupport.call(manager, "importFilesProperties", ctx, nls));
        String admin = Files.readString(Path.of(deployed.exportFromAdmin(ctx)));
        assertTrue(admin.contains(" Name=\"PUBXPumpsX\""));
        // Builds a package from the dictionary's copy of PUBXPumpsX rather than the ontology; its
        // admin export still carries the unique key.
        DAuPackageVolatile server = DAuPackageVolatile.createDAuPackageVolatile(ctx, manager, "PUBX", "PumpsX", 4, null,
                DAuCustoDictionary.POLICY(ctx), null, DicoDictionary.get().getPackage(ctx, "PUBXPumpsX"), true);
        assertTrue(Files.readString(Path.of(server.exportFromAdmin(ctx))).contains(" Name=\"PUBXPumpKeyX\""));

        // the import's steps behind its licence check: parse, compare, deploy
        Files.writeString(journal, "");
        // The file matches what is already deployed, so the import emits no add statements.
        TestSupport.call(manager, "importFilesMetadata", ctx, new ArrayList<>(List.of(file)));
        assertEquals(List.of("PUBXPumpsX"), manager.getImportedPackages());
        assertFalse(statements().stream().anyMatch(l -> l.startsWith("add ")));
        // Prefix "???" and an empty name, with the file as the last argument; the types, the
        // extension and the key are then read from that file.
        DAuPackageVolatile imported = DAuPackageVolatile.createDAuPackageVolatile(ctx, manager, "???", "", 4, null, null, null, file);
        assertEquals("PUBXPumpX", ((IDAuType) imported.getTypes(ctx).get(0)).getName());
        assertEquals(1, imported.getExtensions(ctx).size());
        assertEquals("PUBXPumpKeyX", imported.getUniquenessKeys(ctx).get(0).getName());
    }

    @Test
    void validatePublishAndExportRefuseTheirMistakes() throws Exception
    {
        DAuPackage p = pumps("M");
        assertTrue(assertThrows(OntoException.class, () -> p.validate(ctx)).getMessage()
                .contains("package does not begin with required PUBM Prefix."));
        // Export refuses a package that was never published and deployed.
        assertEquals("PumpsM package is not yet completely deployed",
                assertThrows(OntoException.class, () -> p.export(ctx)).getMessage());

        // another user's publish holds the lock
        CountDownLatch locked = new CountDownLatch(1), done = new CountDownLatch(1);
        // The other thread holds the static mPublishLock until done is counted down; awaiting
        // locked makes sure the lock is taken before publish runs.
        Thread other = new Thread(() -> {
            DAuPackage.mPublishLock.lock();
            locked.countDown();
            // An interrupt is ignored, so unlock still runs.
            try { done.await(); } catch (InterruptedException e) {}
            DAuPackage.mPublishLock.unlock();
        });
        other.start();
        locked.await();
        Files.writeString(journal, "");
        try
        {
            assertTrue(assertThrows(OntoException.class, () -> p.publish(ctx)).getMessage().contains("Deploy function is locked."));
            // A refused publish writes nothing to the journal.
            assertEquals(List.of(), statements());
        }
        finally
        {
            // Runs even if the assertions fail, and join waits until the lock is released before
            // the test goes on.
            done.countDown();
            other.join();
        }

        DAuPackage imported = fresh(p);
        // Adding the IMPORTED dynamic property is enough to make publish refuse the package.
        imported.getAssociatedOntology(ctx).getDynamicPropertyManager(ctx).addDynamicProperty(ctx, "IMPORTED", "IMPORTED", 0);
        assertEquals("This PumpsM was imported and cannot be modified.",
                assertThrows(OntoException.class, () -> imported.publish(ctx)).getMessage());
    }
}
