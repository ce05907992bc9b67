/*
 * Builds and returns lists of dictionary packages (DAuPackage objects) for specializable, public
 * and specialization ontologies. It takes them either from the ontology manager or, when
 * canCreateFromAdmin allows it, from admin data. Each ontology-based method asks an
 * IOntologyManager for matching ontologies, reads each one's direct parents, PREFIX dynamic
 * property and policy, and hands them to DAuPackage.createDAuPackage. getSpecializationPackages
 * also merges admin-built packages into that result by name. All methods share the static tracers
 * and the static DAuCustoDictionary.nDepthPack counter, which is raised on entry and lowered on
 * each traced exit so trace lines are indented by call depth. Timing lines for the top-level calls
 * go to standard output.
 */
package com.lanvebex.DictionaryAuthorModel;
import com.lanvebex.DictionaryAuthor_itfs.DAuCustoDictionary;
import com.lanvebex.DictionaryAuthor_itfs.DAuUtilities;
import com.lanvebex.DictionaryAuthor_itfs.IDAuDictionaryTracer;
import com.lanvebex.DictionaryAuthor_itfs.IDAuManager;
import com.lanvebex.DictionaryAuthor_itfs.IDAuPackage;
import com.lanvebex.ontology_itfs.IOntoDynamicPropertyManager;
import com.lanvebex.ontology_itfs.IOntoOntology;
import com.lanvebex.ontology_itfs.IOntologyManager;
import com.lanvebex.ontology_itfs.OntoException;
import com.calnera.jsystem.util.Sys;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

public class DAuManager implements IDAuManager
{
	/**
	 * True when the ADL_ODT_IN environment variable is present with any value; the listing loops
	 * then stop after their first added package, so each loop contributes at most one entry.
	 */
	private boolean mOnODT = Sys.getEnv("ADL_ODT_IN") != null;
	/**
	 * Label put in front of the timing messages, chosen once per instance from
	 * mbDisableTimeOptimization.
	 */
	private String msTOMode = mbDisableTimeOptimization ? "No Time Optimization Mode -": "Time Optimization Mode -"; 
	
	/**
	 * Tracers shared by every instance; both must be assigned before any DAuManager is
	 * constructed, because the _bTrace initializer calls isTracing on them.
	 */
	private static IDAuDictionaryTracer _packageTracer;
	private static IDAuDictionaryTracer _ontologyTracer;
	
	/**
	 * Computed once per instance: when either tracer is active at level 1, methods build indented
	 * trace lines and maintain nDepthPack; level 2 and 4 messages are checked separately at each
	 * call.
	 */
	private boolean _bTrace = DAuManager._packageTracer.isTracing(1) || DAuManager._ontologyTracer.isTracing(1);
	/**
	 * This Method returns a list of the Specializable packages.
	 * When possible they are created from the ADMIN, otherwise they are read from the Ontologies.
	 * @param iContext
	 * @return A list with the specializable packages.
	 * @exception OntoException
	 */
	public ArrayList getSpecializablePackages(Context iContext) throws OntoException{
		Date start = new Date();
		String tab = "";
		
		// Entry bookkeeping repeated in every method: the shared depth counter is raised and tab
		// gets one tab character per level, so a call entered at depth 1 traces at depth 2 with
		// two tabs; each traced exit path lowers the counter again.
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i<DAuCustoDictionary.nDepthPack; i++)
				tab+="	";
			
