/*
 * Opens a connection by letting the subclass build the raw transport, then wraps it in a
 * MessageChannel that serializes through the provider's header-parameter storage.
 */
package channel;

import callbacks.ResultCallback;
import util.Preconditions;
import config.ConfigProvider;
import device.DeviceListener;
import app.protocol.errors.ProtocolRuntimeException;
import transport.Connection;
import transport.ConnectionFactory;

public abstract class AbstractChannelFactory implements ConnectionFactory<Connection> {

    public AbstractChannelFactory() {
    }

    @Override
    public Connection open(ConfigProvider provider, connection.Connection connection) throws ProtocolRuntimeException {
        // The connection is checked before the provider, and both must be non-null before
        // createTransport runs.
        Preconditions.checkNotNull(connection);
        Preconditions.checkNotNull(provider);

        ResultCallback callback = createTransport(provider, connection);

        return wrap(provider.getHeaderParams().getStorage(), callback);
    }

    /**
     * Releasing does nothing in this class.
     */
    @Override
    public void release(ConfigProvider provider, connection.Connection source, Connection connection) {
    }

    /**
     * Subclasses can override this to wrap the transport in a different Connection type.
     */
    protected Connection wrap(DeviceListener layer, ResultCallback transport) {
        return new MessageChannel(layer, transport);
    }

    protected abstract ResultCallback createTransport(
            ConfigProvider provider, connection.Connection connection)
            throws ProtocolRuntimeException;

}
