package codec;

import app.parse.errors.CodecIoException;
import bytes.ByteSequence;

/**
 * Decodes a response to a value whose type the caller chooses.
 */
public interface ByteResponseCodec {

    <R> R decodeResponse(ByteSequence response) throws CodecIoException;
}
