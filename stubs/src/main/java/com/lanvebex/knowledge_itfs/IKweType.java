// Replaces the platform's knowledge type interface, written from its callers.
package com.lanvebex.knowledge_itfs;

public interface IKweType {

  /** True when this type is typeName or derives from it. */
  boolean isaKindOf(String typeName);
}
