package com.lanvebex.DictionaryAuthorModel;
import com.lanvebex.DictionaryAuthorModeler.DAuUniquenessKey;
import com.lanvebex.DictionaryAuthor_itfs.DAuCustoDictionary;
import com.lanvebex.DictionaryAuthor_itfs.DAuData;
import com.lanvebex.DictionaryAuthor_itfs.IDAuDictionaryTracer;
import com.lanvebex.DictionaryAuthor_itfs.IDAuExtension;
import com.lanvebex.DictionaryAuthor_itfs.IDAuPackage;
import com.lanvebex.DictionaryAuthor_itfs.IDAuType;
import com.lanvebex.DictionaryAuthor_itfs.IDAuUniquenessKey;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicPackageItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicUniqueKeyItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicPackageSerializableItf;
import com.lanvebex.ontology_itfs.IOntoNamedConcept;
import com.lanvebex.ontology_itfs.OntoException;
import com.lanvebex.ontology_itfs.OntoImpossibleCreationException;
import java.util.ArrayList;
import java.util.Iterator;

import matrix.db.Context;

public class DAuPackage extends DAuObject implements IDAuPackage, IPLMDictionaryPublicPackageSerializableItf {
	protected static IDAuDictionaryTracer _packageTracer = new DAuDictionaryTracer(
			"DAuManagerPackageAccess");
	protected static IDAuDictionaryTracer _ontologyTracer = new DAuDictionaryTracer(
			"DAuManagerOntologyAccess");
	/**
	 * Computed once when the class loads, so a tracer switched on later does not turn on the entry
	 * and exit traces. Each traced method raises the shared DAuCustoDictionary.nDepthPack on entry
	 * and must lower it on every exit path, or later trace lines keep a deeper indent.
	 */
	protected static boolean _bTrace = (_packageTracer.isTracing(1)) || (_ontologyTracer.isTracing(1));
	
    protected int mUsage = -1;
    protected ArrayList<String> mUseNames = new ArrayList<String>();
    protected IPLMDictionaryPublicItf mDico;
	

