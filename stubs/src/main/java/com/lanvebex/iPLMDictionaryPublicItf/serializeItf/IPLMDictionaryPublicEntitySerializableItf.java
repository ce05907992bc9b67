// Replaces the platform dictionary's view of an entity to be written out (classes, relation classes and interfaces share it), written from its callers.
package com.lanvebex.iPLMDictionaryPublicItf.serializeItf;

public interface IPLMDictionaryPublicEntitySerializableItf {

  String getName();
}
