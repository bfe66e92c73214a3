/*
 * Bundles an established session's ID, metadata, encoder and transport behind a validity flag.
 * Once the session is invalidated, the guarded getters throw InvalidatedException.
 */
package app.handshake;

import card.CardMetadata;
import card.SessionConfig;
import util.Preconditions;
import device.ValueReader;
import errors.InvalidatedException;
import protocol2.MessageFactory;
import protocol2.UShortValue;
import reflect.ReflectiveObject;

public class Session extends ReflectiveObject implements SessionConfig {

    protected final UShortValue sessionId;
    /**
     * Starts true and is cleared only by invalidate; nothing sets it back.
     */
    protected boolean valid = true;

    protected final CardMetadata sessionInfo;
    /**
     * Not final because invalidate sets it to null.
     */
    protected ValueReader encoder;
    protected final MessageFactory transport;

    public Session(UShortValue sessionId, CardMetadata sessionInfo, ValueReader encoder,
            MessageFactory transport) {
        Preconditions.checkNotNull(sessionId);
        Preconditions.checkNotNull(sessionInfo);
        Preconditions.checkNotNull(encoder);
        Preconditions.checkNotNull(transport);

        this.sessionId = sessionId;
        this.sessionInfo = sessionInfo;
        this.encoder = encoder;
        this.transport = transport;
    }

    protected void checkValid() throws InvalidatedException {
        if (!this.valid) {
            throw new InvalidatedException();
        }
    }

    @Override
    public boolean isValid() {
        // Never throws, so callers can test validity before using the guarded getters.
        return this.valid;
    }

    @Override
    public UShortValue getSessionId() throws InvalidatedException {
        checkValid();
        return sessionId;
    }

    @Override
    public void invalidate() {
        // Calling this again has no further effect. sessionInfo and transport are final and stay
        // referenced.
        this.valid = false;
        this.encoder = null;
    }

    @Override
    public ValueReader getEncoder() throws InvalidatedException {
        checkValid();
        return encoder;
    }

    @Override
    public MessageFactory getTransport() throws InvalidatedException {
        checkValid();
        return transport;
    }

}
