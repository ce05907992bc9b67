// Stand-in for the platform server's application-layer exception.
package com.calnera.apps.domain.util;

import matrix.util.MatrixException;

public class FrameworkException extends MatrixException {

  public FrameworkException(String message) {
    super(message);
  }

  public FrameworkException(Throwable cause) {
    super(cause);
  }
}
