package app.protocol;

import app.session.config.KeyPurpose;

import app.session.config.KeyStore;

import app.session.config.SessionKeys;

import keystore.InMemoryKeyStore;

import util.Preconditions;

import bytes.ByteString;

import crypto3.EcKeyUtil;

import exception.ProtocolException;

import handshake.Uint16;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.SecretKey;

public final class KeysetFactory {

    public static Map<Uint16, KeyStore> fromAllKeys
        (SecretKey sessionKey, SecretKey sigKey, KeyPair pair) {
        Preconditions.checkNotNull(sessionKey);
        Preconditions.checkNotNull(sigKey);
        Preconditions.checkNotNull(pair);

        InMemoryKeyStore adminKeyStore = new InMemoryKeyStore();
        adminKeyStore.putKey(KeyPurpose.SYMMETRIC_PAYLOAD, sessionKey);
        adminKeyStore.putKey(KeyPurpose.SYMMETRIC_SIGNATURE, sigKey);

        InMemoryKeyStore asymKeyStore = new InMemoryKeyStore();
        asymKeyStore.putKey(KeyPurpose.ASYMMETRIC_SHS_PUBLIC, pair.getPublic());
        asymKeyStore.putKey(KeyPurpose.ASYMMETRIC_SHS_PRIVATE, pair.getPrivate());

        Map<Uint16, KeyStore> ckps = defaultKeyMap();
        ckps.put(Uint16.MAX_SHORT, adminKeyStore);
        ckps.put(Uint16.SIZE_17, asymKeyStore);

        return ckps;
    }

    public static Map<Uint16, KeyStore> fromSymmetricKeys
        (SecretKey sessionKey, SecretKey sigKey, SecretKey sessionKey2, SecretKey sigKey2) {
        Preconditions.checkNotNull(sessionKey);
        Preconditions.checkNotNull(sigKey);
        Preconditions.checkNotNull(sessionKey2);
        Preconditions.checkNotNull(sigKey2);

        InMemoryKeyStore adminKeyStore = new InMemoryKeyStore();
        adminKeyStore.putKey(KeyPurpose.SYMMETRIC_PAYLOAD, sessionKey);
        adminKeyStore.putKey(KeyPurpose.SYMMETRIC_SIGNATURE, sigKey);
        InMemoryKeyStore appKeyStore = new InMemoryKeyStore();
        appKeyStore.putKey(KeyPurpose.SYMMETRIC_PAYLOAD, sessionKey2);
        appKeyStore.putKey(KeyPurpose.SYMMETRIC_SIGNATURE, sigKey2);

        Map<Uint16, KeyStore> ckps = new HashMap<>();
        ckps.put(Uint16.MAX_SHORT, adminKeyStore);
        ckps.put(Uint16.SIZE_16, appKeyStore);

        return ckps;
    }

    public static Map<Uint16, KeyStore> generateKeyMap()
        throws ProtocolException
    {
        SecretKey skey = KeysetFactory.newPayloadKey();
        SecretKey sigkey = KeysetFactory.newSignatureKey();

        KeyPair local = generateKeyPair();
        return fromAllKeys(skey, sigkey, local);
    }

    public static Map<Uint16, KeyStore> defaultKeyMap() {
        SecretKey skey = KeysetFactory.newPayloadKey();
        SecretKey sigKey = KeysetFactory.newSignatureKey();
        return fromSymmetricKeys
            (skey, sigKey, newPayloadKey(), newSignatureKey());
    }

    public static SecretKey newPayloadKey() {
        return EcKeyUtil.toAesKey(new byte[] { });
    }

    public static SecretKey newSignatureKey() {
        return EcKeyUtil.toAesKey(new byte[] { });
    }

    public static SessionKeys defaultParameters() {
        SessionKeys conf = new SessionKeys
            .SessionKeysBuilder()
            .setPayloadKey(ByteString.wrap(new byte[] { }))
            .setSignatureKey(ByteString.wrap(new byte[] { }))
            .build();

        return conf;
    }

    /**
     * Creates a random key pair.
     * @return a new key pair
     * @throws ProtocolException if key pair generation fails
     */
    public static KeyPair generateKeyPair()
        throws ProtocolException
    {
        try {
            return EcKeyUtil.generateP224KeyPair();
        } catch (GeneralSecurityException gse) {
            String msg = "failed to create random key pair";
            throw new ProtocolException(msg, gse);
        }
    }

}
