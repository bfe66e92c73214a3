/*
 * A WrappedIOException subtype outside the CryptoException hierarchy, taking a cause with or
 * without a message.
 */
package errors;

import io.errors.WrappedIOException;

public class ProviderException extends WrappedIOException {

    public ProviderException(String message, Throwable cause) {
        super(message, cause);
    }

    public ProviderException(Throwable cause) {
        super(cause);
    }
}
