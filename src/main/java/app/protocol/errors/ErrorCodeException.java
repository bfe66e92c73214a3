/*
 * Keeps an int error code both as a field and as a prefix of the message. Every constructor ends
 * in the (code, message, cause) one, which builds the text through formatMessage.
 */
package app.protocol.errors;

import io.errors.WrappedIOException;

/**
 * Exception with a code which carries additional information as a message prefix.
 */
public class ErrorCodeException extends WrappedIOException {
    private final int errorCode;

    public ErrorCodeException(final int errorCode, final String message) {
        this(errorCode, message, null);
    }

    public ErrorCodeException(final int errorCode, final String message, final Throwable cause) {
        super(formatMessage(errorCode, message), cause);
        this.errorCode = errorCode;
    }

    public ErrorCodeException(final int errorCode, final Throwable cause) {
        // A null cause gives a null message, so the text is just the code prefix.
        this(errorCode, cause != null ? cause.toString() : null, cause);
    }

    protected static String formatMessage(int errorCode, String message) {
        try {
            final StringBuilder sb = new StringBuilder();
            // For code 7 and message "busy" the result is "EC:  7 - busy", with two spaces after
            // the colon. A null message leaves just "EC:  7".
            sb.append("EC:  ").append(errorCode);
            if (message != null) {
                sb.append(" - ").append(message);
            }
            return sb.toString();
        }
        catch (RuntimeException ignored) {
            // If building the text fails at run time, the bare message is used instead, and that
            // may be null.
            return message;
        }
    }

    /**
     * Error code.
     * @return an error code.
     */
    public int getErrorCode() {
        return errorCode;
    }
}
