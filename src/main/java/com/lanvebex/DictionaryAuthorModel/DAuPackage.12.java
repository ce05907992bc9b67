package com.lanvebex.DictionaryAuthorModel;
import com.lanvebex.DictionaryAuthor_itfs.DAuComparatorResult;
import com.lanvebex.DictionaryAuthor_itfs.DAuCustoDictionary;
import com.lanvebex.DictionaryAuthor_itfs.IDAuDictionaryTracer;
import com.lanvebex.DictionaryAuthor_itfs.IDAuI18N;
import com.lanvebex.DictionaryAuthor_itfs.IDAuPackage;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicPackageSerializableItf;
import com.lanvebex.ontology_itfs.IOntoDataProperty;
import com.lanvebex.ontology_itfs.IOntoNamedConcept;
import com.lanvebex.ontology_itfs.IOntoOntology;
import com.lanvebex.ontology_itfs.OntoException;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * A package backed by an ontology (mIOntology) that validates its own content and writes itself
 * out through the dictionary mDico. It implements the serializable package interface so that mDico
 * can serialize this object directly.
 */
public class DAuPackage extends DAuObject implements IDAuPackage, IPLMDictionaryPublicPackageSerializableItf
{
    // Tracer for the Managers
    protected static IDAuDictionaryTracer  _packageTracer  = new DAuDictionaryTracer("DAuManagerPackageAccess");
    protected static IDAuDictionaryTracer  _ontologyTracer = new DAuDictionaryTracer("DAuManagerOntologyAccess");
    /**
     * This is computed once, when the class loads, so a tracing level changed later does not
     * switch the level-1 enter and exit traces on or off.
     */
    protected static boolean               _bTrace         = (DAuPackage._packageTracer.isTracing(1) || DAuPackage._ontologyTracer.isTracing(1));

    protected IOntoOntology mIOntology;
    protected IOntoOntology mIOntoFather = null;
    protected IPLMDictionaryPublicItf mDico;
    protected IDAuI18N _I18N = null;

    private void validateNamesWithPrefix(Context context) throws OntoException
    {
        // Tracing
        String strTraceIndent = "";
        if (_bTrace) {
            // nDepthPack is static and shared by every package, so it tracks the nesting of traced
            // calls across objects. Each method raises it on entry and lowers it on its exit paths
            // to keep the tab indentation of later traces in step.
            DAuCustoDictionary.nDepthPack++;
            for (int index = 0; index < DAuCustoDictionary.nDepthPack; index++) {
                strTraceIndent += "\t";
            }
            DAuPackage._packageTracer.trace(1, strTraceIndent + "+DAuPackage.validateNamesWithPrefix");
        } // End if bTrace
        try {
            String prefix = getPrefix(context);
            // Every named concept of this ontology is checked, so one badly named concept rejects
            // the whole package.
            ArrayList<IOntoNamedConcept> allConcepts = mIOntology.getAllNamedConcepts(context, null, -1, false);
            IOntoNamedConcept concept = null;
            String conceptName = "";
            ArrayList<IOntoDataProperty> arrayDP = null;
            for (int index = 0; index < allConcepts.size(); index++) {
                concept = allConcepts.get(index);
                // A concept whose name starts with the prefix passes only if its own data
                // properties share that prefix. A concept without the prefix fails at once,
                // without its properties being looked at.
                if (concept.getConceptName(context).startsWith(prefix)) {
                    // on ne verifie que les DPLinkes au concept
                    arrayDP = concept.getRelatedDataPropertiesDirectDomain(context);
                    // Only properties whose direct domain is this concept are checked, not the
                    // ones reached through parent concepts.
                    for (int j = 0; j < arrayDP.size(); j++) {
                        if (!arrayDP.get(j).getPropertyName(context).startsWith(prefix)) {
                            // Tracing
                            if (_bTrace) {
                                DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuPackage.validateNamesWithPrefix");
                                DAuCustoDictionary.nDepthPack--;
                            } // End if bTrace
                            throw new OntoException("package does not begin with required " + prefix + "Prefix.");
                        }
                    }
                } else {
                    // Tracing
                    if (_bTrace) {
                        DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuPackage.validateNamesWithPrefix");
                        DAuCustoDictionary.nDepthPack--;
                    } // End if bTrace
                    throw new OntoException("package does not begin with required " + prefix + " Prefix.");
                }
            } // parcours des concepts
        } catch (Exception ex) {
            // The OntoExceptions thrown inside the try land here too, so callers always get a
            // message that starts with "Package validation : ".
            if (bTraceException) {
                ex.printStackTrace();
            } // End if bTraceException
              // Tracing
            if (_bTrace) {
                DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuPackage.validateNamesWithPrefix");
                DAuCustoDictionary.nDepthPack--;
            } // End if bTrace
            throw new OntoException("Package validation : " + ex);
        }
        // Tracing
        if (_bTrace) {
            DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuPackage.validateNamesWithPrefix");
            DAuCustoDictionary.nDepthPack--;
        } // End if bTrace
    }

