// Part of the replacement for the platform dictionary: a deployed package, from the Package element of a .metadata file.
package com.lanvebex.iPLMDictionaryUnification;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicPackageItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicUniqueKeyItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicPackageSerializableItf;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

import org.w3c.dom.Element;

/**
 * ModelerType Modeler (or none) is one of the platform's own packages (type 2), Specialization
 * and Deployment are customer packages (types 5 and 6). The content is the Class, Extension,
 * CustomerExtension and UniqueKey children, in file order.
 */
class DicoPackage extends DicoElement implements IPLMDictionaryPublicPackageItf, IPLMDictionaryPublicPackageSerializableItf {

  static final int MODELER = 2;

  final List<DicoClass> classes = new ArrayList<>();
  final List<DicoRelationClass> relationClasses = new ArrayList<>();
  final List<DicoInterface> interfaces = new ArrayList<>();
  final List<DicoUniqueKey> uniqueKeys = new ArrayList<>();

  DicoPackage(DicoDictionary dico, Element root) {
    super(dico, root);
    for (Element e : children(root, "Class")) {
      String name = e.getAttribute("Name");
      if (name.startsWith("VPLMrel/") || (!name.startsWith("VPLMtyp/") && e.getAttribute("IsAnInstance").equals("Yes")))
        relationClasses.add(new DicoRelationClass(dico, this, e));
      else
        classes.add(new DicoClass(dico, this, e));
    }
    for (Element e : children(root, null)) {
      if (e.getTagName().equals("Extension") || e.getTagName().equals("CustomerExtension"))
        interfaces.add(new DicoInterface(dico, this, e));
    }
    for (Element e : children(root, "UniqueKey"))
      uniqueKeys.add(new DicoUniqueKey(dico, e));
  }

  /** The name without VPLMpac/, under which the dictionary finds the package. */
  String key() {
    return bare(getName(), "VPLMpac/");
  }

  public List<IPLMDictionaryPublicClassItf> getClasses(Context ctx) {
    return new ArrayList<>(classes);
  }

  public List<IPLMDictionaryPublicRelationClassItf> getRelationClasses(Context ctx) {
    return new ArrayList<>(relationClasses);
  }

  public List<IPLMDictionaryPublicInterfaceItf> getInterfaces(Context ctx) {
    return new ArrayList<>(interfaces);
  }

  public List<IPLMDictionaryPublicUniqueKeyItf> getUniqueKeys(Context ctx) {
    return new ArrayList<>(uniqueKeys);
  }

  /** The UseNames, separated by spaces or semicolons. */
  public List<String> getPrerequisites(Context ctx) {
    return split(attribute("UseNames"), "[ ;]");
  }

  public int getPackageType(Context ctx) {
    switch (attribute("ModelerType")) {
      case "Specialization":
        return IPLMDictionaryAccessUtil.IPLMDictionaryPackageType.Specialization.toInt();
      case "Deployment":
        return IPLMDictionaryAccessUtil.IPLMDictionaryPackageType.Deployment.toInt();
      default:
        return MODELER;
    }
  }

  /** 1 (exposed to customers) unless the Package element says otherwise. */
  public int getCustomerExposition(Context ctx) {
    return number("CustomerExposition", 1);
  }

  /** True when one of its classes, relation classes or interfaces can be specialized or extended. */
  public boolean isSpecializable(Context ctx) {
    List<DicoEntity> entities = new ArrayList<>(classes);
    entities.addAll(relationClasses);
    entities.addAll(interfaces);
    for (DicoEntity e : entities) {
      if (e.isSpecializable(ctx) || e.isExtensible(ctx))
        return true;
    }
    return false;
  }
}
