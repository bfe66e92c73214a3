/*
 * IndexedException subtype for timeouts that passes message, cause and code through unchanged.
 */
package app.error;

public class TimeoutException extends IndexedException {

    public TimeoutException(String message, Throwable cause, int code) {
        super(message, cause, code);
    }

}
