/*
 * A CryptoException built from a message alone, without any cause.
 */
package errors;

public class MessageException extends CryptoException {

    public MessageException(String message) {
        super(message);
    }
}
