// Stand-in for an Android Keystore entry (see AndroidKeyStore); as a private key, an opaque handle.
package keystore;

import android.security.keystore.KeyGenParameterSpec;

import java.security.Key;
import java.security.PrivateKey;
import java.security.cert.Certificate;

public final class KeystoreKey implements PrivateKey {
    final Key key;
    final Certificate[] chain;
    final KeyGenParameterSpec spec;
    /** Signatures left; negative means unlimited. */
    int usesLeft;

    KeystoreKey(Key key, Certificate[] chain, KeyGenParameterSpec spec) {
        this.key = key;
        this.chain = chain;
        this.spec = spec;
        usesLeft = spec.getMaxUsageCount();
    }

    @Override
    public String getAlgorithm() {
        return key.getAlgorithm();
    }

    @Override
    public String getFormat() {
        return null;
    }

    @Override
    public byte[] getEncoded() {
        return null;
    }
}
