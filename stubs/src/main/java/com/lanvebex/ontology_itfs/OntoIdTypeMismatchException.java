// Replaces the platform's ontology library exception OntoIdTypeMismatchException, written from its callers.
package com.lanvebex.ontology_itfs;

public class OntoIdTypeMismatchException extends OntoException {

  public OntoIdTypeMismatchException(String message) {
    super(message);
  }
}
