/*
 * Protocol exception built around a cause, with or without its own message.
 */
package exception;

public class ChainedException extends ProtocolException {
    
    public ChainedException(String message, Throwable cause) {
        super(message, cause);
    }
    
    public ChainedException(Throwable cause) {
        super(cause);
    }
}
