// Hands on to Tink's KeysetHandle (com.google.crypto.tink).
package L1;

import com.google.crypto.tink.CleartextKeysetHandle;
import com.google.crypto.tink.KeysetHandle;
import com.google.crypto.tink.proto.Keyset;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Map;

public final class c_2 {
  public final KeysetHandle h;

  public c_2(KeysetHandle h) {
    this.h = h;
  }

  /** The handle of the K3.g_2 entries; the annotation map (always empty here) is not kept. */
  public c_2(ArrayList keys, Map annotations) throws GeneralSecurityException {
    KeysetHandle.Builder builder = KeysetHandle.newBuilder();
    for (Object key : keys) builder.addEntry(((K3.g_2) key).e);
    h = builder.build();
  }

  /** The handle of a cleartext keyset. */
  public static c_2 k(Y3.H0 keyset) throws GeneralSecurityException {
    return new c_2(CleartextKeysetHandle.fromKeyset((Keyset) keyset.m));
  }

  /** The keyset proto. */
  public Y3.H0 p() {
    return new Y3.H0(CleartextKeysetHandle.getKeyset(h));
  }
}
