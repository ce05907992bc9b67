/*
 * Tests authoring in a specialization package of prefix AUT and a deployment package of prefix
 * AUD: types, instances, extensions, attributes and their settings, uniqueness keys, flags,
 * deletion before and after deployment, and the errors for refused names, values and read-only
 * packages. The two packages are made once and shared, so each test uses its own type names. Each
 * test journals MQL to a fresh file and has mql.answers and mql.journal cleared afterwards.
 */
package com.lanvebex.DictionaryAuthorModel;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import com.lanvebex.DictionaryAuthor_itfs.*;
import com.lanvebex.ontology_itfs.*;
import com.lanvebex.iPLMDictionaryUnification.DicoDictionary;
import com.lanvebex.DictionaryAuthorModeler.DAuUniquenessKey;

import matrix.db.Context;

class AuthoringJobsTest
{
    /**
     * Shared by all tests and created once in BeforeAll.
     */
    static DAuManager manager;
    static DAuPackage spe;
    static DAuPackage dep;
    @TempDir static Path dir;
    Context ctx;
    Path journal;

    /** What createSpecializationPackage/createDeploymentPackage do after their licence check. */
    static DAuPackage packageBehindCheck(Context ctx, String prefix, String name, String father, int usage) throws Exception
    {
        IOntologyManager om = DAuManager.getOntologyManager();
        ArrayList fathers = null;
        if (father != null)
        {
            // The father ontology is looked up by the name removePrefix returns, and created as a
            // platform package when absent.
            IOntoOntology fatherOnto = om.retrieveOntology(ctx, DAuManager.removePrefix("PRD", father), null, "vplm");
            if (fatherOnto == null)
                fatherOnto = manager.createDSPackage(ctx, father, true).getAssociatedOntology(ctx);
            fathers = new ArrayList();
            fathers.add(fatherOnto);
        }
        // The existence check runs before the ontology is created.
        manager.checkPackageExistence(ctx, false, prefix, name);
        IOntoOntology onto = om.createOntology(ctx, name, usage, null, DAuCustoDictionary.POLICY(ctx), "vplm", true);
        if (father != null)
            onto.addOntologyAsReferenced(ctx, (IOntoOntology) fathers.get(0), 1);
        onto.setDescription(ctx, name);
        // PREFIX and LAST_MODIFIED are set as dynamic properties before the ontology is wrapped as
        // a DAuPackage.
        onto.getDynamicPropertyManager(ctx).addDynamicProperty(ctx, "PREFIX", prefix, 0);
        onto.getDynamicPropertyManager(ctx).addDynamicProperty(ctx, "LAST_MODIFIED", manager.getCurrentLastModified(), 0);
        DAuPackage p = (DAuPackage) DAuPackage.createDAuPackage(ctx, manager, onto, prefix, name, fathers, usage, null, DAuCustoDictionary.POLICY(ctx), "vplm");
        // A new package starts with publish status No.
        p.setPublishStatus(ctx, "No", false);
        return p;
    }

    @BeforeAll
    static void packages() throws Exception
    {
        Context ctx = TestSupport.context();
        // The journal is set while the packages are created and cleared after, so each test's
        // journal begins empty.
        TestSupport.journalTo(dir);
        manager = new DAuManager();
        // Usage 4 for the specialization package under PRDProductModeler, 8 for the deployment
        // package with no father.
        spe = packageBehindCheck(ctx, "AUT", "AUTSpecialization", "PRDProductModeler", 4);
        dep = packageBehindCheck(ctx, "AUD", "AUTDeployment", null, 8);
        System.clearProperty("mql.journal");
    }

    @BeforeEach
    void setUp() throws Exception
    {
        ctx = TestSupport.context();
        journal = TestSupport.journalTo(dir);
    }

    @AfterEach
    void tearDown()
    {
        System.clearProperty("mql.answers");
        System.clearProperty("mql.journal");
    }

    static DAuAttrInfosData data(String type, String def, String... range)
    {
        DAuAttrInfosData d = new DAuAttrInfosData();
        d.S_Type = type;
        d.S_DefaultValue = def;
        // B_HasDefault follows whether a default was given, and an empty range becomes null rather
        // than an empty list.
        d.B_HasDefault = def != null;
        d.S_Length = "";
        d.S_PreferredUnit = "";
        d.S_UserAccess = "";
        d.S_SIXW = "";
        d.L_Range = range.length == 0 ? null : new ArrayList<>(List.of(range));
        return d;
    }

