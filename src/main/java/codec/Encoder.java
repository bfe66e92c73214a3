/*
 * A single-method interface whose failures surface as CodecIoException.
 */
package codec;

import app.parse.errors.CodecIoException;

/**
 * Turns a value of type D into its encoded form W.
 */
public interface Encoder<D, W> {

    W encode(D value) throws CodecIoException;
}
