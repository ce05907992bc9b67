// Stand-in for the platform server's relationship type handle: its name only, no definition.
package matrix.db;

public class RelationshipType {

  private final String name;

  public RelationshipType(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
