// Hands on to Tink's ProtoParametersSerialization (com.google.crypto.tink.internal); b is its
// KeyTemplate proto.
package T3;

import com.google.crypto.tink.internal.ProtoParametersSerialization;

public final class F_2 {
  public final ProtoParametersSerialization s;
  public final Z3.a_2 b;

  public F_2(ProtoParametersSerialization s) {
    this.s = s;
    b = new Z3.a_2(s.getKeyTemplate());
  }
}
