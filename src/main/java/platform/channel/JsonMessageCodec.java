/*
 * Converts between JSON values and ByteBuffers through one shared instance. StringCodec handles
 * the text layer, and org.json handles parsing.
 */
package platform.channel;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class JsonMessageCodec implements MessageCodec<Object> {

    public static final JsonMessageCodec INSTANCE = new JsonMessageCodec();

    private JsonMessageCodec() {}

    @Override
    public Object decodeMessage(ByteBuffer messageByteBuffer) {
        // A null buffer decodes to null, matching encodeMessage, which turns a null message into a
        // null buffer.
        if (messageByteBuffer == null) return null;
        try {
            String message = StringCodec.INSTANCE.decodeMessage(messageByteBuffer);
            JSONTokener tokener = new JSONTokener(message);
            Object decoded = tokener.nextValue();
            // Trailing content after the first value is rejected, so text such as 1 2 is invalid
            // rather than decoding to 1.
            if (tokener.more()) throw new IllegalArgumentException("Invalid JSON");
            return decoded;
        }
        catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    @Override
    public ByteBuffer encodeMessage(Object message) {
        if (message == null) return null;
        message = ValueConverter.convert(message);

        // Strings are quoted explicitly, since their toString would be bare text; hi becomes "hi".
        // Other converted values are written with toString.
        String jsonMessage = (message instanceof String)
                ? JSONObject.quote((String) message)
                : message.toString();

        return StringCodec.INSTANCE.encodeMessage(jsonMessage);
    }
}
