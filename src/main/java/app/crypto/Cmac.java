package app.crypto;

import app.bytes.ByteWriter;
import app.parse.errors.CodecIoException;
import bytes.ByteSequence;
import util.Preconditions;
import codec.Tagger;
import crypto3.CipherUtil;
import crypto3.CmacSubkeys;
import io.buffer.FrameWriter;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Computes a CMAC by chaining single-block encryptions by hand. The final block is masked with
 * subkey K1 if it is complete, or padded and masked with K2 otherwise.
 */
public class Cmac implements Tagger {

    protected final Cipher cipher;
    protected final SecretKey key;
    protected final int blockSize;
    protected final int macSize;
    protected final byte[] subkey1;
    protected final byte[] subkey2;

    /**
     * @param cipher for encrypting
     * @param key the key
     * @param subkey1 the CMAC subkey K(1), XORed into a complete final block
     * @param subkey2 the CMAC subkey K(2), XORed into a padded final block
     * @param macSize the final CMAC buffer size, must be &gt;0
     */
    private Cmac(Cipher cipher, SecretKey key, byte[] subkey1, byte[] subkey2, int macSize) {
        Preconditions.checkNotNull(cipher);
        Preconditions.checkNotNull(key);
        Preconditions.checkPositive(macSize);

        this.cipher = cipher;
        this.key = key;
        this.blockSize = cipher.getBlockSize(); // 16 bytes for AES, for instance

        // A non-positive block size means the cipher is not a block cipher, and CMAC cannot be
        // built on it.
        if (blockSize <= 0) {
            throw new IllegalArgumentException("invalid cipher");
        }

        // The tag is a prefix of the last encrypted block, so it cannot be longer than one block.
        // With AES, macSize may be 1 to 16.
        if (blockSize < macSize) {
            throw new IllegalArgumentException("unsupported CMAC size: " + macSize);
        }

        this.macSize = macSize;

        Preconditions.checkLength(subkey1, blockSize);
        Preconditions.checkLength(subkey2, blockSize);
        // Copied so that caller changes cannot alter the subkeys after the size checks.
        this.subkey1 = subkey1.clone();
        this.subkey2 = subkey2.clone();
    }

    /**
     * Creates a default CMAC signer.
     *
     * @param key the AES key
     * @return the signer
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static Cmac create(SecretKey key)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Default: AES with the full 16-byte tag, no truncation.
        return createInternal("AES", key, 16);
    }

    /**
     * @param algorithm "AES", for instance
     * @param key the key
     * @param macSize the final CMAC buffer size, must be &gt;0
     * @return the signer
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    private static Cmac createInternal(String algorithm, final SecretKey key, int macSize)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Preconditions.checkNotBlank(algorithm);
        Preconditions.checkNotNull(key);

        // The key must be for the same algorithm as the cipher; the comparison ignores case.
        if (!algorithm.equalsIgnoreCase(key.getAlgorithm())) {
            throw new IllegalArgumentException("invalid key type - " + key.getAlgorithm());
        }
        // With ECB and no padding, each doFinal encrypts exactly one block on its own. The
        // chaining is done by hand in computeMac.
        final Cipher cipher = CipherUtil.getCipher(algorithm, "ECB", "NoPadding");
        final byte[][] subkeys = CmacSubkeys.deriveSubkeys(cipher, key);
        // Index 0 holds K1 and index 1 holds K2.
        return new Cmac(cipher, key, subkeys[0], subkeys[1], macSize);
    }

    /**
     * Computes the tag for the data in the source buffer.
     *
     * @param src the source bytes to sign
     * @return the tag bytes
     * @throws CodecIoException on I/O issue
     *
     */
    @Override
    public byte[] computeTag(ByteSequence src) throws CodecIoException {
        Preconditions.checkNotNull(src);
        return computeMac(src.toArray());
    }

    /**
     * Encodes the given source data.
     *
     * @param src the source data
     * @return the computed data
     * @throws CodecIoException on encoding issue
     */
    @Override
    public Object encode(Object src) throws CodecIoException {
        // Any input that is not a byte[] causes a ClassCastException.
        return computeMac((byte[]) src);
    }

