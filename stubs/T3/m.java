// Hands on to Tink's MutableKeyCreationRegistry (com.google.crypto.tink.internal); b is the global one.
package T3;

import com.google.crypto.tink.internal.MutableKeyCreationRegistry;
import java.security.GeneralSecurityException;

public final class m {
  public static final m b = new m();

  /** A new key for the parameters, with the id when they need one. */
  public o3.h1_2 b(K3.j_2 parameters, Integer id) throws GeneralSecurityException {
    return new o3.h1_2(MutableKeyCreationRegistry.globalInstance().createKey(parameters.p, id));
  }
}
