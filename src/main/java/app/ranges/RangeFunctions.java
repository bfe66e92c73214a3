/*
 * Int and long min/max helpers plus Kotlin range builders.
 */
package app.ranges;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

class RangeFunctions {

    public static int maxOf(int a, int b) {
        return a >= b ? a : b;
    }

    public static long maxOf(long a, long b) {
        return a >= b ? a : b;
    }

    public static int minOf(int a, int b) {
        return a <= b ? a : b;
    }

    public static long minOf(long a, long b) {
        return a <= b ? a : b;
    }

    /**
     * Example: coerceIn(7, 0, 5) gives 5, and a min above max throws before any clamping.
     */
    public static int coerceIn(int value, int min, int max) {
        if (min > max)
            throw new IllegalArgumentException
                ("Cannot coerce value to an empty range: maximum " +
                    max + " is less than minimum " + min + ".");

        if (value < min) return min;
        if (value > max) return max;
        return value;
    }

    public static IntProgression downTo(int yes, int no) {
        // Example: downTo(5, 2) yields 5, 4, 3, 2, with yes as the start.
        return IntProgression.Companion.fromClosedRange(yes, no, -1);
    }

    public static IntRange until(int x, int max) {
        // At the minimum, max - 1 would wrap to Integer.MAX_VALUE, so that case returns the empty
        // range instead. For example, until(0, 3) covers 0..2.
        return max <= Integer.MIN_VALUE ? IntRange.Companion.getEMPTY() : new IntRange(x, max - 1);
    }

}
