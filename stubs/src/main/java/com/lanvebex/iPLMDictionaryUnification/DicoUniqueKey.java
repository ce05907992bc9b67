// Part of the replacement for the platform dictionary: a unique key, from a UniqueKey element.
package com.lanvebex.iPLMDictionaryUnification;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicEntityItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicUniqueKeyItf;

import java.util.List;

import matrix.db.Context;

import org.w3c.dom.Element;

class DicoUniqueKey extends DicoElement implements IPLMDictionaryPublicUniqueKeyItf {

  DicoUniqueKey(DicoDictionary dico, Element element) {
    super(dico, element);
  }

  public IPLMDictionaryPublicEntityItf getClasse(Context ctx) {
    return dico.findClass(attribute("ClassName"));
  }

  public IPLMDictionaryPublicEntityItf getRelationshipType(Context ctx) {
    return getClasse(ctx) == null ? dico.findRelationClass(attribute("ClassName")) : null;
  }

  public IPLMDictionaryPublicInterfaceItf getInterface(Context ctx) {
    return dico.findInterface(attribute("ExtensionName"));
  }

  public List<String> getUniqueKeyItems(Context ctx) {
    return split(attribute("AttributeNames"), ";");
  }
}
