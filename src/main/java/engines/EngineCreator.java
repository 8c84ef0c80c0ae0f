package engines;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

/** Creates a crypto engine from a given provider; a null provider means the default one. */
public interface EngineCreator {
    /** Creates ciphers. */
    EngineCreator CIPHER = (algorithm, provider) ->
            provider == null ? Cipher.getInstance(algorithm) : Cipher.getInstance(algorithm, provider);

    Object getInstance(String algorithm, Provider provider) throws NoSuchAlgorithmException, NoSuchPaddingException;
}
