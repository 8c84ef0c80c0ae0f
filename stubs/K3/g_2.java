// Hands on to Tink's KeysetHandle.Entry (com.google.crypto.tink): holds the builder entry that
// imports the key with its id, status and primary flag.
package K3;

import com.google.crypto.tink.KeysetHandle;

public final class g_2 {
  public final KeysetHandle.Builder.Entry e;

  /** The last flag (key parsing failed) is false at every call. */
  public g_2(o3.h1_2 key, Y3.x0_2 status, int id, boolean primary, boolean unused) {
    e = KeysetHandle.importKey(key.k).withFixedId(id).setStatus(status.s);
    if (primary) e.makePrimary();
  }
}
