/*
 * Exercises the package jobs of DAuManager against a dictionary folder of its own and against
 * ontologies named PKJ... that stay from test to test within the class. BeforeAll points
 * dictionary.dir at packages/dictionary and invalidates the cached dictionary. AfterAll restores
 * the previous value, deletes the migration object if this class created it and invalidates again.
 * Each test gets a fresh journal, answers called with no patterns, and a new context and manager.
 * createPackage repeats the creation steps past the licence check, and packageNamed reuses a
 * package an earlier test made, so shared names can be requested repeatedly.
 */
package com.lanvebex.DictionaryAuthorModel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.apps.domain.DomainObject;
import com.lanvebex.DictionaryAuthor_itfs.DAuAttrInfosData;
import com.lanvebex.DictionaryAuthor_itfs.DAuCustoDictionary;
import com.lanvebex.DictionaryAuthor_itfs.DAuData;
import com.lanvebex.DictionaryAuthor_itfs.IDAuAttribute;
import com.lanvebex.DictionaryAuthor_itfs.IDAuExtension;
import com.lanvebex.DictionaryAuthor_itfs.IDAuPackage;
import com.lanvebex.DictionaryAuthor_itfs.IDAuType;
import com.lanvebex.DictionaryAuthor_itfs.IDAuUniquenessKey;
import com.lanvebex.iPLMDictionaryUnification.DicoDictionary;
import com.lanvebex.ontology_itfs.IOntoDynamicPropertyManager;
import com.lanvebex.ontology_itfs.IOntoOntology;
import com.lanvebex.ontology_itfs.IOntologyManager;
import com.lanvebex.ontology_itfs.OntoException;
import com.lanvebex.ontology_itfs.OntoIdTypeMismatchException;
import com.lanvebex.ontology_itfs.OntoImpossibleCreationException;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * The package jobs of DAuManager, on a dictionary of their own (packages/dictionary: the platform
 * packages PKJModeler and PKJCatalog, the specialization PKSPkjSpecial, the deployment
 * PKDPkjDeployed) and on packages named PKJ... in the ontology.
 */
class PackageJobsTest
{
    /**
     * Holds the folder of the run, or null if the property was unset, so AfterAll can put back
     * exactly that state.
     */
    static String dictionaryDir;
    /**
     * Object id of the NoNameMapping migration, set only when this class created it; an existing
     * one found by migration() is left alone at cleanup.
     */
    static String createdMigration;

    @TempDir
    Path dir;

    Context context;
    DAuManager manager;

    @BeforeAll
    static void useTheTestDictionary() throws Exception
    {
        dictionaryDir = System.getProperty("dictionary.dir");
        System.setProperty("dictionary.dir", Path.of(PackageJobsTest.class.getResource("/packages/dictionary").toURI()).toString());
        // Invalidating after setting the property makes the dictionary be read from the test
        // folder.
        DicoDictionary.get().invalidate(null, 0, null);
    }

    @AfterAll
    static void restoreTheDictionaryAndTheMigration()
    {
        // Removes only what this class created, then clears the field.
        if (createdMigration != null)
            BusinessObject.delete(createdMigration);
        createdMigration = null;
        // Clears the property when none was set before, rather than leaving the test folder in
        // place.
        if (dictionaryDir == null)
            System.clearProperty("dictionary.dir");
        else
            System.setProperty("dictionary.dir", dictionaryDir);
        DicoDictionary.get().invalidate(null, 0, null);
    }

    @BeforeEach
    void setUp() throws Exception
    {
        TestSupport.journalTo(dir);
        // Tests that need admin replies call answers again with their own patterns, and tearDown
        // clears mql.answers afterwards.
        TestSupport.answers(dir);
        context = TestSupport.context();
        manager = new DAuManager();
    }

    @AfterEach
    void tearDown()
    {
        System.clearProperty("mql.answers");
    }

