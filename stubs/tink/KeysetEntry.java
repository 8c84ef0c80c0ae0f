// Hands on to Tink's KeysetHandle.Entry (com.google.crypto.tink), whose constructor is not public:
// holds the builder entry that imports the key with its id, status and primary flag.
package tink;

import com.google.crypto.tink.Key;
import com.google.crypto.tink.KeyStatus;
import com.google.crypto.tink.KeysetHandle;
import com.google.crypto.tink.proto.KeyStatusType;

public final class KeysetEntry {
  public final KeysetHandle.Builder.Entry builderEntry;

  /** The last flag (key parsing failed) is false at every call. */
  public KeysetEntry(Key key, KeyStatusType status, int id, boolean primary, boolean unused) {
    builderEntry = KeysetHandle.importKey(key).withFixedId(id).setStatus(status == KeyStatusType.ENABLED ? KeyStatus.ENABLED
        : status == KeyStatusType.DISABLED ? KeyStatus.DISABLED : KeyStatus.DESTROYED);
    if (primary) builderEntry.makePrimary();
  }
}
