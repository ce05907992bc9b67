// Replaces the platform dictionary's attribute interface, written from its callers.
package com.lanvebex.iPLMDictionaryPublicItf;

import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface IPLMDictionaryPublicAttributeItf {

  String getName();

  /** owner.name */
  String getFullName(Context ctx) throws MatrixException;

  String getPrimitive(Context ctx) throws MatrixException;

  /** The magnitude; empty when there is none. */
  String getDimension(Context ctx) throws MatrixException;

  List<String> getAuthorizedValues(Context ctx) throws MatrixException;

  int getMaxLength(Context ctx) throws MatrixException;

  String getDefaultValue(Context ctx) throws MatrixException;

  String getPreferredUnit(Context ctx) throws MatrixException;

  boolean hasDefault(Context ctx) throws MatrixException;

  boolean isMultiValuated(Context ctx) throws MatrixException;

  boolean isMultiline(Context ctx) throws MatrixException;

  boolean isResetOnCloning(Context ctx) throws MatrixException;

  boolean isResetOnRevision(Context ctx) throws MatrixException;

  /** Null when the property is not set. */
  String getPropertyValue(Context ctx, String name) throws MatrixException;
}
