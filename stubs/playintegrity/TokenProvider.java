// Stand-in for Play Integrity's standard token provider (Play services, not served): it answers,
// on the main thread, a token made from the app, the project, its own number and the request hash.
package playintegrity;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.Consumer;

import playintegrity.IntegrityException;

public final class TokenProvider {
    /** After a day the provider is invalid and has to be prepared again. */
    public static final long LIFETIME_MS = 24 * 60 * 60 * 1000L;

    private final String packageName;
    private final long projectNumber;
    private final int number;
    private final long preparedAt;

    public TokenProvider(String packageName, long projectNumber, int number, long preparedAt) {
        this.packageName = packageName;
        this.projectNumber = projectNumber;
        this.number = number;
        this.preparedAt = preparedAt;
    }

    /** The token is the URL-safe Base64 of "package=…;project=…;provider=…;requestHash=…". */
    public void request(String requestHash, Consumer<String> onToken, Consumer<Exception> onFailure) {
        Handler main = new Handler(Looper.getMainLooper());
        if (requestHash.length() > 500) {
            main.post(() -> onFailure.accept(new IntegrityException("REQUEST_HASH_TOO_LONG", "The request hash is over 500 characters")));
        } else if (SystemClock.elapsedRealtime() - preparedAt > LIFETIME_MS) {
            main.post(() -> onFailure.accept(new IntegrityException("INTEGRITY_TOKEN_PROVIDER_INVALID", "Prepare the token provider again")));
        } else {
            String claims = "package=" + packageName + ";project=" + projectNumber + ";provider=" + number
                    + ";requestHash=" + requestHash;
            String token = Base64.getUrlEncoder().withoutPadding().encodeToString(claims.getBytes(StandardCharsets.UTF_8));
            main.post(() -> onToken.accept(token));
        }
    }
}
