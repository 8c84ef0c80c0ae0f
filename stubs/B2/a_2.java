// Stands for Tink's TinkBugException (com.google.crypto.tink.internal, final, so not extended):
// an error that only a bug in Tink's use can cause.
package B2;

public final class a_2 extends RuntimeException {
  public a_2(String message, Throwable cause) {
    super(message, cause);
  }
}
