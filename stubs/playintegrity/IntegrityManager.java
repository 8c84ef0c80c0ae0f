// Stand-in for Play Integrity's standard integrity manager (Play services, not served): it prepares
// a token provider for a Cloud project number and answers on the main thread, as Play's tasks do.
package playintegrity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.function.Consumer;

import org.robolectric.Shadows;

public final class IntegrityManager {
    private final String packageName;
    private final Handler main = new Handler(Looper.getMainLooper());
    private int prepared;

    public IntegrityManager(Context context) {
        packageName = context.getPackageName();
    }

    /** Puts the Play Store on the device. */
    public static void install(Context context) {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        Shadows.shadowOf(context.getPackageManager()).installPackage(store);
    }

    /** Each prepare makes a new provider, numbered from 1. */
    public void prepareIntegrityToken(long cloudProjectNumber, Consumer<playintegrity.TokenProvider> onSuccess, Consumer<Exception> onFailure) {
        if (cloudProjectNumber <= 0) {
            main.post(() -> onFailure.accept(new IntegrityException("CLOUD_PROJECT_NUMBER_IS_INVALID", "Invalid Cloud project number")));
            return;
        }
        playintegrity.TokenProvider provider = new playintegrity.TokenProvider(packageName, cloudProjectNumber, ++prepared, SystemClock.elapsedRealtime());
        main.post(() -> onSuccess.accept(provider));
    }
}
