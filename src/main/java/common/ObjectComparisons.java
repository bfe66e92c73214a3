/*
 * Null-safe equality wrappers over java.util.Objects, for use inside equals methods.
 */
package common;

import java.util.Objects;

/**
 * Null-safe equality checks.
 */
public final class ObjectComparisons {

    private ObjectComparisons() {
    }

    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    /** Like equal, but arrays are compared by content. */
    public static boolean equalValues(Object a, Object b) {
        // deepEquals also recurses into nested arrays and arrays of primitives.
        return Objects.deepEquals(a, b);
    }
}
