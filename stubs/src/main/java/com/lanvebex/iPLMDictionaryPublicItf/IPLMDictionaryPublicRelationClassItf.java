// Replaces the platform dictionary's relation class interface, written from its callers.
package com.lanvebex.iPLMDictionaryPublicItf;

import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface IPLMDictionaryPublicRelationClassItf extends IPLMDictionaryPublicEntityItf {

  List<IPLMDictionaryPublicAttributeItf> getAttributes(Context ctx, boolean inherited) throws MatrixException;

  int getCustomerExposition(Context ctx) throws MatrixException;

  /** Null for a root relation class. */
  IPLMDictionaryPublicEntityItf getParent(Context ctx) throws MatrixException;

  /** Null when the property is not set. */
  String getPropertyValue(Context ctx, String name) throws MatrixException;

  IPLMDictionaryPublicVolatileItf getVolatile(Context ctx, String name) throws MatrixException;

  List<IPLMDictionaryPublicVolatileItf> getVolatiles(Context ctx, boolean inherited) throws MatrixException;

  boolean isAbstract(Context ctx) throws MatrixException;

  boolean isExtensible(Context ctx) throws MatrixException;

  /** True when this relation class is superName or derives from it. */
  boolean isKindOf(Context ctx, String superName) throws MatrixException;
}
