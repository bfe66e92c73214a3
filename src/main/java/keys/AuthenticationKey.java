/*
 * Holds key bytes tagged with a security category. The bytes are accepted only if their length
 * equals SecurityCategories.authenticationKeyLength for that category. getKeyBytes and the
 * constructor both pass the bytes through ByteArrays.copy.
 */
package keys;

import bytes.ByteArrays;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;

/**
 * Same shape as EncryptionKey, but sized by the authentication length and passing false to
 * AsymmetricKeyParameter.
 */
public final class AuthenticationKey extends AsymmetricKeyParameter {

    private byte[] keyBytes;
    private int securityCategory;

    public AuthenticationKey(int securityCategory, byte[] keyBytes) {
        // In Bouncy Castle's AsymmetricKeyParameter, false marks this parameter as a public key
        // rather than a private one.
        super(false);

        // A null keyBytes fails on this length read before any field is set.
        if(keyBytes.length != SecurityCategories.authenticationKeyLength(securityCategory)){
            throw new IllegalArgumentException("invalid key size for security category");
        }

        this.securityCategory = securityCategory;
        this.keyBytes = ByteArrays.copy(keyBytes);
    }

    public byte[] getKeyBytes() {
        return ByteArrays.copy(keyBytes);
    }

    public int getSecurityCategory() {
        return securityCategory;
    }
}
