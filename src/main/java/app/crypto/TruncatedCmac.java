package app.crypto;

import app.bytes.ByteWriter;
import app.parse.errors.CodecIoException;
import app.parse.errors.CodecWrapException;
import bytes.ByteSequence;
import util.Preconditions;
import codec.Tagger;
import io.buffer.FrameWriter;

import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;

/**
 * The tag is the trailing macSize bytes of the ciphertext that the configured cipher produces over
 * the whole message.
 */
public class TruncatedCmac implements Tagger {

    private SecretKey key;
    private final Cipher cipher;
    private final AlgorithmParameters params;
    private final int macSize;

    /**
     * @param cipher the cipher for encrypting (never null)
     * @param key the key (never null)
     * @param parameters the algorithm parameters
     */
    public TruncatedCmac(Cipher cipher, SecretKey key, AlgorithmParameters parameters) {
        // Arguments are evaluated left to right, so a null cipher fails the precondition before
        // getBlockSize is called. By default the tag is one block long.
        this(Preconditions.requireNotNull(cipher), key, parameters, cipher.getBlockSize());
    }

    /**
     * @param cipher the cipher for encrypting (never null)
     * @param key the key (never null)
     * @param parameters the algorithm parameters
     * @param macSize the final truncated MAC size
     */
    public TruncatedCmac(Cipher cipher, SecretKey key, AlgorithmParameters parameters, int macSize) {
        Preconditions.checkNotNull(cipher);
        Preconditions.checkNotNull(key);
        // macSize is not limited to the block size here. If the ciphertext is shorter than
        // macSize, tag computation fails with "buffer underflow".
        Preconditions.checkPositive(macSize);

        this.key = key;
        this.cipher = cipher;
        this.params = parameters;
        this.macSize = macSize;
    }

    public byte[] computeTag(byte[] src) throws CodecIoException {
        Preconditions.checkNotNull(src);
        try {
            cipher.init(Cipher.ENCRYPT_MODE, key, params);
            byte[] all = cipher.doFinal(src);
            // the tag is the last macSize bytes of the ciphertext
            if (!(all.length < macSize)) {
                return Arrays.copyOfRange(all, all.length - macSize, all.length);
            }
            throw new CodecIoException("buffer underflow: " + all.length);
        } catch (IllegalBlockSizeException e) {
            throw new CodecWrapException(e);
        } catch (GeneralSecurityException gse) {
            throw new CodecIoException(gse);
        } catch (RuntimeException e) {
            throw new CodecIoException("internal error", e);
        }
    }

    /**
     * Signs the given buffer.
     *
     * @param src the source bytes to sign
     * @return the tag bytes
     * @throws CodecIoException on I/O issue
     */
    @Override
    public byte[] computeTag(ByteSequence src) throws CodecIoException {
        Preconditions.checkNotNull(src);
        return computeTag(src.toArray());
    }

    /**
     * Computes the signature (mac).
     *
     * @param src the source data
     * @return the computed data
     * @throws CodecIoException on I/O issue
     */
    @Override
    public Object encode(Object src) throws CodecIoException {
        // Any input that is not a byte[] causes a ClassCastException.
        return computeTag((byte[]) src);
    }

    public byte[] computeTagChunks(byte[][] chunks) throws CodecIoException {
        Preconditions.checkNotEmpty(chunks);
        try {
            // Each chunk is fed through update and then finished with doFinal. The cipher sees the
            // chunks as one continuous message, in array order.
            cipher.init(Cipher.ENCRYPT_MODE, key, params);
            // The writer collects the ciphertext of every chunk; only its tail becomes the tag.
            final FrameWriter dst = new ByteWriter(macSize);
            for (byte[] chunk : chunks) {
                // update gives null when the chunk completes no block
                byte[] out = cipher.update(chunk);
                if (out != null) dst.writeBytes(out);
            }
            dst.writeBytes(cipher.doFinal());
            byte[] all = dst.toByteArray();
            // Same rule as the single-buffer path: the trailing macSize bytes of the full
            // ciphertext.
            if (!(all.length < macSize)) {
                return Arrays.copyOfRange(all, all.length - macSize, all.length);
            }
            throw new CodecIoException("buffer underflow: " + all.length);
        } catch (IllegalBlockSizeException e) {
            throw new CodecWrapException(e);
        } catch (GeneralSecurityException gse) {
            throw new CodecIoException(gse);
        } catch (RuntimeException e) {
            throw new CodecIoException("internal error", e);
        }
    }

    /**
     * Signs the given buffer.
     *
     * @param src the source buffers to sign
     * @return the destination tag bytes
     * @throws CodecIoException on I/O issue
     */
    @Override
    public byte[] computeTagChunks(ByteSequence[] src) throws CodecIoException {
        Preconditions.checkNotEmpty(src);
        // convert to arrays once and for all
        final byte[][] converted = new byte[src.length][];
        // Every chunk is converted to an array before the cipher is initialised.
        for (int i = 0; i < src.length; i++) {
            converted[i] = src[i].toArray();
        }
        return computeTagChunks(converted);
    }

    /**
     * @return the truncated MAC size
     */
    @Override
    public int getMacSize() {
        return macSize;
    }
}
