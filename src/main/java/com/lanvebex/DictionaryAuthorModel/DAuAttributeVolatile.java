/*
 * Builds attribute model objects from dictionary public interfaces, with one factory for plain
 * attribute interfaces and one for volatile interfaces. Each factory copies getters and named
 * properties into a DAuAttrInfosData, wraps it in DAuAttrInfos, splits the full name into owner
 * and short name, and strips the caller's prefix. It then constructs the object and sets the UUID,
 * owner name, volatile flag and prefixed name. setUUID falls back to an admin property lookup by
 * full name when no UUID is given.
 */
package com.lanvebex.DictionaryAuthorModel;

import com.lanvebex.DictionaryAuthor_itfs.DAuAttrInfosData;
import com.lanvebex.DictionaryAuthor_itfs.DAuData;
import com.lanvebex.DictionaryAuthor_itfs.IDAuAttrInfos;
import com.lanvebex.DictionaryAuthor_itfs.IDAuAttribute;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicVolatileItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicAttributeSerializableItf;
import com.lanvebex.ontology_itfs.OntoException;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

public class DAuAttributeVolatile
  extends DAuAttribute
  implements IDAuAttribute, IPLMDictionaryPublicAttributeSerializableItf
{
  public DAuAttributeVolatile(Context iContext, String iName,
      DAuData iParent, IDAuAttrInfos iType)
  {
    // The second argument to DAuAttribute is always null for this class, and getID below returns
    // an empty string.
    super(iContext, null, iName, iParent, iType);
  }

  /**
   * Reads type, unit, length, default value, reset flags, multivaluation, access properties,
   * authorized values and the boolean properties from a plain attribute interface. The attribute
   * is marked volatile only when its AccessMode property is non-empty.
   */
  public static DAuAttributeVolatile createDAuAttributeVolatile(Context iCtx,
      String iPrefix, DAuData iDAuParent, IPLMDictionaryPublicAttributeItf iItf)
      throws Exception
  {

    DAuAttrInfosData dau_attr_infos_data = new DAuAttrInfosData();
    String lType = iItf.getPrimitive(iCtx);

    // Hack: strange type Double in attributes
    if (lType.equals("Double"))
    {
      // The primitive "Double" is mapped to "Real" before it can serve as the type fallback below.
      lType = "Real";
    }

    String lDimension = iItf.getDimension(iCtx);
    if (lDimension == null || lDimension.isEmpty() == true)
    {
      // With no dimension the primitive type is used, so primitive "Double" and an empty dimension
      // give S_Type "Real".
      lDimension = lType;
    }

    dau_attr_infos_data.S_Type = lDimension;
    dau_attr_infos_data.S_PreferredUnit = iItf.getPreferredUnit(iCtx);

    // The integer maximum length is stored as its decimal string, for example 100 becomes "100".
    dau_attr_infos_data.S_Length = Integer.toString(iItf.getMaxLength(iCtx));
    dau_attr_infos_data.S_DefaultValue = iItf.getDefaultValue(iCtx);
    dau_attr_infos_data.B_ResetOnCloning = iItf.isResetOnCloning(iCtx);
    dau_attr_infos_data.B_ResetOnNewVersion = iItf.isResetOnRevision(iCtx);
    dau_attr_infos_data.B_MultiValuated = iItf.isMultiValuated(iCtx);
    dau_attr_infos_data.S_UserAccess = iItf.getPropertyValue(iCtx,
        DAuManager.userAccessPropertyName(false));
    dau_attr_infos_data.S_SIXW = iItf.getPropertyValue(iCtx,
        DAuManager.SIXWPropertyName());
    // An empty string replaces null, so S_SIXW is never null after this point.
    if (dau_attr_infos_data.S_SIXW == null)
    {
      dau_attr_infos_data.S_SIXW = "";
    }

    /****************************************************************/
    /* Volatile case :: AccessMode set */
    /****************************************************************/
    boolean lIsVolatile = false;
    String lUserAccessMode = iItf.getPropertyValue(iCtx, "AccessMode");
    // A non-empty AccessMode overrides the user access read above and replaces S_Type with the
    // TypeName property, discarding the dimension or primitive chosen earlier.
    if (lUserAccessMode != null && lUserAccessMode.isEmpty() == false)
    {
      lIsVolatile = true;
      dau_attr_infos_data.S_UserAccess = lUserAccessMode;
      dau_attr_infos_data.S_Type = iItf.getPropertyValue(iCtx, "TypeName");
      dau_attr_infos_data.B_IsVolatile = true;
    }
    // The values are copied into a new list, so L_Range is never null and is empty when the
    // interface returns no authorized values.
    ArrayList<String> lLst = new ArrayList<String>();
    List<String> values = iItf.getAuthorizedValues(iCtx);
    if (null != values)
    {
      lLst.addAll(values);
    }

    dau_attr_infos_data.L_Range = lLst;

    /****************************************************************/
    /* Attribute exportable property */
    /****************************************************************/
    dau_attr_infos_data.B_V6Exportable = false;
    String lV6ExportableStringValue = iItf.getPropertyValue(iCtx,
        DAuManager.V6ExportablePropertyName());
    if (lV6ExportableStringValue != null)
    {
      // The match is exact and case-sensitive, so "true" or "True" leaves the flag false; the same
      // rule applies to 3DXML exposure and indexation below.
      if (lV6ExportableStringValue.equals("TRUE"))
      {
        dau_attr_infos_data.B_V6Exportable = true;
      }
    }

    /****************************************************************/
    /* Attribute exposed property for 3DXML */
    /****************************************************************/
    dau_attr_infos_data.B_3DXMLExposed = false;
    String lExposedStringValue = iItf.getPropertyValue(iCtx,
        DAuManager._3DXMLExposedPropertyName());
    if (lExposedStringValue != null)
    {
      if (lExposedStringValue.equals("TRUE"))
      {
        dau_attr_infos_data.B_3DXMLExposed = true;
      }
    }

    /****************************************************************/
    /* Attribute Indexation property */
    /****************************************************************/
    dau_attr_infos_data.B_Indexation = false;
    String lIndexationValue = iItf.getPropertyValue(iCtx,
        DAuManager.IndexationPropertyName());
    if (lIndexationValue != null)
    {
      if (lIndexationValue.equals("TRUE"))
      {
        dau_attr_infos_data.B_Indexation = true;
      }
    }

    /****************************************************************/
    /* Attribute Deprecated property */
    /****************************************************************/
    dau_attr_infos_data.B_Deprecated = false;
    String lDeprecatedValue = iItf.getPropertyValue(iCtx,
        DAuManager.DeprecatedPropertyName());
    // Unlike the other flags, any non-empty value counts as deprecated, whatever its text.
    if (lDeprecatedValue != null && lDeprecatedValue.isEmpty() == false)
    {
      dau_attr_infos_data.B_Deprecated = true;
    }

    /****************************************************************/
    /* Attribute ResetOnFork property */
    /****************************************************************/
    dau_attr_infos_data.B_ResetOnFork = false;
    String lResetOnForkValue = iItf.getPropertyValue(iCtx,
        DAuManager.ResetOnForkPropertyName());
    if (lResetOnForkValue != null)
    {
      // ResetOnFork is enabled by the exact value "Yes", not "TRUE".
      if (lResetOnForkValue.equals("Yes"))
      {
        dau_attr_infos_data.B_ResetOnFork = true;
      }
    }

    dau_attr_infos_data.B_Multiline = iItf.isMultiline(iCtx);
    dau_attr_infos_data.B_HasDefault = iItf.hasDefault(iCtx);

    DAuAttrInfos dau_attr_infos = new DAuAttrInfos(iCtx, dau_attr_infos_data);

    /*****************************************
     * Get PacKage
     ****************************************/
    DAuPackage parentPackage = null;
    // The package is looked up on the type first, then the instance, and the extension is used
    // only when both are null.
    if (iDAuParent.IDAUTYPE != null)
    {
      parentPackage = (DAuPackage) (iDAuParent.IDAUTYPE.getPackage(iCtx));
    }
    else if (iDAuParent.IDAUINSTANCE != null)
    {
      parentPackage = (DAuPackage) (iDAuParent.IDAUINSTANCE.getPackage(iCtx));
    }
    else
    {
      parentPackage = (DAuPackage) (iDAuParent.IDAUEXTENSION.getPackage(iCtx));
    }

    String lFullName = iItf.getFullName(iCtx);
    String lName = lFullName;
    String lOwnerName = null;

    // The full name is split on literal dots: "Owner.attr" gives owner "Owner" and name "attr",
    // "attr" gives no owner, and "a.b.c" yields three parts and throws.
    String[] lTypeDef = lName.split("\\.");
    if (lTypeDef.length == 2)
    {
      lName = lTypeDef[1];
      lOwnerName = lTypeDef[0];
    }
    else if (lTypeDef.length == 1)
    {
      lName = lTypeDef[0];
    }
    else
    {
      throw new Exception("CreateDAuAttributeVolatile: Invalid attribute name.");
    }
    /*****************************************
     * Remove Prefix for attribute name
     ****************************************/
    String lNameWithPrefix = lName; // to keep tab
    // Only the short name loses the prefix, while lNameWithPrefix keeps the unstripped short name
    // for setNameWithPrefix.
    if (iPrefix != null && iPrefix.isEmpty() == false)
    {
      lName = DAuManager.removePrefix(iPrefix, lName);
    }

    DAuAttributeVolatile lTypeAttribute = new DAuAttributeVolatile(iCtx, lName,
        iDAuParent, dau_attr_infos);

    // The constructor has already set the name, so the UUID fallback in setUUID can look up this
    // attribute by its full name.
    String lUUID = iItf.getPropertyValue(iCtx, "UUID");
    lTypeAttribute.setUUID(iCtx, lUUID);

    lTypeAttribute.setOwnerName(lOwnerName);
    lTypeAttribute.setVolatile(iCtx, lIsVolatile);
    lTypeAttribute.setNameWithPrefix(lNameWithPrefix);

    return (lTypeAttribute);
  }

  /**
   * Builds an attribute from a volatile interface and always marks it volatile. It reads only the
   * type, dimension, unit, access mode and deprecation, so range, length, default value and the
   * other flags stay at the DAuAttrInfosData defaults.
   */
  public static DAuAttributeVolatile createDAuAttributeVolatile(Context iCtx,
      String iPrefix, DAuData iDAuParent, IPLMDictionaryPublicVolatileItf iItf)
      throws Exception
  {

    DAuAttrInfosData dau_attr_infos_data = new DAuAttrInfosData();
    String lType = iItf.getTypeName(iCtx);

    // This value is overwritten just below by the dimension, or by the same type name when there
    // is no dimension.
    dau_attr_infos_data.S_Type = lType;
    String lDimension = iItf.getDimension(iCtx);
    if (lDimension == null || lDimension.isEmpty() == true)
    {
      lDimension = lType;
    }

    dau_attr_infos_data.S_Type = lDimension;
    // The result is passed through DAuManager.removePrefix twice, once with "VPLMtyp/" and once
    // with "VPLMrel/", before it is stored.
    dau_attr_infos_data.S_Type = DAuManager.removePrefix("VPLMtyp/",
        dau_attr_infos_data.S_Type);
    dau_attr_infos_data.S_Type = DAuManager.removePrefix("VPLMrel/",
        dau_attr_infos_data.S_Type);

    dau_attr_infos_data.S_PreferredUnit = iItf.getPropertyValue(iCtx,
        "ManipulationUnit");
    // A missing ManipulationUnit property becomes an empty string rather than null.
    if (dau_attr_infos_data.S_PreferredUnit == null)
      dau_attr_infos_data.S_PreferredUnit = "";

    dau_attr_infos_data.S_UserAccess = iItf.getAccessMode(iCtx);

    dau_attr_infos_data.B_IsVolatile = true;

    /****************************************************************/
    /* Attribute Deprecated property */
    /****************************************************************/
    dau_attr_infos_data.B_Deprecated = false;
    String lDeprecatedValue = iItf.getPropertyValue(iCtx,
        DAuManager.DeprecatedPropertyName());
    if (lDeprecatedValue != null && lDeprecatedValue.isEmpty() == false)
    {
      dau_attr_infos_data.B_Deprecated = true;
    }

    DAuAttrInfos dau_attr_infos = new DAuAttrInfos(iCtx, dau_attr_infos_data);

    /*****************************************
     * Get PacKage
     ****************************************/
    DAuPackage parentPackage = null;
    if (iDAuParent.IDAUTYPE != null)
    {
      parentPackage = (DAuPackage) (iDAuParent.IDAUTYPE.getPackage(iCtx));
    }
    else if (iDAuParent.IDAUINSTANCE != null)
    {
      parentPackage = (DAuPackage) (iDAuParent.IDAUINSTANCE.getPackage(iCtx));
    }
    else
    {
      parentPackage = (DAuPackage) (iDAuParent.IDAUEXTENSION.getPackage(iCtx));
    }

    String lFullName = iItf.getFullName(iCtx);
    String lName = lFullName;
    String lOwnerName = null;

    String[] lTypeDef = lName.split("\\.");
    if (lTypeDef.length == 2)
    {
      lName = lTypeDef[1];
      lOwnerName = lTypeDef[0];
    }
    else if (lTypeDef.length == 1)
    {
      lName = lTypeDef[0];
    }
    else
    {
      throw new Exception("CreateDAuAttributeVolatile: Invalid attribute name.");
    }
    /*****************************************
     * Remove Prefix for attribute name
     ****************************************/
    String lNameWithPrefix = lName; // to keep tab
    if (iPrefix != null && iPrefix.isEmpty() == false)
    {
      lName = DAuManager.removePrefix(iPrefix, lName);
    }

    DAuAttributeVolatile lTypeAttribute = new DAuAttributeVolatile(iCtx, lName,
        iDAuParent, dau_attr_infos);

    String lUUID = iItf.getPropertyValue(iCtx, "UUID");
    lTypeAttribute.setUUID(iCtx, lUUID);

    // Unlike the first factory, the volatile flag does not depend on AccessMode and is set true
    // unconditionally.
    lTypeAttribute.setVolatile(iCtx, true);
    lTypeAttribute.setOwnerName(lOwnerName);
    lTypeAttribute.setNameWithPrefix(lNameWithPrefix);

    return (lTypeAttribute);
  }

  @Override
  public String getID(Context iCtx)
  {
    // Volatile attributes report an empty identifier.
    return ("");
  }

  /**
   * setName
   *
   * @param iCtx
   *        the context to use.
   * @param iName
   *        the name to set.
   */
  @Override
  public void setName(Context iCtx, String iName) throws OntoException
  {
    try
    {
      this.mName = iName;
    }
    catch (Exception e)
    {
      throw (new OntoException("Could not set package name : " + e));
    }
  }

  @Override
  public void setUUID(Context iCtx, String iUUID) throws Exception
  {
    // A null or empty UUID triggers a lookup of the "UUID" admin property for type "attribute"
    // under getFullName(), so the name must be set before this is called.
    if (iUUID == null || iUUID.isEmpty() == true)
    {
      iUUID = DAuManager
          .getAdminProperty(iCtx, "attribute", getFullName(), "UUID");
    }
    mUUID = iUUID;
  }

}
