/*
 * Lists the apps that hold notification-listener, accessibility or SMS access and works out how
 * each one's label may look on screen after bidirectional reordering, line splitting and
 * truncation. collectAppAccess gathers packages through addAccess into a package-to-methods map
 * kept in order. It then adds each app's install source, its SHA-256 signer hashes from
 * getSignerHashes and a label report from buildAppLabel. buildAppLabel combines sanitize,
 * splitLabel and buildCandidates, which render the label through analyzeBidi and truncateBidi
 * under several base directions, cut lengths and wrap widths, with addLabel keeping the distinct
 * results within a size budget. settingsIntents turns an access category that could not be read
 * into system settings screens. The label helpers share no state: each call builds its own
 * buffers, and the LabelBudget lives for one buildCandidates call only.
 */
package app.access;

import budget.LabelBudget;

import app.bridge.LabelPair;

import applabel.AppLabelInfo;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.provider.Telephony;
import android.view.accessibility.AccessibilityManager;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;

import java.security.MessageDigest;
import java.text.Bidi;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.core.app.NotificationManagerCompat;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

import kotlin.Pair;

import candidates.CandidateResult;

import bidi.BidiRun;

import hex.HexEncoder;

public abstract class AppLabels {
    /**
     * Base-direction flags that buildCandidates passes to java.text.Bidi. -2 and -1 are Bidi's
     * default-left-to-right and default-right-to-left, which take the base from the first strong
     * character and otherwise fall back to the named side. 0 and 1 force left-to-right and
     * right-to-left.
     */
    public static final int[] DIRECTIONS = {-2, -1, 0, 1};
    public static final Regex EMPTY = new Regex("");
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static final ExecutorService secondExecutor = Executors.newSingleThreadExecutor();

    /**
     * Produces the label line by line in two forms: plain text, which buildAppLabel reads as text,
     * and displayed text, which it reads as shownText. Each line is kept up to its 59th visible
     * code point plus any invisible ones directly after it. The displayed form is that line passed
     * through analyzeBidi and truncateBidi in visual mode, with everything from the cut onward
     * masked.
     */
    public static final LabelPair splitLabel(int direction, CharSequence str) {
        String label = str.toString();
        StringBuilder builder1 = new StringBuilder();
        StringBuilder builder2 = new StringBuilder();
        int index1 = 0;
        int total = 0;
        while (index1 < label.length() && total <= 1000) {
            int index2 = index1;
            while (index2 < label.length() && label.charAt(index2) != '\n') index2++;
            if (index2 > index1) {
                // The substring keeps the line's own '\n' so analyzeBidi sees the whole paragraph,
                // while length leaves it out. The newline therefore sits at or past cut, so
                // truncateBidi masks it and both builders get it back separately below.
                String line = label.substring(index1, index2 < label.length() ? index2 + 1 : index2);
                Intrinsics.checkNotNullExpressionValue(line, "substring(...)");
                int length = index2 - index1;
                int len = 0;
                int width = 0;
                // Counts at most 59 visible code points, while len advances in UTF-16 units so a
                // surrogate pair counts once. Example: a 70-letter ASCII line stops with len and
                // width both at 59.
                while (len < length && width < 59) {
                    int codePoint = line.codePointAt(len);
                    if (isVisibleChar(codePoint)) width++;
                    len += Character.charCount(codePoint);
                }
                // Invisible code points right after the last counted one, such as format
                // characters or combining marks, stay in the kept part, so the cut never separates
                // a base letter from its marks.
                int cut = len;
                while (cut < length && !isVisibleChar(line.codePointAt(cut))) {
                    cut += Character.charCount(line.codePointAt(cut));
                }
                // total grows by at most 59 per line. With full lines it passes 1000 after the
                // 17th line (17 × 59 = 1003), and the loop then ends, possibly leaving a trailing
                // newline in both results.
                total += width;
                builder1.append(line, 0, cut);
                BidiRun run = analyzeBidi(line, direction);
                // cut is measured within this line and start is 0. Because ellipsis is false,
                // truncateBidi fills positions cut to end-1 with U+FEFF rather than an ellipsis,
                // and returns the line in visual order.
                builder2.append(truncateBidi(run, 0, line.length(), cut, false, true));
            }
            if (index2 >= label.length()) break;
            builder1.append('\n');
            builder2.append('\n');
            index1 = index2 + 1;
        }
        String string = builder1.toString();
        Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
        String string2 = builder2.toString();
        Intrinsics.checkNotNullExpressionValue(string2, "toString(...)");
        // The plain text goes in second and the displayed text third; buildAppLabel compares their
        // sanitized forms to tell whether display changed anything.
        return new LabelPair(20, string, string2);
    }

    /**
     * True for Unicode FORMAT characters and for a fixed list of other code points and ranges.
     * sanitize drops these, and the width counters give them no column. 65279 (U+FEFF), the filler
     * truncateBidi uses for masking, is in the list, so masked text disappears after sanitize.
     */
    public static final boolean isInvisible(int codePoint) {
        return Character.getType(codePoint) == Character.FORMAT || codePoint == 173 || codePoint == 847 || codePoint == 1564 || codePoint == 6068 || codePoint == 6069 || 6155 <= codePoint && codePoint < 6160 || 8203 <= codePoint && codePoint < 8208 || 8234 <= codePoint && codePoint < 8239 || 8288 <= codePoint && codePoint < 8304 || 65024 <= codePoint && codePoint < 65040 || codePoint == 65279 || 65520 <= codePoint && codePoint < 65529 || 113824 <= codePoint && codePoint < 113828 || 119155 <= codePoint && codePoint < 119163 || 917504 <= codePoint && codePoint < 921600;
    }

    /**
     * A code point takes a column unless it is '\n' (10), invisible, or a non-spacing or enclosing
     * mark. Spaces and combining spacing marks do count. splitLabel and buildCandidates measure
     * width with this.
     */
    public static final boolean isVisibleChar(int codePoint) {
        return !(codePoint == 10 || isInvisible(codePoint) || Character.getType(codePoint) == Character.NON_SPACING_MARK || Character.getType(codePoint) == Character.ENCLOSING_MARK);
    }

