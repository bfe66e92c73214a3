/*
 * Low-level byte helpers for checksums, big-endian integer encoding and decoding, array copying
 * and reversal, date parsing and bounded sub-array extraction. The checksums use char arithmetic
 * so that values stay unsigned. encodeLong builds bytes lowest first and then reverses them in
 * place through reverse. Failures in encoding, date parsing and slicing are reported as
 * EncodingException.
 */
package util;

import java.math.BigInteger;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import errors.EncodingException;

public class ByteUtils {

    public static int crc16(byte[] buffer) {
        // Starts at 0xFFFF, so an empty buffer returns 0xFFFF; char is 16-bit unsigned, so right
        // shifts fill with zeros and the result stays within 0..0xFFFF.
        char crc = 0xFFFF;

        for (byte b : buffer) {
            char data = (char) (((char) (b & 0xFF) ^ crc) & 0xFF);
            // The input byte, XORed with crc's low byte, is spread by a 4-bit shift and cut to 8
            // bits; the next line shifts crc down one byte and mixes that value back in at three
            // positions.
            char mixed = (char) ((data ^ data << 4) & 0xFF);
            crc = (char) (crc >> 8 ^ mixed << 8 ^ mixed << 3 ^ mixed >> 4);
        }

        return crc;
    }

    public static int crc8(byte[] data) {
        char crc = 0;

        for (byte b : data) {
            crc ^= (char) (b & 0xFF);
            // Bits are processed lowest first: each step shifts right and XORs 0x8C when the
            // dropped bit was 1. For the single byte 0x01 the eight steps give 0x8C, 0x46, 0x23,
            // 0x9D, 0xC2, 0x61, 0xBC, 0x5E, so crc8 returns 0x5E; an empty array gives 0.
            for (int i = 0; i < 8; i++)
                if ((crc & 0x01) != 0)
                    crc = (char) ((crc >> 1) ^ 0x8C);
                else
                    crc >>= 1;
        }

        return crc;
    }

    /**
     * Unlike ByteArrays.concat, a null input throws NullPointerException here.
     */
    public static byte[] concat(byte[] a, byte[] b) {
        int lenA = a.length, lenB = b.length;
        byte[] concat = new byte[lenA + lenB];
        System.arraycopy(a, 0, concat, 0, lenA);
        System.arraycopy(b, 0, concat, lenA, lenB);

        return concat;
    }

    public static int copyPartial(byte[] source, byte[] destination, int offset) {
        int length = source.length;

        // Copies only what fits after offset and returns that count; e.g. 5 source bytes into an
        // 8-byte destination at offset 6 copies 2.
        if (destination.length - offset < length)
            length = destination.length - offset;

        System.arraycopy(source, 0, destination, offset, length);

        return length;
    }

    public static int toInt(byte[] bytes) {
        // BigInteger reads the bytes as big-endian two's complement and intValue keeps the low 32
        // bits, so {0xFF} gives -1, bytes beyond the last four are dropped, and an empty array
        // throws NumberFormatException.
        return new BigInteger(bytes).intValue();
    }

    // Big-endian: the first byte is the high byte
    public static int readShort(byte[] bytes) {
        // Both bytes are masked to 0..255, so {0x01, 0xFF} gives 0x01FF = 511 and the result is
        // never negative.
        return ((char) (bytes[0] & 0xFF)) * 0x100 +
                ((char) (bytes[1] & 0xFF));
    }

    // Big-endian, read from the given offset
    public static int readShortAt(byte[] bytes, int offset) {
        byte[] sub = new byte[2];
        // Fewer than two bytes after offset makes arraycopy throw an IndexOutOfBoundsException.
        System.arraycopy(bytes, offset, sub, 0, 2);

        return readShort(sub);
    }

    // Big-endian encoded
    public static byte[] encodeLong(long number, int length) throws EncodingException {
        byte[] arr = new byte[length];
        for (int i = 0; i < length; i++) arr[i] = 0; // fill with all 0

        int i = 0;
        while (i < length) {
            // Low byte first; e.g. 0x1234 with length 3 fills {0x34, 0x12, 0x00}, which reverse
            // turns into {0x00, 0x12, 0x34}.
            arr[i++] = (byte) (number % 0x100);
            number /= 0x100;
        }

        // A nonzero remainder means the value needs more bytes than length; e.g. 0x1234 with
        // length 1 throws.
        if (number != 0)
            throw new EncodingException("The requested number can't be encoded in the specified number of bytes.");

        reverse(arr);
        return arr;
    }

    public static void reverse(byte[] bytes) {
        // Arrays of length 0 or 1 stay unchanged; the loop makes length / 2 swaps, and the middle
        // element of an odd length stays in place.
        if (bytes.length == 1) return; // no swapping necessary

        byte temp;
        for(int i = 0; i < bytes.length / 2; i++) {
            temp = bytes[i];
            bytes[i] = bytes[bytes.length - 1 - i];
            bytes[bytes.length - 1 - i] = temp;
        }
    }

    public static Date parseDate(String date) throws EncodingException {
        // An empty string yields null instead of an exception.
        if (date.length() == 0) return null;

        DateFormat formatWithoutTime = new SimpleDateFormat("dd/MM/yyyy");
        DateFormat formatWithTime = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date d;

        try {
            // The longer pattern is tried first because parse(String) ignores trailing text, so
            // the date-only pattern would accept a date-and-time string and drop its time.
            d = formatWithTime.parse(date);
        } catch (ParseException e1) {
            try {
                d = formatWithoutTime.parse(date);
            } catch (ParseException e2) {
                throw new EncodingException("Error in parsing date.");
            }
        }

        return d;
    }

    public static byte[] substring(byte[] buffer, int offset, int length) throws EncodingException {
        byte[] sub = new byte[length];
        // Throws when fewer than length bytes remain after offset.
        if (buffer.length - offset < length)
            throw new EncodingException("Cannot generate substring of deisred length");

        System.arraycopy(buffer, offset, sub, 0, length);

        return sub;
    }


}
