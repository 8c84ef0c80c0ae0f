/*
 * Tests how KeystoreChannel kind 9 opens a Tink AEAD keyset kept in shared preferences under the
 * key "ks". With no file name the keyset goes in the default preferences; otherwise it goes in the
 * named file. If nothing is stored, a keyset is generated from the template and saved as hex,
 * encrypted when a master-key URI is given. A stored keyset is read back without the template, and
 * bad stored values raise the errors checked in the last test.
 */
package app.keystore;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.google.crypto.tink.CleartextKeysetHandle;
import com.google.crypto.tink.KeyTemplate;
import com.google.crypto.tink.KeysetHandle;
import com.google.crypto.tink.aead.AeadConfig;
import com.google.crypto.tink.aead.PredefinedAeadParameters;
import com.google.crypto.tink.proto.Keyset;
import com.google.crypto.tink.subtle.Hex;
import java.io.CharConversionException;
import java.security.GeneralSecurityException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeysetTest {
  private final Context app = RuntimeEnvironment.getApplication();
  private KeyTemplate template;

  @Before
  public void setUp() throws Exception {
    host.Host.install(app);
    // The AEAD key types must be registered with Tink before a template can be built or a keyset
    // generated.
    AeadConfig.register();
    template = KeyTemplate.createFrom(PredefinedAeadParameters.AES128_GCM);
  }

  /**
   * The slots are context, preference key, file name (null for default preferences), master-key
   * URI and template.
   */
  private KeystoreChannel builder(String file, String master, KeyTemplate t) {
    return new KeystoreChannel(app, "ks", file, master, null, t, null, 9);
  }

  /**
   * Reads the opened handle's keyset as cleartext so that keysets can be compared field by field.
   */
  private static Keyset keyset(tink.AndroidKeysetManager manager) throws GeneralSecurityException {
    return CleartextKeysetHandle.getKeyset(manager.keysetManager.getKeysetHandle());
  }

  @Test
  public void createsPlainKeysetStoredAsHex() throws Exception {
    // A new keyset has one key, and that key is the primary.
    Keyset made = keyset(builder(null, null, template).openKeysetHandle());
    assertEquals(1, made.getKeyCount());
    assertEquals(made.getPrimaryKeyId(), made.getKey(0).getKeyId());
    String stored = PreferenceManager.getDefaultSharedPreferences(app).getString("ks", null);
    // The stored string must decode back into the same keyset through KeystoreChannel's own
    // parser.
    assertEquals(made, CleartextKeysetHandle.getKeyset(KeystoreChannel.parseKeyset(Hex.decode(stored)).getKeysetHandle()));
  }

  @Test
  public void createsKeysetEncryptedUnderKeystoreMasterKey() throws Exception {
    String uri = "android-keystore://keyset_test_master";
    Keyset made = keyset(builder("kf", uri, template).openKeysetHandle());
    String stored = app.getSharedPreferences("kf", 0).getString("ks", null);
    // Under a master key, the stored hex must not contain the raw key bytes. Reopening with no
    // template must read back the same keyset, not generate a new one.
    assertFalse(stored.contains(Hex.encode(made.getKey(0).getKeyData().getValue().toByteArray())));
    assertEquals(made, keyset(builder("kf", uri, null).openKeysetHandle()));
  }

  @Test
  public void readsExistingPlainKeysetUnchanged() throws Exception {
    Keyset plain = CleartextKeysetHandle.getKeyset(KeysetHandle.generateNew(PredefinedAeadParameters.AES256_GCM));
    // A stored plain keyset wins over the template, which would have made an AES128 keyset instead
    // of this AES256 one.
    app.getSharedPreferences("kf", 0).edit().putString("ks", Hex.encode(plain.toByteArray())).commit();
    assertEquals(plain, keyset(builder("kf", null, template).openKeysetHandle()));
    // With a master key URI set, a stored plain keyset is still read as plain.
    assertEquals(plain, keyset(builder("kf", "android-keystore://keyset_test_plain", null).openKeysetHandle()));
  }

  @Test
  public void errorPaths() {
    SharedPreferences prefs = app.getSharedPreferences("kf", 0);
    prefs.edit().putString("ks", "not hex").commit();
    // A non-hex string and a stored int both fail as CharConversionException, so the wrong-type
    // value counts as unreadable too.
    assertThrows(CharConversionException.class, () -> builder("kf", null, template).openKeysetHandle());
    prefs.edit().putInt("ks", 7).commit();
    assertThrows(CharConversionException.class, () -> builder("kf", null, template).openKeysetHandle());
    // Nothing is stored in "other" and no template is given, so there is nothing to read or
    // generate, and opening fails.
    assertThrows(GeneralSecurityException.class, () -> builder("other", null, null).openKeysetHandle());
  }
}
