package com.lanvebex.DictionaryAuthorModel;
import com.lanvebex.DictionaryAuthor_itfs.DAuComparatorResult;
import com.lanvebex.DictionaryAuthor_itfs.DAuData;
import com.lanvebex.DictionaryAuthor_itfs.IDAuAttrInfos;
import com.lanvebex.DictionaryAuthor_itfs.IDAuAttribute;
import com.lanvebex.DictionaryAuthor_itfs.IDAuComparator;
import com.lanvebex.DictionaryAuthor_itfs.IDAuExtension;
import com.lanvebex.DictionaryAuthor_itfs.IDAuType;
import com.lanvebex.ontology_itfs.OntoException;
import java.util.ArrayList;

import matrix.db.Context;

public class DAuComparator implements IDAuComparator 
{
    private String mPackagePrefix;
    private boolean mPackageIRPCCusto;
    private DAuManager mManager = null;
    /**
     * Caller code 2 means publish and save changes, and 8 means save changes only. Any other value
     * skips the published check and all publish status writes.
     */
    private int mCaller = 0;
    /**
     * This separator is placed after each generated MQL statement.
     */
    private String newline;

	private String deleteOntology(String ontoName, String typeOntology)
	{
        String mql = "" ;
        mql += "  set listBO [mql temp query bus " + typeOntology + " * * where 'attribute\\[OntoName\\]==\"" +ontoName+ "\"' select id dump : tcl]\n" ;
        // The outer lindex takes the first row of the tcl dump, the middle one its fourth field
        // (the selected id) and the last the first value of that field. Only the first object
        // matching OntoName is deleted. An empty query result leaves BOId empty and no delete
        // runs.
        mql += "  set BOId [ lindex [ lindex [ lindex $listBO 0 ] 3 ] 0 ]\n" ;
        mql += "  if {$BOId != \"\"} {mql delete bus $BOId}\n" ;
        return mql ;
	}
	
