// Hands on to Tink (com.google.crypto.tink): by kind, 0 a KeyTemplate (b: its K3.j_2 parameters),
// 1 a BinaryKeysetReader over an InputStream, 2 a KeyStatus, 3 a KeysetManager (b: Y3.E0_2).
package K3;

import com.google.crypto.tink.BinaryKeysetReader;
import com.google.crypto.tink.KeyStatus;
import java.io.InputStream;

public final class c_2 {
  public static final c_2 c = new c_2(2, KeyStatus.ENABLED);
  public static final c_2 d = new c_2(2, KeyStatus.DISABLED);
  public static final c_2 e = new c_2(2, KeyStatus.DESTROYED);

  public final int kind;
  public final Object b;

  public c_2(int kind, Object b) {
    this.kind = kind;
    this.b = kind == 1 ? BinaryKeysetReader.withInputStream((InputStream) b) : b;
  }
}
