package keys;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;

/** Key spec helper: single-use keys. */
public final class SingleUse {
  /** The key may be used once (Android 12+, where Keystore counts uses). */
  public static KeyGenParameterSpec.Builder set(KeyGenParameterSpec.Builder builder) {
    return Build.VERSION.SDK_INT >= 31 ? builder.setMaxUsageCount(1) : builder;
  }
}
