// Stand-in for the Android Keystore's AES KeyGenerator (see AndroidKeyStore): the JDK makes the key,
// kept under the spec's alias.
package keystore;

import android.security.keystore.KeyGenParameterSpec;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

public final class AesGenerator extends KeyGeneratorSpi {
    private KeyGenParameterSpec spec;

    @Override
    protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
        if (!(params instanceof KeyGenParameterSpec)) {
            throw new InvalidAlgorithmParameterException("KeyGenParameterSpec required");
        }
        spec = (KeyGenParameterSpec) params;
    }

    @Override
    protected void engineInit(SecureRandom random) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void engineInit(int keysize, SecureRandom random) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected SecretKey engineGenerateKey() {
        AndroidKeyStore.check(spec);
        try {
            KeyGenerator jdk = KeyGenerator.getInstance("AES");
            jdk.init(spec.getKeySize() > 0 ? spec.getKeySize() : 256);
            SecretKey key = jdk.generateKey();
            KeyStoreImpl.ENTRIES.put(spec.getKeystoreAlias(), new KeystoreKey(key, null, spec));
            // The caller gets the JDK key itself, whose getEncoded gives the raw key bytes. A key
            // from the Android Keystore exposes no key material.
            return key;
        } catch (GeneralSecurityException e) {
            throw new ProviderException("Failed to generate key", e);
        }
    }
}
