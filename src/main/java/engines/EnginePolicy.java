package engines;

import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

/** Gets a crypto engine for an algorithm, choosing the provider itself. */
public interface EnginePolicy {
    Object getInstance(String algorithm) throws NoSuchAlgorithmException, NoSuchPaddingException;
}
