/*
 * DeviceException for a reply whose address field fails validation; it carries only a message.
 */
package errors;

import protocol.error.DeviceException;

/**
 * A command reply rejected because of an address field.
 */
public class AddressException extends DeviceException {

    public AddressException(String message) {
        super(message);
    }
}
