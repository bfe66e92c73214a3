/*
 * Supplies AES in CBC mode to the packet codec. The payload key drives a single-key stream engine,
 * the signature key drives a truncated CMAC inside a padding signer, and the writer combines both
 * keys. Each engine gets its own javax.crypto.Cipher and fresh default parameters, because Cipher
 * objects keep state between calls. JCE and runtime failures are rethrown as ChainedException, so
 * callers handle one checked type.
 */
package cipher;

import app.crypto.MultiKeyCipher;
import app.crypto.SingleKeyCipher;
import app.crypto.TruncatedCmac;
import crypto3.CipherTransformation;
import crypto3.CipherUtil;
import device.DeviceFactory;
import codec.Transformer;
import codec.Tagger;
import exception.ChainedException;
import exception.MessageException;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import app.session.config.KeyPurpose;
import app.session.config.KeyStore;
import padding.FixedBytesGenerator;
import app.codec.PaddedSigner;
import util.Preconditions;

public class AesCbcPacketCodec extends AbstractPacketCodec {

    public AesCbcPacketCodec(DeviceFactory encoder) {
        // 16 bytes is the AES block size; keyLength also sizes both padders, and tagLength is what
        // getMtu reports.
        super(16, 16, encoder);
    }

    private Cipher newCipher() throws ChainedException {
        try {
            // With NoPadding the JCE cipher accepts only whole 16-byte blocks, so padding is left
            // to the codec's padders.
            String name = CipherTransformation.join("AES", "CBC", "NoPadding");
            return Cipher.getInstance(name);
        } catch (GeneralSecurityException ex) {
            // An unknown algorithm or padding from Cipher.getInstance arrives here as a
            // GeneralSecurityException subtype.
            throw new ChainedException(ex);
        } catch (RuntimeException ex) {
            throw new ChainedException("internal error", ex);
        }
    }

    private Transformer newPayloadCipher(SecretKey key) throws ChainedException {
        try {
            // Fresh parameters and a fresh cipher per engine, so nothing is shared with the signer
            // built below.
            AlgorithmParameters iv = CipherUtil.createDefaultParameters();
            Cipher core = newCipher();
            return new SingleKeyCipher(core, key, iv);
        } catch (GeneralSecurityException ex) {
            throw new ChainedException(ex);
        } catch (RuntimeException ex) {
            throw new ChainedException("internal error", ex);
        }
    }

    private Tagger newSigner(SecretKey key) throws ChainedException {
        try {
            AlgorithmParameters iv = CipherUtil.createDefaultParameters();
            Cipher core = newCipher();
            return new TruncatedCmac(core, key, iv);
        } catch (GeneralSecurityException ex) {
            throw new ChainedException(ex);
        } catch (RuntimeException ex) {
            throw new ChainedException("internal error", ex);
        }
    }

    @Override
    public Transformer openWriter(KeyStore cfg) throws ChainedException, MessageException {
        try {
            // Payload key first and signature key second: the same two purposes that openStream
            // and openSource use separately.
            SecretKey[] keys = new SecretKey[]{
                    cfg.getSecretKey(KeyPurpose.SYMMETRIC_PAYLOAD),
                    cfg.getSecretKey(KeyPurpose.SYMMETRIC_SIGNATURE)
            };
            Cipher cipher = newCipher();
            AlgorithmParameters iv = CipherUtil.createDefaultParameters();
            return new MultiKeyCipher(cipher, keys, iv);
        } catch (GeneralSecurityException ex) {
            throw new ChainedException(ex);
        }
    }

    @Override
    public Transformer openStream(KeyStore cfg) throws ChainedException, MessageException {
        Preconditions.checkNotNull(cfg);
        // The payload key drives the stream engine that openReader hands to the device factory.
        SecretKey key = cfg.getSecretKey(KeyPurpose.SYMMETRIC_PAYLOAD);
        return newPayloadCipher(key);
    }

    @Override
    public device.Transformer openSource(KeyStore cfg) throws ChainedException, MessageException {
        Preconditions.checkNotNull(cfg);
        SecretKey key = cfg.getSecretKey(KeyPurpose.SYMMETRIC_SIGNATURE);
        Tagger signer = newSigner(key);
        // Built with keyLength (16) and a fixed-byte generator, as newPadder is.
        return new PaddedSigner(keyLength, signer, new FixedBytesGenerator());
    }
}
