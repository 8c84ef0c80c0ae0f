// Stands for Tink's Util (com.google.crypto.tink.internal); createKeyset reads a only so the class
// is loaded before a key id is drawn.
package T3;

public final class L {
  public static int a;
}
