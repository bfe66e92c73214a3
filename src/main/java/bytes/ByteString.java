package bytes;

import util.Preconditions;
import text.StringCodec;

/**
 * Byte sequence backed by a byte array, ordered first by length and then by unsigned byte values.
 */
public final class ByteString extends AbstractByteSequence implements Comparable<ByteString> {

    /**
     * Shared instance returned for every null or empty input to copyOf, wrap and the string
     * factories that check for emptiness.
     */
    public static final ByteString EMPTY = new ByteString(EMPTY_BYTES);

    private ByteString(byte[] data) {
        super(data);
    }

    /**
     * Copies the input, so later changes to the caller's array do not show through.
     */
    public static ByteString copyOf(byte[] data) {
        if (data == null || data.length == 0) return EMPTY;

        byte[] clone = data.clone();
        return new ByteString(clone);
    }

    /**
     * Creates a byte string by decoding the given string.
     * @param data encoded string
     * @return new byte string, or the empty one if nothing was decoded
     */
    public static ByteString fromEncodedString(String data) {
        Preconditions.checkNotNull(data);

        if (data.length() == 0) return EMPTY;

        byte[] array = StringCodec.decode(data);

        if (array.length == 0) {
            return EMPTY;
        }

        return new ByteString(array);
    }

    /**
     * Unlike fromEncodedString, an empty decode result gives a new instance rather than EMPTY.
     */
    public static ByteString fromStringUnchecked(String data) {
        Preconditions.checkNotNull(data);

        if (data.length() == 0) return EMPTY;

        byte[] array = StringCodec.decodeUnchecked(data);

        return new ByteString(array);
    }

    /**
     * No copy is made; later writes to the array change this string's contents and hash code.
     */
    public static ByteString wrap(byte[] data) {
        if (data == null || data.length == 0) return EMPTY;

        return new ByteString(data);
    }

    @Override
    protected String encodeContents() {
        return StringCodec.encode(data);
    }

    @Override
    public int compareTo(ByteString other) {
        if (other == null) return 1;

        // Length decides first, so a shorter string always sorts lower: {0xFF} < {0x00, 0x00}.
        if (data.length > other.data.length) return 1;
        if (other.data.length > data.length) return -1;

        // transform bytes to int for unsigned comparison
        for (int i = 0; i < size; i++) {
            // Masking makes the comparison unsigned, so 0x80 sorts above 0x7F.
            int a = data[i] & 0xFF;
            int b = other.data[i] & 0xFF;

            if (a > b) return 1;
            if (b > a) return -1;
        }

        return 0;
    }
}
