// Hands on to Tink's LegacyProtoParameters (com.google.crypto.tink.internal); a is its serialization.
package T3;

import com.google.crypto.tink.internal.LegacyProtoParameters;

public final class k_2 extends K3.j_2 {
  public final F_2 a;

  public k_2(LegacyProtoParameters p) {
    super(p);
    a = new F_2(p.getSerialization());
  }
}
