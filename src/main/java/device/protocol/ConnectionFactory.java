/*
 * Builds a protocol session from a transport session, a value reader and session options.
 */
package device.protocol;

import device.ValueReader;
import session.TransportSession;

public interface ConnectionFactory {
    Session createConnection(TransportSession transport, ValueReader codec, sessions.Session options);
}
