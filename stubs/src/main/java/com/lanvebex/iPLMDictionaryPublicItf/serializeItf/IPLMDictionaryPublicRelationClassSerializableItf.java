// Replaces the platform dictionary's view of a relation class to be written out, written from its callers.
package com.lanvebex.iPLMDictionaryPublicItf.serializeItf;

public interface IPLMDictionaryPublicRelationClassSerializableItf extends IPLMDictionaryPublicEntitySerializableItf {
}
