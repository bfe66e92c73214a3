/*
 * A ProtocolAuthException that also stores a long time value, given first at construction, next to
 * its message.
 */
package app.protocol.errors;

public class TimedProtocolException extends ProtocolAuthException {
    private final long timeoutMillis;

    public TimedProtocolException(long time, String detailMessage) {
        super(detailMessage);
        this.timeoutMillis = time;
    }

}
