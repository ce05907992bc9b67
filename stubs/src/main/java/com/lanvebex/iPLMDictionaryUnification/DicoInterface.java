// Part of the replacement for the platform dictionary: an interface, from an Extension or CustomerExtension element.
package com.lanvebex.iPLMDictionaryUnification;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

import org.w3c.dom.Element;

/**
 * The scope is ScopeNames, read as the import reads it: Relation.X and VPLMrel/X are relation
 * classes, VPLMtyp/X is a class, and a bare name is a class when there is one of that name.
 */
class DicoInterface extends DicoEntity implements IPLMDictionaryPublicInterfaceItf {

  DicoInterface(DicoDictionary dico, DicoPackage pkg, Element element) {
    super(dico, pkg, element, "VPLMitf/");
  }

  DicoEntity parent() {
    return dico.findInterface(attribute("SuperName"));
  }

  /** An interface is not extensible; classes are. */
  @Override
  public boolean isExtensible(Context ctx) {
    return false;
  }

  public List<IPLMDictionaryPublicClassItf> getTypes(Context ctx) {
    return getTypes(ctx, true);
  }

  public List<IPLMDictionaryPublicClassItf> getTypes(Context ctx, boolean inherited) {
    List<IPLMDictionaryPublicClassItf> list = new ArrayList<>();
    for (DicoEntity e : scope(inherited)) {
      if (e instanceof DicoClass)
        list.add((DicoClass) e);
    }
    return list;
  }

  public List<IPLMDictionaryPublicRelationClassItf> getInstances(Context ctx) {
    return getInstances(ctx, true);
  }

  public List<IPLMDictionaryPublicRelationClassItf> getInstances(Context ctx, boolean inherited) {
    List<IPLMDictionaryPublicRelationClassItf> list = new ArrayList<>();
    for (DicoEntity e : scope(inherited)) {
      if (e instanceof DicoRelationClass)
        list.add((DicoRelationClass) e);
    }
    return list;
  }

  /** The classes and relation classes of ScopeNames, and those of the ancestors when inherited. */
  List<DicoEntity> scope(boolean inherited) {
    List<DicoEntity> list = new ArrayList<>();
    for (DicoEntity itf : inherited ? lineage() : List.<DicoEntity>of(this)) {
      for (String name : split(itf.attribute("ScopeNames"), ";")) {
        DicoEntity e = null;
        if (name.startsWith("Relation."))
          e = dico.findRelationClass(name.substring("Relation.".length()));
        else if (name.startsWith("VPLMrel/"))
          e = dico.findRelationClass(name);
        else if ((e = dico.findClass(name)) == null)
          e = dico.findRelationClass(name);
        if (e != null && !list.contains(e))
          list.add(e);
      }
    }
    return list;
  }

  public boolean isCustomerInterface(Context ctx) {
    return element.getTagName().equals("CustomerExtension");
  }

  /** An Extension of a specialization package. */
  public boolean isSpecializationInterface(Context ctx) {
    return !isCustomerInterface(ctx) && pkg.getPackageType(ctx) == IPLMDictionaryAccessUtil.IPLMDictionaryPackageType.Specialization.toInt();
  }
}
