/*
 * Builds device sessions from a connection factory. The constructor resolves the device config
 * once and keeps the context factory and the session factory derived from it. Each open call
 * creates a fresh service context, turns it into a session, and wraps that session's clock in a
 * frame handler. It then returns a DeviceContext that combines these with the shared options and a
 * cloned copy of the settings. getRemoteKey is open with a null context, while the key and
 * transport getters build new exchange-backed objects on every call.
 */
package ble.session;

import timeout.Clock;

import exchange.ExchangeFactory;

import service.client.ClientFactory;

import service.context.ContextFactory;
import service.context.ServiceContext;

import protocol.client.ClientSessionFactory;

import config.ConfigProvider;
import config.Options;
import config.Settings;

import channel3.ChannelContext;

import exception.ChainedException;

import link.ChannelFactory;

import adapter.DecodingLinkFactory;

import protocol.Decoder;

import app.session.SessionHandshakeFactory;

import device.DeviceFactory;

import app.session3.ConnectionFactory;

import app.transport2.DeviceContext;

import frames.BaseFrameHandler;

import protocol2.MessageSink;

import util.Preconditions;

import sessions.Session;
import app.session.SessionFactory;

public class BleSession implements ChannelContext {

    private Options config = new Options.Builder().build();
    /**
     * Serves as a template only: open passes each DeviceContext a clone of it, never this instance
     * itself.
     */
    private final Settings prototype = new Settings();

    protected final ContextFactory transport;
    protected final SessionFactory sessionFactory;

    public BleSession(ConnectionFactory connectionFactory) {
        Preconditions.checkNotNull(connectionFactory);

        DeviceFactory device = connectionFactory.getConfig();
        this.transport = connectionFactory.open(device);
        this.sessionFactory = connectionFactory.getAdapter(device);
    }

    @Override
    public ClientFactory getLocalKeys() {
        return new ClientSessionFactory(new ExchangeFactory());
    }

    @Override
    public ConfigProvider getRemoteKey() throws ChainedException {
        return open(null);
    }

    @Override
    public ChannelFactory getTransport() {
        return new DecodingLinkFactory(createPacketHandler());
    }

    public ConfigProvider open( Object context ) throws ChainedException {
        ServiceContext c = this.transport.createContext();

        Session s = this.sessionFactory.createSession( c );

        Clock cc = s.getClock();
        MessageSink h2 = wrapChannel( cc );

        return new DeviceContext( s, this.config, this.prototype.clone(), h2, context );
    }

    /**
     * Subclasses can override this to supply a different sink around the session clock that open
     * uses.
     */
    protected MessageSink wrapChannel( Clock in ) {
        return new BaseFrameHandler( in );
    }

    protected Decoder createPacketHandler() {
        return new SessionHandshakeFactory(new ExchangeFactory());
    }
}
