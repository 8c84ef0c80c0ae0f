package integrity;

import android.content.Context;
import android.content.pm.PackageManager;

import app.access.TokenAfterPrepare;

import java.util.Map;
import java.util.function.Consumer;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import playintegrity.IntegrityException;
import playintegrity.IntegrityManager;

import results.ResultReply;

/** Play Integrity's standard API: prepares a token provider for a project and requests tokens. */
public final class IntegrityClient {
    /** The last prepared provider and the project number it was prepared for. */
    public playintegrity.TokenProvider tokenProvider;
    public long projectNumber;
    private final Context context;
    private final IntegrityManager manager;

    public IntegrityClient(Context context) {
        this.context = context;
        manager = new IntegrityManager(context);
    }

    /** Without the Play Store there is no Play Integrity, so that answer comes at once. */
    public Map earlyResult() {
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return null;
        } catch (PackageManager.NameNotFoundException e) {
            return MapsKt.mapOf(new Pair<String, Object>("error", "PLAY_STORE_NOT_FOUND"));
        }
    }

    /** Prepares and caches a provider for the project, then hands it on; a failure is the reply. */
    public void prepare(long number, ResultReply reply, Consumer<playintegrity.TokenProvider> then) {
        manager.prepareIntegrityToken(number, provider -> {
            tokenProvider = provider;
            projectNumber = number;
            then.accept(provider);
        }, e -> reply.send(errorResult(e)));
    }

    /** Answers {"token": …}. A provider that is not fresh and has gone invalid is prepared once more. */
    public void requestToken(playintegrity.TokenProvider provider, long number, String hash, ResultReply reply, boolean fresh) {
        provider.request(hash, token -> reply.send(MapsKt.mapOf(new Pair<String, Object>("token", token))), e -> {
            if (!fresh && e instanceof IntegrityException
                    && ((IntegrityException) e).code.equals("INTEGRITY_TOKEN_PROVIDER_INVALID")) {
                tokenProvider = null;
                prepare(number, reply, new TokenAfterPrepare(this, number, hash, reply, 0));
            } else {
                reply.send(errorResult(e));
            }
        });
    }

    /** {"error": Play's error code name, or INTERNAL for any other failure, "message": …}. */
    public static Map errorResult(Throwable e) {
        String code = e instanceof IntegrityException ? ((IntegrityException) e).code : "INTERNAL";
        String message = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
        return MapsKt.mapOf(new Pair<String, Object>("error", code), new Pair<String, Object>("message", message));
    }
}
