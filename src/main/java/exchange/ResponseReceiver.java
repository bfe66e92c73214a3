/*
 * Receives response frames in a bounded retry loop. getCommand applies the timeout value from
 * onStatus to the transport and to a new deadline. receiveWithRetries then reads frames until one
 * passes receiveFrame, nothing arrives, the attempts run out or the deadline expires. Frames
 * rejected as invalid or unexpected are retried, while error frames and I/O failures end the loop
 * at once. Checked exceptions leave getCommand through sneakyThrow with their original type.
 */
package exchange;

import device.protocol.RetryingCommandListener;
import sessions.Session;
import device.ValueReader;
import errors.ArgumentException;
import errors.ExportException;
import errors.InvalidCurveException;
import errors.IoFailureException;
import errors.MessageException;
import errors.SignatureException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import protocol2.HandshakeMessage;
import protocol2.MessageHandler;
import protocol2.SessionPacket;
import session.TransportSession;
import timeout.Timeout;
import transport.Connection;
import util.Preconditions;

public class ResponseReceiver extends AbstractSessionHandler implements RetryingCommandListener {
    private static final Logger log = LoggerFactory.getLogger(ResponseReceiver.class);
    /**
     * Extra attempts after the first; setRetryCount rejects negatives.
     */
    private int retryCount = 0;
    protected final TransportSession connection;

    public ResponseReceiver(TransportSession connection, ValueReader codec, Session context) {
        super(codec, context);
        Preconditions.checkNotNull(connection);
        this.connection = connection;
    }

    private SessionPacket tryReceive(Connection response, MessageHandler handler) throws InterruptedException, ArgumentException, SignatureException, IoFailureException, InvalidCurveException, ExportException {
        HandshakeMessage msg = response.receive();
        // A null from receive means nothing arrived, and the loop ends on it without retrying.
        if (msg == null) {
            return null;
        }
        return receiveFrame(msg, handler);
    }

    /**
     * The stored checked exceptions are rethrown below; getCommand passes them on without declaring
     * them.
     */
    private SessionPacket receiveWithRetries(Connection response, Timeout deadline) throws Exception {
        MessageHandler handler = sessionContext.getChannel();
        ExportException caughtExport = null;
        ArgumentException caughtArgument = null;
        SessionPacket pkt = null;
        // Example: retryCount 2 gives up to 3 attempts, and the deadline is checked before each
        // one starts.
        int retries = (retryCount + 1);
        for (int attempt = 1; (attempt <= retries) && !deadline.isExpired(); ++attempt) {
            log.debug("receiving frame - attempt: {}/{}", attempt, retries);
            try {
                pkt = tryReceive(response, handler);
                if (pkt == null) {
                    log.debug("nothing received");
                } else {
                    log.debug("successfully received frame: {}", pkt);
                }
            } catch (ExportException ex) {
                caughtExport = ex;
                log.warn("received invalid frame", ex);
                // Each catch clears the other slot, so if every attempt fails only the latest
                // rejection is rethrown.
                caughtArgument = null;
                continue;
            } catch (ArgumentException ex) {
                caughtArgument = ex;
                log.warn("received unexpected frame", ex);
                caughtExport = null;
                continue;
            }
            // only a rejected frame leads to another attempt
            break;
        }
        // A rejected attempt leaves pkt untouched and a non-null pkt ends the loop, so null here
        // means no frame was accepted.
        if (pkt == null) {
            if (caughtExport != null) {
                throw caughtExport;
            } else if (caughtArgument != null) {
                throw caughtArgument;
            }
            // Reached only when no attempt rejected a frame, for example when the first receive
            // returned nothing.
            throw new MessageException("no response");
        }
        return pkt;
    }

    @Override
    public SessionPacket getCommand() throws SignatureException {
        long millis = this.retries;
        Connection response = connection.getTransport();
        response.setTimeout(this.retries);
        try {
            return receiveWithRetries(response, newTimeout(millis));
        } catch (Exception thrown) {
            // sneakyThrow always throws. The throw keyword only tells the compiler that this path
            // ends, and the exception keeps its original type.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast targets an erased type variable, so nothing is checked at run time and the
        // original throwable is thrown unchanged.
        throw (T) thrown;
    }

    @Override
    public void setRetryCount(int count) {
        Preconditions.checkNonNegative(count);
        this.retryCount = count;
    }
}
