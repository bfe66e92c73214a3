/*
 * Converts elliptic-curve public keys between JCA objects and a raw fixed-width x‖y byte form,
 * generates EC key pairs on named curves, and wraps 16 bytes as an AES key. Curve parameters come
 * from the Bouncy Castle named-curve table and are turned into a JCA ECParameterSpec, which both
 * key generation and public-key decoding use. encodePublicKey and buildPublicKey handle the same
 * layout: each coordinate fills half the array, big-endian and left-padded with zeros.
 */
package crypto3;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.ECNamedCurveTable;

import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;
import org.bouncycastle.jce.spec.ECNamedCurveSpec;

import util.Preconditions;

public final class EcKeyUtil {
    /**
     * Converts the given byte array to AES secret key.
     *
     */
    public static SecretKey toAesKey(byte[] keyBytes) {
        Preconditions.checkLength(keyBytes, 16);
        // The key covers the whole array, so a 16-byte input gives a 128-bit AES key.
        return new SecretKeySpec(keyBytes, 0, keyBytes.length, "AES");
    }

    /**
     * 获取EC密钥工厂,EC是椭圆曲线密码学（ECC）算法（签名/密钥协议）
     * @return 返回密钥工厂
     * @throws NoSuchAlgorithmException 没有此类算法
     */
    private static KeyFactory getKeyFactory() throws NoSuchAlgorithmException {
        return KeyFactory.getInstance("EC");
    }

    private static KeyPairGenerator getKeyPairGenerator() throws NoSuchAlgorithmException {
        return KeyPairGenerator.getInstance("EC");
    }

    private static KeyPairGenerator createKeyPairGenerator(String curveName) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException {
        ECParameterSpec params = getCurveParameters(curveName);
        KeyPairGenerator g = getKeyPairGenerator();
        // Each generator gets a fresh SecureRandom, so every call yields a new, independent key
        // pair.
        g.initialize(params, new SecureRandom());
        return g;
    }

    private static ECParameterSpec getCurveParameters(String curveName) {
        Preconditions.checkNotEmpty(curveName);
        ECNamedCurveParameterSpec curveN = ECNamedCurveTable.getParameterSpec(curveName);
        // Wrapping the Bouncy Castle values in ECNamedCurveSpec yields a java.security
        // ECParameterSpec that the standard EC KeyFactory and KeyPairGenerator accept, and it
        // keeps the curve name.
        return new ECNamedCurveSpec(curveName, curveN.getCurve(), curveN.getG(), curveN.getN(), curveN.getH());
    }

    private static PublicKey decodePublicKey(String curve, byte[] keyData) throws NoSuchAlgorithmException, InvalidKeySpecException {
        ECParameterSpec keyParams = getCurveParameters(curve);
        KeyFactory factory = getKeyFactory();
        return buildPublicKey(factory, keyParams, keyData);
    }

    private static PublicKey buildPublicKey(KeyFactory kf, ECParameterSpec params, byte[] pkBytes) throws InvalidKeySpecException {
        Preconditions.checkNotNull(kf);
        Preconditions.checkNotNull(params);
        Preconditions.checkBytes(pkBytes);
        // The array must split evenly into x and y halves. For example, 56 bytes give two 28-byte
        // coordinates.
        if (pkBytes.length % 2 != 0) {
            throw new IllegalArgumentException("invalid array size");
        }
        // Each coordinate array is one byte longer than its half, leaving room for the leading
        // zero.
        int halfPos = pkBytes.length / 2;
        byte[] x = new byte[halfPos + 1];
        // 首字节置0，保证BigInteger为正数
        x[0] = (byte) 0;
        // 将pkBytes前半部分的halfPos个字节复制到x中，从x的第1个元素开始
        System.arraycopy(pkBytes, 0, x, 1, halfPos);

        byte[] y = new byte[halfPos + 1];
        // 首字节置0，保证BigInteger为正数
        y[0] = (byte) 0;
        // 将pkBytes后半部分的halfPos个字节复制到y中，从y的第1个元素开始
        System.arraycopy(pkBytes, halfPos, y, 1, halfPos);

        // 将这两份 x，y字节数组转换为BigInteger坐标
        BigInteger ix = new BigInteger(x);
        BigInteger iy = new BigInteger(y);
        ECPoint w = new ECPoint(ix, iy);
        ECPublicKeySpec pkSpec = new ECPublicKeySpec(w, params);
        // If the key factory rejects the point for these parameters, the caller sees
        // InvalidKeySpecException.
        return kf.generatePublic(pkSpec);
    }

    /**
     * 截取 x，y 两个坐标，转换成字节数组
     */
    public static byte[] encodePublicKey(PublicKey publicKey) {
        Preconditions.checkNotNull(publicKey);

        // 判断是不是椭圆曲线密码学公钥
        if (!(publicKey instanceof ECPublicKey)) {
            throw new IllegalArgumentException("invalid PK type: " + publicKey.getClass());
        }
        ECPublicKey ecPublicKey = (ECPublicKey) publicKey;
        ECPoint ecPoint = ecPublicKey.getW();
        // The field size in bits is rounded up to whole bytes. For secp224r1, (224 + 7) >> 3 = 28,
        // so the result is 56 bytes.
        int size = (ecPublicKey.getParams().getCurve().getField().getFieldSize() + 7) >> 3;

        // 获取点的x，y坐标，同时判空
        BigInteger x = ecPoint.getAffineX();
        BigInteger y = ecPoint.getAffineY();
        if (x == null || y == null) {
            throw new IllegalArgumentException("unexpected ec point");
        }

        // 将x，y坐标转换为字节数组
        byte[] xBytes = x.toByteArray();
        byte[] yBytes = y.toByteArray();

        int doubleSize = 2 * size;
        byte[] result = new byte[doubleSize];
        // x坐标右对齐写入前半部分，过长时只取低位的size个字节
        if (xBytes.length <= size) {
            System.arraycopy(xBytes, 0, result, size - xBytes.length, xBytes.length);
        } else {
            System.arraycopy(xBytes, xBytes.length - size, result, 0, size);
        }
        if (yBytes.length <= size) {
            // y is right-aligned to the end of the array, the same way x is in the first half.
            System.arraycopy(yBytes, 0, result, doubleSize - yBytes.length, yBytes.length);
        } else {
            // 从索引size开始拷贝到结束
            System.arraycopy(yBytes, yBytes.length - size, result, size, size);
        }
        return result;
    }

    /**
     * Decodes P224 公钥
     */
    public static PublicKey decodeP224PublicKey(byte[] keyData) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // P-224 coordinates are 28 bytes each, which gives the 56-byte raw key expected here.
        Preconditions.checkLength(keyData, 56);
        return decodePublicKey("secp224r1", keyData);
    }

    /**
      * 生成密钥对
     */
    public static KeyPair generateKeyPair(String curveName) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException {
        // Throws InvalidAlgorithmParameterException if the EC generator rejects the curve
        // parameters.
        return createKeyPairGenerator(curveName).generateKeyPair();
    }

    public static KeyPair generateP224KeyPair() throws InvalidAlgorithmParameterException, NoSuchAlgorithmException {
        return generateKeyPair("secp224r1");
    }
}
