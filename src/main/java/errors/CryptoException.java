/*
 * Base class for most exceptions in this package, extending DeviceException and forwarding each of
 * its four constructor forms unchanged.
 */
package errors;

import protocol.error.DeviceException;

/**
 * generic crypto exception
 */
public class CryptoException extends DeviceException {

    public CryptoException() {
        super();
    }

    public CryptoException(String message) {
        super(message);
    }

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }

    public CryptoException(Throwable cause) {
        super(cause);
    }
}
