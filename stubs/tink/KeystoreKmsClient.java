// Hands on to Tink's AndroidKeystoreKmsClient and AndroidKeystore
// (com.google.crypto.tink.integration.android), for the client's members that are not public or
// throw otherwise; key URIs look like "android-keystore://name".
package tink;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.integration.android.AndroidKeystore;
import com.google.crypto.tink.integration.android.AndroidKeystoreKmsClient;
import com.google.crypto.tink.subtle.Validators;
import java.security.GeneralSecurityException;

public final class KeystoreKmsClient {
  /** Makes an AES-256-GCM key under the URI unless one exists; true when it made one. */
  public static synchronized boolean generateKeyIfNotExist(String keyUri) throws GeneralSecurityException {
    String alias = Validators.validateKmsKeyUriAndRemovePrefix(AndroidKeystoreKmsClient.PREFIX, keyUri);
    if (AndroidKeystore.hasKey(alias)) return false;
    AndroidKeystore.generateNewAes256GcmKey(alias);
    return true;
  }

  /** The Aead of the key under the URI. */
  public Aead getAead(String keyUri) throws GeneralSecurityException {
    return new AndroidKeystoreKmsClient().getAead(keyUri);
  }
}
