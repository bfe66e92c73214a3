/*
 * Protocol exception that takes a message, with an optional underlying cause.
 */
package exception;

public class MessageException extends ProtocolException {
    
    public MessageException(String message) {
        super(message);
    }
    
    public MessageException(String message, Throwable cause) {
        super(message, cause);
    }
}
