/*
 * A ProtocolIoException subtype for timeouts; it takes a message and an optional cause.
 */
package app.protocol.errors;

public class ProtocolTimeoutException extends ProtocolIoException {

    public ProtocolTimeoutException(String detailMessage) {
        super(detailMessage);
    }

    public ProtocolTimeoutException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }

}
