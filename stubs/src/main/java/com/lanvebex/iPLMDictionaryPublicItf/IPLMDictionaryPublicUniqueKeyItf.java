// Replaces the platform dictionary's unique key interface, written from its callers.
package com.lanvebex.iPLMDictionaryPublicItf;

import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface IPLMDictionaryPublicUniqueKeyItf {

  String getName();

  /** The constrained class; null when the key constrains a relation class. */
  IPLMDictionaryPublicEntityItf getClasse(Context ctx) throws MatrixException;

  /** The constrained relation class; null when the key constrains a class. */
  IPLMDictionaryPublicEntityItf getRelationshipType(Context ctx) throws MatrixException;

  /** Null when the key names no interface. */
  IPLMDictionaryPublicInterfaceItf getInterface(Context ctx) throws MatrixException;

  /** The attribute names of the key, in order. */
  List<String> getUniqueKeyItems(Context ctx) throws MatrixException;
}
