/*
 * Turns dictionary package definitions into DAuPackage objects, each backed by an ontology in the
 * ontology manager. createPackagesFromNames picks the package names for a usage code and sends
 * each one through the nine-argument createDSPackage. That overload gathers prerequisites and
 * hands them to the ontology-level overload, which finds or creates the ontology. Missing parent
 * packages are built recursively through the name-only overload, which goes back through the same
 * chain. Every method moves the shared static DAuCustoDictionary.nDepthPack counter up on entry
 * and down on exit, so trace output is indented by call depth.
 */
package com.lanvebex.DictionaryAuthorModel;
import com.lanvebex.DictionaryAuthor_itfs.DAuCustoDictionary;
import com.lanvebex.DictionaryAuthor_itfs.DAuUtilities;
import com.lanvebex.DictionaryAuthor_itfs.IDAuDictionaryTracer;
import com.lanvebex.DictionaryAuthor_itfs.IDAuManager;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicPackageItf;
import com.lanvebex.ontology_itfs.IOntoDynamicPropertyManager;
import com.lanvebex.ontology_itfs.IOntoOntology;
import com.lanvebex.ontology_itfs.IOntologyManager;
import com.lanvebex.ontology_itfs.OntoDuplicateObjectException;
import com.lanvebex.ontology_itfs.OntoException;
import com.lanvebex.ontology_itfs.OntoImpossibleCreationException;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.jsystem.util.Sys;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import matrix.db.Context;

/**
 * Manager building the DS packages and their ontologies from the dictionary.
 */

public class DAuManager implements IDAuManager {
	
	/**
	 * Set once per instance from whether the ADL_ODT_IN environment variable exists at all; its
	 * value is never read.
	 */
	private boolean mOnODT = Sys.getEnv("ADL_ODT_IN") != null;
	/**
	 * Dictionary that every package name, package object and property read in these methods comes
	 * from; the code only uses it through IPLMDictionaryPublicItf.
	 */
	protected IPLMDictionaryPublicItf mDico;
	private static IDAuDictionaryTracer _packageTracer;
	private static IDAuDictionaryTracer _ontologyTracer;
	/**
	 * Evaluated at construction, so both static tracers must already be assigned by then; it is
	 * true when either tracer is tracing at level 1, and it gates all depth counting and
	 * entry/exit traces.
	 */
	private boolean _bTrace = _packageTracer.isTracing(1) || _ontologyTracer.isTracing(1);
	/**
	 * Returns a raw list of DAuPackage objects built for one usage code; per-package failures are
	 * printed and skipped, and any other failure is printed, leaving whatever list was built so
	 * far.
	 */
	private ArrayList createPackagesFromNames(Context ctx, int usage, List<String> packageNames){
		ArrayList mDapList = new ArrayList();

		String indent = "";

		// Depth is raised before the indent is built, so a first-level call gets one tab; every
		// exit path below must lower it again to keep nested traces aligned.
		if (_bTrace) { 
			DAuCustoDictionary.nDepthPack++; 
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++) indent += "\t"; 		
			_packageTracer.trace(1, indent+"+DAuManager.createPackagesFromNames"); 
		}

		// Wraps the caller's context so the final reset calls can restore it on both the normal
		// and the exception path.
		DAuContextApplication dauCtx = new DAuContextApplication(ctx);
		boolean bSpecializable = false;
		boolean bDSPublic = false;
		boolean bHasPackageNames = false;

