/*
 * Performs a public-key agreement between the local key pair held in a KeyStore and a peer's
 * encoded public key, then turns the shared secret into two symmetric session keys. deriveSession
 * checks input sizes and computes the shared secret. It then condenses the secret into a
 * key-derivation key with a CMAC keyed by rndC followed by rndS. That key feeds a second CMAC
 * twice, with counter bytes 0 and 1, to produce the payload and signature keys. Wrong input sizes
 * throw IllegalArgumentException, while failures in the computation stages are mostly reported as
 * ProtocolException.
 */
package app.handshake;

import io.buffer.FrameWriter;
import bytes.ByteArrays;
import bytes.ByteString;
import card.SecureMessaging;
import util.Preconditions;
import codec.Encoder;
import app.codec2.PacketFactory;
import app.crypto.Cmac;
import crypto3.EcKeyUtil;
import exception.MessageException;
import exception.ProtocolException;
import app.bytes.ByteWriter;
import handshake.SessionKeyCodec;
import handshake.Uint16;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;
import javax.crypto.SecretKey;
import app.session.config.KeyPurpose;
import app.session.config.KeyStore;
import app.session.config.SessionKeys;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import codec.Tagger;
import app.parse.errors.CodecIoException;

public class HandshakeKeyAgreement implements SecureMessaging {

    private static final Logger LOG = LoggerFactory.getLogger(HandshakeKeyAgreement.class);

    private final Uint16 localId;
    private final KeyStore keyStore;

    private final PacketFactory randomGenerator;
    private final SessionKeys keyFactory;
    private final ByteString localPublicKey;

    public HandshakeKeyAgreement(Uint16 localId, PacketFactory randomGenerator, 
            KeyStore keyStore, SessionKeys keyFactory)
            throws MessageException {

        Preconditions.checkNotNull(localId);
        Preconditions.checkNotNull(randomGenerator);
        Preconditions.checkNotNull(keyStore);
        Preconditions.checkNotNull(keyFactory);

        this.localId = localId;
        this.keyStore = keyStore;
        this.randomGenerator = randomGenerator;
        this.keyFactory = keyFactory;

        // Only the private key's presence is checked here; deriveSession fetches it from the store
        // again on each call.
        if (!keyStore.hasPrivateKey(KeyPurpose.ASYMMETRIC_SHS_PRIVATE)) {
            throw new MessageException("type: " + KeyPurpose.ASYMMETRIC_SHS_PRIVATE);
        }
        
        PublicKey pk = keyStore.getPublicKey(KeyPurpose.ASYMMETRIC_SHS_PUBLIC);

        try {
            this.localPublicKey = SessionKeyCodec.encodePublicKey(pk);
        } catch (IllegalArgumentException e) {
            throw new MessageException("invalid key: " + KeyPurpose.ASYMMETRIC_SHS_PUBLIC, e);
        }
        
        // The encoded key must be 56 bytes, the same size deriveSession requires of the remote
        // key. A mismatch throws IllegalArgumentException rather than MessageException.
        if (localPublicKey.length() != 56) {
            throw new IllegalArgumentException("invalid public key size: " + localPublicKey.length());
        }
    }

    /**
     * The CMAC key is rndC followed by rndS, which is 16 bytes given the 8-byte checks in
     * deriveSession. The MAC is taken over the raw shared secret.
     */
    private byte[] deriveKdk(byte[] sharedSecret, ByteString rndC, ByteString rndS)
            throws ProtocolException {

        byte[] cmacKey = ByteArrays.concat(rndC.toArray(), rndS.toArray());

        Encoder cmac = initCmac(cmacKey);

        try {
            return (byte[]) cmac.encode(sharedSecret);
        } catch (CodecIoException e) {
            throw new ProtocolException("failed to calculate kdk", e);
        }
    }

    /**
     * Decodes the peer key and combines it with the local private key stored under
     * ASYMMETRIC_SHS_PRIVATE.
     */
    private byte[] computeSharedSecret(ByteString key)
            throws ProtocolException {

        PublicKey remoteKey;

        remoteKey = SessionKeyCodec.decodePublicKey(key);

        PrivateKey localKey = keyStore.getPrivateKey(KeyPurpose.ASYMMETRIC_SHS_PRIVATE);

        return SessionKeyCodec.computeSharedSecret(remoteKey, localKey);
    }

    /**
     * Converts the raw bytes to an AES key and builds a CMAC from it. Both runtime failures and
     * security failures become ProtocolException.
     */
    private Tagger initCmac(byte[] cmacKey)
            throws ProtocolException {

        try {
            return Cmac.create(EcKeyUtil.toAesKey(cmacKey));
        } catch (RuntimeException e) {
            throw new ProtocolException("failed to init cmac builder", e);
        } catch (GeneralSecurityException e) {
            throw new ProtocolException("failed to init cmac builder", e);
        }
    }

