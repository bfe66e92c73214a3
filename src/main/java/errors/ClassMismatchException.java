/*
 * DeviceException for a reply of the wrong command class; Validator throws it for UNSUP_CLASS.
 */
package errors;

import protocol.error.DeviceException;

/**
 * A command reply rejected because of the command class.
 */
public class ClassMismatchException extends DeviceException {

    public ClassMismatchException(String message) {
        super(message);
    }
}
