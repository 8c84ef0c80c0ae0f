// Stand-in for androidx.biometric's BiometricPrompt.PromptInfo (not served).
package biometric;

public final class PromptInfo {
    public final CharSequence title;
    public final CharSequence subtitle;
    /** BiometricManager.Authenticators bits; 0 means none chosen. */
    public final int allowedAuthenticators;

    public PromptInfo(CharSequence title, CharSequence subtitle, int allowedAuthenticators) {
        this.title = title;
        this.subtitle = subtitle;
        this.allowedAuthenticators = allowedAuthenticators;
    }
}
