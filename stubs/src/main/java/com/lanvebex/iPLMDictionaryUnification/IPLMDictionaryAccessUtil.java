// Replaces the platform dictionary's access helper; only its package type enumeration is used.
package com.lanvebex.iPLMDictionaryUnification;

public class IPLMDictionaryAccessUtil {

  /** The package types that getPackageType answers for customer packages. */
  public enum IPLMDictionaryPackageType {
    Specialization(5),
    Deployment(6);

    private final int value;

    IPLMDictionaryPackageType(int value) {
      this.value = value;
    }

    public int toInt() {
      return value;
    }
  }
}
