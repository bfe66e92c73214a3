/*
 * Hash counterparts of ArrayComparison, so arrays that are equal by content also hash alike.
 */
package hashing;

import java.util.Arrays;

/**
 * Content hash codes of short arrays of one to three dimensions, matching ArrayComparison.
 */
public final class ArrayHashing {

    private ArrayHashing() {
    }

    public static int hash1d(short[] a) {
        return Arrays.hashCode(a);
    }

    public static int hash2d(short[][] a) {
        // deepHashCode walks each row, so a null row adds 0 while an empty row adds 1, and the two
        // hash differently.
        return Arrays.deepHashCode(a);
    }

    public static int hash3d(short[][][] a) {
        return Arrays.deepHashCode(a);
    }
}
