package com.lanvebex.DictionaryAuthorModel;
import com.lanvebex.DictionaryAuthorModeler.DAuUniquenessKey;
import com.lanvebex.DictionaryAuthor_itfs.DAuCustoDictionary;
import com.lanvebex.DictionaryAuthor_itfs.DAuManagerAccess;
import com.lanvebex.DictionaryAuthor_itfs.DAuUtilities;
import com.lanvebex.DictionaryAuthor_itfs.IDAuAttribute;
import com.lanvebex.DictionaryAuthor_itfs.IDAuDictionaryTracer;
import com.lanvebex.DictionaryAuthor_itfs.IDAuExtension;
import com.lanvebex.DictionaryAuthor_itfs.IDAuManager;
import com.lanvebex.DictionaryAuthor_itfs.IDAuPackage;
import com.lanvebex.DictionaryAuthor_itfs.IDAuType;
import com.lanvebex.DictionaryAuthor_itfs.IDAuUniquenessKey;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicEntityItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicPackageItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicUniqueKeyItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicAttributeSerializableItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicPackageSerializableItf;
import com.lanvebex.ontology_itfs.IOntoNamedConcept;
import com.lanvebex.ontology_itfs.IOntoOntology;
import com.lanvebex.ontology_itfs.IOntologyManager;
import com.lanvebex.ontology_itfs.OntoException;
import com.lanvebex.ontology_itfs.OntoImpossibleCreationException;
import com.calnera.apps.domain.util.MqlUtil;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import matrix.db.Context;

/**
 * Implements the specialization of a Package in the dictionary.
 * It will deal generation of :
 * Extensions/Types and UniquenessKey
 *
 */
public class DAuPackage extends DAuObject implements IDAuPackage, IPLMDictionaryPublicPackageSerializableItf {
	/**
	 * Tracer for DAuPackage
	 */
	protected static IDAuDictionaryTracer _packageTracer = new DAuDictionaryTracer("DAuManagerPackageAccess");
	/**
	 * Tracing condition
	 */
	protected static boolean _bTrace = _packageTracer.isTracing(1) || _ontologyTracer.isTracing(1);
	/**
	 * Ontology of that package.
	 */
	protected IOntoOntology mIOntology;
	
	/**
	 * Owner logical feature usage for the given package
	 * -1 ==> Unknown
	 */
	protected int mUsage = -1;
	
