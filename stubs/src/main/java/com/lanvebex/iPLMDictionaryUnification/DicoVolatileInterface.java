// Part of the replacement for the platform dictionary: the interface owner_VolatileItf holding the volatile attributes of a class or relation class.
package com.lanvebex.iPLMDictionaryUnification;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

/** Its element is the owner's Class element, whose Volatile elements are its volatiles. */
class DicoVolatileInterface extends DicoInterface {

  private final DicoEntity owner;

  DicoVolatileInterface(DicoDictionary dico, DicoEntity owner) {
    super(dico, owner.pkg, owner.element);
    this.owner = owner;
  }

  @Override
  public String getName() {
    return owner.key() + "_VolatileItf";
  }

  @Override
  String key() {
    return getName();
  }

  @Override
  DicoEntity parent() {
    return null;
  }

  @Override
  public boolean isAbstract(Context ctx) {
    return false;
  }

  @Override
  public boolean isSpecializable(Context ctx) {
    return false;
  }

  /** No attributes, and the owner's own volatile attributes. */
  @Override
  List<DicoAttribute> own(String tag) {
    return tag.equals("Volatile") ? owner.own(tag) : new ArrayList<>();
  }

  @Override
  List<DicoEntity> scope(boolean inherited) {
    return List.of(owner);
  }

  @Override
  public boolean isCustomerInterface(Context ctx) {
    return false;
  }

  @Override
  public boolean isSpecializationInterface(Context ctx) {
    return false;
  }

  /** IsVolatile is Yes; the other properties (UUID, ...) are not set. */
  @Override
  public String getPropertyValue(Context ctx, String name) {
    return "IsVolatile".equals(name) ? "Yes" : null;
  }
}
