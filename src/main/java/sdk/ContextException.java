/*
 * Adds nothing to SdkException: the error code and message go straight to the superclass
 * constructor.
 */
package sdk;

import app.sdk.SdkException;
import error.ErrorCode;

/**
 * An SDK failure caused by the Android context or the state of the platform.
 */
public class ContextException extends SdkException {

    public ContextException(ErrorCode errorCode, String message) {
        super(errorCode, message);
    }
}
