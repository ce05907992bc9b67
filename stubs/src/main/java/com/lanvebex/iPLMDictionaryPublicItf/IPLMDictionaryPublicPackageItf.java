// Replaces the platform dictionary's package interface, written from its callers.
package com.lanvebex.iPLMDictionaryPublicItf;

import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface IPLMDictionaryPublicPackageItf {

  String getName();

  List<IPLMDictionaryPublicClassItf> getClasses(Context ctx) throws MatrixException;

  List<IPLMDictionaryPublicRelationClassItf> getRelationClasses(Context ctx) throws MatrixException;

  List<IPLMDictionaryPublicInterfaceItf> getInterfaces(Context ctx) throws MatrixException;

  List<IPLMDictionaryPublicUniqueKeyItf> getUniqueKeys(Context ctx) throws MatrixException;

  /** The names of the packages this one uses. */
  List<String> getPrerequisites(Context ctx) throws MatrixException;

  /** 2 for the platform's own packages, 5 for specialization and 6 for deployment packages. */
  int getPackageType(Context ctx) throws MatrixException;

  int getCustomerExposition(Context ctx) throws MatrixException;

  /** Null when the property is not set. */
  String getPropertyValue(Context ctx, String name) throws MatrixException;

  boolean isSpecializable(Context ctx) throws MatrixException;
}
