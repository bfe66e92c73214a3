/*
 * A ProtocolIoException subtype that takes only a message; the auth and version errors extend it.
 */
package app.protocol.errors;

public class ProtocolStateException extends ProtocolIoException {

    public ProtocolStateException(String detailMessage) {
        super(detailMessage);
    }

}
