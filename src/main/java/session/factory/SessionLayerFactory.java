/*
 * Assembles a ServiceContext from a secret-handshake server factory and client factory. The
 * constructor builds both around one AES-CBC codec and the given clock, prepares a HandshakeResult
 * for the admin keyset, and registers both factories by their local ids. Each createContext call
 * takes the factory stored under ADMIN_KEYSET_ID, creates a base session from the prepared
 * handshake, and wraps it with a registry over all factories, defaulting to the asymmetric keyset,
 * together with that factory's key provider.
 */
package session.factory;

import timeout.Clock;

import card.ApduChannel;
import card.ChannelProvider;
import card.SessionConfig;

import app.handshake.HandshakeFactoryRegistry;
import app.handshake.HandshakeResult;
import app.handshake.SecretHandshakeClientFactory;
import app.handshake.SecretHandshakeServerFactory;
import app.handshake.SessionFactory;
import app.handshake.SessionInfo;

import app.session.config.KeyStore;
import app.session.config.SessionKeys;

import cipher.AesCbcPacketCodec;

import util.Preconditions;

import device.DeviceFactory;
import device.link.DeviceListener;

import exception.ChainedException;
import exception.MessageException;

import handshake.Uint16;

import protocol2.UShortValue;

import service.context.ContextFactory;
import service.context.ServiceContext;

import java.util.HashMap;
import java.util.Map;

public class SessionLayerFactory implements ContextFactory {
    /**
     * Default key handed to every HandshakeFactoryRegistry built by createContext.
     */
    private static final Uint16 defaultKey = Uint16.ASYMMETRIC_KEYSET_ID;
    private final ApduChannel handshake;
    private final Map<Uint16, ChannelProvider> factories;

    public SessionLayerFactory(DeviceFactory deviceFactory, KeyStore localKeys, KeyStore peerKeys, SessionKeys encryption, Clock clock) {
        Preconditions.checkNotNull(deviceFactory);
        Preconditions.checkNotNull(localKeys);
        Preconditions.checkNotNull(peerKeys);
        Preconditions.checkNotNull(encryption);
        Preconditions.checkNotNull(clock);
        // One codec instance is shared by the server and client handshake factories.
        AesCbcPacketCodec codec = new AesCbcPacketCodec(deviceFactory);
        ChannelProvider serverHandshakeFactory = new SecretHandshakeServerFactory(Uint16.ADMIN_KEYSET_ID, codec, localKeys, clock);
        // The clock is read once here, so every context created later reuses this same identity
        // and timestamp.
        SessionInfo identity = new SessionInfo(Uint16.ADMIN_KEYSET_ID, clock.read());
        handshake = new HandshakeResult(UShortValue.MAX, identity, localKeys);
        SessionFactory clientHandshakeFactory = new SecretHandshakeClientFactory(Uint16.ASYMMETRIC_KEYSET_ID, codec, peerKeys, encryption, clock);
        factories = new HashMap<>();
        // Keyed by each factory's own local id; createContext looks up ADMIN_KEYSET_ID, so the server
        // factory's id must equal it, and equal ids would let the client entry replace it.
        factories.put(serverHandshakeFactory.getLocalId(), serverHandshakeFactory);
        factories.put(clientHandshakeFactory.getLocalId(), clientHandshakeFactory);
    }

    @Override
    public ServiceContext createContext() throws ChainedException {
        // If no factory has ADMIN_KEYSET_ID as its local id, initialFactory is null and the call
        // below throws NullPointerException, which the RuntimeException branch turns into
        // ChainedException.
        ChannelProvider initialFactory = factories.get(Uint16.ADMIN_KEYSET_ID);
        SessionConfig provider;
        try {
            // prepare the base session
            provider = initialFactory.createSession(handshake);
        } catch (RuntimeException ex) {
            // Runtime failures are labelled internal errors so they can be told apart from
            // MessageException failures of the handshake itself.
            throw new ChainedException("failed to prepare base session (internal error)", ex);
        } catch (MessageException ex) {
            throw new ChainedException("failed to prepare base session", ex);
        }
        HandshakeFactoryRegistry factory = new HandshakeFactoryRegistry(defaultKey, factories);
        // The store comes from the same admin factory that created the base session, so both
        // belong to one handshake side.
        DeviceListener store = initialFactory.getKeyProvider();
        return new SessionLayer(provider, factory, store);
    }
}
