// Stand-in for androidx.biometric's BiometricManager (not served): hands on to the framework's.
package holders;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

public final class AuthManager {
    private final managers.ContextInjector injector;

    public AuthManager(managers.ContextInjector injector) {
        this.injector = injector;
    }

    /** 0 when the authenticators can be used, else a BIOMETRIC_ERROR_* code. Before API 30 only
     * fingerprints are asked about. */
    public int canAuthenticate(int authenticators) {
        Context context = injector.context;
        if (Build.VERSION.SDK_INT >= 30) {
            return context.getSystemService(BiometricManager.class).canAuthenticate(authenticators);
        }
        FingerprintManager fingerprints = context.getSystemService(FingerprintManager.class);
        if (fingerprints == null || !fingerprints.isHardwareDetected()) {
            return BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE;
        }
        return fingerprints.hasEnrolledFingerprints()
                ? BiometricManager.BIOMETRIC_SUCCESS : BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED;
    }
}
