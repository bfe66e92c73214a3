/*
 * Builds a server handshake on each openSession call. It uses the device link's packet factory, a
 * cipher suite opened on the stored keys, and the link MTU. These go into a new HandshakeCrypto
 * wrapped in a SecretHandshakeServer.
 */
package app.handshake;

import app.codec2.PacketFactory;
import exception.ChainedException;
import exception.MessageException;
import device.link.DeviceLink;
import handshake.Uint16;
import card.CardReader;
import app.session.config.KeyStore;
import timeout.Clock;
import codec.Transformer;
import util.Preconditions;

/**
 * A factory for server-mode handshakes.
 * <p>
 * To create a server handshake we need a key store.
 */
public class SecretHandshakeServerFactory extends SessionFactory {

    protected final KeyStore keys;

    public SecretHandshakeServerFactory(Uint16 localId, DeviceLink keyProvider, KeyStore keys, Clock timeSource) {
        super(localId, keyProvider, timeSource);

        Preconditions.checkNotNull(keys);

        this.keys = keys;
    }

    @Override
    public CardReader openSession()
          throws ChainedException, MessageException
    {
        PacketFactory packetFactory = keyProvider.getInfo();
        Transformer cipherSuite = keyProvider.openWriter(keys);
        // The MTU becomes the full key size, so the server's block size is MTU / 2, the same value
        // the client takes from the link. An odd MTU makes the HandshakeCrypto constructor throw
        // IllegalArgumentException.
        int mtu = keyProvider.getMtu();

        HandshakeCrypto crypto = new HandshakeCrypto(localId, mtu, packetFactory, cipherSuite, keys);

        return new SecretHandshakeServer(crypto, timeSource);
    }
}
