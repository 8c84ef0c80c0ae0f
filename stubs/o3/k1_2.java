// Hands on to Tink's TinkProtoParametersFormat (com.google.crypto.tink).
package o3;

import com.google.crypto.tink.TinkProtoParametersFormat;
import java.security.GeneralSecurityException;

public final class k1_2 {
  /** Parameters from a serialized KeyTemplate proto. */
  public static K3.j_2 a(byte[] serialized) throws GeneralSecurityException {
    return new K3.j_2(TinkProtoParametersFormat.parse(serialized));
  }
}
