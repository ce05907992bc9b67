// Replaces the platform dictionary's view of translated names to be written out, written from its callers: the writer of a package hands it each element that it writes.
package com.lanvebex.iPLMDictionaryPublicItf.serializeItf;

import java.io.IOException;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface IPLMDictionaryPublicI18NSerializableItf {

  void write(Context cxt, String objectType, String prefix, String keyName, String keyNameAdmin) throws MatrixException, IOException;

  void closeWriter() throws IOException;
}
