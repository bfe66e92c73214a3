/*
 * DeviceException carrying a message when a reply's mode field is rejected.
 */
package errors;

import protocol.error.DeviceException;

/**
 * A command reply rejected because of the mode.
 */
public class ModeException extends DeviceException {

    public ModeException(String message) {
        super(message);
    }
}
