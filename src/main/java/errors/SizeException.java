/*
 * DeviceException carrying a message when a size field in a reply is rejected.
 */
package errors;

import protocol.error.DeviceException;

/**
 * A command reply rejected because of a size.
 */
public class SizeException extends DeviceException {

    public SizeException(String message) {
        super(message);
    }
}
