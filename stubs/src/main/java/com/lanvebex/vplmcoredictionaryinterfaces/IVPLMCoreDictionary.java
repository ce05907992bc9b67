// Replaces the platform's core dictionary interface, written from its callers.
package com.lanvebex.vplmcoredictionaryinterfaces;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface IVPLMCoreDictionary {

  /** The modeler of that name, or null. */
  Object getModeler(Context context, String modelerName) throws MatrixException;
}