    /**
     * Derives two keys from kdk with one CMAC. The input for key i is the keyFactory payload-key
     * bytes, a zero byte, the signature-key bytes, a length byte and i, so the two inputs differ
     * only in their last byte.
     */
    private byte[][] deriveKeys(byte[] kdk)
            throws ProtocolException {

        Tagger cmac = initCmac(kdk);

        byte[][] result = new byte[2][];

        // Twice the MAC size, written below as a single byte.
        int keyLength = cmac.getMacSize() * 2;

        FrameWriter input = new ByteWriter();

        for (int i = 0; i < result.length; i++) {
            // Cleared each round so the previous input does not prefix the next one.
            input.reset();
            input.writeFrom(keyFactory.getPayloadKey());
            input.writeByte(0);
            input.writeFrom(keyFactory.getSignatureKey());
            input.writeByte(keyLength);
            input.writeByte(i);

            byte[] keyData = input.toByteArray();

            try {
                result[i] = (byte[]) cmac.encode(keyData);
            } catch (CodecIoException e) {
                throw new ProtocolException("failed to derive key: " + i, e);
            }
        }

        return result;
    }

    /**
     * Both byte arrays are converted before either putKey, so a bad second key leaves the store
     * untouched.
     */
    private void installKeys(KeyStore keyProvider, byte[] payloadSecretKey, byte[] sigSecretKey)
            throws ProtocolException {

        SecretKey pk;

        try {
            pk = EcKeyUtil.toAesKey(payloadSecretKey);
        } catch (IllegalArgumentException e) {
            throw new ProtocolException("unexpected pl key data", e);
        }

        SecretKey sk;

        try {
            sk = EcKeyUtil.toAesKey(sigSecretKey);
        } catch (IllegalArgumentException e) {
            throw new ProtocolException("unexpected sig key data", e);
        }

        keyProvider.putKey(KeyPurpose.SYMMETRIC_PAYLOAD, pk);
        keyProvider.putKey(KeyPurpose.SYMMETRIC_SIGNATURE, sk);
    }

    @Override
    public Uint16 getLocalId() {
        return localId;
    }

    @Override
    public PacketFactory getRandomGenerator() {
        return randomGenerator;
    }

    @Override
    public int getKeySize() {
        // Matches the 8-byte length deriveSession requires of rndC and rndS.
        return 8;
    }

    @Override
    public int getPublicKeySize() {
        return this.localPublicKey.length();
    }

    @Override
    public ByteString getLocalPublicKey() {
        return this.localPublicKey;
    }

    @Override
    public void deriveSession(KeyStore provider, ByteString remoteKey, ByteString rndC, ByteString rndS)
            throws ProtocolException {

        // All size checks run before any computation: remoteKey must be 56 bytes, and rndC and
        // rndS 8 bytes each.
        Preconditions.checkNotNull(provider);
        
        Preconditions.checkNotNull(remoteKey);
        if (remoteKey.length() != 56) {
            throw new IllegalArgumentException("invalid remote pk size: " + 
                    remoteKey.length());
        }
        Preconditions.checkNotNull(rndC);
        if (rndC.length() != 8) {
            throw new IllegalArgumentException("invalid rndC size: " + rndC.length());
        }
        Preconditions.checkNotNull(rndS);
        if (rndS.length() != 8) {
            throw new IllegalArgumentException("invalid rndS size: " + rndS.length());
        }

        if (LOG.isTraceEnabled()) {
            LOG.trace("remote pk: {}", remoteKey);
            LOG.trace("rndC: {}", rndC);
            LOG.trace("rndS: {}", rndS);
        }

        byte[] sharedSecret;

        // Runtime errors from decoding or agreement are wrapped here. A ProtocolException from
        // deriveKdk passes straight through.
        try {
            sharedSecret = computeSharedSecret(remoteKey);
        } catch (RuntimeException e) {
            throw new ProtocolException("failed to calculate shared secret", e);
        }

        byte[] kdk = deriveKdk(sharedSecret, rndC, rndS);

        byte[][] keys;

        try {
            keys = deriveKeys(kdk);
        } catch (RuntimeException e) {
            throw new ProtocolException("failed to derive keys", e);
        }

        try {
            // keys[0], derived with counter 0, becomes SYMMETRIC_PAYLOAD; keys[1] becomes
            // SYMMETRIC_SIGNATURE.
            byte[] payloadKey = keys[0];
            byte[] signatureKey = keys[1];

            installKeys(provider, payloadKey, signatureKey);
        } catch (RuntimeException e) {
            throw new ProtocolException("failed to init key provider", e);
        }
    }

}
