/*
 * A CryptoException subtype built from a message, with an optional cause.
 */
package errors;

public class ArgumentException extends CryptoException {

    public ArgumentException(String message) {
        super(message);
    }

    public ArgumentException(String message, Throwable cause) {
        super(message, cause);
    }
}
