/*
 * Static helpers that build a hashCode field by field; combine also hashes arrays by their
 * contents.
 */
package common;

import java.util.Arrays;

/**
 * Folds values into a running hash code: 31 * seed + hash of the value.
 */
public final class HashUtils {

    private HashUtils() {
    }

    /** Uses the value's own hashCode (0 for null). */
    public static int hash(int seed, Object value) {
        return 31 * seed + (value == null ? 0 : value.hashCode());
    }

    /** Like hash, but arrays are hashed by content. */
    public static int combine(int seed, Object value) {
        if (value != null && value.getClass().isArray()) {
            // Wrapping the array lets deepHashCode take any array type, and it adds 31. For
            // example, combine(0, new int[0]) is 0 + (31 + 1) = 32.
            return 31 * seed + Arrays.deepHashCode(new Object[] { value });
        }
        return hash(seed, value);
    }
}
