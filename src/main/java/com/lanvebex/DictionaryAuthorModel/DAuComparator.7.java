package com.lanvebex.DictionaryAuthorModel;
import com.lanvebex.DictionaryAuthor_itfs.DAuComparatorResult;
import com.lanvebex.DictionaryAuthor_itfs.DAuData;
import com.lanvebex.DictionaryAuthor_itfs.IDAuAttrInfos;
import com.lanvebex.DictionaryAuthor_itfs.IDAuAttribute;
import com.lanvebex.DictionaryAuthor_itfs.IDAuComparator;
import com.lanvebex.DictionaryAuthor_itfs.IDAuExtension;
import com.lanvebex.DictionaryAuthor_itfs.IDAuType;
import com.lanvebex.ontology_itfs.OntoException;
import com.calnera.jsystem.util.UUID;
import java.util.ArrayList;

import matrix.db.Context;

public class DAuComparator implements IDAuComparator
   {
      /**
       * Kernel multivalue is on unless the flag is set to "NO" in any letter case; a missing flag
       * also leaves it on. This decides whether multivalued attributes use the kernel "multivalue"
       * keyword or a generated relation.
       */
      private static boolean _bUseKernelMultivalue = ((_sUseKernelMultivalue == null) ||
         ((_sUseKernelMultivalue.compareToIgnoreCase("NO")) != 0));
      private String mPackagePrefix;
      private boolean mPackageIRPCCusto;
      /**
       * When this is 2, the publish status of the attribute is cleared after its MQL is built.
       */
      private int mCaller = 0;
      /**
       * Separator appended after each generated MQL command.
       */
      private String newline;

      /**    Method that will create VPLM MQL for ONLY one attribute
         *
         *  @param context           the VPLM context
         *  @param attr              an attribute of a LogicalObject
         *
         *  @return DAuComparatorResult     the  MQL string results
         */
      private DAuComparatorResult generateMqlForAttribute( Context context,
            IDAuAttribute attr )
      throws Exception
         {
            String l_MqlCreate = "";
            String l_MqlRemove = "";
            String l_MqlDelete = "";
            DAuComparatorResult result = new DAuComparatorResult();

            if( attr!=null )
               {
                  DAuAttribute a = (DAuAttribute) attr;

                  DAuData father = a.getAggregatingFather();
                  // Every attribute needs an aggregating father. A father with both a type and an
                  // extension is rejected, so the owner chosen further down is never ambiguous.
                  if( father==null )
                     {
                        throw new OntoException("Comparator: Invalid attribute data.");
                     }
                  else
                     if( (father.IDAUTYPE!=null) && (father.IDAUEXTENSION!=null ) )
                        {
                           // impossible !
                           throw new OntoException("Comparator: Invalid attribute data.");
                        }
                  IDAuAttrInfos attrinfos = a.getAttrInfos(context);

                  if( (attrinfos!=null) && (! a.isVolatile(context)) )
                     {
                        // MQL creation
                        //
                        String l_sAdd     ="add attribute ";
                        String attributeLabel = a.getName(context);
                        String l_sOriginName = this.mPackagePrefix + attributeLabel;
                        //
                        int any_custom_package_flag = 0;
                        boolean isMultivalued = a.isMultiValuated(context);
                        boolean hasDefault = a.hasDefault(context);
                        // In the custom package, non-basic attributes get a "VPLMatt/<owner>/"
                        // prefix. The flag set here also adds the VPLMtyp/, VPLMitf/ or VPLMrel/
                        // prefix to the owner name and changes how defaults and multivalue are
                        // written.
                        if( this.mPackageIRPCCusto )
                           {
                              if ( ! a.isBasic(context) )
                                 {
                                    // non-basic attributes are named after their owner
                                    l_sOriginName = "VPLMatt/"+a.getOwnerName(true)+"/"+l_sOriginName;
                                 }
                              any_custom_package_flag = 1;
                           }
                        // Taken from the unquoted name, before quotes are added, so the property
                        // name attribute_<name> never holds blanks or quotes.
                        String l_sSansBlank = DAuManager.removeBlankFromString(l_sOriginName, true);

                        // Names with blanks are quoted for MQL. Every later use of l_sOriginName,
                        // including the equivalent interface name stored with a new UUID, gets the
                        // quoted form.
                        if( l_sOriginName.contains(" ") )
                           {
                              l_sOriginName = "\""+l_sOriginName+"\"";
                           }
                        l_MqlCreate = l_sAdd+l_sOriginName;
                        //
                        // creating Attribute Type
                        String attributeType = attrinfos.getType(context);
                        if ((attributeType!=null) && !attributeType.isEmpty() )
                           {
                              l_MqlCreate += " type ";
                              // Lowercased so that, for example, "Date" is accepted and written as
                              // "date". Only the five kernel types pass; any other non-empty type
                              // throws. A null or empty type adds no type clause.
                              attributeType = attributeType.toLowerCase();

                              if( attributeType.equals("date") ||
                                  attributeType.equals("integer")||
                                  attributeType.equals("string") ||
                                  attributeType.equals("real")   ||
                                  attributeType.equals("boolean") )
                                 {
                                    l_MqlCreate += attributeType;
                                 }
                              else
                                 {
                                    throw new Exception("Comparator: Attribute '"+l_sOriginName+"' has an invalide type '"+attributeType+"' for MQL." );
                                 }
                           }
                        //
                        //
                        // creating Default Value
                        String defaultvalue = null;
                        boolean defaultdefined = false; // no default value
                        // Date and real attributes take the eMatrix input form of the default. All
                        // other types take the raw default value. Either is quoted when it holds a
                        // blank.
                        if( attributeType.equals("date") || attributeType.equals("real") )
                           {
                              defaultvalue = attrinfos.getEMatrixInputDefaultValue(context);
                              if( (defaultvalue!=null) && (!defaultvalue.isEmpty()) )
                                 {
                                    //a default value exist
                                    defaultdefined = true;
                                    //
                                    if( defaultvalue.contains(" ") )
                                       {
                                          defaultvalue = "\""+defaultvalue+"\"";
                                       }
                                 }
                           }
                        else
                           {
                              defaultvalue = attrinfos.getDefaultValue(context);
                              if( (defaultvalue!=null) && (!defaultvalue.isEmpty()) )
                                 {
                                    //a default value exist
                                    defaultdefined = true;
                                    //
                                    if( defaultvalue.contains(" ") )
                                       {
                                          defaultvalue = "\""+defaultvalue+"\"";
                                       }
                                 }
                           }
                        //
                        if( hasDefault )
                           {
                              // A defined default is written only for single-valued attributes, or
                              // for any attribute in the custom package. A multivalued attribute
                              // outside it gets no default clause even when a value exists.
                              if( defaultdefined && (!isMultivalued || any_custom_package_flag !=0 ) )
                                 {
                                    l_MqlCreate += " default "+defaultvalue;
                                 }
                           }
                        else
                           {
                              // With HasDefault set to No, a non-empty default is a modeling error
                              // and stops generation instead of being dropped silently.
                              if( defaultdefined )
                                 {
                                    //
                                    String err = ">>ERROR<< Attribute "+l_sOriginName+
                                      " cannot have a default value since it has this line: 'HasDefault =\"No\"'.\n";
                                    String solution = "Either remove the line 'HasDefault=\"No\"' " +
                                      "to keep 'DefaultValue=\"...\" or remove the line 'DefaultValue=\"...\" to keep "+
                                      "HasDefault=\"No\".";
                                    throw new Exception(err+solution);
                                 }
                           }
                        //
                        //
                        // creating Range Values
                        ArrayList<String> rangelist = attrinfos.getEMatrixRangeValues(context);
                        if( (rangelist!=null) && (rangelist.size() > 0 ) )
                           {


                              for( String str : rangelist )
                                 {
                                    // Range values with blanks are quoted, and so are empty ones,
                                    // so an empty value becomes "" rather than nothing.
                                    if( str.contains(" ") || str.isEmpty() )
                                       {
                                          str = "\""+str+"\"";
                                       }
                                    l_MqlCreate += " range value " + str;
                                 }
                           }
                        //
                        //
                        // creating ResetOnCloning Property
                        boolean res = attrinfos.getResetOnCloning(context);
                        // Both states are written explicitly, with the "!" form for false, so the
                        // flag is set whichever way it was before.
                        if( res )
                           {
                              l_MqlCreate += " resetonclone ";
                           }
                        else
                           {
                              l_MqlCreate += " !resetonclone ";
                           }
                        //
                        //
                        // creating ResetOnNewVersion Property
                        res = attrinfos.getResetOnNewVersion(context);
                        if( res )
                           {
                              l_MqlCreate += " resetonrevision ";
                           }
                        else
                           {
                              l_MqlCreate += " !resetonrevision ";
                           }
                        //
                        //
                        // creating Multiline
                        res = attrinfos.getMultiline(context);
                        if( res )
                           {
                              l_MqlCreate += " multiline ";
                           }
                        else
                           {
                              l_MqlCreate += " !multiline ";
                           }
                        if(!hasDefault){
                           l_MqlCreate += " !hasdefault ";
                        }
                        //
                        //
                        // creating Reset On Fork
                        res = attrinfos.getResetOnFork(context);
                        if( res )
                           {
                              l_MqlCreate += " property "+DAuManager.ResetOnForkPropertyName()+" value Yes ";
                           }
                        //
                        String stlength = attrinfos.getLength(context);
                        if( (stlength!=null) && (!stlength.isEmpty()) )
                          {
                              // Every alternative appended just before this one ends with a blank,
                              // so no leading blank is needed here.
                              l_MqlCreate += "maxlength " + stlength;
                          }
                        //
                        //
                        // creating Dimension Property
                        String dimension = attrinfos.getMagnitude(context);
                        if( (dimension!=null) && (!dimension.isEmpty()) )
                           {
                              l_MqlCreate += " dimension DSDim_" + dimension;
                           }
                        //
                        //
                        // creating ManipulationUnit Property
                        String manipulationunit = attrinfos.getPreferredUnit(context);
                        if( (manipulationunit!=null) && (!manipulationunit.isEmpty()) )
                           {
                              l_MqlCreate += " property ManipulationUnit value " + manipulationunit;
                           }
                        //
                        //
                        // creating Multivalue
                        if( _bUseKernelMultivalue )
                        {
                              if( isMultivalued )
                                 {
                                    l_MqlCreate += " multivalue";
                                 }
                        }
                        else
                        {
                              if( isMultivalued && (any_custom_package_flag==0) )
                                 {
                                    l_MqlCreate += " multivalue";
                                 }
                        }
                        //
                        //
                        // creating Protection Property
                        l_MqlCreate += " property Protection value Free ";
                        //
                        //
                        // creating User Access
                        String l_sEntry = attrinfos.getUserAccess(context);
                        if( (l_sEntry!=null) && (l_sEntry.isEmpty() ==false) )
                           {
                              // An access of "None" also hides the attribute. The access value is
                              // still written as a property.
                              if( l_sEntry.equals("None") )
                                 {
                                    l_MqlCreate += " hidden";
                                 }
                              l_MqlCreate += " property "+DAuManager.userAccessPropertyName(false);
                              l_MqlCreate += " value " + l_sEntry;
                           }
                        //
                        //
                        // creating 6WPredicate Property
                        l_sEntry = attrinfos.get6WPredicate(context);
                        if( (l_sEntry!=null) && (l_sEntry.isEmpty()==false) )
                        {
                            l_MqlCreate += " property "+DAuManager.SIXWPropertyName()+" value " + l_sEntry;
                        }
                        
                        //
                        //
                        // creating UUID Property
                        l_sEntry = a.getUUID(context);
                        // A missing UUID is generated only when updates are allowed. It is then
                        // stored on the attribute together with its equivalent interface name, so
                        // later runs reuse the same UUID.
                        if( canUpdate(context) && (l_sEntry==null || l_sEntry.isEmpty()))
                           {
                              l_sEntry = UUID.getNewUUIDString();
                              a.setUUID(context,l_sEntry);
                              a.setEquivalentInterfaceName(context,l_sOriginName);
                           }
                        if( (l_sEntry!=null) && l_sEntry.isEmpty() == false )
                           {
                              // The UUID is always quoted in the property value.
                              l_MqlCreate += " property UUID value " + "\"" + l_sEntry + "\"";
                           }
                        //
                        //
                        // creating V6Exportable Property
                        if( attrinfos.getV6Exportable(context) )
                           {
                              l_MqlCreate += " property "+DAuManager.V6ExportablePropertyName()+" value TRUE";
                           }
                        //
                        if( attrinfos.getIndexation(context) )
                           {
                              l_MqlCreate += " property "+DAuManager.IndexationPropertyName()+" value TRUE";
                           }
                        //
                        if( attrinfos.get3DXMLExposed(context) )
                           {
                              l_MqlCreate += " property "+DAuManager._3DXMLExposedPropertyName()+" value TRUE";
                           }
                        //
                        if( attrinfos.getDeprecated(context) )
                           {
                              // A deprecated attribute is hidden and its user access is forced to
                              // None. The remove fragments describe the reverse: remove the
                              // deprecated property and restore ReadOnly access.
                              l_MqlCreate += " property "+DAuManager.DeprecatedPropertyName()+" value Yes ";
                              l_MqlRemove += " remove property "+DAuManager.DeprecatedPropertyName();
                              l_MqlCreate += " hidden property "+DAuManager.userAccessPropertyName(false)+" value None ";
                              l_MqlRemove += " !hidden property "+DAuManager.userAccessPropertyName(false)+" value ReadOnly ";
                           }
                        //
                        // end of Attribute User Access definition
                        l_MqlCreate += ";";
                        l_MqlCreate += newline;
                        //

                        l_MqlCreate += "mod program \"eServiceSchemaVariableMapping.tcl\" add property attribute_";
                        l_MqlCreate += l_sSansBlank;
                        l_MqlCreate += " to attribute ";
                        l_MqlCreate += l_sOriginName;
                        l_MqlCreate += ";";
                        l_MqlCreate += newline;
                        // attach the attribute to its owner (type, interface or relationship)
                        String fathername = null;
                        // The owner is checked in a fixed order: type, then extension (interface),
                        // then instance (relationship). The matching MQL object kind and
                        // custom-package prefix are picked from it, and a father with none of the
                        // three throws.
                        if( father.IDAUTYPE!=null )
                           {
                              IDAuType type = father.IDAUTYPE;
                              l_MqlCreate += "modify type ";
                              fathername = type.getName(context);
                              if( (this.mPackagePrefix!=null) && (!this.mPackagePrefix.isEmpty()) )
                                 {
                                    fathername = this.mPackagePrefix+fathername;
                                 }
                              if( any_custom_package_flag!=0 )
                                 {
                                    fathername = "VPLMtyp/"+fathername;
                                 }
                              if( fathername.contains(" ") )
                                 {
                                    fathername = "\""+fathername+"\"";
                                 }
                              l_MqlCreate += fathername;
                           }
                        else
                           if( father.IDAUEXTENSION!=null )
                              {
                                 IDAuExtension intf = father.IDAUEXTENSION;
                                 l_MqlCreate += "modify interface ";
                                 fathername = intf.getName(context);
                                 if( (this.mPackagePrefix!=null) && (!this.mPackagePrefix.isEmpty()) )
                                    {
                                       fathername = this.mPackagePrefix+fathername;
                                    }
                                 if( any_custom_package_flag!=0 )
                                    {
                                       fathername = "VPLMitf/"+fathername;
                                    }
                                 if( fathername.contains(" ") )
                                    {
                                       fathername = "\""+fathername+"\"";
                                    }
                                 l_MqlCreate += fathername;
                              }
                           else
                              if( father.IDAUINSTANCE!=null )
                                 {
                                    IDAuType type = father.IDAUINSTANCE;
                                    l_MqlCreate += "modify relationship ";
                                    fathername = type.getName(context);
                                    if( (this.mPackagePrefix!=null) && (!this.mPackagePrefix.isEmpty()) )
                                       {
                                          fathername = this.mPackagePrefix+fathername;
                                       }
                                    if( any_custom_package_flag!=0 )
                                       {
                                          fathername = "VPLMrel/"+fathername;
                                       }
                                    if( fathername.contains(" ") )
                                       {
                                          fathername = "\""+fathername+"\"";
                                       }
                                    l_MqlCreate += fathername;
                                 }
                              else
                                 {
                                    throw new OntoException("Type or Extension or Instance is not defined for MQL generation.");
                                 }

                        l_MqlCreate += " add attribute "+l_sOriginName+";";
                        l_MqlCreate += newline;

                        //
                        //

                        // MQL remove code creation
                        //
                        if( father.IDAUTYPE!=null )
                           {
                              // Reuses fathername from the create section, so the prefix and
                              // quoting match the create command exactly.
                              l_MqlRemove = "modify type "+
                                fathername+
                                " remove attribute "+l_sOriginName+";";
                              l_MqlRemove += newline;
                           }
                        else
                           if( father.IDAUEXTENSION!=null )
                              {
                                 l_MqlRemove = "modify interface "+
                                   fathername+
                                   " remove attribute "+l_sOriginName+";";
                                 l_MqlRemove += newline;
                              }
                           else
                              if( father.IDAUINSTANCE!=null )
                                 {
                                    l_MqlRemove = "modify relationship "+
                                      fathername+
                                      " remove attribute "+l_sOriginName+";";
                                    l_MqlRemove += newline;
                                 }
                        // MQL delete code creation
                        l_MqlDelete = "mod program \"eServiceSchemaVariableMapping.tcl\" remove property attribute_";
                        l_MqlDelete += l_sSansBlank;
                        l_MqlDelete += " to attribute ";
                        l_MqlDelete += l_sOriginName;
                        l_MqlDelete += ";";
                        l_MqlDelete += newline;
                        l_MqlDelete += "delete attribute "+l_sOriginName+";";
                        l_MqlDelete += newline;
                        //
                        //

                        if( (!_bUseKernelMultivalue) && isMultivalued && (any_custom_package_flag!=0) )
                        {
                              DAuComparatorResult rel = generateMqlForRelation(context, attr);
                              l_MqlCreate += rel.MQLCREATE;
                              l_MqlRemove += rel.MQLREMOVE;
                              l_MqlDelete = rel.MQLDELETE + l_MqlDelete;
                        }

                     }
                  else
                     {
                        // Volatile output is appended to whatever was built so far. Its delete
                        // part is put first, as for relations.
                        DAuComparatorResult rel = generateMqlForVolatiles(context, attr);
                        l_MqlCreate += rel.MQLCREATE;
                        l_MqlRemove += rel.MQLREMOVE;
                        l_MqlDelete = rel.MQLDELETE + l_MqlDelete;
                     }


                  //
               }
            //
            result.MQLCREATE = l_MqlCreate;
            // Runs after generation, so the publish status is cleared only when no exception was
            // thrown above.
            if( this.mCaller == 2 )
               {
                  ((DAuAttribute) attr).removePublishStatus(context, false);
               }
            result.MQLREMOVE = l_MqlRemove;
            result.MQLDELETE = l_MqlDelete;
            return result;
         }


   }
