package math.gf2;

public class BitSpread {

    /**
     * Bit i of x lands at bit 2i of the result, so 0b11 gives 0b101.
     */
    public static long spreadBits(int x)
    {
        // "shuffle" bits using the classical "Interleave bits by Binary Magic Numbers" approach
        int t;
        t = (x ^ (x >>> 8)) & 0x0000FF00; x ^= t ^ (t << 8);
        t = (x ^ (x >>> 4)) & 0x00F000F0; x ^= t ^ (t << 4);
        t = (x ^ (x >>> 2)) & 0x0C0C0C0C; x ^= t ^ (t << 2);
        t = (x ^ (x >>> 1)) & 0x22222222; x ^= t ^ (t << 1);

        // 0x55555555 is positive, so both int results widen to long with no sign bits in the upper
        // word.
        long hi = x >>> 1 & 0x55555555;
        long lo = x & 0x55555555;

        // odd bits go to the upper word, even bits to the lower word
        return (hi << 32) | lo;
    }

    /**
     * Low 32 bits spread into z[zOff] and high 32 bits into z[zOff + 1]. z needs two slots from
     * zOff.
     */
    public static void spreadBitsInto(long x, long[] z, int zOff)
    {
        // "shuffle" bits using the classical "Interleave bits by Binary Magic Numbers" approach
        long t;
        t = (x ^ (x >>> 16)) & 0x00000000FFFF0000L; x ^= t ^ (t << 16);
        t = (x ^ (x >>> 8))  & 0x0000FF000000FF00L; x ^= t ^ (t << 8);
        t = (x ^ (x >>> 4))  & 0x00F000F000F000F0L; x ^= t ^ (t << 4);
        t = (x ^ (x >>> 2))  & 0x0C0C0C0C0C0C0C0CL; x ^= t ^ (t << 2);
        t = (x ^ (x >>> 1))  & 0x2222222222222222L; x ^= t ^ (t << 1);

        z[zOff    ] = x & 0x5555555555555555L;
        z[zOff + 1] = x >>> 1 & 0x5555555555555555L;
    }

    public static int compressBits(int x)
    {
        // spreads the low 8 bits of x into the even bit positions of a 16-bit result
        x &= 0x000000FF;
        // Example: 0xFF becomes 0x5555. Bits above the low 8 are discarded first.
        x = (x | x << 4) & 0x00000F0F;
        x = (x | x << 2) & 0x00003333;
        x = (x | x << 1) & 0x00005555;
        return x;
    }

    /**
     * Even-position bits of x end up in the low 32 bits and odd-position bits in the high 32, so
     * 0b10 gives 1L << 32.
     */
    public static long compressLong(long x)
    {
        // "inverse of shuffle" bits using the classical "Interleave bits by Binary Magic Numbers" approach
        long t;
        // Steps run in the reverse order of the shuffle in spreadBitsInto. Reordering them breaks
        // the inverse.
        t = (x ^ (x >>> 1))  & 0x2222222222222222L; x ^= t ^ (t << 1);
        t = (x ^ (x >>> 2))  & 0x0C0C0C0C0C0C0C0CL; x ^= t ^ (t << 2);
        t = (x ^ (x >>> 4))  & 0x00F000F000F000F0L; x ^= t ^ (t << 4);
        t = (x ^ (x >>> 8))  & 0x0000FF000000FF00L; x ^= t ^ (t << 8);
        t = (x ^ (x >>> 16)) & 0x00000000FFFF0000L; x ^= t ^ (t << 16);
        return x;
    }
}
