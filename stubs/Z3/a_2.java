// Hands on to a message of Tink's shaded protobuf (com.google.crypto.tink.shaded.protobuf).
package Z3;

import com.google.crypto.tink.shaded.protobuf.MessageLite;

public class a_2 {
  public final MessageLite m;

  public a_2(MessageLite m) {
    this.m = m;
  }

  /** The serialized message. */
  public byte[] e() {
    return m.toByteArray();
  }
}