		try {
			ArrayList myPackageNames = new ArrayList();
			// Usage 2 is traced as DSModelerUsage; it takes every package only when
			// DAu_LoadAllPackages is set, otherwise only specializable or extensible ones.
			if (usage == 2) {
				// Only the presence of the variable matters; any value, even an empty one, loads
				// all packages.
				String lLoadAllPackages = System.getenv("DAu_LoadAllPackages");
				if (lLoadAllPackages != null) {
					if(_packageTracer.isTracing(2)) _packageTracer.trace(2,indent+"|Add all packages names from mDico for DSModelerUsage");
					myPackageNames.addAll(((IPLMDictionaryPublicItf)mDico).getPackageNames(ctx));
				}else{
					if(_packageTracer.isTracing(2)) _packageTracer.trace(2,indent+"|Add all specializable packages names from mDico for DSModelerUsage");
					bSpecializable = true;
					// A non-empty list narrows the dictionary query; a null or empty list falls
					// back to all specializable or extensible packages.
					if (packageNames != null && packageNames.size() > 0) {	// if a packageNames list is given, build only those packages
						bHasPackageNames = true;
						myPackageNames.addAll(((IPLMDictionaryPublicItf)mDico).getSpecializableOrExtensiblePackageNames(ctx, packageNames));
					} else {
						myPackageNames.addAll(((IPLMDictionaryPublicItf)mDico).getSpecializableOrExtensiblePackageNames(ctx));
					}
					
				}
			}else if (usage == 16) {
				// Usage 16 is traced as DSModelerPublicUsage; given names are used as passed, with
				// no dictionary filtering, and the packages are marked DS public.
				if(_packageTracer.isTracing(2)) _packageTracer.trace(2,indent+"|Add all DS packages names from mDico for DSModelerPublicUsage");
				bSpecializable = false;
				bDSPublic = true;
				if (packageNames != null && packageNames.size() > 0) {	// if a packageNames list is given, build only those packages
					bHasPackageNames = true;
					myPackageNames.addAll(packageNames);
				} else {
					myPackageNames.addAll(((IPLMDictionaryPublicItf)mDico).getDSPackageNames(ctx));
				}
			} else if (usage == 4) {
				if(_packageTracer.isTracing(2)) _packageTracer.trace(2,indent+"|Add all specialized packages names from mDico for SpecializationUsage");
				bSpecializable = false;
				myPackageNames.addAll(((IPLMDictionaryPublicItf)mDico).getSpecializedPackageNames(ctx));					
			} else if (usage == 8) {
				if(_packageTracer.isTracing(2)) _packageTracer.trace(2,indent+"|Add all deployment packages names from mDico for DeploymentUsage");
				bSpecializable = false;
				myPackageNames.addAll(((IPLMDictionaryPublicItf)mDico).getDeploymentPackageNames(ctx));
			} else {
				// Any other usage code resets the context, closes the trace level early and fails
				// with an OntoException; the outer catch then resets the context again and prints
				// the exception.
				dauCtx.reset(ctx);						
				if (_bTrace) { 
					_packageTracer.trace(1, indent+"<DAuManager.createPackagesFromNames"); 
					DAuCustoDictionary.nDepthPack--;
				}
				throw new OntoException("Invalid package type");
			}

			String packagePrefix = "_DS";
			// Usage 16 is built as modeler usage, so 16 and 2 keep the "_DS" default prefix, while
			// 4 and 8 keep their own code and get the literal "???" instead; both defaults are
			// three characters long, which passes the prefix length check in the ontology-level
			// overload.
			int packageUsage = usage == 16 ? 2 : usage;
			String packageLastModified = null;

			if (packageUsage != 2) {
				packagePrefix = "???";
			}


			int nbPackages = myPackageNames.size();
			// Both the active flag and the type are read once before the loop and decide whether
			// the loop runs in a transaction of its own.
			boolean bisTransactionActive = ContextUtil.isTransactionActive(ctx);
			int transactionType = ctx.getTransactionType();

			boolean bTransactionNotChanged = true;
			// With transaction type 1 and an active transaction, the caller's work is aborted and
			// a new transaction is opened; it is committed after the loop, and the context is then
			// started again with false.
			if (transactionType == 1 && bisTransactionActive){
				bTransactionNotChanged = false;
				ctx.abort();
				ContextUtil.startTransaction(ctx, true);
			}else if(transactionType == 3 || !bisTransactionActive){
				// Types other than 1 and 3 on an active transaction are used as they are, with no
				// message.
				if(_packageTracer.isTracing(2)) _packageTracer.trace(2,indent+"|createPackagesFromNames : Transaction Type  = "+transactionType+" is inactive or aborting.");
				System.out.println("createPackagesFromNames : Transaction Type  = "+transactionType+" is inactive or aborting.");
			}

			// On ODT the loop ends after the first package that is built successfully, so at most
			// one package is returned.
			for (int i=0;i<nbPackages;i++) {
				// The try is per package, so a bad name or a failed build skips that entry and the
				// loop goes on.
				try {
					String currentPackageName = (String)myPackageNames.get(i) ;
					// checkName may throw for an invalid name; the per-package catch then skips
					// it.
					DAuUtilities.checkName(currentPackageName);
					// Names for which isQualifiedPackageName is false are skipped silently, with
					// no trace.
					if (isQualifiedPackageName(currentPackageName)) {
						if(_packageTracer.isTracing(2)) _packageTracer.trace(2,indent+"|Get the IPLM Package "+currentPackageName+" from IPLM Dictionary Public");
						IPLMDictionaryPublicPackageItf mPackageItf = ((IPLMDictionaryPublicItf)mDico).getPackage(ctx,currentPackageName, true);
						// When the IRPC customization flag is "TRUE", "VPLMpac/" is removed first
						// and then the package's own prefix property, so both removals can apply
						// to one name.
						String isIRPCCusto = getIRPCCusto(ctx,currentPackageName,mPackageItf,false);

						if (isIRPCCusto != null && isIRPCCusto.equals("TRUE")) {
							if(_packageTracer.isTracing(2)) _packageTracer.trace(2,indent+"|Remove IRPC prefix from package name :"+currentPackageName);
							currentPackageName = removePrefix("VPLMpac/", currentPackageName);
						}
						// An empty or missing prefix property keeps the usage default and leaves
						// the name unchanged; a set prefix both replaces the default and is
						// stripped from the name.
						String currentPrefix = mPackageItf.getPropertyValue(ctx, prefixPropertyName());
						if (currentPrefix == null || currentPrefix.isEmpty()) {
							currentPrefix = packagePrefix;
						}else{
							if(_packageTracer.isTracing(2)) _packageTracer.trace(2,indent+"|Remove prefix from package name :"+currentPackageName);
							currentPackageName = removePrefix(currentPrefix, currentPackageName);
						}
						// Reassigned for every package, so a value from an earlier iteration never
						// carries over; a missing value is filled with getCurrentLastModified.
						packageLastModified = mPackageItf.getPropertyValue(ctx, lastModifiedPropertyName());
						if (packageLastModified == null || packageLastModified.isEmpty()) {
							packageLastModified = getCurrentLastModified();
						}
						if(_packageTracer.isTracing(2)) _packageTracer.trace(2,indent+"|Create the DS package : "+currentPackageName+ " from dictionary");
						DAuPackage aDapPackage = createDSPackage(ctx, isIRPCCusto, currentPrefix, currentPackageName, packageLastModified,mPackageItf, packageUsage, bSpecializable, bDSPublic);
						if (aDapPackage != null) {
							mDapList.add(aDapPackage);
							if (mOnODT) break; // on ODT, stop after the first package
						}
					}
				} catch (Exception e) {
					// Logged and swallowed so the remaining names are still processed.
					e.printStackTrace();
				}
			}
			// Commits only the transaction this method started itself; a caller's own transaction
			// is left alone.
			if (!bTransactionNotChanged){
				ContextUtil.commitTransaction(ctx);
				ctx.start(false);
			}
			dauCtx.reset(ctx);						
		} catch (Exception e) {
			dauCtx.reset(ctx);						
			e.printStackTrace();
		}

