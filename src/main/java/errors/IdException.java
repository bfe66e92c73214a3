/*
 * DeviceException for a bad id; Validator throws it for every status other than UNSUP_CLASS.
 */
package errors;

import protocol.error.DeviceException;

/**
 * A command reply rejected because of an id.
 */
public class IdException extends DeviceException {

    public IdException(String message) {
        super(message);
    }
}
