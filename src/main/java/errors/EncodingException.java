/*
 * DeviceException that the command encode methods declare, and that is also used when a field
 * cannot be parsed.
 */
package errors;

import protocol.error.DeviceException;

/**
 * A value that cannot be encoded into, or parsed from, its command field.
 */
public class EncodingException extends DeviceException {

    public EncodingException(String message) {
        super(message);
    }
}
