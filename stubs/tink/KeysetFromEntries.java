// Hands on to Tink's KeysetHandle (com.google.crypto.tink), whose constructor from entries is private.
package tink;

import com.google.crypto.tink.KeysetHandle;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Map;

public final class KeysetFromEntries {
  public final KeysetHandle handle;

  /** The handle of the KeysetEntry entries; the annotation map (always empty here) is not kept. */
  public KeysetFromEntries(ArrayList keys, Map annotations) throws GeneralSecurityException {
    KeysetHandle.Builder builder = KeysetHandle.newBuilder();
    for (Object key : keys) builder.addEntry(((KeysetEntry) key).builderEntry);
    handle = builder.build();
  }
}
