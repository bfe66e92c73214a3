/*
 * DeviceException carrying a message when a reply's status field is rejected.
 */
package errors;

import protocol.error.DeviceException;

/**
 * A command reply rejected because of the status.
 */
public class StatusException extends DeviceException {

    public StatusException(String message) {
        super(message);
    }
}
