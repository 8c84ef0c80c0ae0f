// Hands on to ExtensionRegistryLite of Tink's shaded protobuf (com.google.crypto.tink.shaded.protobuf).
package Z3;

import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;

public final class o_2 {
  public final ExtensionRegistryLite r;

  private o_2(ExtensionRegistryLite r) {
    this.r = r;
  }

  /** The empty registry. */
  public static o_2 a() {
    return new o_2(ExtensionRegistryLite.getEmptyRegistry());
  }
}
