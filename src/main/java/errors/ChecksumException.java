/*
 * DeviceException carrying a message when a reply's checksum check fails.
 */
package errors;

import protocol.error.DeviceException;

/**
 * A command reply rejected because of a checksum.
 */
public class ChecksumException extends DeviceException {

    public ChecksumException(String message) {
        super(message);
    }
}
