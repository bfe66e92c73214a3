/*
 * A codec error that carries only a message; CodecMismatchException builds on it.
 */
package app.parse.errors;

public class CodecFormatException extends CodecIoException {

    public CodecFormatException(String detailMessage) {
        super(detailMessage);
    }

}
