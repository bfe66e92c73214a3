/*
 * Validates arguments and returns them unchanged, so a check can wrap a value inline in an
 * assignment or a call. Every null check goes through checkNotNull and every value check through
 * the private check, which keeps the exception types uniform. Many public methods are aliases that
 * behave exactly like another one.
 */
package util;

import java.util.Collection;

/**
 * Argument checks shared by every layer. Null checks throw NullPointerException and return their
 * argument; value and range checks throw IllegalArgumentException.
 */
public final class Preconditions {

    private Preconditions() {
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            // Thrown without a message.
            throw new NullPointerException();
        }
        return value;
    }

    public static <T> T checkNotNullValue(T value) {
        // An alias of checkNotNull; requireNotNull, checkArray and checkBytes likewise add no
        // check of their own.
        return checkNotNull(value);
    }

    public static <T> T requireNotNull(T value) {
        return checkNotNull(value);
    }

    public static byte[] checkArray(byte[] value) {
        return checkNotNull(value);
    }

    public static byte[] checkBytes(byte[] value) {
        return checkNotNull(value);
    }

    public static <T> T[] checkAllNotNull(T[] values) {
        // The array itself is checked first; an empty array passes.
        checkNotNull(values);
        for (T value : values) {
            // Fails on the first null element, and the exception does not say which index it was.
            checkNotNull(value);
        }
        return values;
    }

    public static <T> T[] checkArrayNotNull(T[] values) {
        return checkAllNotNull(values);
    }

    public static int checkNonNegative(int value) {
        // Zero passes; only values below 0 fail.
        check(value >= 0, "negative: " + value);
        return value;
    }

    public static long checkNonNegative(long value) {
        check(value >= 0, "negative: " + value);
        return value;
    }

    public static int checkNotNegative(int value) {
        return checkNonNegative(value);
    }

    public static int checkPositive(int value) {
        // Zero fails here, unlike in checkNonNegative.
        check(value > 0, "not positive: " + value);
        return value;
    }

    public static long checkPositive(long value) {
        check(value > 0, "not positive: " + value);
        return value;
    }

    /** Inclusive range. */
    public static int checkRange(int value, int min, int max) {
        // Both bounds are inclusive: checkRange(5, 0, 5) passes, while checkRange(6, 0, 5) throws
        // "6 not in [0, 5]"; if min is greater than max, every value fails.
        check(value >= min && value <= max, value + " not in [" + min + ", " + max + "]");
        return value;
    }

    public static int checkInRange(int value, int min, int max) {
        return checkRange(value, min, max);
    }

    public static String checkNotEmpty(String value) {
        // checkNotNull runs first, so null gives NullPointerException rather than
        // IllegalArgumentException.
        check(!checkNotNull(value).isEmpty(), "empty string");
        return value;
    }

    public static <T> T[] checkNotEmpty(T[] values) {
        check(checkNotNull(values).length > 0, "empty array");
        return values;
    }

    public static <T extends Collection<?>> T checkNotEmpty(T values) {
        check(!checkNotNull(values).isEmpty(), "empty collection");
        return values;
    }

    public static String checkNotBlank(String value) {
        // isBlank counts whitespace-only text as blank, so "  " fails here although checkNotEmpty
        // would pass it.
        check(!checkNotNull(value).isBlank(), "blank string");
        return value;
    }

    public static byte[] checkLength(byte[] value, int length) {
        // Arguments are evaluated left to right, so null is rejected before value.length is read
        // to build the message.
        check(checkNotNull(value).length == length, "length " + value.length + " != " + length);
        return value;
    }

    public static int checkLength(int length) {
        // Only the sign is checked; there is no upper limit.
        return checkNonNegative(length);
    }

    /** A 16-bit length. */
    public static int checkValue(int value) {
        // For example, 65535 passes and 65536 throws.
        return checkRange(value, 0, 0xFFFF);
    }

    /** Fits one byte, signed or unsigned. */
    public static int checkByteValue(int value) {
        // The range is -128 to 255, so the same byte written signed or unsigned passes: -1 and 255
        // both pass, while -129 and 256 fail.
        return checkRange(value, Byte.MIN_VALUE, 0xFF);
    }

    /** Fits two bytes, signed or unsigned. */
    public static int checkShortValue(int value) {
        // The range is -32768 to 65535.
        return checkRange(value, Short.MIN_VALUE, 0xFFFF);
    }

    /** Fits four bytes, signed or unsigned. */
    public static long checkIntValue(long value) {
        // A long parameter lets the bound 0xFFFFFFFF be stated, giving the range -2147483648 to
        // 4294967295.
        check(value >= Integer.MIN_VALUE && value <= 0xFFFFFFFFL, value + " does not fit 32 bits");
        return value;
    }

    public static int checkUInt8(int value) {
        // Unsigned only: -1 fails here although checkByteValue accepts it.
        return checkRange(value, 0, 0xFF);
    }

    public static int checkUint8(int value) {
        return checkUInt8(value);
    }

    public static int checkUInt16(int value) {
        return checkRange(value, 0, 0xFFFF);
    }

    public static int checkUint16(int value) {
        return checkUInt16(value);
    }

    public static long checkUInt32(long value) {
        // The L suffix keeps the bound at 4294967295, since 0xFFFFFFFF as an int is -1.
        check(value >= 0 && value <= 0xFFFFFFFFL, value + " does not fit 32 unsigned bits");
        return value;
    }

    /**
     * The single throw point for all value and range checks.
     */
    private static void check(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
