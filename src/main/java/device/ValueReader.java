package device;

import codec.Decoder;

import codec.Encoder;

/**
 * Combines Encoder and Decoder; readValue here takes a stream id.
 */
public interface ValueReader extends Encoder, Decoder
{
	int readValue(int streamId);
}
