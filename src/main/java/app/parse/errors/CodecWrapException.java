/*
 * A CodecIoException subtype for wrapped failures, offering message, message-plus-cause and
 * cause-only constructors.
 */
package app.parse.errors;

public class CodecWrapException extends CodecIoException {

    public CodecWrapException(String detailMessage) {
        super(detailMessage);
    }

    public CodecWrapException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public CodecWrapException(Throwable throwable) {
        super(throwable);
    }
}
