/*
 * Drives the "app/keystore" channel of MainActivity end to end against Robolectric's Android
 * keystore. It creates cashier, attest, note, wrapping and device keys, then signs, lists, reads
 * and deletes them. Helpers build each call's argument map with a default challenge, check the
 * reply's status or error code, and parse the returned DER certificate chains with BouncyCastle to
 * read the challenge and device model from the leaf's key description. Other tests toggle device
 * security and system features through shadows, or change the SDK level to check version gates,
 * error codes, call budgets and cleanup after failure.
 */
package app.keystore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import app.main.MainActivity;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.*;

import javax.crypto.KeyGenerator;

import org.bouncycastle.asn1.*;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class KeystoreJobsTest {
  /**
   * Default challenge for every call, which lets tests check that a key's attestation carries what
   * was sent.
   */
  private static final byte[] CH = {1, 2, 3, 4};
  private MainActivity activity;

  @Before
  public void setUp() {
    host.Host.install(RuntimeEnvironment.getApplication());
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  private List<Object> call(String method, Object... kv) {
    // Every call carries the challenge CH unless it names another; "m" means "keystore.m".
    Map<String, Object> args = new HashMap<>(Map.of("challenge", CH));
    for (int i = 0; i < kv.length; i += 2) args.put((String) kv[i], kv[i + 1]);
    return activity.dartExecutor.call("app/keystore", method.contains(".") ? method : "keystore." + method, args);
  }

  /**
   * Returns the payload of a success reply. The whole reply is the assertion message, so a failure
   * shows the error code and message.
   */
  private Object ok(String method, Object... kv) {
    List<Object> r = call(method, kv);
    assertEquals(r.toString(), "success", r.get(0));
    return r.get(1);
  }

  /**
   * Checks only the error code, which is the second element of an error reply.
   */
  private void err(String code, String method, Object... kv) {
    List<Object> r = call(method, kv);
    assertEquals(r.toString(), code, r.get(1));
  }

  /**
   * Turns the keyguard's secure flag on or off, which some key types need when they are created or
   * used.
   */
  private void secure(boolean on) {
    shadowOf(activity.getSystemService(KeyguardManager.class)).setIsDeviceSecure(on);
  }

  private void feature(String name) {
    shadowOf(activity.getPackageManager()).setSystemFeature(name, true);
  }

  /**
   * Decodes chain entry i, a DER byte array, as an X.509 certificate.
   */
  private static X509Certificate cert(List<?> chain, int i) throws Exception {
    return (X509Certificate) CertificateFactory.getInstance("X.509")
        .generateCertificate(new ByteArrayInputStream((byte[]) chain.get(i)));
  }

  /** The leaf's key description: [4] is the challenge, [6] the software-enforced list. */
  private static ASN1Sequence attestation(Object chain) throws Exception {
    byte[] ext = cert((List<?>) chain, 0).getExtensionValue("1.3.6.1.4.1.11129.2.1.17");
    return ASN1Sequence.getInstance(ASN1OctetString.getInstance(ext).getOctets());
  }

  private static byte[] challenge(Object chain) throws Exception {
    return ASN1OctetString.getInstance(attestation(chain).getObjectAt(4)).getOctets();
  }

  /**
   * Returns the octets of the first tagged entry in the software-enforced list, or null when that
   * list is empty. Tests use it to see whether the device model was attested.
   */
  private static byte[] model(Object chain) throws Exception {
    ASN1Sequence list = ASN1Sequence.getInstance(attestation(chain).getObjectAt(6));
    return list.size() == 0 ? null
        : ASN1OctetString.getInstance(((ASN1TaggedObject) list.getObjectAt(0)).getExplicitBaseObject()).getOctets();
  }

  private static Object chain(Object map) {
    return ((Map<?, ?>) map).get("chain");
  }

  @Test
  public void deviceQueries() {
    // Not secure by default; both the secure flag and the StrongBox feature must be set before the
    // capabilities reflect them.
    assertEquals(false, ok("device.isSecure"));
    secure(true);
    feature("android.hardware.strongbox_keystore");
    assertEquals(true, ok("device.isSecure"));
    Map<?, ?> caps = (Map<?, ?>) ok("device.capabilities");
    assertEquals(35, caps.get("sdkInt"));
    assertEquals(true, caps.get("hasStrongBox"));
    assertEquals(true, caps.get("deviceSecure"));
    assertEquals((Build.MANUFACTURER + " " + Build.MODEL).trim(), caps.get("model"));
  }

  @Test
  public void cashierKeySignsVerifiesListsAndDeletes() throws Exception {
    String a = "jobs_cashier";
    // Without a StrongBox request the key is not in StrongBox, and the leaf certificate carries
    // the challenge that was sent.
    Map<?, ?> made = (Map<?, ?>) ok("createCashierKey", "alias", a);
    assertEquals(false, made.get("strongBox"));
    assertArrayEquals(CH, challenge(chain(made)));
    byte[] pub = (byte[]) ok("publicKey", "alias", a);
    assertArrayEquals((byte[]) made.get("publicKey"), pub);
    assertArrayEquals(((List<?>) chain(made)).toArray(), ((List<?>) ok("certificateChain", "alias", a)).toArray());
    assertEquals(List.of(a), ok("aliases", "prefix", a));
    // The signature is ECDSA over SHA-256 of the data, and it verifies against the public key the
    // channel returned.
    Signature v = Signature.getInstance("SHA256withECDSA");
    v.initVerify(KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(pub)));
    v.update(CH);
    assertTrue(v.verify((byte[]) ok("sign", "alias", a, "data", CH)));
    // A second signature also succeeds, so cashier keys can be reused; compare the single-use note
    // key in signReportsKeyNotFound.
    ok("sign", "alias", a, "data", CH);
    // Delete returns null. Afterwards the key is gone from the alias list, has no public key, and
    // has an empty chain.
    assertNull(ok("delete", "alias", a));
    assertEquals(List.of(), ok("aliases", "prefix", a));
    assertNull(ok("publicKey", "alias", a));
    assertEquals(List.of(), ok("certificateChain", "alias", a));
  }

  @Test
  public void noteKeyIsAttestedByAttestKey() throws Exception {
    secure(true);
    List<?> attest = (List<?>) ok("createAttestKey", "alias", "jobs_attest");
    assertArrayEquals(CH, challenge(attest));
    byte[] ch = {9, 8};
    List<?> note = (List<?>) ok("createNoteKey", "alias", "jobs_note", "challenge", ch,
        "attestKeyAlias", "jobs_attest", "authTimeoutSeconds", 5);
    // The note key's chain is its own leaf followed by the whole attest chain, and the leaf is
    // signed by the attest key.
    assertEquals(1 + attest.size(), note.size());
    assertArrayEquals((byte[]) attest.get(0), (byte[]) note.get(1));
    cert(note, 0).verify(cert(attest, 0).getPublicKey());
    assertArrayEquals(ch, challenge(note));
    // Naming an attest key that does not exist gives KEY_NOT_FOUND, and the note key created
    // before is still listed afterwards.
    err("KEY_NOT_FOUND", "createNoteKey", "alias", "jobs_note", "challenge", ch, "attestKeyAlias", "jobs_gone");
    assertEquals(List.of("jobs_note"), ok("aliases", "prefix", "jobs_note"));
  }

  @Test
  public void probeNoteKeyLeavesNoProbeEntries() throws Exception {
    // This key exists only to show that the probe clears every alias with the "ofv_probe_" prefix,
    // including keys it did not create.
    ok("createCashierKey", "alias", "ofv_probe_left");
    List<?> attest = (List<?>) ok("createAttestKey", "alias", "jobs_probe_attest");
    List<?> probe = (List<?>) ok("probeNoteKey", "attestKeyAlias", "jobs_probe_attest");
    cert(probe, 0).verify(cert(attest, 0).getPublicKey());
    assertArrayEquals(CH, challenge(probe));
    assertEquals(List.of(), ok("aliases", "prefix", "ofv_probe_"));
    err("KEY_NOT_FOUND", "probeNoteKey", "attestKeyAlias", "jobs_gone");
  }

  @Test
  public void wrappingKeyIsAttestedRsa2048() throws Exception {
    List<?> chain = (List<?>) ok("createWrappingKey", "alias", "jobs_wrap");
    // The wrapping key is a 2048-bit RSA key whose leaf carries the challenge.
    assertEquals(2048, ((RSAPublicKey) cert(chain, 0).getPublicKey()).getModulus().bitLength());
    assertArrayEquals(CH, challenge(chain));
  }

  @Test
  public void attestRetryAndDeviceKeyFallbackFollowIdAttestation() throws Exception {
    // Without the device-ID attestation feature, an attest key has no model and a device key asked
    // for the model falls back to one without it. With the feature, both carry Build.MODEL, and a
    // device key not asked for it still has none.
    secure(true);
    assertNull(model(ok("createAttestKey", "alias", "jobs_retry1")));
    Map<?, ?> device = (Map<?, ?>) ok("createDeviceKey", "alias", "jobs_dev1", "withDeviceModel", true);
    assertArrayEquals(cert((List<?>) chain(device), 0).getPublicKey().getEncoded(), (byte[]) device.get("publicKey"));
    assertNull(model(chain(device)));
    feature("android.software.device_id_attestation");
    byte[] m = Build.MODEL.getBytes(StandardCharsets.UTF_8);
    assertArrayEquals(m, model(ok("createAttestKey", "alias", "jobs_retry2")));
    assertArrayEquals(m, model(chain(ok("createDeviceKey", "alias", "jobs_dev2", "withDeviceModel", true))));
    assertNull(model(chain(ok("createDeviceKey", "alias", "jobs_dev3"))));
  }

  @Test
  public void signReportsKeyNotFound() throws Exception {
    // Every case fails with KEY_NOT_FOUND: an unknown alias, an AES key that cannot sign, a note
    // key on its second use, and a device key once the device is no longer secure.
    err("KEY_NOT_FOUND", "sign", "alias", "jobs_none", "data", CH);
    KeyGenerator aes = KeyGenerator.getInstance("AES", "AndroidKeyStore");
    aes.init(new KeyGenParameterSpec.Builder("jobs_aes", KeyProperties.PURPOSE_ENCRYPT).build());
    aes.generateKey();
    err("KEY_NOT_FOUND", "sign", "alias", "jobs_aes", "data", CH);
    secure(true);
    ok("createAttestKey", "alias", "jobs_once_attest");
    ok("createNoteKey", "alias", "jobs_once", "attestKeyAlias", "jobs_once_attest");
    ok("sign", "alias", "jobs_once", "data", CH);
    err("KEY_NOT_FOUND", "sign", "alias", "jobs_once", "data", CH);
    ok("createDeviceKey", "alias", "jobs_locked");
    ok("sign", "alias", "jobs_locked", "data", CH);
    secure(false);
    err("KEY_NOT_FOUND", "sign", "alias", "jobs_locked", "data", CH);
  }

  @Test
  public void badArgumentsAndUnknownMethod() {
    // Bad arguments: a missing alias, a challenge sent as a string, strongBox sent as a string,
    // sign without data, and a bare string instead of a map. An unknown method gives UNSUPPORTED.
    err("BAD_ARGUMENT", "createCashierKey");
    err("BAD_ARGUMENT", "createCashierKey", "alias", "jobs_bad", "challenge", "0102");
    err("BAD_ARGUMENT", "createCashierKey", "alias", "jobs_bad", "strongBox", "yes");
    err("BAD_ARGUMENT", "sign", "alias", "jobs_bad");
    assertEquals("BAD_ARGUMENT", activity.dartExecutor.call("app/keystore", "keystore.delete", "x").get(1));
    err("UNSUPPORTED", "nope");
  }

  @Test
  public void strongBoxUnavailableLeavesNoKey() {
    // The StrongBox attempt fails because the feature is not set, and the existing key under the
    // same alias is gone afterwards too.
    ok("createCashierKey", "alias", "jobs_sb");
    err("STRONGBOX_UNAVAILABLE", "createCashierKey", "alias", "jobs_sb", "strongBox", true);
    assertEquals(List.of(), ok("aliases", "prefix", "jobs_sb"));
  }

  @Test
  public void deferredCallsOutsideTheirBudgetExpire() {
    // A start budget of -1 ms has already run out, so the call expires, while 60 s is enough.
    // device.isSecure answers even with -1, so it is not held to the budget.
    err("EXPIRED", "aliases", "prefix", "jobs_", "startWithinMs", -1);
    ok("aliases", "prefix", "jobs_", "startWithinMs", 60_000);
    assertEquals(false, ok("device.isSecure", "startWithinMs", -1));
  }

  @Test
  public void versionGates() {
    // SDK_INT is changed through reflection, so the original value is saved and put back in
    // finally to keep later tests on the real level.
    int sdk = Build.VERSION.SDK_INT;
    try {
      // At SDK 30, the attest, note and wrapping keys are unsupported, while probeNoteKey with no
      // arguments still reports BAD_ARGUMENT.
      ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
      err("UNSUPPORTED", "createAttestKey", "alias", "jobs_v");
      err("UNSUPPORTED", "createNoteKey", "alias", "jobs_v", "attestKeyAlias", "jobs_v");
      err("UNSUPPORTED", "createWrappingKey", "alias", "jobs_v");
      err("BAD_ARGUMENT", "probeNoteKey");
      // At SDK 27, a StrongBox request is refused, and the error message, third in the reply,
      // names the Android version it needs.
      ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
      assertEquals("StrongBox needs Android 9", call("createCashierKey", "alias", "jobs_v", "strongBox", true).get(2));
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }
  }
}