	/**
	 * Dictionary object
	 */
	protected IPLMDictionaryPublicItf mDico;
	/**
	 * List of candidates for removal from mxTNR
	 */
	protected List<String> mCanditatesFrommxTNR = new ArrayList<String>();
	/**
	 * Create a DSExtension
	 * @param inDico a PLMDictionary's interface
	 * @return a DSExtension
	 * @throws Exception
	 */
	IDAuExtension createDSExtension(Context context, IPLMDictionaryPublicInterfaceItf inDico) throws Exception {
		String strFunName = "";
		IDAuExtension dsExtension = null;
		if (_bTrace) {
		    // nDepthPack is a shared static counter used only to indent trace output. Every exit
		    // path below decrements it again, so any new return or throw must do the same.
		    DAuCustoDictionary.nDepthPack++;
			for (int itab = 0; itab < DAuCustoDictionary.nDepthPack; itab++) {
				strFunName = strFunName + "\t";
			}
			_packageTracer.trace(1, strFunName + "+DAuPackage.createDSExtension");
		}
		if (inDico != null) {
			String iInterfaceName = inDico.getName();
			String uMXIRPCPackageName = inDico.getPackageName(context);
			// uMXIRPCPackageName keeps the unstripped package name, because the admin and
			// dictionary lookups below use it.
			String uIRPCPackageName = uMXIRPCPackageName;
			String uPackageIRPCCusto = DAuManager.getIRPCCusto(context,uMXIRPCPackageName,null,false);
			// IRPC custo names carry "VPLMpac/" and "VPLMitf/" prefixes. These are stripped before
			// the admin prefix, and the stripped names are used for lookup and creation.
			if (uPackageIRPCCusto != null && uPackageIRPCCusto.equals("TRUE")) {
			    uIRPCPackageName = DAuManager.removePrefix("VPLMpac/",uIRPCPackageName);
				iInterfaceName = DAuManager.removePrefix("VPLMitf/",iInterfaceName);
			}
			// First: Try to get it from the package AEF definition
			String uPackagePrefix = DAuManager.getPackagePrefixFromAdmin(context,uMXIRPCPackageName);
			if (((DAuManager) mManager).canUsePrefix(uPackagePrefix)) {
				uIRPCPackageName = DAuManager.removePrefix(uPackagePrefix,uIRPCPackageName);
				iInterfaceName = DAuManager.removePrefix(uPackagePrefix,iInterfaceName);
			}
			// Second: Try if it not yet exist
			IOntologyManager ontologyManager = DAuManager.getOntologyManager();
			if (ontologyManager != null) {
				IOntoNamedConcept iConcept = this.retrieveNamedConcept(context,ontologyManager,iInterfaceName,uIRPCPackageName,uPackagePrefix);
				if (iConcept != null) {
					try {
						dsExtension = this.createDSExtension(context,iConcept,inDico,true);
					} catch (Exception e) {
						if (bTraceException)
							e.printStackTrace();
						if (_bTrace) {
							_packageTracer.trace(1, strFunName + "<DAuPackage.createDSExtension");
						    DAuCustoDictionary.nDepthPack--;
						}
						throw new OntoException("Cannot create DS extension from IPLMDictionaryPublicInterfaceItf" + e);
					}
				} else {
					// Third: Create it!
					// Get the XXX_DS package of this interface
					if (uIRPCPackageName == null || uIRPCPackageName.isEmpty()) {
						if (_bTrace) {
							_packageTracer.trace(1, strFunName + "<DAuPackage.createDSExtension");
						    DAuCustoDictionary.nDepthPack--;
						}
						throw new OntoException("Can not create extension from IPLMDictionaryPublicInterfaceItf.");
					}
					String sParentName = null;
					Object ontoExtension = null;
					// Only an interface of this very package, compared after prefix removal, is
					// created directly in this package's ontology.
					if (uIRPCPackageName.equals(mName)) { // Package ontology
						try {
							IPLMDictionaryPublicEntityItf inDicoParent = inDico.getParent(context);
							// A parent that is not specializable is dropped. The extension is then
							// created as a top concept and gets the 0x200 bit.
							if (inDicoParent != null && inDicoParent.isSpecializable(context))
								sParentName = inDicoParent.getName();
							int iCategory = 2; // Custom
							if (this.isDSModeler(context))
								iCategory = 1; // DS
							// Functionality is a bit set. It combines the category (2 custom, 1
							// DS) with 8 for an extension. For example, a custom extension without
							// a parent gives 2|8|0x200 = 0x20A.
							int iFunctionality = iCategory | 8; // DSExtension
							// 0x200 is added only when there is no usable parent name. Null and
							// empty count the same.
							if (sParentName == null || (sParentName != null && sParentName.isEmpty())) {
								iFunctionality = iFunctionality | 0x200;
							}
							// Owner usage adds one more bit: 0x40 for usage 4 and 0x100 for usage
							// 8. The default of -1 adds nothing.
							if (mUsage == 4) {
								iFunctionality = iFunctionality | 0x40;
							} else if (mUsage == 8) {
								iFunctionality = iFunctionality | 0x100;
							}
							boolean bAbstract = inDico.isAbstract(context);
							boolean bExpose = false;
							boolean bSpecializable = true;
							// In the specialization modeler, the dictionary's exposition and
							// specializable flags are ignored. The extension is always exposed and
							// specializable.
							if (this.isSpecializationModeler(context)) {
								bExpose = true;
							} else {
								bExpose = inDico.getCustomerExposition(context) == 1;
								bSpecializable = inDico.isSpecializable(context);
							}
							String sDescription = "";
							if (this.isDSModeler(context))
								sDescription = "DS Extension";
							// Concept kind 2 marks an extension. createDSType passes 1 for a type.
							ontoExtension = this.createConceptFromTypeOrExtension(context,iInterfaceName,bAbstract,bSpecializable,sParentName,
																				  2,
																				  iFunctionality,sDescription);
							if (ontoExtension != null) {
								if (bExpose)
									((IOntoNamedConcept) ontoExtension).addInterface(context,"DAuExpositionInterface");
								dsExtension = this.createDSExtension(context,(IOntoNamedConcept) ontoExtension,inDico,false);
							}
						} catch (Exception ex) {
							if (bTraceException) {
								ex.printStackTrace();
							}
						}
					} else {
						// The interface belongs to another package. Its _DS package is generated
						// first, with all of its types and extensions. Only then is the concept
						// looked up again with the "_DS" prefix, so the lookup must stay after the
						// generation.
						DAuManager dauManager = (DAuManager) DAuManagerAccess.getDAuManager();
						IPLMDictionaryPublicPackageItf package_ = mDico.getPackage(context, uMXIRPCPackageName, true);
						if (package_ != null) {
							boolean bExpose = package_.getCustomerExposition(context)==1;
							DAuPackage dsPackage = dauManager.createDSPackage(context,uPackageIRPCCusto,"_DS",uIRPCPackageName,package_.getPropertyValue(context,DAuManager.lastModifiedPropertyName()),package_,2,package_.isSpecializable(context),bExpose);
							if (dsPackage != null) {
								dsPackage.createTypesOrExtensionsFromDico(context);
								ontoExtension = this.retrieveNamedConcept(context,ontologyManager,iInterfaceName,uIRPCPackageName,"_DS");
								if (ontoExtension == null) {
									if (_bTrace) {
										_packageTracer.trace(1, strFunName + "<DAuPackage.createDSExtension");
									    DAuCustoDictionary.nDepthPack--;
									}
									throw new OntoException("Cannot create DS extension from IPLMDictionaryPublicInterfaceItf");
								} else {
									try {
										dsExtension = this.createDSExtension(context,(IOntoNamedConcept) ontoExtension,inDico,true);
									} catch (Exception e) {
										if (bTraceException) {
											e.printStackTrace();
										}
										if (_bTrace) {
											_packageTracer.trace(1, strFunName + "<DAuPackage.createDSExtension");
										    DAuCustoDictionary.nDepthPack--;
										}
										throw new OntoException("Cannot create DS extension from IPLMDictionaryPublicInterfaceItf" + e);
									}
								}
							}
						}
					}
				}
			}
		}
		if (_bTrace) {
			_packageTracer.trace(1, strFunName + "<DAuPackage.createDSExtension");
		    DAuCustoDictionary.nDepthPack--;
		}
		return dsExtension;
	}
	
