/*
 * Drives a four-step, message-by-message handshake and turns a finished run into an ApduChannel
 * that carries session metadata and a newly filled key store. startClientHandshake arms the client
 * at step 1. processStep then checks each incoming message's session ID and step against the
 * stored state and passes the payload to advance, which calls the subclass's processStepN hook and
 * moves the step counter. Subclasses use the derive, set and verify helpers to exchange three
 * blocks, K0, K1 and K2, as two-block payloads. finish is allowed only once the counter reaches 4,
 * and reset returns the object to its initial state for reuse.
 */
package app.handshake;

import io.buffer.FrameReader;
import io.buffer.FrameWriter;
import bytes.ByteString;
import card.ApduChannel;
import card.CardMetadata;
import card.CardReader;
import util.Preconditions;
import app.codec2.PacketFactory;
import errors.HandshakeException;
import errors.HandshakeFailure;
import app.bytes.BufferReader;
import app.bytes.ByteWriter;
import handshake.ProtocolExtension;
import handshake.SessionHandshakeMessage;
import app.session.config.KeyStore;
import keystore.InMemoryKeyStore;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import protocol2.UShortValue;
import timeout.Clock;

public abstract class AbstractHandshake implements CardReader {

    /**
     * Logs under the CardReader interface's name rather than this class's, so the output of every
     * subclass goes to one logger.
     */
    protected static final String loggerName =
            CardReader.class.getName();

    private static final Logger LOG = LoggerFactory.getLogger(loggerName);

    /**
     * Holds K0, K1 and K2 in slots 0 to 2. A null slot means that block has not been produced or
     * received yet, and the helpers below check for this before using it.
     */
    protected final ByteString[] blocks;
    /**
     * Reused by splitBlocks and joinBlocks on every call, so one instance must not be driven from
     * two threads at once.
     */
    protected final FrameReader blockBuffer;
    /**
     * Sized to dataLength, which is exactly one pair of blocks.
     */
    protected final FrameWriter pairBuffer;
    protected final int blockSize;
    /**
     * Length of every two-block payload: with blockSize 8 it is 16 bytes.
     */
    protected final int dataLength;

    protected final Clock timeSource;

    /**
     * Null until the first processed message supplies its header. After that, every message must
     * carry the same value.
     */
    protected UShortValue sessionId;
    /**
     * Is -1 before startClientHandshake. Otherwise it is the step expected on the next incoming
     * message, and it is 4 or more once the handshake is done.
     */
    protected int step;

    /**
     * Null until startClientHandshake runs; getTimestamp throws while it is null.
     */
    protected Long timestamp;

    public AbstractHandshake(int blockSize, Clock timeSource) {
        this.blocks = new ByteString[3];
        this.blockBuffer = new BufferReader(ByteString.EMPTY);
        this.sessionId = null;
        this.step = -1;
        this.timestamp = null;

        Preconditions.checkPositive(blockSize);
        Preconditions.checkNotNull(timeSource);

        this.blockSize = blockSize;
        this.dataLength = this.blockSize * 2;

        this.timeSource = timeSource;
        this.pairBuffer = new ByteWriter(this.dataLength);
    }

    /**
     * Resets the shared writer first so a previous pair does not leak into the result, then
     * returns b1 followed by b2.
     */
    private ByteString joinBlocks(ByteString b1, ByteString b2) {
        pairBuffer.reset();
        pairBuffer.writeFrom(b1);
        pairBuffer.writeFrom(b2);
        return pairBuffer.toValue();
    }

    /**
     * Reads two consecutive blockSize slices from data; every caller checks the length first. The
     * reader is then pointed back at EMPTY so it keeps no reference to data.
     */
    private ByteString[] splitBlocks(ByteString data) {
        blockBuffer.setBuffer(data);
        ByteString b1 = blockBuffer.readValue(blockSize);
        ByteString b2 = blockBuffer.readValue(blockSize);
        blockBuffer.setBuffer(ByteString.EMPTY);
        return new ByteString[] {b1, b2};
    }

    @Override
    public void reset() {
        this.timestamp = null;
        this.sessionId = null;
        this.step = -1;
        for (int i = 0; i < blocks.length; i++) {
            this.blocks[i] = null;
        }
    }

    @Override
    public ProtocolExtension startClientHandshake() {
        // A session ID exists only after processStep has accepted a message, so a run already in
        // progress must be reset first.
        if (this.sessionId != null) {
            throw new IllegalStateException("pending handshake: " + this.sessionId);
        }
        this.sessionId = null;
        // Step 1 is the only value processStep accepts before a session ID is known.
        this.step = 1;
        this.updateTimestamp();

        LOG.debug("client mode initialized..");

        // When the subclass returns a null ephemeral key, the extension carries only the local
        // identity.
        ByteString ephKey = generateEphemeral();

        ProtocolExtension ext;
        
        if (ephKey == null) {
            ext = new ProtocolExtension(getLocalIdentity());
        } else {
            ext = new ProtocolExtension(getLocalIdentity(), ephKey);
        }
        
        LOG.debug("sr: {}", ext);

        return ext;
    }

