/*
 * Sends outgoing request packets: each packet is encrypted by the inherited encryptFrame, and the
 * resulting frame is written to the session's transport and returned.
 */
package exchange;

import device.protocol.Transport;
import device.ValueReader;
import errors.DecodeException;
import errors.IoFailureException;
import errors.SignatureException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import protocol2.HandshakeMessage;
import protocol2.SessionPacket;
import session.TransportSession;
import util.Preconditions;

public class RequestSender extends AbstractFrameHandler implements Transport {
    private static final Logger log = LoggerFactory.getLogger(RequestSender.class);
    protected final TransportSession connection;

    public RequestSender(TransportSession connection, ValueReader codec) {
        super(codec);
        Preconditions.checkNotNull(connection);
        this.connection = connection;
    }

    @Override
    public HandshakeMessage send(SessionPacket pkt) throws SignatureException, IoFailureException, DecodeException {
        // Encryption runs first, so a response packet or a codec failure throws before anything
        // reaches the transport.
        HandshakeMessage frame = encryptFrame(pkt);
        log.debug("sending request: {}", frame);
        connection.getTransport().send(frame);
        log.debug("successfully sent request");
        return frame;
    }
}
