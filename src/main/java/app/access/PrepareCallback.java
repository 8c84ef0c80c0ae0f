/*
 * Receives the provider once a prepare succeeds, ignores it, and answers the waiting call with a
 * one-entry map through the reply's main-thread send.
 */
package app.access;

import java.util.Collections;
import java.util.function.Consumer;

import results.ResultReply;

/** Answers a finished prepare with {"prepared": true}. */
public final class PrepareCallback implements Consumer<playintegrity.TokenProvider> {
    private final ResultReply reply;

    public PrepareCallback(ResultReply reply) {
        this.reply = reply;
    }

    @Override
    public void accept(playintegrity.TokenProvider provider) {
        reply.send(Collections.singletonMap("prepared", true));
    }
}