	// ATTRIBUTES ONLY FOR VOLATILES
    private DAuComparatorResult generateMqlForAttrInfosForVolatiles(Context context, IDAuAttribute pCatia, IDAuAttribute pDico) throws Exception
    {
        DAuComparatorResult rtnValue = new DAuComparatorResult();
        // When mCaller is 2 or 8, pCatia must be a non-null DAuAttribute, because its publish
        // status is read here. An already published attribute returns an empty result with STATUS
        // unset and does not touch the publish status.
        if ( ((mCaller == 2) || (mCaller == 8)) && (((DAuAttribute)pCatia).getPublishStatusProperty(context).equals("Yes")) )
        	return rtnValue; //already published, nothing to do

        String mqlCreate = "" ;
        String mqlDelete = "" ;
        String mqlRemove = "" ;
        if ((pCatia != null) && (pDico != null)) 
        {
            String name_D = pCatia.getName(context);
            String name_C = pDico.getName(context);
            if (name_D.equals(name_C))
            {
	            // The MQL name is built in this order: package prefix first, then the optional
	            // "VPLMatt/<owner>/" wrapper, then quoting. Quoting must come last so that the
	            // whole qualified name is enclosed when any part contains a space.
	            name_D = mPackagePrefix + name_D;
	            if (mPackageIRPCCusto)
	            	name_D = "VPLMatt/" + pCatia.getOwnerName(true) + "/" + name_D ;
	            if (name_D.contains(" "))
	                name_D = "\"" + name_D + "\"" ;
	                
	            // mql1 builds the forward modify statement and mql2 the statement that restores
	            // the Dico values. Clauses are appended to each in step, and both are terminated
	            // only when hasChanged is true.
	            String mql1 = "modify attribute " + name_D;
	            String mql2 = "modify attribute " + name_D;
	            IDAuAttrInfos infosCatia = pCatia.getAttrInfos(context);
	            IDAuAttrInfos infosDico = pDico.getAttrInfos(context);
	            String type_C = infosCatia.getType(context);
	            String type_D = infosDico.getType(context);
	            boolean hasChanged = false;
	            if (! type_C.equals(type_D) )
	            {
	                hasChanged = true;
	                //cas transfo string en boolean par exemple ==> delete et create car pb type de données complètement différent
	                mql1 = "delete attribute " + name_D + ";" + newline;
	                // On a type change the modify statement is dropped: create becomes a delete
	                // plus the full creation script. Undo and delete come from that script's
	                // MQLREMOVE and MQLDELETE. mql2 still starts with "modify attribute <name>",
	                // so the MQLREMOVE text is appended to that prefix.
	                DAuComparatorResult  mql3 = generateMqlForAttribute(context, pCatia);
	                mql1 += mql3.MQLCREATE ;
	                mql2 += mql3.MQLREMOVE ;
	                mqlDelete += mql3.MQLDELETE ;
	                mqlCreate = mql1 ;
	                mqlRemove = mql2 ;
	            }
	            else
	            {
	                String magni_C = infosCatia.getMagnitude(context);
	                String magni_D = infosDico.getMagnitude(context);
	                String PREFIX_DIMENSION = "DSDim_";
	                // test dimensions, only when Catia has a dimension
	                if ((magni_C != null) && ! magni_C.isEmpty())
	                {
	                    if ((magni_D == null) || magni_D.isEmpty()) // a une dimension pour Catia, mais pas pour Dico
	                    {
	                        hasChanged = true;
	                        mql1 +=  " dimension " ;
	                        mql1 += PREFIX_DIMENSION + magni_C ;
	                        mql2 +=  " dimension " ;
	                        mql2 += PREFIX_DIMENSION + magni_D ;
	                    }
	                    else if (!magni_C.equals(magni_D)) // a une dimension pour Catia et pour Dico, mais pas la meme dimension
	                    {
	                        hasChanged = true;
	                        mql1 +=  " dimension " ;
	                        mql1 += PREFIX_DIMENSION + magni_C ;
	                        mql2 +=  " dimension " ;
	                        mql2 += PREFIX_DIMENSION + magni_D ;
	                    }
	                }
	
	                // gestion de la preferredUnit (champ "ManipulationUnit")
	                String preferredUnit_C = infosCatia.getPreferredUnit(context);
	                String preferredUnit_D = infosDico.getPreferredUnit(context);
	                if (preferredUnit_C != null)
	                {
	                    if (preferredUnit_D != null)
	                    {
	                        if (!preferredUnit_C.equals(preferredUnit_D))
	                        {
	                            // When the Catia unit is empty, the property is removed instead of
	                            // set. The restoring statement only re-adds the Dico unit when it
	                            // is non-empty.
	                            if (! preferredUnit_C.isEmpty())
	                            {
	                                hasChanged = true;
	                                mql1 += " property ManipulationUnit value " + preferredUnit_C;
	                            } 
	                            else
	                            {
	                                hasChanged = true;
	                                mql1 += " remove property ManipulationUnit ";
	                            }

	                            if (! preferredUnit_D.isEmpty())
	                                mql2 += " property ManipulationUnit value " + preferredUnit_D;
	                        }
	                    }
	                    else
	                    {
	                        hasChanged = true;
	                        mql1 += " property ManipulationUnit value " + preferredUnit_C;
	                        mql2 += " property ManipulationUnit value " + preferredUnit_D;
	                    }
	                }

	                // test user access
	                String userAccess_C= infosCatia.getUserAccess(context);
	                String userAccess_D= infosDico.getUserAccess(context);
	                if ((userAccess_C != null) && ! userAccess_C.isEmpty())
	                {
	                    if ((userAccess_D != null) && ! userAccess_D.isEmpty())
	                    {
	                        if (!userAccess_C.equals(userAccess_D))
	                        {
	                            hasChanged = true;
	                            // Access "None" also hides the attribute, and the restoring
	                            // statement unhides it. In the branch below where Dico has no
	                            // access value, only the forward side gets "hidden".
	                            if (userAccess_C.equals("None"))
	                            {
	                                mql1 += " hidden " ; 
	                                mql2 += " !hidden " ; 
	                            }
	                            
	                            mql1 += " property AccessMode value " + userAccess_C;
	                            mql2 += " property AccessMode value " + userAccess_D;
	                        }
	                    } 
	                    else // userAccess_D null or empty
	                    {
	                        hasChanged = true;
	                        if (userAccess_C.equals("None"))
	                            mql1 += " hidden " ; 

	                        mql1 += " property AccessMode value " + userAccess_C;
	                        mql2 += " property AccessMode value " + userAccess_D;
	                    }
	                }

	                // test deprecated
	                boolean deprecated_C = infosCatia.getDeprecated(context);
	                boolean deprecated_D = infosDico.getDeprecated(context);
	                if (deprecated_C != deprecated_D)
	                {
	                    hasChanged = true;
	                    // Deprecation adds the deprecated property, hides the attribute and sets
	                    // AccessMode to None. Undeprecation reverses this to ReadOnly. These
	                    // clauses come after any AccessMode clause from the user-access test in
	                    // the same statement.
	                    if (deprecated_C)
	                    { 
	                        mql1 += " property " + DAuManager.DeprecatedPropertyName() + " value Yes "; 
	                        mql1 += " hidden property AccessMode value None "; 
	                        mql2 += " remove property " + DAuManager.DeprecatedPropertyName(); 
	                        mql2 += " !hidden property AccessMode value ReadOnly ";
	                    } 
	                    else
	                    { 
	                        mql1 += " remove property " + DAuManager.DeprecatedPropertyName(); 
	                        mql1 += " !hidden property AccessMode value ReadOnly ";
	                        mql2 += " property " + DAuManager.DeprecatedPropertyName() + " value Yes "; 
	                        mql2 += " hidden property AccessMode value None "; 
	                    }
	                }
	
	                if (hasChanged)
	                {
	                    mqlCreate += mql1 + ";" + newline;
	                    mqlRemove += mql2 + ";" + newline;
	                }
	            }
	            
	            if (! hasChanged)
	            {
	                mqlCreate = "";
	                mqlRemove = "";
	                mqlDelete = "";
	            }
            }
        }

        // publish status, only if mql generated
        rtnValue.MQLCREATE = mqlCreate;
        // The publish status is only written for callers 2 and 8. Caller 8 marks the attribute
        // "Yes" when nothing differs and "Partial" when MQL was produced. Caller 2 removes the
        // status when MQL was produced and leaves it unchanged otherwise.
        if ((mqlCreate == null) || mqlCreate.isEmpty()) // nothing to publish
        {
        	if (mCaller == 8)
        		((DAuAttribute)pCatia).setPublishStatus(context, "Yes", false);
        }
        else
        {
        	if (mCaller == 2) //publish and saveChanges
        		((DAuAttribute)pCatia).removePublishStatus(context, false);
        	else if (mCaller == 8) // saveChanges only
        		((DAuAttribute)pCatia).setPublishStatus(context, "Partial", false);
        }
        rtnValue.MQLREMOVE = mqlRemove;
        rtnValue.MQLDELETE = mqlDelete;

        // STATUS is "Partial" whenever create MQL exists. Otherwise it depends only on whether
        // Dico data was passed: a null pDico gives "No" even though the caller-8 branch above has
        // just set the publish status to "Yes".
        if (rtnValue.MQLCREATE.length() > 0) // differences detected
            rtnValue.STATUS = "Partial"; // catia partiellement intégré à AKB
        else 
        {
            if (pDico != null) // Catia data and Dico data exist. Catia data Fully integred in AKB
                rtnValue.STATUS = "Yes";
            else // no data in Dico for Catia data, not integrated in AKB
                rtnValue.STATUS = "No";
        }

        return rtnValue;
    }


