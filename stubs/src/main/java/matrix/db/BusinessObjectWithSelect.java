// Stand-in for the platform server's query result row: reads its selectables from the in-memory store when asked, not when queried.
package matrix.db;

public class BusinessObjectWithSelect extends BusinessObject {

  public BusinessObjectWithSelect(String objectId) {
    super(objectId);
  }

  /** The selectable's value (see BusinessObject.select); "" when it has none. */
  public String getSelectData(String selectable) {
    return select(getObjectId(), selectable);
  }
}
