package com.lanvebex.DictionaryAuthorModel;
import com.lanvebex.DictionaryAuthor_itfs.DAuComparatorResult;
import com.lanvebex.DictionaryAuthor_itfs.DAuData;
import com.lanvebex.DictionaryAuthor_itfs.IDAuAttribute;
import com.lanvebex.DictionaryAuthor_itfs.IDAuComparator;
import com.lanvebex.DictionaryAuthor_itfs.IDAuExtension;
import com.lanvebex.DictionaryAuthor_itfs.IDAuPackage;
import com.lanvebex.ontology_itfs.OntoException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import matrix.db.Context;

/**
 * Builds MQL that brings deployed dictionary definitions in line with authored ones. Each compare
 * returns a create script and an inverse script (MQLDELETE) that undoes it. Interface-level undo
 * pieces are placed after the attribute undo pieces.
 */
public class DAuComparator implements IDAuComparator{
private int mCaller = 0; // parent calling object


	/**
	 * Compares an authored Extension (iExtensionOld) with its deployed counterpart
	 * (iExtensionNew). The create script applies iExtensionOld's values and the delete script
	 * restores iExtensionNew's. Attributes found only in the deployed Extension go into the
	 * delete-absent scripts when the manager asks for them.
	 */
	@Override
	public DAuComparatorResult compare(Context context, IDAuExtension iExtensionOld, IDAuExtension iExtensionNew) throws Exception {
	  
	DAuComparatorResult mqlResult = new DAuComparatorResult();

	// callers 2 and 8 skip an Extension that has already been published
	if ((mCaller == 2 || mCaller == 8) && ((DAuExtension) iExtensionOld).getPublishStatusProperty(context).equals("Yes")){		
		// An already published Extension yields a fresh result with no MQL built and no publish
		// status change.
		return mqlResult;
	}
	else{
		try {
			String mqlCreateItf , mqlRemoveItf , mqlDeleteItf    ;
			String mqlDeleteAbsentADMIN       ;
			String mqlDeleteAbsentONTO        ;

			mqlCreateItf       = "";
			mqlRemoveItf       = "";
			mqlDeleteItf       = "";
			mqlDeleteAbsentADMIN = "";
			mqlDeleteAbsentONTO = "";
			// With either Extension null, every script stays empty and callers 2 and 8 treat this
			// as "no difference".
			if ((iExtensionOld != null) && (iExtensionNew != null)) {
				// read data from Extension
				String extensionName = iExtensionOld.getName(mContext);
				
				//  verify name are same
				String extensionNameNew= iExtensionNew.getName(mContext);
				
				
				
				// A name mismatch is not an error here; it leaves every script empty.
				if (extensionName.equals(extensionNameNew)) {
					boolean onERPackage = mOnERPackages; 
					// For a package whose nature is "8", each Extension decides for itself whether
					// attributes use the ER generators; otherwise the package-wide flag applies.
					if (iExtensionOld.getPackage(context).getNature(context).equals(String.valueOf(8))){
						onERPackage = iExtensionOld.extendsEREntities(context);					
					}
					
					// verify UUID are same
					if (iExtensionOld.getUUID(context).equals(iExtensionNew.getUUID(context))) {
						String extensionItfName = mPackagePrefix + extensionName;
						
						// prefix the names if it's an RPC custo entity (for ITF, TYPE and relationship)
						boolean isRPCCustoEntity = false ;        
						
						if (mPackageIRPCCusto) {  
							// RPC customization interfaces, types and relationships carry the
							// prefixes "VPLMitf/", "VPLMtyp/" and "VPLMrel/" in the database.
							extensionItfName = "VPLMitf/" + extensionItfName;
							isRPCCustoEntity = true; 	    	
						}
						
						// Names containing a space are quoted so MQL reads them as one token, e.g.
						// P my ext becomes "P my ext".
						if (extensionItfName.contains(" ")) {
							extensionItfName = (new StringBuilder("\"")).append(extensionItfName).append("\"").toString();
						}

						// Both scripts start with the same header. If no clause is added, they are
						// cleared further down so a bare header is never emitted.
						mqlCreateItf = mqlCreateItf + (new StringBuilder("modify interface ")).append(extensionItfName).toString();
						mqlDeleteItf = mqlDeleteItf + (new StringBuilder("modify interface ")).append(extensionItfName).toString();

						boolean defFound = false;

						// update flag automatic
						boolean flagStatic = iExtensionOld.isStaticAssociation(context);
						boolean flagStaticNew = iExtensionNew.isStaticAssociation(context);
						
						// Each changed setting adds a clause with iExtensionOld's value to the
						// create script and the opposite clause to the delete script.
						if (flagStatic != flagStaticNew) {
							defFound = true;
							if (flagStatic) {
								mqlCreateItf = mqlCreateItf + (new StringBuilder(" add property ")).append(DAuManager.automaticPropertyName()).append(" value Yes").toString();
								mqlDeleteItf = mqlDeleteItf + (new StringBuilder(" remove property ")).append(DAuManager.automaticPropertyName()).append(" ").toString();
							} else {
								mqlCreateItf = mqlCreateItf + (new StringBuilder(" remove property ")).append(DAuManager.automaticPropertyName()).append(" ").toString();
								mqlDeleteItf = mqlDeleteItf + (new StringBuilder(" add property ")).append(DAuManager.automaticPropertyName()).append(" value Yes").toString();
							}
						}

						String iconName = iExtensionOld.getIconName(context);
						String iconNameNew = iExtensionNew.getIconName(context);
						if (!iconName.equals(iconNameNew)) {
							defFound = true;
							if (!iconName.isEmpty()) {
								mqlCreateItf = mqlCreateItf + (new StringBuilder(" add property ")).append(DAuManager.iconNamePropertyName()).append(" value \"").append(iconName).append("\"").toString();
								mqlDeleteItf = mqlDeleteItf + (new StringBuilder(" property ")).append(DAuManager.iconNamePropertyName()).append(" value \"").append(iconNameNew).append("\"").toString();
							} else {
								mqlCreateItf = mqlCreateItf + (new StringBuilder(" remove property ")).append(DAuManager.iconNamePropertyName()).append(" ").toString();
								mqlDeleteItf = mqlDeleteItf + (new StringBuilder(" add property ")).append(DAuManager.iconNamePropertyName()).append(" value \"").append(iconNameNew).append("\"").toString();
							}
						}
					   	
						// update description 
						String description = iExtensionOld.getDescription(context);
					   	String descriptionNew = iExtensionNew.getDescription(context);
						// The description is only compared when both sides have one; a null on
						// either side produces no clause.
						if (description != null && descriptionNew != null && !description.equals(descriptionNew)) {
							defFound = true;
							
							mqlCreateItf = mqlCreateItf + (new StringBuilder(" description \"")).append(description).append("\"").toString();
							mqlDeleteItf = mqlDeleteItf + (new StringBuilder(" description \"")).append(descriptionNew).append("\"").toString();
						}
						
						// get the type and relation list from the memory and from the database
						DAuData newvalue = ((DAuExtension) iExtensionOld).getScopeNamesInData(true);
						// Scope names come from the authored Extension in memory ("newvalue") and
						// from the database ("oldvalue"), so names ending in N are authored and
						// names ending in O are deployed.
						DAuData oldvalue = new DAuData();
						((DAuExtensionVolatile) iExtensionNew).getScopeNamesInDataFromDataBase(context, oldvalue,true) ;

						// A missing list counts as empty, so every scope name on the other side is
						// treated as added or removed.
						List<String> typesN = newvalue.TYPELISTNAMES!=null?newvalue.TYPELISTNAMES:new ArrayList<String>();
						List<String> relsN = newvalue.INSTANCELISTNAMES!=null?newvalue.INSTANCELISTNAMES:new ArrayList<String>();
						List<String> typesO = oldvalue.TYPELISTNAMES!=null?oldvalue.TYPELISTNAMES:new ArrayList<String>();
						List<String> relsO = oldvalue.INSTANCELISTNAMES!=null?oldvalue.INSTANCELISTNAMES:new ArrayList<String>();

				        String mqlUndo="";  
           				Set<String> newTypes = new HashSet<String>(); 

					    // Set difference: authored types not yet deployed are added; duplicates in
					    // the lists collapse to one name.
					    newTypes.addAll(typesN);
					    newTypes.removeAll(typesO);
					    // The set "newTypes" contains all new names to add
				    	int nbElements = newTypes.size();
				    	if (nbElements > 0){
				    		defFound = true;
				    		mqlCreateItf = mqlCreateItf + (new StringBuilder(" add type ")).toString();
				    		mqlUndo = mqlUndo + (new StringBuilder(" remove type ")).toString();
				    		for (String myName : newTypes) {
				    			if (isRPCCustoEntity) myName = "VPLMtyp/" + myName ;
				    			if (myName.contains(" ")) {
				    				myName = (new StringBuilder("\"")).append(myName).append("\"").toString();
				    			}
				    			
				    			mqlCreateItf = mqlCreateItf + (new StringBuilder(myName)).toString();
				    			mqlUndo = mqlUndo + (new StringBuilder(myName)).toString();
				    			 
					        	// Counting down puts a comma between names but not after the last;
					        	// three names give " add type a,b,c".
					        	nbElements--;
					        	if (nbElements > 0) {
					        		mqlCreateItf = mqlCreateItf + (new StringBuilder(",")).toString();
					        		mqlUndo = mqlUndo + (new StringBuilder(",")).toString();
					        	}
							}
				    	}

				    	// Deployed types no longer authored are removed from the interface.
				    	Set<String> oldTypes = new HashSet<String>(); 

					    oldTypes.addAll(typesO);
					    oldTypes.removeAll(typesN);
					    // The set "oldTypes" contains all old names to delete
					    nbElements = oldTypes.size();
				    	if (nbElements > 0){
				    		defFound = true;
				    		mqlCreateItf = mqlCreateItf + (new StringBuilder(" remove type ")).toString();
				    		mqlUndo = mqlUndo + (new StringBuilder(" add type ")).toString();
				    		for (String myName : oldTypes) {
				    			if (isRPCCustoEntity) myName = "VPLMtyp/" + myName ;
				    			if (myName.contains(" ")) {
				    				myName = (new StringBuilder("\"")).append(myName).append("\"").toString();
				    			}
				    			
				    			mqlCreateItf = mqlCreateItf + (new StringBuilder(myName)).toString();
				    			mqlUndo = mqlUndo + (new StringBuilder(myName)).toString();
				    			 
					        	nbElements--;
					        	if (nbElements > 0) {
					        		mqlCreateItf = mqlCreateItf + (new StringBuilder(",")).toString();
					        		mqlUndo = mqlUndo + (new StringBuilder(",")).toString();
					        	}
							}
				    	}
 
	           			Set<String> newRels = new HashSet<String>(); 

					    newRels.addAll(relsN);
					    newRels.removeAll(relsO);
					    // The set "newRels" contains all new names to add
				    	nbElements = newRels.size();
				    	if (nbElements > 0){
				    		defFound = true;
				    		mqlCreateItf = mqlCreateItf + (new StringBuilder(" add relationship ")).toString();
				    		// Relationship undo clauses are built separately so they can be placed
				    		// ahead of the type undo clauses.
				    		String mqlUndoRels = (new StringBuilder(" remove relationship ")).toString();
				    		for (String myName : newRels) {
				    			if (isRPCCustoEntity) myName = "VPLMrel/" + myName ;
				    			if (myName.contains(" ")) {
				    				myName = (new StringBuilder("\"")).append(myName).append("\"").toString();
				    			}
				    			
				    			mqlCreateItf = mqlCreateItf + (new StringBuilder(myName)).toString();
				    			mqlUndoRels = mqlUndoRels + (new StringBuilder(myName)).toString();
				    			 
					        	nbElements--;
					        	if (nbElements > 0) {
					        		mqlCreateItf = mqlCreateItf + (new StringBuilder(",")).toString();
					        		mqlUndoRels = mqlUndoRels + (new StringBuilder(",")).toString();
					        	}
							}
				    		// relationships to remove go before the type changes
				    		mqlUndo = mqlUndoRels + mqlUndo;
				    	}

				    	Set<String> oldRels = new HashSet<String>(); 

					    oldRels.addAll(relsO);
					    oldRels.removeAll(relsN);
					    // The set "oldRels" contains all old names to delete
					    nbElements = oldRels.size();
				    	if (nbElements > 0){
				    		defFound = true;
				    		mqlCreateItf = mqlCreateItf + (new StringBuilder(" remove relationship ")).toString();
				    		mqlUndo = mqlUndo + (new StringBuilder(" add relationship ")).toString();
				    		for (String myName : oldRels) {
				    			if (isRPCCustoEntity) myName = "VPLMrel/" + myName ;
				    			if (myName.contains(" ")) {
				    				myName = (new StringBuilder("\"")).append(myName).append("\"").toString();
				    			}
				    			mqlCreateItf = mqlCreateItf + (new StringBuilder(myName)).toString();
				    			mqlUndo = mqlUndo + (new StringBuilder(myName)).toString();
				    			 
					        	nbElements--;
					        	if (nbElements > 0) {
					        		mqlCreateItf = mqlCreateItf + (new StringBuilder(",")).toString();
					        		mqlUndo = mqlUndo + (new StringBuilder(",")).toString();
					        	}
							}
				    	}
				    	// The type and relationship undo clauses join the delete script after the
				    	// property, icon and description clauses.
				    	mqlDeleteItf += mqlUndo;
				    	
						// update "hidden" if needed
						Boolean bdepOld=iExtensionOld.isDeprecated(context);
						Boolean bdepNew=iExtensionNew.isDeprecated(context);
						  	                	                		
						// Deprecating sets the deprecated property, exposes the interface as
						// ProgrammerOnly and hides it; un-deprecating reverses all three. The
						// delete script always does the opposite.
						if (bdepOld != bdepNew ){
							defFound = true;
			  	                		            	                      
							if (bdepOld){
								//set "hidden"
								mqlCreateItf = mqlCreateItf + (new StringBuilder(" property ")).append(DAuManager.DeprecatedPropertyName()).append(" value Yes ").toString();
								mqlDeleteItf = mqlDeleteItf + (new StringBuilder(" remove property ")).append(DAuManager.DeprecatedPropertyName()).toString();
								//change the "CustomerExposition" value
								mqlCreateItf = mqlCreateItf + (new StringBuilder(" property CustomerExposition")).append(" value ProgrammerOnly ").toString();
								mqlDeleteItf = mqlDeleteItf + (new StringBuilder(" property CustomerExposition")).append(" value Programmer ").toString();
								mqlCreateItf = mqlCreateItf + (new StringBuilder(" hidden ")).toString();
								mqlDeleteItf = mqlDeleteItf + (new StringBuilder(" !hidden ")).toString();
			 					}
							else{
								//remove old "hidden"
								mqlCreateItf = mqlCreateItf + (new StringBuilder(" remove property ")).append(DAuManager.DeprecatedPropertyName()).toString();
								mqlDeleteItf = mqlDeleteItf + (new StringBuilder(" property ")).append(DAuManager.DeprecatedPropertyName()).append(" value Yes ").toString();
								
			 					//change the "CustomerExposition" value
								mqlCreateItf = mqlCreateItf + (new StringBuilder(" property CustomerExposition")).append(" value Programmer ").toString();
								mqlDeleteItf = mqlDeleteItf + (new StringBuilder(" property CustomerExposition")).append(" value ProgrammerOnly ").toString();
								mqlCreateItf = mqlCreateItf + (new StringBuilder(" !hidden ")).toString();
								mqlDeleteItf = mqlDeleteItf + (new StringBuilder(" hidden ")).toString();
							}             		 
			  	                	
						}                 		                 	                		
						
						/*   Update of "real"  Abstract  */						
						boolean bAbstractOld=iExtensionOld.isAbstract(context);
						boolean bAbstractNew=iExtensionNew.isAbstract(context);
						  	  
						if (bAbstractOld != bAbstractNew ){
							defFound = true;
			  	                		            	                      
							if (bAbstractOld){    	                    	  
								mqlCreateItf = mqlCreateItf + (new StringBuilder(" abstract true")).append(" ").toString();
								mqlDeleteItf = mqlDeleteItf + (new StringBuilder(" abstract false")).append(" ").toString();
			 					}
			  	                		          	    
							else{
								mqlCreateItf = mqlCreateItf + (new StringBuilder(" abstract false")).append(" ").toString();
								mqlDeleteItf = mqlDeleteItf + (new StringBuilder(" abstract true")).append(" ").toString();
			 					}
						}                 		                 	                		
						
						// complete MQL 
						if (defFound) {
							// Both scripts are terminated only when at least one clause was added.
							// An empty MQLCREATE is what callers 2 and 8 read as "nothing
							// changed".
							mqlCreateItf = mqlCreateItf + ";" + newline;
							mqlDeleteItf = mqlDeleteItf + ";" + newline;
						}
						else{
							mqlCreateItf = "";
							mqlDeleteItf = "";
						}
							
			    		// Get Attribute List
						IDAuAttribute attributeNew = null;
		        	    ArrayList<IDAuAttribute> attrsOld = iExtensionOld.getAttributes(mContext);				        	        	    
		        	    ArrayList<IDAuAttribute> attrsNew = iExtensionNew.getAttributes(mContext);
		        	    
		        	    // Authored attributes are matched to deployed ones by name. Matches get a
		        	    // diff script; unmatched ones get a full creation script.
		        	    for(IDAuAttribute attrOld : attrsOld) {
			        	    String attrName = attrOld.getName(mContext);
			        	    boolean findOne= false;
			        	    boolean volatilBool= attrOld.isVolatile(mContext);
			        	    
			        	    for(int attrNum = 0; attrNum <attrsNew.size(); ++attrNum) {
			        	    	attributeNew = attrsNew.get(attrNum);
					            if (attrName.equals(attributeNew.getName(mContext))) {
					            	findOne=true;
					            	DAuComparatorResult MQLres;
					            	if (volatilBool){
					            		
					            		if (onERPackage) {
					            			MQLres = generateMqlForAttrInfosForVolatiles(context, attrOld, attributeNew);	
					            		}
					            		else{
					            			MQLres = generateMqlForAttrInfosForVolatilesLocal(context, attrOld, attributeNew);
					            		}				            		
					            		
					            	}
					            	else{
					            		if (onERPackage) {
					            			MQLres = generateMqlForAttrInfos(context, attrOld, attributeNew);
					            		}
					            		else {
					            			MQLres = generateMqlForAttrInfosLocal(context, attrOld, attributeNew);
					            		}
					            		
					            	}
					            	
									mqlCreateItf = mqlCreateItf +  MQLres.MQLCREATE;
									mqlRemoveItf = mqlRemoveItf +  MQLres.MQLREMOVE;
									// Attribute undo scripts are prepended, so they run before the
									// interface undo and in reverse order of processing.
									mqlDeleteItf = MQLres.MQLDELETE + mqlDeleteItf;
									// Removing the matched entry leaves attrsNew holding only
									// deployed attributes with no authored counterpart. The
									// immediate break keeps the index loop valid after the
									// removal.
									attrsNew.remove(attrNum);
									break;
					            }


			        	    }
			        	    // No deployed attribute has this name, so it is generated as a new
			        	    // attribute.
			        	    if(!findOne) {
			        	    	// generate the MQL in case it's a new Attribute    	
			        	    	DAuComparatorResult MQLres;
			        	    	if (onERPackage) {
			        	    		MQLres = generateMqlForAttribute(mContext, attrOld);  
			        	    	}
			        	    	else {
			        	    		MQLres = generateMqlForAttributeLocal(mContext, attrOld);
			        	    	}
			        	    	mqlCreateItf = mqlCreateItf +  MQLres.MQLCREATE;
								mqlRemoveItf = mqlRemoveItf +  MQLres.MQLREMOVE;
								mqlDeleteItf = MQLres.MQLDELETE + mqlDeleteItf;
			        	    }

			    		}
		        	    // Runs only when the manager requests deletion of absent items. It uses
		        	    // what is left in attrsNew after matching.
		        	    if (mManager.deleteAbsent()) {
			    			// delete the attributes that only exist in the deployed Extension and log them
			        		String pkgNameCurrent = mPackageOld.getName();
			        		String extNameNew = iExtensionNew.getName();				    			
			        		for(int attrNum = 0; attrNum <attrsNew.size(); ++attrNum ) {				    	    
			        	    	attributeNew = attrsNew.get(attrNum);					            			            
			 	        	    String attrNametoWorkOn = mPackagePrefix+attributeNew.getName(mContext); 
			 	        	    String attrAdminName = attrNametoWorkOn;
			 	        	    
			 	        	    // Outside ER packages the admin attribute name is qualified by the
			 	        	    // Extension name. For Extension E and prefixed name PA this gives
			 	        	    // "E.PA", or "E_VolatileItf.PA" for a volatile attribute.
			 	        	    if(!mOnERPackages){
			 	        	    	if (attributeNew.isVolatile(context)){
			 	        	    		attrAdminName = extNameNew + "_VolatileItf." + attrNametoWorkOn;	    			 	        	    		
			 	        	    	}
			 	        	    	else{
			 	        	    		attrAdminName = extNameNew + "." + attrNametoWorkOn;
			 	        	    	}	    		        	    		
			 	        	    }			        
			 	        	   // The mapping property on the schema program is removed before the
			 	        	   // attribute itself is deleted.
			 	        	   mqlDeleteAbsentADMIN = mqlDeleteAbsentADMIN+"mod program \"eServiceSchemaVariableMapping.tcl\" remove property attribute_"+DAuManager.removeBlankFromString(attrAdminName,false) +" to attribute " + attrAdminName +";\n"; //remove link attribute
			 	        	   mqlDeleteAbsentADMIN = mqlDeleteAbsentADMIN+"delete attribute \"" +attrAdminName+"\";\n"; 
			 	        	   // The ontology data property is deleted under the name without the
			 	        	   // package prefix.
			 	        	   String sPrefixRemoveForCaseOneClassOperation = DAuManager.removePrefix(mPackagePrefix, attrNametoWorkOn) ; 
			 	        	   mqlDeleteAbsentONTO = mqlDeleteAbsentONTO + deleteOntology(sPrefixRemoveForCaseOneClassOperation,"OntoDataProperty");         		 	        	   
		        	    
		        	    		mManager.logDeleteAbsent(pkgNameCurrent,"Extension '"+extNameNew+"'",attrNametoWorkOn);				    							        		
			        		}	

			    		}
		        	    
					  }
					  else{
						// The same name with a different UUID means a different Extension is
						// deployed; import stops instead of modifying it.
						String msg="Mismatched Extensions.\nExtension '" + extensionName;
						msg+="' cannot be imported. \nA deployed Extension with same name exists, it must be deleted before import operation.";
						throw new OntoException(msg);
					  }
				}
			}
			mqlResult.MQLCREATE = mqlCreateItf;
			// Caller 8 marks the Extension published when nothing differs and "Partial" otherwise.
			// Caller 2 clears the status when something differs. Any other caller leaves the
			// status unchanged.
			if ((mqlCreateItf == null) || (mqlCreateItf.isEmpty())){
				if (mCaller == 8){
					((DAuExtension) iExtensionOld).setPublishStatus(context, "Yes", false);
				}    			    	  
			}
			else{
				if (mCaller == 2){
					((DAuExtension) iExtensionOld).removePublishStatus(context, false);
				}
				else if (mCaller == 8){
					((DAuExtension) iExtensionOld).setPublishStatus(context, "Partial", false);
				}
			}

			mqlResult.MQLREMOVE = mqlRemoveItf;
			mqlResult.MQLDELETE = mqlDeleteItf;
			mqlResult.MQLDELETEABSENTAdmin = mqlDeleteAbsentADMIN;	                        
			mqlResult.MQLDELETEABSENTOnto = mqlDeleteAbsentONTO;
			return mqlResult;

		} catch (Exception iException) {
			// Every failure, including the mismatch OntoException, is printed and rethrown wrapped
			// in a new OntoException.
			iException.printStackTrace();
			throw new OntoException(iException);
		}
	  }
   	}
	
