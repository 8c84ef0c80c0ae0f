/*
 * Drives the "app/access" channel through the activity's Dart executor and checks the AppLabels
 * helpers directly. The setup installs three apps and grants notification-listener access to
 * com.notes, accessibility to com.spoof and default SMS to com.sms, so every test starts from that
 * state.
 */
package app.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import app.main.MainActivity;

import budget.LabelBudget;

import candidates.CandidateResult;

import host.Host;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

@RunWith(RobolectricTestRunner.class)
public class AppAccessTest {
    private MainActivity activity;

    @Before
    public void start() {
        Host.install(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        install("com.notes", "Notes", null);
        // The label starts with U+202E, a right-to-left override; the test expects it stripped to
        // "gnp.exe" with reversed true.
        install("com.spoof", "\u202Egnp.exe", null);
        install("com.sms", "Messages", "android.permission.RECEIVE_SMS");
        // Enabled services are stored as package/class component names.
        Settings.Secure.putString(activity.getContentResolver(), "enabled_notification_listeners", "com.notes/com.notes.Listener");
        Settings.Secure.putString(activity.getContentResolver(), "enabled_accessibility_services", "com.spoof/com.spoof.Service");
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.sms");
    }

    private void install(String pkg, String label, String permission) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        if (permission != null) {
            info.requestedPermissions = new String[] {permission};
            info.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        }
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private Object call(String method, Object arguments) {
        List<Object> reply = activity.dartExecutor.call("app/access", method, arguments);
        // The reply list carries the status first and the value second; anything but "success"
        // fails here.
        assertEquals("success", reply.get(0));
        return reply.get(1);
    }

    @Test
    public void collectsAppsHoldingAccess() {
        Map<String, Object> result = (Map<String, Object>) call("collectAppAccess", null);
        assertEquals(List.of(), result.get("failed"));
        Map<String, Map<String, Object>> apps = new HashMap<>();
        for (Object app : (List<?>) result.get("apps")) {
            apps.put((String) ((Map<?, ?>) app).get("package"), (Map<String, Object>) app);
        }
        assertEquals(new HashSet<>(List.of("com.notes", "com.spoof", "com.sms")), apps.keySet());
        assertEquals(List.of("notifications"), apps.get("com.notes").get("access"));
        assertEquals(List.of("accessibility"), apps.get("com.spoof").get("access"));
        assertEquals(List.of("sms"), apps.get("com.sms").get("access"));
        assertEquals(true, apps.get("com.sms").get("defaultSms"));
        assertEquals("Notes", apps.get("com.notes").get("label"));
        assertEquals(false, apps.get("com.notes").get("reversed"));
        assertEquals("gnp.exe", apps.get("com.spoof").get("label"));
        assertEquals(true, apps.get("com.spoof").get("reversed"));
    }

    @Test
    public void opensSettingsForEachFailedAccess() {
        // Each row is the failed kind, the package, and the action expected to start, or null when
        // nothing should resolve. For notifications, the package holding access gets the detail
        // screen and any other package gets the general listener list.
        String[][] cases = {
            {"accessibility", null, "android.settings.ACCESSIBILITY_SETTINGS"},
            {"sms", "com.sms", "android.settings.MANAGE_DEFAULT_APPS_SETTINGS"},
            {"notifications", "com.notes", "android.settings.NOTIFICATION_LISTENER_DETAIL_SETTINGS"},
            {"notifications", "com.other", "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"},
            {"unknown", "com.sms", null},
        };
        for (String[] c : cases) {
            Map<String, Object> arguments = new HashMap<>();
            arguments.put("failed", c[0]);
            arguments.put("package", c[1]);
            // The boolean answer must match whether an activity started; getNextStartedActivity
            // consumes the intent, so rows do not see each other's.
            assertEquals(c[2] != null, call("openSettings", arguments));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(c[2], started == null ? null : started.getAction());
        }
        // The first sms candidate for a package carries a "package:" data URI.
        Object details = AppLabels.settingsIntents(activity, "sms", "com.notes").get(0);
        assertEquals("package:com.notes", ((Intent) details).getDataString());
    }

    @Test
    public void labelRules() {
        // Expected: the zero-width and trailing spaces dropped, the no-break space and newline
        // collapsed into one space, and three combining acutes cut to two.
        assertEquals("a b\u0301\u0301", AppLabels.sanitize("\u200Ba\u00A0\n b\u0301\u0301\u0301 "));
        assertTrue(AppLabels.hasBidiOverride("\u202Eabc"));
        assertTrue(AppLabels.hasBidiOverride("ab\u200Fcd"));
        assertFalse(AppLabels.hasBidiOverride("abcd"));
        // A right-to-left mark between Hebrew letters is not flagged, but one between Latin
        // letters is.
        assertFalse(AppLabels.hasBidiOverride("\u05D0\u200F\u05D1"));

        CandidateResult plain = AppLabels.buildCandidates("Notes");
        assertTrue(plain.labels.isEmpty() && !plain.truncated);
        // Plain Latin gives no candidates; 2001 Hebrew letters make the search stop early.
        assertTrue(AppLabels.buildCandidates("\u05D0".repeat(2001)).truncated);
        CandidateResult mixed = AppLabels.buildCandidates("abc \u05D0\u05D1\u05D2");
        assertFalse(mixed.truncated);
        assertTrue(mixed.labels.contains("\u05D2\u05D1\u05D0 abc"));

        LabelBudget budget = new LabelBudget(6, false);
        // Only spaces and an ellipsis: accepted, yet nothing is stored.
        assertTrue(AppLabels.addLabel(budget, " \u2026 "));
        assertEquals(0, ((java.util.Set<?>) budget.labels).size());
        int added = 0;
        // Each label is 1000 distinct characters, so none collapse in the set; 100 fit and the
        // 101st is refused.
        while (AppLabels.addLabel(budget, (added + "-").repeat(500).substring(0, 1000))) {
            added++;
        }
        assertEquals(100, added);
        LabelBudget many = new LabelBudget(6, false);
        // Short distinct labels stop at 2000, a count cap separate from the length cap.
        for (added = 0; AppLabels.addLabel(many, "x" + added); added++) {
        }
        assertEquals(2000, added);
        // Null package info yields no label.
        assertNull(AppLabels.buildAppLabel(activity.getPackageManager(), null));
    }
}
