/*
 * Converts a payload header between bytes and a ProtocolExtension: a 16-bit unsigned type in the
 * shared default byte order, followed by all remaining bytes of the frame as optional data.
 * Reading and writing mirror each other, so an extension without data encodes to exactly two bytes
 * and decodes back without data.
 */
package cipher;

import io.buffer.FrameReader;
import io.buffer.FrameWriter;
import bytes.ByteString;
import codec2.ByteCodec;
import handshake.ProtocolExtension;
import handshake.Uint16;
import device.link.DeviceListener;
import app.parse.errors.CodecMismatchException;
import app.parse.errors.CodecWrapException;
import protocol.settings.DefaultByteOrders;
import java.nio.ByteOrder;

public class PayloadHeaderParser extends ByteCodec<ProtocolExtension> implements DeviceListener {
    private static final ByteOrder byteOrder = DefaultByteOrders.byteOrder;

    @Override
    protected ProtocolExtension readValue(FrameReader frame) throws CodecMismatchException, CodecWrapException {
        ensureAvailable(frame, 2);
        Uint16 type;
        try {
            // Example: bytes 01 02 give type 258 in big-endian order and 513 in little-endian
            // order.
            int i = frame.readUnsignedShort(byteOrder);
            type = new Uint16(i);
        } catch (IllegalArgumentException ex) {
            // A value the Uint16 constructor refuses is reported as a wrap error, not a mismatch.
            throw new CodecWrapException(ex);
        }
        // The data takes every byte after the type, so it consumes the rest of the frame.
        if (frame.remaining() > 0) {
            ByteString data = frame.readValue(frame.remaining());
            return new ProtocolExtension(type, data);
        }
        return new ProtocolExtension(type);
    }

    @Override
    protected void writeValue(ProtocolExtension v, FrameWriter f) {
        f.writeShort(v.getType().getValue(), byteOrder);
        if (v.hasData()) {
            f.writeFrom(v.getData());
        }
    }
}