    /** What createDeploymentPackage (usage 8) and createSpecializationPackage (4) do behind their licence check. */
    private IDAuPackage createPackage(String prefix, String name, int usage, String father) throws Exception
    {
        IOntologyManager ontologies = DAuManager.getOntologyManager();
        // The father is looked up in the vplm vault; with no father both fatherOntology and
        // parents stay null.
        IOntoOntology fatherOntology = father == null ? null : ontologies.retrieveOntology(context, father, null, "vplm");
        ArrayList<IOntoOntology> parents = fatherOntology == null ? null : new ArrayList<>(List.of(fatherOntology));
        // The existence check comes before createOntology, so a duplicate name fails with error
        // code 8 before any ontology is created.
        manager.checkPackageExistence(context, false, prefix, name);
        String policy = DAuCustoDictionary.POLICY(context);
        // Usage 8 makes a deployment package and 4 a specialization package, as the listing tests
        // check.
        IOntoOntology ontology = ontologies.createOntology(context, name, usage, null, policy, "vplm", true);
        if (fatherOntology != null)
            ontology.addOntologyAsReferenced(context, fatherOntology, 1);
        ontology.setDescription(context, "The " + name + " package");
        IOntoDynamicPropertyManager properties = ontology.getDynamicPropertyManager(context);
        // The prefix is stored as the PREFIX property, which getPrefix later returns.
        properties.addDynamicProperty(context, "PREFIX", prefix, 0);
        properties.addDynamicProperty(context, "LAST_MODIFIED", DAuManager.getCurrentLastModified(), 0);
        IDAuPackage pkg = DAuPackage.createDAuPackage(context, manager, ontology, prefix, name, parents, usage, null, policy, "vplm");
        ((DAuPackage) pkg).setPublishStatus(context, "No", false);
        return pkg;
    }

    /** The package of that name, created once for the class. */
    private IDAuPackage packageNamed(String prefix, String name, int usage, String father) throws Exception
    {
        // Ontologies stay from test to test, so a name already made is returned rather than
        // created again, which would fail the existence check.
        IDAuPackage pkg = manager.getPackageFromName(context, name);
        return pkg != null ? pkg : createPackage(prefix, name, usage, father);
    }

    private static List<String> names(Context context, List<?> packages)
    {
        List<String> names = new ArrayList<>();
        for (Object pkg : packages)
            names.add(((IDAuPackage) pkg).getName(context));
        return names;
    }

    private static String id(IDAuPackage pkg, Context context)
    {
        // A package id is the object id of its ontology, the form getPackageFromId accepts.
        return ((DAuPackage) pkg).getAssociatedOntology(context).getObjectId(context);
    }

    private String conceptId(String name) throws Exception
    {
        return DAuManager.getOntologyManager().retrieveNamedConcept(context, name, null, null).getObjectId(context);
    }

    // ---- list packages

    @Test
    void dsPublicPackagesKeepTheNonERPackages() throws Exception
    {
        // The third argument is false here, while other tests pass true to build the content as
        // concepts.
        manager.createDSPackage(context, "PKJModeler", false);

        // The boolean given to getDSPublicPackages decides whether PKJModeler appears: true
        // includes it, false leaves it out.
        assertTrue(names(context, manager.getDSPublicPackages(context, true)).contains("PKJModeler"));
        assertFalse(names(context, manager.getDSPublicPackages(context, false)).contains("PKJModeler"));
    }

    @Test
    void specializablePackagesAreBuiltFromTheDictionary() throws Exception
    {
        // The platform package PKJModeler is listed and the specialization PkjSpecial is not.
        List<String> names = names(context, manager.getSpecializablePackages(context));

        assertTrue(names.contains("PKJModeler"), names.toString());
        assertFalse(names.contains("PkjSpecial"));
    }

