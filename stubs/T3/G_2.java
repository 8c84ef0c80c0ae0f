// Hands on to Tink's Random (com.google.crypto.tink.internal).
package T3;

import com.google.crypto.tink.internal.Random;

public final class G_2 {
  public static byte[] a(int n) {
    return Random.randBytes(n);
  }
}
