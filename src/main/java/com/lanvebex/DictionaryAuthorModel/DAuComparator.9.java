package com.lanvebex.DictionaryAuthorModel;

import com.lanvebex.DictionaryAuthor_itfs.DAuComparatorResult;
import com.lanvebex.DictionaryAuthor_itfs.DAuData;
import com.lanvebex.DictionaryAuthor_itfs.IDAuAttrInfos;
import com.lanvebex.DictionaryAuthor_itfs.IDAuAttribute;
import com.lanvebex.DictionaryAuthor_itfs.IDAuComparator;
import com.lanvebex.DictionaryAuthor_itfs.IDAuExtension;
import com.lanvebex.DictionaryAuthor_itfs.IDAuPackage;
import com.lanvebex.DictionaryAuthor_itfs.IDAuType;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.ontology_itfs.OntoException;
import com.calnera.jsystem.util.UUID;
import java.util.ArrayList;

import matrix.db.Context;

/**
 * Turns dictionary attributes into MQL script text: a create script, a remove script that takes
 * members back out of their package, and a delete script.
 */
public class DAuComparator implements IDAuComparator
{
  /**
   * True unless the setting is present and equals "NO" in any letter case, so a missing setting
   * means the kernel multivalue is used.
   */
  static private boolean _bUseKernelMultivalue = (  (DAuComparator._sUseKernelMultivalue == null)
      ||(DAuComparator._sUseKernelMultivalue.compareToIgnoreCase("NO") != 0));

  /**
   * Only the attribute name in generateMqlForVolatilesLocal is read with this stored context;
   * every other dictionary call there uses the context parameter.
   */
  private Context mContext;

  /**
   * When it equals 2, each generator also clears the attribute's publish status after building its
   * scripts.
   */
  private int mCaller = 0;

  // This member tells if we want to have a model name prefix.
  private String mPackagePrefix;    // This member tells if we want to have a model name prefix.
  // This member tells if we want use VPLM or Model authoring.
  private boolean mPackageIRPCCusto;

  // The object reference of the dictionary
  private IPLMDictionaryPublicItf mDico;

  // Line separator used in the generated scripts
  private String newline;


  /***************************************************************************************
   * Generates the MQL scripts of a volatile attribute, adding its volatile interface when
   * the dictionary does not know it yet.
   * @param context
   * @param volatileAcc - the volatile attribute
   * @return the create, remove and delete scripts
   * @throws Exception
   ***************************************************************************************/