    @Test
    void deploymentPackagesComeFromTheOntologyAndTheDictionary() throws Exception
    {
        packageNamed("PKJ", "PKJDeployment", 8, null);

        // Both the ontology PKJDeployment and PkjDeployed, the dictionary's PKDPkjDeployed without
        // its prefix, must be listed.
        List<String> names = names(context, manager.getDeploymentPackages(context, false));

        assertTrue(names.contains("PKJDeployment"), names.toString());
        assertTrue(names.contains("PkjDeployed"), names.toString());
    }

    @Test
    void deploymentAndSpecializationPackageNamesAreTheOntologies() throws Exception
    {
        packageNamed("PKJ", "PKJDeployment", 8, null);
        packageNamed("PKJ", "PKJCusto", 4, null);

        // Usage alone separates the lists: the usage 8 package is a deployment name, the usage 4
        // one a specialization name.
        assertTrue(manager.getDeploymentPackagesNames(context).contains("PKJDeployment"));
        assertFalse(manager.getDeploymentPackagesNames(context).contains("PKJCusto"));
        assertTrue(manager.getSpecializablePackagesNames(context).contains("PKJCusto"));
    }

    @Test
    void prefixesAreReadFromTheAdmin() throws Exception
    {
        // Each reply line is id,prefix, and the OntoUsage value picks the query, 4 for
        // specialization and 8 for deployment; the result keeps the reply order.
        TestSupport.answers(dir,
                "query connection type OntoDynamicPropertyRel .*OntoUsage\\]==4 .*\tB1,PKJ\\nB2,PKA",
                "query connection type OntoDynamicPropertyRel .*OntoUsage\\]==8 .*\tB3,PKD");

        assertEquals(List.of("PKJ", "PKA"), new ArrayList<>(manager.getSpecializationPackagePrefixes(context)));
        assertEquals(List.of("PKD"), new ArrayList<>(manager.getDeploymentPackagePrefixes(context)));
    }

    // ---- create packages

    @Test
    void deploymentPackageIsFoundAgainByNameAndId() throws Exception
    {
        IDAuPackage pkg = createPackage("PKJ", "PKJShipping", 8, null);

        IDAuPackage found = manager.getPackageFromName(context, "PKJShipping");
        assertEquals("PKJ", found.getPrefix(context));
        assertEquals("No", found.getPublishStatus(context));
        assertEquals("PKJShipping", manager.getPackageFromId(context, id(pkg, context)).getName(context));
    }

    @Test
    void specializationPackageIsFoundAgainWithItsFather() throws Exception
    {
        manager.createDSPackage(context, "PKJModeler", false);
        // The father PKJModeler must exist first, hence createDSPackage above.
        IDAuPackage pkg = createPackage("PKJ", "PKJParts", 4, "PKJModeler");

        DAuPackage found = (DAuPackage) manager.getPackageFromId(context, id(pkg, context));
        assertEquals("PKJParts", found.getName(context));
        assertEquals("PKJ", found.getPrefix(context));
        assertEquals(List.of("PKJModeler"), names(context, found.getDirectParents(context)));
    }

    @Test
    void ontologyTurnsIntoASpecializationPackage() throws Exception
    {
        manager.createDSPackage(context, "PKJModeler", false);
        // A plain ontology with usage 1, not yet a package.
        IOntoOntology ontology = DAuManager.getOntologyManager().createOntology(context, "PKJDraft", 1, null,
                DAuCustoDictionary.POLICY(context), "vplm", true);

        // The second argument is the prefix, here the same as the name; the call sets the usage to
        // 4 and links PKJModeler as father.
        IDAuPackage pkg = manager.updateCustoPackageFromId(context, "PKJDraft", ontology.getObjectId(context), "PKJModeler");

        assertEquals(4, ontology.getUsage(context));
        assertEquals("PKJDraft", manager.getPackageFromName(context, "PKJDraft").getPrefix(context));
        assertEquals(List.of("PKJModeler"), names(context, ((DAuPackage) pkg).getDirectParents(context)));
    }

    // ---- build platform packages from the dictionary

