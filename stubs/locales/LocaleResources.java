// Stand-in for Flutter's localization plugin (not served): the context and the locale parser.
package locales;

import android.content.Context;

import java.util.Locale;

public final class LocaleResources {
    public final Context context;

    public LocaleResources(Context context) {
        this.context = context;
    }

    /** "fr", "pt_BR" or "zh-Hans-CN". */
    public static Locale localeFromString(String localeString) {
        return Locale.forLanguageTag(localeString.replace('_', '-'));
    }
}
