// Stand-in for the platform server's licence check: it grants no licence, so every check fails.
package com.calnera.apps.domain.util;

import matrix.db.Context;
import matrix.util.MatrixException;

public class FrameworkLicenseUtil {

  /** Always throws: this server reserves no licence for anyone. */
  public static void checkLicenseReserved(Context context, String product, String application) throws MatrixException {
    throw new MatrixException("No licence reserved for product " + product + " (user " + context.getUser() + ")");
  }
}
