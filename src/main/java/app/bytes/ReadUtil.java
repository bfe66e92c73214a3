package app.bytes;

import bytes.ByteSequence;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.ByteOrder;
import util.Preconditions;

public final class ReadUtil {

	public final static Charset UTF8 = StandardCharsets.UTF_8;
	
	/**
	 *  throws {@link IndexOutOfBoundsException} if the range does not fit into the buffer
	 */
	protected static void checkRange(ByteSequence buffer, int offset, int length) {
		Preconditions.checkNotNull(buffer);
		Preconditions.checkNonNegative(length);
		// With buffer length 10 and offset 8, a length of 2 passes and a length of 3 fails,
		// because 10 - 8 - 3 = -1.
		if(offset < 0 || buffer.length() - offset - length < 0)
			throw new IndexOutOfBoundsException("new index: "+(offset + length)+"; max index: "+(buffer.length()-1));
	}

	/**
	 *  extract n bytes from {@code int} offset
	 * @return {@code byte[]} n bytes
	 */
	public static byte[] getBytes(ByteSequence buffer, int offset, int length) {
		Preconditions.checkNonNegative(length);
		// Zero length returns before the range check, so any offset is accepted for an empty read.
		if (length == 0) return new byte[0];
		checkRange(buffer, offset, length);
		return buffer.slice(offset, length);
	}
	
	/**
	 *  decode n bytes from {@code int} offset
	 * @return {@code String}
	 */
	public static String getString(ByteSequence buffer, int offset, int length, Charset charset) {
		checkRange(buffer, offset, length);
		final byte[] bytes = buffer.slice(offset, length);
		// A null charset falls back to UTF-8.
		return new String(bytes, charset == null? UTF8 : charset);
	}
	
	/**
	 *  read {@code short} from {@code int} offset to an {@code int}
	 * @return {@code int}
	 */
    public static int getShort(ByteSequence buffer, int offset, ByteOrder order) {
        Preconditions.checkNotNull(order);
    	checkRange(buffer, offset, Short.BYTES);
        int value = 0;
        // Big-endian takes the bytes in order, and little-endian takes them from the last one.
        // Bytes 0x12 0x34 give 0x1234 big-endian and 0x3412 little-endian. Masking each byte keeps
        // the result in 0..65535.
        if (order == ByteOrder.BIG_ENDIAN)
            for (int i = 0; i < Short.BYTES; ++i)
                value = (value << 8) | (buffer.get(offset + i) & 0xFF);
        else
            for (int i = 0; i < Short.BYTES; ++i)
                value = (value << 8) | (buffer.get(offset + (Short.BYTES - 1) - i) & 0xFF);
        return value;
    }

    /**
     *  read {@code Integer} from {@code int} offset to a {@code long}
     * @return {@code long}
     */
    public static long getUnsignedInt(ByteSequence buffer, int offset, ByteOrder order) {
    	Preconditions.checkNotNull(order);
    	checkRange(buffer, offset, Integer.BYTES);
        // A long holds four unsigned bytes, so FF FF FF FF gives 4294967295 rather than -1.
        long value = 0;
        if (order == ByteOrder.BIG_ENDIAN)
            for (int i = 0; i < Integer.BYTES; ++i)
                value = (value << 8) | (buffer.get(offset + i) & 0xFF);
        else
            for (int i = 0; i < Integer.BYTES; ++i)
                value = (value << 8) | (buffer.get(offset + (Integer.BYTES - 1) - i) & 0xFF);
        return value;
    }

    /**
     *  get unsigned byte at {@code int} offset to an {@code int}
     *  @return {@code int}
     */
    public static int getUnsignedByte(ByteSequence buffer, int offset) {
        checkRange(buffer, offset, 1);
        // The mask turns a negative byte into 0..255.
        final int value = buffer.get(offset) & 0xFF; 
        return value;
    }

}
