// Stand-in for the platform server's checked exception; the server itself is not part of this build.
package matrix.util;

public class MatrixException extends Exception {

  public MatrixException(String message) {
    super(message);
  }

  public MatrixException(Throwable cause) {
    super(cause);
  }
}
