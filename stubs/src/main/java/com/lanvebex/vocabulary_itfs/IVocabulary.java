// Replaces the platform's vocabulary interface, written from its callers.
package com.lanvebex.vocabulary_itfs;

import java.util.ArrayList;

import matrix.db.Context;

public interface IVocabulary {

  ArrayList<IVocabularyPredicate> getPredicates(Context context);
}
