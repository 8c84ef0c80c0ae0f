// Tink's AndroidKeysetManager (com.google.crypto.tink.integration.android): built from a keyset
// builder (app.keystore.KeystoreChannel), it keeps that builder's keyset manager.
package S3;

import app.keystore.KeystoreChannel;

public final class a_2 {
  /** Serialises reading and creating keysets across all builders. */
  public static final Object b = new Object();

  public final K3.c_2 a;

  public a_2(KeystoreChannel builder) {
    a = (K3.c_2) builder.seventh;
  }
}
