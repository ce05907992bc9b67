// Replaces the platform dictionary's resource updater (translated names of the packages' content), written from its callers.
package com.lanvebex.iPLMDictionaryPublicItf;

import java.util.Locale;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface IPLMDictionaryPublicResourceItf {

  /** Null when the language is unknown. */
  Locale getlanguageFromString(Context ctx, String language) throws MatrixException;

  /** Adds the resources to the page of the language; a later value replaces an earlier one. */
  void UpdatePage(Context ctx, Map<String, String> resources, String language) throws MatrixException;
}
