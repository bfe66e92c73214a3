/*
 * Builds a ClientSession for a transport session. It asks the connection factory for a protocol
 * Session using the channel's payload and the header parameters from the channel's config
 * provider, then pairs that connection with the same channel. Both arguments are checked non-null
 * before any work, and every call creates a new connection.
 */
package protocol.client;

import app.error.CheckedException;

import config.ConfigProvider;

import util.Preconditions;

import device.protocol.ConnectionFactory;
import device.protocol.Session;

import link.Channel;

import service.client.Client;
import service.client.ClientFactory;

import session.TransportSession;

public class ClientSessionFactory implements ClientFactory {
    private final ConnectionFactory transport;

    public ClientSessionFactory(ConnectionFactory factory) {
        Preconditions.checkNotNull(factory);
        this.transport = factory;
    }

    @Override
    public Client createClient(TransportSession session, Channel settings) throws CheckedException {
        Preconditions.checkNotNull(session);
        Preconditions.checkNotNull(settings);
        ConfigProvider configProvider = settings.getSession();
        Session clientConnection = transport.createConnection(session, settings.getPayload(), configProvider.getHeaderParams());
        return new ClientSession(clientConnection, settings);
    }

}
