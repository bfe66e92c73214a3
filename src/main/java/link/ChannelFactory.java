/*
 * Single-method factory that opens a link Channel for a given TransportSession.
 */
package link;

import app.error.IndexedException;
import session.TransportSession;

public interface ChannelFactory {

   Channel open(TransportSession transport) throws IndexedException;

}
