package com.lanvebex.DictionaryAuthorModel;
import com.lanvebex.DictionaryAuthor_itfs.DAuCustoDictionary;
import com.lanvebex.DictionaryAuthor_itfs.DAuManagerAccess;
import com.lanvebex.DictionaryAuthor_itfs.IDAuDictionaryTracer;
import com.lanvebex.DictionaryAuthor_itfs.IDAuPackage;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicEntityItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicPackageSerializableItf;
import com.lanvebex.ontology_itfs.IOntoNamedConcept;
import com.lanvebex.ontology_itfs.IOntoOntology;
import com.lanvebex.ontology_itfs.IOntologyManager;
import com.lanvebex.ontology_itfs.OntoException;
import com.lanvebex.ontology_itfs.OntoImpossibleCreationException;
import java.util.ArrayList;
import java.util.Iterator;

import matrix.db.Context;

public class DAuPackage extends DAuObject implements IDAuPackage, IPLMDictionaryPublicPackageSerializableItf {
	// -------------------------------------------------------------------------------------------------------------------------

	private boolean _bTraces = _envTraceConceptCreation != null
			&& _envTraceConceptCreation.compareToIgnoreCase("YES") == 0;

	protected static IDAuDictionaryTracer _packageTracer = new DAuDictionaryTracer(
			"DAuManagerPackageAccess");
	protected static boolean _bTrace = _packageTracer.isTracing(1)
			|| _ontologyTracer.isTracing(1);

	protected int mNumAbsorbedPackages = 0;
	protected String sDepthPack = "";
	// Depth of nested concept creations, used for debug traces
	protected static int mDepthConcept=-1;

	// -------------------------------------------------------------------------------------------------------------------------

	protected IOntoOntology mIOntology;
	protected IOntoOntology mIOntoFather = null;
	protected ArrayList mIOntoFatherList = new ArrayList();
	protected ArrayList<String> mUseNames = new ArrayList<>();
	protected IPLMDictionaryPublicItf mDico;
	protected boolean mIsUpdatingFromAdmin = false;

	// -------------------------------------------------------------------------------------------------------------------------