	/**
	 * Aligns this package's DA instances with the admin relation classes, matching by name.
	 * Matches are updated and admin relations with no match are created. DA instances with no
	 * admin counterpart are left as they are. Returns true if anything was created or reported
	 * changed.
	 */
	@SuppressWarnings({ "unchecked" })
	boolean updatefromAdminInstances(Context context, IPLMDictionaryPublicPackageItf admindicopackage_, boolean isIRPCembedded_)
	throws Exception {
		String strTab = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int n = 0; n < DAuCustoDictionary.nDepthPack; n++)
				strTab += "	";
			_packageTracer.trace(1, strTab + "+DAuPackage.updatefromAdminInstances");
		}
		boolean bUpdated_ = false;
		IDAuType admindicotype_ = null ;
		IPLMDictionaryPublicRelationClassItf admindicorelationitf_ = null ;
		String szDAAdminName_ = "" ;
		String szRelAdminName_ = "" ;

		// get relations from Admin
		ArrayList<IPLMDictionaryPublicRelationClassItf> rels_ = new ArrayList<IPLMDictionaryPublicRelationClassItf>();
		rels_.addAll(admindicopackage_.getRelationClasses(context));
		// get instances from DA
		ArrayList<IDAuType> insts_ = new ArrayList<IDAuType>();
		insts_.addAll(getInstances(context));
		// check if small custo
		boolean bIsIRPCcuto_ = isIRPCCusto(context);

		Iterator<IPLMDictionaryPublicRelationClassItf> it_ = rels_.iterator();
		// (1) Loop on Admin side : try to find an INSTANCE in DA
		while (it_.hasNext()) {
			admindicorelationitf_ = it_.next();
			admindicotype_ = null ;
			boolean bIsPLMInstance_ = admindicorelationitf_.isKindOf(context, "PLMInstance");
			// Only extensible relations are handled, unless in DS modeler or for PLM instances
			if (!admindicorelationitf_.isExtensible(context) && !isDSModeler(context) && !bIsPLMInstance_)
				continue;
			// (2) search the INSTANCE in DA
			szRelAdminName_ = admindicorelationitf_.getName();
			// Be carefull: Name can be with or without PREFIX!
			if (bIsIRPCcuto_)
				// special parsing to avoid not RPC prefix like VPLM
				szRelAdminName_ = DAuManager.removePrefix("VPLMrel/", szRelAdminName_);
			// The admin name is cut down to the bare DA name in up to two steps, in this order.
			// The "VPLMrel/" removal applies only to IRPC customizations, and mPrefix only when
			// mUsePrefix is set. Matching is an exact, case-sensitive compareTo.
			if(mUsePrefix) szRelAdminName_ = DAuManager.removePrefix(mPrefix,szRelAdminName_);

			// Search the same INSTANCE name in the DA side
			for (int nInst=0; nInst<insts_.size(); nInst++) {
				IDAuType inst_ = insts_.get(nInst);
				szDAAdminName_ = inst_.getName(context);
				if (szDAAdminName_.compareTo(szRelAdminName_) == 0) {
					// (3) if found try to update it from admin
					admindicotype_ = inst_;
					// The matched DA instance is taken out of the candidates, so each one pairs
					// with at most one admin relation. A second admin relation with the same
					// stripped name finds no match and creates a new instance. Removing by index
					// is followed at once by break, so the loop index is not reused.
					insts_.remove(nInst);
					break;
				}
			}
			if (admindicotype_ != null) {
				// (3.1) REGUL: check and update data
				if (((DAuType) admindicotype_).updateFromAdmin(context, admindicorelationitf_, isIRPCembedded_))
					bUpdated_ = true;
			} else {
				// A creation always counts as an update, whatever the created object holds.
				admindicotype_ = createDSInstance(context, admindicorelationitf_, bIsPLMInstance_);
				bUpdated_ = true;
			}
		}
		if (_bTrace) {
			_packageTracer.trace(1, strTab + "<DAuPackage.updatefromAdminInstances");
			DAuCustoDictionary.nDepthPack--;
		}
		return bUpdated_;
	}


	/**
	 * Same name matching as for instances, over interfaces, with the "VPLMitf/" prefix removed for
	 * IRPC customizations. DA extensions with no admin interface are kept.
	 */
	@SuppressWarnings({ "unchecked" })
	boolean updatefromAdminExtensions(Context context, IPLMDictionaryPublicPackageItf admindicopackage_, boolean isIRPCembedded_)
	throws Exception {
		String strTab = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int n = 0; n < DAuCustoDictionary.nDepthPack; n++)
				strTab += "	";
			_packageTracer.trace(1, strTab + "+DAuPackage.updatefromAdminExtensions");
		}
		boolean bUpdated_ = false;
		IDAuExtension admindicointerface_ = null ;
		IPLMDictionaryPublicInterfaceItf admindicointerfaceitf_ = null ;
		String szDAAdminName_ = "" ;
		String szItfAdminName_ = "" ;

		// get extensions from Admin
		ArrayList<IPLMDictionaryPublicInterfaceItf> itfs_ = new ArrayList<IPLMDictionaryPublicInterfaceItf>();
		itfs_.addAll(admindicopackage_.getInterfaces(context));
		// get extensions from DA
		ArrayList<IDAuExtension> exts_ = new ArrayList<IDAuExtension>();
		exts_.addAll(getExtensions(context));
		// check if small custo
		boolean bIsIRPCcuto_ = isIRPCCusto(context);

		Iterator<IPLMDictionaryPublicInterfaceItf> it_ = itfs_.iterator();
		// (1) Loop on Admin side : try to find an EXTENSION in DA
		while (it_.hasNext()) {
			admindicointerfaceitf_ = it_.next();
			admindicointerface_ = null ;
			// (2) search the EXTENSION in DA
			szItfAdminName_ = admindicointerfaceitf_.getName();
			// Be carefull: Name can be with or without PREFIX!
			if (bIsIRPCcuto_)
				// special parsing to avoid not RPC prefix like VPLM
				szItfAdminName_ = DAuManager.removePrefix("VPLMitf/", szItfAdminName_);
			if(mUsePrefix) szItfAdminName_ = DAuManager.removePrefix(mPrefix,szItfAdminName_);

			// Search the same EXTENSION name in the DA side
			for (int nItf=0; nItf<exts_.size(); nItf++) {
				IDAuExtension ext_ = exts_.get(nItf);
				szDAAdminName_ = ext_.getName(context);
				if (szDAAdminName_.compareTo(szItfAdminName_) == 0) {
					// (3) if found try to update it from admin
					admindicointerface_ = ext_;
					exts_.remove(nItf);
					break;
				}
			}
			if (admindicointerface_ != null) {
				// (3.1) REGUL: check and update data
				if (((DAuExtension) admindicointerface_).updateFromAdmin(context, admindicointerfaceitf_, isIRPCembedded_))
					bUpdated_ = true;
			} else {
				admindicointerface_ = createDSExtension(context, admindicointerfaceitf_);
				bUpdated_ = true;
			}
		}
		if (_bTrace) {
			_packageTracer.trace(1, strTab + "<DAuPackage.updatefromAdminExtensions");
			DAuCustoDictionary.nDepthPack--;
		}
		return bUpdated_;
	}

	
	/**
	 * Same name matching as for instances, over uniqueness keys, with the "VPLMuk/" prefix removed
	 * for IRPC customizations.
	 */
	@SuppressWarnings({ "unchecked" })
	boolean updatefromAdminUniquenessKeys(Context context, IPLMDictionaryPublicPackageItf admindicopackage_, boolean isIRPCembedded_)
	throws Exception {
		String strTab = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int n = 0; n < DAuCustoDictionary.nDepthPack; n++)
				strTab += "	";
			_packageTracer.trace(1, strTab + "+DAuPackage.updatefromAdminUniquenessKeys");
		}
		boolean bUpdated_ = false;
		IDAuUniquenessKey admindicouniquekey_ = null;
		IPLMDictionaryPublicUniqueKeyItf admindicouniqueitf_ = null;
		String szDAAdminName_ = "";
		String szUkAdminName_ = "";
		// get uniquenessConstraints from Admin
		ArrayList<IPLMDictionaryPublicUniqueKeyItf> uks_ = new ArrayList<IPLMDictionaryPublicUniqueKeyItf>();
		uks_.addAll(admindicopackage_.getUniqueKeys(context));
		// get uniquenessConstraints from DA
		ArrayList<IDAuUniquenessKey> auUks_ = new ArrayList<IDAuUniquenessKey>();
		auUks_.addAll(getUniquenessKeys(context));
		// check if small custo
		boolean bIsIRPCcuto_ = isIRPCCusto(context);

		Iterator<IPLMDictionaryPublicUniqueKeyItf> it_ = uks_.iterator();
		// (1) Loop on Admin side : try to find an UNIQUENESSCONSTRAINT in DA
		while (it_.hasNext()) {
			admindicouniqueitf_ = it_.next();
			admindicouniquekey_ = null;
			// (2) search the UNIQUENESSCONSTRAINT in DA
			szUkAdminName_ = admindicouniqueitf_.getName();
			// Be carefull: Name can be with or without PREFIX!
			if (bIsIRPCcuto_)
				// special parsing to avoid not RPC prefix like VPLM
				szUkAdminName_ = DAuManager.removePrefix("VPLMuk/", szUkAdminName_);
			if(mUsePrefix) szUkAdminName_ = DAuManager.removePrefix(mPrefix,szUkAdminName_);

			// Search the same UNIQUENESSCONSTRAINT name in the DA side
			Iterator<IDAuUniquenessKey> itUks_ = auUks_.iterator();
			// Unlike instances and extensions, a matched key stays in auUks_. Several admin keys
			// whose stripped names are equal all match and update the same DA key.
			while (itUks_.hasNext()) {
				IDAuUniquenessKey auUk_ = itUks_.next();
				szDAAdminName_ = auUk_.getName(context);
				if (szDAAdminName_.compareTo(szUkAdminName_) == 0) {
					// (3) if found try to update it from admin
					admindicouniquekey_ = auUk_;
					break;
				}
			}
			if (admindicouniquekey_ != null) {
				// (3.1) REGUL: check and update data
				if (((DAuUniquenessKey) admindicouniquekey_).updateFromAdmin(context, admindicouniqueitf_, isIRPCembedded_))
					bUpdated_ = true;
			} else {
				admindicouniquekey_ = createDSUniquenessKey(context, admindicouniqueitf_);
				bUpdated_ = true;
			}
		}
		if (_bTrace) {
			_packageTracer.trace(1, strTab + "<DAuPackage.updatefromAdminUniquenessKeys");
			DAuCustoDictionary.nDepthPack--;
		}
		return bUpdated_;
	}
	      
	public void validate(Context context) throws OntoException {
		String strTab = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int n = 0; n < DAuCustoDictionary.nDepthPack; n++)
				strTab += "	";
			_packageTracer.trace(1, strTab + "+DAuPackage.validate");
		}
		// The checks run in order and the first failure stops the rest.
		try {
			// Check package parent
			validatePackageParent(context);
			// Check if there is sub object with the same name and
			// and already used prefix
			validateNamesWithPrefix(context);
			// Check if the internal name of the package doesn't end with an XSD extension
			validateConformityToXSD(context);
		} catch (Exception ee) {
			if (bTraceException)
				ee.printStackTrace();
			if (_bTrace) {
				_packageTracer.trace(1, strTab + "<DAuPackage.validate");
				DAuCustoDictionary.nDepthPack--;
			}
			// Any failure reaches callers as an OntoException. The depth counter is lowered first
			// so traces stay balanced.
			throw new OntoException(ee);
		}
		if (_bTrace) {
			_packageTracer.trace(1, strTab + "<DAuPackage.validate");
			DAuCustoDictionary.nDepthPack--;
		}
	}

    public void setUseNames(ArrayList<String> useNames_){
		String strTab = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int n = 0; n < DAuCustoDictionary.nDepthPack; n++)
				strTab += "	";
			_packageTracer.trace(1, strTab + "+DAuPackage.setUseNames");
		}

    	// A non-empty list replaces the current names
    	if(useNames_!=null && useNames_.size()>0){
    		mUseNames.clear();
    		mUseNames.addAll(useNames_);
    	}
		if (_bTrace) {
			_packageTracer.trace(1, strTab + "<DAuPackage.setUseNames");
			DAuCustoDictionary.nDepthPack--;
		}
    }
    
    public ArrayList<String> getUseNames(Context context)
    {
		String strTab = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int n = 0; n < DAuCustoDictionary.nDepthPack; n++)
				strTab += "	";
			_packageTracer.trace(1, strTab + "+DAuPackage.getUseNames");
		}
    	// if current mUseNames is empty try to collect them from the current dictionary
    	if(mUseNames.size()==0){
			try {
	    		IPLMDictionaryPublicPackageItf packageItf_ = mDico.getPackage(context, mName, true);
	    		if(packageItf_!=null){
		    		mUseNames.addAll(packageItf_.getPrerequisites(context));
	    		}
			} catch (Exception ee) {
				if (bTraceException)
					ee.printStackTrace();
			}
    	}
		if (_bTrace) {
			_packageTracer.trace(1, strTab + "<DAuPackage.getUseNames");
			DAuCustoDictionary.nDepthPack--;
		}
    	// Returns the internal list itself, so changes made by the caller change this package.
    	return mUseNames;
    }

    public int getUsage(Context context){
    	return mUsage;
    }

    public boolean getUsePrefix(){
    	return mUsePrefix;
    }
    
    
    
	/**
	 * Creates the DS types corresponding to the input ontology concepts.
	 */
	private ArrayList<IDAuType> createDSType(Context context,
			ArrayList<IOntoNamedConcept> concepts,
			ArrayList<IPLMDictionaryPublicClassItf> itfs)
			throws OntoException, OntoImpossibleCreationException, Exception {
		String strTab = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int n = 0; n < DAuCustoDictionary.nDepthPack; n++)
				strTab += "	";
			_packageTracer.trace(1, strTab + "+DAuPackage.createDSType(ArrayList)");
		}
		// Initialize the output
		ArrayList<IDAuType> oReturn = new ArrayList<IDAuType>();
		IDAuType auType = null;

		if (concepts != null) {
			// When admin classes are given, they must pair one to one with the concepts by index.
			// When they are null, every concept is created with a null class and so gets no admin
			// properties.
			if (itfs != null && concepts.size() != itfs.size()) {
				if (_bTrace) {
					_packageTracer.trace(1, strTab + "<DAuPackage.createDSType(ArrayList)");
					DAuCustoDictionary.nDepthPack--;
				}
				throw new OntoImpossibleCreationException("Invalid clases for DS types.");
			}

			IPLMDictionaryPublicClassItf itf = null;
			DAuData data = new DAuData();
			data.DATA_VALUE = 1;
			if (_packageTracer.isTracing(3))
				_packageTracer.trace(3, strTab + "|Create all DS Types from the ontology concept list");
			for (int n = 0; n < concepts.size(); n++) {
				IOntoNamedConcept concept = (IOntoNamedConcept) concepts
						.get(n);
				if (itfs != null) {
					itf = (IPLMDictionaryPublicClassItf) itfs.get(n);
				} 
				// Passing false lets the admin properties be copied whenever a class is paired.
				auType = createDSType(context, concept, itf, false);

				// Null results are dropped, so the returned list can be shorter than concepts and
				// indexes no longer line up.
				if (auType != null) {
					((DAuType) auType).setPackage(context, this);
					oReturn.add(auType);
				}
			}
		}

		if (_bTrace) {
			_packageTracer.trace(1, strTab + "<DAuPackage.createDSType(ArrayList)");
			DAuCustoDictionary.nDepthPack--;
		}
		return oReturn;
	}
	
	
	@SuppressWarnings("unchecked")
	private ArrayList<IDAuType> createDSInstance(Context context,
			ArrayList<IOntoNamedConcept> oInstanceConcepts,
			ArrayList<IPLMDictionaryPublicRelationClassItf> oRelationItfs)
	throws OntoException, OntoImpossibleCreationException, Exception {
		
		String strTab = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int n = 0; n < DAuCustoDictionary.nDepthPack; n++)
				strTab += "	";
			_packageTracer.trace(1, strTab + "+DAuPackage.createDSIsntance(ArrayList)");
		}
		// Initialize the output
		ArrayList<IDAuType> oReturn = new ArrayList<IDAuType>();
		IDAuType auType = null;

		if (oInstanceConcepts != null) {
			if (oRelationItfs != null && oInstanceConcepts.size() != oRelationItfs.size()) {
				if (_bTrace) {
					_packageTracer.trace(1, strTab + "<DAuPackage.createDSIsntance(ArrayList)");
					DAuCustoDictionary.nDepthPack--;
				}
				throw new OntoImpossibleCreationException("Invalid relations for DS instances.");
			}

			IPLMDictionaryPublicRelationClassItf relationClassItf = null;
			DAuData data = new DAuData();
			data.DATA_VALUE = 1;
			for (int n = 0; n < oInstanceConcepts.size(); n++) {
				IOntoNamedConcept concept = (IOntoNamedConcept) oInstanceConcepts
						.get(n);
				
				if (oRelationItfs != null) {
					relationClassItf = (IPLMDictionaryPublicRelationClassItf) oRelationItfs.get(n);
				}
				auType = createDSInstance(context, concept, relationClassItf, false);
				if (auType != null) {
					if (_packageTracer.isTracing(3))
						_packageTracer.trace(3, strTab + "|Add DAuType : " + mName);
					((DAuType) auType).setPackage(context, this);
					oReturn.add(auType);
				}
			}
		}

		if (_bTrace) {
			_packageTracer.trace(1, strTab + "<DAuPackage.createDSIsntance(ArrayList)");
			DAuCustoDictionary.nDepthPack--;
		}
		return oReturn;
	}


	private IDAuType createDSType(Context context, IOntoNamedConcept ontoConcept_, IPLMDictionaryPublicClassItf classItf_, boolean andUpdate_) throws OntoException, OntoImpossibleCreationException, Exception {
		String strTab = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int n = 0; n < DAuCustoDictionary.nDepthPack; n++)
				strTab += "	";
			_packageTracer.trace(1, strTab + "+DAuPackage.createDSType");
		}
		IDAuType auType = null ;
		String strDescription_ ="";

		if (ontoConcept_ != null) {
			// create the Type
			boolean bIsRoot_ = true;
			if (!ontoConcept_.isRootNamedConcept(context)) {
				bIsRoot_ = false;
			}


			// Create the DS type with the concept name
			auType = DAuType.createDAuType(context, mManager, ontoConcept_.getConceptName(context), ontoConcept_, bIsRoot_);
			if (_packageTracer.isTracing(3))
				_packageTracer.trace(3, strTab + "|Set CheckDsObject to false");
			((DAuType) auType).setCheckDsObject(false);

			String szName = ((DAuType) auType).getName();
			// Admin properties are read only when an admin class is given and andUpdate_ is false.
			// They are looked up by the DS type name, not through classItf_.
			if ((classItf_ != null) && !andUpdate_) {
				// update from admin
				// UUID, instance names, icon, description, deprecated
				String admindicotypeuuid_ = DAuManager.getAdminProperty(context, "type", szName, "UUID");
				if ((admindicotypeuuid_ != null) && !admindicotypeuuid_.isEmpty()){
					try{
						// Update the concept UUID
						if (_ontologyTracer.isTracing(3))
							_ontologyTracer.trace(2, strTab + "|Update the Concept UUID using the DS Type");
						// The interface name is set only if setUUID succeeds, since both are in
						// the same try. Any failure here is swallowed and the remaining properties
						// are still copied.
						ontoConcept_.setUUID(context, admindicotypeuuid_);
						// Update the interface name with the DS type name
						if (_ontologyTracer.isTracing(3))
							_ontologyTracer.trace(2, strTab + "|Update the interface name using the DS Type name");
						ontoConcept_.setEquivalentInterfaceName(context, szName);
					}
					catch(Exception e){
						// manage exception
						if (bTraceException){
						}
					}
				}
				String szAdminCIN_ = DAuManager.getAdminProperty(context, "type", szName, "CreateInstName");
				if (szAdminCIN_ != null && !szAdminCIN_.isEmpty()){
					// Strip the prefix from each ';'-separated instance name
                    String[] tokens_ = szAdminCIN_.split(";");
                    String strTmp_ = "";
                    for (int nToken = 0; nToken < tokens_.length; nToken++) {
                    	String szAdminCIN_Prefixless = tokens_[nToken].trim();
                    	szAdminCIN_Prefixless = DAuManager.removePrefix(mPrefix,szAdminCIN_Prefixless);
                    	strTmp_ += szAdminCIN_Prefixless+";";
                    }
                    // Drops the trailing ';' added after the last token. For example, " x; y "
                    // becomes "x;y" before prefix removal. A value made only of ';' characters
                    // splits into no tokens, leaving strTmp_ empty, and this substring then
                    // throws.
                    strTmp_ = strTmp_.substring(0, strTmp_.length()-1);
					((DAuType) auType).setInstanceName(context, strTmp_, false);
				}
				String icon_ = DAuManager.getAdminProperty(context, "type", szName, DAuManager.iconNamePropertyName());
				// An empty icon property leaves the current icon in place.
				if (icon_ != null && !icon_.isEmpty()){
					((DAuType) auType).setIconName(context, icon_, false);
				}
				strDescription_ = ((DAuType) auType).getDescriptionFromAdmin(context);
				if (strDescription_ != null && !strDescription_.isEmpty()){
					ontoConcept_.setDescription(context, strDescription_);
				}
				// Update Deprecated
				String szAdminDeprecated_ = DAuManager.getAdminProperty(context, "type", szName, DAuManager.DeprecatedPropertyName());
				// Any non-empty value marks the type deprecated, whatever its content.
				if (szAdminDeprecated_ != null && !szAdminDeprecated_.isEmpty()){
					((DAuType) auType).setDeprecated(context, true, false);
				}

				// Publish the type when no comparator status is set yet
				if (getUsage(context) != 2) {
                    String dynamicPropertyName = "COMPARATOR_STATUS";

                    String dpValSrc_ = ontoConcept_.getDynamicPropertyManager(context).getDynamicPropertyValue(context, dynamicPropertyName);
                    if ((dpValSrc_ == null) || dpValSrc_.isEmpty()){
                    	((DAuType) auType).setPublishStatus(context, "Yes", true);
                    }
				}
				
			}
		}

		if (_bTrace) {
			_packageTracer.trace(1, strTab + "<DAuPackage.createDSType");
			DAuCustoDictionary.nDepthPack--;
		}
		return auType;
	}

	
	private ArrayList<IDAuExtension> createDSExtension(Context context, ArrayList<IOntoNamedConcept> oInterfaceConcepts,
			ArrayList<IPLMDictionaryPublicInterfaceItf> oInterfaceItfs)
	throws OntoException, OntoImpossibleCreationException, Exception {
		String strTab = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int n = 0; n < DAuCustoDictionary.nDepthPack; n++)
				strTab += "	";
			_packageTracer.trace(1, strTab + "+DAuPackage.createDSExtension(ArrayList)");
		}
		
		// Initialize the output
		ArrayList<IDAuExtension> oReturn = new ArrayList<IDAuExtension>();
		IDAuExtension auExtension = null;

		if (oInterfaceConcepts != null) {
			// check both lists have the same size
			if (oInterfaceItfs != null && oInterfaceConcepts.size() != oInterfaceItfs.size()) {
				if (_bTrace) {
					_packageTracer.trace(1, strTab + "<DAuPackage.createDSExtension(ArrayList)");
					DAuCustoDictionary.nDepthPack--;
				}
				throw new OntoException("Invalid Interfaces for DS extensions.");
			}

			IPLMDictionaryPublicInterfaceItf interfaceItf = null;
			DAuData data = new DAuData();
			data.DATA_VALUE = 2;
			for (int n = 0; n < oInterfaceConcepts.size(); n++) {
				IOntoNamedConcept concept = (IOntoNamedConcept) oInterfaceConcepts.get(n);
				if (oInterfaceItfs != null) {
					interfaceItf = (IPLMDictionaryPublicInterfaceItf) oInterfaceItfs.get(n);
				}
				auExtension = createDSExtension(context, concept, interfaceItf, false);
				
				if (auExtension != null) {
					((DAuExtension) auExtension).setPackage(context, this);
					oReturn.add(auExtension);
				}
			}
		}
		if (_bTrace) {
			_packageTracer.trace(1, strTab + "<DAuPackage.createDSExtension(ArrayList)");
			DAuCustoDictionary.nDepthPack--;
		}
		return oReturn;
	}

	
	public IDAuType createDSInstance(Context context, IOntoNamedConcept oInstanceConcept_,
			IPLMDictionaryPublicRelationClassItf oRelationItf_, boolean enableUpdate_)
				throws OntoException, OntoImpossibleCreationException, Exception {
		String strTab = "";
		if (_bTrace) {
			DAuCustoDictionary.nDepthPack++;
			for (int n = 0; n < DAuCustoDictionary.nDepthPack; n++)
				strTab += "	";
			_packageTracer.trace(1, strTab + "+DAuPackage.createDSIsntance");
		}
		
		// Variables declaration
		IDAuType auType = null;
		String strDescription_ = "";
		
		if (oInstanceConcept_ != null) {
			// create the Type
			boolean bIsRoot_ = true;
			if (!oInstanceConcept_.isRootNamedConcept(context)) {
				bIsRoot_ = false;
			}
			if (_packageTracer.isTracing(3))
				_packageTracer.trace(3, strTab + "|Create DAuType : " + oInstanceConcept_.getConceptName(context));

			// Create the DS type with the concept name
			auType = DAuType.createDAuType(context, mManager, oInstanceConcept_.getConceptName(context), oInstanceConcept_, bIsRoot_);
			if (_packageTracer.isTracing(3))
				_packageTracer.trace(3, strTab + "|Update the DAuype CheckDSObject value to false");
			((DAuType) auType).setCheckDsObject(false);

			String szName = ((DAuType) auType).getName();
				// Same admin copy as for types, looked up under "relation" instead of "type".
				// Relations get no instance name or icon.
				if ((oRelationItf_ != null) && !enableUpdate_) {
					// update from admin
					// UUID, description, deprecated
					String admindicotypeuuid_ = DAuManager.getAdminProperty(context, "relation", szName, "UUID");
					if ((admindicotypeuuid_ != null) && !admindicotypeuuid_.isEmpty()){
						try{
							// Update the concept UUID
							if (_packageTracer.isTracing(3))
								_packageTracer.trace(3, strTab + "|Update the Concept UUID value using DAuType UUID Value");
							oInstanceConcept_.setUUID(context, admindicotypeuuid_);
							// Update the interface name with the DS type name
							oInstanceConcept_.setEquivalentInterfaceName(context, szName);
						}
						catch(Exception e){
							// manage exception
							if (bTraceException){
							}
						}
					}

					strDescription_ = ((DAuType) auType).getDescriptionFromAdmin(context);
					if (strDescription_ != null && !strDescription_.isEmpty()){
						oInstanceConcept_.setDescription(context, strDescription_);
					}
	
					// Update Deprecated
					String szAdminDeprecated_ = DAuManager.getAdminProperty(context, "relation", szName,DAuManager.DeprecatedPropertyName());
					if (szAdminDeprecated_ != null && !szAdminDeprecated_.isEmpty()){
						((DAuType) auType).setDeprecated(context, true, false);
					}
					
					// Publish the instance when no comparator status is set yet
					if (getUsage(context) != 2) {
	                    String dynamicPropertyName = "COMPARATOR_STATUS";

	                    String dpValSrc_ = oInstanceConcept_.getDynamicPropertyManager(context).getDynamicPropertyValue(context, dynamicPropertyName);
	                    if ((dpValSrc_ == null) || dpValSrc_.isEmpty()){
	                    	((DAuType) auType).setPublishStatus(context, "Yes", true);
	                    }
					}
					
				}
		}
		if (_bTrace) {
			_packageTracer.trace(1, strTab + "<DAuPackage.createDSIsntance");
			DAuCustoDictionary.nDepthPack--;
		}
		return auType;
	}
}
