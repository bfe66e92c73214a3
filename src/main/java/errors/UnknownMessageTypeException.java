/*
 * CodecWrapException that names the unrecognized header byte.
 */
package errors;

import app.parse.errors.CodecWrapException;

/**
 * A frame header naming no known message type.
 */
public class UnknownMessageTypeException extends CodecWrapException {

    public UnknownMessageTypeException(byte code) {
        // The byte is printed as a signed decimal, so 0xFF appears as -1.
        super("unknown message type: " + code);
    }
}
