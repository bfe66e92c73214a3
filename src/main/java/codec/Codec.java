/*
 * Pairs encoding T to bytes with decoding T from a ByteSequence response, so one object handles
 * both directions.
 */
package codec;

import app.parse.errors.CodecIoException;
import bytes.ByteSequence;

/**
 * Encodes values of type T to bytes and decodes them from a response.
 */
public interface Codec<T> extends Encoder<T, byte[]> {

    T decodeResponse(ByteSequence response) throws CodecIoException;

    @Override
    byte[] encode(T value) throws CodecIoException;
}
