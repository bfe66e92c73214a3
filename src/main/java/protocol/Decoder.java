/*
 * Derives a Transcoder from a TransportSession, declaring DecodeException.
 */
package protocol;

import errors.DecodeException;
import session.TransportSession;

public interface Decoder {
    Transcoder decode(TransportSession session) throws DecodeException;
}
