// Stand-in for the platform server's list of strings (selectables): a plain ArrayList.
package matrix.util;

import java.util.ArrayList;

public class StringList extends ArrayList<String> {

  public StringList() {
  }

  public StringList(int capacity) {
    super(capacity);
  }
}
