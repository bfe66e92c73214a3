/*
 * IndexedException subtype for validation failures that passes message, cause and code through
 * unchanged.
 */
package app.error;

public class ValidationException extends IndexedException {

    public ValidationException(String message, Throwable cause, int code) {
        super(message, cause, code);
    }
}
