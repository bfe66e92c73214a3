/*
 * A ProtocolVersionException subtype, so handlers for ProtocolStateException or
 * ProtocolIoException also catch it.
 */
package app.protocol.errors;

public class ProtocolFrameException extends ProtocolVersionException {

    public ProtocolFrameException(String detailMessage) {
        super(detailMessage);
    }

}
