// Stand-in for the platform server's session context: user, vault and one transaction, kept in memory; no server connection.
package matrix.db;

import matrix.util.MatrixException;

public class Context {

  /** 0 none, 1 read, 2 update, 3 aborting. */
  private int transactionType = 0;

  public void start(boolean update) throws MatrixException {
    if (transactionType != 0)
      throw new MatrixException("A transaction is already active");
    transactionType = update ? 2 : 1;
  }

  public void commit() throws MatrixException {
    if (transactionType == 0)
      throw new MatrixException("No transaction is active");
    transactionType = 0;
  }

  public void abort() throws MatrixException {
    if (transactionType == 0)
      throw new MatrixException("No transaction is active");
    transactionType = 0;
  }

  public boolean isTransactionActive() {
    return transactionType != 0;
  }

  public int getTransactionType() {
    return transactionType;
  }
}
