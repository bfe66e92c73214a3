package io.errors;

import java.io.IOException;

/**
 * Checked IOException subtype offering empty, message-only and message-with-cause constructors;
 * the empty one leaves the message null.
 */
public class MessageIOException extends IOException {

    public MessageIOException() {
        super();
    }

    public MessageIOException(String message) {
        super(message);
    }

    public MessageIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
