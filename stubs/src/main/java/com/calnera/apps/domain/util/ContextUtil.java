// Stand-in for the platform server's transaction helpers: they act on the Context's own transaction state.
package com.calnera.apps.domain.util;

import matrix.db.Context;
import matrix.util.MatrixException;

public class ContextUtil {

  public static void startTransaction(Context context, boolean update) throws MatrixException {
    context.start(update);
  }

  public static void commitTransaction(Context context) throws MatrixException {
    context.commit();
  }

  /** Aborts the active transaction, if any. */
  public static void abortTransaction(Context context) {
    try {
      if (context.isTransactionActive())
        context.abort();
    } catch (MatrixException e) {
      throw new IllegalStateException(e);
    }
  }

  public static boolean isTransactionActive(Context context) {
    return context.isTransactionActive();
  }
}
