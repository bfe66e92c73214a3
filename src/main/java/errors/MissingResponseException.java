/*
 * DeviceException with a fixed message for a reply frame that lacks the response flag.
 */
package errors;

import protocol.error.DeviceException;

/**
 * A command reply without the RESPONSE flag.
 */
public class MissingResponseException extends DeviceException {

    public MissingResponseException() {
        super("not a response");
    }
}
