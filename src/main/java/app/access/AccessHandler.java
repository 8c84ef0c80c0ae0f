package app.access;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The app-access channel: "collectAppAccess" reports which apps hold notification, accessibility
 * and SMS access; "openSettings" opens the first settings screen that resolves for a failed access
 * kind and package, and answers whether one did. Both run off the main thread.
 */
public final class AccessHandler implements MethodChannel.MethodCallHandler {
    private final Activity activity;
    private final Handler main = new Handler(Looper.getMainLooper());

    public AccessHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "collectAppAccess" -> AppLabels.executor.execute(() -> {
                Object access = AppLabels.collectAppAccess(activity);
                main.post(() -> result.success(access));
            });
            case "openSettings" -> AppLabels.secondExecutor.execute(() -> {
                Intent found = null;
                for (Intent intent : (Iterable<Intent>) AppLabels.settingsIntents(activity, call.argument("failed"),
                        call.argument("package"))) {
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        found = intent;
                        break;
                    }
                }
                Intent chosen = found;
                main.post(() -> {
                    if (chosen != null) {
                        activity.startActivity(chosen);
                    }
                    result.success(chosen != null);
                });
            });
            default -> result.notImplemented();
        }
    }
}