    /**
     * This is the same comparison as generateMqlForAttrInfosForVolatiles, except that the
     * attribute name is qualified by the owner's "_VolatileItf" interface instead of the IRPC
     * owner wrapper. The recreation script on a type change comes from
     * generateMqlForVolatilesLocal.
     */
    private DAuComparatorResult generateMqlForAttrInfosForVolatilesLocal(Context context, IDAuAttribute pCatia, IDAuAttribute pDico) throws Exception
    {
        DAuComparatorResult rtnValue = new DAuComparatorResult();
        if ( ((mCaller == 2) || (mCaller == 8)) && (((DAuAttribute)pCatia).getPublishStatusProperty(context).equals("Yes")) )
        	return rtnValue; //already published, nothing to do

        String mqlCreate = "" ;
        String mqlDelete = "" ;
        String mqlRemove = "" ;
        if ((pCatia != null) && (pDico != null)) 
        {
            String name_D = pCatia.getName(context);
            String name_C = pDico.getName(context);
            if (name_D.equals(name_C))
            {
            	DAuData aggregatingFather = pCatia.getAggregatingFather();
            	if (aggregatingFather == null)
                    throw new OntoException( "Comparator: Invalid attribute data." );
            	// The aggregating father must be exactly one owner kind. Type and extension
            	// together are rejected. The instance is only looked at when neither is set, and
            	// no owner at all throws below.
            	if ((aggregatingFather.IDAUTYPE != null) && (aggregatingFather.IDAUEXTENSION != null))
                    throw new OntoException( "Comparator: Invalid attribute data." );
            	
            	String typeNameMQL = null ;
            	// saving local type
            	if (aggregatingFather.IDAUTYPE != null)
            	{
                    typeNameMQL = aggregatingFather.IDAUTYPE.getName(context) ;
                    if ((mPackagePrefix != null) && ! mPackagePrefix.isEmpty())
                    {
                    	typeNameMQL = mPackagePrefix + typeNameMQL ;
                    }
                    if (typeNameMQL.contains(" "))
                    	typeNameMQL = "\"" + typeNameMQL + "\"" ;
            	}
            	// saving local extension
            	else if (aggregatingFather.IDAUEXTENSION != null)
            	{
                    typeNameMQL = aggregatingFather.IDAUEXTENSION.getName(context) ;
                    if ((mPackagePrefix != null) && ! mPackagePrefix.isEmpty())
                    {
                    	typeNameMQL = mPackagePrefix + typeNameMQL ;
                    }
                    if (typeNameMQL.contains(" "))
                    	typeNameMQL = "\"" + typeNameMQL + "\"" ;
            	}
            	// saving local instance
            	else if (aggregatingFather.IDAUINSTANCE != null)
            	{
                    typeNameMQL = aggregatingFather.IDAUINSTANCE.getName(context) ;
                    if ((mPackagePrefix != null) && ! mPackagePrefix.isEmpty())
                    {
                    	typeNameMQL = mPackagePrefix + typeNameMQL ;
                    }
                    if (typeNameMQL.contains(" "))
                    	typeNameMQL = "\"" + typeNameMQL + "\"" ;
            	}
            	else
            	{
                    throw new OntoException( "Type or Extension or Instance is not defined for MQL generation." );
            	}
            	if (typeNameMQL == null || typeNameMQL.isEmpty())
            	{
                    throw new Exception("generateMqlForAttrInfosLocal: Invalid owner for attribute '" + name_D + "'");
            	}
            	// The attribute is addressed inside its owner's volatile interface. For example,
            	// prefix "Pkg", owner "Part" and attribute "Mass" give "modify attribute
            	// PkgPart_VolatileItf.PkgMass".
            	typeNameMQL = typeNameMQL + "_VolatileItf" ;
            	
	            String strAttrName = mPackagePrefix + name_D;
	            if (strAttrName.contains(" "))
	            	strAttrName = "\"" + strAttrName + "\"" ;

	            String mql1 = "modify attribute " + typeNameMQL + "." + strAttrName;
	            String mql2 = "modify attribute " + typeNameMQL + "." + strAttrName;
	            IDAuAttrInfos infosCatia = pCatia.getAttrInfos(context);
	            IDAuAttrInfos infosDico = pDico.getAttrInfos(context);
	            String type_C = infosCatia.getType(context);
	            String type_D = infosDico.getType(context);
	            boolean hasChanged = false;
	            if (! type_C.equals(type_D) )
	            {
	                hasChanged = true;
	                //cas transfo string en boolean par exemple ==> delete et create car pb type de données complètement différent
	                mql1 = "delete attribute " + strAttrName + ";" + newline;
	                DAuComparatorResult  mql3 = generateMqlForVolatilesLocal(context, pCatia);
	                mql1 += mql3.MQLCREATE ;
	                mql2 += mql3.MQLREMOVE ;
	                mqlDelete += mql3.MQLDELETE ;
	                mqlCreate = mql1 ;
	                mqlRemove = mql2 ;
	            }
	            else
	            {
	                String magni_C = infosCatia.getMagnitude(context);
	                String magni_D = infosDico.getMagnitude(context);
	                String PREFIX_DIMENSION = "DSDim_";
	                // test dimensions, only when Catia has a dimension
	                if ((magni_C != null) && ! magni_C.isEmpty())
	                {
	                    if ((magni_D == null) || magni_D.isEmpty()) // a une dimension pour Catia, mais pas pour Dico
	                    {
	                        hasChanged = true;
	                        mql1 +=  " dimension " ;
	                        mql1 += PREFIX_DIMENSION + magni_C ;
	                        mql2 +=  " dimension " ;
	                        mql2 += PREFIX_DIMENSION + magni_D ;
	                    }
	                    else if (!magni_C.equals(magni_D)) // a une dimension pour Catia et pour Dico, mais pas la meme dimension
	                    {
	                        hasChanged = true;
	                        mql1 +=  " dimension " ;
	                        mql1 += PREFIX_DIMENSION + magni_C ;
	                        mql2 +=  " dimension " ;
	                        mql2 += PREFIX_DIMENSION + magni_D ;
	                    }
	                }
	
	                // gestion de la preferredUnit (champ "ManipulationUnit")
	                String preferredUnit_C = infosCatia.getPreferredUnit(context);
	                String preferredUnit_D = infosDico.getPreferredUnit(context);
	                if (preferredUnit_C != null)
	                {
	                    if (preferredUnit_D != null)
	                    {
	                        if (!preferredUnit_C.equals(preferredUnit_D))
	                        {
	                            if (! preferredUnit_C.isEmpty())
	                            {
	                                hasChanged = true;
	                                mql1 += " property ManipulationUnit value " + preferredUnit_C;
	                            } 
	                            else
	                            {
	                                hasChanged = true;
	                                mql1 += " remove property ManipulationUnit ";
	                            }

	                            if (! preferredUnit_D.isEmpty())
	                                mql2 += " property ManipulationUnit value " + preferredUnit_D;
	                        }
	                    }
	                    else
	                    {
	                        hasChanged = true;
	                        mql1 += " property ManipulationUnit value " + preferredUnit_C;
	                        mql2 += " property ManipulationUnit value " + preferredUnit_D;
	                    }
	                }

	                // test user access
	                String userAccess_C= infosCatia.getUserAccess(context);
	                String userAccess_D= infosDico.getUserAccess(context);
	                if ((userAccess_C != null) && ! userAccess_C.isEmpty())
	                {
	                    if ((userAccess_D != null) && ! userAccess_D.isEmpty())
	                    {
	                        if (!userAccess_C.equals(userAccess_D))
	                        {
	                            hasChanged = true;
	                            if (userAccess_C.equals("None"))
	                            {
	                                mql1 += " hidden " ; 
	                                mql2 += " !hidden " ; 
	                            }
	                            
	                            mql1 += " property AccessMode value " + userAccess_C;
	                            mql2 += " property AccessMode value " + userAccess_D;
	                        }
	                    } 
	                    else // userAccess_D null or empty
	                    {
	                        hasChanged = true;
	                        if (userAccess_C.equals("None"))
	                            mql1 += " hidden " ; 

	                        mql1 += " property AccessMode value " + userAccess_C;
	                        mql2 += " property AccessMode value " + userAccess_D;
	                    }
	                }

	                // test deprecated
	                boolean deprecated_C = infosCatia.getDeprecated(context);
	                boolean deprecated_D = infosDico.getDeprecated(context);
	                if (deprecated_C != deprecated_D)
	                {
	                    hasChanged = true;
	                    if (deprecated_C)
	                    { 
	                        mql1 += " property " + DAuManager.DeprecatedPropertyName() + " value Yes "; 
	                        mql1 += " hidden property AccessMode value None "; 
	                        mql2 += " remove property " + DAuManager.DeprecatedPropertyName(); 
	                        mql2 += " !hidden property AccessMode value ReadOnly ";
	                    } 
	                    else
	                    { 
	                        mql1 += " remove property " + DAuManager.DeprecatedPropertyName(); 
	                        mql1 += " !hidden property AccessMode value ReadOnly ";
	                        mql2 += " property " + DAuManager.DeprecatedPropertyName() + " value Yes "; 
	                        mql2 += " hidden property AccessMode value None "; 
	                    }
	                }
	
	                if (hasChanged)
	                {
	                    mqlCreate += mql1 + ";" + newline;
	                    mqlRemove += mql2 + ";" + newline;
	                }
	            }
	            
	            if (! hasChanged)
	            {
	                mqlCreate = "";
	                mqlRemove = "";
	                mqlDelete = "";
	            }
            }
        }

        // publish status, only if mql generated
        rtnValue.MQLCREATE = mqlCreate;
        if ((mqlCreate == null) || mqlCreate.isEmpty()) // nothing to publish
        {
        	if (mCaller == 8)
        		((DAuAttribute)pCatia).setPublishStatus(context, "Yes", false);
        }
        else
        {
        	if (mCaller == 2) //publish and saveChanges
        		((DAuAttribute)pCatia).removePublishStatus(context, false);
        	else if (mCaller == 8) // saveChanges only
        		((DAuAttribute)pCatia).setPublishStatus(context, "Partial", false);
        }
        rtnValue.MQLREMOVE = mqlRemove;
        rtnValue.MQLDELETE = mqlDelete;

        if (rtnValue.MQLCREATE.length() > 0) // differences detected
            rtnValue.STATUS = "Partial"; // catia partiellement intégré à AKB
        else 
        {
            if (pDico != null) // Catia data and Dico data exist. Catia data Fully integred in AKB
                rtnValue.STATUS = "Yes";
            else // no data in Dico for Catia data, not integrated in AKB
                rtnValue.STATUS = "No";
        }

        return rtnValue;
    }



