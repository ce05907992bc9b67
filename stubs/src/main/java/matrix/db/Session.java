// Stand-in for the platform server's session settings: the language only.
package matrix.db;

public class Session {

  private final String language;

  public Session(String language) {
    this.language = language;
  }

  public String getLanguage() {
    return language;
  }
}