    DAuType type(String name) throws Exception
    {
        // Every type in these tests is a specialization of PRDPart in the AUT package.
        return (DAuType) spe.createSpecializationType(ctx, name, "PRDPart", null, false);
    }

    static List<String> names(Context ctx, List<?> list)
    {
        List<String> names = new ArrayList<>();
        for (Object o : list)
            names.add(o instanceof IDAuAttribute ? ((IDAuAttribute) o).getName(ctx) : ((DAuObject) o).getName());
        return names;
    }

    static IOntoNamedConcept concept(Context ctx, String name) throws Exception
    {
        return DAuManager.getOntologyManager().retrieveNamedConcept(ctx, name, null, "vplm");
    }

    @Test
    void specializationTypeUnderAPlatformType() throws Exception
    {
        DAuType t = type("Pump");
        // Pump gets the package prefix, giving AUTPump.
        assertEquals("AUTPump", t.getName());
        assertEquals("PRDPart", t.getDirectParent(ctx).getName());
        assertTrue(names(ctx, spe.getTypes(ctx)).contains("AUTPump"));
        assertEquals(t.getID(ctx), ((DAuType) spe.getType(ctx, "Pump")).getID(ctx));
        String parent = t.getDirectParent(ctx).getName(ctx);
        // Rebuilding from the id and parent name gives the same name and parent.
        IDAuType rebuilt = spe.updateSpecializationTypeFromId(ctx, t.getID(ctx), parent);
        assertEquals("AUTPump", rebuilt.getName());
        assertEquals("PRDPart", rebuilt.getDirectParent(ctx).getName());
        // Creation first checks in the admin whether the prefixed type already exists.
        assertTrue(String.join("\n", Files.readAllLines(journal)).contains("list type \"AUTPump\" select name dump;"));
    }

    @Test
    void specializationInstance() throws Exception
    {
        DAuType i = (DAuType) spe.createSpecializationInstance(ctx, "PumpLink", "PRDPartInstance", "link");
        assertTrue(i.isAnInstance(ctx));
        assertEquals("PRDPartInstance", i.getDirectParent(ctx).getName());
        assertTrue(names(ctx, spe.getInstances(ctx)).contains("AUTPumpLink"));
        // An instance is listed among instances and not among types.
        assertFalse(names(ctx, spe.getTypes(ctx)).contains("AUTPumpLink"));
        assertEquals(i.getID(ctx), ((DAuType) spe.getInstance(ctx, "PumpLink")).getID(ctx));
    }

    @Test
    void customerExtensionWithScope() throws Exception
    {
        DAuType t = type("Fan");
        DAuExtension e = (DAuExtension) spe.createCustomerExtension(ctx, "FanNoise", null, new ArrayList<>(List.of(t)), "noise", false);
        assertEquals("AUTFanNoise", e.getName());
        assertEquals(List.of("AUTFan"), names(ctx, e.getScopes(ctx, false)));
        assertTrue(names(ctx, spe.getExtensions(ctx)).contains("AUTFanNoise"));
        // Rebuilding with a null argument keeps the scope found on the extension.
        IDAuExtension rebuilt = spe.updateCustomerExtensionFromId(ctx, e.getID(ctx), null);
        assertEquals(List.of("AUTFan"), names(ctx, rebuilt.getScopes(ctx, false)));
    }

    @Test
    void deploymentExtensionWithScopes() throws Exception
    {
        DAuType a = type("Motor");
        DAuType b = type("Drive");
        DAuExtension e = (DAuExtension) dep.createDeploymentExtension(ctx, "Tracking", new ArrayList<>(List.of(a, b)), false, "tracking");
        assertEquals("AUDTracking", e.getName());
        // Scopes keep the order in which they were given.
        assertEquals(List.of("AUTMotor", "AUTDrive"), names(ctx, e.getScopes(ctx, false)));
        assertEquals(e.getID(ctx), ((DAuExtension) dep.getExtension(ctx, "Tracking")).getID(ctx));
        IDAuExtension rebuilt = dep.updateDeploymentExtensionFromId(ctx, e.getID(ctx));
        assertEquals("AUDTracking", rebuilt.getName());
        assertEquals(2, rebuilt.getScopes(ctx, false).size());
    }

