// Stand-in for the Android Keystore's KeyStore (see AndroidKeyStore): the app's entries, in memory.
package keystore;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class KeyStoreImpl extends KeyStoreSpi {
    static final Map<String, KeystoreKey> ENTRIES = new ConcurrentHashMap<>();

    /** Removing the lock screen invalidates keys behind user authentication. */
    @Override
    public Key engineGetKey(String alias, char[] password) throws UnrecoverableKeyException {
        KeystoreKey entry = ENTRIES.get(alias);
        if (entry == null) return null;
        if (entry.spec.isUserAuthenticationRequired() && !AndroidKeyStore.deviceSecure()) {
            throw new UnrecoverableKeyException("Key permanently invalidated: " + alias);
        }
        return entry.key instanceof PrivateKey ? entry : entry.key;
    }

    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
        KeystoreKey entry = ENTRIES.get(alias);
        return entry == null || entry.chain == null ? null : entry.chain.clone();
    }

    @Override
    public Certificate engineGetCertificate(String alias) {
        Certificate[] chain = engineGetCertificateChain(alias);
        return chain == null ? null : chain[0];
    }

    @Override
    public void engineDeleteEntry(String alias) {
        ENTRIES.remove(alias);
    }

    @Override
    public Enumeration<String> engineAliases() {
        return Collections.enumeration(new ArrayList<>(ENTRIES.keySet()));
    }

    @Override
    public boolean engineContainsAlias(String alias) {
        return ENTRIES.containsKey(alias);
    }

    @Override
    public int engineSize() {
        return ENTRIES.size();
    }

    @Override
    public boolean engineIsKeyEntry(String alias) {
        return ENTRIES.containsKey(alias);
    }

    @Override
    public boolean engineIsCertificateEntry(String alias) {
        return false;
    }

    @Override
    public void engineLoad(InputStream stream, char[] password) {
        if (stream != null) throw new UnsupportedOperationException();
    }

    @Override
    public Date engineGetCreationDate(String alias) {
        // Throws here, where the Android Keystore gives each entry's creation date.
        throw new UnsupportedOperationException();
    }

    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
        // Importing keys is refused here, while the Android Keystore accepts imported keys.
        throw new UnsupportedOperationException();
    }

    @Override
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void engineSetCertificateEntry(String alias, Certificate cert) {
        // Trusted certificate entries, which the Android Keystore can hold, cannot be stored here,
        // which is why engineIsCertificateEntry is always false.
        throw new UnsupportedOperationException();
    }

    @Override
    public String engineGetCertificateAlias(Certificate cert) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void engineStore(OutputStream stream, char[] password) {
        throw new UnsupportedOperationException();
    }
}
