// Hands on to Tink's MutableSerializationRegistry (com.google.crypto.tink.internal); b is the
// global one.
package T3;

import com.google.crypto.tink.internal.MutableSerializationRegistry;
import com.google.crypto.tink.internal.ProtoParametersSerialization;
import java.security.GeneralSecurityException;

public final class q_2 {
  public static final q_2 b = new q_2();

  /** The parameters as a proto serialization. */
  public F_2 h(K3.j_2 parameters) throws GeneralSecurityException {
    return new F_2(MutableSerializationRegistry.globalInstance()
        .serializeParameters(parameters.p, ProtoParametersSerialization.class));
  }
}
