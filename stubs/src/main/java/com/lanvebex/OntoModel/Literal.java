// Replaces the platform's ontology literal, written from its callers.
package com.lanvebex.OntoModel;

import matrix.db.Context;

/** A value of a data enumeration. */
public class Literal {

  private final String value;

  Literal(String value) {
    this.value = value;
  }

  public String getLiteralValue(Context context) {
    return value;
  }
}
