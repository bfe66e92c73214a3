/*
 * Derives the two CMAC subkeys from a block cipher. A zero block is encrypted to get L; K1 is L
 * doubled and K2 is K1 doubled. Doubling is a one-bit left shift across the whole block, followed
 * by an XOR with a block-size constant when the bit shifted out of the top was set. Only 8- and
 * 16-byte blocks are accepted.
 */
package crypto3;

import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;

import util.Preconditions;

public final class CmacSubkeys {
    /**
     * rbConstant returns a copy of one of these two blocks by block size. Only its last byte is
     * non-zero, so the XOR changes just the final byte.
     */
    private static final byte[] RB_128 = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 135};
    private static final byte[] RB_64 = new byte[]{0, 0, 0, 0, 0, 0, 0, 27};

    public static byte[][] deriveSubkeys(Cipher cipher, SecretKey key) throws InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        return deriveSubkeysFromL(CipherUtil.encryptZeroBlock(cipher, key));
    }

    public static byte[][] deriveSubkeysFromL(byte[] encryptedZeroBlock) {
        Preconditions.checkNotNull(encryptedZeroBlock);
        int blockSize = encryptedZeroBlock.length;
        byte[] rbConstant = rbConstant(blockSize);
        byte[] subkey1 = new byte[blockSize];
        byte[] subkey2 = new byte[blockSize];
        System.arraycopy(encryptedZeroBlock, 0, subkey1, 0, encryptedZeroBlock.length);
        doubleBlock(subkey1);
        // The top bit is read from the original L, because doubleBlock has already overwritten
        // subkey1.
        if ((encryptedZeroBlock[0] & 128) != 0) {
            CipherUtil.xorInPlace(subkey1, rbConstant);
        }
        System.arraycopy(subkey1, 0, subkey2, 0, blockSize);
        doubleBlock(subkey2);
        if ((subkey1[0] & 128) != 0) {
            CipherUtil.xorInPlace(subkey2, rbConstant);
        }
        return new byte[][]{subkey1, subkey2};
    }

    public static byte[] rbConstant(int blockSize) {
        switch (blockSize) {
            case 8:
                // Clones are returned so that the XOR step, which writes into this array, never
                // alters the shared constants.
                return RB_64.clone();
            case 16:
                return RB_128.clone();
            default:
                throw new IllegalArgumentException("unsupported block size: " + blockSize);
        }
    }

    public static void doubleBlock(byte[] block) {
        Preconditions.checkNotNull(block);
        boolean carry = false;
        // The loop walks from the last byte to the first, so each byte's top bit carries into the
        // low bit of the byte before it. For example, {0x01, 0x80} becomes {0x03, 0x00}. The top
        // bit of byte 0 is dropped.
        for (int i = block.length - 1; i >= 0; i--) {
            boolean newCarry = (block[i] & 128) != 0;
            block[i] = (byte) ((block[i] << 1) | (carry ? 1 : 0));
            carry = newCarry;
        }
    }
}
