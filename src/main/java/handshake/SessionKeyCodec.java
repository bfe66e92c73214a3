/*
 * Connects handshake key material to the crypto helpers. Public keys are encoded to, and decoded
 * from, the raw x‖y ByteString form, and decoding is fixed to the P-224 curve. A shared secret is
 * computed with ECDH from the peer public key and the local private key. Library exceptions are
 * wrapped in ProtocolException, so callers handle one checked type.
 */
package handshake;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.KeyAgreement;

import bytes.ByteString;

import crypto3.EcKeyUtil;
import crypto3.EcdhKeyAgreement;

import exception.ProtocolException;

import util.Preconditions;

public final class SessionKeyCodec {
    public static ByteString encodePublicKey(PublicKey publicKey) {
        Preconditions.checkNotNull(publicKey);

        return ByteString.wrap(EcKeyUtil.encodePublicKey(publicKey));
    }

    public static PublicKey decodePublicKey(ByteString data) throws ProtocolException {
        Preconditions.checkNotNull(data);
        try {
            return EcKeyUtil.decodeP224PublicKey(data.toArray());
        } catch (IllegalArgumentException e) {
            throw new ProtocolException("invalid PK data", e);
        } catch (GeneralSecurityException e) {
            throw new ProtocolException("failed to init PK", e);
        }
    }

    /**
     * 通过ECDH密钥协商计算共享密钥
     * @param remotePublicKey 远程公钥
     * @param localPrivateKey 本地私钥
     * @return secret 密钥, 密钥对的共享秘密
     * @throws ProtocolException 计算失败时抛出
     */
    public static byte[] computeSharedSecret(PublicKey remotePublicKey, PrivateKey localPrivateKey) throws ProtocolException {
        // 有效性检查
        Preconditions.checkNotNull(remotePublicKey);
        Preconditions.checkNotNull(localPrivateKey);

        try {
            // A new KeyAgreement is made on every call, so no agreement state is shared between
            // calls.
            KeyAgreement agreement = EcdhKeyAgreement.getInstance();
            return EcdhKeyAgreement.deriveSharedSecret(agreement,localPrivateKey, remotePublicKey);
        } catch (GeneralSecurityException e) {
            throw new ProtocolException("failed to calc shared secret", e);
        }
    }
}
