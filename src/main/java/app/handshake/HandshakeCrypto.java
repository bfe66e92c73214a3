/*
 * Holds the handshake cipher suite, key store, random generator and local identity, encrypts and
 * decrypts handshake frames through the cipher suite, and turns handshake data blocks into session
 * keys. The constructor fixes the key size and its half. In deriveSessionKeys, checkBlock requires
 * blocks 0 and 2 to be exactly half a key long, so joining them forms a full-size key. That key
 * encrypts the stored base payload and signature keys, and the results are written into the
 * caller's key store.
 */
package app.handshake;

import app.bytes.ByteWriter;
import bytes.ByteString;
import app.codec2.PacketFactory;
import exception.ProtocolException;
import io.buffer.FrameWriter;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.Key;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import handshake.Uint16;
import app.parse.errors.CodecIoException;
import card.CryptoSession;
import app.session.config.KeyPurpose;
import app.session.config.KeyStore;
import codec.Transformer;
import util.Preconditions;

/**
 * Crypto state used during a handshake to encrypt/decrypt the handshake frames and to
 * derive the session keys.
 */
public class HandshakeCrypto implements CryptoSession {

    private final static Logger log = LoggerFactory.getLogger(HandshakeCrypto.class);

    protected final Uint16 identity;
    protected final Transformer cipherSuite;
    protected final KeyStore keys;
    protected final PacketFactory keyGenerator;

    /**
     * keySize is the length of the key built from two blocks; halfKeySize is the length each of
     * those blocks must have.
     */
    protected final int keySize;
    protected final int halfKeySize;

    // halfKeySize = keySize/2; the key size must be even.
    public HandshakeCrypto(Uint16 identity,
          int keySize,
          PacketFactory keyGenerator,
          Transformer cipherSuite,
          KeyStore keys)
    {
        Preconditions.checkNotNull(identity);
        Preconditions.checkPositive(keySize);
        Preconditions.checkNotNull(keyGenerator);
        Preconditions.checkNotNull(cipherSuite);
        Preconditions.checkNotNull(keys);

        this.identity = identity;
        this.cipherSuite = cipherSuite;
        this.keys = keys;
        this.keyGenerator = keyGenerator;

        this.keySize = keySize;
        this.halfKeySize = keySize / 2;

        // Integer division drops the remainder, so an odd size is caught here. keySize 33 gives
        // halfKeySize 16, and 2 * 16 = 32 differs from 33, so the constructor throws; keySize 32
        // gives 16 and passes.
        if (keySize != 2 * halfKeySize) {
            throw new IllegalArgumentException("invalid (odd) key size: " + keySize);
        }
    }

    /**
     * Throws ProtocolException unless index i exists and holds a non-null block of exactly
     * halfKeySize bytes. Checking i = 2 needs at least three blocks, while block 1 is never
     * checked here.
     */
    private void checkBlock(ByteString[] blocks, int i)
          throws ProtocolException
    {
        // The length test comes first so that blocks[i] below cannot go out of bounds.
        if (blocks.length < (i + 1)) {
            throw new ProtocolException(
                  "incomplete shData - exp: " + (i + 1) + "; got: " + blocks.length);
        }

        if (blocks[i] == null || blocks[i].length() != halfKeySize) {
            throw new ProtocolException("invalid shData block: " + i + " - " + blocks[i]);
        }
    }

    /////////////////////////////////////////////////////////////////////////
    // CryptoSession interface
    /////////////////////////////////////////////////////////////////////////

    @Override
    public Uint16 getIdentity() { return identity; }

    @Override
    public PacketFactory getKeyGenerator() {  return keyGenerator; }

    @Override
    public int getHalfKeySize() {
        return halfKeySize;
    }

    @Override
    public ByteString encrypt(ByteString data) throws CodecIoException {
        // Wraps the cipher suite's output; codec errors reach the caller as CodecIoException.
        return ByteString.wrap(cipherSuite.encrypt(data));
    }

