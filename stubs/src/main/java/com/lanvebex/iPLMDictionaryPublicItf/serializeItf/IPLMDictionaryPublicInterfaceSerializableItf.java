// Replaces the platform dictionary's view of an interface to be written out, written from its callers.
package com.lanvebex.iPLMDictionaryPublicItf.serializeItf;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface IPLMDictionaryPublicInterfaceSerializableItf extends IPLMDictionaryPublicEntitySerializableItf {

  boolean isAbstract(Context ctx) throws MatrixException;
}
