// Hands on to Tink's Parameters (com.google.crypto.tink).
package K3;

import com.google.crypto.tink.Parameters;

public class j_2 {
  public final Parameters p;

  public j_2(Parameters p) {
    this.p = p;
  }

  /** Whether keys made from these parameters need an id. */
  public boolean a() {
    return p.hasIdRequirement();
  }
}
