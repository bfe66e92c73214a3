/*
 * CodecWrapException whose message shows the expected and the received protocol versions.
 */
package errors;

import app.parse.errors.CodecWrapException;
import protocol2.ProtocolVersion;

/**
 * A frame of another protocol version than the one expected.
 */
public class VersionMismatchException extends CodecWrapException {

    public VersionMismatchException(ProtocolVersion expected, ProtocolVersion got) {
        // Both versions are joined into the message by string concatenation, so a null version
        // appears as the word null.
        super("version mismatch - exp: " + expected + "; got: " + got);
    }
}
