// Stand-in for androidx.biometric's BiometricPrompt.AuthenticationCallback (not served).
package auth;

import android.hardware.biometrics.BiometricPrompt;

public interface AuthCallback {
    void succeeded(BiometricPrompt.CryptoObject cryptoObject);

    /** `code` is one of the framework's BiometricPrompt.BIOMETRIC_ERROR_* values. */
    void error(int code, CharSequence message);
}
