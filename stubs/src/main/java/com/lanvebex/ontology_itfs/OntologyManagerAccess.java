// Replaces the platform's ontology library access point, written from its callers.
package com.lanvebex.ontology_itfs;

import com.lanvebex.OntoModel.OntologyManager;

public class OntologyManagerAccess {

  /** Every access object hands out the one manager of the process. */
  public IOntologyManager getOntologyManager() {
    return OntologyManager.getInstance();
  }
}
