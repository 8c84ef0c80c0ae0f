// Stand-in for the device's Android Keystore (no "AndroidKeyStore" provider runs under Robolectric):
// a JCA provider under that name whose keys live in memory. The JDK and BouncyCastle do the crypto.
package keystore;

import android.app.KeyguardManager;
import android.content.pm.PackageManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.StrongBoxUnavailableException;

import java.security.Provider;
import java.security.ProviderException;
import java.security.Security;
import java.util.function.Supplier;

import org.robolectric.RuntimeEnvironment;

public final class AndroidKeyStore extends Provider {
    private AndroidKeyStore() {
        super("AndroidKeyStore", "1.0", "Android Keystore stand-in");
        add("KeyStore", "AndroidKeyStore", KeyStoreImpl::new);
        add("KeyPairGenerator", "EC", () -> new PairGenerator("EC"));
        add("KeyPairGenerator", "RSA", () -> new PairGenerator("RSA"));
        add("KeyGenerator", "AES", AesGenerator::new);
        add("Signature", "SHA256withECDSA", SignatureImpl::new);
    }

    private void add(String type, String algorithm, Supplier<Object> make) {
        putService(new Service(this, type, algorithm, make.getClass().getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return make.get();
            }

            /** Only the keystore's own private keys are signed with here. */
            @Override
            public boolean supportsParameter(Object parameter) {
                return !type.equals("Signature") || parameter instanceof KeystoreKey;
            }
        });
    }

    /** Adds the provider once (again after a new Robolectric sandbox loaded this class anew). */
    public static synchronized void install() {
        Provider present = Security.getProvider("AndroidKeyStore");
        if (present instanceof AndroidKeyStore) return;
        if (present != null) Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new AndroidKeyStore());
    }

    static boolean deviceSecure() {
        return RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class).isDeviceSecure();
    }

    /** Refused: StrongBox (none here), authentication without a lock screen, unattestable ids. */
    static void check(KeyGenParameterSpec spec) {
        if (spec.isStrongBoxBacked()) {
            throw new StrongBoxUnavailableException("No StrongBox on this device");
        }
        if (spec.isUserAuthenticationRequired() && !deviceSecure()) {
            throw new IllegalStateException("Secure lock screen must be enabled to create keys requiring user authentication");
        }
        if (spec.isDevicePropertiesAttestationIncluded()
                && !RuntimeEnvironment.getApplication().getPackageManager().hasSystemFeature(PackageManager.FEATURE_DEVICE_ID_ATTESTATION)) {
            throw new ProviderException("Device properties cannot be attested on this device");
        }
    }
}