    @Test
    void attributesOfEachKindOnATypeAndAnExtension() throws Exception
    {
        DAuType t = type("Tank");
        DAuAttrInfosData text = data("String", "Steel", "Steel", "Alu");
        text.S_Length = "20";
        text.B_MultiValuated = true;
        // LENGTH is a magnitude: the tests read it back as type Real, with the default 2,5 stored
        // as 2.5 and the preferred unit mm.
        DAuAttrInfosData volume = data("LENGTH", "2,5");
        volume.S_PreferredUnit = "mm";
        t.addAttribute(ctx, "Material", t.createAttrInfos(ctx, text));
        t.addAttribute(ctx, "Level", t.createAttrInfos(ctx, volume));
        t.addAttribute(ctx, "Count", t.createAttrInfos(ctx, data("Integer", "3")));
        t.addAttribute(ctx, "Ratio", t.createAttrInfos(ctx, data("Double", "0.5")));
        t.addAttribute(ctx, "Vented", t.createAttrInfos(ctx, data("Boolean", "false")));
        t.addAttribute(ctx, "Checked", t.createAttrInfos(ctx, data("Date", null)));
        DAuExtension e = (DAuExtension) spe.createCustomerExtension(ctx, "TankLabel", null, new ArrayList<>(List.of(t)), "", false);
        e.addAttribute(ctx, "Label", e.createAttrInfos(ctx, data("String", "none")));
        e.addAttribute(ctx, "Sealed", e.createAttrInfos(ctx, data("Boolean", "TRUE")));

        DAuType read = (DAuType) spe.getType(ctx, "Tank");
        assertEquals(List.of("Material", "Level", "Count", "Ratio", "Vented", "Checked"), names(ctx, read.getAttributes(ctx)));
        IDAuAttrInfos material = ((IDAuAttribute) read.getAttributes(ctx).get(0)).getAttrInfos(ctx);
        assertEquals("Steel", material.getDefaultValue(ctx));
        assertEquals("20", material.getLength(ctx));
        assertEquals(List.of("Steel", "Alu"), material.getRange(ctx));
        assertTrue(material.getMultiValuated(ctx));
        IDAuAttrInfos level = ((IDAuAttribute) read.getAttributes(ctx).get(1)).getAttrInfos(ctx);
        assertEquals("LENGTH", level.getMagnitude(ctx));
        assertEquals("Real", level.getType(ctx));
        assertEquals("2.5", level.getDefaultValue(ctx));
        assertEquals("mm", level.getPreferredUnit(ctx));
        IDAuAttribute label = (IDAuAttribute) ((DAuExtension) spe.getExtension(ctx, "TankLabel")).getAttributes(ctx).get(0);
        assertEquals("Label", label.getName(ctx));
        assertEquals("none", label.getAttrInfos(ctx).getDefaultValue(ctx));
        // A newly added attribute has publish status No.
        assertEquals("No", ((DAuAttribute) label).getPublishStatus(ctx));
        // a boolean default in capitals is true, stored as "true", and shown with the true label
        DAuAttrInfos sealed = (DAuAttrInfos) ((IDAuAttribute) ((DAuExtension) spe.getExtension(ctx, "TankLabel")).getAttributes(ctx).get(1)).getAttrInfos(ctx);
        assertEquals("true", sealed.getEMatrixInputDefaultValue(ctx));
        assertEquals(DAuUtilities.getSpecializationStringResource(ctx, "emxDataSpecialization.BooleanTrue"), sealed.getVisualDefaultValue(ctx));
    }

    @Test
    void changeAnAttribute() throws Exception
    {
        DAuType t = type("Boiler");
        DAuAttribute a = (DAuAttribute) t.addAttribute(ctx, "Fuel", t.createAttrInfos(ctx, data("String", "Gas", "Gas", "Oil")));
        DAuAttrInfosData changed = data("String", "Oil", "Gas", "Oil", "Wood");
        changed.B_ResetOnCloning = true;
        // Passing the new settings with true returns true; the default becomes Oil and the range
        // gains Wood.
        assertTrue(a.setAttrInfos(ctx, t.createAttrInfos(ctx, changed), true));
        a.setDeprecated(ctx, true, true);

        IDAuAttribute read = (IDAuAttribute) ((DAuType) spe.getType(ctx, "Boiler")).getAttributes(ctx).get(0);
        assertEquals("Oil", read.getAttrInfos(ctx).getDefaultValue(ctx));
        assertEquals(List.of("Gas", "Oil", "Wood"), read.getAttrInfos(ctx).getRange(ctx));
        assertTrue(read.getAttrInfos(ctx).getResetOnCloning(ctx));
        assertTrue(read.isDeprecated(ctx));
        assertEquals("No", ((DAuAttribute) read).getPublishStatus(ctx));
    }

