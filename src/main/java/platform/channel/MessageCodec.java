/*
 * Implemented by StandardMessageCodec for any supported Object and by StringCodec for String.
 */
package platform.channel;

import java.nio.ByteBuffer;

/**
 * Converts messages to and from bytes. Encoded buffers hold the message up to their position;
 * decoders read from position 0.
 */
public interface MessageCodec<T> {

    ByteBuffer encodeMessage(T message);

    T decodeMessage(ByteBuffer message);
}
