/*
 * A CryptoException that accepts only an IOException as its cause.
 */
package errors;

import java.io.IOException;

public class IoFailureException extends CryptoException {

    public IoFailureException(IOException cause) {
        super(cause);
    }
}