    @Test
    void uniquenessKeyOnTwoAttributes() throws Exception
    {
        DAuType t = type("Valve");
        IDAuAttribute serial = t.addAttribute(ctx, "Serial", t.createAttrInfos(ctx, data("String", null)));
        IDAuAttribute lot = t.addAttribute(ctx, "Lot", t.createAttrInfos(ctx, data("Integer", null)));
        IDAuAttribute site = t.addAttribute(ctx, "Site", t.createAttrInfos(ctx, data("String", null)));
        IDAuUniquenessKey key = t.createUniquenessKey(ctx, "ValveKey", null, new ArrayList<>(List.of(serial, lot)), spe, false, false);
        assertEquals("AUTValveKey", key.getName());

        DAuType read = (DAuType) spe.getType(ctx, "Valve");
        DAuUniquenessKey found = (DAuUniquenessKey) read.getUniquenessKeys(ctx).get(0);
        assertEquals(List.of("Serial", "Lot"), names(ctx, found.getConstrainedAttributes(ctx)));
        assertEquals("AUTValve", found.getConstrainedType(ctx).getName());
        // Replacing the attributes swaps Lot for Site while keeping Serial first.
        found.setConstrainedAttributes(ctx, new ArrayList<>(List.of(serial, site)));
        assertEquals(List.of("Serial", "Site"), names(ctx, found.getConstrainedAttributes(ctx)));
        // After deletion the type lists no key.
        found.deleteUniquenessKey(ctx);
        assertTrue(read.getUniquenessKeys(ctx).isEmpty());
    }

    @Test
    void activateUniquekeysOfAnImport() throws Exception
    {
        // A key queued by name is enabled by an MQL command at activation and then listed as
        // activated.
        manager.addUniquekeyToActivate("AUTImportKey");
        manager.activateUniquekeyOfImport(ctx);
        assertTrue(Files.readString(journal).contains("enable uniquekey \"AUTImportKey\" ;"));
        assertTrue(manager.getActivatedUniquekey().contains("AUTImportKey"));
    }

    @Test
    void deprecateIconAndFlags() throws Exception
    {
        DAuType t = type("Filter");
        DAuExtension e = (DAuExtension) spe.createCustomerExtension(ctx, "FilterGrade", null, new ArrayList<>(List.of(t)), "", false);
        assertTrue(t.setDeprecated(ctx, true, false));
        assertTrue(e.setDeprecated(ctx, true, false));
        t.setIconName(ctx, "I_Filter", false);
        assertTrue(t.setAbstract(ctx, true, false));
        assertTrue(e.setSpecializable(ctx, false));

        DAuType read = (DAuType) spe.getType(ctx, "Filter");
        DAuExtension readExt = (DAuExtension) spe.getExtension(ctx, "FilterGrade");
        assertTrue(read.isDeprecated(ctx));
        assertTrue(readExt.isDeprecated(ctx));
        assertEquals("I_Filter", read.getIconName(ctx));
        assertTrue(read.isAbstract(ctx));
        // The type stays specializable while the extension was set not to be, until the type is
        // changed too.
        assertTrue(read.isSpecializable(ctx));
        assertFalse(readExt.isSpecializable(ctx));
        assertTrue(read.setSpecializable(ctx, false));
        assertFalse(((DAuType) spe.getType(ctx, "Filter")).isSpecializable(ctx));
    }

    @Test
    void deleteContentNeverDeployed() throws Exception
    {
        DAuType t = type("Hose");
        DAuType gone = type("Clamp");
        DAuAttribute a = (DAuAttribute) t.addAttribute(ctx, "Bore", t.createAttrInfos(ctx, data("Double", null)));
        DAuExtension e = (DAuExtension) spe.createCustomerExtension(ctx, "HoseColor", null, new ArrayList<>(List.of(t)), "", false);
        a.delete(ctx);
        e.delete(ctx);
        gone.delete(ctx);
        // Content never deployed is deleted outright: the attribute and extension are gone from
        // the ontology, and Hose remains without attributes.
        assertTrue(DAuManager.getOntologyManager().retrieveDataProperties(ctx, "Bore", null, "vplm").isEmpty());
        assertNull(concept(ctx, "HoseColor"));
        assertNull(concept(ctx, "Clamp"));
        assertNotNull(concept(ctx, "Hose"));
        assertTrue(((DAuType) spe.getType(ctx, "Hose")).getAttributes(ctx).isEmpty());
    }

