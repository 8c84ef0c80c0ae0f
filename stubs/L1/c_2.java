// Hands on to Tink's KeysetHandle (com.google.crypto.tink), whose constructor from entries is private.
package L1;

import com.google.crypto.tink.KeysetHandle;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Map;

public final class c_2 {
  public final KeysetHandle handle;

  /** The handle of the K3.g_2 entries; the annotation map (always empty here) is not kept. */
  public c_2(ArrayList keys, Map annotations) throws GeneralSecurityException {
    KeysetHandle.Builder builder = KeysetHandle.newBuilder();
    for (Object key : keys) builder.addEntry(((K3.g_2) key).e);
    handle = builder.build();
  }
}
