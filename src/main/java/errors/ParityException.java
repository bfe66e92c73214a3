/*
 * DeviceException carrying a message when a parity check on a reply fails.
 */
package errors;

import protocol.error.DeviceException;

/**
 * A command reply rejected because of a parity check.
 */
public class ParityException extends DeviceException {

    public ParityException(String message) {
        super(message);
    }
}