    @Test
    void platformPackageIsBuiltWithTheDictionaryContent() throws Exception
    {
        // With true the package is built with its content, so the concepts exist afterwards with
        // their nature.
        DAuPackage pkg = manager.createDSPackage(context, "PKJCatalog", true);

        assertTrue(pkg.isDSModeler(context));
        IOntologyManager ontologies = DAuManager.getOntologyManager();
        assertEquals("TYPE", ontologies.retrieveNamedConcept(context, "PKJShelf", null, null).getNature(context));
        assertEquals("RELATION", ontologies.retrieveNamedConcept(context, "PKJShelfLink", null, null).getNature(context));
        assertEquals("EXTENSION", ontologies.retrieveNamedConcept(context, "PKJSticker", null, null).getNature(context));
        // getTypes lists only PKJShelf; the relation and the extension are not among them.
        assertEquals(List.of("PKJShelf"), typeNames(pkg.getTypes(context)));
    }

    @Test
    void specializationPackageOfTheDictionaryIsBuilt() throws Exception
    {
        // The dictionary name PKSPkjSpecial splits into prefix PKS and name PkjSpecial.
        IDAuPackage pkg = manager.getSpePackFromName(context, "PKSPkjSpecial");

        assertEquals("PkjSpecial", pkg.getName(context));
        assertEquals("PKS", pkg.getPrefix(context));
        assertEquals(List.of("PkjBox"), typeNames(pkg.getTypes(context)));
    }

    // ---- look up by id, admin helpers

    @Test
    void typeExtensionAttributeAndKeyAreFoundById() throws Exception
    {
        // Builds PKJModeler with content so that PKJItem, PKJTag and PKJCode exist as concepts.
        manager.createDSPackage(context, "PKJModeler", true);

        DAuData type = manager.getTypeOrExtensionFromId(context, conceptId("PKJItem"));
        // DATA_VALUE is 1 for a type, with IDAUTYPE set, and 2 for an extension, with
        // IDAUEXTENSION set.
        assertEquals(1, type.DATA_VALUE);
        assertEquals("PKJItem", type.IDAUTYPE.getName(context));
        DAuData extension = manager.getTypeOrExtensionFromId(context, conceptId("PKJTag"));
        assertEquals(2, extension.DATA_VALUE);
        assertEquals("PKJTag", extension.IDAUEXTENSION.getName(context));
        // The first attribute of PKJItem is PKJCode, and its id feeds getAttributeFromId.
        String attributeId = ((DAuAttribute) type.IDAUTYPE.getAttributes(context).get(0)).getID(context);
        IDAuAttribute attribute = manager.getAttributeFromId(context, attributeId);
        assertEquals("PKJCode", attribute.getName(context));
        IDAuUniquenessKey key = type.IDAUTYPE.createUniquenessKey(context, "PKJCodeKey", null, new ArrayList<>(List.of(attribute)),
                type.IDAUTYPE.getPackage(context), true, false);
        // The key is a BusinessObject, and its object id is what getUniquenessKeyFromId takes.
        String keyId = ((BusinessObject) key).getObjectId();
        assertEquals("PKJCodeKey", manager.getUniquenessKeyFromId(context, keyId).getUniquenessKeyName(context));
    }

    @Test
    void adminHelpersReadTheAdminAndTheDictionary() throws Exception
    {
        // Each answer is a command pattern and a reply after a tab; the attribute reply is read
        // line by line as key = value.
        TestSupport.answers(dir,
                "list package PKJShipping\tPKJShipping",
                "print package PKJShipping select property\\[UUID\\]\\.value dump\tpkj-uuid-1",
                "print attribute 'PKJCode' select .*\tmaxlength = 40\\ndefault = none\\nresetonclone = TRUE\\nvaluetype = singleval");

        assertEquals("pkj-uuid-1", DAuManager.getAdminProperty(context, "package", "PKJShipping", "UUID"));
        DAuAttrInfosData infos = DAuManager.getAdminAttributeValues(context, "PKJCode");
        // maxlength gives S_Length 40 and default gives none; resetonclone TRUE sets
        // B_ResetOnCloning, and singleval leaves B_MultiValuated false.
        assertEquals("40", infos.S_Length);
        assertEquals("none", infos.S_DefaultValue);
        assertTrue(infos.B_ResetOnCloning);
        assertFalse(infos.B_MultiValuated);
        assertEquals("PKS", DAuManager.getPackagePrefixFromAdmin(context, "PKSPkjSpecial"));
        assertTrue(DAuManager.isBasic(context, "owner"));
        assertTrue(manager.getMagnitudes(context).contains("LENGTH"));
        assertTrue(manager.getMagnitudeUnits(context, "LENGTH").contains("mm"));
    }

