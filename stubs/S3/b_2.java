// Hands on to Tink's Aead (com.google.crypto.tink); here a master key in the Android Keystore.
package S3;

import com.google.crypto.tink.Aead;

public final class b_2 {
  public final Aead a;

  public b_2(Aead a) {
    this.a = a;
  }
}
