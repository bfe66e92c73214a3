/*
 * Pairs an ErrorCode with the message; subclasses such as ChannelException fix the code.
 */
package app.sdk;

import error.ErrorCode;
import error.ProtocolException;

/**
 * An SDK failure reported to the caller with its error code.
 */
public class SdkException extends ProtocolException {

    public SdkException(ErrorCode errorCode, String message) {
        super(errorCode, message);
    }
}
