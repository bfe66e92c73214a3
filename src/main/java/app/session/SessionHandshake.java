/*
 * Runs request/reply exchanges over a Session's Transport. encode sends a handshake message, and
 * decode sends an extension request encoded into a data packet. Each one builds its frame, sets up
 * the session's listener through prepareListener, sends, and then reads the reply from
 * listener.getCommand(). Both replies go through parseResponse, which accepts only odd-version
 * messages. Frame-building failures become ConfigException and payload-encoding failures become
 * DecodeException, while InvalidCurveException is logged and rethrown.
 */
package app.session;

import app.parse.errors.CodecIoException;
import bytes.ByteString;
import ble.exception.BleWrappedException;
import codec.Encoder;
import config.ConfigProvider;
import config.Settings;
import device.protocol.RetryingCommandListener;
import device.protocol.Session;
import device.protocol.Transport;
import errors.ConfigException;
import errors.DecodeException;
import errors.IoFailureException;
import errors.InvalidCurveException;
import errors.SignatureException;
import handshake.ProtocolExtension;
import handshake.SessionHandshakeMessage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import protocol.Transcoder;
import protocol2.MessageFactory;
import protocol2.MessageType;
import protocol2.SessionPacket;
import protocol2.TaNumber;
import protocol2.UShortValue;
import util.Preconditions;

/**
 * Encodes/decodes session handshake messages.
 */
public class SessionHandshake implements Transcoder {
    private static final Logger log = LoggerFactory.getLogger(SessionHandshake.class);
    /**
     * Supplies both the Transport used to send and the RetryingCommandListener that receives
     * replies.
     */
    private final Session connection;
    /**
     * Source of the Settings used for listener limits and of the Encoder used for request
     * payloads.
     */
    private final ConfigProvider context;
    private final MessageFactory messageFactory;

    public SessionHandshake(Session connection, ConfigProvider context, MessageFactory messageFactory) {
        // All three collaborators are checked before any field is set.
        Preconditions.checkNotNull(connection);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(messageFactory);

        this.connection = connection;
        this.context = context;
        this.messageFactory = messageFactory;
    }

    /**
     * Parses a response frame into a handshake message.
     * @param frame message data.
     * @return new SessionHandshakeMessage
     */
    private SessionHandshakeMessage parseResponse(SessionPacket frame) {
        // fromFrame builds the message, and only a message with isOddVersion true counts as a
        // reply. Anything else raises IllegalArgumentException, which neither encode nor decode
        // catches.
        final SessionHandshakeMessage res = SessionHandshakeMessage.fromFrame(frame);
        if (!res.isOddVersion()) {
            throw new IllegalArgumentException("invalid SHS frame: no response");
        }
        return res;
    }

    /**
     * Prepares session handshake initial frame.
     * @param message SHS message.
     * @return new SHS frame.
     * @throws ConfigException frame creation failure.
     */
    private SessionPacket encodeInit(SessionHandshakeMessage message) throws ConfigException {
        Preconditions.checkNotNull(message);
        // An outgoing handshake must have isOddVersion false. encode then waits for version + 1: a
        // message at version 4, for example, makes it wait for 5.
        if (message.isOddVersion()) {
            throw new IllegalArgumentException("got invalid SHS: "+message);
        }
        try {
            // The message's header, version and payload go into the packet unchanged.
            return messageFactory.createPacket(message.getHeader(), message.getVersion(), message.getPayload());
        }
        catch (BleWrappedException | RuntimeException e) {
            throw new ConfigException("failed to create SHS frame ", e);
        }
    }

    private SessionPacket encodeRequest(ProtocolExtension request) throws ConfigException, DecodeException {
        // The encoder is fetched through the config chain on every call rather than held in a
        // field.
        final Encoder encoder = context.getHeaderParams().getContext().getStore();
        ByteString payload;
        try {
            // The cast expects encode to return a byte array. Any other type throws
            // ClassCastException, which the RuntimeException branch turns into DecodeException.
            payload = ByteString.wrap((byte[]) encoder.encode(request));
        }
        catch (CodecIoException | RuntimeException e) {
            throw new DecodeException("failed to encode SHR", e);
        }
        try {
            // Unlike encodeInit, this packet is built from the payload alone, with no header or
            // version. decode later reads the packet's TaNumber to match the reply.
            return messageFactory.createDataPacket(payload);
        }
        catch (BleWrappedException | RuntimeException e) {
            throw new ConfigException("failed to create SHR frame ", e);
        }
    }

    /**
     * Sends initial SHS message and returns the response.
     * @param message SHS message to send.
     * @return SHS response.
     */
    @Override
    public SessionHandshakeMessage encode(SessionHandshakeMessage message)
            throws ConfigException, SignatureException, IoFailureException, InvalidCurveException, DecodeException {
        Preconditions.checkNotNull(message);
        try {
            Transport transport = connection.getTransport();
            int version = message.getVersion();
            log.debug("creating session handshake - {}", version);

            // encodeInit runs first, so an invalid message fails before the listener or transport
            // is touched.
            SessionPacket frame = encodeInit(message);
            TaNumber replyVersion = new TaNumber(version + 1);
            // The listener is told the frame type, the sent header and the expected reply version
            // before the frame is sent.
            RetryingCommandListener listener = prepareListener(MessageType.SESSION_HANDSHAKE, message.getHeader(), replyVersion);
            transport.send(frame);
            log.debug("sent: {}", frame);
            SessionPacket response = listener.getCommand();
            log.debug("recv: {}", response);

            return parseResponse(response);
        }
        catch (InvalidCurveException iex) {
            log.error("SHS failed with remote error - {}", iex.getCurveParams());
            throw iex;
        }
    }

    @Override
    public SessionHandshakeMessage decode(ProtocolExtension message)
            throws ConfigException, SignatureException, IoFailureException, InvalidCurveException, DecodeException {
        Preconditions.checkNotNull(message);

        try {
            Transport transport = connection.getTransport();
            log.debug("creating session request - {}", message);

            SessionPacket frame = encodeRequest(message);
            // The header filter is null, and the expected TaNumber is the one the request packet
            // carries. So decode waits for the same number it sent, unlike encode, which waits for
            // version + 1.
            RetryingCommandListener listener = prepareListener(MessageType.SESSION_HANDSHAKE, null, frame.getPacket().getTaNumber());
            log.debug("sending: {}", frame);
            transport.send(frame);
            SessionPacket response = listener.getCommand();
            log.debug("received: {}", response);

            return parseResponse(response);
        }
        catch (InvalidCurveException iex) {
            log.error("SHR failed with remote error - {}", iex.getCurveParams());
            throw iex;
        }
    }

    /**
     * Prepares the transport listener for the expected frame.
     * @param type Frame type.
     * @return configured listener.
     */
    protected RetryingCommandListener prepareListener(MessageType type, UShortValue error, TaNumber data) {
        RetryingCommandListener listener = connection.getSession();
        Settings settings = context.getSettings();

        // Limits are reapplied on each call: getMaxLength from Settings goes to onStatus, and
        // getDepth sets the retry count.
        listener.onStatus(settings.getMaxLength());
        listener.setRetryCount(settings.getDepth());

        listener.onFrame(type);
        // decode passes null here, while encode passes the header of the message it sent.
        listener.onError(error);
        listener.onData(data);
        return listener;
    }
}
