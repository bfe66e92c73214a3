/*
 * Implemented by StandardMethodCodec. EventChannel uses it to decode incoming listen and cancel
 * calls and to encode the envelopes it replies with or streams.
 */
package platform.channel;

import java.nio.ByteBuffer;

/**
 * Encodes method calls and their result envelopes. Decoding an error envelope throws ChannelError.
 */
public interface MethodCodec {

    ByteBuffer encodeMethodCall(MethodCall methodCall);

    MethodCall decodeMethodCall(ByteBuffer methodCall);

    ByteBuffer encodeSuccessEnvelope(Object result);

    ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails);

    ByteBuffer encodeErrorEnvelopeWithStacktrace(String errorCode, String errorMessage, Object errorDetails, String errorStacktrace);

    Object decodeEnvelope(ByteBuffer envelope);
}
