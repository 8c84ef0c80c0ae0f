/*
 * Runs one keystore call through handleKeystoreCall and turns its outcome into a single reply
 * posted to the main looper. The reply is a success with the value, the ChannelException's own
 * code and message, INTERNAL for any other throwable, or EXPIRED before any work starts.
 */
package tasks;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.access.ChannelException;
import app.keystore.KeystoreChannel;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** A channel call run on its executor; one not started within budgetMs of triedMs is answered EXPIRED. Replies go to the main thread. */
public final class DeferredCall implements Runnable {
  private final Long budgetMs;
  private final long triedMs;
  private final MethodCall call;
  private final KeystoreChannel channel;
  private final MethodChannel.Result result;

  public DeferredCall(Long budgetMs, long triedMs, MethodCall call, KeystoreChannel channel,
      MethodChannel.Result result) {
    this.budgetMs = budgetMs;
    this.triedMs = triedMs;
    this.call = call;
    this.channel = channel;
    this.result = result;
  }

  @Override
  public void run() {
    Handler main = new Handler(Looper.getMainLooper());
    // A null budget means no deadline. triedMs must come from elapsedRealtime too; with triedMs
    // 1000 and budget 500, a start at 1600 gives 600 > 500 and EXPIRED, while a start at 1500
    // still runs.
    if (budgetMs != null && SystemClock.elapsedRealtime() - triedMs > budgetMs) {
      main.post(() -> result.error("EXPIRED", call.method + " did not start within " + budgetMs + " ms", null));
      return;
    }
    try {
      Object value = channel.handleKeystoreCall(call);
      main.post(() -> result.success(value));
    } catch (Throwable t) {
      if (t instanceof ChannelException) {
        ChannelException e = (ChannelException) t;
        main.post(() -> result.error(e.code, e.getMessage(), null));
      } else {
        // For example, a NullPointerException without a message becomes "NullPointerException:
        // null".
        main.post(() -> result.error("INTERNAL", t.getClass().getSimpleName() + ": " + t.getMessage(), null));
      }
    }
  }
}
