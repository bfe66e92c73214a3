/*
 * Guards values that are written into a single unsigned length byte.
 */
package common;

/**
 * Length checks for one-byte length fields.
 */
public final class SizeChecks {

    private SizeChecks() {
    }

    /** Whether the length fits one unsigned byte (0..255). */
    public static boolean fits(int length) {
        // Negative lengths fail as well: 256 and -1 both return false.
        return length >= 0 && length <= 0xFF;
    }
}
