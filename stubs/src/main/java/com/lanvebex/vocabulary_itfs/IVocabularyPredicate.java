// Replaces the platform's vocabulary predicate interface, written from its callers.
package com.lanvebex.vocabulary_itfs;

import matrix.db.Context;

public interface IVocabularyPredicate {

  VocabularyManager.URI getURI(Context context);
}
