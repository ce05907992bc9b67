// Replaces the platform dictionary's view of an attribute to be written out, written from its callers.
package com.lanvebex.iPLMDictionaryPublicItf.serializeItf;

public interface IPLMDictionaryPublicAttributeSerializableItf {

  String getName();
}
