/*
 * Converts ConnectionSettings to a ten-byte frame. The frame is a checksum byte, then the table
 * size as one byte, then the window size, frame size, max streams and flags as big-endian shorts.
 * The checksum is the XOR of the nine field bytes, and checksum computes it for both directions.
 * readValue checks it before building the settings through ConnectionSettings.Builder. writeValue
 * encodes the fields first, then rewrites the writer's contents with the checksum in front. Unlike
 * the other codecs here, it uses a fixed big-endian order instead of DefaultByteOrders, and any
 * added field changes the size passed to the base class.
 */
package codec3;

import app.parse.errors.CodecStreamException;
import codec2.FixedSizeCodec;
import java.nio.ByteOrder;
import io.buffer.FrameReader;
import io.buffer.FrameWriter;
import protocol.settings.ConnectionSettings;
import text.StringCodec;

public class FrameCodec extends FixedSizeCodec<ConnectionSettings> {

    public static final ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;

    public FrameCodec() {
        super(10);
    }

    // XOR of all bytes, reduced to one unsigned byte
    private int checksum(byte[] bytes) {
        int sum = 0;
        for (int i = 0; i < bytes.length; ++i) {
            // Each byte is sign-extended before the XOR, but the high bits cancel under the final
            // mask: for 0x80 and 0x01 the int is 0xFFFFFF81 and the result is 0x81.
            sum ^= bytes[i];
        }
        return sum & 0xff;
    }

    @Override
    protected ConnectionSettings readValue(FrameReader reader) throws CodecStreamException {
        // the leading byte is the checksum over the following nine bytes
        final int expectedChecksum = reader.readUnsignedByte();
        final byte[] frameBytes = reader.readBytes(9);
        // The nine bytes are read only to compute the checksum; moving back 9 rewinds the reader
        // so the field reads below start at the table size byte.
        reader.moveBack(9);
        final int actualChecksum = checksum(frameBytes);
        // A mismatch throws before any field is decoded, so no settings object is built from a
        // frame whose checksum fails.
        if (expectedChecksum != actualChecksum) {
            throw new CodecStreamException("expected: " + StringCodec.toHex(actualChecksum)
                    + ", got: " + StringCodec.toHex(expectedChecksum));
        }
        final ConnectionSettings.Builder builder = new ConnectionSettings.Builder();
        // Fields must be read in the same order writeValue writes them.
        final int tableSize = reader.readUnsignedByte();
        builder.setTableSize(tableSize);
        final ByteOrder byteOrder = FrameCodec.byteOrder;
        // The shorts are read unsigned, so each field comes back as 0 to 65535.
        final int windowSize = reader.readUnsignedShort(byteOrder);
        builder.setWindowSize(windowSize);
        final int frameSize = reader.readUnsignedShort(byteOrder);
        builder.setFrameSize(frameSize);
        final int maxStreams = reader.readUnsignedShort(byteOrder);
        builder.setMaxStreams(maxStreams);
        final int flags = reader.readUnsignedShort(byteOrder);
        builder.setFlags(flags);
        return builder.build();
    }

    @Override
    protected void writeValue(ConnectionSettings frame, FrameWriter writer) {
        final int tableSize = frame.getTableSize();
        // Field order here must match readValue.
        writer.writeByte(tableSize);
        final ByteOrder byteOrder = FrameCodec.byteOrder;
        writer.writeShort(frame.getWindowSize(), byteOrder);
        writer.writeShort(frame.getFrameSize(), byteOrder);
        writer.writeShort(frame.getMaxStreams(), byteOrder);
        writer.writeShort(frame.getFlags(), byteOrder);
        // rewrite the buffer with the checksum in front of the encoded fields
        final byte[] frameBytes = writer.toByteArray();
        final int calculatedChecksum = checksum(frameBytes);
        writer.reset();
        writer.writeByte(calculatedChecksum);
        writer.writeBytes(frameBytes);
    }
}
