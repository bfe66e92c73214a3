/*
 * Static helpers that build new byte arrays: concatenation that treats a null input as empty,
 * reversal into a fresh array, content comparison of two sequences through their array copies, and
 * cloning that keeps null as null.
 */
package bytes;

/**
 * Collection of static methods to operate with <b>byte</b> primitive type.
 */
public final class ByteArrays {

    public static byte[] concat(byte[] arrayA, byte[] arrayB) {

        // A null array counts as length 0, so concat(null, null) returns an empty array rather
        // than null.
        int capacity = 0;
        if (arrayA != null) capacity += arrayA.length;
        if (arrayB != null) capacity += arrayB.length;

        byte[] result = new byte[capacity];

        if (arrayA != null)
            System.arraycopy(arrayA, 0, result, 0, arrayA.length);

        if (arrayB != null)
            System.arraycopy(arrayB, 0, result, capacity - arrayB.length, arrayB.length);

        return result;
    }

    public static byte[] reverse(byte[] array) {
        if (array == null) return null;
        if (array.length == 0) return new byte[0];

        int fromIndex = 0;
        int toIndex = array.length;
        int l = toIndex - fromIndex;

        byte[] newArray = new byte[l];
        for (int i = 0; i < l; ++i) {
            // Index i takes element l - i - 1, so {1, 2, 3} becomes {3, 2, 1}.
            newArray[i] = array[l - i - 1];
        }

        return newArray;
    }

    /**
     * Compares the contents of two sequences.
     */
    public static boolean equal(ByteSequence a, ByteSequence b) {
        return java.util.Arrays.equals(a.toArray(), b.toArray());
    }

    /**
     * A copy of the array; null gives null.
     */
    public static byte[] copy(byte[] array) {
        return array == null ? null : array.clone();
    }
}
