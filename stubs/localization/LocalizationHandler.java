// Stand-in for Flutter's localization message handler interface (not served).
package localization;

public interface LocalizationHandler {
    String getStringResource(String key, String localeString);
}
