// Stand-in for the Android Keystore's SHA256withECDSA Signature (see AndroidKeyStore): the JDK signs;
// a limited-use key is deleted after its last use.
package keystore;

import android.security.keystore.KeyPermanentlyInvalidatedException;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.ProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.SignatureSpi;

public final class SignatureImpl extends SignatureSpi {
    private KeystoreKey key;
    private Signature jdk;

    @Override
    protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException {
        if (!(privateKey instanceof KeystoreKey)) throw new InvalidKeyException("Not an Android Keystore key");
        key = (KeystoreKey) privateKey;
        try {
            jdk = Signature.getInstance("SHA256withECDSA");
        } catch (GeneralSecurityException e) {
            throw new ProviderException(e);
        }
        // No user-authentication check is made at init here. On a device, a time-bound key that
        // needs authentication fails initSign with UserNotAuthenticatedException until the user
        // has authenticated.
        jdk.initSign((PrivateKey) key.key);
    }

    @Override
    protected void engineUpdate(byte b) throws SignatureException {
        jdk.update(b);
    }

    @Override
    protected void engineUpdate(byte[] b, int off, int len) throws SignatureException {
        jdk.update(b, off, len);
    }

    /** An exhausted key fails as on Android 12+. */
    @Override
    protected byte[] engineSign() throws SignatureException {
        synchronized (key) {
            if (key.usesLeft == 0) throw new ProviderException(new KeyPermanentlyInvalidatedException());
            byte[] signature = jdk.sign();
            if (key.usesLeft > 0 && --key.usesLeft == 0) {
                KeyStoreImpl.ENTRIES.remove(key.spec.getKeystoreAlias(), key);
            }
            return signature;
        }
    }

    @Override
    protected void engineInitVerify(PublicKey publicKey) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected boolean engineVerify(byte[] sigBytes) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void engineSetParameter(String param, Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected Object engineGetParameter(String param) {
        throw new UnsupportedOperationException();
    }
}
