// Stand-in for the platform server's data migration plug-in contract; the migration framework that drives it is left out.
package com.calnera.plmql;

import java.io.IOException;
import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface DataMigration {

  DataMigrationIterator getIteratorOnObjectsToTreat(Context context, short pageSize, DataMigrationWriter writer)
      throws MatrixException, IOException;

  @SuppressWarnings("rawtypes")
  boolean process(Context context, DataMigrationWriter writer, List toProcess, int nbToTreat) throws Exception;
}