	private boolean canUpdate(Context context) {
		return mbUpdateMode;
	}
	
	  // --------------------------------------------------------------------------
	   // Compares two attributes
	   // Returns a "diff" of the objects i.e. an MQL string containing the details
	   // of differences
	   // iAttributeOld : Attribute used as reference
	   // iAttributeNew : Attribute compared to the old Attribute
	   // return a DAuComparator result
	   // --------------------------------------------------------------------------
	   @Override
	   public DAuComparatorResult compare(Context context,IDAuAttribute iAttributeOld,IDAuAttribute iAttributeNew) throws Exception {

	    DAuComparatorResult mqlResult = new DAuComparatorResult();

	    // callers 2 and 8 skip an Attribute that has already been published
	    if ((mCaller == 2 || mCaller == 8) && ((DAuAttribute) iAttributeOld).getPublishStatusProperty(context).equals("Yes")){
			// An already published attribute yields a fresh result with no MQL built and no
			// publish status change.
			return mqlResult;
			}
	    else{

	    try {
	     String mqlCreate, mqlRemove , mqlDelete;
	     mqlCreate = "";
	     mqlRemove = "";
	     mqlDelete = "";

	     // Same contract as the Extension comparison, but for a single attribute. The ER or local
	     // generator is chosen only by the package-wide flag.
	     if ((iAttributeOld != null) && (iAttributeNew != null)) {

	                                // read data from attribute
	                                String attrName = iAttributeOld.getName(mContext);
	                                // verify names are same
	                                String attrOldName = iAttributeNew.getName(mContext);
	                                // A name mismatch leaves every script empty without an error.
	                                if (attrName.equals(attrOldName)) {
	                                       // verify UUID
	                                       if (iAttributeOld.getUUID(context).equals(iAttributeNew.getUUID(context))){

	                                    	   boolean volatilBool= iAttributeOld.isVolatile(mContext);
	                                    	   DAuComparatorResult MQLres = new  DAuComparatorResult();
	                                    	   
	 								           if (volatilBool){
	 								        	   
										            		if (mOnERPackages) {
										            			MQLres = generateMqlForAttrInfosForVolatiles(context, iAttributeOld, iAttributeNew);	
										            		}
										            		else{
										            			MQLres = generateMqlForAttrInfosForVolatilesLocal(context, iAttributeOld, iAttributeNew);
										            		}				            		
										            		
								            		} else {
									            		if (mOnERPackages) {
									            			MQLres = generateMqlForAttrInfos(context, iAttributeOld, iAttributeNew);
									            		}
									            		else {
									            			MQLres = generateMqlForAttrInfosLocal(context, iAttributeOld, iAttributeNew);
									            		}

								            		}
	                                                mqlCreate = mqlCreate +  MQLres.MQLCREATE;
	                                                mqlRemove = mqlRemove +  MQLres.MQLREMOVE;
	                                                mqlDelete = MQLres.MQLDELETE + mqlDelete;
	                                                }
	                                       else{
	                                                // The same name with a different UUID means a
	                                                // different attribute is deployed, so import is
	                                                // refused.
	                                                String msg="Mismatched Attributes.\nAttribute '" + attrName;
	                                                msg+="' cannot be imported. \nA deployed Attribute with same name exists, it must be deleted before import operation.";
	                                                throw new OntoException(msg);
	                                       }
	                                       }
	     }

	     mqlResult.MQLCREATE = mqlCreate;
	     
	     //ontology
	     if ((mqlCreate==null) || (mqlCreate.isEmpty())){
		    	  // Same publish status rules as for Extensions: only callers 2 and 8 change the
		    	  // status, driven by whether MQLCREATE is empty.
		    	  if (mCaller == 8){
		    		  ((DAuAttribute) iAttributeOld).setPublishStatus(context, "Yes", false); 
		    		  }
	     		}
		      else{
		    	  if (mCaller == 2){
		    		  ((DAuAttribute) iAttributeOld).removePublishStatus(context, false) ;  
		    		  }
		    	  else if (mCaller == 8){
			    		  ((DAuAttribute) iAttributeOld).setPublishStatus(context, "Partial", false); 
			    		  
			    		  }
		    	}
	     mqlResult.MQLREMOVE = mqlRemove;
	     mqlResult.MQLDELETE = mqlDelete;
	     return mqlResult;

	    } catch (Exception iException) {
	     iException.printStackTrace();                 
	     throw new OntoException(iException);
	    }
	    
	   }
	}
	   // --------------------------------------------------------------------------
	   // Specify the parent object calling the comparison; it selects how the
	   // publish status is updated after the comparison
	public void setCaller (int iCaller) {
		// Only the values 2 and 8 change behaviour: they skip published items and update publish
		// status. The default 0 does neither.
		mCaller = iCaller;
	}

	@Override
	public void setUpdateMode(boolean value) {
		mbUpdateMode = value;
	}

	private DAuManager mManager = null;

	private boolean mbUpdateMode;

	private boolean mOnERPackages;

	private Context mContext;
	private String mPackagePrefix;
	private boolean mPackageIRPCCusto;

	private String newline;

	private IDAuPackage mPackageOld;

}
