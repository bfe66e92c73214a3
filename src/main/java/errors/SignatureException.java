/*
 * A MessageIOException subtype, not a CryptoException, taking a message and optionally a cause.
 */
package errors;

import io.errors.MessageIOException;

public class SignatureException extends MessageIOException {

    public SignatureException(String message) {
        super(message);
    }

    public SignatureException(String message, Throwable cause) {
        super(message, cause);
    }
}
