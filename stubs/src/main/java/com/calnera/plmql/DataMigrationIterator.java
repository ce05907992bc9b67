// Stand-in for the platform server's data migration iterator: walks a query's rows; no paging, no checkpoints.
package com.calnera.plmql;

import matrix.db.QueryIterator;

public class DataMigrationIterator {

  private final QueryIterator rows;

  /** A null iterator (the query failed) gives no rows. */
  public DataMigrationIterator(QueryIterator rows) {
    this.rows = rows;
  }

  public boolean hasNext() {
    return rows != null && rows.hasNext();
  }

  /** The next row, a matrix.db.BusinessObjectWithSelect. */
  public Object next() {
    return rows.next();
  }

  public void close() {
    if (rows != null)
      rows.close();
  }
}
