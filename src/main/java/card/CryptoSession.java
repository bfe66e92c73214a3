/*
 * Declares a card session's cryptography: encrypting and decrypting byte strings and deriving
 * session keys from an array of parts into a KeyStore. It also reports its identity, a
 * PacketFactory and a half key size.
 */
package card;

import app.codec2.PacketFactory;

import app.parse.errors.CodecIoException;

import app.session.config.KeyStore;

import bytes.ByteString;

import exception.ProtocolException;

import handshake.Uint16;

/**
 * encrypt and decrypt fail with CodecIoException, while deriveSessionKeys fails with
 * ProtocolException instead.
 */
public interface CryptoSession {
    Uint16 getIdentity();

    PacketFactory getKeyGenerator();

    int getHalfKeySize();

    ByteString encrypt(ByteString remainder) throws CodecIoException;

    ByteString decrypt(ByteString padded8) throws CodecIoException;

    void deriveSessionKeys(ByteString[] parts, KeyStore keyStore) throws ProtocolException;
}
