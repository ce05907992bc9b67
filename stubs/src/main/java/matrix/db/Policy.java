// Stand-in for the platform server's policy handle: its name only, no states or access rules.
package matrix.db;

public class Policy {

  private final String name;

  public Policy(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
