/*
 * Base of the app's device errors. It extends CryptoException and forwards its four constructor
 * forms (none, message, message with cause, cause) unchanged.
 */
package app.error;

import errors.CryptoException;

public class DeviceException extends CryptoException {

    public DeviceException() {
        super();
    }

    public DeviceException(String message) {
        super(message);
    }

    public DeviceException(String message, Throwable cause) {
        super(message, cause);
    }

    public DeviceException(Throwable cause) {
        super(cause);
    }
}
