/*
 * CodecWrapException with a fixed message that always wraps the CodecIoException raised while
 * decoding a frame's payload.
 */
package errors;

import app.parse.errors.CodecIoException;
import app.parse.errors.CodecWrapException;

/**
 * A frame whose payload cannot be decoded.
 */
public class PayloadException extends CodecWrapException {

    public PayloadException(CodecIoException cause) {
        super("invalid payload", cause);
    }
}
