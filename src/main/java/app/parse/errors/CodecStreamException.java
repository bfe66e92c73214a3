/*
 * A CodecIoException subtype for stream errors that takes only a message.
 */
package app.parse.errors;

public class CodecStreamException extends CodecIoException {

    public CodecStreamException(String detailMessage) {
        super(detailMessage);
    }

}
