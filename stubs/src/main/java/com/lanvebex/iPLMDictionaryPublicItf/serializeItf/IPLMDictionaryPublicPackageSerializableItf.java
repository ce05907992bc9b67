// Replaces the platform dictionary's view of a package to be written out, written from its callers.
package com.lanvebex.iPLMDictionaryPublicItf.serializeItf;

public interface IPLMDictionaryPublicPackageSerializableItf {

  String getName();
}