  private DAuComparatorResult generateMqlForVolatilesLocal( Context context, IDAuAttribute volatileAcc) throws Exception
  {
    // With a null attribute, all three scripts come back as empty strings.
    DAuComparatorResult result = new DAuComparatorResult();
    String create   = "";
    String remove   = "";
    String delete   = "";
    String mqlTarget = "";

    if (volatileAcc != null)
    {

    DAuAttribute        theAttribute        = (DAuAttribute)volatileAcc;
    DAuData             aggregationfather = theAttribute.getAggregatingFather();
    String              attributeName       = theAttribute.getName( mContext);

    String              packageName         = "";
    String              volatileAccName        = "";
    String              typeName            = "";

    IDAuPackage         idPackage           = null;

    if ( aggregationfather == null)
      throw new OntoException("Comparator: Invalid attribute data.");

    IDAuType       idType              = null;
    IDAuExtension       idExtension         = null;
    IDAuType       idAggregatingFather = null;
    mqlTarget                        = "";

    if (aggregationfather.IDAUTYPE != null) {
      idType = aggregationfather.IDAUTYPE;
      idPackage           = idType.getPackage(context);
      // This overwrites the shared field, and generateMqlForRelation reads it without setting it,
      // so it sees the prefix of the last package handled here.
      mPackagePrefix    = idPackage.getPrefix(context);
      packageName         = idPackage.getName(context);
      typeName            = idType.getName(context);

      // With prefix "XP", type "Part" in package "Pkg" gives "XPPart", "XPPkg", interface
      // "XPPart_VolatileItf" and target "Type.XPPart".
      if (mPackagePrefix != null && !mPackagePrefix.isEmpty()) {
        typeName    = mPackagePrefix  + typeName;
        packageName = mPackagePrefix   + packageName;
      }

      // A blank in either name quotes both, so they stay one MQL token each.
      if (packageName.contains(" ") || typeName.contains(" ")) {
        packageName    = "\"" + packageName                   + "\"";
        typeName       = "\"" + typeName              + "\"";
      }
      volatileAccName = typeName + "_VolatileItf";

      mqlTarget = "Type." + typeName;

    } else if (aggregationfather.IDAUEXTENSION != null) {

      idExtension         = aggregationfather.IDAUEXTENSION;
      idPackage           = idExtension.getPackage(context);
      mPackagePrefix    = idPackage.getPrefix(context);
      packageName         = idPackage.getName(context);
      typeName            = idExtension.getName(context);

      if (mPackagePrefix != null  && !mPackagePrefix.isEmpty()) {
        typeName    = mPackagePrefix  + typeName;
        packageName = mPackagePrefix  + packageName;
      }

      if (packageName.contains(" ") || typeName.contains(" ")) {
        packageName      = "\"" + packageName + "\"";
        typeName         = "\"" + typeName + "\"";
      }
      volatileAccName = typeName + "_VolatileItf";
      mqlTarget = "Interface." + typeName;

    } else if (aggregationfather.IDAUINSTANCE != null) {

      idAggregatingFather = aggregationfather.IDAUINSTANCE;
      idPackage               = idAggregatingFather.getPackage(context);
      mPackagePrefix        = idPackage.getPrefix(context);
      packageName             = idPackage.getName(context);
      typeName                = idAggregatingFather.getName(context);

      if (mPackagePrefix != null  && !mPackagePrefix.isEmpty()) {
        typeName    = mPackagePrefix + typeName;
        packageName = mPackagePrefix + packageName;
      }

      if (packageName.contains(" ") || typeName.contains(" ")) {
        packageName      = "\"" + packageName + "\"";
        typeName         = "\"" + typeName + "\"";
      }
      volatileAccName = typeName + "_VolatileItf";
      mqlTarget = "Relation." + typeName;

    } else {
      throw new OntoException("Comparator: Invalid attribute aggregatinting father data.");
    }
    // The interface is looked up by name, so the suffix rule above must match the name used when
    // the interface was first created.
    Object        volatileAccessor    = mDico.getVolatileInterface( context, volatileAccName);



    if ( volatileAccessor == null) {
      String mqlVolatileInterface = "";
      // The Tcl block re-checks the database before adding, so running the script again does not
      // fail on an existing interface; "exit;" goes back to plain MQL.
      mqlVolatileInterface = "tcl;" + newline;
      mqlVolatileInterface += "eval {" + newline;

      // the interface is only added when it does not exist yet
      mqlVolatileInterface += "set lExt [mql list interface " + volatileAccName + " ]" + newline;

      mqlVolatileInterface += "if { [llength $lExt] == 0 } {  " + newline;
      mqlVolatileInterface += "mql add interface " + volatileAccName;
      mqlVolatileInterface += " abstract true";
      mqlVolatileInterface += " property " + DAuManager.targetedEntitiesPropertyName() + " value ";
      mqlVolatileInterface += mqlTarget + " ";
      mqlVolatileInterface += " property IsVolatile value Yes ";

      String volatileInterfaceUUID = UUID.getNewUUIDString();

      // The UUID property is written only when a non-empty UUID was produced.
      if (volatileInterfaceUUID != null && !volatileInterfaceUUID.isEmpty()) {
        mqlVolatileInterface += " property UUID value \"" + volatileInterfaceUUID + "\"";
      }
      mqlVolatileInterface += ";" + newline;
      mqlVolatileInterface += "}" + newline;
      mqlVolatileInterface += "}" + newline;
      mqlVolatileInterface += "exit;"  + newline;

      create += mqlVolatileInterface;
    }

    IDAuAttrInfos attributeInfos = volatileAcc.getAttrInfos(context);

    // The interface block comes first because the attribute is created with "owner interface" on
    // that interface.
    create += "add attribute ";
    String acName = mPackagePrefix  + attributeName;

    boolean bMultivalued = theAttribute.isMultiValuated(context);

    create += acName;
    String magnitude  = attributeInfos.getMagnitude(context);
    boolean bRealType = false;

    // A magnitude makes the attribute real with dimension "DSDim_" plus the magnitude, so "Length"
    // gives "DSDim_Length"; without one it is a string.
    if (magnitude != null && !magnitude.isEmpty()) {
      bRealType = true;
      create += " type real";
      create += " dimension ";
      create += "DSDim_" + magnitude;
    } else {
      create += " type string ";
    }


    String preferredUnit = attributeInfos.getPreferredUnit(context);
    if (preferredUnit != null && !preferredUnit.isEmpty() ) {
        create += " property ManipulationUnit value " + preferredUnit;
    }
    if(_bUseKernelMultivalue == true) {

      if (bMultivalued == true) {
        create += " multivalue";
      }
    } else {
      if (bMultivalued == true) {
        create += " multivalue" ;
      }
    }
    String sTypeAttribute = attributeInfos.getType(context);

    boolean bToProcess = false;

    if (bRealType == true) {

    } else if (sTypeAttribute != null) {
      if (sTypeAttribute.equalsIgnoreCase("date"))
        bToProcess = true;
      else if (sTypeAttribute.equalsIgnoreCase("integer"))
        bToProcess = true;
      else if (sTypeAttribute.equalsIgnoreCase("string"))
        bToProcess = true;
      else if (sTypeAttribute.equalsIgnoreCase("real"))
        bToProcess = true;
      else if (sTypeAttribute.equalsIgnoreCase("boolean"))
        bToProcess = true;
      else if (sTypeAttribute.equalsIgnoreCase("list"))
        bToProcess = true;
    }

    if (sTypeAttribute != null && !sTypeAttribute.isEmpty())
      create += " property TypeName value " + sTypeAttribute;


    String userAccess = attributeInfos.getUserAccess(context);
    if (userAccess != null && ! userAccess.isEmpty() ) {
      // Access "None" also hides the attribute; the AccessMode property is written for every
      // non-empty access value.
      if (userAccess.equals("None")) {
        create += " hidden";
      }
        create += " property AccessMode value " + userAccess;
    }

    // These accessor properties make the value computed rather than stored.
    create += " property Accessor value CATLifComputedAttribute";
    create += " property ServerAccessor value com.lanvebex.Knowledge_Procs.KweTransientAttribute";



    // Assign a UUID to the attribute when it has none yet.
    String             idAttrUUID = null;
    idAttrUUID = volatileAcc.getUUID(context);

    // A UUID is only generated and written back to the model when updates are allowed; the
    // equivalent interface name is set at the same time.
    if (canUpdate(context) && (idAttrUUID == null || idAttrUUID.isEmpty())) {
      idAttrUUID = UUID.getNewUUIDString();
      ((DAuAttribute)volatileAcc).setUUID(context, idAttrUUID);
      // also set the name into "Equivalent Interface Name"
      ((DAuAttribute)volatileAcc).setEquivalentInterfaceName( context, acName);
    }
    if (idAttrUUID != null && !idAttrUUID.isEmpty() ) {
      create += " property UUID value \""+ idAttrUUID + "\"";
    }

    boolean bIsAttrDeprecated = attributeInfos.getDeprecated(context);
    // The remove script undoes this marking by dropping the property and unhiding the access
    // property with ReadOnly.
    if (bIsAttrDeprecated == true) {
      create += " property " + DAuManager.DeprecatedPropertyName() + " value Yes ";
      remove += " remove property " + DAuManager.DeprecatedPropertyName();

      create += " hidden property " + DAuManager.userAccessPropertyName(false) + " value None ";
      remove += " !hidden property " + DAuManager.userAccessPropertyName(false) + " value ReadOnly ";
    }

    create += " owner interface " + volatileAccName;
    create += ";" + newline;

    // The remove script holds the inverse of this membership line.
    create += "modify package " + packageName + " add member interface " + volatileAccName + ";" + newline;
    remove += "modify package " + packageName + " remove member interface " +  volatileAccName + ";" + newline;
  }

    result.MQLCREATE     = create;

    if ( mCaller == 2) {
      ((DAuAttribute)volatileAcc).removePublishStatus( context, false);
    }
    result.MQLREMOVE     = remove;
    result.MQLDELETE     = delete;
    return result;
  }

