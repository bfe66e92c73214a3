/*
 * Opens and releases a message-layer connection of type T on top of an already connected
 * connection.Connection. accepts lets a caller pick a factory that matches the lower link's class
 * before open is called.
 */
package transport;

import app.protocol.errors.ProtocolRuntimeException;

import config.ConfigProvider;

/**
 * Builds the message layer T over a connected lower link, and releases it again.
 *
 * @param <T> the message-layer connection it opens
 */
public interface ConnectionFactory<T> {

    /**
     * Whether it can open over lower links of the given type.
     */
    boolean accepts(Class<?> connectionType);

    /**
     * A failure to build the layer surfaces as ProtocolRuntimeException.
     */
    T open(ConfigProvider provider, connection.Connection connection) throws ProtocolRuntimeException;

    void release(ConfigProvider provider, connection.Connection source, T connection);
}