    @Override
    public SessionHandshakeMessage processStep(SessionHandshakeMessage message)
            throws HandshakeException {

        Preconditions.checkNotNull(message);

        // The first message fixes the session ID and its step is not compared. Later messages must
        // match both the stored ID and the current step.
        if (this.sessionId == null) {
            if (this.step != 1) {
                throw new IllegalStateException("not initialized yet");
            }
            this.sessionId = message.getHeader();
        } else {
            if (!this.sessionId.equals(message.getHeader())) {
                throw new IllegalArgumentException("invalid session ID - " + 
                        "exp: " + this.sessionId  + "; got: " + message.getHeader());
            }
            if (this.step != message.getVersion()) {
                throw new IllegalArgumentException("invalid step - " + 
                        "exp: " + this.step  + "; got: " + message.getVersion());
            }
        }

        LOG.debug("processing shs: {}", message);

        SessionHandshakeMessage result;
        // RuntimeExceptions from advance, including the missing-reply check below, are reported as
        // a HandshakeException.
        try {
            result = advance(message.getPayload());
            // A reply is required until the counter reaches 4. If processStep1 returns null,
            // advance leaves step at 2 and this throws; processStep3 always yields null with step
            // at 4, so that case passes.
            if (result == null && this.step < 4) {
                throw new IllegalStateException("failed to create step data: " + this.step);
            }
        } catch (RuntimeException e) { // unexpected errors => bug(s)
            throw new HandshakeException("internal processing error", e);
        }

        // Refreshed only after a step succeeds, so a failed step keeps the previous time.
        this.updateTimestamp();

        LOG.debug("returning shs: {}", result);

        return result;
    }

    @Override
    public boolean isComplete() {
        // On the client path the counter goes from 1 to 3 after the first reply and from 3 to 4
        // after the final message, so this turns true only once the step-3 message has been
        // processed.
        return this.sessionId != null && this.step >= 4;
    }
    
    @Override
    public ApduChannel finish() throws HandshakeFailure {
        if (!isComplete()) {
            throw new IllegalStateException("incomplete handshake");
        }
        
        // Session info and keys are built fresh on each call. HandshakeResult rejects a null info,
        // so createSessionInfo must return a value.
        CardMetadata sessionInfo = createSessionInfo();
        
        // storeKeys fills this new store, which then belongs to the returned result and is cleared
        // when that result is invalidated.
        KeyStore keys = new InMemoryKeyStore();
        
        storeKeys(keys);

        return new HandshakeResult(sessionId, sessionInfo, keys);
    }

    /**
     * Stamps the payload with the stored session ID and the current value of this.step. advance
     * has already moved that value past the received step.
     */
    protected SessionHandshakeMessage createStepMessage(int step, ByteString stepData) {
        return new SessionHandshakeMessage(sessionId, this.step, stepData);
    }

    /**
     * Generates fresh K0 and K1, stores them, and returns K0 followed by K1 as one dataLength
     * payload. The peer side reads this layout with setInitialBlocks.
     */
    protected ByteString deriveInitialKeys() {

        PacketFactory keygen = newKeyGenerator();

        blocks[0] = keygen.create(blockSize);
        blocks[1] = keygen.create(blockSize);

        if (LOG.isTraceEnabled()) {
            LOG.trace("K0: {}", blocks[0]);
            LOG.trace("K1: {}", blocks[1]);
        }

        return joinBlocks(blocks[0], blocks[1]);
    }

    /**
     * Needs K0 from an earlier step. Generates K2 and returns K2 followed by K0, which is the
     * layout processResponseBlock checks.
     */
    protected ByteString deriveSecondKey() {

        if (blocks[0] == null) {
            throw new IllegalStateException("internal step error");
        }

        PacketFactory keygen = newKeyGenerator();

        blocks[2] = keygen.create(blockSize);

        if (LOG.isTraceEnabled()) {
            LOG.trace("K2: {}", blocks[2]);
        }

        return joinBlocks(blocks[2], blocks[0]);
    }

    /**
     * Generates nothing. It echoes K0 followed by K2, which is the layout verifyFinalBlock checks.
     */
    protected ByteString deriveFinalKey() {

        if (blocks[0] == null || blocks[2] == null) {
            throw new IllegalStateException("internal step error");
        }

        return joinBlocks(blocks[0], blocks[2]);
    }

