// Replaces the platform's knowledge magnitude interface, written from its callers.
package com.lanvebex.knowledge_itfs;

public interface IKweMagnitude {

  String getName();

  /** The units of this magnitude, the MKS unit first. */
  IKweUnit[] getUnits();
}
