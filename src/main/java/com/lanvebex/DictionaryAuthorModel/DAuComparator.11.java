package com.lanvebex.DictionaryAuthorModel;

import com.lanvebex.DictionaryAuthor_itfs.DAuComparatorResult;
import com.lanvebex.DictionaryAuthor_itfs.DAuData;
import com.lanvebex.DictionaryAuthor_itfs.IDAuAttrInfos;
import com.lanvebex.DictionaryAuthor_itfs.IDAuAttribute;
import com.lanvebex.DictionaryAuthor_itfs.IDAuComparator;
import com.lanvebex.ontology_itfs.OntoException;
import java.util.ArrayList;

import matrix.db.Context;

public class DAuComparator implements IDAuComparator
{
    private String mPackagePrefix;
    private int mCaller = 0;
    private String newline;

    /**
     * Compares two versions of an attribute with the same name and builds the MQL that gives the
     * attribute the settings of iSrc, together with the reverse MQL that restores those of iTrg.
     */
    private DAuComparatorResult generateMqlForAttrInfosLocal(Context ctx, IDAuAttribute iSrc, IDAuAttribute iTrg) throws Exception
    {
        DAuComparatorResult result = new DAuComparatorResult();
        boolean bDiff=false;

        // an attribute that is already fully published needs no MQL for these callers
        if (mCaller==2 ||mCaller==8)
        	if (((DAuAttribute)iSrc).getPublishStatusProperty(ctx).equals("Yes")) return result;
        // Set only after the early exit, so the append to MQLDELETE in the type-change branch
        // starts from an empty string.
        result.MQLREMOVE="";
        result.MQLDELETE="";

        String mql="";
        String mqlI="";
        String mqlModify="modify attribute ";
        String mqlModifyI="modify attribute ";
        // With a null attribute or differing names, no MQL is built and MQLCREATE stays empty.
        if (iSrc!=null && iTrg!=null)
        {
            String aName=iSrc.getName(ctx);
            if (aName.equals(iTrg.getName(ctx)))
            {
            	// The attribute must have an aggregating father, and that father may not be both a
            	// type and an extension.
            	DAuData aggregating=((DAuAttribute)iSrc).getAggregatingFather();
            	if (aggregating==null) throw new OntoException("Comparator: Invalid attribute data.");
            	if (aggregating.IDAUTYPE!=null && aggregating.IDAUEXTENSION!=null) 
                	throw new OntoException("Comparator: Invalid attribute data.");
            	
                String ownerName=null;
                // The owner is taken from the type, else the extension, else the instance; the
                // package prefix is prepended and the name is quoted when it holds a space.
                if (aggregating.IDAUTYPE!=null)
                { 
                	ownerName = aggregating.IDAUTYPE.getName(ctx);
                	if(mPackagePrefix != null && !mPackagePrefix.isEmpty())
                	    ownerName = mPackagePrefix + ownerName;
                	if (ownerName.contains(" "))
                		ownerName="\""+ownerName+"\"";
                }
                else if (aggregating.IDAUEXTENSION!=null)
                { 
                	ownerName = aggregating.IDAUEXTENSION.getName(ctx);
                	if(mPackagePrefix != null && !mPackagePrefix.isEmpty())
                	    ownerName = mPackagePrefix + ownerName;
                	if (ownerName.contains(" "))
                		ownerName="\""+ownerName+"\"";
                }
                else if (aggregating.IDAUINSTANCE!=null)
                { 
                	ownerName = aggregating.IDAUINSTANCE.getName(ctx);
                	if(mPackagePrefix != null && !mPackagePrefix.isEmpty())
                	    ownerName = mPackagePrefix + ownerName;
                	if (ownerName.contains(" "))
                		ownerName="\""+ownerName+"\"";
                }
                else throw new OntoException("Type or Extension or Instance is not defined for MQL generation.");
                if (ownerName==null || ownerName.isEmpty())
                	throw new Exception("generateMqlForAttrInfosLocal: Invalid owner for attribute '" + aName + "'");

                String p = mPackagePrefix + aName;
            	if (p.contains(" "))
            		p="\""+p+"\"";
                // Both statements start from the same target, e.g. prefix "X", owner "Foo" and
                // attribute "a" give "modify attribute XFoo.Xa".
                mql = mqlModify + ownerName + "." + p;
                mqlI = mqlModifyI + ownerName + "." + p;

                IDAuAttrInfos infosSrc=iSrc.getAttrInfos(ctx);
                IDAuAttrInfos infosTrg=iTrg.getAttrInfos(ctx);

                String typeSrc=infosSrc.getType(ctx);
                // Double is reported as Real on both sides so a Double/Real pair is not taken as a
                // type change that would delete and recreate the attribute.
                if (typeSrc.equals("Double")) typeSrc="Real";
                String typeTrg=infosTrg.getType(ctx);
                if (typeTrg.equals("Double")) typeTrg="Real";
                //if types are different we delete and recreate the attribute
                if (!typeSrc.equals(typeTrg))
                {
                	bDiff=true;
                	mql ="delete attribute " + ownerName + "." + p + ";"+newline;
                	DAuComparatorResult resultBis=generateMqlForAttributeLocal(ctx,iSrc);
                	mql+=resultBis.MQLCREATE;
                	mqlI+=resultBis.MQLREMOVE;
                	result.MQLDELETE+=resultBis.MQLDELETE;
                }
                else
                {
	                String source=infosSrc.getDefaultValue(ctx);
	                String target=infosTrg.getDefaultValue(ctx);

	                // Date and Real defaults are compared in their eMatrix input form instead of
	                // the displayed default value.
	                String aType=infosSrc.getType(ctx).toLowerCase();
	                boolean isDate=aType.equals("date");
	                boolean isReal=aType.equals("real");

                    if (isDate || isReal)
                    {
						source = infosSrc.getEMatrixInputDefaultValue(ctx);
						target = infosTrg.getEMatrixInputDefaultValue(ctx);
						
						if (isReal){
							
							if (source != null && !source.isEmpty()){
								// Reals are normalized through Double so "1" and "1.0" compare
								// equal, then cut to 15 characters; "0.1234567890123456" becomes
								// "0.1234567890123". A non-numeric value throws
								// NumberFormatException here.
								Double sDouble = Double.valueOf(source);
								source = String.valueOf(sDouble);
								
								if( source.length() > 14 ){
									source = source.substring(0,15);
								}
							}
							
							if (target != null && !target.isEmpty()){
								Double tDouble = Double.valueOf(target);
								target = String.valueOf(tDouble);
								
								if( target.length() > 14 ){
									target = target.substring(0,15);
								}
							}   											
						}
                    }

	                if (source!=null)
	                {
	                	if (target!=null)
	                	{
	                		if (!source.equals(target))
	                		{
	                			bDiff=true;
	                			// Values that contain a space or are empty are quoted so the MQL
	                			// parser reads them as a single token.
	                			if (source.contains(" ") || source.isEmpty()) source="\""+source+"\"";
	                			if (target.contains(" ") || target.isEmpty()) target="\""+target+"\"";
	                			mql+=" default " + source;
	                			mqlI+=" default " + target;
	                		}
	                	}
	                	else if (!source.isEmpty())
	                	{
	                		bDiff=true;
	                		if (source.contains(" ")) source="\""+source+"\"";
	                		mql+=" default " + source;
	                		mqlI+=" default \"\"";
	                	}
	                }
	                else if (target!=null)
	                {
	                	bDiff=true;
	                	if (target.contains(" ") || target.isEmpty()) target="\""+target+"\"";
	                	mql+=" default \"\"";
	                	mqlI+=" default " + target;
	                }

	                // check range
	        		ArrayList<String> rvSrc = infosSrc.getEMatrixRangeValues(ctx); 
	        		ArrayList<String> rvTrg = infosTrg.getEMatrixRangeValues(ctx); 
	        		
	        		// Forward text removes every target range value before adding the source ones,
	        		// and the reverse removes the source values before adding back the target
	        		// ones, so a value present in both lists is still present after either
	        		// statement runs.
	        		if (!((DAuAttrInfos)infosTrg).rangeEquals(rvSrc))
	        		{
	        			bDiff=true;
	        			// the reverse statement removes the source values before adding back the target ones
	        			String mqlAddI="";
	            		if (rvTrg!=null)
	            		{
	            			for (String rvt : rvTrg)
	            			{
	            				String rV=rvt;
	            				if (rV.contains(" ") || rV.isEmpty()) rV="\""+rV+"\"";
	            				mql += " remove range value " + rV;
	            				mqlAddI += " add range value " + rV;
	            			}
	            		}	
	            		if (rvSrc!=null)
	            		{
	            			for (String rvs : rvSrc)
	            			{
	            				String rV=rvs;
	            				if (rV.contains(" ") || rV.isEmpty()) rV="\""+rV+"\"";
	            				mql += " add range value " + rV;
	            				mqlI += " remove range value " + rV;
	            			}
	            			
	            		}	  
	            		mqlI+=mqlAddI;
	        		}
	        		
	                // check reset on clone
	                boolean r1Src=infosSrc.getResetOnCloning(ctx);
	                boolean r1Trg=infosTrg.getResetOnCloning(ctx);

	                if (r1Src!=r1Trg)
	                {
	                	bDiff=true;
	                	
	                	if (r1Src) 
	                	{
	                		mql+=" resetonclone"; 
	                		mqlI+=" !resetonclone";
	                	}
	                	else 
	                	{
	                		mql+=" !resetonclone";
	                		mqlI+=" resetonclone"; 
	                	}
	                }

	                // check reset on revision
	                r1Src=infosSrc.getResetOnNewVersion(ctx);
	                r1Trg=infosTrg.getResetOnNewVersion(ctx);

	                if (r1Src!=r1Trg)
	                {
	                	bDiff=true;
	                	if (r1Src) 
	                	{
	                		mql+=" resetonrevision";
	                		mqlI+=" !resetonrevision";
	                	}
	                	else 
	                	{
	                		mql+=" !resetonrevision";
	                		mqlI+=" resetonrevision";
	                	}
	                }

	                // check multi line
	                r1Src=infosSrc.getMultiline(ctx);
	                r1Trg=infosTrg.getMultiline(ctx);

	                if (r1Src!=r1Trg)
	                {
	                	bDiff=true;
	                	if (r1Src) 
	                	{
	                		mql+=" multiline "; 
	                		mqlI+=" !multiline ";
	                	}
	                	else 
	                	{
	                		mql+=" !multiline ";
	                		mqlI+=" multiline "; 
	                	}
	                }

	                // check has default
	                r1Src=infosSrc.hasDefault(ctx); 
	                r1Trg=infosTrg.hasDefault(ctx);

	                // Only the source losing its default emits a clause; the source gaining one
	                // marks a difference but appends nothing to either statement.
	                if (r1Src!=r1Trg)
	                {
	                	bDiff=true;
	                	if (!r1Src)
	                	{
	                		mql+=" !hasdefault "; 
	                		mqlI+="  " ;
	                	}
	                }

	                // check reset on fork
	                r1Src=infosSrc.getResetOnFork(ctx);
	                r1Trg=infosTrg.getResetOnFork(ctx);

	                if (r1Src!=r1Trg)
	                {
	                	bDiff=true;
	                	if (r1Src)
	                	{
	                		mql+=" property "+DAuManager.ResetOnForkPropertyName()+" value Yes ";
	                		mqlI+=" remove property "+DAuManager.ResetOnForkPropertyName() +" ";
	                	}
	                	else 
	                	{
	                		mql+=" remove property "+DAuManager.ResetOnForkPropertyName() +" ";
	                		mqlI+=" property "+DAuManager.ResetOnForkPropertyName()+" value Yes ";
	                	}
	                }
                
	                String valSrc=infosSrc.getLength(ctx);
	                String valTrg=infosTrg.getLength(ctx);
	                // An empty source length counts as 0, so source "" with target "100" gives
	                // forward " maxlength 0" and reverse " maxlength 100".
	                if (valSrc.isEmpty()) valSrc="0";
                
	                if (valSrc!=null && !valSrc.isEmpty()) 
	                {
	                	if (valTrg==null || valTrg.isEmpty()) 
	                	{
	                		bDiff=true;
	                		mql+=" maxlength "; mql+=valSrc;
	                		mqlI+=" maxlength "; mqlI+=valTrg;
	                	}
	                	else if (!valSrc.equals(valTrg))
	                	{
	                		bDiff=true;
	                		mql+=" maxlength "; mql+=valSrc;
	                		mqlI+=" maxlength "; mqlI+=valTrg;
	                	}
	                }

	                valSrc=infosSrc.getMagnitude(ctx);
	                valTrg=infosTrg.getMagnitude(ctx);
	                // Magnitudes map to dimension names with this prefix, e.g. magnitude "X" gives
	                // "dimension DSDim_X". An empty or null source magnitude emits nothing.
	                String d="DSDim_";
	                if (valSrc!=null && !valSrc.isEmpty()) 
	                {
	                	if (valTrg==null || valTrg.isEmpty()) 
	                	{
	                		bDiff=true;
	                		mql+=" dimension "; mql+=d; mql+=valSrc;
	                		mqlI+=" dimension "; mqlI+=d; mqlI+=valTrg;
	                	}
	                	else if (!valSrc.equals(valTrg))
	                	{
	                		bDiff=true;
	                		mql+=" dimension "; mql+=d; mql+=valSrc;
	                		mqlI+=" dimension "; mqlI+=d; mqlI+=valTrg;
	                	}
	                }
                
	                // Preferred unit is kept in the ManipulationUnit property; an empty source
	                // unit removes it, and an empty target unit leaves the reverse without a
	                // clause.
	                valSrc=infosSrc.getPreferredUnit(ctx);
	                valTrg=infosTrg.getPreferredUnit(ctx);
	                if(valSrc != null && valTrg != null)
	                {
	                	if(!valSrc.equals(valTrg))
	                	{
	                		bDiff = true;
	                		if(!valSrc.isEmpty())
	                		{
	                			mql+=" property ManipulationUnit value " + valSrc;
	                		}
	                		else
	                		{
	                			mql+=" remove property ManipulationUnit ";
	                		}
	                		if (!valTrg.isEmpty())
	                		{
	                			mqlI+=" property ManipulationUnit value " + valTrg;
	                		}
	                	}
	                }
	                else if(valSrc != null)
	                {
	                	bDiff = true;
	                	mql+=" property ManipulationUnit value " + valSrc;
	                	mqlI+=" property ManipulationUnit value " + valTrg;
	                }
                
	                valSrc=infosSrc.getUserAccess(ctx);
	                valTrg=infosTrg.getUserAccess(ctx);
	                // User access is compared only when the source has one; "None" also hides the
	                // attribute and any other value shows it.
	                if (valSrc!=null && !valSrc.isEmpty())
	                { 
	                	if (valTrg==null || valTrg.isEmpty())
	                	{
	                		bDiff=true; 
	                		if (valSrc.equals("None")) 
	                			mql+=" hidden ";
	                		else
	                			mql+=" !hidden ";
	                		mql+=" property "+DAuManager.userAccessPropertyName(false)+" value "; mql+=valSrc;
	                		mqlI+=" property "+DAuManager.userAccessPropertyName(false)+" value "; mqlI+=valTrg;
	                	}
	                	else if (!valSrc.equals(valTrg))
	                	{
	                		bDiff=true;
	                		if (valSrc.equals("None")) 
	                		{
	                			mql+=" hidden ";
	                			mqlI+=" !hidden ";
	                		}
	                		else
	                		{
	                			mql+=" !hidden ";
	                			mqlI+=" hidden ";
	                		}
	                		mql+=" property "+DAuManager.userAccessPropertyName(false)+" value "; mql+=valSrc;
	                		mqlI+=" property "+DAuManager.userAccessPropertyName(false)+" value "; mqlI+=valTrg;
	                	}
	                }

	                // An empty source predicate removes the property; a null source predicate
	                // emits nothing.
	                valSrc=infosSrc.get6WPredicate(ctx);
	                valTrg=infosTrg.get6WPredicate(ctx);
	                if (valSrc!=null)
	                {
	                	if (valTrg==null)
	                	{
	                		bDiff = true;
	                		mql+=" property "+DAuManager.SIXWPropertyName()+" value "; mql+=valSrc;
	                		mqlI+=" property "+DAuManager.SIXWPropertyName()+" value "; mqlI+=valTrg;
	                	}
	                	else if (!valSrc.equals(valTrg))
	                	{
	                		bDiff = true;
	                		if (!valSrc.isEmpty())
	                			{mql+=" property "+DAuManager.SIXWPropertyName()+" value "; mql+=valSrc;}
	                		else 
	                			{mql+=" remove property "+DAuManager.SIXWPropertyName();}
	                		if (valTrg!=null && !valTrg.isEmpty())
	                			{mqlI+=" property "+DAuManager.SIXWPropertyName()+" value "; mqlI+=valTrg;}
	                	}
	                }
                
	                r1Src=infosSrc.getV6Exportable(ctx);
	                r1Trg=infosTrg.getV6Exportable(ctx);
	                if (r1Src!=r1Trg)
	                {
	                	bDiff=true;
	                	if (r1Src) 
	                		{mql+=" property "+DAuManager.V6ExportablePropertyName()+" value TRUE"; mqlI+=" remove property "+DAuManager.V6ExportablePropertyName(); }
	                	else 
	                		{mql+=" remove property "+DAuManager.V6ExportablePropertyName(); mqlI+=" property "+DAuManager.V6ExportablePropertyName()+" value TRUE"; }
	                }

	                r1Src=infosSrc.getIndexation(ctx);
	                r1Trg=infosTrg.getIndexation(ctx);
	                if (r1Src!=r1Trg)
	                {
	                	bDiff=true;
	                	if (r1Src) 
	                		{mql+=" property "+DAuManager.IndexationPropertyName()+" value TRUE"; mqlI+=" remove property "+DAuManager.IndexationPropertyName(); }
	                	else 
	                		{mql+=" remove property "+DAuManager.IndexationPropertyName(); mqlI+=" property "+DAuManager.IndexationPropertyName()+" value TRUE"; }
	                }

	                r1Src=infosSrc.get3DXMLExposed(ctx);
	                r1Trg=infosTrg.get3DXMLExposed(ctx);
	                if (r1Src!=r1Trg)
	                {
	                	bDiff=true;
	                	if (r1Src) 
	                	{
	                		mql+=" property "+DAuManager._3DXMLExposedPropertyName()+" value TRUE"; 
	                		mqlI+=" remove property "+DAuManager._3DXMLExposedPropertyName(); 
	                	}
	                	else 
	                	{
	                		mql+=" remove property "+DAuManager._3DXMLExposedPropertyName(); 
	                		mqlI+=" property "+DAuManager._3DXMLExposedPropertyName()+" value TRUE"; 
	                	}
	                }

	                // Warning here we manage deprecated flag.
	                r1Src=infosSrc.getDeprecated(ctx);
	                r1Trg=infosTrg.getDeprecated(ctx);
	                if (r1Src!=r1Trg)
	                {
	                	bDiff=true;
	                	if (r1Src)
	                	{
	                		mql+=" property "+DAuManager.DeprecatedPropertyName()+" value Yes ";
	                		mqlI+=" remove property "+DAuManager.DeprecatedPropertyName();

	                		// hide it and set its user access to None
	                		mql+=" hidden property "+DAuManager.userAccessPropertyName(false)+" value None ";
	                		mqlI+=" !hidden property "+DAuManager.userAccessPropertyName(false)+" value ReadOnly ";
	                	}
	                	else
	                	{
	                		mql+=" remove property "+DAuManager.DeprecatedPropertyName();
	                		mqlI+=" property "+DAuManager.DeprecatedPropertyName()+" value Yes ";

	                		// show it again with read-only access
	                		mql+=" !hidden property "+DAuManager.userAccessPropertyName(false)+" value ReadOnly ";
	                		mqlI+=" hidden property "+DAuManager.userAccessPropertyName(false)+" value None ";
	                	}
	                }
                
	                // Each attribute's statements end here so several results can be concatenated
	                // into one script.
	                mql+=";"+newline;
	                mqlI+=";"+newline;
                }

                // With no difference found, every output is cleared so callers see an empty
                // MQLCREATE rather than a bare modify statement.
                if (!bDiff) { mql=""; mqlI=""; result.MQLDELETE=""; }
            }
        }

        result.MQLCREATE=mql;
        // Caller 8 marks an attribute with nothing to apply as fully published and one with
        // pending MQL as Partial; caller 2 drops the publish status when MQL was produced.
        if (result.MQLCREATE==null || result.MQLCREATE.isEmpty())
        {
        	if (mCaller==8)
        		((DAuAttribute)iSrc).setPublishStatus(ctx,"Yes", false);
        }
        else
        	if (mCaller==2)
        		((DAuAttribute)iSrc).removePublishStatus(ctx,false);
        	else if (mCaller==8)
        		((DAuAttribute)iSrc).setPublishStatus(ctx,"Partial",false);
        result.MQLREMOVE=mqlI;

        // set status
        if (result.MQLCREATE.length()>0)
            	result.STATUS="Partial";
            else
                if (iTrg!=null) result.STATUS="Yes";
                else result.STATUS="No";

        return result;
    }
}
