/*
 * ContextException that pairs an ErrorCode with a message when a scan cannot be started or
 * stopped.
 */
package errors;

import error.ErrorCode;
import sdk.ContextException;

/**
 * A scan that could not be started or stopped.
 */
public class ScanException extends ContextException {

    public ScanException(ErrorCode errorCode, String message) {
        super(errorCode, message);
    }
}
