package keys;

import bytes.ByteArrays;
import params.KeyBase;

/**
 * Same shape as EncryptionKey, but sized by the authentication length and passing false to
 * KeyBase.
 */
public final class AuthenticationKey extends KeyBase {

    private byte[] keyBytes;
    private int securityCategory;

    public AuthenticationKey(int securityCategory, byte[] keyBytes) {
        super(false);

        // The length table differs from the encryption one, so keys are not interchangeable.
        if(keyBytes.length != SecurityCategories.authenticationKeyLength(securityCategory)){
            throw new IllegalArgumentException("invalid key size for security category");
        }

        this.securityCategory = securityCategory;
        this.keyBytes = ByteArrays.copy(keyBytes);
    }

    public byte[] getKeyBytes() {
        // Returns a copy, so the stored bytes cannot be changed through it.
        return ByteArrays.copy(keyBytes);
    }

    public int getSecurityCategory() {
        return securityCategory;
    }
}
