/*
 * Base for protocol runtime errors, adding no-argument and message-only constructors to
 * MessageIOException.
 */
package app.protocol.errors;

import io.errors.MessageIOException;

public class BaseProtocolRuntimeException extends MessageIOException {

    public BaseProtocolRuntimeException() {}

    public BaseProtocolRuntimeException(String message) {
        super(message);
    }

}
