package app.protocol;

import android.content.Context;

import app.context.AndroidContextHolder;

import app.session.config.KeyPurpose;

import app.session.config.KeyStore;

import app.session.config.SessionKeys;

import keystore.InMemoryKeyStore;

import util.Preconditions;

import bytes.ByteString;

import crypto3.EcKeyUtil;

import exception.ProtocolException;

import handshake.Uint16;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import sdk.ContextException;

import text.StringCodec;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.Security;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.SecretKey;

public final class KeysetFactory {

    /**
     * The app setting that holds the two static AES-128 keys: SharedPreferences file
     * KEYS_PREFERENCES, key KEYS_SETTING, 64 hex digits (payload key, then signature key).
     */
    public static final String KEYS_PREFERENCES = "iseo_sdk";
    public static final String KEYS_SETTING = "static_keys";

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
        ckps.put(Uint16.ADMIN_KEYSET_ID, adminKeyStore);
        ckps.put(Uint16.ASYMMETRIC_KEYSET_ID, asymKeyStore);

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
        ckps.put(Uint16.ADMIN_KEYSET_ID, adminKeyStore);
        ckps.put(Uint16.APP_KEYSET_ID, appKeyStore);

        return ckps;
    }

    public static Map<Uint16, KeyStore> generateKeyMap()
        throws ProtocolException
    {
        readStaticKeys();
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
        return EcKeyUtil.toAesKey(staticKey(0));
    }

    public static SecretKey newSignatureKey() {
        return EcKeyUtil.toAesKey(staticKey(16));
    }

    /**
     * Reads both static keys (32 bytes) from the app setting.
     * @return the payload key followed by the signature key
     * @throws ProtocolException naming the setting if there is no app context, no value, or the
     *     value is not 64 hex digits
     */
    public static byte[] readStaticKeys()
        throws ProtocolException
    {
        byte[] keys = null;
        try {
            String hex = AndroidContextHolder.getContext()
                .getSharedPreferences(KEYS_PREFERENCES, Context.MODE_PRIVATE)
                .getString(KEYS_SETTING, null);
            if (hex != null)
                keys = StringCodec.decode(hex);
        } catch (ContextException | IllegalArgumentException ex) {
            // no app context, or not hex digits: a missing setting, below
        }
        if (keys == null || keys.length != 32)
            throw new ProtocolException
                ("app setting " + KEYS_PREFERENCES + "/" + KEYS_SETTING
                + " must hold the two static AES-128 keys as 64 hex digits");
        return keys;
    }

    /**
     * The static key at the given offset of the app setting; unchecked when the setting is
     * missing, since generateKeyMap checks it first.
     */
    private static byte[] staticKey(int offset) {
        try {
            return Arrays.copyOfRange(readStaticKeys(), offset, offset + 16);
        } catch (ProtocolException ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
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
        // Java's default providers refuse P-224, so Bouncy Castle goes first. Android already
        // registers a provider named "BC": there the call changes nothing and the platform
        // providers serve P-224.
        Security.insertProviderAt(new BouncyCastleProvider(), 1);
        try {
            return EcKeyUtil.generateP224KeyPair();
        } catch (GeneralSecurityException gse) {
            String msg = "failed to create random key pair";
            throw new ProtocolException(msg, gse);
        }
    }

}
