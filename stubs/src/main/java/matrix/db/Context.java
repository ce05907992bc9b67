// Stand-in for the platform server's session context: user, tenant, vault, language, application and one transaction, kept in memory; no server connection, no login, no access rights.
package matrix.db;

import matrix.util.MatrixException;

public class Context {

  private final String user = System.getProperty("user.name", "creator");
  private final String tenant = "";
  private final Vault vault = new Vault("vplm");
  private final Session session = new Session("en");
  private String application = null;

  /** 0 none, 1 read, 2 update, 3 aborting (never entered here: nothing fails inside a transaction). */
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

  /** Commits; true when the commit was done. */
  public boolean commitWithCheck() throws MatrixException {
    commit();
    return true;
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

  public String getUser() {
    return user;
  }

  public String getTenant() {
    return tenant;
  }

  public Vault getVault() {
    return vault;
  }

  public Session getSession() {
    return session;
  }

  public String getApplication() {
    return application;
  }

  public void setApplication(String application) {
    this.application = application;
  }
}
