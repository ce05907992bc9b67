// Replaces the platform's vocabulary manager, written from its callers; it holds one vocabulary of 6W predicates.
package com.lanvebex.vocabulary_itfs;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

public class VocabularyManager {

  private static final Access ACCESS = new Access(new Vocabulary("6w", "who", "what", "when", "where", "why", "how"));

  public static Access getVocabularyAccess() {
    return ACCESS;
  }

  public static class Access {
    private final List<IVocabulary> vocabularies = new ArrayList<>();

    Access(IVocabulary... vocabularies) {
      this.vocabularies.addAll(List.of(vocabularies));
    }

    public List<IVocabulary> getAllVocabularies(Context context) {
      return new ArrayList<>(vocabularies);
    }
  }

  /** The identifier of a predicate; its short form is prefix:name. */
  public static class URI {
    private final String shortIdentifier;

    URI(String shortIdentifier) {
      this.shortIdentifier = shortIdentifier;
    }

    public String getShortIdentifier() {
      return shortIdentifier;
    }
  }

  static class Vocabulary implements IVocabulary {
    private final ArrayList<IVocabularyPredicate> predicates = new ArrayList<>();

    Vocabulary(String prefix, String... names) {
      for (String name : names) {
        URI uri = new URI(prefix + ":" + name);
        predicates.add(context -> uri);
      }
    }

    public ArrayList<IVocabularyPredicate> getPredicates(Context context) {
      return new ArrayList<>(predicates);
    }
  }
}
