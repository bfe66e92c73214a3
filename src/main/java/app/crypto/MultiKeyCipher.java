package app.crypto;

import app.parse.errors.CodecIoException;
import app.parse.errors.CodecWrapException;
import bytes.ByteSequence;
import util.Preconditions;
import codec.Transformer;

import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;

/**
 * Applies the same cipher once per key, so each key adds a layer of encryption. Decryption must
 * peel the layers off in the opposite order.
 */
public class MultiKeyCipher implements Transformer {

    private SecretKey[] keys;
    private final Cipher cipher;
    private final AlgorithmParameters params;

    public MultiKeyCipher(Cipher cipher, SecretKey[] keys, AlgorithmParameters parameters) {
        Preconditions.checkNotNull(cipher);
        Preconditions.checkAllNotNull(keys);
        // The array is copied so later changes to the caller's array cannot alter the key order.
        // The SecretKey objects themselves are shared.
        this.keys = keys.clone();
        this.cipher = cipher;
        this.params = parameters;
    }

    /**
     * Encrypts data from {@code src} and returns the result.
     *
     * @param src the source bytes
     * @return the resulting buffer
     * @throws CodecIoException if the cipher fails
     */
    @Override
    public byte[] encrypt(ByteSequence src) throws CodecIoException {
        Preconditions.checkNotNull(src);
        return encrypt(src.toArray());
    }

    /**
     * Gets the algorithm parameters.
     *
     * @return {@code null} if not set
     */
    @Override
    public AlgorithmParameters getParams() {
        return params;
    }

    @Override
    public Cipher getCipher() {
        return cipher;
    }

    /**
     * Decrypts data from {@code src} and returns the result.
     *
     * @param src the source bytes
     * @return the resulting buffer
     * @throws CodecIoException if the cipher fails
     */
    @Override
    public byte[] decrypt(ByteSequence src) throws CodecIoException {
        Preconditions.checkNotNull(src);
        return decrypt(src.toArray());
    }

    /**
     * Decrypts the given buffer.
     *
     * @param src the incoming buffer
     * @return the result
     * @throws CodecIoException if the cipher fails
     */
    public byte[] decrypt(byte[] src) throws CodecIoException {
        Preconditions.checkNotNull(src);
        // we always load data from the last to the first key on decryption
        for (int r = keys.length - 1; r >= 0; r--) {
            try {
                final SecretKey key = keys[r];
                // The one Cipher is re-initialised for every key, so calls on one instance must
                // not overlap.
                cipher.init(Cipher.DECRYPT_MODE, key, params);
                src = cipher.doFinal(src);
            } catch (IllegalBlockSizeException | BadPaddingException e) {
                throw new CodecWrapException(e);
            } catch (GeneralSecurityException gse) {
                throw new CodecIoException(gse);
            } catch (RuntimeException e) {
                // The reported position is 1-based, so r = 0 shows as "r: 1".
                throw new CodecIoException("internal error- r: " + (1 + r), e);
            }
        }
        return src;
    }

    /**
     * Encrypts the given buffer.
     *
     * @param src the incoming buffer
     * @return the result
     * @throws CodecIoException if the cipher fails
     */
    @Override
    public byte[] encrypt(byte[] src) throws CodecIoException {
        Preconditions.checkNotNull(src);
        // we always store data from the first to the last key on encryption
        for (int r = 0; r < keys.length; r++) {
            try {
                final SecretKey key = keys[r];
                cipher.init(Cipher.ENCRYPT_MODE, key, params);
                src = cipher.doFinal(src);
            } catch (IllegalBlockSizeException e) {
                throw new CodecWrapException(e);
            } catch (GeneralSecurityException gse) {
                throw new CodecIoException(gse);
            } catch (RuntimeException e) {
                throw new CodecIoException("internal error - r: " + (r + 1), e);
            }
        }
        return src;
    }
}
