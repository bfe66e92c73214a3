package app.filecodec;

import model.FileName;
import model.NameRecord;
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
public class NameRecordCodec extends FixedSizeCodec<NameRecord> {
    // ==================== Variables ====================
    public static final ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;
    private static final Charset ASCII_CHARSET = Charset.forName("US-ASCII");

    // ==================== Constructors ====================
    public NameRecordCodec() {
        super(12);
    }

    // ==================== Methods ====================
    @Override
    protected NameRecord readValue(FrameReader src) throws CodecWrapException {
        FileName name;
        long timestamp;

        timestamp = src.readLong(byteOrder);
        try {
            // A name that FileName rejects surfaces as a codec error, not an unchecked exception.
            name = new FileName(src.readString(8, ASCII_CHARSET));
        } catch (IllegalArgumentException e) {
            throw new CodecWrapException("invalid file name", e);
        }

        return new NameRecord(name, timestamp);
    }

    @Override
    protected void write(NameRecord src, FrameWriter dst) throws CodecWrapException {
        dst.writeLong(src.getTimestamp(), byteOrder);
        dst.writeString(src.getName().getValue(), ASCII_CHARSET);
        // The size is checked only after writing, so a name of the wrong length is rejected after
        // its bytes are already in dst.
        if (dst.size() != 12)
            throw new CodecWrapException("invalid file name");
    }

}
