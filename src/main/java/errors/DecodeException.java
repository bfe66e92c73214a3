/*
 * A CryptoException subtype wrapping a cause, with or without an added message.
 */
package errors;

public class DecodeException extends CryptoException {

    public DecodeException(String message, Throwable cause) {
        super(message, cause);
    }

    public DecodeException(Throwable cause) {
        super(cause);
    }
}
