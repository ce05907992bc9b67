// Stand-in for the platform server's vault handle: its name only.
package matrix.db;

public class Vault {

  private final String name;

  public Vault(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
