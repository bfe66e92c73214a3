/*
 * Static helpers for JCE ciphers. getCipher resolves a transformation built by
 * CipherTransformation.join. The parameter factories wrap an IV in AlgorithmParameters for a named
 * algorithm, and the zero-IV variants build that IV from a given length. xorInPlace combines two
 * equal-length blocks, and encryptZeroBlock encrypts one all-zero block under a key. The last two
 * are the steps CmacSubkeys uses to derive its subkeys.
 */
package crypto3;

import java.security.AlgorithmParameters;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidParameterSpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import util.Preconditions;

public final class CipherUtil {

    /**
     * 返回一个Cipher,algorithm不能为空,mode或者padding允许为null
     */
    public static Cipher getCipher(String algorithm, String mode, String padding) throws NoSuchAlgorithmException, NoSuchPaddingException {
        // An empty algorithm, or a mode given without a padding (or the reverse), fails inside
        // join before any provider lookup. A transformation the provider lacks fails here with
        // NoSuchAlgorithmException or NoSuchPaddingException.
        return Cipher.getInstance(CipherTransformation.join(algorithm, mode, padding));
    }

    /**
     * 根据算法名和初始化向量创建算法参数
     * @param cipherAlgorithm 加密算法
     * @param initializationVector 初始化向量
     * @return 算法参数
     * @throws NoSuchAlgorithmException 没有此类算法
     * @throws InvalidParameterSpecException 无效的参数规范
     */
    public static AlgorithmParameters createIvParameters(String cipherAlgorithm, byte[] initializationVector) throws NoSuchAlgorithmException, InvalidParameterSpecException {
        Preconditions.checkNotNull(cipherAlgorithm);
        Preconditions.checkNotNull(initializationVector);
        // The parameters object is looked up by the cipher algorithm name. The IV length must suit
        // that algorithm, or init throws InvalidParameterSpecException.
        AlgorithmParameters params = AlgorithmParameters.getInstance(cipherAlgorithm);
        params.init(new IvParameterSpec(initializationVector));
        return params;
    }

    /**
     * 创建默认参数，AES算法，16字节全零IV
     * @return 参数
     * @throws NoSuchAlgorithmException 没有此类算法
     * @throws InvalidParameterSpecException 无效的参数规范
     */
    public static AlgorithmParameters createDefaultParameters() throws NoSuchAlgorithmException, InvalidParameterSpecException {
        // AES has a 16-byte block, so the IV here is 16 zero bytes.
        return createZeroIvParameters("AES", 16);
    }

    /**
     * 创建全零IV的算法参数
     * @throws NoSuchAlgorithmException 没有此类算法
     * @throws InvalidParameterSpecException 无效的参数规范
     */
    public static AlgorithmParameters createZeroIvParameters(String algorithm, int blockSize) throws NoSuchAlgorithmException, InvalidParameterSpecException {
        // blockSize becomes the IV length directly, so it must be positive.
        Preconditions.checkPositive(blockSize);
        Preconditions.checkNotNull(algorithm);
        byte[] zeroIv = new byte[blockSize];
        // Arrays.fill(byte[] a, byte val)：将指定的字节值分配给指定 byte 型数组的每个元素。
        Arrays.fill(zeroIv, (byte) 0);
        return createIvParameters(algorithm, zeroIv);
    }

    /**
     * xor in place
     *
     */
    public static void xorInPlace(byte[] out, byte[] in) {
        Preconditions.checkNotNull(out);
        Preconditions.checkNotNull(in);
        // Lengths must match exactly. out is overwritten with the result and in is left as it was.
        if (out.length != in.length) {
            throw new IllegalArgumentException("block size mismatch");
        }
        // 逐字节异或
        for (int i = 0; i < out.length; i++) {
            out[i] ^= in[i];
        }
    }

    /**
     * Encrypts a zero block using the given functioning cipher.
     * @param cipher 加密器
     * @param secretKey 密钥
     * @return 加密后的全零块
     */
    public static byte[] encryptZeroBlock(Cipher cipher, SecretKey secretKey) throws InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        Preconditions.checkNotNull(cipher);
        Preconditions.checkNotNull(secretKey);
        // The input is exactly one cipher block long.
        int blockSize = cipher.getBlockSize();
        byte[] zeroBlock = new byte[blockSize];
        Arrays.fill(zeroBlock, (byte) 0);
        // The passed Cipher is re-initialized for encryption on each call, replacing any earlier
        // state. It must be a no-padding transformation: with padding, doFinal on a full block
        // returns two blocks, and callers that take the result length as the block size would see
        // the wrong size.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        return cipher.doFinal(zeroBlock);
    }
}
