/*
 * An SdkException for a failed device command, carrying an ErrorCode and a message.
 */
package command;

import app.sdk.SdkException;
import error.ErrorCode;

/**
 * A device command that failed.
 */
public class CommandException extends SdkException {

    public CommandException(ErrorCode errorCode, String message) {
        super(errorCode, message);
    }
}
