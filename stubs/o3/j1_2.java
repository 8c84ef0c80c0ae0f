// Hands on to Tink's KeysetHandle (com.google.crypto.tink) for keysets encrypted under an Aead.
package o3;

import com.google.crypto.tink.KeysetHandle;
import com.google.crypto.tink.KeysetReader;
import java.io.IOException;
import java.security.GeneralSecurityException;

public final class j1_2 {
  /** Reads and decrypts a keyset from a K3.c_2 reader. */
  public static L1.c_2 a(K3.c_2 reader, S3.b_2 aead, byte[] associatedData)
      throws IOException, GeneralSecurityException {
    return new L1.c_2(KeysetHandle.readWithAssociatedData((KeysetReader) reader.b, aead.a, associatedData));
  }

  /** Encrypts the keyset and writes it. */
  public static void b(L1.c_2 handle, L1.l_2 writer, S3.b_2 aead, byte[] associatedData)
      throws IOException, GeneralSecurityException {
    handle.h.writeWithAssociatedData(writer.w, aead.a, associatedData);
  }
}
