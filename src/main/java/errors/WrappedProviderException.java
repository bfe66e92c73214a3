/*
 * A ProviderException whose cause must itself be a WrappedIOException.
 */
package errors;

import io.errors.WrappedIOException;

public class WrappedProviderException extends ProviderException {

    public WrappedProviderException(WrappedIOException cause) {
        super(cause);
    }
}
