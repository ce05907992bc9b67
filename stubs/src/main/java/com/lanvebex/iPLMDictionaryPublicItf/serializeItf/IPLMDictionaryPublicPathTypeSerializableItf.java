// Replaces the platform dictionary's view of a path type to be written out, written from its callers; the code calls nothing through it.
package com.lanvebex.iPLMDictionaryPublicItf.serializeItf;

public interface IPLMDictionaryPublicPathTypeSerializableItf {
}
