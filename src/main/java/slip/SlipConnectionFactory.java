/*
 * Opens transport sessions over a SLIP link from two collaborators: a Channel that connects and a
 * ConnectionFactory for transport.Connection, which the constructor refuses unless it accepts
 * connection.Connection. createSession connects with the given parameters, turns a
 * ProtocolStateException or RuntimeException from connect into a ValidationException that keeps
 * the cause, and wraps config, connection and adapter factory in a DefaultConnection.
 */
package slip;

import transport.ConnectionFactory;

import app.protocol.errors.ProtocolStateException;

import ble.ConnectionParams;

import config.ConfigProvider;

import device.channel.Channel;

import connection.Connection;

import devices.DeviceListener;

import errors.ValidationException;

import session.TransportSession;

import csl.DefaultConnection;

import util.Preconditions;

public class SlipConnectionFactory implements DeviceListener
{
	private final Channel connectionFactory;
	private final ConnectionFactory<transport.Connection> adapterFactory;

	public SlipConnectionFactory(
			Channel connectionFactory,
			ConnectionFactory<transport.Connection> adapterFactory)
	{
		Preconditions.checkNotNull(connectionFactory);
		Preconditions.checkNotNull(adapterFactory);
		// The class tested is the imported connection.Connection, not the transport.Connection
		// type argument; rejecting here means an unsuitable factory is refused at construction
		// instead of being handed to DefaultConnection on each session.
		if (!adapterFactory.accepts(Connection.class)) {
			throw new IllegalArgumentException("invalid adapter factory");
		}

		this.connectionFactory = connectionFactory;
		this.adapterFactory = adapterFactory;
	}

	@Override
	public TransportSession createSession(ConfigProvider config, ConnectionParams connectionParams)
			throws ValidationException
	{
		Preconditions.checkNotNull(config);
		Preconditions.checkNotNull(connectionParams);

		Connection connection;
		// Only ProtocolStateException and unchecked exceptions are translated; the message marks
		// the unchecked case as an internal error, and other throwables from connect pass through
		// unchanged.
		try {
			connection = connectionFactory.connect(connectionParams);
		} catch (ProtocolStateException ex) {
			throw new ValidationException(
					"failed to create BTLE-SLIP connection", ex);
		} catch (RuntimeException ex) {
			throw new ValidationException(
					"failed to create BTLE-SLIP connection (internal error)", ex);
		}

		return new DefaultConnection(config, connection, adapterFactory);
	}
}
