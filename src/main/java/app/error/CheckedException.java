/*
 * Device exception subtype whose no-argument, message-only and cause-only constructors pass
 * straight to DeviceException.
 */
package app.error;

public class CheckedException extends DeviceException {

    public CheckedException() {
        super();
    }

    public CheckedException(String message) {
        super(message);
    }

    public CheckedException(Throwable cause) {
        super(cause);
    }

}
