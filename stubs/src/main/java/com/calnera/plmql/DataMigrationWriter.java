// Stand-in for the platform server's data migration report writer contract.
package com.calnera.plmql;

import java.io.IOException;

public interface DataMigrationWriter {

  void write(Exception error) throws IOException;
}