    /**
     * Each concept of the checked nature may have no parent or exactly one. A single parent must
     * live in this ontology, or else in mIOntoFather when one is set. Two or more parents are
     * always rejected.
     */
    private void validateTypesParentsInSamePackage(Context context, int iDicoCategory) throws OntoException
    {
        // Tracing
        String strTraceIndent = "";
        if (_bTrace) {
            DAuCustoDictionary.nDepthPack++;
            for (int index = 0; index < DAuCustoDictionary.nDepthPack; index++) {
                strTraceIndent += "\t";
            }
            DAuPackage._packageTracer.trace(1, strTraceIndent + "+DAuPackage.validateTypesParentsInSamePackage");
        } // End if bTrace
        try {
            if (_ontologyTracer.isTracing(2)) {
                _ontologyTracer.trace(2, strTraceIndent + "|Get All named Concepts");
            }
            ArrayList<IOntoNamedConcept> allConcepts = mIOntology.getAllNamedConcepts(context, null, -1, false);
            IOntoNamedConcept typeConcept = null;
            IOntoNamedConcept parentConcept = null;
            ArrayList<IOntoNamedConcept> parents = null;
            String strTypeNature = "TYPE";
            // Category 4 switches the check from TYPE concepts to INSTANCE concepts. Concepts of
            // any other nature are skipped.
            if (iDicoCategory == 4) {
                strTypeNature = "INSTANCE";
            }
            String parentInPack = null;
            int nbParents = 0;
            for (int index = 0; index < allConcepts.size(); index++) {
                typeConcept = allConcepts.get(index);
                if (typeConcept.getNature(context).equals(strTypeNature)) {
                    parents = null;
                    if (_ontologyTracer.isTracing(2)) {
                        _ontologyTracer.trace(2, strTraceIndent + "|Get All father named Concepts for concept " + typeConcept.getConceptName(context));
                    }
                    parents = typeConcept.getAllParentNamedConcepts(context, 0, null, null, null, true);
                    nbParents = parents.size();
                    // A concept with no parent is accepted without further checks.
                    if (nbParents != 0) {
                        if (nbParents == 1) {
                            parentConcept = parents.get(0);
                            // on compare le nom de package de l'ontologie
                            parentInPack = parentConcept.getOntology(context).getOntologyName(context);
                            // Packages are compared by ontology name, not by object identity.
                            if (!parentInPack.equals(mIOntology.getOntologyName(context))) {
                                // With no father ontology, any parent outside this ontology is an
                                // error. The message names the parent concept, not the child.
                                if (mIOntoFather == null) {
                                    // first package, parent must be in the package
                                    throw new OntoException(parentConcept.getConceptName(context) + " has not parent in its package.");
                                } else {
                                    if (!parentInPack.equals(mIOntoFather.getOntologyName(context))) {
                                        // Tracing
                                        if (_bTrace) {
                                            DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuPackage.validateTypesParentsInSamePackage");
                                            DAuCustoDictionary.nDepthPack--;
                                        } // End if bTrace
                                        throw new OntoException(
                                                "type: " + typeConcept.getConceptName(context) + ", Invalid package for parent: " + parentConcept.getConceptName(context));
                                    }
                                }
                            }
                        } else {
                            // Tracing
                            if (_bTrace) {
                                DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuPackage.validateTypesParentsInSamePackage");
                                DAuCustoDictionary.nDepthPack--;
                            } // End if bTrace
                            throw new OntoException(typeConcept.getConceptName(context) + " has too many parents ");
                        }
                    }
                }
            }
        } catch (Exception ex) {
            if (bTraceException) {
                ex.printStackTrace();
            } // End if bTraceException
              // Tracing
            if (_bTrace) {
                DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuPackage.validateTypesParentsInSamePackage");
                DAuCustoDictionary.nDepthPack--;
            } // End if bTrace
            ex.printStackTrace();
            // Like every failure in the try, this is rewrapped with the "Package validation : "
            // prefix.
            throw new OntoException("Package validation : " + ex);
        }
        // Tracing
        if (_bTrace) {
            DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuPackage.validateTypesParentsInSamePackage");
            DAuCustoDictionary.nDepthPack--;
        } // End if bTrace
    }

