// Replaces the platform's core dictionary manager, written from its callers.
package com.lanvebex.plmdictionary.model;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionary;

import matrix.db.Context;

/** Gives the core dictionary and the time stamp of the dictionary's current content. */
public class PLMDictionaryManager {

  private static final long START = System.currentTimeMillis();

  private static int generation = 0;

  /** The core dictionary: its modelers are the packages the platform dictionary holds. */
  public IVPLMCoreDictionary getDictionary() {
    return (context, name) -> new IPLMDictionaryPublicFactory().getDictionary().getPackage(context, name);
  }

  /** A stamp that changes each time the dictionary is reloaded. */
  public static synchronized String getDynamicDictionaryTimeStamp(Context context) {
    return START + "." + generation;
  }

  /** Called by the dictionary when it reloads its content. */
  public static synchronized void touch() {
    generation++;
  }
}
