/*
 * Builds a client handshake on each openSession call. It takes the packet factory from the device
 * link and combines it with the local id, own keys and peer keys in a HandshakeKeyAgreement. That
 * agreement is wrapped in a SecretHandshakeClient that works over the same link.
 */
package app.handshake;

import app.codec2.PacketFactory;
import exception.MessageException;
import device.link.DeviceLink;
import handshake.Uint16;
import card.CardReader;
import app.session.config.KeyStore;
import app.session.config.SessionKeys;
import timeout.Clock;
import util.Preconditions;

/**
 * Factory to create client handshake sessions.
 */
public class SecretHandshakeClientFactory extends SessionFactory {

    private final KeyStore keys;
    private final SessionKeys peerKeys;

    public SecretHandshakeClientFactory(Uint16 localId,
          DeviceLink keyProvider,
          KeyStore keys,
          SessionKeys peerKeys,
          Clock timeSource)
    {
        super(localId, keyProvider, timeSource);

        Preconditions.checkNotNull(keys);
        Preconditions.checkNotNull(peerKeys);

        this.keys = keys;
        this.peerKeys = peerKeys;
    }

    @Override
    public CardReader openSession() throws MessageException {
        PacketFactory packetFactory = keyProvider.getInfo();

        // Each call creates a new key agreement and client, so no handshake state is shared
        // between sessions.
        HandshakeKeyAgreement kd = new HandshakeKeyAgreement(localId, packetFactory, keys, peerKeys);

        return new SecretHandshakeClient(kd, keyProvider, timeSource);
    }
}
