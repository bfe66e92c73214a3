package device.protocol;

import device.ValueReader;
import options.ConnectionOptions;
import session.TransportSession;

/**
 * Builds a Session from a transport, a codec and connection options.
 */
public interface ConnectionFactory {
    Session createConnection(TransportSession transport, ValueReader codec, ConnectionOptions options);
}