    @Test
    void deleteContentOnceDeployed() throws Exception
    {
        String dictionary = System.getProperty("dictionary.dir");
        Path deployed = Files.createDirectories(dir.resolve("dictionary"));
        try (DirectoryStream<Path> files = Files.newDirectoryStream(Path.of(dictionary), "*.metadata"))
        {
            for (Path f : files)
                Files.copy(f, deployed.resolve(f.getFileName()));
        }
        // A copy of the dictionary plus AUTDeployed.metadata is made the dictionary, then
        // invalidated so it is read again.
        Files.copy(Path.of(getClass().getResource("/authoring/AUTDeployed.metadata").toURI()), deployed.resolve("AUTDeployed.metadata"));
        System.setProperty("dictionary.dir", deployed.toString());
        DicoDictionary.get().invalidate(ctx, 0, null);
        try
        {
            DAuType created = type("Gate");
            DAuAttribute a = (DAuAttribute) created.addAttribute(ctx, "Pressure", created.createAttrInfos(ctx, data("Double", null)));
            // what a publish records: the admin's UUIDs, and a status to be read again
            created.setUUID(ctx, "7e1a0c55-0001-4000-8000-000000000002");
            a.setUUID(ctx, "7e1a0c55-0001-4000-8000-000000000003");
            // With the UUIDs set and the stored status removed, the status is read again and comes
            // back as Yes.
            created.removePublishStatus(ctx, false);
            a.removePublishStatus(ctx, false);
            DAuType t = (DAuType) spe.getType(ctx, "Gate");
            assertEquals("Yes", t.getPublishStatus(ctx));
            assertEquals("Yes", ((DAuAttribute) t.getAttributes(ctx).get(0)).getPublishStatus(ctx));
            // A plain delete of a deployed type is refused.
            Exception e = assertThrows(OntoException.class, () -> t.delete(ctx));
            assertEquals("The type Gate is deployed and cannot be deleted.", e.getMessage());

            // The answer makes the query report 3 objects of type AUTGate, so deleteOnceDeployed
            // refuses and the concept remains.
            TestSupport.answers(dir, "eval expr .* on temp query bus AUTGate .*\t3");
            e = assertThrows(Exception.class, () -> t.deleteOnceDeployed(ctx));
            assertEquals("The type Gate cannot be deleted: it is referenced by 3 object(s).", e.getMessage());
            assertNotNull(concept(ctx, "Gate"));

            // Without the answer, the deletion goes ahead: MQL deletes the attribute and the type,
            // and both leave the ontology.
            System.clearProperty("mql.answers");
            assertTrue(t.deleteOnceDeployed(ctx));
            String mql = Files.readString(journal);
            assertTrue(mql.contains("delete attribute \"AUTPressure\" ;"), mql);
            assertTrue(mql.contains("delete type AUTGate ;"), mql);
            assertNull(concept(ctx, "Gate"));
            assertTrue(DAuManager.getOntologyManager().retrieveDataProperties(ctx, "Pressure", null, "vplm").isEmpty());

            // an imported package is read-only, even where its content is only partly deployed
            DAuPackage imported = packageBehindCheck(ctx, "AUI", "AUTImported", "PRDProductModeler", 4);
            DAuType v = (DAuType) imported.createSpecializationType(ctx, "Valve", "PRDPart", null, false);
            DAuAttribute stem = (DAuAttribute) v.addAttribute(ctx, "Stem", v.createAttrInfos(ctx, data("Double", null)));
            stem.setPublishStatus(ctx, "Partial", false);
            // The IMPORTED property makes the package read-only, so an attribute with status
            // Partial is refused and stays.
            imported.getAssociatedOntology(ctx).getDynamicPropertyManager(ctx).addDynamicProperty(ctx, "IMPORTED", "IMPORTED", 0);
            e = assertThrows(Exception.class, () -> stem.deleteOnceDeployed(ctx));
            assertEquals("Stem Attribute cannot be deleted.", e.getMessage());
            assertFalse(DAuManager.getOntologyManager().retrieveDataProperties(ctx, "Stem", null, "vplm").isEmpty());
        }
        finally
        {
            // Restores the dictionary folder and invalidates it, even when an assertion fails.
            System.setProperty("dictionary.dir", dictionary);
            DicoDictionary.get().invalidate(ctx, 0, null);
        }
    }

