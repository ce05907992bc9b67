// Part of the replacement for the platform dictionary: an attribute (Simple element) or a volatile attribute (Volatile element).
package com.lanvebex.iPLMDictionaryUnification;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicVolatileItf;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import matrix.db.Context;
import matrix.util.DateFormatUtil;

import org.w3c.dom.Element;

/**
 * Values are given as the import stores them: a date (default or range value, written as seconds
 * since the epoch) in the generic date format, HasDefault true unless No or multi-valued.
 */
class DicoAttribute extends DicoElement implements IPLMDictionaryPublicAttributeItf, IPLMDictionaryPublicVolatileItf {

  private final DicoEntity owner;

  DicoAttribute(DicoDictionary dico, DicoEntity owner, Element element) {
    super(dico, element);
    this.owner = owner;
  }

  /** The name without owner: the part after the last / or dot. */
  static String shortName(String name) {
    String s = name.substring(name.lastIndexOf('/') + 1);
    return s.substring(s.lastIndexOf('.') + 1);
  }

  String shortName() {
    return shortName(getName());
  }

  public String getFullName(Context ctx) {
    return owner.key() + "." + shortName();
  }

  public String getPrimitive(Context ctx) {
    return attribute("Type");
  }

  public String getDimension(Context ctx) {
    return attribute("Magnitude");
  }

  public String getTypeName(Context ctx) {
    return attribute("TypeName");
  }

  public String getAccessMode(Context ctx) {
    return attribute("AccessMode");
  }

  public List<String> getAuthorizedValues(Context ctx) {
    List<String> values = new ArrayList<>();
    List<Element> ranges = descendants(element, "Range");
    if (!ranges.isEmpty()) {
      for (Element equal : descendants(ranges.get(0), "Equal"))
        values.add(value(equal.getTextContent()));
    }
    return values;
  }

  public int getMaxLength(Context ctx) {
    return number("MaxLength", 0);
  }

  public String getDefaultValue(Context ctx) {
    return value(attribute("DefaultValue"));
  }

  public String getPreferredUnit(Context ctx) {
    String unit = getPropertyValue(ctx, "ManipulationUnit");
    return unit == null ? "" : unit;
  }

  public boolean hasDefault(Context ctx) {
    return !attribute("HasDefault").equals("No") && !isMultiValuated(ctx);
  }

  public boolean isMultiValuated(Context ctx) {
    return yes("MultiValuated");
  }

  public boolean isMultiline(Context ctx) {
    return attribute("multiline").equals("Yes");
  }

  public boolean isResetOnCloning(Context ctx) {
    return yes("ResetOnCloning");
  }

  public boolean isResetOnRevision(Context ctx) {
    return yes("ResetOnNewVersion");
  }

  /** The user access is the CustoUserAccess or UIAccess property, else the UIAccess attribute. */
  @Override
  public String getPropertyValue(Context ctx, String name) {
    if (name != null && (name.endsWith(".CustoUserAccess") || name.endsWith(".UIAccess"))) {
      for (String key : new String[] {"CustoUserAccess", "UIAccess"}) {
        for (Element property : children(element, "Property")) {
          if (property.getAttribute("Name").equals(key))
            return property.getAttribute("Value");
        }
      }
      return attribute("UIAccess").isEmpty() ? null : attribute("UIAccess");
    }
    return super.getPropertyValue(ctx, name);
  }

  /** A date value is read as seconds since the epoch and given in the generic date format. */
  private String value(String text) {
    if (text.isEmpty() || !attribute("Type").equalsIgnoreCase("date"))
      return text;
    try {
      return DateFormatUtil.getGenericDateFormat().format(new Date(Long.parseLong(text.trim()) * 1000L));
    } catch (NumberFormatException e) {
      return text;
    }
  }
}
