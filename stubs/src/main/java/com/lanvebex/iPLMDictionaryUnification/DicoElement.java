// Part of the replacement for the platform dictionary: an element of a .metadata file, with its attributes and properties.
package com.lanvebex.iPLMDictionaryUnification;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Names, flags and properties are read from the element as the import reads them: attribute
 * values Yes/No (a few also TRUE), Property children with Name and Value.
 */
abstract class DicoElement {

  protected final DicoDictionary dico;
  protected final Element element;

  DicoElement(DicoDictionary dico, Element element) {
    this.dico = dico;
    this.element = element;
  }

  public String getName() {
    return element.getAttribute("Name");
  }

  /** The attribute value, "" when absent. */
  String attribute(String name) {
    return element.getAttribute(name);
  }

  boolean yes(String name) {
    String value = element.getAttribute(name);
    return value.equals("Yes") || value.equals("TRUE");
  }

  int number(String name, int absent) {
    String value = element.getAttribute(name);
    try {
      return value.isEmpty() ? absent : Integer.parseInt(value.trim());
    } catch (NumberFormatException e) {
      return absent;
    }
  }

  /**
   * A property is read from a Property child or else from the attribute of that name; "IPML." is
   * dropped from the name asked and UUID is the Uuid attribute. A property set to No is not set,
   * as the import sets none for it. Null when not set.
   */
  public String getPropertyValue(Context ctx, String name) {
    if (name == null)
      return null;
    String key = name.startsWith("IPML.") ? name.substring(5) : name;
    for (Element property : children(element, "Property")) {
      if (property.getAttribute("Name").equals(key)) {
        String value = property.getAttribute("Value");
        return value.isEmpty() || value.equals("No") ? null : value;
      }
    }
    String value = element.getAttribute(key.equals("UUID") ? "Uuid" : key);
    return value.isEmpty() ? null : value;
  }

  /** The child elements with this tag (any tag when null), in file order. */
  static List<Element> children(Element parent, String tag) {
    List<Element> list = new ArrayList<>();
    for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node.getNodeType() == Node.ELEMENT_NODE && (tag == null || ((Element) node).getTagName().equals(tag)))
        list.add((Element) node);
    }
    return list;
  }

  /** All descendants with this tag, as the import finds attributes. */
  static List<Element> descendants(Element parent, String tag) {
    List<Element> list = new ArrayList<>();
    NodeList nodes = parent.getElementsByTagName(tag);
    for (int i = 0; i < nodes.getLength(); i++)
      list.add((Element) nodes.item(i));
    return list;
  }

  /** Splits a list attribute on the separators, dropping empty parts. */
  static List<String> split(String value, String separators) {
    List<String> list = new ArrayList<>();
    for (String part : value.split(separators)) {
      if (!part.trim().isEmpty())
        list.add(part.trim());
    }
    return list;
  }

  /** The name without the marker (VPLMpac/, VPLMtyp/, ...) of its kind. */
  static String bare(String name, String marker) {
    return name.startsWith(marker) ? name.substring(marker.length()) : name;
  }
}