    private String deleteVolatileInterface(String namespace, String typeName, String log) 
    {
        String mql = "";
        String instanceName = typeName + "_VolatileItf";
        // In Tcl, "list interface" returns the name only when the interface exists, so the delete
        // runs only for an existing interface. The deletion is logged either way, worded as
        // conditional.
        mql += "  set itf [mql list interface " + instanceName + "]\n" ;
        mql += "  if {$itf != \"\"} {mql delete interface $itf}\n" ;
        mManager.logDeleteAbsent( namespace, "Extension '" + instanceName + "' (if it exists in Data Base for volatile attributes)", "" );
        return mql;
    }
        
        
	private boolean isVolatileInterface(String name) 
    {
		// A null name is not a volatile interface name, and neither is any name lacking the exact
		// "_VolatileItf" suffix.
		if ((name != null) && name.endsWith("_VolatileItf"))
			return true;
		return false;
	}

    private boolean isChildOf(IDAuType a, IDAuType b)
    {
        // Only the first super name is compared, so a match means a direct parent relation through
        // that first super. Both the cast to DAuType and get(0) require a DAuType with at least
        // one super name.
        String ss = (String) ((DAuType) a).getSuperNames().get(0);
        return (ss.equals(b.getName()));
    }

    private boolean isChildOf(IDAuExtension a, IDAuExtension b)
    {
        // Same rule as for types: direct parent through the first super name only, and the element
        // must be a DAuExtension with at least one super name.
        String ss = (String) ((DAuExtension) a).getSuperNames().get(0);
        return (ss.equals(b.getName()));
    }

