package io.errors;

import java.io.IOException;

/**
 * IOException that always takes a cause; the cause-only form sets its message from the cause's
 * toString.
 */
public class WrappedIOException extends IOException {

    public WrappedIOException(String message, Throwable cause) {
        super(message, cause);
    }

    public WrappedIOException(Throwable cause) {
        super(cause);
    }
}
