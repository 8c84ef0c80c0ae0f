// Hands on to Tink's Key (com.google.crypto.tink).
package o3;

import com.google.crypto.tink.Key;

public final class h1_2 {
  public final Key k;

  public h1_2(Key k) {
    this.k = k;
  }
}
