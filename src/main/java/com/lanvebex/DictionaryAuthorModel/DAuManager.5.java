/*
 * Builds data specialization packages on top of ontologies. updateCustoPackageFromId takes an
 * existing custo ontology by id and sets its usage. It links an optional father ontology as
 * referenced and stores the package name as the PREFIX dynamic property, adding IRPCCusto when the
 * father reports it. It then reads revision, policy and vault from the matching business object
 * and creates the package bean. createSpecializablePackagesFromDico builds two fixed packages,
 * Document and PRODUCTCFG, with their type hierarchies, then marks each ontology's STATUS. Tracing
 * relies on shared state: two static tracers, a per-instance flag and the static depth counter
 * DAuCustoDictionary.nDepthPack, which is raised on entry and lowered on exit.
 */
package com.lanvebex.DictionaryAuthorModel;

import com.lanvebex.DictionaryAuthor_itfs.DAuAttrInfosData;
import com.lanvebex.DictionaryAuthor_itfs.DAuCustoDictionary;
import com.lanvebex.DictionaryAuthor_itfs.DAuUtilities;
import com.lanvebex.DictionaryAuthor_itfs.IDAuAttrInfos;
import com.lanvebex.DictionaryAuthor_itfs.IDAuComparator;
import com.lanvebex.DictionaryAuthor_itfs.IDAuDictionaryTracer;
import com.lanvebex.DictionaryAuthor_itfs.IDAuManager;
import com.lanvebex.DictionaryAuthor_itfs.IDAuPackage;
import com.lanvebex.DictionaryAuthor_itfs.IDAuType;
import com.lanvebex.ontology_itfs.IOntoDynamicPropertyManager;
import com.lanvebex.ontology_itfs.IOntoOntology;
import com.lanvebex.ontology_itfs.IOntologyManager;
import com.lanvebex.ontology_itfs.OntoException;
import com.lanvebex.ontology_itfs.OntoIdTypeMismatchException;
import com.lanvebex.ontology_itfs.OntoImpossibleCreationException;
import com.lanvebex.ontology_itfs.OntologyManagerAccess;
import java.util.ArrayList;

import matrix.db.BusinessObject;
import matrix.db.Context;

/******************************************************************************************************
 * Object manager for data specialization
 * Manage the instantiation of specialization objects
 ******************************************************************************************************/
public class DAuManager implements IDAuManager {
	/**
	 * Static tracers shared by every instance; _packageTracer reports package, type and attribute
	 * steps at levels 1 to 4, and _ontologyTracer reports ontology lookups and dynamic property
	 * access.
	 */
	private static IDAuDictionaryTracer _packageTracer;
	private static IDAuDictionaryTracer _ontologyTracer;

	/**
	 * Evaluated once when an instance is built, from both tracers at level 1; it gates the entry
	 * and exit traces and the nDepthPack bookkeeping, so a later change of tracer level does not
	 * affect an existing instance.
	 */
	private boolean _bTrace = DAuManager._packageTracer.isTracing(1) || DAuManager._ontologyTracer.isTracing(1);

