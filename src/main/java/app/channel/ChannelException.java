/*
 * Always carries SDK_INTERNAL_ERROR; only the message changes with the reason setup failed.
 */
package app.channel;

import app.sdk.SdkException;
import error.ErrorCode;

/**
 * ChannelFactory could not be set up; the message says why (e.g. the missing keys setting).
 */
public class ChannelException extends SdkException {

    public ChannelException(String message) {
        super(ErrorCode.SDK_INTERNAL_ERROR, message);
    }
}