    /**
     * Conformity is checked by running the export itself. Any exception from exportFromThis
     * becomes a validation failure.
     */
    private void validateConformityToXSD(Context context) throws OntoException
    {
        // Tracing
        String strTraceIndent = "";
        if (_bTrace) {
            DAuCustoDictionary.nDepthPack++;
            // This loop uses <=, so the indent here is one tab deeper than in methods that use <.
            for (int index = 0; index <= DAuCustoDictionary.nDepthPack; index++) {
                strTraceIndent += "\t";
            }
            DAuPackage._packageTracer.trace(1, strTraceIndent + "+DAuManager.validateConformityToXSD");
        } // End if bTrace
          // Export the ONTO into the custom dictionary
        try {
            exportFromThis(context);
        } catch (Exception ex) {
            if (bTraceException) {
                ex.printStackTrace();
            } // End if bTraceException
              // Tracing
            if (_bTrace) {
                DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuManager.validateConformityToXSD");
                DAuCustoDictionary.nDepthPack--;
            } // End if bTrace
            throw new OntoException("Package validation : " + ex);
        }
        // Tracing
        if (_bTrace) {
            DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuManager.validateConformityToXSD");
            DAuCustoDictionary.nDepthPack--;
        } // End if bTrace
    }

    /**
     * Writes this package to strFilename through mDico, after the I18N data is serialized when
     * present. All failures come back as OntoException with the "Package serialize : " prefix.
     */
    private void serialize(Context context, String strFilename) throws OntoException
    {
        // Tracing
        String strTraceIndent = "";
        if (_bTrace) {
            DAuCustoDictionary.nDepthPack++;
            for (int index = 0; index <= DAuCustoDictionary.nDepthPack; index++) {
                strTraceIndent += "\t";
            }
            DAuPackage._packageTracer.trace(1, strTraceIndent + "+DAuManager.serialize");
        } // End if bTrace
        try {
            // A null or empty name is rejected before the FileWriter is created, so no file is
            // touched.
            if (null == strFilename || strFilename.isEmpty()) {
                // Tracing
                if (_bTrace) {
                    DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuManager.serialize");
                    DAuCustoDictionary.nDepthPack--;
                } // End if bTrace
                throw new OntoException("Package serialize : Empty file name.");
            }
            // serialize the package using specific dictionary
            FileWriter fwriter = new FileWriter(strFilename);
            BufferedWriter out = new BufferedWriter(fwriter);
            PrintWriter thePW = new PrintWriter(out);
            if (null != _I18N) {
                // The I18N data is serialized before the package itself is written.
                _I18N.serialize();
            }
            IPLMDictionaryPublicPackageSerializableItf pack = this;
            if (_bTrace) {
                DAuPackage._packageTracer.trace(1, strTraceIndent + "Serialize the plmPack : " + pack.getName() + " using Dictionary");
            }
            mDico.serialize(context, thePW, pack);
            // Closing the PrintWriter flushes the BufferedWriter and closes the FileWriter under
            // it. Without the close, buffered output may never reach the file.
            thePW.close();
        } catch (Exception ex) {
            if (bTraceException) {
                ex.printStackTrace();
            } // End if bTraceException
              // Tracing
            if (_bTrace) {
                DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuManager.serialize");
                DAuCustoDictionary.nDepthPack--;
            } // End if bTrace
            throw new OntoException("Package serialize : " + ex);
        }
        // Tracing
        if (_bTrace) {
            DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuManager.serialize");
            DAuCustoDictionary.nDepthPack--;
        } // End if bTrace
    }