    /**
     * Sort the type list so that parent types come before their child types.
     * @param list
     */
    void sortListTypes(ArrayList<IDAuType> list)
    {
        // The list size is read once, which is sound because elements are only rearranged with
        // set, never added or removed. Lists of 0 or 1 elements are left as they are.
        int size = list.size();
        IDAuType dAuTypeParent = null;
        IDAuType dAuTypeChild = null;
        for (int i = 1; i < size; i++)
        {
            dAuTypeChild = list.get(i);
            for ( int j = 0; j < i; j++ )
            {
                dAuTypeParent = list.get(j);
                if (this.isChildOf(dAuTypeChild , dAuTypeParent))
                {
                    for (int k = i; k > j; k--)
                    {
                        list.set(k, list.get(k-1));
                    }
                    list.set(j, dAuTypeChild);
                    i = j;
                    break;
                }
            }
        }
    }

    /**
     * Sort the extension list in order to create first parent extensions and then child extensions.
     * @param list
     */
    void sortListExtensions(ArrayList<IDAuExtension> list) 
    {
        // The reordering is the same as sortListTypes, applied to extensions through their first
        // super name.
        int size = list.size();
        IDAuExtension dAuExtParent = null;
        IDAuExtension dAuExtChild = null;
        for (int i = 1; i < size; i++)
        {
            dAuExtChild = list.get(i);
            for ( int j = 0; j < i; j++ )
            {
                dAuExtParent = list.get(j);
                if (this.isChildOf(dAuExtChild , dAuExtParent))
                {
                    for (int k = i; k > j; k--)
                    {
                        list.set(k, list.get(k-1));
                    }
                    list.set(j, dAuExtChild);
                    i = j;
                    break;
                }
            }
        }
    }

}
