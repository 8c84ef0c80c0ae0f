package keys;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.security.keystore.StrongBoxUnavailableException;

import app.access.ChannelException;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.ProviderException;
import java.security.cert.Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Collections;

/** Android Keystore work for the keystore channel (kind 24); kind 12 is the uploader's wall clock. */
public final class KeystoreOps {
  public final int kind;
  private KeyStore store;

  public KeystoreOps(int kind) {
    this.kind = kind;
  }

  /** The loaded "AndroidKeyStore" key store, loaded once. */
  public KeyStore keyStore() throws GeneralSecurityException, IOException {
    if (store == null) {
      KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
      ks.load(null);
      store = ks;
    }
    return store;
  }

  public ArrayList<String> aliases(String prefix) throws GeneralSecurityException, IOException {
    ArrayList<String> found = new ArrayList<>();
    for (String alias : Collections.list(keyStore().aliases())) {
      if (alias.startsWith(prefix)) found.add(alias);
    }
    return found;
  }

  /** Removes the entry; an absent alias is no error. */
  public void delete(String alias) throws GeneralSecurityException, IOException {
    if (keyStore().containsAlias(alias)) keyStore().deleteEntry(alias);
  }

  /** A StrongBox request on a device without one fails as STRONGBOX_UNAVAILABLE. */
  public void generate(boolean strongBox, KeyGenParameterSpec spec, String algorithm)
      throws GeneralSecurityException, ChannelException {
    try {
      KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm, "AndroidKeyStore");
      generator.initialize(spec);
      generator.generateKeyPair();
    } catch (GeneralSecurityException | ProviderException e) {
      for (Throwable t = e; strongBox && t != null; t = t.getCause()) {
        if (t instanceof StrongBoxUnavailableException) {
          throw new ChannelException("STRONGBOX_UNAVAILABLE", "This device has no StrongBox");
        }
      }
      throw e;
    }
  }

  /** The DER encodings of the alias's certificate chain, leaf first; empty when there is none. */
  public ArrayList<byte[]> certificateChain(String alias) throws GeneralSecurityException, IOException {
    ArrayList<byte[]> chain = new ArrayList<>();
    Certificate[] certs = keyStore().getCertificateChain(alias);
    if (certs != null) {
      for (Certificate cert : certs) chain.add(cert.getEncoded());
    }
    return chain;
  }

  public byte[] publicKey(String alias) throws GeneralSecurityException, IOException {
    Certificate cert = keyStore().getCertificate(alias);
    return cert != null ? cert.getPublicKey().getEncoded() : null;
  }

  /** A P-256 attestation key; deviceProperties attests the device's ids too, which not every device can. */
  public KeyGenParameterSpec attestKeySpec(String alias, byte[] challenge, boolean strongBox, boolean deviceProperties) {
    return new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ATTEST_KEY)
        .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
        .setAttestationChallenge(challenge)
        .setDevicePropertiesAttestationIncluded(deviceProperties)
        .setIsStrongBoxBacked(strongBox)
        .build();
  }

  /** The note key's spec; user authentication only where a secure lock screen allows it. */
  public KeyGenParameterSpec probeKeySpec(String alias, byte[] challenge, boolean strongBox, String attestKeyAlias,
      int authTimeoutSeconds, boolean secure) {
    KeyGenParameterSpec.Builder builder = SingleUse.set(signing(alias, challenge).setAttestKeyAlias(attestKeyAlias));
    if (secure) AuthTimeout.set(builder.setUserAuthenticationRequired(true), authTimeoutSeconds);
    return builder.setIsStrongBoxBacked(strongBox).build();
  }

  /** A reusable attested signing key; StrongBox is named only when asked for (Android 9+). */
  public KeyGenParameterSpec cashierKeySpec(String alias, byte[] challenge, boolean strongBox) {
    KeyGenParameterSpec.Builder builder = signing(alias, challenge);
    if (strongBox) builder.setIsStrongBoxBacked(true);
    return builder.build();
  }

  /** An attested signing key behind user authentication, optionally attesting the device model. */
  public KeyGenParameterSpec deviceKeySpec(String alias, byte[] challenge, int authTimeoutSeconds,
      boolean withDeviceModel) {
    KeyGenParameterSpec.Builder builder =
        AuthTimeout.set(signing(alias, challenge).setUserAuthenticationRequired(true), authTimeoutSeconds);
    if (withDeviceModel) builder.setDevicePropertiesAttestationIncluded(true);
    return builder.build();
  }

  private static KeyGenParameterSpec.Builder signing(String alias, byte[] challenge) {
    return new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN)
        .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
        .setDigests(KeyProperties.DIGEST_SHA256)
        .setAttestationChallenge(challenge);
  }
}