	/***************************************************************************************************
	 * Creates or updates a data specialization package based on an existing custo
	 * ontology.
	 * The package name is set as the prefix dynamic property within the ontology
	 * attached to the package.
	 * 
	 * @param context:      the user context
	 * @param sPackageName: the custo package name
	 * @param sCustoOntoId: the custo ontology id
	 * @param sFatherName:  the father ontology name (may be null)
	 * @return the corresponding specialization package bean
	 * @throws OntoException : if the package name has less than 3 characters or if
	 *                       the package could not be created
	 */
	public IDAuPackage updateCustoPackageFromId(Context context, String sPackageName, String sCustoOntoId,
			String sFatherName) throws OntoException {
		String sInfos = "";
		// nDepthPack is shared static state; this increment is matched by decrements before the
		// normal return and in the catch block, keeping nested traces aligned.
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
				sInfos += "\t";
			_packageTracer.trace(1, "+DAuManager.updateCustoPackageFromId");
		}
		DAuPackage result = null;
		// A null name or one shorter than three characters, such as "AB", skips all work and
		// throws OntoException; "ABC" passes. In the rejected case no ontology is touched.
		if ((sPackageName != null) && (sPackageName.length() >= 3)) {
			try {
				// A null lookup result becomes an OntoIdTypeMismatchException, which the catch
				// below rewraps like any other failure.
				IOntoOntology custoOntology = getPackageOntologyFromId(context, sCustoOntoId);
				if (custoOntology == null)
					throw new OntoIdTypeMismatchException(sCustoOntoId + " Id is not associated to an ontology.");

				// Set the ontology usage
				int usage = 4;
				// The same usage value is written to the ontology here and later passed unchanged
				// to createDAuPackage, so both agree.
				custoOntology.setUsage(context, usage);
				// If a father is given add this father ontology as referenced ontology.
				IOntoOntology fatherOntology = null;
				ArrayList<IOntoOntology> referencedOntologies = null;
				String sCusto = null;

				if (_ontologyTracer.isTracing(1))
					_ontologyTracer.trace(1, "|Get father ontology package : " + sFatherName);
				// sFatherName may be null. Only when a father ontology is found is it added as
				// referenced, put into referencedOntologies and asked for its IRPCCusto flag;
				// otherwise referencedOntologies and sCusto stay null.
				fatherOntology = getPackageOntology(context, sFatherName, null);
				if (fatherOntology != null) {
					int refUsage = 1;
					if (_ontologyTracer.isTracing(1))
						_ontologyTracer.trace(1, "|Add father ontology package : " + sFatherName + " as reference");
					custoOntology.addOntologyAsReferenced(context, fatherOntology, refUsage);
					referencedOntologies = new ArrayList<IOntoOntology>();
					referencedOntologies.add(fatherOntology);
					// This value decides below whether the IRPCCusto flag is copied onto the custo
					// ontology.
					sCusto = getIRPCCusto(context, sFatherName, null, false);
				}
				// Add the prefix dynamic property
				String sPropPrefix = "PREFIX";
				String sValPrefix = sPackageName;
				int nAccess = 0;

				// PREFIX always receives the package name. IRPCCusto is added with value TRUE only
				// when the father returned exactly "TRUE" (case-sensitive equals), so null or any
				// other value leaves it absent.
				IOntoDynamicPropertyManager propMgr = custoOntology.getDynamicPropertyManager(context);
				propMgr.addDynamicProperty(context, sPropPrefix, sValPrefix, nAccess);
				if ((sCusto != null) && sCusto.equals("TRUE")) {
					sPropPrefix = "IRPCCusto";
					sValPrefix = "TRUE";
					propMgr.addDynamicProperty(context, sPropPrefix, sValPrefix, nAccess);

				}

				// Get information to create DAuPackage
				BusinessObject boCustoOnto = new BusinessObject(sCustoOntoId);
				boCustoOnto.open(context);
				String sOntologyName = custoOntology.getOntologyName(context);
				String sRevision = boCustoOnto.getRevision();
				String sPolicy = boCustoOnto.getPolicy(context).getName();
				String sVault = boCustoOnto.getVault();
				boCustoOnto.close(context);

				// The bean is created only after the ontology carries its usage, reference and
				// dynamic properties. It receives this manager, the ontology, the prefix, the
				// ontology name, the father list (null without a father), the usage, and the
				// revision, policy and vault just read.
				if (_packageTracer.isTracing(2))
					_packageTracer.trace(2, "|Create DAuPackage : " + sOntologyName);
				// Create the data specialization package
				result = DAuPackage.createDAuPackage(context, this, custoOntology, sPackageName, sOntologyName,
						referencedOntologies, usage, sRevision, sPolicy, sVault);
			} catch (Exception e) {
				if (_bTrace) {
					_packageTracer.trace(1, "<DAuManager.updateCustoPackageFromId");
					DAuCustoDictionary.nDepthPack--;
				}
				// Every exception in the block, including the id mismatch, is replaced by
				// OntoImpossibleCreationException. Its message is the localized could-not-create
				// text, filled with the PackageCusto label and an empty second argument, followed
				// by the original exception's string form.
				ArrayList<String> args = new ArrayList<String>();
				args.add(DAuUtilities.getSpecializationStringResource(context,
						"emxDataSpecialization.label.PackageCusto"));
				args.add("");
				throw new OntoImpossibleCreationException(DAuUtilities.getSpecializationStringResource(context,
						"emxDataSpecialization.ErrMsg.CouldnotCreate", args) + ": " + e);
			}
		} else
			throw new OntoException("Ontology " + sCustoOntoId + " must have a valid Prefix : at least 3 characters.");
		// Normal exit mirrors the entry trace and restores the shared depth.
		if (_bTrace) {
			_packageTracer.trace(1, "<DAuManager.updateCustoPackageFromId");
			DAuCustoDictionary.nDepthPack--;
		}
		return result;
	}

	/**************************************************************************************************
	 * Get an instance of the manager for the comparison of two data specialization
	 * packages represented by the {@link IDAuPackage} interface.
	 * 
	 * @param context the user context
	 * @return the result
	 **************************************************************************************************/
	@Override
	public IDAuComparator createDAuComparator(Context context) {
		// Passes this manager to the comparator factory so the comparator can work through it.
		return DAuComparator.createDAuComparator(this, context);
	}
	/**************************************************************************************************
	 * Gives the instance of the object that manages ontologies.
	 * 
	 * @return the result
	 **************************************************************************************************/
	public static IOntologyManager getOntologyManager() {
		// A new OntologyManagerAccess is built on every call; no access object is kept between
		// calls.
		OntologyManagerAccess accessManager = new OntologyManagerAccess();
		return accessManager.getOntologyManager();
	}
	/**************************************************************************************************
	 * Creates the packages Document and PRODUCTCFG with their types and adds them to
	 * specializable packages of data specialization
	 *
	 * @param context the user context
	 * @return the package beans that represent the created packages
	 **************************************************************************************************/
	private ArrayList<DAuPackage> createSpecializablePackagesFromDico(Context context) {
		// sInfos gets one tab per depth level and prefixes each trace line; with nDepthPack at 2
		// after the increment, messages start with two tabs.
		String sInfos = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
				sInfos += "\t";
			_packageTracer.trace(1, sInfos + "+DAuManager.createSpecializablePackagesFromDico");
		}
		ArrayList<DAuPackage> aSpecPackages = new ArrayList<DAuPackage>();

		// All creation runs in one try, so a failure at any step stops the remaining steps. The
		// returned list may then hold zero, one or two packages, and a returned package may lack
		// some of its types.
		try {
			// Builds the package Document.
			String sCustoName = "_DS";
			ArrayList<IOntoOntology> aRefOntologies = null;
			String sPackageName = "Document";
			// Both packages share the "_DS" custo name, the null reference list and this single
			// timestamp, taken once.
			String sPackageDate = DAuManager.getCurrentLastModified();

			DAuPackage doc = null;

			if (_packageTracer.isTracing(2))
				_packageTracer.trace(2, sInfos + "|Create new DAuPackage \"Document\"");

			doc = createDSPackage(context, null, sCustoName, sPackageName, aRefOntologies, sPackageDate, 2, false,
					true);
			if (_ontologyTracer.isTracing(1))
				_ontologyTracer.trace(1, sInfos + "|Get the package " + doc.getName() + " associated ontology");
			// The ontology is kept in ontoForCreate because its STATUS is set only after all types
			// of the package exist.
			IOntoOntology ontoForCreate = doc.getAssociatedOntology(context);

			if (_packageTracer.isTracing(2))
				_packageTracer.trace(2,
						sInfos + "|Add the package " + doc.getName() + " to the specializable packages list");
			// The package joins the result before its types are created, so it is still returned
			// if a later type creation fails.
			aSpecPackages.add(doc);

			// Add types DOCUMENTS, Document, Generic Document, Simulation Document and
			// subtypes.
			// Bind the dynamic property as PACKAGE_WITH_ALL_TYPES to associated ontology.

			IDAuType document;
			// Create DOCUMENTS

			String sAbstractType = "DOCUMENTS";
			boolean bCustomizable = true;
			boolean bRevisionable = true;
			String sFather = null;
			if (_packageTracer.isTracing(3))
				_packageTracer.trace(3, sInfos + "|Create new DAuType" + sAbstractType);
			// DOCUMENTS is created first, customizable and without a father, because the following
			// types name it as father. A type must exist before any type that names it, so this
			// order has to be kept.
			document = doc.createDSType(context, sAbstractType, bCustomizable, bRevisionable, sFather);
			// The type DOCUMENTS gets the attributes "Access Type" and "MFLAttr Type"
			DAuAttrInfosData attrInfos = new DAuAttrInfosData();
			attrInfos.S_Type = "String";
			attrInfos.S_PreferredUnit = null;
			attrInfos.S_Length = "0";
			attrInfos.S_DefaultValue = "Inherited";
			attrInfos.B_ResetOnCloning = false;
			attrInfos.B_ResetOnNewVersion = false;
			attrInfos.S_UserAccess = "ReadWrite";
			attrInfos.B_MultiValuated = false;
			attrInfos.L_Range = null;
			attrInfos.B_V6Exportable = false;
			attrInfos.B_3DXMLExposed = false;
			if (_packageTracer.isTracing(4))
				_packageTracer.trace(4, sInfos + "|Create the attribute informations for the type " + sAbstractType);
			IDAuAttrInfos infos = document.createAttrInfos(context, attrInfos);

			String sAttributeName = "Access Type";
			if (_packageTracer.isTracing(4))
				_packageTracer.trace(4,
						sInfos + "|Create the attribute \"" + sAttributeName + "\" with attribues informations");
			// Both attributes go onto DOCUMENTS, the type returned above, before document is
			// reassigned to the subtypes.
			document.addAttribute(context, sAttributeName, infos);

			// Only type, unit, length, default and reset flags change; the integer attribute gets
			// a null length where the string had "0".
			attrInfos.S_Type = "Integer";
			attrInfos.S_PreferredUnit = null;
			attrInfos.S_Length = null;
			attrInfos.S_DefaultValue = "100";
			attrInfos.B_ResetOnCloning = false;
			attrInfos.B_ResetOnNewVersion = false;
			if (_packageTracer.isTracing(4))
				_packageTracer.trace(4, sInfos + "|Create the attribute informations for the type " + sAbstractType);
			infos = document.createAttrInfos(context, attrInfos);

			sAttributeName = "MFLAttr Type";
			if (_packageTracer.isTracing(4))
				_packageTracer.trace(4, sInfos + "|Create the attribute \"AMFLAttr type\" with attribues informations");
			document.addAttribute(context, sAttributeName, infos);

			// Create "Document"
			sAbstractType = "Document";
			bCustomizable = false;
			bRevisionable = true;
			sFather = "DOCUMENTS";
			if (_packageTracer.isTracing(3))
				_packageTracer.trace(3,
						sInfos + "|Create new DAuType" + sAbstractType + " with " + sFather
								+ " as father name  for package \"Document\"");
			// The subtypes are non-customizable and revisionable; document is reassigned at each
			// step and the returned types are not used further.
			document = doc.createDSType(context, sAbstractType, bCustomizable, bRevisionable, sFather);

			// Create "Generic Document"
			sAbstractType = "Generic Document";
			bCustomizable = false;
			bRevisionable = true;
			sFather = "DOCUMENTS";
			if (_packageTracer.isTracing(3))
				_packageTracer.trace(3,
						sInfos + "|Create new DAuType" + sAbstractType + " with " + sFather
								+ " as father name  for package \"Document\"");
			document = doc.createDSType(context, sAbstractType, bCustomizable, bRevisionable, sFather);

			// Create "Simulation Document"
			sAbstractType = "Simulation Document";
			bCustomizable = false;
			bRevisionable = true;
			sFather = "DOCUMENTS";
			if (_packageTracer.isTracing(3))
				_packageTracer.trace(3,
						sInfos + "|Create new DAuType" + sAbstractType + " with " + sFather
								+ " as father name  for package \"Document\"");
			document = doc.createDSType(context, sAbstractType, bCustomizable, bRevisionable, sFather);

			// Create "Simulation Document - Versioned"
			sAbstractType = "Simulation Document - Versioned";
			bCustomizable = false;
			bRevisionable = true;
			// The two Simulation Document variants name "Simulation Document" as father, so they
			// must follow its creation, giving three levels under DOCUMENTS.
			sFather = "Simulation Document";
			if (_packageTracer.isTracing(3))
				_packageTracer.trace(3,
						sInfos + "|Create new DAuType" + sAbstractType + " with " + sFather
								+ " as father name  for package \"Document\"");
			document = doc.createDSType(context, sAbstractType, bCustomizable, bRevisionable, sFather);

			// Create "Simulation Document - NonVersioned"
			sAbstractType = "Simulation Document - NonVersioned";
			bCustomizable = false;
			bRevisionable = true;
			sFather = "Simulation Document";
			if (_packageTracer.isTracing(3))
				_packageTracer.trace(3,
						sInfos + "|Create new DAuType" + sAbstractType + " with " + sFather
								+ " as father name  for package \"Document\"");
			document = doc.createDSType(context, sAbstractType, bCustomizable, bRevisionable, sFather);
			if (_ontologyTracer.isTracing(4))
				_ontologyTracer.trace(4,
						sInfos + "|Get the dynamic property for ontology : " + ontoForCreate.getOntologyName(context));
			// STATUS becomes PACKAGE_WITH_ALL_TYPES only after every Document type was created; if
			// any creation throws, this step never runs.
			IOntoDynamicPropertyManager propManager = ontoForCreate.getDynamicPropertyManager(context);
			propManager.setDynamicPropertyValue(context, "STATUS", "PACKAGE_WITH_ALL_TYPES");

			// Builds the package PRODUCTCFG
			doc = null;
			sPackageName = "PRODUCTCFG";

			if (_packageTracer.isTracing(2))
				_packageTracer.trace(2, sInfos + "|Create new DAuPackage \"PRODUCTCFG\"");
			doc = createDSPackage(context, null, sCustoName, sPackageName, aRefOntologies, sPackageDate, 2, false,
					true);
			if (_ontologyTracer.isTracing(1))
				_ontologyTracer.trace(1, sInfos + "|Get the associated " + doc.getName() + "package ontology");
			ontoForCreate = doc.getAssociatedOntology(context);

			// Add the package to the list of specializable packages
			if (_packageTracer.isTracing(2))
				_packageTracer.trace(2,
						sInfos + "|Add the package " + doc.getName() + " to the specializable packages list");
			aSpecPackages.add(doc);

			// Add types VPMReference, VPMRepReference, VPMPort, VPMConnection, VPMInstance,
			// VPMRepInstance
			// Create VPMReference
			sAbstractType = "VPMReference";
			// All PRODUCTCFG types have a null father and are customizable, so no type here
			// depends on another for its parent.
			bCustomizable = true;
			bRevisionable = true;
			sFather = null;
			if (_packageTracer.isTracing(3))
				_packageTracer.trace(3, sInfos + "|Create new DAuType" + sAbstractType + " for package \"PRODUCTCFG\"");
			document = doc.createDSType(context, sAbstractType, bCustomizable, bRevisionable, sFather);

			// Create VPMRepReference
			sAbstractType = "VPMRepReference";
			bCustomizable = true;
			bRevisionable = true;
			sFather = null;
			if (_packageTracer.isTracing(3))
				_packageTracer.trace(3, sInfos + "|Create new DAuType" + sAbstractType + " for package \"PRODUCTCFG\"");
			document = doc.createDSType(context, sAbstractType, bCustomizable, bRevisionable, sFather);

			// Create VPMPort
			sAbstractType = "VPMPort";
			bCustomizable = true;
			bRevisionable = true;
			sFather = null;
			if (_packageTracer.isTracing(3))
				_packageTracer.trace(3, sInfos + "|Create new DAuType" + sAbstractType + " for package \"PRODUCTCFG\"");
			document = doc.createDSType(context, sAbstractType, bCustomizable, bRevisionable, sFather);

			// Create VPMConnection
			sAbstractType = "VPMConnection";
			bCustomizable = true;
			bRevisionable = true;
			sFather = null;
			if (_packageTracer.isTracing(3))
				_packageTracer.trace(3, sInfos + "|Create new DAuType" + sAbstractType + " for package \"PRODUCTCFG\"");
			document = doc.createDSType(context, sAbstractType, bCustomizable, bRevisionable, sFather);

			// Create VPMInstance
			sAbstractType = "VPMInstance";
			bCustomizable = true;
			bRevisionable = true;
			sFather = null;
			if (_packageTracer.isTracing(3))
				_packageTracer.trace(3, sInfos + "|Create new DAuType" + sAbstractType + " for package \"PRODUCTCFG\"");
			document = doc.createDSType(context, sAbstractType, bCustomizable, bRevisionable, sFather);

			// Create VPMContextualLink
			String sAbstractExtension = "VPMContextualLink";
			bCustomizable = false;
			bRevisionable = true;
			sFather = null;
			if (_packageTracer.isTracing(3))
				_packageTracer.trace(3,
						sInfos + "|Create new DAuExtension" + sAbstractExtension + " for package \"PRODUCTCFG\"");
			doc.createDSExtension(context, sAbstractExtension, bCustomizable, bRevisionable, sFather, null);

			// Create VPMRepInstance
			sAbstractType = "VPMRepInstance";
			bCustomizable = true;
			bRevisionable = true;
			sFather = null;
			if (_packageTracer.isTracing(3))
				_packageTracer.trace(3, sInfos + "|Create new DAuType" + sAbstractType + " for package \"PRODUCTCFG\"");
			document = doc.createDSType(context, sAbstractType, bCustomizable, bRevisionable, sFather);

			// Bind the dynamic property STATUS to associated ontology and set it to
			// PACKAGE_WITH_ALL_TYPES
			if (_ontologyTracer.isTracing(4))
				_ontologyTracer.trace(4,
						sInfos + "|Get the dynamic property for ontology : " + ontoForCreate.getOntologyName(context));
			// Same completion marker as for Document, now on PRODUCTCFG's ontology and again only
			// after all its types and the extension exist.
			propManager = ontoForCreate.getDynamicPropertyManager(context);
			propManager.setDynamicPropertyValue(context, "STATUS", "PACKAGE_WITH_ALL_TYPES");

		} catch (Exception e) {
			// The exception is printed and not rethrown, so a caller tells a partial result from a
			// full one only by inspecting the returned packages.
			e.printStackTrace();
		}

		// Reached after success and after a caught failure alike, since the catch does not return;
		// when tracing, the depth counter is lowered here in both cases.
		if (_bTrace) {
			_packageTracer.trace(1, sInfos + "<DAuManager.createSpecializablePackagesFromDico");
			DAuCustoDictionary.nDepthPack--;
		}
		return aSpecPackages;
	}

}
