// Tink's KeysetHandle.Builder.KeyIdStrategy (com.google.crypto.tink); a is the random-id one.
package K3;

public final class f_2 {
  public static final f_2 a = new f_2();

  private f_2() {}
}
