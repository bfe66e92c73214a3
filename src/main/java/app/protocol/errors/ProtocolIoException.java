/*
 * Checked IOException root of the protocol state and timeout errors; it takes a message, with or
 * without a cause.
 */
package app.protocol.errors;

import java.io.IOException;

public class ProtocolIoException extends IOException {

    public ProtocolIoException(String message) {
        super(message);
    }

    public ProtocolIoException(String message, Throwable cause) {
        super(message, cause);
    }

}
