// Replaces the platform's knowledge unit interface, written from its callers.
package com.lanvebex.knowledge_itfs;

public interface IKweUnit {

  String getName();

  /** A value given in the MKS unit, expressed in this unit. */
  double value(Double mksValue);

  /** A value given in this unit, expressed in the MKS unit. */
  double convert(Double value);
}
