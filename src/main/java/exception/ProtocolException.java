/*
 * Base of the protocol exceptions here, extending DeviceException; its four constructors pass
 * message and cause straight to the superclass in each combination.
 */
package exception;

import protocol.error.DeviceException;

public class ProtocolException extends DeviceException {
    
    public ProtocolException() {
        super();
    }
    
    public ProtocolException(String message) {
        super(message);
    }
    
    public ProtocolException(String message, Throwable cause) {
        super(message, cause);
    }
    
    public ProtocolException(Throwable cause) {
        super(cause);
    }
}
