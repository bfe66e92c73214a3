package app.handshake;

import app.bytes.BufferReader;
import app.bytes.ByteWriter;
import bytes.AbstractByteSequence;
import bytes.ByteString;
import app.codec2.PacketFactory;
import errors.HandshakeException;
import errors.HandshakeFailure;
import exception.ProtocolException;
import io.buffer.FrameReader;
import io.buffer.FrameWriter;
import keystore.InMemoryKeyStore;
import device.link.DeviceLink;
import handshake.Uint16;
import app.parse.errors.CodecIoException;
import card.CardMetadata;
import card.CryptoSession;
import card.SecureMessaging;
import app.session.config.KeyStore;
import timeout.Clock;
import codec.Transformer;
import util.Preconditions;

/**
 * Client side of the secret handshake. The handshake crypto exists only after step 0 or step 1 has
 * called initSession. Encrypting or decrypting before that throws IllegalStateException.
 */
public class SecretHandshakeClient extends AbstractHandshake {

    protected final SecureMessaging keyAgreement;
    protected final DeviceLink codec;

    private CryptoSession crypto = null;
    private ByteString ephemeralKey = null;
    private ByteString localPublicKey = null;
    private ByteString remotePublicKey = null;

    public SecretHandshakeClient(SecureMessaging keyAgreement, DeviceLink codec, Clock timeSource)
    {
        // The base block size is half the link MTU, e.g. an MTU of 64 gives 32. codec is
        // null-checked inline because it is dereferenced before the constructor body runs.
        super(Preconditions.checkNotNullValue(codec).getMtu() / 2, timeSource);

        Preconditions.checkNotNull(keyAgreement);

        this.keyAgreement = keyAgreement;
        this.codec = codec;
    }

    private ByteString decryptStep(ByteString shsData)
          throws HandshakeException
    {
        if (shsData == null) {
            throw new HandshakeException("got null shs data");
        }

        // The field is read once so the null check and the call use the same instance.
        CryptoSession crypto = this.crypto;
        if (crypto == null) {
            // A missing crypto means the steps ran out of order, not that the peer sent bad data,
            // so this is not a HandshakeException.
            throw new IllegalStateException("sas not initialised yet");
        }

        try {
            return crypto.decrypt(shsData);
        }
        catch (CodecIoException ex) {
            // wrap as a general handshake error
            throw new HandshakeException("failed to decode - step: " + step, ex);
        }
    }

    private ByteString encryptStep(ByteString shsData)
          throws HandshakeException
    {
        if (shsData == null) {
            throw new HandshakeException("got null shs data");
        }

        CryptoSession crypto = this.crypto;
        if (crypto == null) {
            throw new IllegalStateException("sas not initialised yet");
        }

        try {
            return crypto.encrypt(shsData);
        }
        catch (CodecIoException ex) {
            // wrap as a general handshake error
            throw new HandshakeException("failed to decode - step: " + step, ex);
        }
    }

    /**
     * Initialise the handshake crypto from the remote public key and both ephemeral keys.
     */
    private void initSession(ByteString clientEphemeral, ByteString serverEphemeral)
          throws HandshakeException
    {
        // Runtime and protocol failures during setup both surface as HandshakeException("internal
        // error"), so callers handle a single type.
        try {
            // this is the holding key store during the handshake
            InMemoryKeyStore keys = new InMemoryKeyStore();
            // remotePublicKey must already have been read from the incoming frame; the derived keys go
            // only into this temporary store.
            keyAgreement.deriveSession(keys, remotePublicKey, clientEphemeral, serverEphemeral);

            PacketFactory keyGenerator = keyAgreement.getRandomGenerator();
            int keySize = codec.getMtu();

            Transformer cipherSuite = codec.openWriter(keys);

            crypto = new HandshakeCrypto(getLocalIdentity(),
                  keySize,
                  keyGenerator,
                  cipherSuite,
                  keys);
        }
        catch (RuntimeException ex) {
            // wrap as a handshake error
            throw new HandshakeException("internal error", ex);
        }
        catch (ProtocolException ex) {
            // wrap as a handshake error
            throw new HandshakeException("internal error", ex);
        }
    }

    @Override
    public void reset() {
        // drop the handshake crypto and keys
        crypto = null;
        // The key material is cleared before the base reset, so a reused instance starts the next
        // run with no keys from the previous one.
        ephemeralKey = null;
        localPublicKey = null;
        remotePublicKey = null;

        super.reset();
    }

    @Override
    public Uint16 getLocalIdentity() { return keyAgreement.getLocalId(); }

