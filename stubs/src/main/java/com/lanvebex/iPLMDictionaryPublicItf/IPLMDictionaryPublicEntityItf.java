// Replaces the platform dictionary's entity interface (what classes, relation classes and interfaces share), written from its callers.
package com.lanvebex.iPLMDictionaryPublicItf;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface IPLMDictionaryPublicEntityItf {

  String getName();

  String getPackageName(Context ctx) throws MatrixException;

  boolean isIPLMDictionaryRelationClass();

  boolean isSpecializable(Context ctx) throws MatrixException;

  /** Own or inherited attribute; null when absent. */
  IPLMDictionaryPublicAttributeItf getAttribute(Context ctx, String name) throws MatrixException;
}