    /**
     * Builds the access report. The notification and accessibility categories are each read from
     * two sources, so one failing source does not lose the category. A category is listed in
     * failed only when every source for it threw; for SMS, only when the permission query threw.
     * The result holds apps (one map per package, in first-seen order), failed, sdk, seesAll,
     * playSystem and ownSigners.
     */
    public static final Map collectAppAccess(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        PackageManager pm = context.getPackageManager();
        ContentResolver cr = context.getContentResolver();
        List<String> failed = new ArrayList<>();
        LinkedHashMap<String, LinkedHashSet<String>> access = new LinkedHashMap<>();
        HashMap<String, ApplicationInfo> accessInfo = new HashMap<>();
        boolean notificationsRead;
        try {
            // The secure setting holds flattened component names, and each is reduced to its
            // package name. An entry that does not unflatten passes null, which addAccess ignores.
            String listeners = Settings.Secure.getString(cr, "enabled_notification_listeners");
            if (listeners != null) {
                for (String flattened : StringsKt.split(listeners, new char[]{}, false, 0)) {
                    ComponentName componentName = ComponentName.unflattenFromString(flattened);
                    addAccess(context, access, componentName != null ? componentName.getPackageName() : null, "notifications");
                }
            }
            // Reading the setting without an exception counts as success, even when the setting is
            // null.
            notificationsRead = true;
        } catch (Throwable th) {
            notificationsRead = false;
        }
        try {
            // This is the second source for listeners. Since each package keeps a LinkedHashSet of
            // methods, a listener reported by both sources still gets a single "notifications"
            // entry.
            Set<String> packages = NotificationManagerCompat.getEnabledListenerPackages(context);
            Intrinsics.checkNotNullExpressionValue(packages, "getEnabledListenerPackages(...)");
            for (String listenerPackage : packages) {
                addAccess(context, access, listenerPackage, "notifications");
            }
            // Success here overrides a failure from the settings read, so notifications is
            // reported as failed only when both attempts threw.
            notificationsRead = true;
        } catch (Throwable ignored) {
        }
        if (!notificationsRead) {
            failed.add("notifications");
        }
        boolean accessibilityRead;
        try {
            String enabled = Settings.Secure.getString(cr, "enabled_accessibility_services");
            if (enabled != null) {
                for (String flattened : StringsKt.split(enabled, new char[]{}, false, 0)) {
                    ComponentName componentName = ComponentName.unflattenFromString(flattened);
                    addAccess(context, access, componentName != null ? componentName.getPackageName() : null, "accessibility");
                }
            }
            accessibilityRead = true;
        } catch (Throwable th) {
            accessibilityRead = false;
        }
        try {
            Object systemService = context.getSystemService("accessibility");
            AccessibilityManager accessibilityManager = systemService instanceof AccessibilityManager ? (AccessibilityManager) systemService : null;
            if (accessibilityManager != null) {
                // -1 sets every bit of the feedback-type mask, so enabled services of any feedback
                // type are listed.
                List<AccessibilityServiceInfo> enabledAccessibilityServiceList = accessibilityManager.getEnabledAccessibilityServiceList(-1);
                if (enabledAccessibilityServiceList != null) {
                    for (AccessibilityServiceInfo serviceInfo : enabledAccessibilityServiceList) {
                        ResolveInfo resolveInfo = serviceInfo.getResolveInfo();
                        if (resolveInfo != null) {
                            ServiceInfo serviceInfo2 = resolveInfo.serviceInfo;
                            if (serviceInfo2 != null) {
                                addAccess(context, access, serviceInfo2.packageName, "accessibility");
                                ApplicationInfo applicationInfo = serviceInfo2.applicationInfo;
                                if (applicationInfo != null) {
                                    // Keeps the service's ApplicationInfo so the package can still
                                    // be described if getApplicationInfo cannot resolve it below.
                                    accessInfo.put(serviceInfo2.packageName, applicationInfo);
                                }
                            }
                        }
                    }
                }
            }
            accessibilityRead = true;
        } catch (Throwable ignored) {
        }
        if (!accessibilityRead) {
            failed.add("accessibility");
        }
        try {
            // Flag 0 asks for no extra package details, and any package holding at least one of
            // the two SMS permissions is listed. A throw here marks sms as failed even if the
            // default SMS lookup below succeeds.
            List<PackageInfo> holders = pm.getPackagesHoldingPermissions(new String[]{"android.permission.RECEIVE_SMS", "android.permission.READ_SMS"}, 0);
            Intrinsics.checkNotNullExpressionValue(holders, "getPackagesHoldingPermissions(...)");
            for (PackageInfo packageInfo : holders) {
                addAccess(context, access, packageInfo.packageName, "sms");
            }
        } catch (Throwable th) {
            failed.add("sms");
        }
        // defaultSms stays null when the lookup throws or returns null. Each package is compared
        // with it later to set its defaultSms flag.
        String defaultSms = null;
        try {
            defaultSms = Telephony.Sms.getDefaultSmsPackage(context);
            // addAccess ignores a null package, so a device with no default SMS app adds nothing
            // here.
            addAccess(context, access, defaultSms, "sms");
        } catch (Throwable ignored) {
        }
        boolean fullList;
        // seesAll is true below Android 11 (R), or when QUERY_ALL_PACKAGES is granted. Otherwise
        // package visibility rules can hide packages from getApplicationInfo, and such packages
        // show up with seen false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || context.checkSelfPermission("android.permission.QUERY_ALL_PACKAGES") == PackageManager.PERMISSION_GRANTED) {
            fullList = true;
        } else {
            fullList = false;
        }
        List apps = new ArrayList();
        for (Map.Entry<String, LinkedHashSet<String>> entry : access.entrySet()) {
            String pkg = entry.getKey();
            LinkedHashSet<String> methods = entry.getValue();
            try {
                ApplicationInfo info = null;
                try {
                    // NameNotFoundException leaves info null. The package is then described from
                    // the accessibility fallback, if there is one, and seen becomes false.
                    info = pm.getApplicationInfo(pkg, 0);
                } catch (PackageManager.NameNotFoundException ignored) {
                }
                ApplicationInfo appInfo = info != null ? info : accessInfo.get(pkg);
                // Entries for these apps have a null label and an empty signer, and lack the raw,
                // shown, shownRtl, reversed and views keys, so consumers must treat those keys as
                // optional.
                if (appInfo != null && (appInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0) {
                    // System and updated system apps are reported without label analysis
                    apps.add(MapsKt.mapOf(new Pair<>("package", pkg), new Pair<>("label", null), new Pair<>("access", CollectionsKt.toList(methods)), new Pair<>("signer", ""), new Pair<>("installer", null), new Pair<>("initiator", null), new Pair<>("seen", info != null), new Pair<>("visible", Boolean.TRUE), new Pair<>("flags", appInfo.flags), new Pair<>("defaultSms", Intrinsics.areEqual(pkg, defaultSms))));
                    continue;
                }
                // installInfo holds (installer, initiator). On R and later both come from
                // InstallSourceInfo; earlier only the installer is known. A throw gives (null,
                // null), and an unresolved package gives null, which also maps both keys to null.
                Pair installInfo;
                if (info != null) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            InstallSourceInfo installSourceInfo = pm.getInstallSourceInfo(pkg);
                            Intrinsics.checkNotNullExpressionValue(installSourceInfo, "getInstallSourceInfo(...)");
                            installInfo = new Pair<>(installSourceInfo.getInstallingPackageName(), installSourceInfo.getInitiatingPackageName());
                        } else {
                            installInfo = new Pair<>(pm.getInstallerPackageName(pkg), null);
                        }
                    } catch (Throwable th) {
                        installInfo = new Pair<>(null, null);
                    }
                } else {
                    installInfo = null;
                }
                // Label analysis needs only an ApplicationInfo, so it also runs for packages known
                // only through the accessibility fallback. Signer hashes need getPackageInfo and
                // are skipped when info is null.
                AppLabelInfo appLabelInfo = appInfo != null ? buildAppLabel(pm, appInfo) : null;
                String signer;
                if (info != null) {
                    // Only the first signer hash is reported; an empty list from getSignerHashes
                    // becomes an empty string.
                    signer = (String) CollectionsKt.firstOrNull(getSignerHashes(pm, pkg));
                    if (signer == null) {
                        signer = "";
                    }
                } else {
                    signer = "";
                }
                // label is the sanitized label and raw the capped original. shown and shownRtl are
                // displayed forms that differ from the plain text, and views holds further
                // distinct renderings. visible means some ApplicationInfo was found; seen means
                // PackageManager itself resolved the package.
                apps.add(MapsKt.mapOf(new Pair<>("package", pkg), new Pair<>("label", appLabelInfo != null ? (String) appLabelInfo.label : null), new Pair<>("raw", appLabelInfo != null ? (String) appLabelInfo.raw : null), new Pair<>("shown", appLabelInfo != null ? (String) appLabelInfo.shown : null), new Pair<>("shownRtl", appLabelInfo != null ? (String) appLabelInfo.shownRtl : null), new Pair<>("reversed", appLabelInfo != null && appLabelInfo.reversed), new Pair<>("views", appLabelInfo != null ? (ArrayList) appLabelInfo.views : null), new Pair<>("access", CollectionsKt.toList(methods)), new Pair<>("signer", signer), new Pair<>("installer", installInfo != null ? (String) installInfo.getFirst() : null), new Pair<>("initiator", installInfo != null ? (String) installInfo.getSecond() : null), new Pair<>("seen", info != null), new Pair<>("visible", appInfo != null), new Pair<>("flags", appInfo != null ? Integer.valueOf(appInfo.flags) : null), new Pair<>("defaultSms", Intrinsics.areEqual(pkg, defaultSms))));
            } catch (Throwable th) {
                // Any other throw for this package still adds an entry with its access methods and
                // with seen and visible false, so every package collected above appears in apps.
                apps.add(MapsKt.mapOf(new Pair<>("package", pkg), new Pair<>("label", null), new Pair<>("access", CollectionsKt.toList(methods)), new Pair<>("signer", ""), new Pair<>("installer", null), new Pair<>("initiator", null), new Pair<>("seen", Boolean.FALSE), new Pair<>("visible", Boolean.FALSE), new Pair<>("flags", null), new Pair<>("defaultSms", Intrinsics.areEqual(pkg, defaultSms))));
            }
        }
        boolean playSystem = false;
        try {
            // playSystem is true only when this fixed package resolves and carries FLAG_SYSTEM. A
            // missing package throws and leaves it false.
            if ((pm.getApplicationInfo("com.android.vending", 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                playSystem = true;
            }
        } catch (Throwable ignored) {
        }
        String packageName = context.getPackageName();
        Intrinsics.checkNotNullExpressionValue(packageName, "getPackageName(...)");
        // ownSigners lists all of this app's signer hashes, not only the first one as for the
        // other apps.
        return MapsKt.mapOf(new Pair<>("apps", apps), new Pair<>("failed", failed), new Pair<>("sdk", Build.VERSION.SDK_INT), new Pair<>("seesAll", fullList), new Pair<>("playSystem", playSystem), new Pair<>("ownSigners", getSignerHashes(pm, packageName)));
    }

    /**
     * Returns the settings screens to offer for one access category (the failed argument) and an
     * optional package str, most specific first. A null or unknown category gives an empty list.
     * The switch picks a case by the string's hash and each case checks equals, so an unknown
     * string with a colliding hash still gets no intents.
     */
    public static final ArrayList settingsIntents(Context context, String failed, String str) {
        Intrinsics.checkNotNullParameter(context, "context");
        // pkgValid needs a non-null package that the EMPTY pattern matches. The sms case and the
        // notification detail screen both depend on it.
        boolean pkgValid = str != null && EMPTY.containsMatchIn(str);
        ArrayList<Intent> l = new ArrayList<>();
        if (failed == null) {
            return l;
        }
        switch (failed.hashCode()) {
            case -213139122:
                if (failed.equals("accessibility")) {
                    l.add(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
                }
                break;
            case 114009:
                // For sms, nothing is offered without a valid package. If the package is the
                // default SMS app, the default-apps screen comes first, followed by its app
                // details screen. A failed default lookup only leaves out the first intent.
                if (failed.equals("sms") && pkgValid) {
                    boolean isDefault = false;
                    try {
                        isDefault = Intrinsics.areEqual(Telephony.Sms.getDefaultSmsPackage(context), str);
                    } catch (Throwable ignored) {
                    }
                    if (isDefault) {
                        l.add(new Intent("android.settings.MANAGE_DEFAULT_APPS_SETTINGS"));
                    }
                    l.add(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", str, null)));
                }
                break;
            case 1272354024:
                if (failed.equals("notifications")) {
                    // The per-listener detail screen is used only from Android 11 (R) on, and only
                    // when the package matches an enabled listener component, taking the first
                    // match. The general listener settings intent is added in every notifications
                    // case, so this list always has at least one entry.
                    if (pkgValid && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        ComponentName componentName = null;
                        try {
                            String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
                            if (listeners != null) {
                                List<ComponentName> components = new ArrayList<>();
                                for (String flattened : (Iterable<String>) StringsKt.split(listeners, new char[]{}, false, 0)) {
                                    ComponentName unflattened = ComponentName.unflattenFromString(flattened);
                                    if (unflattened != null) {
                                        components.add(unflattened);
                                    }
                                }
                                for (ComponentName candidate : components) {
                                    if (Intrinsics.areEqual(candidate.getPackageName(), str)) {
                                        componentName = candidate;
                                        break;
                                    }
                                }
                            }
                        } catch (Throwable ignored) {
                        }
                        if (componentName != null) {
                            Intent intent = new Intent("android.settings.NOTIFICATION_LISTENER_DETAIL_SETTINGS").putExtra("android.provider.extra.NOTIFICATION_LISTENER_COMPONENT_NAME", componentName.flattenToString());
                            Intrinsics.checkNotNullExpressionValue(intent, "putExtra(...)");
                            l.add(intent);
                        }
                    }
                    l.add(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                }
                break;
        }
        return l;
    }

    /**
     * Records that pkg has access through method. Null or empty names, this app's own package, and
     * names the EMPTY pattern does not match are ignored. Packages stay in the order first
     * reported, and each method is kept once in first-reported order; for example, a package
     * reported by notifications and then by sms ends up with [notifications, sms].
     */
    public static final void addAccess(Context context, LinkedHashMap<String, LinkedHashSet<String>> access, String pkg, String method) {
        if (pkg == null || pkg.length() == 0 || pkg.equals(context.getPackageName()) || !EMPTY.containsMatchIn(pkg)) {
            return;
        }
        LinkedHashSet<String> existing = access.get(pkg);
        if (existing == null) {
            existing = new LinkedHashSet<>();
            access.put(pkg, existing);
        }
        existing.add(method);
    }

    /**
     * Detects a label that uses directional controls to rearrange left-to-right text. Either of
     * the two code points checked first is enough on its own. Otherwise the label must contain no
     * right-to-left letter, and one of the listed marks must sit strictly between the first and
     * last strong left-to-right code points. Example: a, b, mark, c, d gives true (mark 2, first
     * 0, last 4); a mark only at either end gives false.
     */
    public static final boolean hasBidiOverride(CharSequence str) {
        for (int index = 0; index < str.length(); index++) {
            char ch = str.charAt(index);
            if (ch == 8237 || ch == 8238) {
                return true;
            }
        }
        ArrayList<Integer> marks = new ArrayList<>();
        int first = -1;
        int last = -1;
        int codePoint;
        // Scans by code point. marks stores the UTF-16 index of each directional mark, while first
        // and last track strong left-to-right code points that are not marks or format characters.
        // A single right-to-left letter returns false at once.
        for (int index = 0; index < str.length(); index += Character.charCount(codePoint)) {
            codePoint = Character.codePointAt(str, index);
            if (codePoint == 8206 || codePoint == 8207 || codePoint == 1564 || 8234 <= codePoint && codePoint < 8237 || 8294 <= codePoint && codePoint < 8298) {
                marks.add(Integer.valueOf(index));
            } else {
                if (Character.isLetter(codePoint)) {
                    byte directionality = Character.getDirectionality(codePoint);
                    if (directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
                        return false;
                    }
                }
                if (Character.getDirectionality(codePoint) == Character.DIRECTIONALITY_LEFT_TO_RIGHT && Character.getType(codePoint) != Character.NON_SPACING_MARK && Character.getType(codePoint) != Character.ENCLOSING_MARK && Character.getType(codePoint) != Character.COMBINING_SPACING_MARK && Character.getType(codePoint) != Character.FORMAT) {
                    if (first < 0) {
                        first = index;
                    }
                    last = index;
                }
            }
        }
        // With no strong left-to-right character (first < 0) or no mark, nothing can be
        // rearranged, so the result is false.
        if (first >= 0 && !marks.isEmpty()) {
            for (Integer mark : marks) {
                int position = mark.intValue();
                if (position > first && position < last) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the SHA-256 digest of each signing certificate, each joined into one string through
     * HexEncoder with no separator. From Android 9 (P) the signers come from SigningInfo's
     * APK-content signers; earlier, the legacy signatures array is used. A null array gives an
     * empty list, and any exception, such as an unknown package, returns the empty list as well.
     */
    public static List getSignerHashes(PackageManager pm, String pkg) {
        Signature[] signatureArr;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                SigningInfo signingInfo = pm.getPackageInfo(pkg, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
                if (signingInfo != null) {
                    signatureArr = signingInfo.getApkContentsSigners();
                } else {
                    signatureArr = null;
                }
            } else {
                signatureArr = pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES).signatures;
            }
            if (signatureArr == null) {
                signatureArr = new Signature[0];
            }
            List arrayList = new ArrayList(signatureArr.length);
            for (Signature signature : signatureArr) {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(signature.toByteArray());
                Intrinsics.checkNotNullExpressionValue(digest, "digest(...)");
                arrayList.add(ArraysKt.joinToString(digest, "", "", "", -1, "...", new HexEncoder(8)));
            }
            return arrayList;
        } catch (Throwable th) {
            return EmptyList.INSTANCE;
        }
    }

    /**
     * Builds the label report for one app and returns null on any exception, in which case
     * collectAppAccess reports null label fields. The label is sanitized, displayed line by line
     * under two base directions through splitLabel, and rendered many more ways by
     * buildCandidates. Each step catches its own failure so the other steps still contribute.
     */
    public static final AppLabelInfo buildAppLabel(PackageManager pm, ApplicationInfo info) {
        try {
            CharSequence applicationLabel = pm.getApplicationLabel(info);
            Intrinsics.checkNotNullExpressionValue(applicationLabel, "getApplicationLabel(...)");
            String sanitized = sanitize(applicationLabel);
            LabelPair lpNoBreak = null;
            try {
                // -2 lets java.text.Bidi take the base from the first strong character and fall
                // back to left-to-right; the -1 below falls back to right-to-left. The two differ
                // only for labels whose characters do not settle the base.
                lpNoBreak = splitLabel(-2, applicationLabel);
            } catch (Throwable ignored) {
            }
            LabelPair lpRtl = null;
            try {
                lpRtl = splitLabel(-1, applicationLabel);
            } catch (Throwable ignored) {
            }
            String shown;
            if (lpNoBreak != null) {
                // shown is kept only when display changes the sanitized text; if the displayed
                // line sanitizes to the same string as the plain line, shown is null.
                shown = !Intrinsics.areEqual(sanitize((String) lpNoBreak.shownText), sanitize((String) lpNoBreak.text)) ? sanitize((String) lpNoBreak.shownText) : null;
            } else {
                shown = null;
            }
            String shownRtl;
            if (lpRtl != null) {
                String candidate = sanitize((String) lpRtl.shownText);
                // shownRtl is dropped when it adds nothing, meaning it equals its own plain text
                // or equals shown.
                shownRtl = Intrinsics.areEqual(candidate, sanitize((String) lpRtl.text)) || Intrinsics.areEqual(candidate, shown) ? null : candidate;
            } else {
                shownRtl = null;
            }
            CandidateResult candidates = null;
            try {
                candidates = buildCandidates(applicationLabel);
            } catch (Throwable ignored) {
            }
            List labels = candidates != null ? candidates.labels : null;
            // views keeps only candidates that differ from the sanitized label, shown and
            // shownRtl. addLabel already sanitized the candidates, so these equality tests compare
            // like with like.
            Iterable iterable = (Iterable) (labels == null ? EmptyList.INSTANCE : labels);
            ArrayList arrayList = new ArrayList();
            for (Object obj : iterable) {
                String view = (String) obj;
                if (!Intrinsics.areEqual(view, sanitized) && !Intrinsics.areEqual(view, shown) && !Intrinsics.areEqual(view, shownRtl)) {
                    arrayList.add(obj);
                }
            }
            // raw is the original label capped at 2000 UTF-16 units; if unit 1999 is a high
            // surrogate, the cap drops to 1999 so the pair is not split. reversed is true when
            // hasBidiOverride fires, when buildCandidates threw, or when it stopped early.
            return new AppLabelInfo(sanitized, applicationLabel.length() <= 2000 ? applicationLabel.toString() : applicationLabel.subSequence(0, Character.isHighSurrogate(applicationLabel.charAt(1999)) ? 1999 : 2000).toString(), shown, shownRtl, hasBidiOverride(applicationLabel) || candidates == null || candidates.truncated, arrayList);
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Normalises a label for comparison. Invisible code points are dropped, and every
     * separator-like code point becomes a single space between words: controls, line and paragraph
     * separators, unassigned, private-use and surrogate code points, whitespace, space characters,
     * and a fixed list of others. Combining marks are limited per base and the result is trimmed.
     * Example: tab, tab, a, newline, newline, b, space gives "a b".
     */
    public static final String sanitize(CharSequence charSequence) {
        Intrinsics.checkNotNullParameter(charSequence, "raw");
        StringBuilder sb = new StringBuilder();
        int i = 0;
        int markRun = 0;
        while (i < charSequence.length()) {
            int codePoint = Character.codePointAt(charSequence, i);
            i += Character.charCount(codePoint);
            if (isInvisible(codePoint)) {
                continue;
            }
            int type = Character.getType(codePoint);
            // Separators never add two spaces in a row and add nothing while sb is empty, so
            // leading separators vanish and the final trim removes a trailing space.
            boolean separator = type == Character.UNASSIGNED || type == Character.PRIVATE_USE || type == Character.SURROGATE || type == Character.LINE_SEPARATOR || type == Character.PARAGRAPH_SEPARATOR || type == Character.CONTROL || codePoint == 4447 || codePoint == 4448 || codePoint == 10240 || codePoint == 12644 || codePoint == 65440 || codePoint == 119129 || Character.isWhitespace(codePoint) || Character.isSpaceChar(codePoint);
            if (!separator) {
                int markType = Character.getType(codePoint);
                if (markType != Character.NON_SPACING_MARK && markType != Character.ENCLOSING_MARK && markType != Character.COMBINING_SPACING_MARK) {
                    markRun = 0;
                } else if (++markRun > 2) {
                    // at most two combining marks per base character
                    continue;
                }
                // Output is capped at 1000 UTF-16 units. The first code point that would pass the
                // cap ends sanitizing right there, and the rest of the input is ignored.
                if (sb.length() + Character.charCount(codePoint) <= 1000) {
                    sb.appendCodePoint(codePoint);
                    continue;
                }
                String string = sb.toString();
                Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
                return StringsKt.trim(string).toString();
            }
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ' ') {
                sb.append(' ');
            }
            // A separator ends the current base, so marks after a space start a fresh count.
            markRun = 0;
        }
        String string = sb.toString();
        Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
        return StringsKt.trim(string).toString();
    }

    /**
     * Returns the text together with its java.text.Bidi embedding level for each UTF-16 unit and
     * its base direction: 0 for left-to-right, 1 for right-to-left, taken from the low bit of the
     * base level. With the default-left-to-right flag (-2) and nothing that hasRtl detects, all
     * levels and the base are 0 and Bidi is not run.
     */
    public static final BidiRun analyzeBidi(String str, int direction) {
        byte[] levels = new byte[str.length()];
        if (direction == -2 && !hasRtl(str)) {
            return new BidiRun(str, levels, 0, 7);
        }
        Bidi bidi = new Bidi(str, direction);
        int length = str.length();
        for (int index = 0; index < length; index++) {
            levels[index] = (byte) bidi.getLevelAt(index);
        }
        return new BidiRun(str, levels, bidi.getBaseLevel() & 1, 7);
    }

    /**
     * Returns true at the first UTF-16 unit that falls in one of the listed ranges or equals one
     * of the listed values. It returns false when none does, including for an empty string.
     * analyzeBidi and buildCandidates use it as a pre-check before full bidi analysis.
     */
    public static final boolean hasRtl(String str) {
        int i = 0;
        while (true) {
            if (i < str.length()) {
                char ch = str.charAt(i);
                if ('\u0590' <= ch && ch < 2304) {
                    break;
                }
                if (ch == 8206 || ch == 8207 || 8234 <= ch && ch < 8239 || 8294 <= ch && ch < 8298 || 55296 <= ch && ch < 57344 || 64285 <= ch && ch < 65024 || 65136 <= ch && ch < 65279) {
                    break;
                }
                i++;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Renders text[start, end) of bidiRun after an optional cut. With cutAt ≥ 0, given as an index
     * into the run's whole text, every unit from cutAt to end becomes U+FEFF, and the unit at
     * cutAt becomes '…' when ellipsis is true; this keeps lengths and levels aligned. The masked
     * part is then reordered from the levels, run by run when visual is true and cluster by
     * cluster otherwise. Example: cutAt 3 with ellipsis on "abcdef" gives "abc…" followed by two
     * U+FEFF.
     */
    public static final String truncateBidi(BidiRun bidiRun, int start, int end, int cutAt, boolean ellipsis, boolean visual) {
        byte[] levels = (byte[]) bidiRun.levels;
        int baseDirection = bidiRun.baseDirection;
        String text = (String) bidiRun.text;
        String part = text.substring(start, end);
        Intrinsics.checkNotNullExpressionValue(part, "substring(...)");
        char[] charArray = part.toCharArray();
        Intrinsics.checkNotNullExpressionValue(charArray, "toCharArray(...)");
        if (cutAt >= 0) {
            for (int index = cutAt; index < end; index++) {
                charArray[index - start] = index == cutAt && ellipsis ? '\u2026' : '\ufeff';
            }
        }
        String masked = new String(charArray);
        if (visual) {
            int length = end - start;
            // pairs of (run start, run length | level << 26)
            int[] runs;
            // An empty range becomes a single run with all 26 length bits set at level 0; the
            // piece loop then emits nothing because masked is empty.
            if (length == 0) {
                runs = new int[]{0, 67108863};
            } else {
                // baseLevel is the parity of the paragraph level. It decides whether trailing
                // whitespace is split off and which runs need no reversal.
                int baseLevel = baseDirection == 0 ? 0 : 1;
                byte firstLevel = levels[start];
                byte lastLevel = firstLevel;
                int runCount = 1;
                // runCount counts level changes across the range; for example, levels 0,0,1,1,0
                // give three runs.
                for (int index = start + 1; index < start + length; index++) {
                    byte level = levels[index];
                    if (level != lastLevel) {
                        runCount++;
                        lastLevel = level;
                    }
                }
                // Scans back over spaces and tabs; a newline stops the scan with the split at the
                // newline, so the newline and anything after it join the trailing run. Example:
                // "AB  " with AB at level 1 under base 0 leaves visibleLength 2 and adds a
                // two-unit run at the base level.
                int visibleLength = length;
                if ((lastLevel & 1) != baseLevel) {
                    // trailing whitespace takes the base direction
                    while (--visibleLength >= 0) {
                        char ch = text.charAt(start + visibleLength);
                        if (ch == '\n') {
                            --visibleLength;
                            break;
                        }
                        if (ch != ' ' && ch != '\t') {
                            break;
                        }
                    }
                    ++visibleLength;
                    if (visibleLength != length) {
                        runCount++;
                    }
                }
                // A single run already at the base level needs no reordering. The whole range
                // becomes one run with every length bit set, plus the level bit when that level is
                // odd, and the piece loop clamps the length to the string.
                if (runCount == 1 && firstLevel == baseLevel) {
                    if ((firstLevel & 1) != 0) {
                        runs = new int[]{0, 134217727};
                    } else {
                        runs = new int[]{0, 67108863};
                    }
                } else {
                    // Each run's offset goes at an even index and its length-and-level word at the
                    // odd index after it. runs[0] stays 0 for the first run, and each level change
                    // closes the current run and opens the next. minLevel and maxLevel follow the
                    // levels seen in the visible part only.
                    int size = runCount * 2;
                    runs = new int[size];
                    byte currentLevel = firstLevel;
                    int levelBits = currentLevel << 26;
                    int visibleEnd = start + visibleLength;
                    int runStart = start;
                    int next = 1;
                    int minLevel = currentLevel;
                    int maxLevel = currentLevel;
                    for (int index = start; index < visibleEnd; index++) {
                        byte level = levels[index];
                        if (level != currentLevel) {
                            if (level > maxLevel) {
                                maxLevel = level;
                            } else if (level < minLevel) {
                                minLevel = level;
                            }
                            runs[next] = index - runStart | levelBits;
                            runs[next + 1] = index - start;
                            next += 2;
                            levelBits = level << 26;
                            currentLevel = level;
                            runStart = index;
                        }
                    }
                    runs[next] = visibleEnd - runStart | levelBits;
                    // The split-off trailing whitespace becomes the last pair, starting at
                    // visibleLength and carrying the base level's bit.
                    if (visibleLength < length) {
                        runs[next + 1] = visibleLength;
                        next += 2;
                        runs[next] = baseLevel << 26 | length - visibleLength;
                    }
                    boolean swap;
                    // When the lowest level has the base parity, it is raised by one, and passes
                    // run only if some higher level remains. Otherwise passes run whenever there
                    // is more than one run.
                    if ((minLevel & 1) == baseLevel) {
                        minLevel++;
                        swap = maxLevel > minLevel;
                    } else {
                        swap = runCount > 1;
                    }
                    if (swap) {
                        // Each pass, from maxLevel - 1 down to minLevel, reverses the order of
                        // every maximal sequence of adjacent runs whose first unit's level is at
                        // least the pass level. Offset and length words move together, and
                        // characters inside odd-level runs are reversed further below.
                        for (int level = maxLevel - 1; level >= minLevel; level--) {
                            for (int index = 0; index < size; index += 2) {
                                if (levels[start + runs[index]] >= level) {
                                    int last;
                                    for (last = index + 2; last < size && levels[start + runs[last]] >= level; last += 2) {
                                    }
                                    for (int low = index, high = last - 2; low < high; low += 2, high -= 2) {
                                        int runOffset = runs[low];
                                        runs[low] = runs[high];
                                        runs[high] = runOffset;
                                        int runInfo = runs[low + 1];
                                        runs[low + 1] = runs[high + 1];
                                        runs[high + 1] = runInfo;
                                    }
                                    index = last + 2;
                                }
                            }
                        }
                    }
                }
            }
            // Each run's text is cut from masked using its stored offset and its low 26 length
            // bits, clamped to masked's length so the all-bits-set single-run lengths work.
            ArrayList<String> pieces = new ArrayList<>();
            for (int index = 0; index < runs.length; index += 2) {
                int runStart = runs[index];
                int runLength = runs[index + 1] & 0x3ffffff;
                if (runStart < masked.length()) {
                    String piece = masked.substring(runStart, Math.min(runLength + runStart, masked.length()));
                    Intrinsics.checkNotNullExpressionValue(piece, "substring(...)");
                    // Bit 0x4000000 is the lowest bit of the stored level, so it is set exactly
                    // for odd, right-to-left levels.
                    if ((runs[index + 1] & 0x4000000) != 0) {
                        // right-to-left run: reverse it, keeping combining marks on their base
                        ArrayList<String> clusters = new ArrayList<>();
                        int codePoint;
                        for (int offset = 0; offset < piece.length(); offset += Character.charCount(codePoint)) {
                            codePoint = Character.codePointAt(piece, offset);
                            char[] chars = Character.toChars(codePoint);
                            Intrinsics.checkNotNullExpressionValue(chars, "toChars(...)");
                            String character = new String(chars);
                            int type = Character.getType(codePoint);
                            // A combining mark joins the cluster before it, so reversing the
                            // cluster list keeps each mark after its base. A mark with no cluster
                            // before it starts its own.
                            if (type != Character.NON_SPACING_MARK && type != Character.ENCLOSING_MARK && type != Character.COMBINING_SPACING_MARK || clusters.isEmpty()) {
                                clusters.add(character);
                            } else {
                                clusters.set(clusters.size() - 1, clusters.get(clusters.size() - 1) + character);
                            }
                        }
                        piece = CollectionsKt.joinToString(CollectionsKt.asReversed(clusters), "", "", "", -1, "...", null);
                    }
                    pieces.add(piece);
                }
            }
            // With a right-to-left base, the whole sequence of runs is flipped once more.
            if (baseDirection == 1) {
                Collections.reverse(pieces);
            }
            return CollectionsKt.joinToString(pieces, "", "", "", -1, "...", null);
        }
        // Non-visual path: clusters made of a base code point and its following marks are each
        // tagged with the level of their first unit, and reordered directly from the levels of
        // start to end.
        byte[] partLevels = ArraysKt.copyOfRange(levels, start, end);
        // clusters as {start, end, level}
        ArrayList<int[]> clusters = new ArrayList<>();
        int charCount;
        for (int index = 0; index < masked.length(); index += charCount) {
            int codePoint = masked.codePointAt(index);
            charCount = Character.charCount(codePoint);
            int type = Character.getType(codePoint);
            if (type != Character.NON_SPACING_MARK && type != Character.ENCLOSING_MARK && type != Character.COMBINING_SPACING_MARK || clusters.isEmpty()) {
                clusters.add(new int[]{index, index + charCount, partLevels[index]});
            } else {
                clusters.get(clusters.size() - 1)[1] = index + charCount;
            }
        }
        int minLevel = 127;
        int maxLevel = 0;
        for (int[] cluster : clusters) {
            maxLevel = Math.max(maxLevel, cluster[2]);
            minLevel = Math.min(minLevel, cluster[2]);
        }
        // The lowest pass level is raised to an odd value, so text at an even lowest level keeps
        // its order. Empty input leaves minLevel at 127 and maxLevel at 0, so no pass runs and the
        // result is empty.
        if ((minLevel & 1) != 1) {
            minLevel++;
        }
        // Each pass, from the highest level down, reverses every maximal sequence of clusters at
        // or above that level. Example: levels 0,1,1,2,0 for a,B,C,d,e; the pass at 2 reverses d
        // alone, and the pass at 1 turns B,C,d into d,C,B, giving a,d,C,B,e.
        for (int level = maxLevel; level >= minLevel; level--) {
            int index = 0;
            while (index < clusters.size()) {
                if (clusters.get(index)[2] >= level) {
                    int last;
                    for (last = index; last < clusters.size() && clusters.get(last)[2] >= level; last++) {
                    }
                    List<int[]> list = clusters.subList(index, last);
                    Intrinsics.checkNotNullParameter(list, "<this>");
                    Collections.reverse(list);
                    index = last;
                    continue;
                }
                index++;
            }
        }
        // The reordered clusters are copied from masked, so the U+FEFF fillers and the ellipsis
        // move along with their positions.
        StringBuilder sb = new StringBuilder();
        for (int[] cluster : clusters) {
            sb.append(masked, cluster[0], cluster[1]);
        }
        String string = sb.toString();
        Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
        return string;
    }

    /**
     * Collects distinct sanitized renderings of a label that hasRtl flags. It tries the four
     * DIRECTIONS, the original and flattened text, the first two lines, cuts at 1 to 80 visible
     * code points, and wraps at widths 8 to 40, each in both truncateBidi modes. Unflagged labels
     * give no candidates and are not marked truncated, while labels over 2000 units give none and
     * are marked truncated. When addLabel reports the budget spent, the labels so far are returned
     * marked truncated.
     */
    public static final CandidateResult buildCandidates(CharSequence charSequence) {
        String string = charSequence.toString();
        if (!hasRtl(string)) {
            return new CandidateResult(EmptyList.INSTANCE, false);
        }
        if (string.length() > 2000) {
            return new CandidateResult(EmptyList.INSTANCE, true);
        }
        // The LabelBudget holds the ordered set of accepted labels and their running total length,
        // shared by every addLabel call in this search.
        LabelBudget labelBudget = new LabelBudget(6, false);
        LinkedHashSet labels = (LinkedHashSet) labelBudget.labels;
        // Flattening turns '\n' into a space and '\r' into U+FEFF without changing the length, so
        // indexes stay aligned. The flat variant is skipped when it equals the original.
        String flattened = StringsKt.replace(StringsKt.replace(string, '\n', ' ', false), '\r', '\ufeff', false);
        for (int direction : DIRECTIONS) {
            for (boolean flat : new boolean[]{false, true}) {
                if (flat && flattened.equals(string)) {
                    continue;
                }
                String text = flat ? flattened : string;
                int lineCount = 0;
                int lineStart = 0;
                // Unflattened text contributes its first two lines and the flat text its single
                // line. Each line keeps its trailing '\n', and more records whether any text
                // follows.
                while (lineCount < (flat ? 1 : 2) && lineStart < text.length()) {
                    int lineEnd = StringsKt.indexOf(text, '\n', lineStart, false);
                    if (lineEnd < 0) {
                        lineEnd = text.length();
                    } else {
                        lineEnd++;
                    }
                    String line = text.substring(lineStart, lineEnd);
                    Intrinsics.checkNotNullExpressionValue(line, "substring(...)");
                    BidiRun run = analyzeBidi(line, direction);
                    String runText = (String) run.text;
                    boolean more = lineEnd < text.length();
                    // limit -1 renders the line uncut, and limits 1 to 80 try cuts (0 is skipped).
                    // maxVisible = limit + 1 visible code points remain, with the last one
                    // replaced by the ellipsis. Example: limit 1 on "abc" gives cut 1, rendering
                    // "a…" followed by one U+FEFF.
                    for (int limit = -1; limit < 81; limit++) {
                        if (limit == 0) {
                            continue;
                        }
                        int cut;
                        if (limit >= 0) {
                            int length = runText.length();
                            // visible is indexed by UTF-16 unit and holds 1 only at the start of a
                            // visible code point, so low surrogates and invisible units add
                            // nothing to the sums.
                            int[] visible = new int[length];
                            int codePoint;
                            for (int index = 0; index < runText.length(); index += Character.charCount(codePoint)) {
                                codePoint = runText.codePointAt(index);
                                visible[index] = isVisibleChar(codePoint) ? 1 : 0;
                            }
                            int maxVisible = limit + 1;
                            int visibleCount = 0;
                            for (int index = 0; index < length; index++) {
                                visibleCount += visible[index];
                            }
                            // The last line is left uncut when it fits. When more lines follow,
                            // the line is cut even if it fits: the cut then lands on its last
                            // unit, normally its '\n', so the ellipsis stands for the rest of the
                            // label.
                            if (visibleCount > maxVisible || more) {
                                cut = 0;
                                int seen = 0;
                                for (; cut < runText.length(); cut++) {
                                    seen += visible[cut];
                                    if (seen + 1 > maxVisible) {
                                        break;
                                    }
                                }
                                if (cut >= runText.length()) {
                                    if (!more || runText.length() <= 0) {
                                        cut = -1;
                                    } else {
                                        cut = runText.length() - 1;
                                    }
                                }
                            } else {
                                cut = -1;
                            }
                        } else {
                            cut = -1;
                        }
                        // Each cut is rendered in both modes. Once addLabel reports the budget
                        // spent, the candidates gathered so far are returned marked truncated.
                        for (boolean visualOrder : new boolean[]{true, false}) {
                            if (!addLabel(labelBudget, truncateBidi(run, 0, runText.length(), cut, true, visualOrder))) {
                                return new CandidateResult(CollectionsKt.toList(labels), true);
                            }
                        }
                    }
                    // Wrapping is simulated only for the first line of the unflattened text,
                    // measured with the same visible counts.
                    if (!flat && lineCount == 0) {
                        int length = runText.length();
                        int[] visible = new int[runText.length()];
                        int codePoint;
                        for (int index = 0; index < runText.length(); index += Character.charCount(codePoint)) {
                            codePoint = runText.codePointAt(index);
                            visible[index] = isVisibleChar(codePoint) ? 1 : 0;
                        }
                        // simulate wrapping the label at widths 8..40
                        for (int width = 8; width < 41; width++) {
                            // breaks collects the index just past each run of spaces that starts
                            // while at most width visible code points precede it and is not at the
                            // end. overflow is the first index where the count exceeds width.
                            // Example at width 8 on "abcd efgh ijkl": the break is 5 and overflow
                            // is 8; the space at 9 comes too late to give a break.
                            LinkedHashSet<Integer> breaks = new LinkedHashSet<>();
                            int overflow = -1;
                            int seen = 0;
                            for (int index = 0; index < length; index++) {
                                if (runText.charAt(index) == ' ') {
                                    int next;
                                    for (next = index; next < length && runText.charAt(next) == ' '; next++) {
                                    }
                                    if (seen <= width && next < length) {
                                        breaks.add(next);
                                    }
                                }
                                seen += visible[index];
                                if (seen > width && overflow < 0) {
                                    overflow = index;
                                }
                            }
                            // seen only grows, so a line that fits at this width also fits every
                            // larger one, and the width loop stops.
                            if (overflow < 0) {
                                break;
                            }
                            // With no usable space, the line is broken hard at the overflow point.
                            if (breaks.isEmpty()) {
                                breaks.add(overflow);
                            }
                            for (Integer breakPoint : breaks) {
                                int breakAt = breakPoint.intValue();
                                int rest = 0;
                                for (int index = breakAt; index < length; index++) {
                                    rest += visible[index];
                                }
                                int cut = -1;
                                // The second line gets the same cut rule at the same width. In the
                                // example above, the tail from 5 has 9 visible code points, so cut
                                // is 12 and the tail renders as "efgh ij…".
                                if (rest > width) {
                                    int counted = 0;
                                    for (int index = breakAt; index < length; index++) {
                                        counted += visible[index];
                                        if (counted + 1 > width) {
                                            cut = index;
                                            break;
                                        }
                                    }
                                }
                                for (boolean visualOrder : new boolean[]{true, false}) {
                                    // The head, the tail, and both joined by a space are added for
                                    // each mode. The head ends with the spaces before the break,
                                    // which sanitize trims.
                                    String head = truncateBidi(run, 0, breakAt, -1, false, visualOrder);
                                    String tail = truncateBidi(run, breakAt, length, cut, true, visualOrder);
                                    if (!addLabel(labelBudget, head) || !addLabel(labelBudget, tail) || !addLabel(labelBudget, head + " " + tail)) {
                                        return new CandidateResult(CollectionsKt.toList(labels), true);
                                    }
                                }
                            }
                        }
                    }
                    lineCount++;
                    lineStart = lineEnd;
                }
            }
        }
        // A search that finishes returns all collected labels in insertion order and is not marked
        // truncated.
        return new CandidateResult(CollectionsKt.toList(labels), false);
    }

    /**
     * Adds str's sanitized form to the budget's set unless it holds nothing but spaces and
     * ellipses. Returns false once the set has more than 2000 labels or their summed length passes
     * 100000, and true otherwise. A duplicate is not counted again and cannot trip either limit.
     */
    public static final boolean addLabel(LabelBudget labelBudget, String str) {
        LinkedHashSet labels = (LinkedHashSet) labelBudget.labels;
        String sanitized = sanitize(str);
        // The loop only looks for the first character that is not a space or '…'. Finding one adds
        // the label, after which the loop exits.
        for (int i = 0; i < sanitized.length(); i++) {
            char ch = sanitized.charAt(i);
            if (ch == ' ' || ch == '\u2026') {
                continue;
            }
            if (labels.add(sanitized)) {
                labelBudget.totalLength = sanitized.length() + labelBudget.totalLength;
                if (labels.size() > 2000 || labelBudget.totalLength > 100000) {
                    return false;
                }
            }
            break;
        }
        return true;
    }
}
