package com.lanvebex.DictionaryAuthorModel;

import com.lanvebex.DictionaryAuthor_itfs.DAuComparatorResult;
import com.lanvebex.DictionaryAuthor_itfs.DAuData;
import com.lanvebex.DictionaryAuthor_itfs.IDAuComparator;
import com.lanvebex.DictionaryAuthor_itfs.IDAuExtension;
import com.lanvebex.DictionaryAuthor_itfs.IDAuPackage;
import com.lanvebex.DictionaryAuthor_itfs.IDAuType;
import com.lanvebex.DictionaryAuthor_itfs.IDAuUniquenessKey;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicPackageSerializableItf;
import com.calnera.jsystem.util.UUID;
import java.util.ArrayList;

import matrix.db.Context;

/**
 * Computes the MQL needed to move a dictionary package from an old definition to a new one, or to
 * create a package from scratch. Create statements are appended in processing order. Delete
 * statements are prepended, so they come out in reverse.
 */
public class DAuComparator implements IDAuComparator
{
	
	private Context mContext;
	private IDAuPackage mPackageNew;
	private IDAuPackage mPackageOld;
	private boolean mOnERPackages;
	
	/**
	 * Prepended to the package name when building MQL. It is stripped from element names before
	 * ontology deletion.
	 */
	private String mPackagePrefix;
	private boolean mPackageIRPCCusto;

	/**
	 * Line separator placed after each generated MQL statement.
	 */
	private String newline;

	private DAuManager mManager = null;
	/**
	 * When this is 2, generateMqlForPackage clears the package's publish status after building its
	 * MQL.
	 */
	private int mCaller = 0;

