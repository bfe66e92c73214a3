/*
 * Adds tag computation over byte sequences to an Encoder with untyped input and output, and
 * reports the tag size.
 */
package codec;

import app.parse.errors.CodecIoException;
import bytes.ByteSequence;

/**
 * Computes a message authentication tag. As an Encoder it tags a byte[] or a ByteSequence.
 */
public interface Tagger extends Encoder<Object, Object> {

    /**
     * Computes the tag of one sequence; any failure surfaces as a CodecIoException.
     */
    byte[] computeTag(ByteSequence src) throws CodecIoException;

    /** One tag over all chunks in order. */
    byte[] computeTagChunks(ByteSequence... src) throws CodecIoException;

    /** The tag length in bytes. */
    int getMacSize();
}
