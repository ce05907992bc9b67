// Replaces the platform dictionary's volatile attribute interface, written from its callers.
package com.lanvebex.iPLMDictionaryPublicItf;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface IPLMDictionaryPublicVolatileItf {

  String getName();

  /** owner.name */
  String getFullName(Context ctx) throws MatrixException;

  /** The magnitude; empty when there is none. */
  String getDimension(Context ctx) throws MatrixException;

  String getTypeName(Context ctx) throws MatrixException;

  String getAccessMode(Context ctx) throws MatrixException;

  /** Null when the property is not set. */
  String getPropertyValue(Context ctx, String name) throws MatrixException;
}
