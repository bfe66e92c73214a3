/*
 * Unchecked base for application errors; it always takes both a message and a cause.
 */
package app.errors;

/**
 * Base of the unchecked application errors.
 */
public class AppException extends RuntimeException {

    public AppException(String message, Throwable cause) {
        super(message, cause);
    }
}
