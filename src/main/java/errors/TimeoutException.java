/*
 * DeviceException carrying a message when a reply is rejected because of its timing.
 */
package errors;

import protocol.error.DeviceException;

/**
 * A command reply rejected because of the reply time.
 */
public class TimeoutException extends DeviceException {

    public TimeoutException(String message) {
        super(message);
    }
}
