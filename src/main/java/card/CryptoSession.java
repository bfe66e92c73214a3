package card;

import app.codec2.PacketFactory;

import app.parse.errors.CodecIoException;

import app.session.config.KeyStore;

import bytes.ByteString;

import exception.ProtocolException;

import handshake.Uint16;

/**
 * wrap and decrypt fail with CodecIoException, while unwrap fails with ProtocolException instead.
 */
public interface CryptoSession {
    Uint16 getHeader();

    PacketFactory getTrailer();

    int getSize();

    ByteString wrap(ByteString remainder) throws CodecIoException;

    ByteString decrypt(ByteString padded8) throws CodecIoException;

    void unwrap(ByteString[] parts, KeyStore keyStore) throws ProtocolException;
}