	/**
	 * Diffs mPackageNew against mPackageOld for types, instances, extensions and uniqueness keys.
	 * Elements are matched only by name. Any exception, including the one raised for a referenced
	 * instance, discards all partial output and returns an empty result.
	 */
	private DAuComparatorResult compare(Context context)
		{
		
		DAuComparatorResult mqlResult=new DAuComparatorResult();
		
		String mqlCreate = "";
		String mqlRemove = "";
		String mqlDelete = "";
		String mqlDeleteAbsentAdmin = "";
		String mqlDeleteAbsentOnto = "";
		
		
		try
			{
			
			// The casts assume both packages are DAuPackage instances. Any other implementation
			// throws here, and the result stays empty.
			DAuPackage packNew= (DAuPackage)mPackageNew;
			String packNewName= mPackageNew.getName();
			DAuData dataNew = packNew.getAllTypesOrExtensions(mContext);
			
			DAuPackage packOld= (DAuPackage)mPackageOld;
			String packOldName= mPackageOld.getName();
			DAuData dataOld = packOld.getAllTypesOrExtensions(mContext);
			
			// If either side has no data, every string stays empty and the result holds only empty
			// statements.
			if(dataNew != null && dataOld != null)
				{
				IDAuType t_old = null;
				IDAuExtension extOld = null;
				DAuComparatorResult mqlCompareResult = null;
				String wrkName = null;
				String wrkNameOld = null;
				String mqlDeleteType = null;
				ArrayList typeListNew = null;
				ArrayList typeListOld = null;
				boolean typeFoundInOld = false;
				int iter = 0;
				IDAuUniquenessKey ukOld = null;
				//mql update of package description
				String descNew = null;
				String descOld = null;
				
				descNew = mPackageNew.getDescription(context);
				descOld = mPackageOld.getDescription(context);
				
				// A change is emitted only when both descriptions exist and differ. The delete
				// script restores the old text, so it acts as an undo.
				if(descNew!= null && descOld != null && !descNew.equals(descOld))
					{
					mqlCreate = mqlCreate + " modify package '"+packNewName+"' description \"" + descNew + "\";" + newline;
					mqlDelete = mqlDelete + " modify package '"+packOldName+"' description \"" + descOld + "\";" + newline;
					}

				// ###################################################################
				// ###################### Treatment on types #########################
				// ###################################################################
				typeListNew = dataNew.TYPELIST;
				// Matched old entries are removed from this list, so whatever remains afterwards
				// is the set of types absent from the new package.
				typeListOld = dataOld.TYPELIST;

				//Loop on New types
				for (IDAuType typeNew : (ArrayList<IDAuType>) typeListNew)	
					{
					typeFoundInOld = false;
					wrkName = typeNew.getName(mContext);
					//recherche dans Old Package
					for (iter = 0; iter < typeListOld.size(); iter++) 
						{
						t_old = (IDAuType) typeListOld.get(iter);
						wrkNameOld = t_old.getName(mContext);
						// iter keeps the index of the match because break leaves the loop before
						// the increment. typeListOld.remove(iter) depends on this.
						if (wrkName.equals(wrkNameOld))
							{
							typeFoundInOld = true;
							break;
							}
						} // end for old
					if (typeFoundInOld)
						{
						// if the two types are equals (same name) we make a difference comparison
						mqlCompareResult = compare(context, typeNew, t_old);
						mqlCreate = mqlCreate + mqlCompareResult.MQLCREATE;
						mqlRemove = mqlRemove + mqlCompareResult.MQLREMOVE;
						// Prepending keeps nested delete statements in reverse order relative to
						// the create script.
						mqlDelete = mqlCompareResult.MQLDELETE + mqlDelete;
						mqlDeleteAbsentAdmin = mqlCompareResult.MQLDELETEABSENTAdmin + mqlDeleteAbsentAdmin;
						mqlDeleteAbsentOnto = mqlCompareResult.MQLDELETEABSENTOnto + mqlDeleteAbsentOnto;

						//Suppress wrkNameOld to avoid deleting it later
						typeListOld.remove(iter);
						}
					else
						{// type not found in old
						// generate the complete mql with
						// mqlCreate & mqlRemove
						mqlCompareResult = generateMqlForType(mContext, typeNew, mPackageNew);
						mqlCreate = mqlCreate + mqlCompareResult.MQLCREATE;
						mqlRemove = mqlRemove + mqlCompareResult.MQLREMOVE;
						mqlDelete = mqlCompareResult.MQLDELETE + mqlDelete;							
						}
					}//end for new 

				/// Creation of format delete statement for Types
				// loop on Types not in New : deleted Types
				// deleteAbsent = true
				if(mManager.deleteAbsent())
					{
					mqlDeleteType = "";
					
					sortListTypes(typeListOld);
					for (IDAuType typeOld : (ArrayList<IDAuType>) typeListOld)
						{
						wrkName = typeOld.getName();
						// The mapping property is removed before the type itself is deleted, so
						// the program never points at a missing type.
						mqlDeleteAbsentAdmin = mqlDeleteAbsentAdmin + "mod program \"eServiceSchemaVariableMapping.tcl\" remove property type_"+ DAuManager.removeBlankFromString(wrkName, false) +" to type "+ wrkName +";\n";
						mqlDeleteAbsentAdmin = mqlDeleteAbsentAdmin + "delete type \"" + wrkName + "\";\n";
						mqlDeleteAbsentOnto = mqlDeleteAbsentOnto+ this.deleteOntology(DAuManager.removePrefix(mPackagePrefix, wrkName), "OntoNamedConcept");
						mManager.logDeleteAbsent(packOldName, "Type '" + wrkName + "'", "" );
						
						mqlDeleteAbsentOnto = mqlDeleteAbsentOnto + deleteVolatileInterface(packOldName, wrkName, "Type");
						}
					}


				// ###################################################################
				// ##################### Treatment on instances ######################
				// ###################################################################
				typeListNew = dataNew.INSTANCELIST;
				// Instances are generated as relationships, so the delete statements below target
				// relationships.
				typeListOld = dataOld.INSTANCELIST;

				//Loop on New instances
				for (IDAuType typeNew : (ArrayList<IDAuType>) typeListNew)	
					{
					typeFoundInOld = false;
					wrkName = typeNew.getName(mContext);
					//recherche dans Old Package
					for (iter = 0; iter < typeListOld.size(); iter++) 
						{
						t_old = (IDAuType) typeListOld.get(iter);
						wrkNameOld = t_old.getName(mContext);
						if (wrkName.equals(wrkNameOld))
							{
							typeFoundInOld = true;
							break;
							}
						} // end for old
					if (typeFoundInOld)
						{
						// if the two types are equals (same name) we make a difference comparison
						mqlCompareResult = compare(context, typeNew, t_old);
						mqlCreate = mqlCreate + mqlCompareResult.MQLCREATE;
						mqlRemove = mqlRemove + mqlCompareResult.MQLREMOVE;
						mqlDelete = mqlCompareResult.MQLDELETE + mqlDelete;
						mqlDeleteAbsentAdmin = mqlCompareResult.MQLDELETEABSENTAdmin + mqlDeleteAbsentAdmin;
						mqlDeleteAbsentOnto = mqlCompareResult.MQLDELETEABSENTOnto + mqlDeleteAbsentOnto;
						//Suppress wrkNameOld to avoid deleting it later
						typeListOld.remove(iter);
						}
					else
						{// type not found in old
						// generate the complete mql with
						// mqlCreate & mqlRemove
						mqlCompareResult = generateMqlForInstance(mContext, typeNew, mPackageNew);
						mqlCreate = mqlCreate + mqlCompareResult.MQLCREATE;
						mqlRemove = mqlRemove + mqlCompareResult.MQLREMOVE;
						mqlDelete = mqlCompareResult.MQLDELETE + mqlDelete;							
						}
					}//end for new 

				/// Creation of format delete statement for Instances
				// loop on Instances not in New : deleted Instances
				// deleteAbsent = true
				if(mManager.deleteAbsent())
					{
					mqlDeleteType = "";
	
					String mqlCommand="";
					DAuManager dauManager = this.mManager;
					sortListTypes(typeListOld);
					for (IDAuType typeOld : (ArrayList<IDAuType>) typeListOld)
						{
						wrkName = typeOld.getName();
						// A non-empty value names a type that still references this instance.
						mqlCommand = dauManager.getAdminCreateInstName(mContext, wrkName);
						
						// Deletion goes ahead only when no type references the instance.
						if(mqlCommand.isEmpty())
							{
							mqlDeleteAbsentAdmin = mqlDeleteAbsentAdmin + "mod program \"eServiceSchemaVariableMapping.tcl\" remove property relationship_"+ DAuManager.removeBlankFromString(wrkName, false) +" to relationship "+ wrkName +";\n";
							mqlDeleteAbsentAdmin = mqlDeleteAbsentAdmin + "delete relationship \"" + wrkName + "\";\n";
							mqlDeleteAbsentOnto = mqlDeleteAbsentOnto+ this.deleteOntology(DAuManager.removePrefix(mPackagePrefix, wrkName), "OntoNamedConcept");
							dauManager.logDeleteAbsent(packOldName, "Instance '" + wrkName + "'", "" );
							
							mqlDeleteAbsentOnto = mqlDeleteAbsentOnto + deleteVolatileInterface(packOldName, wrkName, "Instance");
							}
						else
							{
							// The error is logged before throwing. The throw lands in the catch
							// below, which empties the whole result, including everything already
							// generated for types.
							String errReport = "<<ERROR>> compare: Cannot delete instance '" + wrkName + "' since it is referenced by type '" + mqlCommand +"'";
							dauManager.logDeleteAbsent(packOldName, "Instance '" + wrkName + "' : " + errReport, "" );
							throw new Exception(errReport);
							}
						}
					}
			

				// ###################################################################
				// ###################### Treatment on extensions ####################
				// ###################################################################
				typeListNew = dataNew.EXTENSIONLIST;
				typeListOld = dataOld.EXTENSIONLIST;

				//Loop on New extensions
				for (IDAuExtension typeNew : (ArrayList<IDAuExtension>) typeListNew)	
					{
					typeFoundInOld = false;
					wrkName = typeNew.getName(mContext);
					//recherche dans Old Package
					for (iter = 0; iter < typeListOld.size(); iter++) 
						{
						extOld = (IDAuExtension) typeListOld.get(iter);
						wrkNameOld = extOld.getName(mContext);
						if (wrkName.equals(wrkNameOld))
							{
							typeFoundInOld = true;
							break;
							}
						} // end for old
					if (typeFoundInOld)
						{
						// if the two extensions are equals (same name) we make a difference comparison
						mqlCompareResult = compare(context, (IDAuExtension)typeNew, (IDAuExtension)extOld);
						mqlCreate = mqlCreate + mqlCompareResult.MQLCREATE;
						mqlRemove = mqlRemove + mqlCompareResult.MQLREMOVE;
						mqlDelete = mqlCompareResult.MQLDELETE + mqlDelete;
						mqlDeleteAbsentAdmin = mqlCompareResult.MQLDELETEABSENTAdmin + mqlDeleteAbsentAdmin;
						mqlDeleteAbsentOnto = mqlCompareResult.MQLDELETEABSENTOnto + mqlDeleteAbsentOnto;
						//Suppress wrkNameOld to avoid deleting it later
						typeListOld.remove(iter);
						}
					else
						{// extension not found in old
						// generate the complete mql with
						// mqlCreate & mqlRemove
						mqlCompareResult = generateMqlForExtension(mContext, (IDAuExtension)typeNew, mPackageNew);
						mqlCreate = mqlCreate + mqlCompareResult.MQLCREATE;
						mqlRemove = mqlRemove + mqlCompareResult.MQLREMOVE;
						mqlDelete = mqlCompareResult.MQLDELETE + mqlDelete;							
						}
					}//end for new 

				/// Creation of format delete statement for Extensions
				// loop on Extensions not in New : deleted Types and Admins
				// deleteAbsent = true
				if(mManager.deleteAbsent())
					{
					mqlDeleteType = "";
					
					sortListExtensions(typeListOld);
					for (IDAuExtension typeOld : (ArrayList<IDAuExtension>) typeListOld)
						{
						wrkName = typeOld.getName();
						
						// Volatile interfaces are never deleted here, even when absent from the
						// new package.
						if (isVolatileInterface(wrkName) == false)
							{
							mqlDeleteAbsentAdmin = mqlDeleteAbsentAdmin + "mod program \"eServiceSchemaVariableMapping.tcl\" remove property interface_"+ DAuManager.removeBlankFromString(wrkName, false) +" to interface "+ wrkName +";\n";
							mqlDeleteAbsentAdmin = mqlDeleteAbsentAdmin + "delete interface \"" + wrkName + "\";\n";
							mqlDeleteAbsentOnto = mqlDeleteAbsentOnto+ this.deleteOntology(DAuManager.removePrefix(mPackagePrefix, wrkName), "OntoNamedConcept");
							mManager.logDeleteAbsent(packOldName, "Extension '" + wrkName + "'", "" );
							
							mqlDeleteAbsentOnto = mqlDeleteAbsentOnto + deleteVolatileInterface(packOldName, wrkName, "Interface");
							}
						}
					}


				// ###################################################################
				// ###################### Treatment on unique keys ###################
				// ###################################################################

				typeListNew = packNew.getUniquenessKeys(mContext);
				// Uniqueness keys are read from the packages directly rather than from the DAuData
				// lists.
				typeListOld = packOld.getUniquenessKeys(mContext);

				// Loop on New UK
				for (IDAuUniquenessKey ukNewEntry : (ArrayList<IDAuUniquenessKey>) typeListNew) 
					{
					ukOld = null;
					typeFoundInOld = false;
					wrkName = ukNewEntry.getUniquenessKeyName(mContext);

					// recherche dans Old Package
					for (iter = 0; iter < typeListOld.size(); iter++) 
						{
						ukOld = (IDAuUniquenessKey) typeListOld.get(iter);
						wrkNameOld = ukOld.getUniquenessKeyName(mContext);
						if (wrkName.equals(wrkNameOld)) 
							{
							typeFoundInOld = true;
							break;
							}
						} // end for Old

					if (typeFoundInOld)
						{
						// if the two key are equals (same name) we make a difference comparison
						mqlCompareResult = compare(context, ukNewEntry, ukOld);
						mqlCreate = mqlCreate + mqlCompareResult.MQLCREATE;
						mqlRemove = mqlRemove + mqlCompareResult.MQLREMOVE;
						mqlDelete = mqlCompareResult.MQLDELETE + mqlDelete;
						typeListOld.remove(iter);
						}
					else
						{
						// if the uk is not found we create it
						// generate the complete mql with
						// mqlCreate & mqlRemove
						if(mOnERPackages) {
							mqlCompareResult = generateMqlForUniquenessKey(mContext, ukNewEntry, mPackageNew);
						} else {
							mqlCompareResult = generateMqlForUniquenessKeyLocal(mContext, ukNewEntry, mPackageNew);
						}
						mqlCreate = mqlCreate + mqlCompareResult.MQLCREATE;
						mqlRemove = mqlRemove + mqlCompareResult.MQLREMOVE;
						mqlDelete = mqlCompareResult.MQLDELETE + mqlDelete;
						}//ending of else
					} //end for 

				//handle deleted key with deleteAbsent flag
				if(mManager.deleteAbsent())
					{
					mqlDeleteType = "";
					
					// Unlike types, instances and extensions, leftover keys are processed in list
					// order without sorting.
					for (IDAuUniquenessKey typeOld : (ArrayList<IDAuUniquenessKey>) typeListOld)
						{
						wrkName = typeOld.getName();
						mqlDeleteAbsentAdmin = mqlDeleteAbsentAdmin + "mod program \"eServiceSchemaVariableMapping.tcl\" remove property uniquekey_"+ DAuManager.removeBlankFromString(wrkName, false) +" to uniquekey "+ wrkName+";\n";
						mqlDeleteAbsentAdmin = mqlDeleteAbsentAdmin + "delete uniquekey \"" + wrkName + "\";\n";
						mqlDeleteAbsentOnto = mqlDeleteAbsentOnto+ this.deleteOntology(DAuManager.removePrefix(mPackagePrefix, wrkName), "UKUniquenessKey");
						mManager.logDeleteAbsent(packOldName, "UniqueKey '" + wrkName + "'", "" );

						}
					}
				}//ending if(dataNew != null && dataOld != null)
			
				
			mqlResult.MQLCREATE = mqlCreate;	
			mqlResult.MQLREMOVE = mqlRemove;
			mqlResult.MQLDELETE = mqlDelete;
			mqlResult.MQLDELETEABSENTAdmin = mqlDeleteAbsentAdmin;
			mqlResult.MQLDELETEABSENTOnto = mqlDeleteAbsentOnto;
			}// fin du try
			
		
		catch (Exception e) 
			{
			// A fresh result replaces the partial one, so callers never see a half-built script.
			mqlResult = new DAuComparatorResult();
			e.printStackTrace();
			}

		return mqlResult;
		}



	
	/**
	 * Builds the full create script for one package and its content. It also builds a delete
	 * script that removes the package and everything it created.
	 */
	private DAuComparatorResult generateMqlForPackage(Context context, IDAuPackage idau) throws Exception
	{
		DAuComparatorResult mqlResult=new DAuComparatorResult();
		DAuComparatorResult subResult = null;
		
		String mqlCommand = "";
		String mqlCommandVolat = "";
		String mqlForAdmin = "";
		String mqlDelete = "";
		
		String name = null;
		String desc = null;
		
		if(idau != null)
			{
			// For example, prefix "ABC" and name "Pkg" give "ABCPkg". With mPackageIRPCCusto set,
			// this becomes "VPLMpac/ABCPkg".
			name = mPackagePrefix + idau.getName(context);
			if(mPackageIRPCCusto) {
				name = "VPLMpac/" + name;
			}
			// The property name is derived before quoting, so it never contains the added quote
			// characters.
			String strName = DAuManager.removeBlankFromString(name, true);

			if((IPLMDictionaryPublicPackageSerializableItf)idau != null )
				{
				//mql add package with prefix of existing name
				if(name.contains(" ")){
					name = "\"" + name +"\"";
				}
				
				DAuPackage packageType= (DAuPackage)idau;
				Integer value;
					
				ArrayList listParentName = new ArrayList();
				ArrayList listParentPrefix = new ArrayList();
				ArrayList listParent = (ArrayList)packageType.getDirectParents(context);
				// Referenced packages are treated like direct parents and both end up in the
				// usespackage clause, once each after removeDuplicatedPackages.
				listParent.addAll((ArrayList)packageType.getReferencedPackages(context));

				//suppression des packages dupliqués
				DAuManager.removeDuplicatedPackages(context, (ArrayList) listParent);
				
				IDAuPackage parent = null;
				String namePrnt = null;
				String namePrefixPrnt = null;

				if(listParent != null)
					{
					for(int i = 0; i<listParent.size() ; i++)
						{
						parent = (IDAuPackage)listParent.get(i);
						// Null parents are skipped in both lists, so listParentName and
						// listParentPrefix stay aligned by index.
						if(parent != null)
							{
							namePrnt =parent.getName(context);
							namePrefixPrnt=null;
							// A null prefix means the parent is named without its prefix.
							if(((DAuPackage)parent).getUsePrefix())
								{
								namePrefixPrnt = parent.getPrefix(context);
								}
							listParentPrefix.add(namePrefixPrnt);
							listParentName.add(namePrnt);
							}
						}
					}
				//Definition of properties & flags
				String props = "";
				if(packageType.getUsePrefix())
					{
					props = props + " property "+ DAuManager.prefixPropertyName() +" value "+ mPackagePrefix;
					}

				
				//gestion du flag specialization
				value = packageType.getUsage(context);
				// Usage values other than 4 and 8 add no flag.
				if(value==4) //Specialization
					{
					props = props + " property Specialization value Yes";
					}
				else
				    if(value==8) //Deployment
					{
					props = props + " property Deployment value Yes";
					}
   
				// Non-ER packages are marked as IRPCCusto customizations.
				if(!mOnERPackages){
					props = props + " property IRPCCusto value TRUE";
				}
				//update UUID when it is missing and the package can be updated
		   		String uuid = null;
		   		uuid = idau.getUUID(context);
		   		
		   		// A missing UUID is generated and written back to the package only when it can be
		   		// updated. Otherwise no UUID property is emitted.
		   		if(canUpdate(context) && (uuid == null || uuid.isEmpty()))
			   		{
			   		uuid = UUID.getNewUUIDString();
			   		((DAuPackage)idau).setUUID(context, uuid);
			   		}
		   		
				if((uuid!=null) && (!uuid.isEmpty()))
			   		{
			   		props = props + " property UUID value \"" + uuid + "\"";
			   		}

				//add lastModified prop
				String lastModified="";
				lastModified = idau.getLastModified(context);
				if (lastModified != null && !lastModified.isEmpty())
					props = props + " property " + DAuManager.lastModifiedPropertyName() + " value " +lastModified;

				desc = idau.getDescription(context);
				if (desc != null && !desc.isEmpty())
					props = props + " description \"" + desc + "\"";

				// Creation de la chaine reprenant
				// la transformation des tableaux
				String chaine = "";
				// Parent names are joined with commas. For example, parents "P1" with prefix "X"
				// and "P2" without a prefix give "XP1,P2". With mPackageIRPCCusto set, this
				// becomes "VPLMpac/XP1,VPLMpac/P2".
				int taille = listParentName.size();
				if(taille > 0)
					{
					chaine = (String)listParentName.get(0);
					namePrefixPrnt = (String) listParentPrefix.get(0);
					if (namePrefixPrnt != null)
					chaine = namePrefixPrnt + chaine;
					
					if(mPackageIRPCCusto) {
						chaine = "VPLMpac/" + chaine;
					}
					}
				for (int i=1; i<taille; i++ )
				{
	 				   namePrnt = (String)listParentName.get(i);
	 				   namePrefixPrnt = (String) listParentPrefix.get(i);
						if (namePrefixPrnt != null)
						namePrnt = namePrefixPrnt + namePrnt;
						
						if(mPackageIRPCCusto) {
							namePrnt = "VPLMpac/" + namePrnt;
						}
						
	 				   chaine = chaine+","+namePrnt;
				}

				// The usespackage clause is omitted entirely when no parent was found.
				if(chaine.length() > 0){
						mqlCommand =  "add package " + name + props + " usespackage "+ chaine+" custom true !hidden;" + newline;
				}
				else
					{
					mqlCommand = "add package " + name  + props + " custom true !hidden;" + newline;
					}
				
				//Ajout de la ligne permettant d'associer la propriete "package_<nomduPackage>"
				mqlCommand = mqlCommand + "mod program \"eServiceSchemaVariableMapping.tcl\" add property package_" +strName + " to package " + name +";";
			
				mqlCommand = mqlCommand + newline;

				//Creation of types	
				ArrayList typeList = new ArrayList();
				// Content is created as types, then instances, then extensions, then keys. Each
				// child's delete statements go to the front of mqlDelete.
				typeList.addAll(idau.getTypes(context));

				IDAuType type = null;
				for (int i= 0; i < typeList.size(); i++)
					{
					type = (IDAuType)typeList.get(i);
					if(type != null)
						{
						subResult = generateMqlForType(context, type, idau);
						mqlCommand = mqlCommand + subResult.MQLCREATE;
						mqlForAdmin = mqlForAdmin + subResult.MQLREMOVE;
						mqlDelete = subResult.MQLDELETE + mqlDelete;
						}
					}

			//Creation of instances	
			typeList = new ArrayList();
			typeList.addAll(idau.getInstances(context));
					
			type = null;
			for (int i= 0; i < typeList.size(); i++)
				{
				type = (IDAuType)typeList.get(i);
				if(type != null)
					{
					subResult = generateMqlForInstance(context, type, idau);
					mqlCommand = mqlCommand + subResult.MQLCREATE;
					mqlForAdmin = mqlForAdmin + subResult.MQLREMOVE;
					mqlDelete = subResult.MQLDELETE + mqlDelete;
					}
				}
					
				//Creation of extensions
				ArrayList extensionList = new ArrayList();
				extensionList.addAll(idau.getExtensions(context));

				IDAuExtension extension = null;
				for (int i= 0; i < extensionList.size(); i++)
					{
					extension = (IDAuExtension)extensionList.get(i);
					if(extension != null)
						{
						subResult = generateMqlForExtension(context, extension, idau);
						mqlCommand = mqlCommand + subResult.MQLCREATE;
						mqlForAdmin = mqlForAdmin + subResult.MQLREMOVE;
						mqlDelete = subResult.MQLDELETE + mqlDelete;
						}
					}
				
				//Add Uniquenss Key if they exist.
				ArrayList ukList = idau.getUniquenessKeys(mContext);

				IDAuUniquenessKey uniquenessKey = null;
				for(int iter=0; iter < ukList.size(); iter++)
					{
					uniquenessKey = (IDAuUniquenessKey) ukList.get(iter);
					if(uniquenessKey != null)
						{
						if(mOnERPackages){
							subResult = generateMqlForUniquenessKey(context, uniquenessKey, idau);
						} else {
							subResult = generateMqlForUniquenessKeyLocal(context, uniquenessKey, idau);
						}
						mqlCommand = mqlCommand + subResult.MQLCREATE;
						mqlCommandVolat = mqlCommandVolat + subResult.MQLDISABLE;
						mqlForAdmin = mqlForAdmin + subResult.MQLREMOVE;
						mqlDelete = subResult.MQLDELETE + mqlDelete;
						
						}
					}

				// The mapping property is removed before the package is deleted, mirroring the
				// order used at creation.
				String mqlDeletePackage = "mod program \"eServiceSchemaVariableMapping.tcl\" " + "remove property package_"+ strName +" to package "+ name +";";
				mqlDeletePackage = mqlDeletePackage + newline;
				
				mqlDeletePackage = mqlDeletePackage + "delete package " + name+";" + newline;
				// Package removal is placed ahead of the delete statements collected from its
				// content.
				mqlDelete = mqlDeletePackage + mqlDelete;
				}// if((IPLMDictionaryPublicPackageSerializableItf)idau != null
				
			}// end if(idau != null
		
		mqlResult.MQLCREATE = mqlCommand;
		//Fin de traitement du package, signalement si caller en mode import
		if(mCaller == 2) 
			{
				((DAuPackage)idau).removePublishStatus(context, false);
			}
		mqlResult.MQLDISABLE = mqlCommandVolat;
		mqlResult.MQLREMOVE = mqlForAdmin;
		mqlResult.MQLDELETE = mqlDelete;


		return mqlResult;
	}// end generateMqlForPackage









}//end Class
