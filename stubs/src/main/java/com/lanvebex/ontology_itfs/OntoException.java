// Replaces the platform's ontology library exception, written from its callers.
package com.lanvebex.ontology_itfs;

import matrix.util.MatrixException;

public class OntoException extends MatrixException {

  private int errorCode = 0;

  public OntoException(String message) {
    super(message);
  }

  public OntoException(Exception cause) {
    super(cause);
  }

  public int getErrorCode() {
    return errorCode;
  }

  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }
}
