/*
 * Subtype of exception.ProtocolException for a whole handshake that failed; it always wraps a
 * cause, with or without a message.
 */
package errors;

import exception.ProtocolException;

/**
 * A handshake that could not be completed.
 */
public class HandshakeFailure extends ProtocolException {

    public HandshakeFailure(Throwable cause) {
        super(cause);
    }

    public HandshakeFailure(String message, Throwable cause) {
        super(message, cause);
    }
}
