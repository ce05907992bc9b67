// Replaces the platform's ontology library exception OntoDuplicateObjectException, written from its callers.
package com.lanvebex.ontology_itfs;

public class OntoDuplicateObjectException extends OntoException {

  public OntoDuplicateObjectException(String message) {
    super(message);
  }
}
