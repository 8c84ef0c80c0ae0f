// Tink's AndroidKeysetManager (com.google.crypto.tink.integration.android), whose constructor is
// private: built from a keyset builder (app.keystore.KeystoreChannel), it keeps that builder's
// keyset manager.
package S3;

import app.keystore.KeystoreChannel;
import com.google.crypto.tink.KeysetManager;

public final class a_2 {
  /** Serialises reading and creating keysets across all builders. */
  public static final Object b = new Object();

  public final KeysetManager a;

  public a_2(KeystoreChannel builder) {
    a = (KeysetManager) builder.seventh;
  }
}
