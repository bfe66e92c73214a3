/*
 * Reader that decodes unsigned bytes, shorts and ints, fixed-length strings and raw byte runs at
 * the cursor. It does this through the static helpers, which check the range before reading. The
 * cursor then moves past exactly the bytes consumed. A read that fails its range check throws
 * before the position changes.
 */
package app.bytes;

import bytes.ByteString;
import java.nio.charset.Charset;
import java.nio.ByteOrder;

/**
 * Extension of {@link AbstractReader} to handle basic data types.
 */
public abstract class DataReader extends AbstractReader {

    @Override
    public int readUnsignedShort(ByteOrder byteOrder) {
        final int value = ReadUtil.getShort(buffer, position, byteOrder);
        // Advances only after a successful read, so an out-of-range read leaves the cursor where
        // it was.
        position += Short.BYTES;
        return value;
    }

    @Override
    public long readUnsignedInt(ByteOrder byteOrder) {
        final long value = ReadUtil.getUnsignedInt(buffer, position, byteOrder);
        position += Integer.BYTES;
        return value;
    }

    @Override
    public String readString(int stringSize, Charset charset) {
        final String value = ReadUtil.getString(buffer, position, stringSize, charset);
        position += stringSize;
        return value;
    }

    @Override
    public ByteString readValue(int length) {
        final byte[] bytes = readBytes(length);
        // A zero-length read returns the shared empty value and does not wrap a new empty array.
        if(bytes.length == 0) return ByteString.EMPTY;
        return ByteString.wrap(bytes);
    }

    @Override
    public byte[] readBytes(int length) {
        final byte[] value = ReadUtil.getBytes(buffer, position, length);
        position += length;
        return value;
    }

    @Override
    public int readUnsignedByte() {
        final int value = ReadUtil.getUnsignedByte(buffer, position);
        position++;
        return value;
    }

}
