package app.filecodec;

import packets.FileDigest;
import packets.HeaderPacket;
import app.parse.errors.CodecWrapException;
import codec2.FixedSizeCodec;
import io.buffer.FrameReader;
import io.buffer.FrameWriter;
import java.nio.charset.Charset;
import java.nio.ByteOrder;

/**
 * Record layout is the timestamp first, then the ASCII name. The codec declares a fixed size of 12
 * bytes.
 */
public class NameRecordCodec extends FixedSizeCodec<HeaderPacket> {
    // ==================== Variables ====================
    public static final ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;
    private static final Charset ASCII_CHARSET = Charset.forName("US-ASCII");

    // ==================== Constructors ====================
    public NameRecordCodec() {
        super(12);
    }

    // ==================== Methods ====================
    @Override
    protected HeaderPacket readValue(FrameReader src) throws CodecWrapException {
        FileDigest name;
        long timestamp;

        timestamp = src.readLong(byteOrder);
        try {
            // A name that FileName rejects surfaces as a codec error, not an unchecked exception.
            name = new FileDigest(src.readString(8, ASCII_CHARSET));
        } catch (IllegalArgumentException e) {
            throw new CodecWrapException("invalid file name", e);
        }

        return new HeaderPacket(name, timestamp);
    }

    @Override
    protected void writeValue(HeaderPacket src, FrameWriter dst) throws CodecWrapException {
        dst.writeLong(src.getTimestamp(), byteOrder);
        dst.writeString(src.getName().getValue(), ASCII_CHARSET);
        // The size is checked only after writing, so a name of the wrong length is rejected after
        // its bytes are already in dst.
        if (dst.size() != 12)
            throw new CodecWrapException("invalid file name");
    }

}
