// Stand-in for the device around the app: Robolectric is the Android host, and install() adds the
// device parts it lacks: the Android Keystore, a secure element, Play Integrity, and a settings
// app that answers the settings screens.
package host;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

public final class Host {
    private static final String[] SETTINGS_ACTIONS = {
        "android.settings.ACCESSIBILITY_SETTINGS",
        "android.settings.MANAGE_DEFAULT_APPS_SETTINGS",
        "android.settings.APPLICATION_DETAILS_SETTINGS",
        "android.settings.NOTIFICATION_LISTENER_DETAIL_SETTINGS",
        "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
    };

    public static void install(Context context) {
        keystore.AndroidKeyStore.install();
        se.SecureElementStub.install(context);
        playintegrity.IntegrityManager.install(context);
        ShadowPackageManager packages = Shadows.shadowOf(context.getPackageManager());
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.Settings");
        packages.addActivityIfNotPresent(settings);
        for (String action : SETTINGS_ACTIONS) {
            IntentFilter filter = new IntentFilter(action);
            if (action.endsWith("DETAILS_SETTINGS")) {
                filter.addDataScheme("package");
            }
            filter.addCategory("android.intent.category.DEFAULT");
            packages.addIntentFilterForActivity(settings, filter);
        }
    }
}
