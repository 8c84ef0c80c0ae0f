// Stand-in for Play Integrity's error exception (Play services, not served): a failure with its
// error code's name.
package playintegrity;

public final class IntegrityException extends Exception {
    public final String code;

    public IntegrityException(String code, String message) {
        super(message);
        this.code = code;
    }
}
