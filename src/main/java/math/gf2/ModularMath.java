/*
 * Works on unsigned multi-word integers held as int arrays with the least significant word first,
 * using the Nat helpers. modInverse finds the inverse of x modulo the modulus by a binary extended
 * GCD. It subtracts the smaller of u and v from the larger, strips factors of two with
 * binaryGcdStep while halving the matching coefficient B or C modulo the modulus, and lets
 * selectOrMultiply write the final coefficient to z. randomBelow draws values below the modulus by
 * rejection sampling.
 */
package math.gf2;

import org.bouncycastle.math.raw.Nat;

import java.security.SecureRandom;
import java.util.Random;

public abstract class ModularMath
{
    public static void modInverse(
        int[] modulus,
        int[] x,
        int[] z)
    {
        int len = modulus.length;

        // Zero has no inverse; one is its own inverse and is copied straight out.
        if (Nat.isZero(len, x))
        {
            throw new IllegalArgumentException("'x' cannot be 0");
        }
        if (Nat.isOne(len, x))
        {
            System.arraycopy(x, 0, z, 0, len);
            return;
        }

        int[] u = Nat.copy(len, x);
        int[] B = Nat.create(len);
        B[0] = 1;

        int uShift = 0;
        // An even x is first made odd, with B halved once per stripped bit; if that leaves 1, B
        // already holds the answer.
        if ((u[0] & 1) == 0)
        {
            uShift = binaryGcdStep(modulus, u, len, B, 0);
        }
        if (Nat.isOne(len, u))
        {
            selectOrMultiply(modulus, uShift, B, z);
            return;
        }

        int[] v = Nat.copy(len, modulus);
        int[] C = Nat.create(len);
        int vShift = 0;
        int uvLen = len;

        for (;;)
        {
            // drop leading words that are zero in both u and v
            while (u[uvLen - 1] == 0 && v[uvLen - 1] == 0)
            {
                --uvLen;
            }

            // u and v are both odd here, so their difference is even, and the following step
            // always shifts out at least one bit.
            if (Nat.gte(uvLen, u, v))
            {
                Nat.subFrom(uvLen, v, u);
                // uShift and vShift act as an extra top word for B and C, so B minus C, plus the
                // borrow and minus C's top word, keeps B a signed value.
                uShift += Nat.subFrom(len, C, B) - vShift;
                uShift = binaryGcdStep(modulus, u, uvLen, B, uShift);
                if (Nat.isOne(uvLen, u))
                {
                    selectOrMultiply(modulus, uShift, B, z);
                    return;
                }
            }
            else
            {
                Nat.subFrom(uvLen, u, v);
                vShift += Nat.subFrom(len, B, C) - uShift;
                vShift = binaryGcdStep(modulus, v, uvLen, C, vShift);
                if (Nat.isOne(uvLen, v))
                {
                    selectOrMultiply(modulus, vShift, C, z);
                    return;
                }
            }
        }
    }

    public static int[] randomBelow(int[] modulus)
    {
        int len = modulus.length;
        Random rand = new SecureRandom();

        int[] result = Nat.create(len);

        // Mask covering all bits up to the highest set bit of the top word.
        int msWord = modulus[len - 1];
        // Smearing the highest set bit downwards builds a mask: a top word of 0x00001234 gives
        // 0x00001FFF.
        msWord |= msWord >>>  1;
        msWord |= msWord >>>  2;
        msWord |= msWord >>>  4;
        msWord |= msWord >>>  8;
        msWord |= msWord >>> 16;

        for (;;)
        {
            for (int i = 0; i != len; ++i)
            {
                result[i] = rand.nextInt();
            }

            // Masking keeps each draw within the modulus's bit length, and draws at or above the
            // modulus are discarded and redrawn.
            result[len - 1] &= msWord;

            if (!Nat.gte(len, result, modulus))
                return result;
        }
    }

    private static void selectOrMultiply(int[] modulus, int bSign, int[] B, int[] z)
    {
        int len = modulus.length;
        // A negative top word means B is below zero, and adding the modulus once lifts it; the
        // dropped carry cancels that top word of -1.
        if (bSign < 0)
        {
            Nat.add(len, B, modulus, z);
        }
        else
        {
            System.arraycopy(B, 0, z, 0, len);
        }
    }

    private static int binaryGcdStep(int[] modulus, int[] U, int len, int[] B, int bSign)
    {
        int modLen = modulus.length;
        int shifts = 0;
        // U must be nonzero, or this loop never ends; whole zero words go 32 bits at a time before
        // the bit shift.
        while (U[0] == 0)
        {
            Nat.shiftDownWord(len, U, 0);
            shifts += 32;
        }

        int ctz = Integer.numberOfTrailingZeros(U[0]);
        if (ctz > 0)
        {
            Nat.shiftDownBits(len, U, ctz, 0);
            shifts += ctz;
        }

        // Each bit shifted out of U halves B modulo the modulus. An odd B first gets the modulus
        // added or subtracted, the direction chosen by bSign to move it toward zero, which needs
        // an odd modulus to make B even. B then shifts down exactly, with bSign entering as the
        // top bit.
        for (int i = 0; i < shifts; ++i)
        {
            if ((B[0] & 1) != 0)
            {
                bSign += bSign < 0 ? Nat.addTo(modLen, modulus, B) : Nat.subFrom(modLen, modulus, B);
            }
            Nat.shiftDownBit(modLen, B, bSign);
        }
        return bSign;
    }
}
