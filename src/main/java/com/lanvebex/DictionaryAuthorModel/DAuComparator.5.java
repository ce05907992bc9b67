package com.lanvebex.DictionaryAuthorModel;
import com.lanvebex.DictionaryAuthor_itfs.DAuComparatorResult;
import com.lanvebex.DictionaryAuthor_itfs.DAuData;
import com.lanvebex.DictionaryAuthor_itfs.IDAuAttribute;
import com.lanvebex.DictionaryAuthor_itfs.IDAuComparator;
import com.lanvebex.DictionaryAuthor_itfs.IDAuExtension;
import com.lanvebex.DictionaryAuthor_itfs.IDAuPackage;
import com.lanvebex.DictionaryAuthor_itfs.IDAuType;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicClassSerializableItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicInterfaceSerializableItf;
import com.calnera.jsystem.util.UUID;
import java.util.ArrayList;
import java.util.StringTokenizer;

import matrix.db.Context;

/**
* This class generates mql for Dictionary Objects
**/

public class DAuComparator implements IDAuComparator
{
    // not in the interface
 private DAuComparatorResult generateMqlForInstance(Context context, IDAuType instance, IDAuPackage idauPackage) throws Exception
 {
  // With a null instance all three texts stay empty.
  DAuComparatorResult cr = new DAuComparatorResult();
  String mql_create = "";
  String mql_remove = "";
  String mql_delete = "";
  
  if (instance != null)
   {
    String relName = instance.getName(context);
    // The own name always takes this class's package prefix. The parent name below takes its own
    // package's prefix, and only when that package uses one.
    String fullrelName = mPackagePrefix + relName;
    boolean bIRPCCIDICID = false;
    if (mPackageIRPCCusto)
     {
      // The VPLMrel/ part goes in front of the package prefix: prefix "P", name "R" gives
      // "VPLMrel/PR".
      fullrelName = "VPLMrel/" + fullrelName;
      bIRPCCIDICID = true;
     }
    // The property suffix is built before quoting is added, so it never contains quote characters.
    String _relName = DAuManager.removeBlankFromString(fullrelName, true);
    if (fullrelName.contains(" "))
     {
      fullrelName = '"' + fullrelName + '"';
     }
    String mql = "add relationship " + fullrelName;
    // parent
    IDAuType parentRelationship = instance.getDirectParent(context);
    if (parentRelationship != null)
     {
      String pName = parentRelationship.getName(context);
      IDAuPackage pPackage = parentRelationship.getPackage(context);
      boolean bUsePrefix =  ((DAuPackage)pPackage).getUsePrefix();
      if (bUsePrefix)
       {
        pName = ((DAuPackage)pPackage).getPrefix(context) + pName;
       }
      if (bIRPCCIDICID)
       {
        pName = "VPLMrel/" + pName;
       }
      if (pName.contains(" "))
       {
        pName = '"' + pName + '"';
       }
      mql += " derived " + pName;
     }
    else
    {
     ArrayList<String> arrSuperName = ((DAuType)instance).getSuperNames();
     // Only the first super name is used. An empty list leaves the relationship with no derived
     // clause.
     if (arrSuperName.size() > 0)
      {
       // no direct parent: derive from the first super name
       String superName = "";
       superName = arrSuperName.get(0);
       if (bIRPCCIDICID)
        {
         superName = "VPLMrel/" + superName;
        }
       if (superName.contains(" "))
        {
         superName = '"' + superName + '"';
        }
       mql += " derived " + superName;
      }
    }
    IPLMDictionaryPublicClassSerializableItf relationshipSerializable = (IPLMDictionaryPublicClassSerializableItf)instance;
    if (relationshipSerializable != null)
     {
      // If isAbstract throws, the trace is printed and the abstract clause is simply omitted.
      try
      {
      if(relationshipSerializable.isAbstract(context))
       {
        mql += " abstract true";
       }
      else
       {
        mql += " abstract false";
       }
      }
      catch(Exception e)
      {
       e.printStackTrace();
      }
    }
    // description
    String description = instance.getDescription(context);
    if (description != null && !description.isEmpty())
    {
      mql += " description \"" + description + "\"";
    }
    mql += " property CustomerExposition value Programmer property Specializable value Yes";
    //
    // Scripter Property Icon
    //
    String scripterIcon =  instance.getIconName(context);
    if (scripterIcon != null)
    {
    if (!scripterIcon.isEmpty())
         {
          mql += " property " + DAuManager.iconNamePropertyName() + " value \"" + scripterIcon + "\"" ;
         }
    }
    //
    // property UUID
    //
    String uuid = instance.getUUID(context);
    // A new UUID is generated and stored only when updating is allowed. Otherwise a missing UUID
    // means no UUID property is written. The equivalent name stored receives the VPLMrel/ prefix
    // and quotes when they apply.
    if (canUpdate(context))
     {
      if (uuid == null|| uuid.isEmpty())
       {
        uuid = UUID.getNewUUIDString();
        ((DAuType)instance).setUUID(context, uuid);
        ((DAuType)instance).setEquivalentInterfaceName(context, fullrelName);
       }
     }
    if (uuid != null && !uuid.isEmpty())
     {
      mql += " property UUID value \"" + uuid + "\"";
     }
    // deprecated?
    if (instance.isDeprecated(context))
     {
      mql += " property " +  DAuManager.DeprecatedPropertyName() + " value Yes ";
      mql_delete += " remove property " +  DAuManager.DeprecatedPropertyName();
      // on change la property CustomerExposition et on le cache
      mql += " property CustomerExposition value ProgrammerOnly ";
      mql_delete += " property CustomerExposition value Programmer ";
      mql += " hidden ";
      mql_delete += " !hidden ";
     }
    // The main add statement ends here. Every later statement is terminated by ';' and a newline.
    mql += ";";
    mql += newline;
    // property tcl
    mql += "mod program \"eServiceSchemaVariableMapping.tcl\" add property relationship_" + _relName + " to relationship " + fullrelName + ";";
    mql += newline;
    // attributes
    ArrayList<IDAuAttribute> arrAttributes = (ArrayList<IDAuAttribute>) (ArrayList) instance.getAttributes(context);
    for (IDAuAttribute attribute:arrAttributes)
    {
     DAuComparatorResult crLocal;
     // Package-level setting chooses between the two attribute generators.
     if (mOnERPackages)
      {
       crLocal = this.generateMqlForAttribute(context, attribute);
      }
     else
      {
       crLocal = this.generateMqlForAttributeLocal(context, attribute);
      }
     mql += crLocal.MQLCREATE;
     mql_remove += crLocal.MQLREMOVE;
     // Attribute delete text is put in front of what was gathered so far, so the last attribute's
     // delete runs first. All attribute deletes come before the deprecated fragments, the tcl
     // property removal and the final delete relationship.
     mql_delete = crLocal.MQLDELETE + mql_delete;
    }
    // package export
    String packageName = idauPackage.getName(context);
    // The package prefix is applied only when set and not empty. The VPLMpac/ part then goes in
    // front of it.
    if (mPackagePrefix != null)
    {
    if (!mPackagePrefix.isEmpty())
     {
      packageName = mPackagePrefix + packageName;
     }
    }
    if (bIRPCCIDICID)
     {
      packageName = "VPLMpac/" + packageName;
     }
    if (packageName.contains(" "))
     {
      packageName = '"' + packageName + '"';
     }
    mql += "modify package " + packageName + " add member relationship " + fullrelName + ";";
    mql += newline;
    // Create text is captured only after the package member line, so it covers the relationship,
    // its attributes and its package membership.
    mql_create = mql;
    mql_remove += "modify package " + packageName + " remove member relationship " + fullrelName + ";";
    mql_remove += newline;
    //
    String removePropertyTclName = "mod program \"eServiceSchemaVariableMapping.tcl\" remove property relationship_" + _relName + " to relationship " + fullrelName + ";";
    removePropertyTclName += newline;
    mql_delete += removePropertyTclName;
    mql_delete += "delete relationship " + fullrelName + ";";
    mql_delete += newline;
   }
  // common
  cr.MQLCREATE = mql_create;
  // Caller 2 clears the publish status once the MQL text has been built.
  if (mCaller == 2)
   {
    ((DAuType)instance).removePublishStatus(context, false);
   }
  cr.MQLREMOVE = mql_remove;
  cr.MQLDELETE = mql_delete;
  return cr;
 }
    // not in the interface
 private DAuComparatorResult generateMqlForType(Context context, IDAuType instance, IDAuPackage idauPackage) throws Exception
 {
  // With a null instance all three texts stay empty.
  DAuComparatorResult cr = new DAuComparatorResult();
  String mql_create = "";
  String mql_remove = "";
  String mql_delete = "";
  if (instance != null)
   {
    String typeName = instance.getName(context);
    String fulltypeName = mPackagePrefix + typeName;
    boolean bIRPCCIDICID = false;
    if (mPackageIRPCCusto)
     {
      // The VPLMtyp/ part goes in front of the package prefix: prefix "P", name "T" gives
      // "VPLMtyp/PT".
      fulltypeName = "VPLMtyp/" + fulltypeName;
      bIRPCCIDICID = true;
     }
    // unquoted name, handed to the package for mxTNR
    String shortTypeName = fulltypeName;
    // The property suffix is built before quoting is added, so it never contains quote characters.
    String _typeName = DAuManager.removeBlankFromString(fulltypeName, true);
    if (fulltypeName.contains(" "))
     {
      fulltypeName = '"' + fulltypeName + '"';
     }
    String mql = "add type " + fulltypeName;
    // parent
    IDAuType parentType = instance.getDirectParent(context);
    if (parentType != null)
     {
      String pName = parentType.getName(context);
      IDAuPackage pPackage = parentType.getPackage(context);
      boolean bUsePrefix =  ((DAuPackage)pPackage).getUsePrefix();
      if (bUsePrefix)
       {
        pName = ((DAuPackage)pPackage).getPrefix(context) + pName;
       }
      if (bIRPCCIDICID)
       {
        pName = "VPLMtyp/" + pName;
       }
      if (pName.contains(" "))
       {
        pName = '"' + pName + '"';
       }
      mql += " derived " + pName;
     }
    else
    {
    ArrayList<String> arrSuperName = ((DAuType)instance).getSuperNames();
    // Only the first super name is used. An empty list leaves the type with no derived clause.
    if (arrSuperName.size() > 0)
     {
      // no direct parent: derive from the first super name
      String superName = "";
      superName = arrSuperName.get(0);
      if (bIRPCCIDICID)
       {
        superName = "VPLMtyp/" + superName;
       }
      if (superName.contains(" "))
       {
        superName = '"' + superName + '"';
       }
      mql += " derived " + superName;
     }
   }
    IPLMDictionaryPublicClassSerializableItf classSerializable = (IPLMDictionaryPublicClassSerializableItf)instance;
    if (classSerializable != null)
     {
      // If isAbstract throws, the trace is printed and the abstract clause is simply omitted.
      try
      {
      if(classSerializable.isAbstract(context))
       {
        mql += " abstract true";
       }
      else
       {
        mql += " abstract false";
       }
      }
      catch(Exception e)
      {
       e.printStackTrace();
      }
     }
    // description
    String description = instance.getDescription(context);
    if (description != null && !description.isEmpty())
    {
      mql += " description \"" + description + "\"";
    }
    mql += " property CustomerExposition value Programmer property Specializable value Yes";
    // CreateInstName
    String instanceName = instance.getInstanceName(context, false);
    if ((instanceName != null) && (!instanceName.isEmpty()))
     {
      // StringTokenizer never returns empty tokens, so "A||B|" with prefix "X" gives "XA;XB". The
      // trailing ';' appended after the last name is removed.
      if (instanceName.contains("|"))
       {
        // several names separated by '|': prefix each one and join them with ';'
        StringTokenizer tokenizer = new StringTokenizer(instanceName, "|");
        StringBuffer buffer = new StringBuffer();
        while (tokenizer.hasMoreTokens())
         {
          String strLocal = tokenizer.nextToken();
          if (!strLocal.isEmpty())
           {
            buffer.append(mPackagePrefix + strLocal + ";");
           }
        }
        instanceName = buffer.toString();
        if (instanceName.endsWith(";"))
        {
         instanceName = instanceName.substring(0, instanceName.length() -1);
        }
       }
      else
      {
       instanceName = mPackagePrefix + instanceName;
      }
      mql += " property CreateInstName value \"" + instanceName + "\"";
     }
    //
    // Scripter Property Icon
    //
    String scripterIcon =  instance.getIconName(context);
    if (scripterIcon != null)
    {
    if (!scripterIcon.isEmpty())
         {
          mql += " property " + DAuManager.iconNamePropertyName() + " value \"" + scripterIcon + "\"" ;
         }
    }
    //
    // property UUID
    //
    String uuid = instance.getUUID(context);
    // A new UUID is generated and stored only when updating is allowed. Otherwise a missing UUID
    // leaves out the UUID property.
    if (canUpdate(context))
     {
      if (uuid == null|| uuid.isEmpty())
       {
        uuid = UUID.getNewUUIDString();
        ((DAuType)instance).setUUID(context, uuid);
        ((DAuType)instance).setEquivalentInterfaceName(context, fulltypeName);
       }
     }
    if (uuid != null && !uuid.isEmpty())
     {
      mql += " property UUID value \"" + uuid + "\"";
     }
    // deprecated?
    if (instance.isDeprecated(context))
     {
      mql += " property " +  DAuManager.DeprecatedPropertyName() + " value Yes ";
      mql_delete += " remove property " +  DAuManager.DeprecatedPropertyName();
      // on change la property CustomerExposition et on le cache
      mql += " property CustomerExposition value ProgrammerOnly ";
      mql_delete += " property CustomerExposition value Programmer ";
      mql += " hidden ";
      mql_delete += " !hidden ";
     }
    mql += ";";
    mql += newline;
    // property tcl
    mql += "mod program \"eServiceSchemaVariableMapping.tcl\" add property type_" + _typeName + " to type " + fulltypeName + ";";
    mql += newline;
    // attributes
    ArrayList<IDAuAttribute> arrAttributes = (ArrayList<IDAuAttribute>) (ArrayList) instance.getAttributes(context);
    for (IDAuAttribute attribute:arrAttributes)
     {
      DAuComparatorResult crLocal;
      // Package-level setting chooses between the two attribute generators.
      if (mOnERPackages)
       {
        crLocal = this.generateMqlForAttribute(context, attribute);
       }
      else
       {
        crLocal = this.generateMqlForAttributeLocal(context, attribute);
       }
      mql += crLocal.MQLCREATE;
      mql_remove += crLocal.MQLREMOVE;
      // Attribute delete text is put in front of the existing text, so attribute deletes run in
      // reverse order and always before the type's own tcl removal and delete type statement.
      mql_delete = crLocal.MQLDELETE + mql_delete;
     }
    // package export
    String packageName = idauPackage.getName(context);
    // The package prefix is applied only when set and not empty. The VPLMpac/ part then goes in
    // front of it.
    if (mPackagePrefix != null)
    {
    if (!mPackagePrefix.isEmpty())
     {
      packageName = mPackagePrefix + packageName;
     }
    }
    if (bIRPCCIDICID)
     {
      packageName = "VPLMpac/" + packageName;
     }
    if (packageName.contains(" "))
     {
      packageName = '"' + packageName + '"';
     }
    mql += "modify package " + packageName + " add member type " + fulltypeName + ";";
    mql += newline;
    // Create text is captured only after the package member line, so it covers the type, its
    // attributes and its package membership.
    mql_create = mql;
    mql_remove += "modify package " + packageName + " remove member type " + fulltypeName + ";";
    mql_remove += newline;
    //
    String removePropertyTclName = "mod program \"eServiceSchemaVariableMapping.tcl\" remove property type_" + _typeName + " to type " + fulltypeName + ";";
    removePropertyTclName += newline;
    mql_delete += removePropertyTclName;
    mql_delete += "delete type " + fulltypeName + ";";
    mql_delete += newline;
    // package auditer for mqlTNR
    ((DAuPackage)idauPackage).addCandidateFrommxTNR(shortTypeName);
   }
  // common
  cr.MQLCREATE = mql_create;
  // Caller 2 clears the publish status once the MQL text has been built.
  if (mCaller == 2)
   {
    ((DAuType)instance).removePublishStatus(context, false);
   }
  cr.MQLREMOVE = mql_remove;
  cr.MQLDELETE = mql_delete;
  return cr;
 }
    // not in the interface
    private DAuComparatorResult generateMqlForExtension(Context context, IDAuExtension instance, IDAuPackage idauPackage) throws Exception
    {
     // With a null instance all three texts stay empty.
     DAuComparatorResult cr = new DAuComparatorResult();
     String mql_create = "";
     String mql_remove = "";
     String mql_delete = "";
     if (instance != null)
      {
       String interfaceName = instance.getName(context);
       String fullinterfaceName = mPackagePrefix + interfaceName;
       // decides how the attributes are generated; for packages of nature 8 the extension itself decides
       boolean bForICIDCache = mOnERPackages;
       // Nature is compared as the string "8". For any other nature the package-level setting
       // decides between the two attribute generators.
       if (instance.getPackage(context).getNature(context).equals(String.valueOf(8)))
        {
         bForICIDCache = instance.extendsEREntities(context);
        }
       boolean bIRPCCIDICID = false;
       if (mPackageIRPCCusto)
        {
         // The VPLMitf/ part goes in front of the package prefix: prefix "P", name "I" gives
         // "VPLMitf/PI".
         fullinterfaceName = "VPLMitf" + "/" + fullinterfaceName;
         bIRPCCIDICID = true;
        }
       // The property suffix is built before quoting is added, so it never contains quote
       // characters.
       String _interfaceName = DAuManager.removeBlankFromString(fullinterfaceName, true);
       if (fullinterfaceName.contains(" "))
        {
         fullinterfaceName = '"' + fullinterfaceName + '"';
        }
       String mql = "add interface " + fullinterfaceName;
       // parent
       IDAuExtension parent = instance.getDirectParent(context);
       if (parent != null)
        {
         String pName = parent.getName(context);
         IDAuPackage pPackage = parent.getPackage(context);
         boolean bUsePrefix =  ((DAuPackage)pPackage).getUsePrefix();
         if (bUsePrefix)
          {
           pName = ((DAuPackage)pPackage).getPrefix(context) + pName;
          }
         if (bIRPCCIDICID)
          {
           pName = "VPLMitf" + "/" + pName;
          }
         if (pName.contains(" "))
          {
           pName = '"' + pName + '"';
          }
         mql += " derived " + pName;
        }
       else
       {
        ArrayList<String> arrSuperNames = ((DAuExtension)instance).getSuperNames();
        // Only the first super name is used. An empty list leaves the interface with no derived
        // clause.
        if (arrSuperNames.size() > 0)
         {
          String superName = arrSuperNames.get(0);
          if (bIRPCCIDICID)
           {
            superName = "VPLMitf" + "/" + superName;
           }
          if (superName.contains(" "))
           {
            superName = '"' + superName + '"';
           }
          mql += " derived " + superName;
         }
       }
       IPLMDictionaryPublicInterfaceSerializableItf interfaceSerializable = (IPLMDictionaryPublicInterfaceSerializableItf)instance;
       if (interfaceSerializable != null)
        {
         // If isAbstract throws, the trace is printed and the abstract clause is simply omitted.
         try
         {
          if(interfaceSerializable.isAbstract(context))
           {
            mql += " abstract true";
           }
          else
           {
            mql += " abstract false";
           }
         }
        catch(Exception e)
         {
          e.printStackTrace();
         }
        }
       // description
       String description = instance.getDescription(context);
       if (description != null && !description.isEmpty())
       {
         mql += " description \"" + description + "\"";
       }
       //
       // TYPES & INSTANCES
       //
       DAuData scopeNamesInData = ((DAuExtension)instance).getScopeNamesInData(false);
       ArrayList<String> typeNames = scopeNamesInData.TYPELISTNAMES;
       if (typeNames != null)
        {
         int nbTypeNames = typeNames.size();
         if (nbTypeNames > 0)
          {
           mql += " type ";
           for(String typeName:typeNames)
            {
             if (bIRPCCIDICID)
              {
               typeName = "VPLMtyp" + "/" + typeName;
              }
             if (typeName.contains(" "))
             {
              typeName = '"' + typeName + '"';
             }
             mql += typeName;
             // The counter is decremented before the test, so commas go only between names. Three
             // scope types give "a,b,c".
             if ((--nbTypeNames) > 0)
              {
               mql += ",";
              }
             }
            }
           }
    ArrayList<String> instanceNames = scopeNamesInData.INSTANCELISTNAMES;
    if (instanceNames != null)
     {
      int nbInstanceNames = instanceNames.size();
      if (nbInstanceNames > 0)
       {
        mql += " relationship ";
        for(String relationshipName:instanceNames)
         {
          if (bIRPCCIDICID)
           {
            relationshipName = "VPLMrel" + "/" + relationshipName;
           }
          if (relationshipName.contains(" "))
           {
            relationshipName = '"' + relationshipName + '"';
           }
          mql += relationshipName;
          // The counter is decremented before the test, so commas go only between names. Three
          // relationships give "a,b,c".
          if ((--nbInstanceNames) > 0)
           {
            mql += ",";
           }
          }
         }
        }
       mql += " property CustomerExposition value Programmer property Specializable value Yes";
       // add automatic property too
       if (instance.isStaticAssociation(context))
        {
         mql += " property " + DAuManager.automaticPropertyName() + " value Yes";
        }
       //
       // Scripter Property Icon
       //
       String scripterIcon =  instance.getIconName(context);
       if (scripterIcon != null)
       {
       if (!scripterIcon.isEmpty())
            {
             mql += " property " + DAuManager.iconNamePropertyName() + " value \"" + scripterIcon + "\"" ;
            }
       }
       //
       // property UUID
       //
       String uuid = instance.getUUID(context);
       // A new UUID is generated and stored only when updating is allowed. Otherwise a missing
       // UUID leaves out the UUID property.
       if (canUpdate(context))
        {
         if (uuid == null|| uuid.isEmpty())
          {
           uuid = UUID.getNewUUIDString();
           ((DAuExtension)instance).setUUID(context, uuid);
           ((DAuExtension)instance).setEquivalentInterfaceName(context, fullinterfaceName);
          }
        }
       if (uuid != null && !uuid.isEmpty())
        {
         mql += " property UUID value \"" + uuid + "\"";
        }
       // deprecated?
       if (instance.isDeprecated(context))
        {
         mql += " property " +  DAuManager.DeprecatedPropertyName() + " value Yes ";
         mql_delete += " remove property " +  DAuManager.DeprecatedPropertyName();
         // on change la property CustomerExposition et on le cache
         mql += " property CustomerExposition value ProgrammerOnly ";
         mql_delete += " property CustomerExposition value Programmer ";
         mql += " hidden ";
         mql_delete += " !hidden ";
        }
       mql += ";";
       mql += newline;
       // property tcl
       mql += "mod program \"eServiceSchemaVariableMapping.tcl\" add property interface_" + _interfaceName + " to interface " + fullinterfaceName + ";";
       mql += newline;
       // attributes
       ArrayList<IDAuAttribute> arrAttributes = (ArrayList<IDAuAttribute>) (ArrayList) instance.getAttributes(context);
       for (IDAuAttribute attribute:arrAttributes)
        {
         DAuComparatorResult crLocal;
         if (bForICIDCache)
          {
           crLocal = this.generateMqlForAttribute(context, attribute);
          }
         else
          {
           crLocal = this.generateMqlForAttributeLocal(context, attribute);
          }
         mql += crLocal.MQLCREATE;
         mql_remove += crLocal.MQLREMOVE;
         // Attribute delete text is put in front of the existing text, so attribute deletes run in
         // reverse order and before the interface's own tcl removal and delete interface
         // statement.
         mql_delete = crLocal.MQLDELETE + mql_delete;
        }
       // package export
       String packageName = idauPackage.getName(context);
       // The package prefix is applied only when set and not empty. The VPLMpac/ part then goes in
       // front of it.
       if (mPackagePrefix != null)
        {
        if (!mPackagePrefix.isEmpty())
         {
          packageName = mPackagePrefix + packageName;
         }
        }
       if (bIRPCCIDICID)
        {
         packageName = "VPLMpac" + "/" + packageName;
        }
       if (packageName.contains(" "))
        {
         packageName = '"' + packageName + '"';
        }
       mql += "modify package " + packageName + " add member interface " + fullinterfaceName + ";";
       mql += newline;
       // Create text is captured only after the package member line, so it covers the interface,
       // its attributes and its package membership.
       mql_create = mql;
       mql_remove += "modify package " + packageName + " remove member interface " + fullinterfaceName + ";";
       mql_remove += newline;
       //
       String removePropertyTclName = "mod program \"eServiceSchemaVariableMapping.tcl\" remove property interface_" + _interfaceName + " to interface " + fullinterfaceName + ";";
       removePropertyTclName += newline;
       mql_delete += removePropertyTclName;
        String mql_delete_interface = "delete interface " + fullinterfaceName + ";";
        mql_delete_interface += newline;
        mql_delete += mql_delete_interface;
       }
      // common
      cr.MQLCREATE = mql_create;
      // Caller 2 clears the publish status once the MQL text has been built.
      if (mCaller == 2)
       {
        ((DAuExtension)instance).removePublishStatus(context, false);
       }
      cr.MQLREMOVE = mql_remove;
      cr.MQLDELETE = mql_delete;
      return cr;
     }

    private String mPackagePrefix;
    private boolean mOnERPackages;

    /**
     * When set, names get VPLMrel/, VPLMtyp/, VPLMitf/ or VPLMpac/ in front.
     */
    private boolean mPackageIRPCCusto;
    /**
     * Value 2 makes each generator clear the publish status of its instance.
     */
    private int mCaller = 0;
    /**
     * Appended after every generated statement.
     */
    private String newline;
}
