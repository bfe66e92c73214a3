/*
 * Protocol exception carrying only a message; no constructor takes a cause.
 */
package exception;

public class SimpleException extends ProtocolException {
    
    public SimpleException(String message) {
        super(message);
    }
}