    /**
     * Writes two MQL scripts into the custom temp directory and returns their names in write
     * order. The first creates objects, the second disables and removes them. Errors are only
     * printed, so the caller gets whatever names were added before the failure.
     */
    public static List<String> writeToFile(String ontoName, DAuComparatorResult result)
    {
        ArrayList<String> fileList = new ArrayList<String>();
        // Tracing
        String strTraceIndent = "";
        if (_bTrace) {
            DAuCustoDictionary.nDepthPack++;
            for (int index = 0; index < DAuCustoDictionary.nDepthPack; index++) {
                strTraceIndent += "\t";
            }
            DAuPackage._packageTracer.trace(1, strTraceIndent + "+DAuPackage.writeToFile");
        } // End if bTrace
          // Begin code
        try {
            String prefixDate = mDateFormat.format(new Date());
            String path = DAuManager.getCustoTmpDir() + DAuManager.getShortName(ontoName);
            // No separator is inserted. With temp dir "T/", short name "Abc" and date text "D",
            // the files are "T/AbcD.mql" and "T/AbcD_Remove.mql".
            String filename = path + prefixDate + ".mql";
            // Each name is added before its file is written, so a write that fails still leaves
            // that name in the returned list.
            fileList.add(filename);
            FileWriter fwriter = new FileWriter(filename);
            fwriter.write(result.MQLCREATE);
            fwriter.write(result.MQLDELETEABSENTAdmin);
            // Ontology deletions are wrapped in a tcl eval block after the plain MQL. The block is
            // emitted only when there is something to delete.
            if (!result.MQLDELETEABSENTOnto.isEmpty()) {
                fwriter.write("tcl;\neval {\n" + result.MQLDELETEABSENTOnto + "}\nexit\n");
            }
            fwriter.close();

            filename = path + prefixDate + "_Remove.mql";
            fileList.add(filename);
            fwriter = new FileWriter(filename);
            // The removal script runs disable, then remove, then delete, in that order.
            fwriter.write(result.MQLDISABLE);
            fwriter.write(result.MQLREMOVE);
            fwriter.write(result.MQLDELETE);
            fwriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // End code
        // Tracing
        if (_bTrace) {
            DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuPackage.writeToFile");
            DAuCustoDictionary.nDepthPack--;
        } // End if bTrace
        return fileList;
    }

    // Construit et retourne la liste des packages dont dépend l'ontologie this
    // si usage natif, constuit la liste à partir des parents valides
    // sinon construit la liste à partir des ontologies référencées
    private ArrayList<IDAuPackage> getRefPackages(Context context, int iUsageRef) throws OntoException
    {
        // Tracing
        String strTraceIndent = "";
        if (_bTrace) {
            DAuCustoDictionary.nDepthPack++;
            for (int index = 0; index < DAuCustoDictionary.nDepthPack; index++) {
                strTraceIndent += "\t";
            }
            DAuPackage._packageTracer.trace(1, strTraceIndent + "+DAuPackage.getRefPackages");
        } // End if bTrace
        // With no ontology attached, the result is an empty list, not an error.
        ArrayList<IDAuPackage> packList = new ArrayList<IDAuPackage>();
        if (mIOntology != null) {
            ArrayList<IOntoOntology> ontoRefList = null; // liste des Onto dont dépend this
            IOntoOntology refOnto = null; // Onto reférencée

            if (_ontologyTracer.isTracing(1)) {
                _ontologyTracer.trace(1, strTraceIndent + "|Get Reference ontologies list from Relation type");
            }

            // Mode 1 builds the list from ontology parents and mode 2 from referencing ontologies.
            // Both concatenate two queries without removing duplicates. Any other value throws.
            if (iUsageRef == 1) {
                // construction liste à partir des parents valides
                ontoRefList = DAuManager.getOntologyParents(context, mIOntology, 2);
                ArrayList<IOntoOntology> tmpvalParentsList = DAuManager.getOntologyParents(context, mIOntology, 3);
                ontoRefList.addAll(tmpvalParentsList);
            } else if (iUsageRef == 2) {
                // construction la liste à partir des Onto réferencées
                ontoRefList = mIOntology.getReferencingOntologies(context, 2);
                ArrayList<IOntoOntology> tmpRefList = mIOntology.getReferencingOntologies(context, 3);
                ontoRefList.addAll(tmpRefList);
            } else {
                // Tracing
                if (_bTrace) {
                    DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuPackage.getRefPackages");
                    DAuCustoDictionary.nDepthPack--;
                } // End if bTrace
                throw new OntoException("Invalid ontology relation type for referencing");
            }

            IDAuPackage refPack = null;
            String strPrefix = null;
            ArrayList<IOntoOntology> refOntoParents;
            int iUsage;
            // urlIdl and digest stay null for every package created below.
            String urlIdl = null;
            String strName = null;
            String policy = null;
            String digest = null;
            for (int index = 0; index < ontoRefList.size(); index++) {
                refOnto = ontoRefList.get(index);
                refOntoParents = DAuManager.getOntologyParents(context, refOnto, 1);
                // Get prefix
                strPrefix = refOnto.getDynamicPropertyManager(context).getDynamicPropertyValue(context, "PREFIX");
                iUsage = refOnto.getUsage(context);
                // The policy does not depend on refOnto, so every referenced package gets the same
                // one.
                policy = DAuCustoDictionary.POLICY(context);
                strName = refOnto.getOntologyName(context);
                if (_packageTracer.isTracing(2)) {
                    _packageTracer.trace(2, strTraceIndent + "|Create DAupackage using Ontology : " + refOnto.getOntologyName(context));
                }
                // A new package object is built for each referenced ontology and shares this
                // package's manager.
                refPack = DAuPackage.createDAuPackage(context, mManager, refOnto, strPrefix, strName, refOntoParents, iUsage, urlIdl, policy, digest);
                packList.add(refPack);
            } // FIN for i parcours liste onto référencées

        } // fin if mIOntology
        // Tracing
        if (_bTrace) {
            DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuPackage.getRefPackages");
            DAuCustoDictionary.nDepthPack--;
        } // End if bTrace
        return packList;
    }

    /**
     * Compute the admin package name of an administrative type. This method uses the
     * IDictionaryPublic API to access the pack name in database.
     * 
     * @param context a valid context
     * @param  typename the name of the admin type.
     * @return the package name or null if the type was not found in database.
     */
    private String getAdminTypePackage(Context context, String typename)
    {
        // Tracing
        String strTraceIndent = "";
        if (_bTrace) {
            DAuCustoDictionary.nDepthPack++;
            for (int index = 0; index < DAuCustoDictionary.nDepthPack; index++) {
                strTraceIndent += "\t";
            }
            DAuPackage._packageTracer.trace(1, strTraceIndent + "+DAuPackage.getAdminTypePackage");
        } // End if bTrace
        String res = null;
        // A new factory and dictionary are obtained on every call.
        IPLMDictionaryPublicFactory factory = new IPLMDictionaryPublicFactory();
        IPLMDictionaryPublicItf idico = factory.getDictionary();
        IPLMDictionaryPublicClassItf cls = null;
        try {
            // A MatrixException gives null, the same result as a type that does not exist, so
            // callers cannot tell the two cases apart.
            cls = idico.getClass(context, typename, true);
            if (cls != null) {
                res = cls.getPackageName(context);
            }
        } catch (MatrixException mxExc) {
            res = null;
            mxExc.printStackTrace();
        }
        // Tracing
        if (_bTrace) {
            DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuPackage.getAdminTypePackage");
            DAuCustoDictionary.nDepthPack--;
        } // End if bTrace
        return res;
    }

    /**
     * Returns the package name of an interface (extension), or null when it is not found or the
     * lookup throws a MatrixException.
     */
    private String getAdminExtensionPackage(Context context, String extName)
    {
        // Tracing
        String strTraceIndent = "";
        if (_bTrace) {
            DAuCustoDictionary.nDepthPack++;
            for (int index = 0; index < DAuCustoDictionary.nDepthPack; index++) {
                strTraceIndent += "\t";
            }
            DAuPackage._packageTracer.trace(1, strTraceIndent + "+DAuPackage.getAdminExtensionPackage");
        } // End if bTrace
        String res = null;
        IPLMDictionaryPublicFactory factory = new IPLMDictionaryPublicFactory();
        IPLMDictionaryPublicItf idico = factory.getDictionary();
        IPLMDictionaryPublicInterfaceItf cls = null;
        try {
            cls = idico.getInterface(context, extName, true);
            if (cls != null) {
                res = cls.getPackageName(context);
            }
        } catch (MatrixException mxExc) {
            res = null;
            mxExc.printStackTrace();
        }
        // Tracing
        if (_bTrace) {
            DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuPackage.getAdminExtensionPackage");
            DAuCustoDictionary.nDepthPack--;
        } // End if bTrace
        return res;
    }

    /**
     * Returns the package name of a relation class, or null when it is not found or the lookup
     * throws a MatrixException.
     */
    private String getAdminRelationPackage(Context context, String relName)
    {
        // Tracing
        String strTraceIndent = "";
        if (_bTrace) {
            DAuCustoDictionary.nDepthPack++;
            for (int index = 0; index < DAuCustoDictionary.nDepthPack; index++) {
                strTraceIndent += "\t";
            }
            DAuPackage._packageTracer.trace(1, strTraceIndent + "+DAuPackage.getAdminRelationPackage");
        } // End if bTrace
        String res = null;
        IPLMDictionaryPublicFactory factory = new IPLMDictionaryPublicFactory();
        IPLMDictionaryPublicItf idico = factory.getDictionary();
        IPLMDictionaryPublicRelationClassItf cls = null;
        try {
            cls = idico.getRelationClass(context, relName, true);
            if (cls != null) {
                res = cls.getPackageName(context);
            }
        } catch (MatrixException mxExc) {
            res = null;
            mxExc.printStackTrace();
        }
        // Tracing
        if (_bTrace) {
            DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuPackage.getAdminRelationPackage");
            DAuCustoDictionary.nDepthPack--;
        } // End if bTrace
        return res;
    }

    /**
     * Indicates if the ontology is flagged as imported.
     * 
     * @param context the current context valid context
     * 
     * @return true if the IMPORTED property of the package is "IMPORTED".
     */
    public boolean isImported(Context context)
    {
        // Tracing
        String strTraceIndent = "";
        if (_bTrace) {
            DAuCustoDictionary.nDepthPack++;
            for (int index = 0; index < DAuCustoDictionary.nDepthPack; index++) {
                strTraceIndent += "\t";
            }
            DAuPackage._packageTracer.trace(1, strTraceIndent + "+DAuPackage.isImported");
        } // End if bTrace
          // Begin code
        boolean bRes = false;
        // the check is skipped when DAu_DisableImportCheck is set
        if (System.getenv("DAu_DisableImportCheck") == null) {
            try {
                // A missing property or a failing read leaves the result false. Only the exact
                // value "IMPORTED" counts.
                String prop = mIOntology.getDynamicPropertyManager(context).getDynamicPropertyValue(context, "IMPORTED");
                if (prop != null && prop.equals("IMPORTED")) {
                    bRes = true;
                }
            } catch (Exception ex) {
                if (bTraceException) {
                    ex.printStackTrace();
                } // End if bTraceException
            }
        }
        if (_packageTracer.isTracing(2)) {
            _packageTracer.trace(2, strTraceIndent + "|Package imported : " + bRes);
        }
        // Tracing
        if (_bTrace) {
            DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuPackage.isImported");
            DAuCustoDictionary.nDepthPack--;
        } // End if bTrace
        return bRes;
    }

    /**
     * Indicates if the ontology carries an IMPORTED property.
     * 
     * @param context the current context valid context
     * 
     * @return true if the IMPORTED property of the package is not empty.
     */
    public boolean wasImported(Context context)
    {
        // Tracing
        String strTraceIndent = "";
        if (_bTrace) {
            DAuCustoDictionary.nDepthPack++;
            for (int index = 0; index < DAuCustoDictionary.nDepthPack; index++) {
                strTraceIndent += "\t";
            }
            DAuPackage._packageTracer.trace(1, strTraceIndent + "+DAuPackage.wasImported");
        } // End if bTrace
          // Begin code
        boolean bRes = false;
        // the check is skipped when DAu_DisableImportCheck is set
        if (System.getenv("DAu_DisableImportCheck") == null) {
            try {
                String prop = mIOntology.getDynamicPropertyManager(context).getDynamicPropertyValue(context, "IMPORTED");
                // Unlike isImported, any non-empty value counts here, whatever its text.
                if (prop != null && !prop.isEmpty()) {
                    bRes = true;
                }
            } catch (Exception ex) {
                if (bTraceException) {
                    ex.printStackTrace();
                } // End if bTraceException
            }
        }
          // Tracing
        if (_bTrace) {
            DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuPackage.isImported");
            DAuCustoDictionary.nDepthPack--;
        } // End if bTrace
        return bRes;
    }

    /**
     * Does nothing when there is no ontology or when the uuid is null or empty. A failure in the
     * ontology is rethrown as OntoException.
     */
    public void setUUID(Context context, String uuid) throws Exception
    {
        // Tracing
        String strTraceIndent = "";
        if (_bTrace) {
            DAuCustoDictionary.nDepthPack++;
            for (int index = 0; index < DAuCustoDictionary.nDepthPack; index++) {
                strTraceIndent += "\t";
            }
            DAuPackage._packageTracer.trace(1, strTraceIndent + "+DAuPackage.setUUID");
        } // End if bTrace
        if (mIOntology != null) {
            if (uuid != null && !uuid.isEmpty()) {
                try {
                    mIOntology.setUUID(context, uuid);
                } catch (Exception ex) {
                    if (bTraceException) {
                        ex.printStackTrace();
                    } // End if bTraceException
                      // Tracing
                    if (_bTrace) {
                        DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuPackage.setUUID");
                        DAuCustoDictionary.nDepthPack--;
                    } // End if bTrace
                    throw new OntoException("Error setting UUID: " + ex);
                }
            }
        }
        // Tracing
        if (_bTrace) {
            DAuPackage._packageTracer.trace(1, strTraceIndent + "<DAuPackage.setUUID");
            DAuCustoDictionary.nDepthPack--;
        } // End if bTrace
    }

}
