/*
 * Runs the server side of the handshake steps over a CryptoSession: each incoming step frame is
 * decrypted and each outgoing one encrypted around the base class block routines. Step 0 expects
 * an empty request and answers with the initial blocks. Steps 1 and 2 consume the peer's data and
 * answer, and step 3 only verifies. storeKeys then hands the collected blocks to the crypto
 * session to fill the session key store.
 */
package app.handshake;

import bytes.ByteString;
import app.codec2.PacketFactory;
import errors.HandshakeException;
import errors.HandshakeFailure;
import exception.ProtocolException;
import handshake.Uint16;
import app.parse.errors.CodecIoException;
import card.CardMetadata;
import card.CryptoSession;
import app.session.config.KeyStore;
import timeout.Clock;
import util.Preconditions;

/**
 * Server side of the secret handshake. All step frames are encrypted and decrypted
 * with the given session crypto.
 */
public class SecretHandshakeServer extends AbstractHandshake {

    private final CryptoSession crypto;

    public SecretHandshakeServer(CryptoSession crypto, Clock timeSource) {
        // The base block size is the crypto's half key size, e.g. 16 for a 32-byte key. crypto is
        // null-checked inline because it is used before the constructor body runs.
        super(Preconditions.checkNotNullValue(crypto).getHalfKeySize(), timeSource);

        this.crypto = crypto;
    }

    /**
     * Null input is rejected as a handshake error; decode failures are wrapped with the current
     * step number.
     */
    private ByteString decryptStep(ByteString shsData)
          throws HandshakeException
    {
        if (shsData == null) {
            throw new HandshakeException("got null shs data");
        }

        try {
            return crypto.decrypt(shsData);
        }
        catch (CodecIoException ex) {
            // wrap as a general handshake error
            throw new HandshakeException("failed to decode - step: " + step, ex);
        }
    }

    /**
     * Null input is rejected as in decryptStep; encode failures report step + 1 rather than the
     * current step.
     */
    private ByteString encryptStep(ByteString shsData)
          throws HandshakeException
    {
        if (shsData == null) {
            throw new HandshakeException("got null shs data");
        }

        try {
            return crypto.encrypt(shsData);
        }
        catch (CodecIoException ex) {
            // wrap as a general handshake error
            throw new HandshakeException("failed to encode - step: " + (step + 1), ex);
        }
    }

    @Override
    public Uint16 getLocalIdentity() { return crypto.getIdentity(); }

    /**
     * On the server end no ephemeral key is generated.
     *
     * @return null
     */
    @Override
    protected ByteString generateEphemeral() {
        return null;
    }

    @Override
    protected ByteString processStep0(ByteString value)
          throws HandshakeException
    {
        // The server should receive no contents on the initial request.
        if (value != null && value.length() != 0) {
            // A null request and an empty one both pass; any bytes at all fail step 0.
            throw new HandshakeException("unexpected additional request data");
        }

        return encryptStep(deriveInitialKeys());
    }

    @Override
    protected ByteString processStep1(ByteString value)
          throws HandshakeException
    {
        ByteString clientPublicData = decryptStep(value);

        // The decrypted client data becomes the initial blocks that later steps and storeKeys use.
        setInitialBlocks(clientPublicData);

        return encryptStep(deriveSecondKey());
    }

    @Override
    protected ByteString processStep2(ByteString value)
          throws HandshakeException
    {
        ByteString decrypted = decryptStep(value);

        // The peer's response block is processed before the final key is derived and sent back.
        processResponseBlock(decrypted);

        return encryptStep(deriveFinalKey());
    }

    @Override
    protected void processStep3(ByteString value)
          throws HandshakeException
    {
        // This should consume the client's verification shsData message.
        ByteString decrypted = decryptStep(value);

        // Step 3 returns nothing; the decrypted block only goes to the final check.
        verifyFinalBlock(decrypted);
    }

    @Override
    protected PacketFactory newKeyGenerator() {
        // Key material is generated with the generator held by the crypto session.
        return crypto.getKeyGenerator();
    }

    @Override
    protected CardMetadata createSessionInfo() {
        // Server session info records only the identity and timestamp, with no public keys.
        return new SessionInfo(getLocalIdentity(), getTimestamp());
    }

    @Override
    protected void storeKeys(KeyStore sessionKeys)
          throws HandshakeFailure
    {
        // create session keys
        try {
            // Protocol errors from key derivation become HandshakeFailure; runtime exceptions pass
            // through unwrapped.
            crypto.deriveSessionKeys(blocks, sessionKeys);
        }
        catch (ProtocolException ex) {
            throw new HandshakeFailure(ex);
        }
    }
}
