// Stand-in for the platform server's business object over one process-wide in-memory store; leaves out persistence, access rights, history, lifecycle states, triggers, type inheritance, and any where-clause term other than those listed below (such a term is taken as true).
package matrix.db;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.util.MatrixException;

/**
 * A handle, by id, on one object of the store.
 *
 * <p>The store: objects (id, type, name, revision, vault, policy, string attributes) in creation
 * order, and connections (relationship type, from id, to id, string attributes). Ids are "B1",
 * "B2", ...; a null name becomes the id. What subclasses and the other stand-in classes use:
 * <ul>
 * <li>{@code BusinessObject(id)}: a handle (the id need not exist yet); {@code BusinessObject(type,
 * name, revision, vault, policy)}: creates an object and handles it; {@link #create} does the same
 * for an existing handle;</li>
 * <li>{@link #getObjectId()}, {@link #getTypeName()}, {@link #getName()}, {@link #getRevision()},
 * {@link #getVault()}, {@link #attribute(String)}, {@link #setAttribute(String, String)};</li>
 * <li>static {@link #find}, {@link #select}, {@link #delete}, {@link #connect},
 * {@link #disconnect}, {@link #related}, {@link #matches}, {@link #where}.</li>
 * </ul>
 *
 * <p>Where clauses: terms joined by AND or &amp;&amp;. Evaluated: {@code attribute[A]==V},
 * {@code attribute[A].value==const"V"}, {@code name == V}, {@code revision == V},
 * {@code revision == last} (the newest object of its type and name), {@code type == V},
 * {@code to[R].from.id==ID}, {@code from[R].to.id==ID}, {@code to[R].attribute[A].value==const"V"}
 * (some connection of type R ending here carries A = V; {@code from[R]}: starting here), and
 * {@code !=} for the same. Any other term is taken as true.
 */
public class BusinessObject {

  private static final Map<String, Map<String, String>> OBJECTS = new LinkedHashMap<>();
  /** Relationship type, from id, to id, then the connection's attribute names and values in turn. */
  private static final List<String[]> CONNECTIONS = new ArrayList<>();
  private static int lastId = 0;

  private static final Pattern TERM = Pattern.compile(
      "\\s*(attribute\\[([^\\]]+)\\](?:\\.value)?|name|revision|type|(to|from)\\[([^\\]]+)\\]\\.(?:(?:from|to)\\.id|attribute\\[([^\\]]+)\\]\\.value))"
          + "\\s*(==|!=)\\s*(?:const)?\\s*(\"([^\"]*)\"|'([^']*)'|(\\S+))\\s*");

  private String objectId;

  public BusinessObject(String objectId) {
    this.objectId = objectId;
  }

  /** Creates a new object in the store and handles it. */
  protected BusinessObject(String type, String name, String revision, String vault, String policy) {
    create(type, name, revision, vault, policy);
  }

  /** Creates a new object in the store; this handle then designates it. */
  protected void create(String type, String name, String revision, String vault, String policy) {
    synchronized (OBJECTS) {
      String id = "B" + (++lastId);
      Map<String, String> o = new LinkedHashMap<>();
      o.put("type", type);
      o.put("name", name == null ? id : name);
      o.put("revision", revision == null ? "" : revision);
      o.put("vault", vault == null ? "vplm" : vault);
      o.put("policy", policy == null ? "" : policy);
      OBJECTS.put(id, o);
      objectId = id;
    }
  }

  public String getObjectId() {
    return objectId;
  }

  public void open(Context context) throws MatrixException {
    synchronized (OBJECTS) {
      if (!OBJECTS.containsKey(objectId))
        throw new MatrixException("Business object '" + objectId + "' does not exist");
    }
  }

  public void close(Context context) throws MatrixException {
  }

  public String getTypeName() {
    return select(objectId, "type");
  }

  public String getName() {
    return select(objectId, "name");
  }

  public String getRevision() {
    return select(objectId, "revision");
  }

  public String getVault() {
    return select(objectId, "vault");
  }

  public Policy getPolicy(Context context) throws MatrixException {
    return new Policy(select(objectId, "policy"));
  }

  /** The attribute's value, "" when it is unset. */
  protected String attribute(String name) {
    return select(objectId, "attribute[" + name + "]");
  }

  protected void setAttribute(String name, String value) {
    synchronized (OBJECTS) {
      Map<String, String> o = OBJECTS.get(objectId);
      if (o == null)
        throw new IllegalStateException("Business object '" + objectId + "' does not exist");
      o.put("attribute[" + name + "]", value == null ? "" : value);
    }
  }

  /** The value of a selectable (id, type, name, revision, vault, policy, attribute[A][.value]); "" if none. */
  public static String select(String id, String selectable) {
    if ("id".equals(selectable))
      return id;
    synchronized (OBJECTS) {
      Map<String, String> o = OBJECTS.get(id);
      String value = o == null ? null : o.get(selectable.endsWith("].value")
          ? selectable.substring(0, selectable.length() - ".value".length()) : selectable);
      return value == null ? "" : value;
    }
  }

