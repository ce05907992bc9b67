// Replaces the platform dictionary's interface (extension) interface, written from its callers.
package com.lanvebex.iPLMDictionaryPublicItf;

import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface IPLMDictionaryPublicInterfaceItf extends IPLMDictionaryPublicEntityItf {

  List<IPLMDictionaryPublicAttributeItf> getAttributes(Context ctx, boolean inherited) throws MatrixException;

  int getCustomerExposition(Context ctx) throws MatrixException;

  /** The relation classes in the scope, own and inherited. */
  List<IPLMDictionaryPublicRelationClassItf> getInstances(Context ctx) throws MatrixException;

  List<IPLMDictionaryPublicRelationClassItf> getInstances(Context ctx, boolean inherited) throws MatrixException;

  /** Null for a root interface. */
  IPLMDictionaryPublicEntityItf getParent(Context ctx) throws MatrixException;

  /** Null when the property is not set. */
  String getPropertyValue(Context ctx, String name) throws MatrixException;

  /** The classes in the scope, own and inherited. */
  List<IPLMDictionaryPublicClassItf> getTypes(Context ctx) throws MatrixException;

  List<IPLMDictionaryPublicClassItf> getTypes(Context ctx, boolean inherited) throws MatrixException;

  IPLMDictionaryPublicVolatileItf getVolatile(Context ctx, String name) throws MatrixException;

  List<IPLMDictionaryPublicVolatileItf> getVolatiles(Context ctx, boolean inherited) throws MatrixException;

  boolean isAbstract(Context ctx) throws MatrixException;

  boolean isCustomerInterface(Context ctx) throws MatrixException;

  boolean isSpecializationInterface(Context ctx) throws MatrixException;
}
