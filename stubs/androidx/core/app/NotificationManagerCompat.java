// Stand-in for androidx.core's NotificationManagerCompat (not served): only the member the app calls.
package androidx.core.app;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;

import java.util.HashSet;
import java.util.Set;

public final class NotificationManagerCompat {
    /** Packages of the enabled notification listeners, read from the secure setting. */
    public static Set<String> getEnabledListenerPackages(Context context) {
        Set<String> packages = new HashSet<>();
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (listeners != null) {
            for (String flattened : listeners.split(":", -1)) {
                ComponentName component = ComponentName.unflattenFromString(flattened);
                if (component != null) {
                    packages.add(component.getPackageName());
                }
            }
        }
        return packages;
    }
}