  /** Removes the object and its connections. */
  public static void delete(String id) {
    synchronized (OBJECTS) {
      OBJECTS.remove(id);
      CONNECTIONS.removeIf(c -> c[1].equals(id) || c[2].equals(id));
    }
  }

  /** attributes: the connection's attribute names and values in turn. */
  public static void connect(String relType, String fromId, String toId, String... attributes) {
    synchronized (OBJECTS) {
      List<String> c = new ArrayList<>(List.of(relType, fromId, toId));
      c.addAll(List.of(attributes));
      CONNECTIONS.add(c.toArray(new String[0]));
    }
  }

  public static void disconnect(String relType, String fromId, String toId) {
    synchronized (OBJECTS) {
      CONNECTIONS.removeIf(c -> c[0].equals(relType) && c[1].equals(fromId) && c[2].equals(toId));
    }
  }

  /**
   * Ids of the objects one connection away whose type matches: with {@code to}, the from ends of
   * the connections that end at this object; with {@code from}, the to ends of those that start here.
   */
  public static List<String> related(String id, String relPattern, String typePattern, boolean to, boolean from) {
    List<String> ids = new ArrayList<>();
    synchronized (OBJECTS) {
      for (String[] c : CONNECTIONS) {
        if (!matches(relPattern, c[0]))
          continue;
        if (to && c[2].equals(id) && matches(typePattern, select(c[1], "type")))
          ids.add(c[1]);
        if (from && c[1].equals(id) && matches(typePattern, select(c[2], "type")))
          ids.add(c[2]);
      }
    }
    return ids;
  }

  /** Ids of the objects whose type, name, revision and vault match the patterns (null or "*": any) and the where clause. */
  public static List<String> find(String type, String name, String revision, String vault, String where) {
    List<String> ids = new ArrayList<>();
    synchronized (OBJECTS) {
      for (Map.Entry<String, Map<String, String>> e : OBJECTS.entrySet()) {
        Map<String, String> o = e.getValue();
        if (matches(type, o.get("type")) && matches(name, o.get("name")) && matches(revision, o.get("revision"))
            && matches(vault, o.get("vault")) && where(e.getKey(), where))
          ids.add(e.getKey());
      }
    }
    return ids;
  }

  /** Pattern test: null, "" and "*" match anything; "," separates alternatives; "*" and "?" are wildcards. */
  public static boolean matches(String pattern, String value) {
    if (pattern == null || pattern.isEmpty() || pattern.equals("*"))
      return true;
    for (String p : pattern.split(",")) {
      String regex = Pattern.quote(p.trim()).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q");
      if (value != null && value.matches(regex))
        return true;
    }
    return false;
  }

  /** True when the object meets every evaluated term of the where clause (null or blank: true). */
  public static boolean where(String id, String where) {
    if (where == null || where.isBlank())
      return true;
    for (String term : where.split("(?i)\\s+AND\\s+|&&")) {
      Matcher m = TERM.matcher(term);
      if (!m.matches())
        continue;
      String value = m.group(8) != null ? m.group(8) : m.group(9) != null ? m.group(9) : m.group(10);
      boolean equal;
      if (m.group(5) != null) {
        equal = carries(id, m.group(4), m.group(3).equals("to"), m.group(5), value);
      } else if (m.group(3) != null) {
        boolean to = m.group(3).equals("to");
        if (!m.group(1).endsWith(to ? ".from.id" : ".to.id"))
          continue;
        equal = related(id, m.group(4), "*", to, !to).contains(value);
      } else if (m.group(1).equals("revision") && value.equals("last")) {
        equal = isLast(id);
      } else {
        equal = select(id, m.group(2) != null ? "attribute[" + m.group(2) + "]" : m.group(1)).equals(value);
      }
      if (equal != m.group(6).equals("=="))
        return false;
    }
    return true;
  }

  /** True when a connection of that type ending at the object (to) or starting from it carries the attribute's value. */
  private static boolean carries(String id, String relPattern, boolean to, String attribute, String value) {
    synchronized (OBJECTS) {
      for (String[] c : CONNECTIONS) {
        if (!matches(relPattern, c[0]) || !c[to ? 2 : 1].equals(id))
          continue;
        for (int i = 3; i + 1 < c.length; i += 2) {
          if (c[i].equals(attribute) && c[i + 1].equals(value))
            return true;
        }
      }
    }
    return false;
  }

  private static boolean isLast(String id) {
    Map<String, String> o = OBJECTS.get(id);
    String last = null;
    for (Map.Entry<String, Map<String, String>> e : OBJECTS.entrySet()) {
      if (e.getValue().get("type").equals(o.get("type")) && e.getValue().get("name").equals(o.get("name")))
        last = e.getKey();
    }
    return id.equals(last);
  }
}
