// Part of the replacement for the platform dictionary: what classes, relation classes and interfaces share.
package com.lanvebex.iPLMDictionaryUnification;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicEntityItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicVolatileItf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import matrix.db.Context;

import org.w3c.dom.Element;

/** A Class, Extension or CustomerExtension element; its attributes are its Simple and Volatile elements. */
abstract class DicoEntity extends DicoElement implements IPLMDictionaryPublicEntityItf {

  protected final DicoPackage pkg;
  private final String marker;

  DicoEntity(DicoDictionary dico, DicoPackage pkg, Element element, String marker) {
    super(dico, element);
    this.pkg = pkg;
    this.marker = marker;
  }

  /** The name without its marker, under which the dictionary finds the entity. */
  String key() {
    return bare(getName(), marker);
  }

  /** The entity named by SuperName, or null. */
  abstract DicoEntity parent();

  /** This entity and its ancestors, the root first. */
  List<DicoEntity> lineage() {
    Set<DicoEntity> seen = new LinkedHashSet<>();
    for (DicoEntity e = this; e != null && seen.add(e); e = e.parent())
      ;
    List<DicoEntity> list = new ArrayList<>(seen);
    Collections.reverse(list);
    return list;
  }

  public String getPackageName(Context ctx) {
    return pkg.getName();
  }

  public boolean isIPLMDictionaryRelationClass() {
    return false;
  }

  public boolean isSpecializable(Context ctx) {
    return yes("Specializable");
  }

  public boolean isAbstract(Context ctx) {
    return yes("Abstract");
  }

  public boolean isExtensible(Context ctx) {
    return yes("CustomerExtensible");
  }

  /** 1 (exposed to customers) unless the element says otherwise. */
  public int getCustomerExposition(Context ctx) {
    return number("CustomerExposition", 1);
  }

  public IPLMDictionaryPublicEntityItf getParent(Context ctx) {
    return parent();
  }

  /** The attributes declared by this entity (Simple) or its volatile attributes (Volatile). */
  List<DicoAttribute> own(String tag) {
    List<DicoAttribute> list = new ArrayList<>();
    for (Element e : descendants(element, tag))
      list.add(new DicoAttribute(dico, this, e));
    return list;
  }

  private List<DicoAttribute> all(String tag, boolean inherited) {
    if (!inherited)
      return own(tag);
    List<DicoAttribute> list = new ArrayList<>();
    for (DicoEntity e : lineage())
      list.addAll(e.own(tag));
    return list;
  }

  public List<IPLMDictionaryPublicAttributeItf> getAttributes(Context ctx, boolean inherited) {
    return new ArrayList<>(all("Simple", inherited));
  }

  public List<IPLMDictionaryPublicVolatileItf> getVolatiles(Context ctx, boolean inherited) {
    return new ArrayList<>(all("Volatile", inherited));
  }

  /** The attribute given by its name, owner.name or VPLMatt/owner/name; null when absent. */
  public IPLMDictionaryPublicAttributeItf getAttribute(Context ctx, String name) {
    return find(all("Simple", true), name);
  }

  public IPLMDictionaryPublicVolatileItf getVolatile(Context ctx, String name) {
    return find(all("Volatile", true), name);
  }

  private static DicoAttribute find(List<DicoAttribute> list, String name) {
    if (name == null)
      return null;
    for (DicoAttribute a : list) {
      if (a.getName().equals(name) || a.shortName().equals(DicoAttribute.shortName(name)))
        return a;
    }
    return null;
  }
}
