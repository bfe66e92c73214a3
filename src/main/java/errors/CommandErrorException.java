/*
 * DeviceException with a fixed message, so callers can tell it apart only by its type.
 */
package errors;

import protocol.error.DeviceException;

/**
 * A command reply carrying the ERROR flag.
 */
public class CommandErrorException extends DeviceException {

    public CommandErrorException() {
        super("command failed");
    }
}
