// Tink's AndroidKeysetManager (com.google.crypto.tink.integration.android), whose constructor is
// private: built from a keyset builder (app.keystore.KeystoreChannel), it keeps that builder's
// keyset manager.
package tink;

import app.keystore.KeystoreChannel;
import com.google.crypto.tink.KeysetManager;

public final class AndroidKeysetManager {
  /** Serialises reading and creating keysets across all builders. */
  public static final Object LOCK = new Object();

  public final KeysetManager keysetManager;

  public AndroidKeysetManager(KeystoreChannel builder) {
    keysetManager = (KeysetManager) builder.seventh;
  }
}
