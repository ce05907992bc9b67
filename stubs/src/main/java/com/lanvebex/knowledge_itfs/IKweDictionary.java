// Replaces the platform's knowledge dictionary interface, written from its callers.
package com.lanvebex.knowledge_itfs;

import java.util.Map;

import matrix.db.Context;

/** Magnitudes and units; the find methods return null for an unknown name. */
public interface IKweDictionary {

  /** Magnitude name to IKweMagnitude. */
  Map getMagnitudes(Context context);

  IKweMagnitude findMagnitude(Context context, String name);

  IKweType findType(Context context, String name);

  IKweUnit findUnit(Context context, String name);
}
