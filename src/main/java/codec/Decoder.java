/*
 * A single-method interface whose failures surface as CodecIoException.
 */
package codec;

import app.parse.errors.CodecIoException;

/**
 * Turns an encoded form W back into a value of type D; the inverse of Encoder&lt;D, W&gt;.
 */
public interface Decoder<D, W> {

    D decode(W encoded) throws CodecIoException;
}
