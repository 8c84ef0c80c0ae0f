// Tink's KeysetHandle.Builder.Entry (com.google.crypto.tink): a key to generate from parameters b,
// with id strategy c, primary when a.
package K3;

public final class e_2 {
  public boolean a;
  public final j_2 b;
  public f_2 c;

  public e_2(j_2 b) {
    this.b = b;
  }
}
