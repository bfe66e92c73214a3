/*
 * DeviceException that the command decoders throw when a reply body has the wrong size.
 */
package errors;

import protocol.error.DeviceException;

/**
 * A command reply rejected because of a length.
 */
public class LengthException extends DeviceException {

    public LengthException(String message) {
        super(message);
    }
}
