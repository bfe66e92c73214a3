/*
 * Tests and sets single bits of an int without any range check on the bit index.
 */
package util;

/**
 * Single-bit operations on int values; bit 0 is the least significant.
 */
public final class Bits {

    private Bits() {
    }

    public static boolean testBit(int value, int bit) {
        // Java masks an int shift count to its low 5 bits, so bit 32 tests bit 0 again and bit -1
        // tests bit 31.
        return (value & (1 << bit)) != 0;
    }

    public static int setBit(int value, int bit) {
        return value | (1 << bit);
    }
}
