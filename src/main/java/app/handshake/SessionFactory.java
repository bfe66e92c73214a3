/*
 * Turns a valid handshake result into a Session. It checks that the result is still valid and was
 * produced for this factory's local ID. It then opens a reader on the result's key store through
 * the device link and pairs it with the link's settings.
 */
package app.handshake;

import card.ApduChannel;
import card.CardMetadata;
import card.ChannelProvider;
import card.SessionConfig;
import util.Preconditions;
import device.ValueReader;
import exception.ChainedException;
import exception.MessageException;
import handshake.Uint16;
import app.session.config.KeyStore;
import device.link.DeviceLink;
import device.link.DeviceListener;
import protocol2.MessageFactory;
import timeout.Clock;

public abstract class SessionFactory implements ChannelProvider {

    protected final Uint16 localId;
    protected final DeviceLink keyProvider;

    protected final Clock timeSource;

    public SessionFactory(Uint16 localId, DeviceLink keyProvider,
            Clock timeSource) {
        Preconditions.checkNotNull(localId);
        Preconditions.checkNotNull(keyProvider);
        Preconditions.checkNotNull(timeSource);

        this.localId = localId;
        this.keyProvider = keyProvider;

        this.timeSource = timeSource;
    }

    @Override
    public Uint16 getLocalId() {
        return this.localId;
    }

    @Override
    public DeviceListener getKeyProvider() {
        // Returns the link's listener rather than the link itself.
        return this.keyProvider.getListener();
    }

    @Override
    public SessionConfig createSession(ApduChannel result)
            throws ChainedException, MessageException {

        Preconditions.checkNotNull(result);
        // Results that have already been invalidated are refused, so their cleared keys never
        // reach openReader.
        if (!result.isValid()) {
            throw new IllegalArgumentException("invalidated handshake result");
        }

        CardMetadata info = result.getInfo();

        // The metadata's local ID must equal this factory's, so a result from another provider is
        // rejected.
        if (!getLocalId().equals(info.getLocalId())) {
            throw new IllegalArgumentException("invalid handshake result - " + info);
        }

        KeyStore keyStore = result.getKeys();

        ValueReader encoder;

        // A runtime failure while opening the reader is reported as an invalid result.
        try {
            encoder = this.keyProvider.openReader(keyStore);
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("invalid shs result", e);
        }
        
        MessageFactory transport = this.keyProvider.getSettings();
        
        // The session reuses the result's session ID. The result is not invalidated here, so it
        // still owns the key store.
        return new Session(result.getSessionId(), info, encoder, transport);
    }

}
