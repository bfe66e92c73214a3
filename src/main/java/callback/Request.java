package callback;

import events.Message;

/**
 * Abstraction for a request that can be started, cancelled and given messages to send.
 */
public interface Request {

    /**
     * May throw any checked exception, which callers must handle.
     */
    void connect() throws Exception;

    void cancel();

    void send(Message message);
}
