// Replaces the platform's ontology library exception OntoImpossibleCreationException, written from its callers.
package com.lanvebex.ontology_itfs;

public class OntoImpossibleCreationException extends OntoException {

  public OntoImpossibleCreationException(String message) {
    super(message);
  }
}