    // ---- licence, rules and error paths

    /** The finished NoNameMapping migration that the licence check asks for before the licence. */
    private DomainObject migration() throws Exception
    {
        // Reuses an existing migration object of that name; only when none exists is one created
        // as FINISHED and its id kept for AfterAll.
        List<String> ids = BusinessObject.find("VPLMDataMigration", "KWDDMANoNameMapping", "*", "vplm", null);
        if (!ids.isEmpty())
            return new DomainObject(ids.get(0));
        DomainObject migration = new DomainObject((String) null);
        migration.createObject(context, "VPLMDataMigration", "KWDDMANoNameMapping", "", "", "vplm");
        migration.setAttributeValue(context, "VPLMsys/MigrationStatus", "FINISHED");
        createdMigration = migration.getObjectId();
        return migration;
    }

    @Test
    void guardedCallsEndInTheLicenceRefusal() throws Exception
    {
        // A finished migration lets each call get past that check to the licence check.
        migration();
        List<Executable> calls = List.of(
                () -> manager.getDSPublicPackages(context),
                () -> manager.getSpecializablePackages(context, true),
                () -> manager.getSpecializationPackages(context, "PKJModeler"),
                () -> manager.getDeploymentPackages(context, false, true),
                () -> manager.createDeploymentPackage(context, "PKJ", "PKJRefused", ""),
                () -> manager.createSpecializationPackage(context, "PKJ", "PKJRefused", "PKJModeler", ""));

        for (Executable call : calls)
            assertTrue(assertThrows(MatrixException.class, call).getMessage().contains("X3DMOCU_AP"));
        // None of the refused creations leaves a PKJRefused package behind.
        assertNull(manager.getPackageFromName(context, "PKJRefused"));
    }

    @Test
    void unfinishedMigrationIsRefusedBeforeTheLicence() throws Exception
    {
        DomainObject migration = migration();
        // A RUNNING status is refused with the migration message before any licence check.
        migration.setAttributeValue(context, "VPLMsys/MigrationStatus", "RUNNING");
        try
        {
            MatrixException refusal = assertThrows(MatrixException.class, () -> manager.createDeploymentPackage(context, "PKJ", "PKJRefused", ""));
            assertEquals("The Migration NoNameMapping is not Finished or not Done!", refusal.getMessage());
        }
        finally
        {
            // Restores FINISHED even when an assertion fails, because later tests reuse the same
            // object.
            migration.setAttributeValue(context, "VPLMsys/MigrationStatus", "FINISHED");
        }
    }

    @Test
    void prefixesSkipUnknownRepeatedAndCommaValues() throws Exception
    {
        // ??? is skipped, the repeated PKJ counts once and P,KX with its extra comma is dropped,
        // leaving PKJ and PKB in order.
        TestSupport.answers(dir, "query connection type OntoDynamicPropertyRel .*\tB1,PKJ\\nB2,???\\nB3,PKJ\\nB4,P,KX\\nB5,PKB");

        assertEquals(List.of("PKJ", "PKB"), new ArrayList<>(manager.getSpecializationPackagePrefixes(context)));
    }

