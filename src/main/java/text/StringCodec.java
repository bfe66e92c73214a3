/*
 * Converts between bytes and upper-case hex text, and formats 8- and 16-bit values as fixed-width
 * hex. encode walks a byte range through the DIGITS table. decode strips whitespace and passes the
 * digits to decodeUnchecked, which parseBytes also reuses for each colon-separated pair. Every
 * parsing failure surfaces as IllegalArgumentException.
 */
package text;

/**
 * Hex text and bytes: upper-case digits, two per byte.
 */
public final class StringCodec {

    /**
     * Indexed by a nibble value from 0 to 15.
     */
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private StringCodec() {
    }

    public static String encode(byte[] data) {
        return encode(data, 0, data.length);
    }

    /**
     * Encodes data[offset, offset + length); a length of 0 gives an empty string.
     */
    public static String encode(byte[] data, int offset, int length) {
        StringBuilder sb = new StringBuilder(length * 2);
        for (int i = offset; i < offset + length; i++) {
            // Shifting the sign-extended byte and then masking keeps only the high nibble: byte
            // 0xAB is -85, -85 >> 4 is -6, and -6 & 0x0F is 0xA, so the pair is "AB".
            sb.append(DIGITS[(data[i] >> 4) & 0x0F]).append(DIGITS[data[i] & 0x0F]);
        }
        return sb.toString();
    }

    public static String toHex(byte[] data) {
        return encode(data);
    }

    public static String toHex(int value) {
        // No leading zeros are added, and negative values print as their full 32-bit two's
        // complement, e.g. -1 gives "FFFFFFFF".
        return Integer.toHexString(value).toUpperCase();
    }

    /**
     * Decodes hex digits of either case; whitespace between bytes is allowed, e.g. "F0 03 F0".
     *
     * @throws IllegalArgumentException on any other character or an odd number of digits
     */
    public static byte[] decode(String text) {
        // Removes every whitespace run, even one inside a byte, so "F0 03F0" and "F 003F0" both
        // decode like "F003F0".
        return decodeUnchecked(text.replaceAll("\\s+", ""));
    }

    /**
     * Decodes hex digits of either case with nothing between them.
     *
     * @throws IllegalArgumentException on any other character or an odd number of digits
     */
    public static byte[] decodeUnchecked(String text) {
        // Checked before allocating, so a trailing half byte is rejected rather than dropped; an
        // empty string passes and gives an empty array.
        if (text.length() % 2 != 0) {
            throw new IllegalArgumentException("odd number of hex digits: " + text);
        }
        byte[] result = new byte[text.length() / 2];
        for (int i = 0; i < result.length; i++) {
            // The high digit is shifted into the upper nibble and ORed with the low one: "4C"
            // gives 4 << 4 | 12 = 0x4C; the cast keeps the low 8 bits, so "F0" becomes -16.
            result[i] = (byte) (digit(text.charAt(2 * i)) << 4 | digit(text.charAt(2 * i + 1)));
        }
        return result;
    }

    /**
     * Parses exactly count bytes written as hex pairs separated by ':', e.g. "AA:BB:CC".
     */
    public static byte[] parseBytes(String text, int count) {
        // The limit -1 keeps trailing empty parts, so "AA:BB:" counts three parts and fails the
        // count check instead of passing as two.
        String[] parts = text.split(":", -1);
        if (parts.length != count) {
            throw new IllegalArgumentException("expected " + count + " bytes: " + text);
        }
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) {
            // Each part must be exactly two characters; decodeUnchecked then rejects any that are
            // not hex digits.
            if (parts[i].length() != 2) {
                throw new IllegalArgumentException("not a hex byte: " + parts[i]);
            }
            result[i] = decodeUnchecked(parts[i])[0];
        }
        return result;
    }

    /** A 16-bit value as "0x" and four digits. */
    public static String format(int value) {
        // formatUint16 does not truncate, so values above 0xFFFF print more than four digits and
        // negative values print eight.
        return "0x" + formatUint16(value);
    }

    public static String formatByte(byte value) {
        // The mask maps the signed byte to 0..255, so -1 formats as "FF" rather than "FFFFFFFF".
        return formatUint8(value & 0xFF);
    }

    public static String formatUint8(int value) {
        return String.format("%02X", value);
    }

    public static String formatUint16(int value) {
        return String.format("%04X", value);
    }

    private static int digit(char c) {
        // Character.digit accepts both letter cases and returns -1 for a character that is no hex
        // digit.
        int digit = Character.digit(c, 16);
        if (digit < 0) {
            throw new IllegalArgumentException("not a hex digit: " + c);
        }
        return digit;
    }
}
