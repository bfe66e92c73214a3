/*
 * Plain UTF-8 text codec with no type tag or length prefix: the buffer holds only the encoded
 * bytes.
 */
package platform.channel;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Encodes strings as UTF-8 bytes. A null message encodes to null and decodes from null.
 */
public final class StringCodec implements MessageCodec<String> {

    public static final StringCodec INSTANCE = new StringCodec();

    private StringCodec() {}

    @Override
    public ByteBuffer encodeMessage(String message) {
        if (message == null) return null;
        byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
        // put leaves the position at the end, so a reader must rewind before decoding.
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        buffer.put(bytes);
        return buffer;
    }

    @Override
    public String decodeMessage(ByteBuffer message) {
        if (message == null) return null;
        // Decodes everything from the current position to the limit; an empty buffer gives an
        // empty string.
        byte[] bytes = new byte[message.remaining()];
        message.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
