/*
 * Reads and writes one ChunkPacket as a length-prefixed body, checking availability before each
 * read.
 */
package app.filecodec;

import packets.ChunkPacket;
import app.parse.errors.CodecMismatchException;
import bytes.AbstractByteSequence;
import bytes.ByteString;
import codec2.VariableSizeCodec;
import io.buffer.FrameReader;
import io.buffer.FrameWriter;
import java.nio.ByteOrder;

/**
 * Encodes a payload as a 2-byte index, then a 2-byte body length, then the body bytes. Both ints
 * are big-endian.
 */
public class PayloadCodec extends VariableSizeCodec<ChunkPacket> {

    // ==================== Variables ====================
    public static final ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;

    // ==================== Methods ====================
    @Override
    protected ChunkPacket readValue(FrameReader src) throws CodecMismatchException {
        // The 4-byte prefix is checked first, then the body length it declares; e.g. 00 02 00 03
        // AA BB CC decodes to index 2 with a 3-byte body.
        ensureAvailable(src, 4);

        int index = src.readUnsignedShort(byteOrder);
        int length = src.readUnsignedShort(byteOrder);
        ensureAvailable(src, length);
        ByteString body = src.readValue(length);
        return new ChunkPacket(index, body);
    }

    @Override
    protected void writeValue(ChunkPacket src, FrameWriter dst) {
        dst.writeShort(src.getIndex(), byteOrder);
        AbstractByteSequence body = src.getBody();
        // The length comes from the body itself, so the prefix matches the bytes written after it.
        dst.writeShort(body.length(), byteOrder);
        dst.writeFrom(body);
    }
}
