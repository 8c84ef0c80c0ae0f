package app.access;

import integrity.IntegrityClient;

import java.util.function.Consumer;

import results.ResultReply;

/** Kind 0: once a prepare has given a provider, requests the token from it. */
public final class TokenAfterPrepare implements Consumer<playintegrity.TokenProvider> {
    public final int kind;
    private final IntegrityClient client;
    private final long number;
    private final String hash;
    private final ResultReply reply;

    public TokenAfterPrepare(IntegrityClient client, long number, String hash, ResultReply reply, int kind) {
        this.kind = kind;
        this.client = client;
        this.number = number;
        this.hash = hash;
        this.reply = reply;
    }

    /** The provider was just prepared, so it is not prepared again if it fails. */
    @Override
    public void accept(playintegrity.TokenProvider provider) {
        client.requestToken(provider, number, hash, reply, true);
    }
}
