/*
 * A CryptoException subtype wrapping a cause, with or without an added message.
 */
package errors;

public class ExportException extends CryptoException {

    public ExportException(String message, Throwable cause) {
        super(message, cause);
    }

    public ExportException(Throwable cause) {
        super(cause);
    }
}
