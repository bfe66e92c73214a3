/*
 * Static content-equality checks for short arrays, used with ArrayHashing so that equal arrays
 * hash alike.
 */
package compare;

import java.util.Arrays;

/**
 * Content equality of short arrays of one to three dimensions.
 */
public final class ArrayComparison {

    private ArrayComparison() {
    }

    public static boolean equals1d(short[] a, short[] b) {
        return Arrays.equals(a, b);
    }

    public static boolean equals2d(short[][] a, short[][] b) {
        // deepEquals compares rows element by element, so jagged arrays must match in every row's
        // length.
        return Arrays.deepEquals(a, b);
    }

    public static boolean equals3d(short[][][] a, short[][][] b) {
        return Arrays.deepEquals(a, b);
    }
}
