// Part of the replacement for the platform dictionary: a class (type), from a Class element.
package com.lanvebex.iPLMDictionaryUnification;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;

import matrix.db.Context;

import org.w3c.dom.Element;

class DicoClass extends DicoEntity implements IPLMDictionaryPublicClassItf {

  DicoClass(DicoDictionary dico, DicoPackage pkg, Element element) {
    super(dico, pkg, element, "VPLMtyp/");
  }

  DicoEntity parent() {
    return dico.findClass(attribute("SuperName"));
  }

  /** The nearest of this class and its ancestors that belongs to one of the platform's own packages. */
  public String getCoreType(Context ctx) {
    DicoEntity core = this;
    for (DicoEntity e : lineage()) {
      if (e.pkg.getPackageType(ctx) == DicoPackage.MODELER)
        core = e;
    }
    return core.getName();
  }
}
