/*
 * Runs a two-party ECDH agreement through JCA KeyAgreement. The caller gets an instance from
 * getInstance. deriveSharedSecret then initializes it with the local private key, runs the single
 * last phase with the peer public key, and returns the raw shared secret.
 */
package crypto3;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.KeyAgreement;

import util.Preconditions;

public final class EcdhKeyAgreement {
    public static KeyAgreement getInstance() throws NoSuchAlgorithmException {
        return KeyAgreement.getInstance("ECDH");
    }

    public static byte[] deriveSharedSecret(KeyAgreement agreement, PrivateKey privateKey, PublicKey publicKey) throws InvalidKeyException {
        Preconditions.checkNotNull(agreement);
        Preconditions.checkNotNull(privateKey);
        Preconditions.checkNotNull(publicKey);
        // 协议初始化
        agreement.init(privateKey);
        // 用对方公钥执行最后一个阶段
        agreement.doPhase(publicKey, true);
        // 完成密钥协议
        return agreement.generateSecret();
    }
}
