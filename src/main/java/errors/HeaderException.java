/*
 * DeviceException carrying a message when a reply's header fails validation.
 */
package errors;

import protocol.error.DeviceException;

/**
 * A command reply rejected because of the header.
 */
public class HeaderException extends DeviceException {

    public HeaderException(String message) {
        super(message);
    }
}
