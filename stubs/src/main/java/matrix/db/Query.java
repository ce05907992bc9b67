// Stand-in for the platform server's business object query over the in-memory store of BusinessObject; leaves out type inheritance, paging, and the where-clause terms BusinessObject does not evaluate (taken as true).
package matrix.db;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class Query {

  private String vaultPattern;
  private String type;
  private String where;

  public void open(Context context) throws MatrixException {
  }

  public void close(Context context) throws MatrixException {
  }

  /** null or "*": any vault. */
  public void setVaultPattern(String vaultPattern) {
    this.vaultPattern = vaultPattern;
  }

  public void setBusinessObjectType(String type) {
    this.type = type;
  }

  public void setWhereExpression(String where) {
    this.where = where;
  }

  /** Without type inheritance in the store, expanding changes nothing. */
  public void setExpandType(boolean expandType) {
  }

  public QueryIterator getIterator(Context context, StringList selects, short pageSize) throws MatrixException {
    return new QueryIterator(selectTmp(context, selects));
  }

  /** Every object of the type and vault that meets the where clause; any selectable can be read from the rows. */
  public BusinessObjectWithSelectList selectTmp(Context context, StringList selects) throws MatrixException {
    BusinessObjectWithSelectList rows = new BusinessObjectWithSelectList();
    for (String id : BusinessObject.find(type, null, null, vaultPattern, where))
      rows.add(new BusinessObjectWithSelect(id));
    return rows;
  }
}
