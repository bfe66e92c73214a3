/*
 * DeviceException carrying only a message, for a reply whose framing is rejected.
 */
package errors;

import protocol.error.DeviceException;

/**
 * A command reply rejected because of the frame.
 */
public class FrameException extends DeviceException {

    public FrameException(String message) {
        super(message);
    }
}
