/*
 * Subtype of exception.ProtocolException, not error.ProtocolException, for one bad handshake step.
 */
package errors;

import exception.ProtocolException;

/**
 * A handshake step that cannot be processed.
 */
public class HandshakeException extends ProtocolException {

    public HandshakeException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause.
     */
    public HandshakeException(String message, Throwable cause) {
        super(message, cause);
    }
}