    protected abstract ByteString generateEphemeral();
    
    /*
     * The step counter moves once for the received step and once more
     * when a reply step is produced.
     */
    protected SessionHandshakeMessage advance(ByteString stepData)
            throws HandshakeException {

        ByteString payload;

        // Dispatches on the step just received. Step 3 is the only case with no reply, so it
        // always ends the exchange.
        switch (step) {

            case 0: {
                payload = processStep0(stepData);
                break;
            }

            case 1: {
                payload = processStep1(stepData);
                break;
            }

            case 2: {
                payload = processStep2(stepData);
                break;
            }

            case 3: {
                processStep3(stepData);
                payload = null;
                break;
            }

            default: {
                throw new IllegalStateException("invalid step index: " + step);
            }
        }

        // Incremented before the reply is built, so createStepMessage stamps the reply with the
        // next step number.
        this.step++;

        // processStep treats a null here as an error unless step has reached 4.
        if (payload == null) {
            return null;
        }

        // Trace from step 1: the hook runs and step becomes 2, the reply is stamped 2, and step
        // ends at 3, the version the next incoming message must carry.
        SessionHandshakeMessage result = createStepMessage(step, payload);

        this.step++;

        return result;
    }

    protected abstract ByteString processStep0(ByteString data) throws HandshakeException;

    protected abstract ByteString processStep1(ByteString data) throws HandshakeException;

    protected abstract ByteString processStep2(ByteString data) throws HandshakeException;

    protected abstract void processStep3(ByteString data) throws HandshakeException;
    
    public long getTimestamp() {
        // Read once into a local so the null check and the return use the same value.
        Long value = timestamp;
        if (value == null) {
            throw new IllegalStateException("not initialized");
        }
        return value;
    }

    protected abstract PacketFactory newKeyGenerator();

    protected abstract CardMetadata createSessionInfo();
    
    protected abstract void storeKeys(KeyStore keyStore) throws HandshakeFailure;
    
    /**
     * Peer counterpart to deriveInitialKeys: the first half of the payload becomes K0 and the
     * second K1. A wrong length throws IllegalArgumentException before any block changes.
     */
    protected void setInitialBlocks(ByteString data) {
        Preconditions.checkNotNull(data);
        if (this.dataLength != data.length()) {
            throw new IllegalArgumentException("invalid data length - " + 
                    "exp: " + this.dataLength + "; got: " + data.length());
        }
        ByteString[] k0k1 = splitBlocks(data);
        this.blocks[0] = k0k1[0];
        this.blocks[1] = k0k1[1];

        if (LOG.isTraceEnabled()) {
            LOG.trace("K0: {}", blocks[0]);
            LOG.trace("K1: {}", blocks[1]);
        }
    }

    /**
     * Expects K2 followed by K0, as produced by deriveSecondKey. K2 is stored only when the echoed
     * K0 equals the stored one; otherwise a HandshakeException is thrown and the blocks stay
     * unchanged.
     */
    protected void processResponseBlock(ByteString data) throws HandshakeException {
        Preconditions.checkNotNull(data);
        if (blocks[0] == null) {
            throw new IllegalStateException("internal step error");
        }
        if (this.dataLength != data.length()) {
            throw new IllegalArgumentException("invalid data length - " + 
                    "exp: " + this.dataLength + "; got: " + data.length());
        }
        ByteString[] b2k0 = splitBlocks(data);
        if (!blocks[0].equals(b2k0[1])) {
            throw new HandshakeException("block 0 mismatch");
        }
        blocks[2] = b2k0[0];

        if (LOG.isTraceEnabled()) {
            LOG.trace("K2: {}", blocks[2]);
        }
    }

    /**
     * Expects K0 followed by K2, as produced by deriveFinalKey, and changes no state. If either
     * half differs from the stored block, it fails with HandshakeException.
     */
    protected void verifyFinalBlock(ByteString data) throws HandshakeException {
        Preconditions.checkNotNull(data);
        if (blocks[0] == null || blocks[2] == null) {
            throw new IllegalStateException("internal step error");
        }
        if (this.dataLength != data.length()) {
            throw new IllegalArgumentException("invalid data length - " + 
                    "exp: " + this.dataLength + "; got: " + data.length());
        }
        ByteString[] k0k2 = splitBlocks(data);
        if (!blocks[0].equals(k0k2[0])) {
            throw new HandshakeException("block 0 mismatch");
        }
        if (!blocks[2].equals(k0k2[1])) {
            throw new HandshakeException("block 2 mismatch");
        }
    }

    /**
     * Called when the handshake starts and after every successful step.
     */
    protected void updateTimestamp() {
        this.timestamp = timeSource.read();
    }

}
