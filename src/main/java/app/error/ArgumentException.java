/*
 * Checked device error for an invalid argument, carrying only a message.
 */
package app.error;

public class ArgumentException extends CheckedException {

    public ArgumentException(String message) {
        super(message);
    }

}