	private IOntoNamedConcept createConceptFromTypeOrExtension(Context iContext,
			String iConceptName, boolean bIAbstract, boolean bISpecializable,
			String iParentName, int iObjectType, int nature, String description)
			throws OntoException, OntoImpossibleCreationException, Exception {

		String sDepthExt = "";
		if(_bTraces){
			mDepthConcept++;
			for(int i=0;i<mDepthConcept;i++){
				sDepthExt += "  ";
			}
			System.out.println(sDepthPack+"  "+sDepthExt+
					"createConceptFromTypeOrExtension (IN ) : cDepth  = "+mDepthConcept+" for Concept    \""+iConceptName+"\" from package \""+this.mName+"\"");
		}

		String sDepth = "";
		if (_bTrace) {
			 DAuCustoDictionary.nDepthPack--;
			 for(int i=0;i<=DAuCustoDictionary.nDepthPack;i++){
				 sDepth += "\t";
			 }
			_packageTracer.trace(1, sDepth + "+DAuPackage.createConcepFromTypeOrExtension");
		}

		resetComparatorResult();

		String prefix = null;
		IOntologyManager ontologyManager = DAuManager.getOntologyManager();
		IOntoNamedConcept conceptParent = null;
		IOntoNamedConcept conceptCreated = mIOntology.getConceptByName(
				iContext, iConceptName, null);
		// A concept already in this ontology is returned as it is. This stops the parent recursion
		// below, and calling twice with the same name creates nothing new.
		if (conceptCreated != null) {

			if(_bTraces){
					System.out.println(sDepth+"  "+sDepthExt+
							"createConceptFromTypeOrExtension (OUT) : cDepth  = "+mDepthConcept+" for Concept(R) \""+iConceptName+"\" from package \""+this.mName+"\"");
				mDepthConcept--;
			}

			if (_bTrace) {
				_packageTracer.trace(1, sDepth + "<DAuPackage.createConcepFromTypeOrExtension");
				DAuCustoDictionary.nDepthPack--;
			}
			return conceptCreated;
		}
	  	IOntoOntology ontoOwner = null;
		boolean isType = false;
    	boolean isRefereced = true;
    	boolean bParentLoaded = false;

    	// A null or empty parent name means a root concept. Everything down to the creation step
    	// then runs with conceptParent and ontoOwner null.
    	if (iParentName != null && iParentName.isEmpty() == false) {
			String cleanParentName;
			{
				/*
				 * While creating the definition of objects which are not of IRPC
				 * nature, cleanParentNames might be using IRPC prefixes. These
				 * prefixes have to be cleaned.
				 */
				cleanParentName = iParentName;
				String prefixInIRPCName = null;
				if (_packageTracer.isTracing(2)) {
					_packageTracer.trace(2, sDepth + "|Remove IRPC prefix from Parent package : " + cleanParentName);
				}
				// In IRPC customization the parent name may carry a kind prefix. The prefix
				// depends on the object type: 1 is a type, 4 and 8 are relations, 2 is an
				// interface.
				if( mIRPCCusto != null && mIRPCCusto.equals("TRUE")) {
					if( iObjectType == 1) {
						prefixInIRPCName = "VPLMtyp/";
						cleanParentName = DAuManager.removePrefix(prefixInIRPCName, cleanParentName);
					} else if( iObjectType == 4 || iObjectType == 8) {
						prefixInIRPCName = "VPLMrel/";
						cleanParentName = DAuManager.removePrefix(prefixInIRPCName, cleanParentName);
					} else if( iObjectType == 2) {
						prefixInIRPCName = "VPLMitf/";
						cleanParentName = DAuManager.removePrefix(prefixInIRPCName, cleanParentName);
					}
				}
				if (_packageTracer.isTracing(2)) {
					_packageTracer.trace(2, sDepth + "|Remove prefix from Parent package : " + cleanParentName);
				}
			}

			String cParentPackage = null;
			if (mUsePrefix == true) {
				String types;
				// The admin answer is read as "package:prefix", for example "PkgA:pfx". Index 1
				// must exist. String.split drops a trailing empty field, so "PkgA:" gives only one
				// element.
				String[] packageNamePrefix = DAuManager.getEntityPackNameAndPrefixFromAdmin(iContext, iParentName, iObjectType).split(":");
				cParentPackage = packageNamePrefix[0];
				types = packageNamePrefix[1];
				// The literal text "null" counts as absent. If the admin gives neither a prefix
				// nor a package, the parent is looked up in this package under its own prefix.
				if (types != null && !types.isEmpty() && !types.equals("null")) {
					prefix = types;
				} else if (cParentPackage == null || cParentPackage.isEmpty() || cParentPackage.equals("null")) {
					prefix = mPrefix;
					cParentPackage = mName;
				}
				cleanParentName = DAuManager.removePrefix(prefix, cleanParentName);
			} else {
				String[] packageNamePrefix = DAuManager.getEntityPackNameAndPrefixFromAdmin(iContext, iParentName, iObjectType).split(":");
				cParentPackage = packageNamePrefix[0];
				prefix = packageNamePrefix[1];
			}

			// The parent must match on three things: its name, its owning ontology name and that
			// ontology's PREFIX property.
			conceptParent = retrieveNamedConcept(iContext, ontologyManager,cleanParentName, cParentPackage, prefix);
			if (conceptParent == null) {

				String typeParentModule = null;
				if (iObjectType == 1){
					typeParentModule = getAdminTypePackage(iContext, iParentName);
				}
				else if (iObjectType == 4 || iObjectType == 8){
					typeParentModule = getAdminRelationPackage(iContext, iParentName);
				}
				else if (iObjectType == 2){
					typeParentModule = getAdminExtensionPackage(iContext, iParentName);
				}
				if (typeParentModule == null){
					throw new OntoException("Impossible to get parent '"
							+ cleanParentName + "' of type to create '" + iConceptName + "'.");
				}
				else {
					IPLMDictionaryPublicClassItf clas = null;
					IPLMDictionaryPublicRelationClassItf instance = null;
					IPLMDictionaryPublicInterfaceItf extension = null;
					IPLMDictionaryPublicEntityItf parentTypeClass = null;
					String parentDSTypeName = null;
					int concept = 0;
					String sNatureTrace = "";
					// The parent belongs to this package, so it is built here first. A local
					// parent is never marked as referenced.
					if (typeParentModule.equals(this.getName())) {
						isRefereced = false;

						// Create parent Concept...
						// Nature flags: 1 for a DS modeler, 2 otherwise, combined with the kind bit and 0x200 for a root
						try {

							if (iObjectType == 1) {
								// Get DS parent
								clas = mDico.getClass(iContext, iParentName,true);
								if (clas != null) {
									parentTypeClass = clas.getParent(iContext);
									if (parentTypeClass != null){
										parentDSTypeName = parentTypeClass.getName();
									}
									// Nature example: a DS modeler creating a type whose DS parent
									// has no name gives 1 | 4 | 0x200 = 0x205. A relation with a
									// parent outside a DS modeler gives 2 | 0x20 = 0x22.
									concept = 2;
									if ( this.isDSModeler(iContext))
									{
										concept = 1;
										sNatureTrace = "DS Type";
									}
									concept= concept | 4;
									if (parentDSTypeName == null || (parentDSTypeName != null && parentDSTypeName.isEmpty() == true)){
										concept= concept | 0x200;
									}
									boolean bIsAbtract =clas.isAbstract(iContext);
									boolean bIsExtens =clas.isExtensible(iContext);
									boolean bIsExpos =false;
									boolean bIsSpecial =true;
									// A specialization modeler always treats the parent as exposed
									// and specializable. Otherwise both values come from the
									// dictionary definition.
									if (!this.isSpecializationModeler(iContext)){
										bIsExpos =(clas.getCustomerExposition(iContext) ==1)?true:false;
										bIsSpecial =clas.isSpecializable(iContext);
									}
									else{
										bIsExpos =true;
										bIsSpecial =true;
									}
									// This recursion climbs the parent chain. It stops at a
									// concept that already exists, at a parent found by
									// retrieveNamedConcept, or at a root whose DS parent name is
									// empty.
									conceptParent = createConceptFromTypeOrExtension(iContext, cleanParentName,bIsAbtract, bIsSpecial, parentDSTypeName, iObjectType, concept ,sNatureTrace);
									if(conceptParent!=null){
										if (bIsExtens){
											try{
												// A failure to add the interface is ignored. The
												// parent concept stays created without it.
												conceptParent.addInterface(iContext,"DAuExtensibleInterface");
											}
											catch(Exception e){}
										}
										if (bIsExpos){
											try{
												conceptParent.addInterface(iContext,"DAuExpositionInterface");
											}
											catch(Exception e){}
										}
										// The DS definition is attached only after the concept and
										// its interfaces exist.
										createDSType(iContext, conceptParent, clas, false);
									}

								}
							}
							else if (iObjectType == 4) {
								// Get DS parent
								instance = mDico.getRelationClass(iContext, iParentName,true);
								if (instance != null) {
									parentTypeClass = instance.getParent(iContext);
									if (parentTypeClass != null){
										parentDSTypeName = parentTypeClass.getName();
									}
									concept = 2;
									if ( this.isDSModeler(iContext))
									{
										concept = 1;
										sNatureTrace = "DS Instance";
									}
									concept= concept | 0x10;
									if (parentDSTypeName == null || (parentDSTypeName != null && parentDSTypeName.isEmpty() == true)){
										concept= concept | 0x200;
									}
									boolean bIsAbtract =instance.isAbstract(iContext);
									instance.isExtensible(iContext);
									boolean bIsExpos =false;
									boolean bIsSpecial =true;
									if (!this.isSpecializationModeler(iContext)){
										bIsExpos =(instance.getCustomerExposition(iContext) ==1)?true:false;
										bIsSpecial =instance.isSpecializable(iContext);
									}
									else{
										bIsExpos =true;
										bIsSpecial =true;
									}
									conceptParent = createConceptFromTypeOrExtension(iContext, cleanParentName,bIsAbtract, bIsSpecial, parentDSTypeName, iObjectType, concept ,sNatureTrace);
									if(conceptParent!=null){
										if (bIsExpos){
											try{
												conceptParent.addInterface(iContext,"DAuExpositionInterface");
											}
											catch(Exception e){}
										}
										createDSInstance(iContext, conceptParent, instance, false);
									}
								}
							}
							else if (iObjectType == 8) {
								// Get DS parent
								instance = mDico.getRelationClass(iContext, iParentName, true);
								if (instance != null) {
									parentTypeClass = instance.getParent(iContext);
									if (parentTypeClass != null){
										parentDSTypeName = parentTypeClass.getName();
									}

									concept = 2;
									if ( this.isDSModeler(iContext))
									{
										concept = 1;
										sNatureTrace = "DS Relation";
									}
									concept= concept | 0x20;
									if (parentDSTypeName == null || (parentDSTypeName != null && parentDSTypeName.isEmpty() == true)){
										concept= concept | 0x200;
									}
									boolean bIsAbtract =instance.isAbstract(iContext);
									instance.isExtensible(iContext);
									boolean bIsExpos =false;
									boolean bIsSpecial =true;
									if (!this.isSpecializationModeler(iContext)){
										bIsExpos =(instance.getCustomerExposition(iContext) ==1)?true:false;
										bIsSpecial =instance.isSpecializable(iContext);
									}
									else{
										bIsExpos =true;
										bIsSpecial =true;
									}
									conceptParent = createConceptFromTypeOrExtension(iContext, cleanParentName,bIsAbtract, bIsSpecial, parentDSTypeName, iObjectType, concept ,sNatureTrace);
									if(conceptParent!=null){
										if (bIsExpos){
											try{
												conceptParent.addInterface(iContext,"DAuExpositionInterface");
											}
											catch(Exception e){}
										}
										createDSInstance(iContext, conceptParent, instance, false);
									}
								}
							}
							else if (iObjectType == 2) {
								// Get DS parent
								extension = mDico.getInterface(iContext, iParentName, true);
								if (extension != null) {
									parentTypeClass = extension.getParent(iContext);
									if (parentTypeClass!= null){
										parentDSTypeName = parentTypeClass.getName();
									}
									concept = 2;
									if ( this.isDSModeler(iContext))
									{
										concept = 1;
										sNatureTrace = "DS Extension";
									}
									concept= concept | 8;
									if (parentDSTypeName == null || (parentDSTypeName != null && parentDSTypeName.isEmpty() == true)){
										concept= concept | 0x200;
									}

									boolean bIsAbtract =extension.isAbstract(iContext);
									boolean bIsExpos =false;
									boolean bIsSpecial =true;
									if (!this.isSpecializationModeler(iContext)){
										bIsExpos =(extension.getCustomerExposition(iContext) ==1)?true:false;
										bIsSpecial =extension.isSpecializable(iContext);
									}
									else{
										bIsExpos =true;
										bIsSpecial =true;
									}
									conceptParent = createConceptFromTypeOrExtension(iContext, cleanParentName,bIsAbtract, bIsSpecial, parentDSTypeName, iObjectType,concept ,sNatureTrace);
									if(conceptParent!=null){
										if (bIsExpos){
											try{
												conceptParent.addInterface(iContext,"DAuExpositionInterface");
											}
											catch(Exception e){}
										}
										createDSExtension(iContext, conceptParent, extension, false);
									}
								}
							}
						}
						catch (Exception e) {
							if (bTraceException) {
								e.printStackTrace();
							}
						}
					}
					else {
						// The parent lives in another package. That package is absorbed, meaning
						// created through the manager, and the parent is searched for again inside
						// it.
						DAuManager dAuMan = (DAuManager) DAuManagerAccess.getDAuManager();
						mNumAbsorbedPackages++;

						System.out.println("Creating Concept for Package '" + this.mName + "': Need to absorb Package , Name = '" + typeParentModule+ "' Num = '" + mNumAbsorbedPackages + "' ...");
						String parentModuleName = typeParentModule;

						// Absorb parent module.
						DAuPackage dauPackage = dAuMan.createDSPackage(iContext, parentModuleName, true);

						if (dauPackage != null) {
							conceptParent = retrieveNamedConcept(iContext,
									ontologyManager, cleanParentName,
									dauPackage.getName(iContext), prefix);

							// If the parent is still missing after the absorb, creation cannot go
							// on.
							if (conceptParent == null) {
								throw new OntoException(
										"Impossible to get parent '"
												+ cleanParentName
												+ "' of type to create '"
												+ iConceptName + "'.");
							}
							// This ontology is recorded as a father at most once, compared by
							// ontology name.
							isRefereced = checkReferencing(iContext,conceptParent,conceptParent.getConceptName(iContext),dauPackage.getName(iContext));

							ontoOwner = dauPackage.getAssociatedOntology(iContext);

							//
							// Add parent's ontology to the imported ones if
							// not already done.
							//
							{
								boolean bFound = false;
								String isOwnerName = ontoOwner.getOntologyName(iContext);

								for (int s = 0; s < this.mIOntoFatherList.size(); s++) {
									IOntoOntology onto = (IOntoOntology) this.mIOntoFatherList.get(s);

									String ontologyName2 = onto.getOntologyName(iContext);

									if (ontologyName2.equals(isOwnerName) == true) {
										bFound = true;
										break;
									}
								}
								if (bFound == false) {
									this.mIOntoFatherList.add(ontoOwner);
								}
							}

							bParentLoaded = true;

						}
					}
				}
			} // EOF could not retrieve parent concept.
			else {

				// The parent was found directly, so its owning ontology decides whether it is
				// referenced. The same ontology name as this package means the parent is local.
				ontoOwner = conceptParent.getOntology(iContext);

				if (ontoOwner != null) {
					String isOwnerName = ontoOwner.getOntologyName(iContext);
					isRefereced = checkReferencing(iContext, conceptParent, cleanParentName, isOwnerName);

					if (isOwnerName.equals(mName) == false) {
						// This call fills mUseNames. The owner becomes a father only when its name
						// is in that list.
						this.getUseNames(iContext);

						for (Iterator iterator = this.mUseNames.iterator(); iterator
								.hasNext();) {
							String useName = (String) iterator.next();

							if (useName.equals(isOwnerName) == true) {
								boolean bFound = false;
								String ontologyName2 = ontoOwner.getOntologyName(iContext);

								for (int s = 0; s < this.mIOntoFatherList.size(); s++) {
									IOntoOntology onto = (IOntoOntology) this.mIOntoFatherList.get(s);

									String ontologyName3 = onto.getOntologyName(iContext);

									if (ontologyName3.equals(ontologyName2) == true) {
										bFound = true;
										break;
									}
								}
								if (bFound == false) {
									this.mIOntoFatherList.add(ontoOwner);
								}
								// The latest matching owner replaces any earlier mIOntoFather.
								this.mIOntoFather = ontoOwner;
								bParentLoaded = true;

								break;
							}
						}
					}
					else {
						isRefereced = false;
					}
				}
			}
		}


		// mIOntoFather is set here only while it is still unset, and only for a parent that was
		// loaded.
		if(conceptParent != null && this.mIOntoFather ==null)
		{
			ontoOwner = conceptParent.getOntology(iContext);
			if (bParentLoaded == true) {
				this.mIOntoFather = ontoOwner;
				String isOwnerName = this.mIOntoFather.getOntologyName(iContext);

				boolean bFound = false;
				for (int s = 0; s < this.mIOntoFatherList.size(); s++) {
					IOntoOntology onto = (IOntoOntology) this.mIOntoFatherList.get(s);

					String ontologyName2 = onto.getOntologyName(iContext);

					if (ontologyName2.equals(isOwnerName) == true) {
						bFound = true;
						break;
					}
				}
				if (bFound == false) {
					this.mIOntoFatherList.add(this.mIOntoFather);
				}
			}
		}


		boolean isAbstract = bIAbstract;
		boolean isSpecializable = bISpecializable;

		String namingCaseSorting = null;
		String namingCaseManagement = DAuCustoDictionary.POLICY(iContext);

		IOntoNamedConcept conceptCre = null;
		// Types, instances and relations share one rule. A parent from another package that was
		// not loaded in this call must belong to the father ontology or to a used package, unless
		// checkReferencing rejects it.
		if ((iObjectType == 1) || (iObjectType == 4) || (iObjectType == 8)) {

			// Check that if conceptParent belong to other module, this module should be used.
			if (ontoOwner != null && bParentLoaded == false) {
				String ontologyName2 = ontoOwner.getOntologyName(iContext);

				if (ontologyName2.equals(mName) == false) {

					if (mIOntoFather == null) {
						isRefereced = false;
					} else {

						if (ontologyName2.equals(mIOntoFather.getOntologyName(iContext)) == false) {
							boolean isValidOwner = false;
							for (String useName : mUseNames) {
								if (useName.equals(ontologyName2) == true) {
									isValidOwner = true;
									break;
								}
								}
							if (isValidOwner == false && checkReferencing(iContext, conceptParent,conceptParent.getConceptName(iContext),ontologyName2)) {
								if (_bTrace) {
									_packageTracer.trace(1, sDepth + "<DAuPackage.createConceptFromTypeOrExtension");
									DAuCustoDictionary.nDepthPack--;
								}
								throw new OntoException("type or instance: "
										+ iConceptName+ ", Invalid package for parent: "
										+ conceptParent.getConceptName(iContext));
							}
						}
					}
				}
			}

			// The parent ontology is added as referenced only while updating from the admin, and
			// only for a referenced parent that was loaded.
			if ((bParentLoaded == true) && (isRefereced == true) && this.mIsUpdatingFromAdmin) {

				if (ontoOwner == null){
					if (conceptParent != null) {
						ontoOwner = conceptParent.getOntology(iContext);
					}
				}
				if (ontoOwner != null) {
					mIOntology.addOntologyAsReferenced(iContext, ontoOwner, 1);
				}
			}

			conceptCre = mIOntology
					.createNamedConcept(iContext, iConceptName, conceptParent, isAbstract, isSpecializable,
							namingCaseSorting, namingCaseManagement, false, isRefereced);

		} else if (iObjectType == 2) {

			if (conceptParent != null) {

				String nat = conceptParent.getNature(iContext);
				if (nat == null) {
					if (_bTrace) {
						_packageTracer.trace(1, sDepth + "<DAuPackage.createConceptFromTypeOrExtension");
						DAuCustoDictionary.nDepthPack--;
					}
					throw new OntoException("Invalid nature for concept.");
				}
				// An extension can derive only from a concept whose nature is EXTENSION.
				if (nat.equals("EXTENSION") == true) {
					if(iObjectType == 2)
						isType = true;
				}
			}

			// For extensions, a parent from a foreign package must belong to the father ontology
			// itself. Used packages are not accepted here.
			if (isType == true) {

				if (ontoOwner != null && bParentLoaded == false) {
					String ontologyName2 = ontoOwner.getOntologyName(iContext);

					if (ontologyName2.equals(mName) == false) {
						if (mIOntoFather == null) {
							isRefereced = false;
						} else {

							if (ontologyName2.equals(mIOntoFather.getOntologyName(iContext)) == false) {

								if (_bTrace) {
									_packageTracer.trace(1, sDepth + "<DAuPackage.createConceptFromTypeOrExtension");
									DAuCustoDictionary.nDepthPack--;
								}
								throw new OntoException("extension: "
										+ iConceptName+ ", Invalid package for parent: "
										+ conceptParent.getConceptName(iContext));
							}
						}

					}
				}
				conceptCre = mIOntology.createNamedConcept(iContext, iConceptName,
									conceptParent, isAbstract, isSpecializable,
									namingCaseSorting, namingCaseManagement, false, isRefereced);
			} else {

				// A found parent that is not an extension is an error. With no owner, the
				// extension is created as a referenced root.
				if (ontoOwner != null) {
					if (_bTrace) {
						_packageTracer.trace(1, sDepth + "<DAuPackage.createConceptFromTypeOrExtension");
						DAuCustoDictionary.nDepthPack--;
					}
					throw new OntoException("Invalid parent nature for Extension.");
				}
				conceptCre = mIOntology.createNamedConcept(iContext, iConceptName,
									null, isAbstract, isSpecializable,
									namingCaseSorting, namingCaseManagement, false, true);
			}
		} else {
			// Only object types 1, 2, 4 and 8 are accepted.
			if (_bTrace) {
				_packageTracer.trace(1, sDepth + "<DAuPackage.createConceptFromTypeOrExtension");
				DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoException("Invalid nature for concept.");
		}


		conceptCre.setDescription(iContext, description);
		String itfOntoName = "TYPE";
		int natureIntfValue = nature;
		// Nature name by object type: 4 gives INSTANCE, 8 gives RELATION, 2 gives EXTENSION, and
		// anything else left over gives TYPE.
		if (iObjectType == 4) {
			itfOntoName = "INSTANCE";
		}
		if (iObjectType == 8) {
			itfOntoName = "RELATION";
		} else if (iObjectType == 2) {
			itfOntoName = "EXTENSION";
		}

		// The caller's nature flags are stored with the kind name. The flags worked out above go
		// only to the recursive parent creation.
		conceptCre.addNature(iContext, itfOntoName, natureIntfValue);

		if(_bTraces){
			System.out.println(sDepth+"  "+sDepthExt+
					"createConceptFromTypeOrExtension (OUT) : cDepth  = "+mDepthConcept+" for Concept    \""+iConceptName+"\" from package \""+this.mName+"\"");
			mDepthConcept--;
		}

		if (_bTrace) {
			_packageTracer.trace(1, sDepth + "<DAuPackage.createConceptFromTypeOrExtension");
			DAuCustoDictionary.nDepthPack--;
		}

		return conceptCre;
	}



	// -------------------------------------------------------------------------------------------------------------------------

	public IOntoNamedConcept retrieveNamedConcept(Context iContext, IOntologyManager iOntologyMngr, String iCleanParentName, String cParentPackage, String iPrefix) throws Exception {
		// Returns the first concept in the "vplm" search that has the given name, lives in
		// cParentPackage and whose ontology PREFIX equals iPrefix. Returns null when none matches.
		// A null iPrefix never matches.
		IOntoNamedConcept retrievedNamedConcept = null;

		IOntologyManager ontologyManager = iOntologyMngr;

		ArrayList namedConceptList = new ArrayList();
		namedConceptList.addAll(ontologyManager.retrieveNamedConcepts(iContext, iCleanParentName, null, "vplm"));

		int namedConceptListSize = namedConceptList.size();
		if (namedConceptListSize >= 1) {
			for (Iterator it2 = namedConceptList.iterator(); it2.hasNext();) {
				IOntoNamedConcept candidateParent = (IOntoNamedConcept) it2.next();
				IOntoOntology ontoOwnerTmp = candidateParent.getOntology(iContext);
				String ontoOwnerTmpName = ontoOwnerTmp.getOntologyName(iContext);
				// The prefix is read from the owning ontology's dynamic properties, not from the
				// concept itself.
				String prefixValue = ontoOwnerTmp.getDynamicPropertyManager(iContext).getDynamicPropertyValue(iContext,"PREFIX");
				if (prefixValue != null && prefixValue.equals(iPrefix)){
					if (ontoOwnerTmpName!= null && ontoOwnerTmpName.equals(cParentPackage)){
						retrievedNamedConcept = candidateParent;
						break;
					}
				}
			}
		}

		return retrievedNamedConcept;
	}

	// -------------------------------------------------------------------------------------------------------------------------

}