  /*
   * Generates the MQL scripts of a relationship attribute: the relationship itself,
   * its package membership and its schema variable mapping.
   */
  private DAuComparatorResult generateMqlForRelation(Context context, IDAuAttribute idAttribute) throws Exception
  {
    DAuComparatorResult result = new DAuComparatorResult();
    String create   = "";
    String remove   = "";
    String delete   = "";

    if (idAttribute != null)
    {
      DAuData aggregationFather = ((DAuAttribute)idAttribute).getAggregatingFather();

      if (aggregationFather == null)
        throw new OntoException("Comparator: Invalid attribute data.");

      // A father that is both a type and an extension is rejected; the instance case is not
      // checked here.
      if (  (aggregationFather.IDAUTYPE != null)
          &&(aggregationFather.IDAUEXTENSION != null))
        throw new OntoException("Comparator: Invalid attribute data.");

      IDAuAttrInfos attributeInfos = idAttribute.getAttrInfos(context);
      if ( attributeInfos != null) {

        create += "add relationship ";
        String relationShipName = idAttribute.getName(context);
        // set in VPLM customization mode: the scope names get their VPLM prefixes
        boolean bUseVplmPrefix = false;

        String              relationShipNameSubstitute = mPackagePrefix  + relationShipName;

        // VPLM customization: non-basic attributes get "VPLMrel/<owner>/" in front, so owner
        // "Part", prefix "XP" and name "Link" give "VPLMrel/Part/XPLink". The scope names below
        // get their VPLM prefixes too.
        if (this.mPackageIRPCCusto) {

          if (false == idAttribute.isBasic( context)  ) {

            String relToRelOwnerInterface = idAttribute.getOwnerName( true);
            String typePrefix = "VPLMrel/" + relToRelOwnerInterface + "/";
            relationShipNameSubstitute = typePrefix + relationShipNameSubstitute;
          }
          bUseVplmPrefix = true;
        }

        // The sanitized name is taken before quoting and is used only in the schema variable
        // mapping property name "relationship_<name>".
        String relationShipNameSanitized =  DAuManager.removeBlankFromString(relationShipNameSubstitute, true);

        if (relationShipNameSubstitute.contains(" "))
            relationShipNameSubstitute = "\"" + relationShipNameSubstitute + "\"";

        create += relationShipNameSubstitute + newline;

        String idAttrUUID           = null;

        // set the attribute UUID when it is missing
        idAttrUUID = idAttribute.getUUID(context);


        if (canUpdate(context) && (idAttrUUID == null || idAttrUUID.isEmpty())) {
          idAttrUUID = UUID.getNewUUIDString();
          ((DAuAttribute)idAttribute).setUUID(context, idAttrUUID);
          ((DAuAttribute)idAttribute).setEquivalentInterfaceName(context, relationShipNameSubstitute);
        }
        if (idAttrUUID != null && !idAttrUUID.isEmpty() ) {
          create += "  property UUID value \"" + idAttrUUID + "\"" + newline;
        }

        // The relationship carries VPLMsys/RANK and an attribute named after it with the first
        // "VPLMrel/" turned into "VPLMatt/", so "VPLMrel/Part/XPLink" gives "VPLMatt/Part/XPLink";
        // without VPLM mode no change is made.
        create += "  attribute VPLMsys/RANK," + relationShipNameSubstitute.replaceFirst("VPLMrel/", "VPLMatt/") + newline;

        create += "  from" + newline;




        String packageName = "";

        String typeOrExtensionName = "";
        String typeListNames = "";
        String relListNames = "";

      IDAuType  idType              = null;
      IDAuExtension  idExtension         = null;
      IDAuType  idAggregatingFather = null;

      if (aggregationFather.IDAUTYPE != null) {
        idType = aggregationFather.IDAUTYPE;
        create += "    type ";


        typeOrExtensionName = idType.getName(context);
        // Unlike the type name, the package name here gets no prefix and no quotes.
        packageName = ((DAuPackage)idType.getPackage(context)).getName( );

        if (mPackagePrefix != null && !mPackagePrefix.isEmpty()) {
          typeOrExtensionName = mPackagePrefix   + typeOrExtensionName;
        }

        if (bUseVplmPrefix == true) {
          typeOrExtensionName = "VPLMtyp/" + typeOrExtensionName;
        }

        if (typeOrExtensionName.contains(" ")) {
          typeOrExtensionName = "\"" + typeOrExtensionName + "\"";
        }

        create += typeOrExtensionName + newline;


      } else if (aggregationFather.IDAUEXTENSION != null) {

        idExtension             = aggregationFather.IDAUEXTENSION;

        DAuExtension theExtension = (DAuExtension )idExtension;

        DAuData  dataExtName = theExtension.getScopeNamesInData( true);

        packageName = ((DAuPackage)idExtension.getPackage(context)).getName();

        // Each scope name is followed by a comma; the trailing comma is cut off further down.
        for (String nme : (ArrayList<String>) (ArrayList) dataExtName.TYPELISTNAMES) {
          if (bUseVplmPrefix == true) {
            nme = "VPLMtyp/" + nme;
          }
          typeListNames += nme + ",";
        }
        int lgList = typeListNames.length();
        for (String nme : (ArrayList<String>) (ArrayList) dataExtName.INSTANCELISTNAMES) {
          if (bUseVplmPrefix == true) {
            nme = "VPLMrel/" + nme;
          }
          relListNames += nme + ",";
        }
        int lrlgList = relListNames.length();

        // Every listed name adds at least one character, so lengths below 2 on both lists mean the
        // extension has no usable scope.
        if ( (lgList < 2) && (lrlgList < 2) ) {
          idExtension = null;
          throw new OntoException("Extension has no scope defined for MQL generation.");
        }


        if ( lgList > 1 ) {

          // The trimmed lists are kept because the "to" side below reuses them.
          typeListNames  =  typeListNames.substring( 0, lgList -1 );
          create        += "    type " + typeListNames + newline;

        }

        if ( lrlgList > 1) {
          relListNames  =  relListNames.substring( 0, lrlgList- 1 );
          create        += "    relationship " + relListNames + newline;
        }

      } else if (aggregationFather.IDAUINSTANCE != null) {
        idAggregatingFather = aggregationFather.IDAUINSTANCE;
        create += "    relation ";

        typeOrExtensionName = idAggregatingFather.getName(context);

        packageName = ((DAuPackage)idAggregatingFather.getPackage(context)).getName();

        if (mPackagePrefix != null  && !mPackagePrefix.isEmpty()) {
          typeOrExtensionName = mPackagePrefix + typeOrExtensionName;
        }
        if (bUseVplmPrefix == true) {
            typeOrExtensionName = "VPLMrel/" + typeOrExtensionName;
        }
        if (typeOrExtensionName.contains(" ")) {
          typeOrExtensionName = "\"" + typeOrExtensionName   + "\"";
        }
        create += typeOrExtensionName + newline;
      } else {

        idType = null;
        idExtension = null;

        throw new OntoException("Type or Extension is not defined for MQL generation.");
      }

      // Both ends allow many connections and propagate neither modification nor connection.
      create += "    cardinality n " + newline;
      create += "    notpropagatemodify notpropagateconnection" + newline;

      create += "  to" + newline;
      // The "to" side repeats the "from" scope, so the relationship links objects of the same
      // scope; the names are already prefixed and quoted.
      if (aggregationFather.IDAUTYPE != null) {
      	create += "    type " + typeOrExtensionName + newline;
      } else if (aggregationFather.IDAUEXTENSION != null) {
      	if (!typeListNames.isEmpty()) {
      	  create += "    type " + typeListNames + newline;
      	}
      	if (!relListNames.isEmpty()) {
      	  create += "    relationship " + relListNames + newline;
      	}
      } else if (aggregationFather.IDAUINSTANCE != null) {
      	create += "    relation " + typeOrExtensionName + newline;
      }
      create += "    cardinality n " + newline;
      create += "    notpropagatemodify notpropagateconnection" + newline;

      create += ";" + newline;
      // Registers the relationship in the schema variable mapping program; the delete script drops
      // that property before deleting the relationship.
      String prog = "mod program \"eServiceSchemaVariableMapping.tcl\" add property relationship_";
      prog += relationShipNameSanitized;
      prog += " to relationship ";
      prog += relationShipNameSubstitute;
      prog += ";";
      prog += newline;
      create += prog;

      create += "modify package " + packageName + " add member relationship " + relationShipNameSubstitute + ";" + newline;
      remove += "modify package " + packageName + " remove member relationship " + relationShipNameSubstitute + ";" + newline;


      prog = "mod program \"eServiceSchemaVariableMapping.tcl\" remove property relationship_";
      prog += relationShipNameSanitized;
      prog += " to relationship ";
      prog += relationShipNameSubstitute;
      prog += ";";
      prog += newline;
      delete += prog;



      delete += "delete relationship " + relationShipNameSubstitute + ";" + newline;
    }
  }

  result.MQLCREATE     = create;

  if ( mCaller == 2) {
    ((DAuAttribute)idAttribute).removePublishStatus( context, false);
  }
  result.MQLREMOVE     = remove;
  result.MQLDELETE     = delete;
  return result;
}




}
