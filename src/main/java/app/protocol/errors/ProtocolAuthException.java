/*
 * A ProtocolStateException subtype that takes only a message; TimedProtocolException extends it.
 */
package app.protocol.errors;

public class ProtocolAuthException extends ProtocolStateException {

    public ProtocolAuthException(String detailMessage) {
        super(detailMessage);
    }

}
