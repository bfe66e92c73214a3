/*
 * Declares secure messaging that reports its id, key sizes and local public key. It derives a
 * session into a KeyStore from two keys and a salt.
 */
package card;

import app.codec2.PacketFactory;

import app.session.config.KeyStore;

import bytes.ByteString;

import exception.ProtocolException;

import handshake.Uint16;

public interface SecureMessaging {
    Uint16 getLocalId();

    PacketFactory getRandomGenerator();

    int getKeySize();

    int getPublicKeySize();

    ByteString getLocalPublicKey();

    void deriveSession(KeyStore keyStore, ByteString localKey, ByteString remoteKey, ByteString salt) throws ProtocolException;
}
