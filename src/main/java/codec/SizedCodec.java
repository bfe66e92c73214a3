/*
 * Adds to Codec a single query for the byte length that every encoding shares.
 */
package codec;

/**
 * Codec whose encoded form always has the same length.
 */
public interface SizedCodec<T> extends Codec<T> {

    int getLength();
}
