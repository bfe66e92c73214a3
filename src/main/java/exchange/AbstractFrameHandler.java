/*
 * Base for senders that turn outgoing session packets into encrypted frames through the shared
 * ValueReader codec, wrapping codec failures in DecodeException.
 */
package exchange;

import device.ValueReader;
import errors.DecodeException;
import app.parse.errors.CodecIoException;
import protocol2.HandshakeMessage;
import protocol2.SessionPacket;
import util.Preconditions;

public abstract class AbstractFrameHandler {
    protected final ValueReader codec;

    public AbstractFrameHandler(ValueReader codec) {
        Preconditions.checkNotNull(codec);
        this.codec = codec;
    }

    protected HandshakeMessage encryptFrame(SessionPacket pkt) throws DecodeException {
        Preconditions.checkNotNull(pkt);
        // A true isResponse flag is rejected as a response frame. Only outgoing request packets
        // pass.
        if (pkt.getPacket().isResponse()) {
            // This is thrown before the try block, so it reaches the caller unwrapped rather than
            // as a DecodeException.
            throw new IllegalArgumentException("got response frame");
        }
        try {
            return codec.encodeFrame(pkt);
        } catch (CodecIoException | RuntimeException ex) {
            throw new DecodeException("failed to encrypt", ex);
        }
    }
}
