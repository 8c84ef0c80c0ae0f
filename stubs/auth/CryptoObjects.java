// Stand-in for androidx.biometric's crypto-object helper (not served): a throwaway cipher object
// that makes the prompt ask for a strong biometric.
package auth;

import android.hardware.biometrics.BiometricPrompt;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

public final class CryptoObjects {
    /** An AES cipher under a fresh key, or null when none can be made. */
    public static BiometricPrompt.CryptoObject create() {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KeyGenerator.getInstance("AES").generateKey());
            return new BiometricPrompt.CryptoObject(cipher);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
