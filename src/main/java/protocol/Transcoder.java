/*
 * Converts handshake data in both directions: encode maps one SessionHandshakeMessage to another,
 * and decode builds a message from a ProtocolExtension. Both declare the same five checked
 * exceptions, so every caller must handle or declare all of them. Decoder.decode returns instances
 * of this type.
 */
package protocol;

import errors.ConfigException;
import errors.DecodeException;
import errors.IoFailureException;
import errors.InvalidCurveException;
import errors.SignatureException;
import handshake.ProtocolExtension;
import handshake.SessionHandshakeMessage;

public interface Transcoder {
    SessionHandshakeMessage encode(SessionHandshakeMessage message)
            throws ConfigException, SignatureException, IoFailureException,
            InvalidCurveException, DecodeException;
    SessionHandshakeMessage decode(ProtocolExtension extension)
            throws ConfigException, SignatureException, IoFailureException,
            InvalidCurveException, DecodeException;
}
