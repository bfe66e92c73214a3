/*
 * Encodes a RequestPacket as a frame: preamble, big-endian payload length, a zero byte, flags,
 * type, another zero byte, a 4-byte timestamp, index, the payload, then the RotateXorChecksum
 * bytes of what precedes them.
 */
package app.filecodec;

import packets.RequestPacket;
import app.parse.errors.CodecOverflowException;
import bytes.AbstractByteSequence;
import codec2.ByteCodec;
import crypto2.SignatureScheme;
import io.buffer.FrameReader;
import io.buffer.FrameWriter;
import java.nio.ByteOrder;
import util.Preconditions;

public class FrameEncoder extends ByteCodec<RequestPacket> {
    // ==================== Variables ====================
    public static final ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;

    protected final SignatureScheme checksum;
    // ==================== Constructors ====================
    public FrameEncoder() {
        this.checksum = new RotateXorChecksum();
    }

    // ==================== Methods ====================
    @Override
    protected  RequestPacket readValue(FrameReader src) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    protected void writeValue(RequestPacket src, FrameWriter dst) throws CodecOverflowException {
        Preconditions.checkNotNull(src);
        Preconditions.checkNotNull(dst);

        dst.writeShort(42602, byteOrder);

        AbstractByteSequence payload = src.getPayload();
        try {
            // The length field is 16 bits; an IllegalArgumentException from writeShort is reported
            // as CodecOverflowException.
            dst.writeShort(payload.length(), byteOrder);
        } catch (IllegalArgumentException e) {
            throw new CodecOverflowException("payload too large", e);
        }

        dst.writeByte(0);
        dst.writeByte(src.getFlags());
        dst.writeByte(src.getType());
        dst.writeByte(0);
        dst.writeInt(src.getTimestamp(), byteOrder);
        dst.writeByte(src.getIndex());
        dst.writeFrom(payload);

        // The checksum is computed over the writer's whole contents, so it covers exactly header
        // and payload only when dst was empty on entry.
        byte[] crc = checksum.transform(dst.toByteArray());
        dst.writeBytes(crc);
    }
}
