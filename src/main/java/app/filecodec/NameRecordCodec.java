/*
 * Reads and writes the fixed 12-byte HeaderPacket record that pairs an image length with a
 * FileDigest name.
 */
package app.filecodec;

import packets.FileDigest;
import packets.HeaderPacket;
import app.parse.errors.CodecWrapException;
import codec2.FixedSizeCodec;
import io.buffer.FrameReader;
import io.buffer.FrameWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.ByteOrder;

/**
 * Record layout is the image length first, then the ASCII name. The codec declares a fixed size of 12
 * bytes.
 */
public class NameRecordCodec extends FixedSizeCodec<HeaderPacket> {
    // ==================== Variables ====================
    public static final ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;
    private static final Charset ASCII_CHARSET = StandardCharsets.US_ASCII;

    // ==================== Constructors ====================
    public NameRecordCodec() {
        super(12);
    }

    // ==================== Methods ====================
    @Override
    protected HeaderPacket readValue(FrameReader src) throws CodecWrapException {
        FileDigest name;
        long length;

        // Read as unsigned 32-bit into a long, so lengths above Integer.MAX_VALUE stay positive.
        length = src.readUnsignedInt(byteOrder);
        try {
            // Exactly FileDigest.LENGTH ASCII bytes are read; a name that FileDigest rejects with
            // IllegalArgumentException becomes CodecWrapException.
            name = new FileDigest(src.readString(FileDigest.LENGTH, ASCII_CHARSET));
        } catch (IllegalArgumentException e) {
            throw new CodecWrapException("invalid file name", e);
        }

        return new HeaderPacket(name, length);
    }

    @Override
    protected void writeValue(HeaderPacket src, FrameWriter dst) throws CodecWrapException {
        dst.writeInt(src.getLength(), byteOrder);
        dst.writeString(src.getName().getValue(), ASCII_CHARSET);
        // The size check runs after writing: a name whose ASCII bytes plus the 4-byte length do
        // not total 12 throws, though its bytes are already in dst; e.g. a 5-character name yields
        // 9 bytes.
        if (dst.size() != size)
            throw new CodecWrapException("invalid file name");
    }

}
