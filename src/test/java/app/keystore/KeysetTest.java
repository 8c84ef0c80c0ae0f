package app.keystore;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.google.crypto.tink.CleartextKeysetHandle;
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
  private final K3.c_2 template = new K3.c_2(0, new K3.j_2(PredefinedAeadParameters.AES128_GCM));

  @Before
  public void setUp() throws Exception {
    host.Host.install(app);
    AeadConfig.register();
  }

  private KeystoreChannel builder(String file, String master, K3.c_2 t) {
    return new KeystoreChannel(app, "ks", file, master, null, t, null, 9);
  }

  private static Keyset keyset(S3.a_2 manager) {
    return ((Y3.E0_2) manager.a.b).b.build();
  }

  @Test
  public void createsPlainKeysetStoredAsHex() throws Exception {
    Keyset made = keyset(builder(null, null, template).openKeysetHandle());
    assertEquals(1, made.getKeyCount());
    assertEquals(made.getPrimaryKeyId(), made.getKey(0).getKeyId());
    String stored = PreferenceManager.getDefaultSharedPreferences(app).getString("ks", null);
    assertEquals(made, ((Y3.E0_2) KeystoreChannel.parseKeyset(Hex.decode(stored)).b).b.build());
  }

  @Test
  public void createsKeysetEncryptedUnderKeystoreMasterKey() throws Exception {
    String uri = "android-keystore://keyset_test_master";
    Keyset made = keyset(builder("kf", uri, template).openKeysetHandle());
    String stored = app.getSharedPreferences("kf", 0).getString("ks", null);
    assertFalse(stored.contains(Hex.encode(made.getKey(0).getKeyData().getValue().toByteArray())));
    assertEquals(made, keyset(builder("kf", uri, null).openKeysetHandle()));
  }

  @Test
  public void readsExistingPlainKeysetUnchanged() throws Exception {
    Keyset plain = CleartextKeysetHandle.getKeyset(KeysetHandle.generateNew(PredefinedAeadParameters.AES256_GCM));
    app.getSharedPreferences("kf", 0).edit().putString("ks", Hex.encode(plain.toByteArray())).commit();
    assertEquals(plain, keyset(builder("kf", null, template).openKeysetHandle()));
    // With a master key URI set, a stored plain keyset is still read as plain.
    assertEquals(plain, keyset(builder("kf", "android-keystore://keyset_test_plain", null).openKeysetHandle()));
  }

  @Test
  public void errorPaths() {
    SharedPreferences prefs = app.getSharedPreferences("kf", 0);
    prefs.edit().putString("ks", "not hex").commit();
    assertThrows(CharConversionException.class, () -> builder("kf", null, template).openKeysetHandle());
    prefs.edit().putInt("ks", 7).commit();
    assertThrows(CharConversionException.class, () -> builder("kf", null, template).openKeysetHandle());
    assertThrows(GeneralSecurityException.class, () -> builder("other", null, null).openKeysetHandle());
  }
}
