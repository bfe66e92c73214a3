/*
 * A CodecWrapException subtype, so an overflow can be caught apart from other codec errors; both
 * constructors pass through to the parent.
 */
package app.parse.errors;

/**
 * A value too large for the field it is encoded into.
 */
public class CodecOverflowException extends CodecWrapException {

    public CodecOverflowException(String detailMessage) {
        super(detailMessage);
    }

    public CodecOverflowException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
