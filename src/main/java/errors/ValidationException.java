/*
 * A CryptoException whose only constructor requires both a message and a cause.
 */
package errors;

public class ValidationException extends CryptoException {

    public ValidationException(String message, Throwable cause) {
        super(message, cause);
    }
}