    /**
     * Signs the given buffer.
     *
     * @param src the buffer chunks to sign
     * @return the tag bytes
     * @throws CodecIoException on I/O issue
     */
    @Override
    public byte[] computeTagChunks(ByteSequence[] src) throws CodecIoException {
        Preconditions.checkNotEmpty(src);
        // A single chunk is tagged directly, without copying into a new buffer.
        if (src.length == 1) {
            return computeMac(src[0].toArray());
        }
        int total = 0;
        for (int i = 0; i < src.length; i++) {
            total += src[i].length();
        }
        // The chunks are concatenated in array order; the tag covers that concatenation.
        FrameWriter dst = new ByteWriter(total);
        for (int i = 0; i < src.length; i++) {
            dst.writeFrom(src[i]);
        }
        return computeMac(dst.toByteArray());
    }

    /**
     * @return the tag size in bytes
     */
    @Override
    public int getMacSize() {
        return macSize;
    }

    /**
     * Modifies msg in place by XORing K into it before encrypting. Both arguments must be
     * blockSize long.
     */
    protected byte[] encryptBlock(byte[] K, byte[] msg) throws CodecIoException {
        // XOR the block with K, then encrypt it
        try {
            CipherUtil.xorInPlace(msg, K);
            return cipher.doFinal(msg);
        } catch (GeneralSecurityException e) {
            throw new CodecIoException("failed to encode block - " + e.getMessage(), e);
        }
    }

    /**
     * Computes the tag for the data in the source buffer.
     *
     * @param src the message to authenticate
     * @return the truncated CMAC tag
     * @throws CodecIoException if the cipher fails
     */
    public byte[] computeMac(byte[] src) throws CodecIoException {
        Preconditions.checkNotNull(src);

        // Init the Cipher
        try {
            // Initialised once per message. In ECB mode each doFinal resets, so the same cipher
            // then encrypts every block.
            cipher.init(Cipher.ENCRYPT_MODE, key);
        } catch (GeneralSecurityException e) {
            throw new CodecIoException("failed to prepare encoding - " + e.getMessage(), e);
        }

        // Current data block - b(i)
        final byte[] block = new byte[blockSize];

        // Current Encrypted block - X(i)
        byte[] encrypted = new byte[blockSize];
        // The chaining value starts as an all-zero block.
        Arrays.fill(encrypted, (byte) 0); // X(1)

        // An empty message becomes the single block 0x80 00..00, masked with K2 and then
        // encrypted. encryptBlock applies the mask.
        if (src.length == 0) { // empty message: a single padding block XORed with K(2)
            Arrays.fill(block, (byte) 0);
            block[0] = (byte) 0x80;
            encrypted = encryptBlock(subkey2, block);

        } else { // Else (the message length is not zero):

            // With 16-byte blocks, a 20-byte message takes a full block at offset 0, then a 4-byte
            // remainder. The remainder is padded to 16 with 0x80 at index 4 and masked with K2. A
            // 32-byte message ends with a complete block masked with K1.
            for (int offset = 0; offset < src.length; offset += blockSize) {
                final int remains = src.length - offset;

                if (remains > blockSize) {
                    // a complete block that is not the last one
                    System.arraycopy(src, offset, block, 0, blockSize);

                } else if (remains == blockSize) {
                    // The final block is XORed with one of two keys, K(1) or K(2):
                    // - If the final block is complete (b-bits), it is XORed with K(1).
                    System.arraycopy(src, offset, block, 0, blockSize);
                    CipherUtil.xorInPlace(block, subkey1);

                } else {
                    // - If the final block is not complete (less than b-bits), first append
                    // a single '1' bit, followed by 0 or more '0' bits, until the length
                    // is equal to b-bits. This block is then XORed with K(2).
                    Arrays.fill(block, (byte) 0); // pre-fill the block with padding
                    System.arraycopy(src, offset, block, 0, remains);
                    block[remains] = (byte) 0x80; // the "1" bit
                    CipherUtil.xorInPlace(block, subkey2);
                }

                // - Compute each X(i): for (int i=0;i<n;i++) X(i+1)=E(X(i) XOR M(i).
                encrypted = encryptBlock(encrypted, block);
            }
        }

        // The most significant bits (MS-bits) of X(n) are the desired output:
        // - T=MS-bits of X(n) of length Tlen bits, where the parameter Tlen determines the CMAC length.
        return (macSize == blockSize) ? encrypted : Arrays.copyOf(encrypted, macSize);
    }
}
