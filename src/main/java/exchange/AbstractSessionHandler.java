/*
 * Checks incoming frames against expectations that a CommandListener caller sets beforehand:
 * session ID, TA number, message type and a positive timeout value. receiveFrame runs the channel
 * handler on the frame and checks each expectation that is not null. It turns an ERROR frame into
 * an InvalidCurveException that carries the decoded ConnectionId, and only then decodes the frame
 * with the codec. The setters must be called before receiving for their check to apply; a null
 * expectation skips that check.
 */
package exchange;

import device.ServiceListener;
import codec.Decoder;
import device.protocol.CommandListener;
import errors.DecodeException;
import sessions.Session;
import device.ValueReader;
import errors.ArgumentException;
import errors.ExportException;
import errors.InvalidCurveException;
import errors.IoFailureException;
import app.parse.errors.CodecIoException;
import protocol2.ConnectionId;
import protocol2.HandshakeMessage;
import protocol2.MessageHandler;
import protocol2.MessageType;
import protocol2.SessionHeader;
import protocol2.SessionPacket;
import protocol2.TaNumber;
import protocol2.UShortValue;
import card.SessionConfig;
import timeout.DeadlineFactory;
import timeout.Timeout;
import util.Preconditions;
import ble.exception.BleSimpleException;

public abstract class AbstractSessionHandler implements CommandListener {
    /**
     * Holds the value from onStatus, and stays 0 until onStatus is called.
     */
    protected int retries = 0;
    protected UShortValue sessionId = null;
    protected TaNumber taNumber = null;
    protected MessageType frameType = null;
    protected final Session sessionContext;
    protected final ValueReader codec;

    public AbstractSessionHandler(ValueReader codec, Session context) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(codec);
        this.sessionContext = context;
        this.codec = codec;
    }

    /**
     * Decodes the error frame with the encoder from the session's metrics config and builds the
     * ConnectionId from the first buffer of the packet.
     */
    private ConnectionId decodeErrorFrame(HandshakeMessage frame) throws IoFailureException, ExportException {
        Preconditions.checkNotNull(frame);
        SessionConfig config = sessionContext.getContext().getMetrics();
        ServiceListener response = sessionContext.getFactory();
        Decoder decoder;
        try {
            decoder = config.getEncoder();
        } catch (DecodeException ex) {
            throw new IoFailureException(ex);
        }
        try {
            // A decoded value that is not a SessionPacket throws ClassCastException, which the
            // catch below turns into ExportException.
            SessionPacket pkt = (SessionPacket) decoder.decode(frame);
            return response.decodeResponse(pkt.getBuffers().getFirst());
        } catch (RuntimeException | CodecIoException ex) {
            throw new ExportException("failed to decode error frame: " + frame.getHeader(), ex);
        }
    }

    @Override
    public void onStatus(int exponent) {
        // Zero or negative is rejected. ResponseReceiver.getCommand uses this one value as the
        // deadline in milliseconds and as the transport timeout.
        Preconditions.checkPositive(exponent);
        this.retries = exponent;
    }

    @Override
    public void onData(TaNumber info) {
        this.taNumber = info;
    }

    @Override
    public void onFrame(MessageType type) {
        this.frameType = type;
    }

    @Override
    public void onError(UShortValue id) {
        this.sessionId = id;
    }

    protected Timeout newTimeout(long milliseconds) {
        DeadlineFactory factory = sessionContext.getScheduler();
        return factory.create(milliseconds);
    }

    protected SessionPacket receiveFrame(HandshakeMessage frame, MessageHandler handler) throws ArgumentException, IoFailureException, InvalidCurveException, ExportException {
        Preconditions.checkNotNull(handler);
        Preconditions.checkNotNull(frame);
        try {
            // The handler sees the frame first; a failure there, or any runtime error, rejects the
            // frame as invalid before any header check.
            handler.handle(frame);
        } catch (BleSimpleException | RuntimeException ex) {
            throw new ArgumentException("invalid response frame", ex);
        }
        SessionHeader header = frame.getHeader();
        if ((sessionId != null) && !sessionId.equals(header.getShortValue())) {
            throw new ArgumentException("unexpected session ID: " + header);
        }
        if ((taNumber != null) && !taNumber.equals(header.getTaNumber())) {
            throw new ArgumentException("unexpected TA number - exp: " + taNumber + "; got: " + header);
        }
        // The ERROR check comes before the type check, so an error reply is reported with its
        // ConnectionId even when another type was expected; in the other order it would fail as an
        // unexpected type.
        if (MessageType.ERROR.equals(header.getMessageType())) {
            ConnectionId id = decodeErrorFrame(frame);
            throw new InvalidCurveException(id);
        }
        if ((frameType != null) && !frameType.equals(header.getMessageType())) {
            throw new ArgumentException("unexpected type: " + header);
        }
        try {
            // Decoding happens only after every check has passed.
            return codec.decodeFrame(frame);
        } catch (CodecIoException ex) {
            throw new ExportException("failed to decode: " + header, ex);
        }
    }
}
