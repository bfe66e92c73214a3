/*
 * Channel factory limited to Connection transports: accepts answers whether a type is Connection
 * or a subtype of it. createTransport checks its arguments and hands off to createSession, which
 * asks the connection for a ResultCallback and completes it with the configured buffer size before
 * returning it.
 */
package slip;

import channel.AbstractChannelFactory;

import app.protocol.errors.ProtocolRuntimeException;

import callbacks.ResultCallback;

import config.ConfigProvider;

import connection.Connection;

import util.Preconditions;

public class SlipChannelAdapter extends AbstractChannelFactory
{
	@Override
	public boolean accepts(Class<?> transportType)
	{
		Preconditions.checkNotNull(transportType);
		// isAssignableFrom is true for Connection itself and for any class or interface extending
		// or implementing it.
		return Connection.class.isAssignableFrom(transportType);
	}

	@Override
	protected ResultCallback createTransport(
			ConfigProvider config,
			Connection transport) throws ProtocolRuntimeException
	{
		Preconditions.checkNotNull(config);
		Preconditions.checkNotNull(transport);
		if (!(transport instanceof Connection)) {
			throw new IllegalArgumentException(
					"unsupported connection: " + transport.getClass().toString());
		}

		// createSession is protected, so a subclass can change how the session is made while
		// createTransport still runs the argument checks first.
		return this.createSession(config, transport);
	}

	protected ResultCallback createSession(ConfigProvider config, Connection connection)
			throws ProtocolRuntimeException
	{
		// The SLIP frame limit is set to the configured buffer size before the caller receives it.
		ResultCallback session = connection.createSession();
		session.complete(config.getOptions().getBufferSize());
		return session;
	}
}
