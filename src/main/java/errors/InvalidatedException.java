/*
 * DecodeException with a fixed message and null as its second argument.
 */
package errors;

/**
 * A session value asked for after the session was invalidated.
 */
public class InvalidatedException extends DecodeException {

    public InvalidatedException() {
        super("invalidated", null);
    }
}
