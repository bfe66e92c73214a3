/*
 * DeviceException carrying a message when a reply's sequence number is rejected.
 */
package errors;

import protocol.error.DeviceException;

/**
 * A command reply rejected because of the sequence number.
 */
public class SequenceException extends DeviceException {

    public SequenceException(String message) {
        super(message);
    }
}