    @Override
    protected ByteString generateEphemeral() {
        // the configured local public key
        localPublicKey = keyAgreement.getLocalPublicKey();

        // generate the one-time ephemeral session key
        int keySize = keyAgreement.getKeySize();
        // A fresh ephemeral key is made on every call; only the configured public key is reused.
        ephemeralKey = newKeyGenerator().create(keySize);

        // send the public key followed by the ephemeral key
        pairBuffer.reset();
        pairBuffer.writeFrom(localPublicKey);
        pairBuffer.writeFrom(ephemeralKey);

        // The output is the public key followed by the ephemeral key. pairBuffer is reset first so
        // earlier contents are not included.
        return pairBuffer.toValue();
    }

    @Override
    protected ByteString processStep0(ByteString value)
          throws HandshakeException
    {
        // The request holds the remote public key followed by the remote ephemeral key.
        int publicKeySize = keyAgreement.getPublicKeySize();
        int keySize = keyAgreement.getKeySize();

        // The length must match exactly: with publicKeySize 32 and keySize 16, only a 48-byte
        // frame is accepted. A null frame is rejected too.
        if (value == null || value.length() != publicKeySize + keySize) {
            throw new HandshakeException("incomplete request");
        }

        FrameReader reader = new BufferReader(value);

        // extract the remote public key
        remotePublicKey = reader.readValue(publicKeySize);

        // extract the remote ephemeral key
        ByteString serverEphemeral = reader.readValue(keySize);

        // the local public key is sent back in the response
        localPublicKey = keyAgreement.getLocalPublicKey();

        // generate the local ephemeral session key
        ephemeralKey = newKeyGenerator().create(keySize);

        // The session must be set up before encryptStep, which fails without crypto.
        initSession(serverEphemeral, ephemeralKey);

        // Send back the encrypted shsData, our public key and ephemeral key.
        AbstractByteSequence encrypted = encryptStep(deriveInitialKeys());

        // The writer is sized exactly for the encrypted block plus the public key and the
        // ephemeral key.
        int outputSize = encrypted.length() + publicKeySize + keySize;

        FrameWriter writer = new ByteWriter(outputSize);

        writer.writeFrom(encrypted);
        writer.writeFrom(localPublicKey);
        writer.writeFrom(ephemeralKey);

        return writer.toValue();
    }

    @Override
    protected ByteString processStep1(ByteString value)
          throws HandshakeException
    {
        int publicKeySize = keyAgreement.getPublicKeySize();
        int keySize = keyAgreement.getKeySize();
        // The encrypted prefix is two base blocks long, e.g. a blockSize of 16 gives 32 bytes.

        // With blockSize 16, publicKeySize 32 and keySize 16, the frame must be exactly 32 + 32 +
        // 16 = 80 bytes.
        if (value == null || value.length() != dataLength + publicKeySize + keySize) {
            throw new HandshakeException("incomplete shs data");
        }

        FrameReader reader = new BufferReader(value);

        // This frame consists of the encrypted shsData block + remote public key + remote ephemeral key
        ByteString encrypted = reader.readValue(dataLength);

        // Extract the remote public key and the remote ephemeral key.
        remotePublicKey = reader.readValue(publicKeySize);
        ByteString clientEphemeral = reader.readValue(keySize);

        // The session must exist before the encrypted block can be decrypted.
        initSession(ephemeralKey, clientEphemeral);

        // Decode the remote shsData.
        ByteString shsData = decryptStep(encrypted);

        setInitialBlocks(shsData);

        return encryptStep(deriveSecondKey());
    }

    @Override
    protected ByteString processStep2(ByteString value)
          throws HandshakeException
    {
        // A null value fails here with the precondition, not with the HandshakeException that
        // decryptStep throws in step 3.
        Preconditions.checkNotNull(value);

        ByteString decrypted = decryptStep(value);

        // validate the remote response
        processResponseBlock(decrypted);

        // Send the final response.
        return encryptStep(deriveFinalKey());
    }

    @Override
    protected void processStep3(ByteString value)
          throws HandshakeException
    {
        // This should consume the remote verification shs data block.
        ByteString decrypted = decryptStep(value);

        verifyFinalBlock(decrypted);
    }

    @Override
    protected PacketFactory newKeyGenerator() {
        return keyAgreement.getRandomGenerator();
    }

    @Override
    protected CardMetadata createSessionInfo() {
        // Unlike the server's session info, the client's carries the public key and the network
        // key.
        return new SessionInfo(getLocalIdentity(), getTimestamp(), localPublicKey, remotePublicKey);
    }

    @Override
    protected void storeKeys(KeyStore keys)
          throws HandshakeFailure
    {
        try {
            // Runtime failures are also reported as HandshakeFailure, so callers see one failure
            // type.
            crypto.deriveSessionKeys(blocks, keys);
        }
        catch (ProtocolException ex) {
            throw new HandshakeFailure(ex);
        }
        catch (RuntimeException ex) {
            // wrap as a handshake error
            throw new HandshakeFailure("internal error", ex);
        }
    }

}
