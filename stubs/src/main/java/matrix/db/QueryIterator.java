// Stand-in for the platform server's paged query result: iterates over rows already found, without paging.
package matrix.db;

import java.util.Iterator;

public class QueryIterator implements Iterator<BusinessObjectWithSelect> {

  private final Iterator<BusinessObjectWithSelect> rows;

  QueryIterator(BusinessObjectWithSelectList rows) {
    this.rows = rows.iterator();
  }

  @Override
  public boolean hasNext() {
    return rows.hasNext();
  }

  @Override
  public BusinessObjectWithSelect next() {
    return rows.next();
  }

  public void close() {
  }
}
