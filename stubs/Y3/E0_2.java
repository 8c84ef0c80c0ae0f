// Hands on to Tink's proto Keyset.Builder (com.google.crypto.tink.proto).
package Y3;

import com.google.crypto.tink.proto.Keyset;

public final class E0_2 {
  public final Keyset.Builder b;

  public E0_2(Keyset.Builder b) {
    this.b = b;
  }
}
