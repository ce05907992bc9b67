// Part of the replacement for the platform dictionary: a relation class, from a Class element with IsAnInstance="Yes".
package com.lanvebex.iPLMDictionaryUnification;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;

import matrix.db.Context;

import org.w3c.dom.Element;

class DicoRelationClass extends DicoEntity implements IPLMDictionaryPublicRelationClassItf {

  DicoRelationClass(DicoDictionary dico, DicoPackage pkg, Element element) {
    super(dico, pkg, element, "VPLMrel/");
  }

  DicoEntity parent() {
    return dico.findRelationClass(attribute("SuperName"));
  }

  @Override
  public boolean isIPLMDictionaryRelationClass() {
    return true;
  }

  public boolean isKindOf(Context ctx, String superName) {
    for (DicoEntity e : lineage()) {
      if (e.key().equals(bare(superName, "VPLMrel/")))
        return true;
    }
    return false;
  }
}
