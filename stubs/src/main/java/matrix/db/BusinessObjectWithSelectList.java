// Stand-in for the platform server's list of query result rows: a plain ArrayList.
package matrix.db;

import java.util.ArrayList;

public class BusinessObjectWithSelectList extends ArrayList<BusinessObjectWithSelect> {

  public BusinessObjectWithSelect getElement(int index) {
    return get(index);
  }
}
