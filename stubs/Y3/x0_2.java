// Tink's proto KeyStatusType (com.google.crypto.tink.proto); s is the matching Tink KeyStatus.
package Y3;

import com.google.crypto.tink.KeyStatus;

public enum x0_2 {
  ENABLED(KeyStatus.ENABLED),
  DISABLED(KeyStatus.DISABLED),
  DESTROYED(KeyStatus.DESTROYED);

  public final KeyStatus s;

  x0_2(KeyStatus s) {
    this.s = s;
  }
}
