package app.access;

/** A failure the channel answers with its code and message. */
public final class ChannelException extends Exception {
    public final String code;

    public ChannelException(String code, String message) {
        super(message);
        this.code = code;
    }
}
