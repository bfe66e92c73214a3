/*
 * Checked exception that carries only a message; it is a different class from
 * app.channel.ChannelException, despite the shared name.
 */
package channelerrors;

/**
 * Thrown by a message handler that cannot handle a message; the messenger catches it and replies
 * with an empty message.
 */
public class ChannelException extends Exception {

    public ChannelException(String message) {
        super(message);
    }
}
