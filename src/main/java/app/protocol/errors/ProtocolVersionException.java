/*
 * A ProtocolStateException subtype that takes only a message; ProtocolFrameException extends it.
 */
package app.protocol.errors;

public class ProtocolVersionException extends ProtocolStateException {

    public ProtocolVersionException(String detailMessage) {
        super(detailMessage);
    }

}
