// Hands on to Tink's proto Keyset (com.google.crypto.tink.proto).
package Y3;

import com.google.crypto.tink.proto.Keyset;
import java.io.IOException;
import java.io.InputStream;

public final class H0 extends Z3.a_2 {
  public H0(Keyset k) {
    super(k);
  }

  /** Parses a binary keyset. */
  public static H0 G(InputStream in, Z3.o_2 registry) throws IOException {
    return new H0(Keyset.parseFrom(in, registry.r));
  }

  /** A builder holding a copy of this keyset. */
  public E0_2 y() {
    return new E0_2(((Keyset) m).toBuilder());
  }
}
