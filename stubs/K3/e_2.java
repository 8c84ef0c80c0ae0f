// Tink's KeysetHandle.Builder.Entry (com.google.crypto.tink), whose fields are private: a key to
// generate from parameters b, with id strategy c, primary when a.
package K3;

import com.google.crypto.tink.Parameters;

public final class e_2 {
  public boolean a;
  public final Parameters b;
  public f_2 c;

  public e_2(Parameters b) {
    this.b = b;
  }
}
