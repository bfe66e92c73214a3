/*
 * Concrete protocol runtime error that adds nothing to BaseProtocolRuntimeException beyond its two
 * constructors.
 */
package app.protocol.errors;

public class ProtocolRuntimeException extends BaseProtocolRuntimeException {

    public ProtocolRuntimeException() {
        super();
    }

    public ProtocolRuntimeException(String message) {
        super(message);
    }
}
