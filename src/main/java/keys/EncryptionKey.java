/*
 * Holds key bytes tagged with a security category. The bytes are accepted only when their length
 * matches SecurityCategories.encryptionKeyLength for that category.
 */
package keys;

import bytes.ByteArrays;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;

public final class EncryptionKey extends AsymmetricKeyParameter {

    private byte[] keyBytes;
    private int securityCategory;

    public EncryptionKey(int securityCategory, byte[] keyBytes) {
        // true marks this as a private key in Bouncy Castle's AsymmetricKeyParameter.
        super(true);
        // A wrong length aborts construction, so every instance has a size matching its category.
        if(keyBytes.length != SecurityCategories.encryptionKeyLength(securityCategory)){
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
