/*
 * DeviceException carrying a message when a CRC check on a reply fails.
 */
package errors;

import protocol.error.DeviceException;

/**
 * A command reply rejected because of a CRC.
 */
public class CrcException extends DeviceException {

    public CrcException(String message) {
        super(message);
    }
}