    @Test
    void shortPrefixEmptyNameAndExistingPackageAreRefused() throws Exception
    {
        // A two-letter prefix is refused by both createDSPackage and updateCustoPackageFromId, the
        // latter with a message naming the 3-character minimum.
        assertThrows(OntoImpossibleCreationException.class,
                () -> manager.createDSPackage(context, null, "PK", "PKJShort", new ArrayList<>(), null, 8, false, false));
        assertTrue(assertThrows(OntoException.class, () -> manager.updateCustoPackageFromId(context, "PK", "B1", null))
                .getMessage().contains("at least 3 characters"));
        assertNull(manager.getPackageFromName(context, "PKJShort"));

        // An empty name is refused with this exact message.
        assertEquals("Manager: Invalid package name.",
                assertThrows(OntoException.class, () -> manager.checkPackageExistence(context, false, "PKJ", "")).getMessage());

        // The admin reply says PKJAdminPack exists, so prefix PKJ with name AdminPack is refused
        // with error code 8.
        TestSupport.answers(dir, "list package PKJAdminPack select name dump\tPKJAdminPack");
        assertEquals(8, assertThrows(OntoException.class, () -> manager.checkPackageExistence(context, false, "PKJ", "AdminPack")).getErrorCode());
        packageNamed("PKJ", "PKJDeployment", 8, null);
        // Creating the same package again is refused with the same code 8.
        assertEquals(8, assertThrows(OntoException.class, () -> createPackage("PKJ", "PKJDeployment", 8, null)).getErrorCode());
        // The same name under prefix PKX raises nothing, so the prefix takes part in the check.
        manager.checkPackageExistence(context, false, "PKX", "PKJDeployment");
    }

    @Test
    void unknownIdsFindNothingOrAreRefused() throws Exception
    {
        manager.createDSPackage(context, "PKJModeler", true);
        String typeId = conceptId("PKJItem");

        // Unknown ids return null rather than throwing.
        assertNull(manager.getPackageFromId(context, "PKJ-none"));
        assertNull(manager.getTypeOrExtensionFromId(context, "PKJ-none"));
        assertNull(manager.getAttributeFromId(context, "PKJ-none"));
        // A type id given where a uniqueness key id is expected raises a type mismatch.
        assertThrows(OntoIdTypeMismatchException.class, () -> manager.getUniquenessKeyFromId(context, typeId));
        // A concept id belongs to no ontology, so it cannot become a package.
        assertTrue(assertThrows(OntoImpossibleCreationException.class, () -> manager.updateCustoPackageFromId(context, "PKJNone", typeId, null))
                .getMessage().contains("is not associated to an ontology"));
    }

    @Test
    void adminPropertyOfAnAttributeIsAskedOfItsOwner() throws Exception
    {
        // An owner-qualified name is first checked with a list filtered by owner, then printed
        // under its qualified name.
        TestSupport.answers(dir,
                "list attribute PKJCode where owner==\"PKJItem\"\tPKJCode",
                "print attribute PKJItem.PKJCode select property\\[UUID\\]\\.value dump\tpkj-uuid-2");

        assertEquals("pkj-uuid-2", DAuManager.getAdminProperty(context, "attribute", "PKJItem.PKJCode", "UUID"));
        // An unknown owner and the basics owner and modified give an empty string, while a bare
        // attribute name throws.
        assertEquals("", DAuManager.getAdminProperty(context, "attribute", "PKJOther.PKJCode", "UUID"));
        assertEquals("", DAuManager.getAdminProperty(context, "attribute", "owner", "UUID"));
        assertEquals("", DAuManager.getAdminProperty(context, "attribute", "modified", "UUID"));
        assertThrows(MatrixException.class, () -> DAuManager.getAdminProperty(context, "attribute", "PKJCode", "UUID"));
    }

    private List<String> typeNames(List<?> types)
    {
        List<String> names = new ArrayList<>();
        // Any element that is neither an IDAuType nor an IDAuExtension makes the cast fail.
        for (Object type : types)
            names.add(type instanceof IDAuType ? ((IDAuType) type).getName(context) : ((IDAuExtension) type).getName(context));
        return names;
    }
}