		if (_bTrace) { 
			_packageTracer.trace(1, indent+"<DAuManager.createPackagesFromNames"); 
			DAuCustoDictionary.nDepthPack--;
		}

		// With an explicit name list, the built packages are thrown away and the same list object
		// is refilled from the ontology manager, for usage 2 and 16 only; other usages never set
		// the flag.
		if (bHasPackageNames) { 
			// in case we had package names, we really only want to return the packages that were given as well
			// so update the mDapList and only include the packages from there that match the package names
			IOntologyManager ontologyManager = getOntologyManager();
			try {
				ArrayList updateMDapList = null;
				// There is no default branch, so any other usage would keep the built list, though
				// only usages 2 and 16 can reach this switch.
				switch (usage) {
				case 2:
					mDapList.clear(); // re-use the current list reference
					updateMDapList = retrieveSpecializablePackages(ctx, ontologyManager);
					mDapList.addAll(updateMDapList); // and re-use it again
					break;
				case 16:
					mDapList.clear(); // re-use the current list reference
					updateMDapList = retrieveDSPublicPackages(ctx, ontologyManager);
					mDapList.addAll(updateMDapList); // and re-use it again
					break;
				}
			} catch (OntoException e) {
				e.printStackTrace();
			}
		}
		return mDapList;
	}
	/**
	 * Returns null when the name or the dictionary package is null; otherwise the built package,
	 * with its use names set from the prerequisites.
	 */
	public DAuPackage createDSPackage(Context ctx, String isIRPCCusto, String packagePrefix, String packageName, String packageLastModified, IPLMDictionaryPublicPackageItf mPackage, int usage, boolean bSpecializable, boolean bDSPublic) throws Exception {

		String indent = "";

		if (_bTrace) { 
			DAuCustoDictionary.nDepthPack++; 
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++) indent += "\t"; 		
			_packageTracer.trace(1, indent+"+DauManager.createDSPackage(1)"); 
		}

		DAuPackage newPackage = null;

		if (packageName != null && mPackage != null) {
			// Get list of prerequisite only for Modeler and Specialization Usage

			ArrayList prerequisiteList = new ArrayList();
			int nbPrerequisites = 0;
			// Prerequisites are read only for usage 2 and 4; for other usages an empty list is
			// passed on, so no parent ontologies get linked.
			if (usage == 2 || usage == 4) {
				prerequisiteList.addAll(mPackage.getPrerequisites(ctx));
				nbPrerequisites = prerequisiteList.size();
			}

			if(_packageTracer.isTracing(2)) _packageTracer.trace(2,indent+"|create DSPackage : "+packageName);
			newPackage = createDSPackage(ctx, isIRPCCusto, packagePrefix, packageName, prerequisiteList, packageLastModified,usage, bSpecializable, bDSPublic);

			// Use names are set only when there were prerequisites; otherwise the package's use
			// names are left untouched.
			if (nbPrerequisites > 0){
				ArrayList useNames = new ArrayList();
				String isIRPCCustoPropertyValue = newPackage.getIRPCCusto(ctx);
				Iterator it = prerequisiteList.iterator();
				// The IRPC flag is read back from the built package rather than from the argument,
				// and decides whether "VPLMpac/" is removed from each use name.
				if (isIRPCCustoPropertyValue != null && isIRPCCustoPropertyValue.equals("TRUE")) {
					String tempName = null;
					while(it.hasNext()){
						tempName = (String)it.next();
						tempName = removePrefix("VPLMpac/", tempName);
						useNames.add(tempName);
					}
					newPackage.setUseNames(useNames);
				}else{
					newPackage.setUseNames(prerequisiteList);
				}
			}

		}

		if (_bTrace) { 
			_packageTracer.trace(1, indent+"<DauManager.createDSPackage(1)"); 
			DAuCustoDictionary.nDepthPack--;
		}

		return newPackage;
	}

	/**
	 * Builds a package from a bare dictionary name, getting usage, prefix, public exposure and
	 * specializability from the dictionary package itself; also used recursively to build missing
	 * parent packages.
	 */
	public DAuPackage createDSPackage(Context ctx,String packageName, boolean bRecursive) throws OntoException {
		String indent = "";

		if (_bTrace) { 
			DAuCustoDictionary.nDepthPack++; 
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++) indent += "\t"; 		
			_packageTracer.trace(1, indent+"+DauManager.createDSPackage(3)"); 
		}


		DAuPackage newPackage = null;
		IPLMDictionaryPublicPackageItf mDicoPackage = null;
		// The context is reset on both the success and the failure path; failures are wrapped in
		// OntoException after the trace level is closed.
		DAuContextApplication dauCtx = new DAuContextApplication(ctx);
		try {

			mDicoPackage = ((IPLMDictionaryPublicItf)mDico).getPackage(ctx,packageName, true);
			if (mDicoPackage != null) {
				String packagePrefix = "_DS";
				String newPackageName = packageName;
				int packageUsage = 2;
				// Package type 5 maps to usage 4, type 6 to usage 8, and any other type keeps
				// usage 2.
				int packageType = mDicoPackage.getPackageType(ctx);
				if (packageType == 5) {
					packageUsage = 4;
				} else if (packageType == 6) {
					packageUsage = 8;
				}
				// The IRPC flag and the prefix property are applied in the same order as in
				// createPackagesFromNames, so both build paths give the same short name for a
				// package.
				String isIRPCCusto = getIRPCCusto(ctx,packageName,mDicoPackage,false);
				if (isIRPCCusto != null && isIRPCCusto.equals("TRUE")) {
					newPackageName = removePrefix("VPLMpac/", newPackageName);
				}
				String prefix = mDicoPackage.getPropertyValue(ctx, prefixPropertyName());
				if (prefix != null && !prefix.isEmpty()) {
					packagePrefix = prefix;
					newPackageName = removePrefix(prefix, newPackageName);
				}
				boolean bDSPublic = false;
				// Only a customer exposition value of 1 marks the package as DS public.
				if (mDicoPackage.getCustomerExposition(ctx) == 1) {
					bDSPublic = true;
				}

				String packageLastModified = mDicoPackage.getPropertyValue(ctx, lastModifiedPropertyName());
				if (packageLastModified == null || packageLastModified.isEmpty()) {
					packageLastModified = getCurrentLastModified();
				}
				if(_packageTracer.isTracing(2)) _packageTracer.trace(2,indent+"|Create DSPackage "+newPackageName+" using createDSPackage");
				newPackage = createDSPackage(ctx, isIRPCCusto, packagePrefix, newPackageName, packageLastModified,mDicoPackage, packageUsage, mDicoPackage.isSpecializable(ctx), bDSPublic);
				// With bRecursive true, the package's types or extensions are also built from the
				// dictionary; parent builds pass false, so only the top package gets them.
				if (newPackage != null && bRecursive) {
					newPackage.createTypesOrExtensionsFromDico(ctx);
				}
				// Every usage except 2 gets publish status "Yes", here and again in the
				// ontology-level overload for newly created ontologies.
				if (newPackage.getUsage(ctx)  != 2) {
					newPackage.setPublishStatus(ctx, "Yes", false);		
				}

			}
			dauCtx.reset(ctx);
		} catch (Exception e) {
			// Resets the context before rethrowing so the caller sees it as it was before this
			// call.
			dauCtx.reset(ctx);
			e.printStackTrace();
			if (_bTrace) { 
				_packageTracer.trace(1, indent+"<DauManager.createDSPackage(3)"); 
				DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoException(e);
		}
		if (_bTrace) { 
			_packageTracer.trace(1, indent+"<DauManager.createDSPackage(3)"); 
			DAuCustoDictionary.nDepthPack--;
		}
		return newPackage;
	}

	/**
	 * Finds or creates the ontology for one package, links its parent ontologies, and wraps it in
	 * a DAuPackage; it throws unless the prefix has at least three characters.
	 */
	public DAuPackage createDSPackage(Context ctx, String isIRPCCusto, String packagePrefix, String packageName, ArrayList prerequisiteList, String packageLastModified, int usage, boolean bSpecializable, boolean bDSPublic) throws Exception {

		String indent = "";

		if (_bTrace) { 
			DAuCustoDictionary.nDepthPack++; 
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++) indent += "\t"; 		
			_packageTracer.trace(1, indent+"+DauManager.createDSPackage(2)"); 
		}

		DAuPackage newPackage = null;
		// A prefix of "_DS" (3 characters) passes, while "AB" (2 characters) goes to the else
		// branch and throws OntoImpossibleCreationException.
		if (packagePrefix!= null && packagePrefix.length() >= 3) {

			String packageOntologyName = packageName;

			IOntologyManager ontologyManager = getOntologyManager();
			IOntoOntology packageOntology = null;
			IOntoDynamicPropertyManager packageOntoDynMgr = null;

			int ontologyRealUsage = usage;
			String ontologyAdminVault = null;
			String ontologyUsePolicy = DAuCustoDictionary.POLICY(ctx);
			String ontologyUseVault = "vplm";


			boolean bOntologyExist = true;
			if(_ontologyTracer.isTracing(1)) _ontologyTracer.trace(1,indent+"|Get the ontology package : "+packageOntologyName);
			// Lookup uses the name, the usage and the PREFIX dynamic property, so the same name
			// under another prefix or usage is treated as a different ontology.
			packageOntology = ontologyManager.retrieveOntology(ctx, packageOntologyName, ontologyRealUsage, 0, "PREFIX", packagePrefix, null, ontologyUseVault);

			ArrayList mPackageOntoParentList = new ArrayList();
			// Dynamic properties and parent links are written only when the ontology is created
			// here, never on an existing one.
			if (packageOntology == null) {
				bOntologyExist = false;
				if(_ontologyTracer.isTracing(1)) _ontologyTracer.trace(1,indent+"|Create the ontology package : "+packageOntologyName);
				packageOntology = ontologyManager.createOntology(ctx, packageOntologyName, ontologyRealUsage, ontologyAdminVault, ontologyUsePolicy, ontologyUseVault,false);

				packageOntoDynMgr = packageOntology.getDynamicPropertyManager(ctx);
				if(_ontologyTracer.isTracing(4)) _ontologyTracer.trace(4,indent+"|Add dynamic properties to ontology package "+packageOntologyName);
				packageOntoDynMgr.addDynamicProperty(ctx, "STATUS", "PACKAGE_EMPTY", 0);
				packageOntoDynMgr.addDynamicProperty(ctx, "IMPORTED", "IMPORTED", 0);
				packageOntoDynMgr.addDynamicProperty(ctx, "PREFIX", packagePrefix, 0);
				// A literal "null" string counts as missing here, unlike the checks in the
				// callers, so it never reaches LAST_MODIFIED.
				if (packageLastModified == null || packageLastModified.isEmpty() || packageLastModified.equals("null")) {
					packageLastModified = getCurrentLastModified();
				}
				packageOntoDynMgr.addDynamicProperty(ctx, "LAST_MODIFIED", packageLastModified, 0);


				boolean bIRPC = false;
				if (isIRPCCusto!= null && isIRPCCusto.equals("TRUE") ) {
					packageOntoDynMgr.addDynamicProperty(ctx, "IRPCCusto","TRUE", 0);
					bIRPC = true;
				}
				// Duplicate flag properties are only printed, so a repeated add does not stop the
				// creation.
				if (bSpecializable) {
					try {
						packageOntoDynMgr.addDynamicProperty(ctx, "PACKAGE_SPECIALIZABLE", "TRUE", 0);
					} catch (OntoDuplicateObjectException e) {
						e.printStackTrace();
					}
				}

				if (bDSPublic) {
					try {
						packageOntoDynMgr.addDynamicProperty(ctx, "PACKAGE_DSPUBLIC", "TRUE", 0);
					} catch (OntoDuplicateObjectException e) {
						e.printStackTrace();
					}
				}
				int nbParent = 0;
				IOntoOntology packagePreReqOntology = null;
				if (prerequisiteList != null) {
					nbParent = prerequisiteList.size();
				}
				String parentPackageName = null; 
				// Each prerequisite ontology must already exist or be built now; a parent that
				// still has no ontology aborts creation with an exception after the trace level is
				// closed.
				for (int j = 0; j< nbParent; j++){ // adding dependencies
					parentPackageName = (String)prerequisiteList.get(j);
					if (parentPackageName != null) {
						String tempPPN = parentPackageName;
						if (bIRPC) {
							tempPPN = removePrefix("VPLMpac/", tempPPN);
						}
						if (_ontologyTracer.isTracing(1)) _ontologyTracer.trace(1,indent+"|Get the father package ontology "+tempPPN);
						// The lookup always uses the "_DS" prefix, whatever prefix the child
						// package has.
						packagePreReqOntology = getPackageOntology(ctx, tempPPN, "_DS");
						// The recursive build gets the unstripped parent name, because
						// createDSPackage(ctx, name, false) does its own IRPC and prefix
						// stripping.
						if (packagePreReqOntology == null) {
							if(_packageTracer.isTracing(2)) _packageTracer.trace(2,indent+"|Create the father DS package : "+parentPackageName);
							DAuPackage parentDSPackage = createDSPackage(ctx ,parentPackageName,false);
							if (parentDSPackage != null) {
								if (_ontologyTracer.isTracing(1)) _ontologyTracer.trace(1,indent+"|Get the associated father package ontology "+parentPackageName);
								packagePreReqOntology = parentDSPackage.getAssociatedOntology(ctx);
							}
						}
						if (packagePreReqOntology != null) {
							mPackageOntoParentList.add(packagePreReqOntology);
						} else {
							if (_bTrace) { 
								_packageTracer.trace(1, indent+"<DauManager.createDSPackage(2)"); 
								DAuCustoDictionary.nDepthPack--;
							}
							throw new OntoImpossibleCreationException("createDSPackage : <"+parentPackageName+"> is referenced as parent package but does not have ontology created.");
						}
						int isReferenced = 1; 
						if (_ontologyTracer.isTracing(1)) _ontologyTracer.trace(1,indent+"|Add father ontology "+tempPPN+" for ontology "+packageOntology.getOntologyName(ctx));
						// Each resolved parent is both kept in the parent list for the DAuPackage
						// and registered as a referenced ontology with flag 1.
						packageOntology.addOntologyAsReferenced(ctx, packagePreReqOntology, isReferenced);
					}
				}
			} else {
				// For an existing ontology, only the specializable and public flags may be added,
				// and duplicates are ignored with no output.
				packageOntoDynMgr = packageOntology.getDynamicPropertyManager(ctx);
				if (bSpecializable) {
					try {
						packageOntoDynMgr.addDynamicProperty(ctx, "PACKAGE_SPECIALIZABLE", "TRUE", 0);
					} catch (OntoDuplicateObjectException e) {
					
					}
				}
				if (bDSPublic) {
					try {
						packageOntoDynMgr.addDynamicProperty(ctx, "PACKAGE_DSPUBLIC", "TRUE", 0);
					} catch (OntoDuplicateObjectException e) {
						
					}
				}
				// Parents come from the stored ontology links rather than from the prerequisite
				// list passed in.
				mPackageOntoParentList = DAuManager.getOntologyParents(ctx, packageOntology, 1); 
			}

			if (_packageTracer.isTracing(2)) _packageTracer.trace(2,indent+"|Create DAuPackage "+packageOntologyName);
			// The wrapper is built in both branches, so callers always get a DAuPackage when the
			// prefix is valid.
			newPackage = DAuPackage.createDAuPackage(ctx, this, packageOntology, packagePrefix, packageOntologyName, mPackageOntoParentList, ontologyRealUsage, ontologyAdminVault, ontologyUsePolicy, ontologyUseVault);

			// UUID, publish status and description are copied from the admin package only on first
			// creation, so later calls keep any values already set.
			if (!bOntologyExist) {

				boolean bisTransactionActive = false;
				int transactionType = -1;
				bisTransactionActive = ContextUtil.isTransactionActive(ctx);
				transactionType = ctx.getTransactionType();

				if(_packageTracer.isTracing(2)) _packageTracer.trace(2,indent+"|Set the "+packageOntologyName+" package's UUID using DauManager.getAdminProperty");
				// A missing or empty UUID leaves the package as it is; a failing setUUID is
				// printed and does not stop creation.
				String uuid = getAdminProperty(ctx,"package",newPackage.getName(),"UUID");
				if(uuid!= null && !uuid.isEmpty()){
					try {
						newPackage.setUUID(ctx, uuid);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (newPackage.getUsage(ctx)  != 2) {
					newPackage.setPublishStatus(ctx, "Yes", false);		
				}
				// The description is copied only when the admin description is not empty.
				String descProp = newPackage.getDescriptionFromAdmin(ctx);
				if (!descProp.isEmpty()) {
					newPackage.setDescription(ctx, descProp);
				}
			}

		}else {
			// Raised before any ontology lookup, so no trace entry is written for an invalid
			// prefix; the depth counter was raised above and is not lowered on this path.
			throw new OntoImpossibleCreationException("Ontology "+packageName+" must have a valid Prefix : at least 3 characters.");
		}    

		if (_bTrace) { 
			_packageTracer.trace(1, indent+"<DauManager.createDSPackage(2)"); 
			DAuCustoDictionary.nDepthPack--;
		}    
		return newPackage;
	}

	/**
	 * Returns null when nothing matches or when the lookup throws; the exception is printed and
	 * not passed on.
	 */
	private IOntoOntology getPackageOntology(Context ctx, String packageName, String prefix) {
		String indent = "";

		if (_bTrace) { 
			DAuCustoDictionary.nDepthPack++; 
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++) indent += "\t"; 		
			_packageTracer.trace(2, indent+"+DAuManager.getPackageOntology"); 
		}

		IOntoOntology packageOntology = null;
		try {
			IOntologyManager ontologyManager = getOntologyManager();
			String ontologyUsePolicy = null;
			String ontologyUseVault = "vplm";
			if(_packageTracer.isTracing(2)) _packageTracer.trace(2,indent+"|Get the "+packageName+" package ontology");
			// A null prefix searches by name, null policy and the "vplm" vault; otherwise the
			// search also needs usage 2 and a matching PREFIX property.
			if (prefix == null) {
				packageOntology = ontologyManager.retrieveOntology(ctx, packageName, ontologyUsePolicy, ontologyUseVault);
			} else {
				packageOntology = ontologyManager.retrieveOntology(ctx, packageName, 2, 0, "PREFIX",prefix, ontologyUsePolicy, ontologyUseVault);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (_bTrace) { 
			_packageTracer.trace(1, indent+"<DAuManager.getPackageOntology"); 
			DAuCustoDictionary.nDepthPack--;
		}
		return packageOntology;
	}
	/**
	 * Any failure in the ID lookup is swallowed without output, so a null result cannot be told
	 * apart from an error.
	 */
	private IOntoOntology getPackageOntologyFromId(Context ctx, String iOntologyId) {

		String indent = "";
		if (_bTrace) { 
			DAuCustoDictionary.nDepthPack++; 
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++) indent += "\t"; 		
			_packageTracer.trace(1, indent+"+DAuManager.getPackageOntologyFromId"); 
		}


		IOntoOntology packageOntology = null;
		try {
			IOntologyManager ontologyManager = getOntologyManager();
			if(_ontologyTracer.isTracing(2)) _ontologyTracer.trace(2,indent+"|Get the package ontology from ID "+iOntologyId);
			// Only the ID is given, so name, usage and prefix play no part in this lookup.
			packageOntology = ontologyManager.retrieveOntologyFromId(ctx, iOntologyId);
		} catch (Exception e) {
		}
		if (_bTrace) { 
			_packageTracer.trace(1, indent+"<DAuManager.getPackageOntologyFromId"); 
			DAuCustoDictionary.nDepthPack--;
		}

		return packageOntology;
	}



}
