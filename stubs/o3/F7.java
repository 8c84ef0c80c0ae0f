// Hands on to Tink's Hex (com.google.crypto.tink.subtle).
package o3;

import com.google.crypto.tink.subtle.Hex;

public final class F7 {
  /** Decodes hex; bad hex throws IllegalArgumentException. */
  public static byte[] a(String hex) {
    return Hex.decode(hex);
  }

  public static String b(byte[] bytes) {
    return Hex.encode(bytes);
  }
}
