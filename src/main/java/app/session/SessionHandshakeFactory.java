/*
 * Builds SessionHandshake transcoders for a TransportSession. decode takes the SessionConfig from
 * the session's config chain and hands it to buildHandshake. buildHandshake takes the
 * MessageFactory and ValueReader from that config, opens a Session through the ConnectionFactory,
 * and joins it with the session's ConfigProvider. Callers can also call buildHandshake directly
 * with another SessionConfig.
 */
package app.session;

import config.ConfigProvider;
import errors.DecodeException;
import device.ValueReader;
import device.protocol.ConnectionFactory;
import device.protocol.Session;
import protocol.Decoder;
import protocol.Transcoder;
import protocol2.MessageFactory;
import session.TransportSession;
import card.SessionConfig;
import util.Preconditions;

/**
 * Creates session handshake transcoders.
 */
public class SessionHandshakeFactory implements Decoder {
    private final ConnectionFactory frameFactory;

    public SessionHandshakeFactory(ConnectionFactory frameFactory) {
        Preconditions.checkNotNull(frameFactory);
        this.frameFactory = frameFactory;
    }

    @Override
    public Transcoder decode(TransportSession session) throws DecodeException {
        // buildHandshake repeats this check because it is public and can be called directly.
        Preconditions.checkNotNull(session);
        final ConfigProvider context = session.getContext();
        final SessionConfig config = context.getHeaderParams().getContext().getMetrics();
        return buildHandshake(config, session);
    }

    public Transcoder buildHandshake(SessionConfig config, TransportSession session) throws DecodeException {
        Preconditions.checkNotNull(session);
        Preconditions.checkNotNull(config);
        final ConfigProvider context = session.getContext();
        final MessageFactory messageFactory = config.getTransport();
        final ValueReader decoder = config.getEncoder();

        // Each call opens a new connection and returns a new SessionHandshake; nothing is cached
        // between calls.
        final Session connection = frameFactory.createConnection(session, decoder, context.getHeaderParams());
        return new SessionHandshake(connection, context, messageFactory);
    }

}
