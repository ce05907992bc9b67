// Replaces the platform dictionary's factory: every factory gives the one shared dictionary, written from its callers.
package com.lanvebex.iPLMDictionaryPublicItf;

import com.lanvebex.iPLMDictionaryUnification.DicoDictionary;

public class IPLMDictionaryPublicFactory {

  public IPLMDictionaryPublicItf getDictionary() {
    return DicoDictionary.get();
  }
}
