package crypto3;

import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;

import util.Preconditions;

/**
 * Derives the two CMAC subkeys from the encryption of an all-zero block. Only 8- and 16-byte
 * blocks are supported.
 */
public final class CmacSubkeys {
    /**
     * XORed into the last byte after doubling, whenever doubling shifted a set top bit out.
     */
    private static final byte[] RB_128 = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 135};
    private static final byte[] RB_64 = new byte[]{(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 27};

    public static byte[][] deriveSubkeys(Cipher cipher, SecretKey key) throws InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        return deriveSubkeysFromL(CipherUtil.encryptZeroBlock(cipher, key));
    }

    /**
     * Returns {first subkey, second subkey}, where the second is the first doubled. The argument
     * is copied and never modified.
     */
    public static byte[][] deriveSubkeysFromL(byte[] zeroBlock) {
        Preconditions.checkNotNull(zeroBlock);
        int blockSize = zeroBlock.length;
        byte[] rbConstant = rbConstant(blockSize);
        byte[] sourceBlock = new byte[blockSize];
        byte[] subkey1 = new byte[blockSize];
        System.arraycopy(zeroBlock, 0, sourceBlock, 0, zeroBlock.length);
        doubleBlock(sourceBlock);
        // Tests the top bit of the undoubled input, because doubling drops that bit.
        if ((zeroBlock[0] & 128) != 0) {
            CipherUtil.xorInPlace(sourceBlock, rbConstant);
        }
        System.arraycopy(sourceBlock, 0, subkey1, 0, blockSize);
        doubleBlock(subkey1);
        // The XOR only touches the last byte, so byte 0 still holds the bit this doubling loses.
        if ((sourceBlock[0] & 128) != 0) {
            CipherUtil.xorInPlace(subkey1, rbConstant);
        }
        return new byte[][]{sourceBlock, subkey1};
    }

    /**
     * Returns a fresh copy each call, so callers XORing into the result cannot alter the shared
     * constants.
     */
    public static byte[] rbConstant(int blockSize) {
        switch (blockSize) {
            case 8:
                return (byte[]) RB_64.clone();
            case 16:
                return (byte[]) RB_128.clone();
            default:
                throw new IllegalArgumentException("unsupported block size: " + blockSize);
        }
    }

    /**
     * Shifts the whole array left by one bit, big-endian, and loses the top bit of byte 0. For
     * example, {0x80, 0x01} becomes {0x00, 0x02}. An empty array is left unchanged.
     */
    public static void doubleBlock(byte[] block) {
        Preconditions.checkNotNull(block);
        boolean carry = false;
        for (int i = block.length - 1; i >= 0; i--) {
            boolean newCarry = (block[i] & 128) != 0;
            block[i] = (byte) ((block[i] << 1) | (carry ? 1 : 0));
            carry = newCarry;
        }
    }
}
