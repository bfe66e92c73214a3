/*
 * An IndexedException for parse failures; the message, cause and code pass through unchanged.
 */
package app.error;

public class ParseException extends IndexedException {

    public ParseException(String message, Throwable cause, int code) {
        super(message, cause, code);
    }
}
