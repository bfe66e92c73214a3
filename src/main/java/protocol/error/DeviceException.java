package protocol.error;

import java.io.IOException;

/**
 * Checked IOException subtype with the four usual Throwable constructor forms: empty, message,
 * message with cause, and cause alone.
 */
public class DeviceException extends IOException {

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
