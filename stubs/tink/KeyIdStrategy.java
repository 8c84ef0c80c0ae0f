// Tink's KeysetHandle.Builder.KeyIdStrategy (com.google.crypto.tink); RANDOM_ID draws the id at random.
package tink;

public final class KeyIdStrategy {
  public static final KeyIdStrategy RANDOM_ID = new KeyIdStrategy();

  private KeyIdStrategy() {}
}
