/*
 * Checked IOException base for the codec errors, with message, message-plus-cause and cause-only
 * constructors that pass straight to IOException.
 */
package app.parse.errors;

import java.io.IOException;

public class CodecIoException extends IOException {

    public CodecIoException(String detailMessage) {
        super(detailMessage);
    }

    public CodecIoException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public CodecIoException(Throwable throwable) {
        super(throwable);
    }
}