    @Override
    public ByteString decrypt(ByteString data) throws CodecIoException {
        return ByteString.wrap(cipherSuite.decrypt(data));
    }

    @Override
    public void deriveSessionKeys(ByteString[] blocks, KeyStore symKeys)
          throws ProtocolException
    {
        Preconditions.checkNotNull(blocks);
        Preconditions.checkNotNull(symKeys);

        // blocks 0 and 2 must be present and half a key long
        checkBlock(blocks, 0);
        // Only blocks 0 and 2 enter the derived key; with halfKeySize 16, each must be 16 bytes.
        checkBlock(blocks, 2);

        KeyStore keys = this.keys;

        // The base keys come from this object's own store, not from symKeys, which only receives
        // the results.
        Key basePayloadKey = keys.getKey(KeyPurpose.SYMMETRIC_PAYLOAD);

        byte[] basePK = basePayloadKey.getEncoded();

        if (log.isDebugEnabled()) {
            log.debug("base pk length: {}", basePK.length);
        }

        Key baseSignatureKey = keys.getKey(KeyPurpose.SYMMETRIC_SIGNATURE);

        byte[] baseSK = baseSignatureKey.getEncoded();

        if (log.isDebugEnabled()) {
            log.debug("base sk length: {}", baseSK.length);
        }

        // One cipher and one parameter set from the cipher suite serve both derivations below.
        Cipher cipher = cipherSuite.getCipher();
        AlgorithmParameters params = cipherSuite.getParams();

        // The writer is sized for keySize, which the two half-size blocks fill exactly: 16 + 16 =
        // 32 bytes for keySize 32.
        FrameWriter writer = new ByteWriter(keySize);

        writer.writeFrom(blocks[0]);
        writer.writeFrom(blocks[2]);

        byte[] pk = writer.toByteArray();

        // The concatenated blocks become a key tagged with the payload key's algorithm name.
        SecretKeySpec pkKey = new SecretKeySpec(pk, basePayloadKey.getAlgorithm());

        if (log.isDebugEnabled()) {
            log.debug("shk length: {}", pk.length);
        }

        try {
            // use the concatenated shData blocks as our key
            cipher.init(Cipher.ENCRYPT_MODE, pkKey, params);

            // The session payload key is the encrypted bytes of the base payload key; its length
            // follows the cipher's output, which the debug log records.
            byte[] sessionPK = cipher.doFinal(basePK);

            if (log.isDebugEnabled()) {
                log.debug("session pk length: {}", sessionPK.length);
            }

            // store the corresponding session keys
            symKeys.putKey(KeyPurpose.SYMMETRIC_PAYLOAD,
                  new SecretKeySpec(sessionPK, basePayloadKey.getAlgorithm()));
        }
        catch (GeneralSecurityException ex) {
            // A failure here stops the method before the signature key is touched, and the payload
            // key put is skipped too, so symKeys then holds neither key.
            throw new ProtocolException("failed to init splk", ex);
        }

        // The cipher is initialised again with the same key and parameters, so the signature key
        // is encrypted from the same starting state as the payload key.
        try {
            // use the concatenated shData blocks as our key
            cipher.init(Cipher.ENCRYPT_MODE, pkKey, params);

            byte[] sessionSK = cipher.doFinal(baseSK);
            // The session signature key is also tagged with the payload key's algorithm name.
            SecretKeySpec secretKey =
                  new SecretKeySpec(sessionSK, basePayloadKey.getAlgorithm());

            if (log.isDebugEnabled()) {
                log.debug("session sk length: {}", sessionSK.length);
            }

            // If this second part fails, the payload session key stored above stays in symKeys.
            symKeys.putKey(KeyPurpose.SYMMETRIC_SIGNATURE, secretKey);
        }
        catch (GeneralSecurityException ex) {
            throw new ProtocolException("failed to init ssk", ex);
        }
    }
}
