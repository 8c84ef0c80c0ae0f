package keys;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

/** Key spec helper: how long a user authentication keeps a key usable. */
public final class AuthTimeout {
  /** Authentication by strong biometric or device credential lasts the given seconds (Android 11+). */
  public static KeyGenParameterSpec.Builder set(KeyGenParameterSpec.Builder builder, int seconds) {
    if (Build.VERSION.SDK_INT >= 30) {
      return builder.setUserAuthenticationParameters(
          seconds, KeyProperties.AUTH_BIOMETRIC_STRONG | KeyProperties.AUTH_DEVICE_CREDENTIAL);
    }
    return builder.setUserAuthenticationValidityDurationSeconds(seconds);
  }
}
