// Replaces the platform dictionary's interface (the deployed packages, looked up by full name), written from its callers.
package com.lanvebex.iPLMDictionaryPublicItf;

import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicPackageSerializableItf;

import java.io.PrintWriter;
import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface IPLMDictionaryPublicItf {

  /** Null when absent. Names are given bare or as VPLMpac/name. */
  IPLMDictionaryPublicPackageItf getPackage(Context ctx, String name) throws MatrixException;

  IPLMDictionaryPublicPackageItf getPackage(Context ctx, String name, boolean full) throws MatrixException;

  /** Null when absent. Names are given bare or as VPLMtyp/name. */
  IPLMDictionaryPublicClassItf getClass(Context ctx, String name, boolean full) throws MatrixException;

  /** Null when absent. Names are given bare or as VPLMrel/name. */
  IPLMDictionaryPublicRelationClassItf getRelationClass(Context ctx, String name, boolean full) throws MatrixException;

  /** Null when absent. Names are given bare or as VPLMitf/name. */
  IPLMDictionaryPublicInterfaceItf getInterface(Context ctx, String name, boolean full) throws MatrixException;

  /** The interface named owner_VolatileItf that holds the volatile attributes of class owner; null when absent. */
  IPLMDictionaryPublicInterfaceItf getVolatileInterface(Context ctx, String name) throws MatrixException;

  List<String> getPackageNames(Context ctx) throws MatrixException;

  /** The platform's own packages (package type 2). */
  List<String> getDSPackageNames(Context ctx) throws MatrixException;

  /** Specialization packages (package type 5). */
  List<String> getSpecializedPackageNames(Context ctx) throws MatrixException;

  /** Deployment packages (package type 6). */
  List<String> getDeploymentPackageNames(Context ctx) throws MatrixException;

  List<String> getSpecializableOrExtensiblePackageNames(Context ctx) throws MatrixException;

  List<String> getSpecializableOrExtensiblePackageNames(Context ctx, List<String> names) throws MatrixException;

  /** Reads the deployed packages again. */
  void invalidate(Context ctx, int scope, Object unused) throws MatrixException;

  /** Writes the package in the .metadata format. */
  void serialize(Context ctx, PrintWriter writer, IPLMDictionaryPublicPackageSerializableItf pkg) throws MatrixException;

  boolean isKindOfType(Context ctx, String type, String superType) throws MatrixException;

  boolean isMayBeAggregated(Context ctx, String type, String kind) throws MatrixException;

  IPLMDictionaryPublicResourceItf getResourcesUpdater(Context ctx) throws MatrixException;
}
