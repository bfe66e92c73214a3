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
 * Encrypts or decrypts with one key. The shared Cipher is re-initialised on every call, so calls
 * on one instance must not overlap.
 */
public class SingleKeyCipher implements Transformer {

    private SecretKey key;
    private final Cipher cipher;
    private final AlgorithmParameters params;

    /**
     * parameters may be null; getParams then returns null.
     */
    public SingleKeyCipher(Cipher cipher, SecretKey key, AlgorithmParameters parameters) {
        Preconditions.checkNotNull(cipher);
        Preconditions.checkNotNull(key);
        this.key = key;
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
     * @param src the incoming buffer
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
        try {
            // always use same key as it's only single-key mode
            cipher.init(Cipher.DECRYPT_MODE, key, params);
            // Re-initialising before each doFinal clears any mode or state left by the previous
            // call, whether it encrypted or decrypted.
            return cipher.doFinal(src);
        } catch (IllegalBlockSizeException | BadPaddingException e) {
            throw new CodecWrapException(e);
        } catch (GeneralSecurityException gse) {
            throw new CodecIoException(gse);
        } catch (RuntimeException e) {
            throw new CodecIoException("internal error", e);
        }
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
        try {
            cipher.init(Cipher.ENCRYPT_MODE, key, params);
            return cipher.doFinal(src);
        } catch (IllegalBlockSizeException e) {
            throw new CodecWrapException(e);
        } catch (GeneralSecurityException gse) {
            throw new CodecIoException(gse);
        } catch (RuntimeException e) {
            throw new CodecIoException("internal error", e);
        }
    }
}
