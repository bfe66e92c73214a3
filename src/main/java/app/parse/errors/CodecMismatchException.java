/*
 * Reports an expected and a received int in its message. For example, ("len ", 4, 2) gives "len
 * exp: 4; got: 2".
 */
package app.parse.errors;

public class CodecMismatchException extends CodecFormatException {

    public CodecMismatchException(int expected, int got) {
        // With no prefix the message starts directly at "exp: ".
        this("", expected, got);
    }

    public CodecMismatchException(String message) {
        super(message);
    }

    public CodecMismatchException(String message, int expected, int got) {
        this(message + "exp: "+expected+"; got: "+got);
    }

}