	/**
	 * Create a DSUniquenessKey
	 * @param inDico a PLMDictionary's uniqueKey
	 * @return a DSUniquenessKey
	 * @throws Exception
	 */
	IDAuUniquenessKey createDSUniquenessKey(Context context, IPLMDictionaryPublicUniqueKeyItf inDico) throws Exception {
		String strFunName = "";
		IDAuUniquenessKey dsUniquenessKey = null;
		if (_bTrace) {
		    DAuCustoDictionary.nDepthPack++;
			for (int itab = 0; itab < DAuCustoDictionary.nDepthPack; itab++) {
				strFunName = strFunName + "\t";
			}
			_packageTracer.trace(1, strFunName + "+DAuPackage.createDSUniquenessKey");
		}
		if (inDico != null) {
			String uKeyName = inDico.getName();
			String iConcreteName = uKeyName;
			if (iConcreteName == null || iConcreteName.isEmpty()) {
				if (_bTrace) {
					_packageTracer.trace(1, strFunName + "<DAuPackage.createDSUniquenessKey");
				    DAuCustoDictionary.nDepthPack--;
				}
				throw new OntoException("DAuPackage.createDSUniquenessKey: Invalid UniquenessKey name.");
			}
			// Prefixes are removed in this order: "VPLMuk/" for IRPC custo, then the package
			// prefix when it is enabled.
			if (mIRPCCusto != null && mIRPCCusto.equals("TRUE")) {
				iConcreteName = DAuManager.removePrefix("VPLMuk/",iConcreteName);
			}
			if (mUsePrefix) {
				iConcreteName = DAuManager.removePrefix(mPrefix,iConcreteName);
			}
			IOntologyManager ontologyManager = DAuManager.getOntologyManager();
			IDAuManager dauManager = DAuManager.getDAuManager();
			// The constrained type must already exist, so types have to be generated before their
			// uniqueness keys.
			IDAuType constrainedType = DAuUniquenessKey.retrieveConstrainedType(context,inDico,dauManager,ontologyManager);
			if (constrainedType == null) {
				if (_bTrace) {
					_packageTracer.trace(1, strFunName + "<DAuPackage.createDSUniquenessKey");
				    DAuCustoDictionary.nDepthPack--;
				}
				throw new OntoException("DAuPackage.createDSUniquenessKey: Constrained type is not yet created.");
			}
			IDAuExtension constrainedExtension = DAuUniquenessKey.retrieveConstrainedExtension(context,inDico,dauManager,ontologyManager);
			ArrayList<IDAuAttribute> constrainedAttributes = new ArrayList<IDAuAttribute>();
			List<String> uItems = inDico.getUniqueKeyItems(context);
			ArrayList allDSAttributes = new ArrayList();
			allDSAttributes.addAll(constrainedType.getAllAttributes(context));
			if (constrainedExtension != null) {
				allDSAttributes.addAll(constrainedExtension.getAllAttributes(context));
			}
			Iterator it = allDSAttributes.iterator();
			while (it.hasNext()) {
				// Every attribute of the type and the extension must implement both this interface
				// and IDAuAttribute, or a cast fails.
				IPLMDictionaryPublicAttributeSerializableItf iAttrib = (IPLMDictionaryPublicAttributeSerializableItf) it.next();
				String iAttribName = iAttrib.getName();
				// An attribute is kept when its name is one of the key items. The result follows
				// the attribute order of the type and then the extension, not the order of the key
				// items. An item matching no attribute is dropped without error. A name present on
				// both the type and the extension is kept twice.
				for (String uAttrName : uItems) {
					if (uAttrName.equals(iAttribName)) {
						constrainedAttributes.add((IDAuAttribute) iAttrib);
						break;
					}
				}
			}
			
			if (constrainedType != null) {
				((DAuType) constrainedType).setCheckDsObject(false);
				boolean bSpecializationModeler = false;
				if (isSpecializationModeler(context))
					bSpecializationModeler = true;
				dsUniquenessKey = constrainedType.createUniquenessKey(context,iConcreteName,constrainedExtension,constrainedAttributes,this,false,bSpecializationModeler);
				if (dsUniquenessKey != null) {
					// The UUID recorded on the "uniquekey" admin object is reused when one is
					// present. A failure to set it is ignored, and the key is still returned.
					String dsUKUUID = DAuManager.getAdminProperty(context,"uniquekey",uKeyName,"UUID");
					if (dsUKUUID != null && !dsUKUUID.isEmpty()) {
						try {
							dsUniquenessKey.setUUID(context,dsUKUUID);
						} catch (Exception e) {
							if (bTraceException) {
							}
						}
					}
				}
			}
		}
		if (_bTrace) {
			_packageTracer.trace(1, strFunName + "<DAuPackage.createDSUniquenessKey");
		    DAuCustoDictionary.nDepthPack--;
		}
		return dsUniquenessKey;
	}
	/**
	 * Create a DSType
	 * @param iName name of the type
	 * @param parentName name of the parent type, null or empty for a top type
	 * @return a DSType
	 * @throws OntoException
	 * @throws OntoImpossibleCreationException
	 */
	public IDAuType createDSType(Context context, String iName, boolean abstracted, boolean specializable, String parentName) throws OntoException, OntoImpossibleCreationException {
		String strFunName = "";
		if (_bTrace) {
		    DAuCustoDictionary.nDepthPack++;
			for (int itab = 0; itab < DAuCustoDictionary.nDepthPack; itab++) {
				strFunName = strFunName + "\t";
			}
			_packageTracer.trace(1, strFunName + "+DAuPackage.createDSType");
		}
		IDAuType iType = null;
		IOntoNamedConcept iConcept = null;
		if (mIOntology != null) {
			try {
				boolean bAbstracted = abstracted;
				boolean bSpecializable = specializable;
				boolean bTopDS = true;
				// A null or empty parent name makes this a top concept.
				if (parentName != null && !parentName.isEmpty()) {
					bTopDS = false;
				}
				int iCategory = 2; // Custom
				if (this.isDSModeler(context))
					iCategory = 1; // DS
				// This is the same bit set as for extensions, but with 4 for a type. For example,
				// a DS type under a parent gives 1|4 = 5.
				int iFunctionality = iCategory | 4; // Type
				if (parentName == null || (parentName != null && parentName.isEmpty())) {
					iFunctionality = iFunctionality | 0x200;
				}
				String sDescription = "";
				if (this.isDSModeler(context))
					sDescription = "DS Type";
				iConcept = this.createConceptFromTypeOrExtension(context,iName,bAbstracted,bSpecializable,parentName,
						  										 1,iFunctionality,sDescription);
				iType = DAuType.createDAuType(context,mManager,iName,iConcept,bTopDS);
				((DAuType) iType).setCheckDsObject(false);
				String uDsName = ((DAuType) iType).getName();
				// The UUID and the equivalent interface name are set only when the "type" admin
				// object has a UUID. Errors while setting them are ignored.
				String dsUUID = DAuManager.getAdminProperty(context,"type",uDsName,"UUID");
				if (dsUUID != null && !dsUUID.isEmpty()) {
					try {
						iConcept.setUUID(context,dsUUID);
						iConcept.setEquivalentInterfaceName(context,uDsName);
					} catch (Exception e) {
						if (bTraceException) {
						}
					}
				}
			} catch (Exception e) {
				if (bTraceException)
					e.printStackTrace();
				if (_bTrace) {
					_packageTracer.trace(1, strFunName + "<DAuPackage.createDSType");
				    DAuCustoDictionary.nDepthPack--;
				}
				ArrayList params = new ArrayList();
				params.add("DS Type ");
				params.add("");
		        // Any failure is rethrown as OntoImpossibleCreationException, with a localized
		        // message and the cause text appended.
		        throw new OntoImpossibleCreationException(DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.CouldnotCreate", params) + ": " + e);
			}
		} else {
			if (_bTrace) {
				_packageTracer.trace(1, strFunName + "<DAuPackage.createDSType");
			    DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoException("Invalid package ontology. ");
		}
		if (_bTrace) {
			_packageTracer.trace(1, strFunName + "<DAuPackage.createDSType");
		    DAuCustoDictionary.nDepthPack--;
		}
		return iType;
	}

	/**
	 * Create a DSExtension
	 * @param iName name of the extension
	 * @param parentName name of the parent extension, null or empty for a top extension
	 * @param scopes types the extension applies to
	 * @return a DSExtension
	 * @throws OntoException
	 * @throws OntoImpossibleCreationException
	 */
	public IDAuExtension createDSExtension(Context context, String iName, boolean abstracted, boolean specializable, String parentName, ArrayList<IDAuType> scopes) throws OntoException, OntoImpossibleCreationException {
		String strFunName = "";
		if (_bTrace) {
		    DAuCustoDictionary.nDepthPack++;
			for (int itab = 0; itab < DAuCustoDictionary.nDepthPack; itab++) {
				strFunName = strFunName + "\t";
			}
			_packageTracer.trace(1, strFunName + "+DAuPackage.createDSExtension");
		}
		IDAuExtension iExtension = null;
		IOntoNamedConcept iConcept = null;
		if (mIOntology != null) {
			try {
				boolean bAbstracted = abstracted;
				boolean bSpecializable = specializable;
				boolean bTopDS = true;
				if (parentName != null && !parentName.isEmpty()) {
					bTopDS = false;
				}
				int iCategory = 2; // Custom
				if (this.isDSModeler(context))
					iCategory = 1; // DS
				int iFunctionality = iCategory | 8; // DSExtension
				if (parentName == null || (parentName != null && parentName.isEmpty())) {
					iFunctionality = iFunctionality | 0x200;
				}
				String sDescription = "";
				if (this.isDSModeler(context))
					sDescription = "DS Extension";	
				iConcept = this.createConceptFromTypeOrExtension(context,iName,bAbstracted,bSpecializable,parentName,
														  		 2,iFunctionality,sDescription);
				iExtension = DAuExtension.createDAuExtension(context,mManager,iName,iConcept,bTopDS);
				((DAuExtension) iExtension).setCheckDsObject(false);
				String uDsName = ((DAuExtension) iExtension).getName();
				// Extensions look up their admin object under "interface", not "type".
				String dsUUID = DAuManager.getAdminProperty(context,"interface",uDsName,"UUID");
				if (dsUUID != null && !dsUUID.isEmpty()) {
					try {
						iConcept.setUUID(context,dsUUID);
						iConcept.setEquivalentInterfaceName(context,uDsName);
					} catch (Exception e) {
						if (bTraceException) {
						}
					}
				}
				// Scopes are set last. A failure here is reported the same way as a creation
				// failure.
				iExtension.setScopes(context,scopes,false);
			} catch (Exception e) {
				if (bTraceException)
					e.printStackTrace();
				if (_bTrace) {
					_packageTracer.trace(1, strFunName + "<DAuPackage.createDSExtension");
				    DAuCustoDictionary.nDepthPack--;
				}
				ArrayList params = new ArrayList();
				params.add("DS Extension ");
				params.add("");
		        throw new OntoImpossibleCreationException(DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.CouldnotCreate", params) + ": " + e);
			}
		} else {
			throw new OntoException("Invalid package ontology. ");
		}
		if (_bTrace) {
			_packageTracer.trace(1, strFunName + "<DAuPackage.createDSExtension");
		    DAuCustoDictionary.nDepthPack--;
		}
		return iExtension;
	}

	/**
	 * Get all sorted Concepts from this ontology
	 * @return list of Concepts from this ontology
	 * @throws OntoException
	 */
	public ArrayList getAllSortedConcepts(Context context, int iTypesExtensions, String iScopes, String iNodeTypes, boolean bBothTypesExt) throws OntoException {
		String strFunName = "";
		if (_bTrace) {
		    DAuCustoDictionary.nDepthPack++;
			for (int itab = 0; itab < DAuCustoDictionary.nDepthPack; itab++) {
				strFunName = strFunName + "\t";
			}
			_packageTracer.trace(1, strFunName + "+DAuPackage.getAllSortedConcepts");
		}
		ArrayList iAllConcepts = new ArrayList();
		if (mIOntology != null) {
			ArrayList firsLevelConcepts = mIOntology.getFirstLevelNamedConcepts(context, iTypesExtensions, iScopes, iNodeTypes, bBothTypesExt, 0);
			Iterator it = null;
			// The walk is depth-first pre-order: each concept is listed before all of its
			// sub-concepts, so callers can process parents before children.
			for (it = firsLevelConcepts.iterator(); it.hasNext();) {
				IOntoNamedConcept iConcept = (IOntoNamedConcept) it.next();
				addConceptDirectChildren(context,iConcept,iNodeTypes,iTypesExtensions,iAllConcepts);
			}
		}
		// The full concept count must equal the number of concepts reached by the walk above. A
		// concept that cannot be reached from a first-level concept, or is reached twice through
		// two parents, makes the sizes differ and the call fail.
		int iConceptNb = mIOntology.getAllConcepts(context,iTypesExtensions,iScopes,iNodeTypes,bBothTypesExt).size();
		if (iConceptNb != iAllConcepts.size()) {
			if (_bTrace) {
				_packageTracer.trace(1, strFunName + "<DAuPackage.getAllSortedConcepts");
			    DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoException("Error on retrieving all concepts.");
		}
		if (_bTrace) {
			_packageTracer.trace(1, strFunName + "<DAuPackage.getAllSortedConcepts");
		    DAuCustoDictionary.nDepthPack--;
		}
		return iAllConcepts;
	}

	/**
	 * Get all sorted Concepts from the given ontology
	 * @return list of Concepts from the given ontology
	 * @throws OntoException
	 */
	public ArrayList getAllSortedConcepts(Context context, IOntoOntology iOntology, String iScopes, int iTypesExtensions, boolean bBothTypesExt) throws OntoException {
		String strFunName = "";
		if (_bTrace) {
		    DAuCustoDictionary.nDepthPack++;
			for (int itab = 0; itab < DAuCustoDictionary.nDepthPack; itab++) {
				strFunName = strFunName + "\t";
			}
			_packageTracer.trace(1, strFunName + "+DAuPackage.getAllStoredConcepts");
		}
		ArrayList iAllConcepts = new ArrayList();
		if (iOntology != null) {
			// This overload has no count check, so concepts not reachable from the first level are
			// simply left out.
			ArrayList firsLevelConcepts = iOntology.getFirstLevelNamedConcepts(context, iScopes, iTypesExtensions, bBothTypesExt, 0);
			Iterator it = null;
			for (it = firsLevelConcepts.iterator(); it.hasNext();) {
				IOntoNamedConcept iConcept = (IOntoNamedConcept) it.next();
				addConceptDirectChildren(context,iConcept,iScopes,iTypesExtensions,iAllConcepts);
			}
		}
		if (_bTrace) {
			_packageTracer.trace(1, strFunName + "<DAuPackage.getAllStoredConcepts");
		    DAuCustoDictionary.nDepthPack--;
		}
		return iAllConcepts;
	}
	
	/**
	* Add sorted concepts from this root concept
	* @param iConcept
	* @param iAllConcepts
	*/
	private void addConceptDirectChildren(Context context, IOntoNamedConcept iConcept, String iNodeTypes, int iTypesExtensions, ArrayList iAllConcepts) {
		String strFunName = "";
		if (_bTrace) {
		    DAuCustoDictionary.nDepthPack++;
			for (int itab = 0; itab < DAuCustoDictionary.nDepthPack; itab++) {
				strFunName = strFunName + "\t";
			}
			_packageTracer.trace(1, strFunName + "+DAuPackage.addConceptDirectChildren");
		}
		if (iConcept != null && iAllConcepts != null) {
			iAllConcepts.add(iConcept);
			// Sub-concepts are always looked up in this package's ontology, even when the walk
			// started from another ontology.
			ArrayList iDirectChildren = iConcept.getDirectSubNamedConcepts(context,iNodeTypes,iTypesExtensions,mIOntology,false);
			Iterator it = null;
			for (it = iDirectChildren.iterator(); it.hasNext();) {
				IOntoNamedConcept iChildren = (IOntoNamedConcept) it.next();
				addConceptDirectChildren(context,iChildren,iNodeTypes,iTypesExtensions,iAllConcepts);
			}
		}
		if (_bTrace) {
			_packageTracer.trace(1, strFunName + "<DAuPackage.addConceptDirectChildren");
		    DAuCustoDictionary.nDepthPack--;
		}
	}
	/**
	 * Add a candidate to be removed from mxTNR
	 */
	public void addCandidateFrommxTNR(String candidate) {
		// Duplicates are not filtered, and the list is kept after cleanCandidatesFrommxTNR runs.
		this.mCanditatesFrommxTNR.add(candidate);
	}
	/**
	 * Remove the collected candidates from mxTNR UK
	 * @throws Exception
	 */
	public void cleanCandidatesFrommxTNR(Context context) throws Exception {
		if (this.mCanditatesFrommxTNR.size() > 0) {
			StringBuilder sBuff = new StringBuilder();
			// This builds a single command, for example: modify uniquekey mxTNR remove type "A"
			// remove type "B" ;
			sBuff.append("modify uniquekey mxTNR ");
			boolean bModify = false;
			Iterator itr = this.mCanditatesFrommxTNR.iterator();
			while (itr.hasNext()) {
				String iCandidate = (String) itr.next();
				// Only ports, connections and types that may be aggregated are removed. Other
				// candidates stay in mxTNR.
				if (mDico.isKindOfType(context, iCandidate, "PLMPort") ||
					mDico.isKindOfType(context, iCandidate, "PLMConnection") ||
					mDico.isMayBeAggregated(context, iCandidate, "type")) {
					bModify = true;
					sBuff.append("remove type \"");
					sBuff.append(iCandidate);
					sBuff.append("\" ");
				}
			}
			// Nothing is sent when no candidate qualifies.
			if (bModify) {
				sBuff.append(";");
				String result = MqlUtil.mqlCommand(context,false,sBuff.toString(),true);
				// Success is an empty MQL result. Null or any text counts as failure.
				if (result == null || !result.isEmpty())
					throw new Exception("<cleanCandidatesFrommxTNR> Error: Cannot remove type from mxTNR");
			}
		}
	}
	/**
	 * Return Package ontology
	 * @return Package ontolgy
	 */
	public IOntoOntology getAssociatedOntology(Context context) {
		String strFunName = "";
		if (_bTrace) {
		    DAuCustoDictionary.nDepthPack++;
			for (int itab = 0; itab < DAuCustoDictionary.nDepthPack; itab++) {
				strFunName = strFunName + "\t";
			}
			_packageTracer.trace(1, strFunName + "+DAuPackage.getAssociatedOnotlogy");
		}
		
		if (_bTrace) {
			_packageTracer.trace(1, strFunName + "<DAuPackage.getAssociatedOnotlogy");
		    DAuCustoDictionary.nDepthPack--;
		}
		return mIOntology;
	}
}
