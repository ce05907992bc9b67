package com.lanvebex.DictionaryAuthorModel;

import com.lanvebex.DictionaryAuthor_itfs.DAuComparatorResult;
import com.lanvebex.DictionaryAuthor_itfs.IDAuAttribute;
import com.lanvebex.DictionaryAuthor_itfs.IDAuComparator;
import com.lanvebex.DictionaryAuthor_itfs.IDAuPackage;
import com.lanvebex.DictionaryAuthor_itfs.IDAuType;
import com.lanvebex.DictionaryAuthor_itfs.IDAuUniquenessKey;
import com.lanvebex.ontology_itfs.OntoException;
import java.util.ArrayList;

import matrix.db.Context;

/**
 * Compares dictionary instances and uniqueness keys and builds the MQL needed to align them.
 */
public class DAuComparator
implements IDAuComparator
{
    private Context     mContext;

    private  DAuManager         mManager = null;
    private IDAuPackage mPackageOld;
    private int         mCaller = 0;
    private boolean     mOnERPackages;// True if the package is an ER one
    private String      mPackagePrefix;

    private String  newline;
    private DAuComparatorResult compareInstance( Context context, IDAuType local, IDAuType file ) throws Exception
    {
        DAuComparatorResult result = new DAuComparatorResult();
        // Callers 2 and 8 skip instances already published as "Yes" and return a fresh result
        // without any comparison.
        if( (mCaller == 2 || mCaller == 8) &&
            ((DAuType)local).getPublishStatusProperty( context ).equals("Yes"))
        {
            return result;
        }

        try
        {
            String mqlTool;
            String mqlReverseTool;
            String mqlDeleteTool;
            String mqlDeleteAbsentAdmin = "";
            String mqlDeleteAbsentOnto = "";

            mqlTool = "" ;
            mqlReverseTool = "" ;
            mqlDeleteTool = "";

            if( local == null || file == null )
            {
                // Nothing to compare: empty MQL
                if (mCaller == 8)
                    ((DAuType) local).setPublishStatus(context,"Yes",false);

                result.MQLCREATE        = mqlTool        ;
                result.MQLREMOVE        = mqlReverseTool ;
                result.MQLDELETE        = mqlDeleteTool ;
                result.MQLDELETEABSENTAdmin = mqlDeleteAbsentAdmin ;
                result.MQLDELETEABSENTOnto  = mqlDeleteAbsentOnto ;

                return result;
            }

            // Extract Instance Data
            String      lName  = local.getName (mContext);

            // Instances with different names are not aligned. The local one is kept and every MQL
            // field is left empty.
            if( ! lName.equals( file.getName (mContext)) )
            {
                // Different Instances: keep local and return empty MQL
                if (mCaller == 8)
                    ((DAuType) local).setPublishStatus(context,"Yes",false);

                result.MQLCREATE        = mqlTool        ;
                result.MQLREMOVE        = mqlReverseTool ;
                result.MQLDELETE        = mqlDeleteTool ;
                result.MQLDELETEABSENTAdmin = mqlDeleteAbsentAdmin ;
                result.MQLDELETEABSENTOnto  = mqlDeleteAbsentOnto ;

                return result;
            }

            else // Published Instance
            {
                // Same name but a different UUID means a separate deployed instance. This aborts
                // the import rather than overwriting it.
                if( ! local.getUUID( context ).equals( file.getUUID( context ) ) )
                {
                    String sMsg = "Mismatched Instances.\nInstance '" + lName;
                    sMsg += "' cannot be imported. \nA deployed Instance with same name exists, it must be deleted before import operation.";
                    throw new OntoException(sMsg);
                }
            }

            // Sets name
            String lMqlTool = "mod relationship \"" + local.getName() + "\"";
            // Two parallel commands are built: lMqlTool applies the local values and fMqlTool
            // restores the file values.
            String fMqlTool = "mod relationship \"" + file.getName() + "\"";

            boolean atLeastOnce = false;

            String      lDesc  = local.getDescription (context);
            String      fDesc  = file.getDescription (context);

            // A description is compared only when both sides have one, so a null on either side
            // produces no command.
            if( lDesc!=null && fDesc!=null && ! lDesc.equals(fDesc) )
            {
                atLeastOnce = true;
                lMqlTool   += " description " + "\"" + lDesc + "\"";
                fMqlTool   += " description " + "\"" + fDesc + "\"";
            }

            Boolean lIsDeprecated  = local.isDeprecated (context);
            Boolean fIsDeprecated  = file.isDeprecated (context);

            if( lIsDeprecated != fIsDeprecated )
            {
                atLeastOnce = true;

                // Deprecation, ProgrammerOnly exposition and hidden always move together. The
                // file-side command sets the opposite of all three.
                if( lIsDeprecated )
                {
                    lMqlTool   += " property " + DAuManager.DeprecatedPropertyName() + " value Yes ";
                    fMqlTool   += " remove property " + DAuManager.DeprecatedPropertyName();

                    lMqlTool   += " property " + "CustomerExposition value ProgrammerOnly ";
                    fMqlTool   += " property " + "CustomerExposition value Programmer ";

                    lMqlTool   += " hidden ";
                    fMqlTool   += " !hidden ";
                }
                else
                {
                    lMqlTool   += " remove property " + DAuManager.DeprecatedPropertyName();
                    fMqlTool   += " property " + DAuManager.DeprecatedPropertyName() + " value Yes ";

                    lMqlTool   += " property " + "CustomerExposition value Programmer ";
                    fMqlTool   += " property " + "CustomerExposition value ProgrammerOnly ";

                    lMqlTool   += " !hidden ";
                    fMqlTool   += " hidden ";
                }
            }

            // Without a change, both commands are cleared so no bare "mod relationship" statement
            // is emitted.
            if( atLeastOnce )
            {
                lMqlTool    +=";" + newline;
                fMqlTool    +=";" + newline;
            }
            else
            {
                fMqlTool    = "" ;
                lMqlTool    = "" ;
            }

            mqlTool       = lMqlTool;
            // The delete MQL starts from the file-side restore of the instance; attribute deletes
            // are then placed in front of it.
            mqlDeleteTool = fMqlTool;

            ArrayList<IDAuAttribute> lAttrList     = local.getAttributes(mContext);
            ArrayList<IDAuAttribute> fAttrList     = file.getAttributes(mContext);

            for( IDAuAttribute attLocal : lAttrList )
            {
                boolean attUpdated = false;

                boolean fIsVol = attLocal.isVolatile(mContext);

                DAuComparatorResult attResult = null;

                String  lName1 = attLocal.getName(mContext);


                // n advances only on a mismatch, because a match removes the entry and breaks. At
                // the end, fAttrList holds only file attributes with no local counterpart.
                for( int n=0; n<fAttrList.size(); )
                {
                    IDAuAttribute attFile = fAttrList.get(n);


                    if( lName1.equals(attFile.getName(mContext)) )
                    {
                        attUpdated = true;

                        // Volatile attributes use their own generators; on ER packages they live
                        // on VolatileInterfaces.
                        if( fIsVol )
                        {
                            if( mOnERPackages ) // On Reference, volatile are on VolatileInterfaces
                            {
                                attResult = generateMqlForAttrInfosForVolatiles( context, attLocal, attFile );
                            }
                            else
                            {
                                attResult = generateMqlForAttrInfosForVolatilesLocal( context, attLocal, attFile );
                            }
                        }
                        else
                        {
                            attResult = generateMqlForAttrInfosLocal( context, attLocal, attFile );
                        }

                        mqlTool             += attResult.MQLCREATE;
                        mqlReverseTool      += attResult.MQLREMOVE;
                        // Attribute delete MQL is prepended, so undoing runs in reverse order. For
                        // local attributes A then B, the delete script holds B's part, then A's,
                        // then the instance restore.
                        mqlDeleteTool       = attResult.MQLDELETE +  mqlDeleteTool;

                        fAttrList.remove(n);
                        break;
                    }
                    else
                    {
                        n++;
                    }
                }

                // A local attribute with no same-named file attribute gets full creation MQL
                // instead of a diff.
                if( attUpdated == false )
                {
                    if( mOnERPackages )
                    {
                        attResult = generateMqlForAttribute( mContext, attLocal );
                    }
                    else
                    {
                        attResult = generateMqlForAttributeLocal( mContext, attLocal );
                    }

                    mqlTool        += attResult.MQLCREATE;
                    mqlReverseTool += attResult.MQLREMOVE;
                    mqlDeleteTool   = attResult.MQLDELETE + mqlDeleteTool;

                }
            } // End of loop to check attributes

            // File attributes left unmatched are deleted only when the manager allows deleting
            // absent items.
            if( mManager.deleteAbsent() )
            {
                String lPackageName = mPackageOld.getName();
                String lInstName = file.getName();
                // Need to delete remaining attributes in catia base
                String lCmd1 = "";
                String lCmd2 = "";
                for( IDAuAttribute attFile : fAttrList )
                {
                    // With prefix "Pfx", instance "Inst" and attribute "a": ER packages use "Pfxa"
                    // as is. Locally it becomes "Inst.Pfxa", or "Inst_VolatileItf.Pfxa" for a
                    // volatile attribute.
                    String lAttName = mPackagePrefix + attFile.getName(mContext);
                    String lName1 = lAttName;
                    if( mOnERPackages )
                    {
                        // Do nothing, already correct
                    }
                    else
                    {
                        if( attFile.isVolatile(context) )
                        {
                            // On Local, volatiles are on the instance's volatile interface
                            lName1 = lInstName + "_VolatileItf."  + lAttName;
                        }
                        else
                        {
                            lName1 = lInstName + "."  + lAttName;
                        }
                    }

                    // The schema mapping property is removed before the attribute is deleted, so
                    // the program keeps no entry for a deleted attribute.
                    lCmd1 += "mod program \"eServiceSchemaVariableMapping.tcl\" remove property attribute_";
                    lCmd1 += DAuManager.removeBlankFromString(lName1,false);
                    lCmd1 += " to attribute "+ lName1 +";\n";

                    lCmd2 += "delete attribute \""+ lName1 +"\";\n";

                    mqlDeleteAbsentAdmin += lCmd1+lCmd2;
                    // The ontology delete uses the name without the package prefix, unlike the
                    // admin commands.
                    mqlDeleteAbsentOnto  += deleteOntology(DAuManager.removePrefix(mPackagePrefix, lAttName), "OntoDataProperty");
                    mManager.logDeleteAbsent(lPackageName, "Instance '" + lInstName + "'", lAttName);

                    // Reset per attribute so each attribute's commands are appended once.
                    lCmd1 = "";
                    lCmd2 = "";

                }
            }

            result.MQLCREATE        = mqlTool;

            // Publish status follows the outcome. Changes remove it for caller 2 and set "Partial"
            // for caller 8; no changes set "Yes" for caller 8.
            if( mqlTool != null && ! mqlTool.isEmpty())
            {
                if (mCaller == 2)
                    ((DAuType) local).removePublishStatus(context,false);
                else if (mCaller == 8)
                    ((DAuType) local).setPublishStatus(context,"Partial",false);
            }
            else
            {
                if (mCaller == 8)
                    ((DAuType) local).setPublishStatus(context,"Yes",false);
            }

            result.MQLREMOVE        = mqlReverseTool ;
            result.MQLDELETE        = mqlDeleteTool ;
            result.MQLDELETEABSENTAdmin = mqlDeleteAbsentAdmin ;
            result.MQLDELETEABSENTOnto  = mqlDeleteAbsentOnto ;

        }
        catch( Exception e )
        {
            e.printStackTrace();

            throw new OntoException(e);
        }

        return result;

    }
    /**
     * Creates the mql tool in the case of UniquenessKeys.
     *
     * @param context		: the TBC context.
     * @param local			: the local UniquenessKey
     * @param file			: the file UniquenessKey to compare with. Supposedly they have the same names.
     * return DAuComparatorResult
     *
     * @exception Exception if the operation fails.
     */
    @Override
    public DAuComparatorResult compare( Context context, IDAuUniquenessKey local, IDAuUniquenessKey file ) throws Exception
    {
        // If the keys are null or named differently, all four MQL fields come back as empty
        // strings.
        DAuComparatorResult result = new DAuComparatorResult();

        try
        {
            String mqlCreate = "";
            String mqlDisable = "";
            String mqlRemove = "";
            String mqlDelete = "";
            // This overwrites the instance-wide flag that the generators and compareInstance rely
            // on, so it reflects the last key compared.
            mOnERPackages = local.getPackage(context).isERPackage(context);
            if(local != null
                    && file != null)
            {
                String lNameLocal = local.getUniquenessKeyName(mContext);
                String lNameFile = file.getUniquenessKeyName(mContext);
                if(lNameLocal.equals(lNameFile))
                {
                    // Same name but a different UUID is a separate deployed key and stops the
                    // import.
                    if(!local.getUUID(context).equals(file.getUUID(context)))
                    {
                        String sMsg = "Mismatched UniquenessKeys.\nUniquenessKey '" + lNameLocal;
                        sMsg += "' cannot be imported. \nA deployed UniquenessKey with same name exists, it must be deleted before import operation.";
                        throw new OntoException(sMsg);
                    }
                    String lAttLocalName = "";
                    boolean lPresent = false;
                    ArrayList<IDAuAttribute> lAttList = local.getConstrainedAttributes(mContext);
                    ArrayList<IDAuAttribute> fAttList = file.getConstrainedAttributes(mContext);
                    // A different number of constrained attributes regenerates the MQL for the
                    // whole key, not per attribute.
                    if (lAttList.size() != fAttList.size()) {
                        DAuComparatorResult attDisableResult = null;
                        if (mOnERPackages) // On Reference, MQL is generated with all the attributes
                        {
                            attDisableResult = generateMqlForUniquenessKey(context, lNameLocal, lAttList, fAttList);
                        } else {
                            attDisableResult = generateMqlForUniquenessKeyLocal(context, lNameLocal, lAttList, fAttList);
                        }
                        mqlCreate += attDisableResult.MQLCREATE;
                        mqlDisable += attDisableResult.MQLDISABLE;
                        mqlRemove += attDisableResult.MQLREMOVE;
                        mqlDelete += attDisableResult.MQLDELETE;
                    } else {
                        // Attributes are matched by name. Any local attribute that is missing from
                        // the file, or that differs inside, triggers one full regeneration.
                        for (IDAuAttribute fAtt : lAttList) {
                            lPresent = false;

                            lAttLocalName = fAtt.getName(mContext);
                            for (int i = 0; i < fAttList.size(); i++) {
                                IDAuAttribute lAttFile = fAttList.get(i);
                                if (lAttLocalName.equals(lAttFile.getName(mContext))) {
                                    lPresent = true;
                                    // Only MQLCREATE of the attribute comparison is used, as the
                                    // signal that something differs.
                                    DAuComparatorResult result1 = compare(context, fAtt, lAttFile);
                                    if (!result1.MQLCREATE.isEmpty()) {
                                        // If there are differences inside the attribute, then we regenerate MQL for the entire UniquenessKey
                                        lPresent = false;
                                    }
                                    break;
                                }
                            }
                            if (lPresent == false) {
                                DAuComparatorResult attDisableResult = null;
                                if (mOnERPackages) // On Reference, MQL is generated with all the attributes
                                {
                                    attDisableResult = generateMqlForUniquenessKey(context, lNameLocal, lAttList, fAttList);
                                } else {
                                    attDisableResult = generateMqlForUniquenessKeyLocal(context, lNameLocal, lAttList, fAttList);
                                }
                                mqlCreate += attDisableResult.MQLCREATE;
                                mqlDisable += attDisableResult.MQLDISABLE;
                                mqlRemove += attDisableResult.MQLREMOVE;
                                mqlDelete += attDisableResult.MQLDELETE;
                                // The whole key was regenerated, so further attributes are not
                                // examined and the MQL is appended only once.
                                break; // no need to continue searching
                            }
                        }
                    }
                }
            }
            result.MQLCREATE = mqlCreate;
            result.MQLDISABLE = mqlDisable;
            result.MQLREMOVE = mqlRemove;
            result.MQLDELETE = mqlDelete;
        }
        catch( Exception e )
        {
            e.printStackTrace();

            throw new OntoException(e);
        }

        return result;
    }
}
