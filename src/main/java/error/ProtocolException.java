/*
 * Checked base exception that pairs a message with a required ErrorCode.
 */
package error;

import util.Preconditions;

/**
 * Root of the SDK errors; each carries an error code that is never null.
 */
public class ProtocolException extends Exception {

    private final ErrorCode errorCode;

    public ProtocolException(String message, ErrorCode errorCode) {
        super(message);
        // A null code is refused here, which is what keeps getErrorCode from ever returning null.
        this.errorCode = Preconditions.checkNotNull(errorCode);
    }

    /**
     * Same as the other constructor with the arguments swapped, so either order is accepted.
     */
    public ProtocolException(ErrorCode errorCode, String message) {
        this(message, errorCode);
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