    String resource(String name) throws Exception
    {
        return Path.of(getClass().getResource("/authoring/" + name).toURI()).toString();
    }

    @Test
    void namesTheCodeRefuses() throws Exception
    {
        DAuType t = type("Pipe");
        // A hyphen in an attribute name is refused with the offending character named.
        Exception e = assertThrows(OntoImpossibleCreationException.class, () -> t.addAttribute(ctx, "Bad-Name", t.createAttrInfos(ctx, data("Double", null))));
        assertTrue(e.getMessage().endsWith("The name 'Bad-Name' contains the forbidden character '-'."), e.getMessage());

        // The answer makes the existence check find AUTHose2, so creation fails and no concept is
        // made.
        TestSupport.answers(dir, "list type \"AUTHose2\" select name dump;\tAUTHose2");
        e = assertThrows(OntoImpossibleCreationException.class, () -> type("Hose2"));
        assertEquals("Could not create the Specialization type Hose2. : Hose2 is already defined.", e.getMessage());
        assertNull(concept(ctx, "Hose2"));
        t.addAttribute(ctx, "Length", t.createAttrInfos(ctx, data("Double", null)));
        // A second attribute of the same name on the type is refused.
        e = assertThrows(OntoImpossibleCreationException.class, () -> t.addAttribute(ctx, "Length", t.createAttrInfos(ctx, data("Double", null))));
        assertTrue(e.getMessage().endsWith("Length is already defined."), e.getMessage());

        // The file holds a Gasket whose name lacks the package prefix AUT, so building the package
        // from it fails.
        e = assertThrows(Exception.class, () -> DAuPackageVolatile.createDAuPackageVolatile(ctx, manager, "???", "", 4, null, null, null, resource("NoPrefix.metadata")));
        assertTrue(e.getMessage().contains("'Gasket' name does not begin with prefix 'AUT'"), e.getMessage());
    }

    @Test
    void defaultValuesMustFitTheType()
    {
        // Each default is checked against its type: 1.2.3 and heavy are not reals, the latter for
        // the magnitude MASS, 3.0 is not an integer, and yes is not a boolean.
        assertEquals("Attribute: Not a Real", assertThrows(OntoException.class, () -> DAuAttrInfos.createAttrInfos(ctx, data("Double", "1.2.3"))).getMessage());
        assertEquals("Attribute: Not a Real", assertThrows(OntoException.class, () -> DAuAttrInfos.createAttrInfos(ctx, data("MASS", "heavy"))).getMessage());
        assertEquals("Attribute: Not an Integer", assertThrows(OntoException.class, () -> DAuAttrInfos.createAttrInfos(ctx, data("Integer", "3.0"))).getMessage());
        assertEquals("Attribute: Not Boolean (use \"true\" or \"false\")", assertThrows(OntoException.class, () -> DAuAttrInfos.createAttrInfos(ctx, data("Boolean", "yes"))).getMessage());
    }

    @Test
    void aRangeWithADuplicateValueIsRefused() throws Exception
    {
        // what the import's initialisation reads from the admin about the parent type
        manager.addMapEntitySpecializable(ctx, "PRDPart", "TRUE");
        manager.addMapEntityPackage(ctx, "PRDPart", "PRDProductModeler");
        // The file's range lists Flat twice, so building the package fails.
        Exception e = assertThrows(Exception.class, () -> DAuPackageVolatile.createDAuPackageVolatile(ctx, manager, "???", "", 4, null, null, null, resource("DuplicateRange.metadata")));
        assertTrue(e.getMessage().contains("Duplication of 'Flat' range value"), e.getMessage());
    }

    @Test
    void aPlatformPackageCannotBeChanged() throws Exception
    {
        // The platform package ProductModeler is read-only: every creation is refused with the
        // same message, which ends in a space.
        DAuPackage platform = (DAuPackage) manager.getPackageFromName(ctx, "ProductModeler");
        assertFalse(platform.canBeModified(ctx));
        Exception e = assertThrows(OntoImpossibleCreationException.class, () -> platform.createSpecializationType(ctx, "Sheet", "PRDPart", null, false));
        assertEquals("DSModeler or Imported package cannot be modified. ", e.getMessage());
        e = assertThrows(OntoImpossibleCreationException.class, () -> platform.createCustomerExtension(ctx, "Coating", null, new ArrayList<>(), "", false));
        assertEquals("DSModeler or Imported package cannot be modified. ", e.getMessage());
        assertTrue(spe.canBeModified(ctx));
    }
}
