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

    protected final SecureMessaging config;
    protected final DeviceLink settings;

    private CryptoSession crypto = null;
    private ByteString ephemeralKey = null;
    private ByteString authKey = null;
    private ByteString networkKey = null;

    public SecretHandshakeClient(SecureMessaging config, DeviceLink settings, Clock keyPool)
    {
        // The base block size is half the link MTU, e.g. an MTU of 64 gives 32. settings is
        // null-checked inline because it is dereferenced before the constructor body runs.
        super(Preconditions.checkNotNullValue(settings).getMtu() / 2, keyPool);

        Preconditions.checkNotNull(config);

        this.config = config;
        this.settings = settings;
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
     * Initialise the handshake crypto from the network key and both ephemeral keys.
     */
    private void initSession(ByteString clientEphemeral, ByteString serverEphemeral)
          throws HandshakeException
    {
        // Runtime and protocol failures during setup both surface as HandshakeException("internal
        // error"), so callers handle a single type.
        try {
            // this is the holding key store during the handshake
            InMemoryKeyStore keys = new InMemoryKeyStore();
            // networkKey must already have been read from the incoming frame; the derived keys go
            // only into this temporary store.
            config.deriveSession(keys, networkKey, clientEphemeral, serverEphemeral);

            PacketFactory keyPool = config.getRandomGenerator();
            int mtu = settings.getMtu();

            Transformer cipherSuite = settings.openWriter(keys);

            crypto = new HandshakeCrypto(getLocalIdentity(),
                  mtu,
                  keyPool,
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
        authKey = null;
        networkKey = null;

        super.reset();
    }

    @Override
    public Uint16 getLocalIdentity() { return config.getLocalId(); }

    @Override
    protected ByteString generateEphemeral() {
        // the configured local public key
        authKey = config.getLocalPublicKey();

        // generate the one-time ephemeral session key
        int keySize = config.getKeySize();
        // A fresh ephemeral key is made on every call; only the configured public key is reused.
        ephemeralKey = newKeyGenerator().create(keySize);

        // send the public key followed by the ephemeral key
        macBuffer.reset();
        macBuffer.writeFrom(authKey);
        macBuffer.writeFrom(ephemeralKey);

        // The output is the public key followed by the ephemeral key. macBuffer is reset first so
        // earlier contents are not included.
        return macBuffer.toValue();
    }

    @Override
    protected ByteString processStep0(ByteString value)
          throws HandshakeException
    {
        // The request holds the network key followed by the remote ephemeral key.
        int publicKeySize = config.getPublicKeySize();
        int keySize = config.getKeySize();

        // The length must match exactly: with publicKeySize 32 and keySize 16, only a 48-byte
        // frame is accepted. A null frame is rejected too.
        if (value == null || value.length() != publicKeySize + keySize) {
            throw new HandshakeException("incomplete request");
        }

        FrameReader reader = new BufferReader(value);

        // extract the network key
        networkKey = reader.readValue(publicKeySize);

        // extract the remote ephemeral key
        ByteString serverEphemeral = reader.readValue(keySize);

        // the local public key is sent back in the response
        authKey = config.getLocalPublicKey();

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
        writer.writeFrom(authKey);
        writer.writeFrom(ephemeralKey);

        return writer.toValue();
    }

    @Override
    protected ByteString processStep1(ByteString value)
          throws HandshakeException
    {
        int publicKeySize = config.getPublicKeySize();
        int keySize = config.getKeySize();
        // The encrypted prefix is two base blocks long, e.g. a blockSize of 16 gives 32 bytes.
        int blockSize = 2 * this.blockSize;

        // With blockSize 16, publicKeySize 32 and keySize 16, the frame must be exactly 32 + 32 +
        // 16 = 80 bytes.
        if (value == null || value.length() != blockSize + publicKeySize + keySize) {
            throw new HandshakeException("incomplete shs data");
        }

        FrameReader reader = new BufferReader(value);

        // This frame consists of the encrypted shsData block + network key + remote ephemeral key
        ByteString encrypted = reader.readValue(blockSize);

        // Extract the network key and the remote ephemeral key.
        networkKey = reader.readValue(publicKeySize);
        ByteString clientEphemeral = reader.readValue(keySize);

        // The session must exist before the encrypted block can be decrypted.
        initSession(ephemeralKey, clientEphemeral);

        // Decode the remote shsData.
        ByteString shsData = decryptStep(encrypted);

        setInitialBlocks(shsData);

        ByteString encrypted2 = encryptStep(deriveSecondKey());

        return encrypted2;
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
        ByteString encrypted2 = encryptStep(deriveFinalKey());

        return encrypted2;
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
        return config.getRandomGenerator();
    }

    @Override
    protected CardMetadata createSessionInfo() {
        long timestamp = getTimestamp();

        // Unlike the server's session info, the client's carries the public key and the network
        // key.
        return new SessionInfo(getLocalIdentity(), timestamp, authKey, networkKey);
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