			_packageTracer.trace(1, tab+"+DAuManager.getSpecializablePackages");
		}
		
		ArrayList specializablePackagesList = new ArrayList();
		
		//	Get Ontology Manager
		IOntologyManager ontologyManager = getOntologyManager();
		
		// Filter value 2 is the same value retrieveSpecializablePackages passes to the ontology
		// manager when listing specializable ontologies.
		int filterType = 2;
		int core = 1;
		List prefixes = null;
		// Chooses the admin path or the ontology path: with no time-stamp key and null prefixes,
		// if canCreateFromAdmin accepts, packages are built from admin data; otherwise they are
		// read from ontologies flagged PACKAGE_SPECIALIZABLE.
		if ( canCreateFromAdmin(iContext, ontologyManager, null, prefixes) )
		{		
			// Hard coded DS packages are used when DAu_UseHardCodedDSPackages is set
			if(null != System.getenv("DAu_UseHardCodedDSPackages"))
			{
				if(_packageTracer.isTracing(2))
					_packageTracer.trace(2,tab+"|Create specializable packages from dico");

				specializablePackagesList = createSpecializablePackagesFromDico(iContext);
			}
			else
			{
				if(_packageTracer.isTracing(2))
					_packageTracer.trace(2,tab+"|Create packages from names");

				// The list returned by the builder replaces the empty list created above, so its
				// order is the builder's order.
				specializablePackagesList = createPackagesFromNames(iContext, filterType, prefixes);
			}			
		}
		else
		{
			// Get Specializable packages from ontologyManager
			if(_packageTracer.isTracing(2))
				_packageTracer.trace(2,tab+"|Get specializable packages from ontology");
			
			// Passing the manager already obtained avoids a second getOntologyManager call inside
			// retrieveSpecializablePackages.
			specializablePackagesList.addAll(retrieveSpecializablePackages(iContext, ontologyManager));
		}
		
		if (_bTrace)
		{
			_packageTracer.trace(1, tab+"<DAuManager.getSpecializablePackages");
			DAuCustoDictionary.nDepthPack--;
		}
		
		Date end = new Date();
		// The elapsed time from entry to exit is printed on every call, whether or not tracing is
		// on.
		System.out.println(end.toString() + ":>> "+msTOMode+" Time to get Specializable Packages: "+ellapsedTime(start,end));

		return specializablePackagesList;
	}
	

	/**
	 * This Method returns a list of all the Specializable packages read from the ontologies.
	 * @param iContext
	 * @param iUpdate
	 * @return A list with all the specializable packages found in the ontologies.
	 * @exception MatrixException
	 */
	public ArrayList getSpecializablePackages(	Context iContext, boolean iUpdate) 
			throws MatrixException{
		Date start = new Date();
		
		
		// Access to the KWD product is checked before any tracing or lookup, so if the check
		// throws, the depth counter is left untouched.
		checkAccessCustoProduct(iContext, "KWD");
		String tab = "";
		
		if (_bTrace)
		{
			
			
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i<DAuCustoDictionary.nDepthPack; i++)
				tab+="	";
			
			_packageTracer.trace(1, tab+"+DAuManager.getSpecializablePackages");
		}
		
		ArrayList specializablePackagesList = new ArrayList();
		
		try 
		{
			ArrayList sortedPackages = new ArrayList();

			//We get Specializable packages both for ER and IRPC
			if(_packageTracer.isTracing(2))
				_packageTracer.trace(2,tab+"|Get all specializable packages from ontology");

			// A null manager makes retrieveSpecializablePackages fetch its own ontology manager.
			sortedPackages.addAll(retrieveSpecializablePackages(iContext,null));
			
			int sizeOfSortedList = sortedPackages.size();
			// Copies each retrieved package into the output list in the same order, tracing its
			// name at level 2.
			for(int i=0; i<sizeOfSortedList; i++)
			{
				IDAuPackage idap = (IDAuPackage)sortedPackages.get(i);
				if(_packageTracer.isTracing(2))
					_packageTracer.trace(2,tab+"|Add "+idap.getName(iContext)+"specializable package");

				specializablePackagesList.add(idap);
			}				
		} 
		catch (Exception iRuntimeException)
		{
			// Any failure, including runtime exceptions from the lookup, restores the depth
			// counter and is rethrown as an OntoException whose message includes the original
			// exception.
			if (_bTrace)
			{
				_packageTracer.trace(1, tab+"<DAuManager.getSpecializablePackages");
				DAuCustoDictionary.nDepthPack--;
			}
			
			throw new OntoException("Could not retrieve ER or IRPC packages : "+ iRuntimeException);
		}

		if (_bTrace)
		{
			_packageTracer.trace(1, tab+"<DAuManager.getSpecializablePackages");
			DAuCustoDictionary.nDepthPack--;
		}

		Date end = new Date();
		System.out.println(end.toString() + ":>> "+msTOMode+" Time to get (ER || IRPC) Specializable Packages: "+ellapsedTime(start,end));

		return specializablePackagesList;
	}
	

	/**
	 * This Method returns a specializable package of the ontology.
	 * @param iPrefix a prefix to remove from the package name
	 * @param iPackageName a String with the name of the specializable package
	 * @param iOntologyManager An Ontology Manager
	 * @exception OntoException
	 */
	public IDAuPackage retrievePackage(Context iContext, String iPrefix, String iPackageName, IOntologyManager iOntologyManager) 
		throws OntoException
	{
		String tab = "";
		
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i<DAuCustoDictionary.nDepthPack; i++)
				tab+="	";
			
			_packageTracer.trace(1, tab+"+DAuManager.retrievePackage");
		}
		
		DAuPackage lPackage=null;
		
		// The VPLMpac/ marker is passed through removePrefix first and the caller's prefix second;
		// a null or empty iPrefix skips the second step.
		String lPackageName = removePrefix("VPLMpac/", iPackageName);

		if((iPrefix != null) && !iPrefix.isEmpty())
		{
			lPackageName = removePrefix(iPrefix, lPackageName);
		}

		// Null is returned, not an exception, when the resulting name is null or empty or when
		// retrieveOntology finds no ontology for it.
		if ((lPackageName != null) && !lPackageName.isEmpty())
		{
			if(_ontologyTracer.isTracing(2))
				_ontologyTracer.trace(2, tab+"|Get the ontology for "+ lPackageName);

			//Get the onology
			IOntoOntology ontology = iOntologyManager.retrieveOntology(iContext, lPackageName, null, "vplm");
	
			if (ontology!= null)
			{
				String sPackageName = ontology.getOntologyName(iContext);
				
				try
				{		
					// Only direct parents are read (depth 1); they become the referenced
					// ontologies of the new package.
					int ancestorsDepth = 1;
					if(_ontologyTracer.isTracing(1))
						_ontologyTracer.trace(1, tab+"|Get the ontology parents for "+ sPackageName);

					ArrayList <IOntoOntology> referencedOntologies = getOntologyParents(iContext, ontology, ancestorsDepth);
				
					//Get the prefix of the onology
					if(_ontologyTracer.isTracing(4))
						_ontologyTracer.trace(4, tab+"|Get the dynamic property of "+ sPackageName);

					IOntoDynamicPropertyManager dpmDynamicPropertyManager = ontology.getDynamicPropertyManager(iContext);
					String sPrefix = dpmDynamicPropertyManager.getDynamicPropertyValue(iContext,"PREFIX");
					int iUsage = ontology.getUsage(iContext);
					// Revision and vault stay null; only the policy from DAuCustoDictionary.POLICY
					// is given, together with the ontology's own usage value.
					String l_revision = null;
					String l_policy =  DAuCustoDictionary.POLICY(iContext);
					String l_vault = null;
				
					if(_packageTracer.isTracing(2))
						_packageTracer.trace(2, tab+"|Create DAuPackage "+sPackageName+" and return");

					lPackage = DAuPackage.createDAuPackage(	iContext, this, ontology, sPrefix, sPackageName, referencedOntologies,
															iUsage, l_revision, l_policy, l_vault);
				}				
				catch (Exception iExcep)
				{
					// Any failure while building the package restores the depth counter before it
					// is rethrown as OntoException.
					if (_bTrace)
					{
						_packageTracer.trace(1, tab+"<DAuManager.retrievePackage");
						DAuCustoDictionary.nDepthPack--;
					}
					throw new OntoException("Could not retrieve specializable packages : "+ iExcep);
				}
			}
		}

		if (_bTrace)
		{
			_packageTracer.trace(1, tab+"<DAuManager.retrievePackage");
			DAuCustoDictionary.nDepthPack--;
		}

		return lPackage;
	}
	
	
	
	/**
	 * This Method returns a list that contains all the public ontology packages in the database.
	 * @param iContext
	 * @return a list with the public packages of the database.
	 */
	public ArrayList retrieveDSPublicPackages(Context iContext,
												IOntologyManager iManager) 
			throws OntoException
	{
		String tab = "";
		
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i<DAuCustoDictionary.nDepthPack; i++)
				tab+="	";
			
			_packageTracer.trace(1, tab+"+DAuManager.retrieveDSPublicPackages");
		}
		
		ArrayList DSPublicPackagesList = new ArrayList();
		// A manager supplied by the caller is reused; null falls back to getOntologyManager.
		IOntologyManager ontologyManager = iManager;
		
		if(ontologyManager == null )
		{
			// Get the ontology manager
			ontologyManager = getOntologyManager();
		}

		// Filter 2 with the property pair PACKAGE_DSPUBLIC=TRUE and pattern * lists every public
		// ontology; the same value 2 is later passed to createDAuPackage in the usage position.
		int filterType = 2;

		if(_ontologyTracer.isTracing(1))
			_ontologyTracer.trace(1, tab+"|Get all the DSPublic ontology package");
		
		// Get all ontologies flagged as PACKAGE_DSPUBLIC
		ArrayList DSPublicOntologies = ontologyManager.retrieveAllOntologies(iContext,
				filterType, 0, "PACKAGE_DSPUBLIC", "TRUE", null, "*");
		
		String l_policy = null;
		String l_revision = null;
		DAuPackage dsPublicPackage = null;
		String l_vault = null;
		// Every public package gets this single policy; revision and vault are passed as null.
		String l_policyFrozen = DAuCustoDictionary.POLICY(iContext);
		
		IOntoOntology ontology = null;
		String sOntologyName = null;
		for(int i=0;i<DSPublicOntologies.size();i++)
		{
			ontology = (IOntoOntology)DSPublicOntologies.get(i);

			// Get the name
			sOntologyName = ontology.getOntologyName(iContext);

			// One failing ontology aborts the whole call, and nothing collected so far is
			// returned.
			try 
			{
				// Get the referenced ontologies
				int ancestorsDepth = 1;
				ArrayList <IOntoOntology> referencedOntologies = null;				
			
				referencedOntologies = getOntologyParents(iContext, ontology, ancestorsDepth);

				//Get the prefix of the onology
				IOntoDynamicPropertyManager dpmDynamicPropertyManager = ontology.getDynamicPropertyManager(iContext);
				String sPrefix = dpmDynamicPropertyManager.getDynamicPropertyValue(iContext,"PREFIX");

				if(_packageTracer.isTracing(2)) 
					_packageTracer.trace(2, tab+"|create DSPublic DAuPackage "+sOntologyName+"from ontology");

				dsPublicPackage = DAuPackage.createDAuPackage(iContext, this, 	ontology, 
																				sPrefix,
																				sOntologyName,
																				referencedOntologies, 
																				filterType, 
																				l_revision, 
																				l_policyFrozen, 
																				l_vault);

				if(_packageTracer.isTracing(2)) 
					_packageTracer.trace(2, tab+"|Add DSPublic DAuPackage "+sOntologyName+" to the list");

				//we put the DSPublic packages to the list
				DSPublicPackagesList.add(dsPublicPackage);
			}catch(Exception iExcep)
			{
				if (_bTrace)
				{
					_packageTracer.trace(1, tab+"<DAuManager.retrieveDSPublicPackages");
					DAuCustoDictionary.nDepthPack--;
				}

				throw new OntoException("Could not retrieve specializable packages : "+ iExcep);
			}
		}
		
		if (_bTrace)
		{
			_packageTracer.trace(1, tab+"<DAuManager.retrieveDSPublicPackages");
			DAuCustoDictionary.nDepthPack--;
		}

		return DSPublicPackagesList;
	}
	

	/**
	 * This Method returns a list that contains the specializable packages found in the database
	 * @param iContext
	 * @return the specializable packages of the database.
	 */
	public ArrayList retrieveSpecializablePackages(Context iContext,
												IOntologyManager iManager) 
			throws OntoException{
		String tab = "";
		
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i<DAuCustoDictionary.nDepthPack; i++)
				tab+="	";
			
			_packageTracer.trace(1, tab+"+DAuManager.retrieveSpecializablePackages");
		}
		
		ArrayList specializablePackagesList = new ArrayList();
		IOntologyManager ontologyManager = iManager;
		
		if(ontologyManager == null )
		{
			// Get the ontology manager
			ontologyManager = getOntologyManager();
		}

		int filterType = 2;

		// Get all the specializable packages
		if(_ontologyTracer.isTracing(1))
			_ontologyTracer.trace(1, tab+"|Get all specializable ontology");
		
		// Same query shape as retrieveDSPublicPackages, but keyed on PACKAGE_SPECIALIZABLE=TRUE.
		ArrayList specializablePackagesOntoList = ontologyManager.retrieveAllOntologies(iContext,
				filterType, 0, "PACKAGE_SPECIALIZABLE", "TRUE",null, "*");

		String l_policy = null;
		String l_revision = null;
		DAuPackage specializablePackage = null;
		String l_vault = null;
		String l_policyFrozen = DAuCustoDictionary.POLICY(iContext);
		

		for(int i=0; i<specializablePackagesOntoList.size();i++)
		{
			IOntoOntology ontology = (IOntoOntology)specializablePackagesOntoList.get(i);

			String sOntologyName = ontology.getOntologyName(iContext);

			try		
			{
				int ancestorsDepth = 1;
				if(_ontologyTracer.isTracing(1))
					_ontologyTracer.trace(1, tab+"|Get all ontology parents for "+ sOntologyName);

				ArrayList referencedOntologies = getOntologyParents(iContext, ontology, ancestorsDepth);

				IOntoDynamicPropertyManager dpmDynamicPropertyManager = ontology.getDynamicPropertyManager(iContext);

				if(_ontologyTracer.isTracing(4))
					_ontologyTracer.trace(4, tab+"|Get prefix for "+sOntologyName);

				String sPrefix = dpmDynamicPropertyManager.getDynamicPropertyValue(iContext,"PREFIX");
				
				if(_packageTracer.isTracing(2))
					_packageTracer.trace(2, "create specializable DAuPackage "+sOntologyName);

				specializablePackage = DAuPackage.createDAuPackage(iContext, this,
				ontology, sPrefix, sOntologyName, referencedOntologies, filterType, l_revision, l_policyFrozen, l_vault);

				if(_packageTracer.isTracing(2))
					_packageTracer.trace(2, tab+"|Add specializable DAuPackage "+sOntologyName+" to the list");

				//we put the specializable packages to the list
				specializablePackagesList.add(specializablePackage);
				
				// On ODT the loop ends once the first package is added, so the list holds at most
				// one entry.
				if(mOnODT)
					break;
			}catch(Exception iExcep){
				
				if (_bTrace)
				{
					_packageTracer.trace(1, tab+"<DAuManager.retrieveSpecializablePackages");
					DAuCustoDictionary.nDepthPack--;
				}

				throw new OntoException("Could not retrieve specializable packages : "+ iExcep);
			}
		}
		if (_bTrace)
		{
			_packageTracer.trace(1, tab+"<DAuManager.retrieveSpecializablePackages");
			DAuCustoDictionary.nDepthPack--;
		}

		return specializablePackagesList;
	}

	public ArrayList getSpecializationPackages(Context iContext,
	        String iPackageName) throws MatrixException
	{
		// The two-argument form always refreshes matching packages from admin data.
		return getSpecializationPackages(iContext, iPackageName, true);
	}
	
	
	/**
	 * This Method returns a list that contains the names of the customized packages found in the database
	 * @param iContext
	 * @return the names of the specialized packages of the database.
	 */
	public ArrayList<String> getSpecializablePackagesNames(Context iContext) throws OntoException{
		String tab = "";
		
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i<DAuCustoDictionary.nDepthPack; i++)
				tab+="	";
			
			_packageTracer.trace(1, tab+"+DAuManager.getSpecializationPackagesNames");
		}
		
		// Filter 4 with a null filter string is the same query used by the unnamed branch of
		// getSpecializationPackages; only the ontology names are kept, in the order the manager
		// returns them.
		ArrayList specializationPackagesNamesList = new ArrayList();
		IOntologyManager ontologyManager = getOntologyManager();

		List referencedOntology = new ArrayList();
		int filterType = 4;
		String stFilter = null;
		
		if(_ontologyTracer.isTracing(1)) 
			_ontologyTracer.trace(1, tab+"|Get all the ontology package specialization Names");
		
		ArrayList specializationPackagesOntoList = ontologyManager.retrieveAllOntologies(iContext, filterType, stFilter, "*");

		String revision = null;
		String policy = null;
		String vault = null;
		String sOntoName = null;

		// A failure on any entry discards the names gathered so far and throws OntoException.
		for(int i=0; i<specializationPackagesOntoList.size();i++)
		{
			IOntoOntology ontology = null;
			try
			{
				ontology = (IOntoOntology)specializationPackagesOntoList.get(i);
				sOntoName = ontology.getOntologyName(iContext);
				specializationPackagesNamesList.add(sOntoName);
			}catch(Exception iExcep){
				
				if(_packageTracer.isTracing(2)) 
					_packageTracer.trace(2, tab+"DAuManager.getSpecializationPackagesNames : Could not retrieve customized packages Names, "+iExcep);

				if (_bTrace)
				{
					_packageTracer.trace(1, tab+"<DAuManager.getSpecializationPackagesNames");
					DAuCustoDictionary.nDepthPack--;
				}
				
				throw new OntoException("Could not retrieve customized packages names: "+ iExcep);
			}
		}
		return specializationPackagesNamesList;
	}

	/**
	 * This Method returns a list that contains the customized packages found in the database
	 * @param iContext
	 * @param iPackageName
	 * @param iUpdate
	 * @return the customized packages of the database.
	 */
	public ArrayList getSpecializationPackages(Context iContext,
			        String iPackageName,
					boolean iUpdate) 
						throws MatrixException{
		Date start = new Date();
		// Product access is checked first, as in the other KWD entry point, before the depth
		// counter is touched.
		checkAccessCustoProduct(iContext, "KWD");
		String tab = "";
		
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i<DAuCustoDictionary.nDepthPack; i++)
				tab+="	";
			
			_packageTracer.trace(1, tab+"+DAuManager.getSpecializationPackages");
		}
		
		ArrayList packagesList = new ArrayList();
		IOntologyManager ontologyManager = getOntologyManager();
		
		ArrayList specializationPackagesOntoList = new ArrayList();

		int filterType = 4;
		int ancestorsDepth = 1;
		String stFilter = null;
		String sFatherPackageName = null;
		
		IOntoOntology ontologyPackageFather = null;
		
		// With a package name, only ontologies that directly reference the father ontology (found
		// by getPackageOntology with the _DS argument) are considered. If the father is not found,
		// the ontology list stays empty and only admin packages can be returned. Without a name,
		// all ontologies matching filter 4 are listed.
		if (iPackageName != null)
		{
			if(_ontologyTracer.isTracing(1))
				_ontologyTracer.trace(1, tab+"|Get the father ontology package "+iPackageName);

			ontologyPackageFather = getPackageOntology (iContext, iPackageName, "_DS");
			
			if (ontologyPackageFather != null)
			{
				if(_ontologyTracer.isTracing(1))
					_ontologyTracer.trace(1, tab+"|Get the ontology package specialization for "+iPackageName);

				specializationPackagesOntoList = ontologyPackageFather.getReferencingOntologies(iContext, ancestorsDepth);
			}
		}
		else
		{
			if(_ontologyTracer.isTracing(1)) 
				_ontologyTracer.trace(1, tab+"|Get all the ontology package specialization");
			specializationPackagesOntoList = ontologyManager.retrieveAllOntologies(iContext, filterType, stFilter, "*");
		}

		String sOntoName = null;
		String vault = null;
		String policy = DAuCustoDictionary.POLICY(iContext);

		ArrayList coreParents = new ArrayList();

		String revision = null;
		String l_vaultPackage = null;
		String l_revisionPackage = null;
	    BusinessObject boPackage = null;
	    String l_objectID = null;
		
		boolean l_processIt = false;
		
		for(int i=0; i<specializationPackagesOntoList.size();i++)
		{
			IOntoOntology ontology = null;
			try
			{
				// coreParents is reset for each ontology because, in the named case, the same list
				// is refilled with the father on every pass.
				coreParents.clear();
				ontology = (IOntoOntology)specializationPackagesOntoList.get(i);
				sOntoName = ontology.getOntologyName(iContext);
				l_objectID = ontology.getObjectId(iContext);
				l_objectID = ontology.getObjectId(iContext);
				
				String l_prefix = ontology.getDynamicPropertyManager(iContext).getDynamicPropertyValue(iContext,"PREFIX");
				
				// Prefix and name are joined before the qualification check; ontologies that fail
				// it are skipped silently and add nothing to the result.
				l_processIt = isQualifiedPackageName(l_prefix+sOntoName);
				if(l_processIt)
				{
					// The business object is opened only to read its revision and vault and is
					// then closed, so these packages carry their stored revision and vault instead
					// of nulls.
					boPackage = new BusinessObject(l_objectID);
					boPackage.open(iContext);
					l_revisionPackage = boPackage.getRevision();
					l_vaultPackage = boPackage.getVault();
					boPackage.close(iContext);

					// With a known father, that one ontology is the only parent; otherwise the
					// direct parents (depth 1) are read.
					if (ontologyPackageFather != null)
					{
						coreParents.add(ontologyPackageFather);
					}
					else
					{
						coreParents = getOntologyParents(iContext, ontology, ancestorsDepth);
					}
					
					if(_packageTracer.isTracing(2))
						_packageTracer.trace(2, tab+"|Create specialization DAuPackage \""+sOntoName+"\" from ontologies");

					DAuPackage specializationPackage = DAuPackage.createDAuPackage(iContext, this, ontology,
							l_prefix, sOntoName, coreParents, filterType, l_revisionPackage, policy, l_vaultPackage);
	
					if(_packageTracer.isTracing(2))
						_packageTracer.trace(2, tab+"|Add specialization DAuPackage \""+sOntoName+"\" from ontologies to the list");
	
					packagesList.add(specializationPackage);
					
					// On ODT only the first package is kept
					if(mOnODT)
						break;
				}
			}catch(Exception iExcep){
				
				// A failure on any ontology ends the call, so packages already built are not
				// returned.
				if(_packageTracer.isTracing(2)) 
					_packageTracer.trace(2, tab+"DAuManager.getSpecializationPackages : Could not retrieve customized packages, "+iExcep);

				if (_bTrace)
				{
					_packageTracer.trace(1, tab+"<DAuManager.getSpecializationPackages");
					DAuCustoDictionary.nDepthPack--;
				}

				throw new OntoException("Could not retrieve customized packages : "+ iExcep);
			}
		}

		// Read the specialization packages from the Admin and merge them with the ones read from the ontologies
		if ( canCreateFromAdmin(iContext, ontologyManager, "ADMIN_TIME_STAMP_SPECIALIZATION", null) )
		{
			Date now = new Date();
			ArrayList adminSpecializationPackages = new ArrayList();
			int filtertest = 4;
			List prefixes = null;
			adminSpecializationPackages = createPackagesFromNames(iContext, filtertest, prefixes);
			DAuPackage adminPack = null;
			// Only the entries present before the merge are searched, so admin packages appended
			// by this loop are never compared with each other. Example: ontologies give [A, B] and
			// admin gives [B, C]; B is found among the first two and refreshed if iUpdate is set,
			// and C is created and appended, giving [A, B, C].
			int l_old_size = packagesList.size();
			boolean l_found = false;
			DAuPackage old_pack = null;

			for(int j=0; j<adminSpecializationPackages.size(); j++)
			{
				adminPack = (DAuPackage)adminSpecializationPackages.get(j);
				String l_name = adminPack.getName(iContext);
				
				l_found = false;
				for(int k=0; k<l_old_size; k++)
				{
					old_pack = (DAuPackage)packagesList.get(k);
					if(old_pack.getName(iContext).equals(l_name))
					{
						l_found = true;
						break;
					}
				}
				if(l_found)
				{
					//If the package is in packagesList then we update it
					if (iUpdate)
					{
						try 
						{						
							if(_packageTracer.isTracing(2)) 
								_packageTracer.trace(2, tab+"|Update package"+old_pack.getName(iContext)+" from admin");

							old_pack.updateFromAdmin(iContext, false);						
						}
						catch (Exception e) {
							// The stack trace is printed and the depth counter restored before the
							// update failure is rethrown as OntoException.
							e.printStackTrace();

							if (_bTrace)
							{
								_packageTracer.trace(1, tab+"<DAuManager.getSpecializationPackages");
								DAuCustoDictionary.nDepthPack--;
							}
							throw new OntoException("Could not update package from admin : "+ e);
						}
					}
				}
				else
				{
					//If the package is not in packagesList then we create it
					try
					{
						// Types or extensions for an admin-only package are created before it is
						// listed. If this fails, the call stops with a localized could-not-create
						// message built from two parameters: the TypeExtView label and an empty
						// string.
						adminPack.createTypesOrExtensionsFromDico(iContext);
					}catch(Exception iExcep){
						iExcep.printStackTrace();
						
						if (_bTrace)
						{
							_packageTracer.trace(1, tab+"<DAuManager.getSpecializationPackages");
							DAuCustoDictionary.nDepthPack--;
						}

						ArrayList sParams = new ArrayList();
						sParams.add(DAuUtilities.getSpecializationStringResource(iContext, "emxDataSpecialization.label.TypeExtView")); 
						sParams.add("");
						throw new OntoException(
								DAuUtilities.getSpecializationStringResource(iContext, "emxDataSpecialization.ErrMsg.CouldnotCreate",sParams) +
								": "+iExcep);
					}
					if(_packageTracer.isTracing(2))
						_packageTracer.trace(2, tab+"|Add specialization DAuPackage \""+l_name+"\" from Admin to the list");

					packagesList.add(adminPack);
					
					// On ODT the merge stops after the first admin package is appended; refreshing
					// packages that are already listed does not stop it.
					if(mOnODT)
						break;
				}
			}

			Date Then = new Date();
			
			// Admin merge time in milliseconds, measured apart from the overall time printed at
			// the end.
			long ellapsed = Then.getTime() - now.getTime();
			System.out.println(Then.toString() + ":>> Time to read Specialization Packages from Admin = "+ellapsed+" ms");
		}

		if (_bTrace)
		{
			_packageTracer.trace(1, tab+"<DAuManager.getSpecializationPackages");
			DAuCustoDictionary.nDepthPack--;
		}

		Date end = new Date();
		// Overall time includes the access check, the ontology reads and any admin merge.
		System.out.println(end.toString() + ":>> "+msTOMode+" Time to get Specialization Packages: "+ellapsedTime(start,end));
		
		return packagesList;
	}
}
