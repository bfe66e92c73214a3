/*
 * Keeps the sender and receiver of one session together so callers reach both through the Session
 * interface; both must be non-null and are fixed for the object's lifetime.
 */
package exchange;

import device.protocol.RetryingCommandListener;
import device.protocol.Session;
import device.protocol.Transport;
import reflect.ReflectiveObject;
import util.Preconditions;

public class SessionExchange extends ReflectiveObject implements Session {
    private final Transport sender;
    private final RetryingCommandListener receiver;

    public SessionExchange(Transport transport, RetryingCommandListener response) {
        Preconditions.checkNotNull(transport);
        Preconditions.checkNotNull(response);
        this.sender = transport;
        this.receiver = response;
    }

    @Override
    public Transport getTransport() {
        return sender;
    }

    @Override
    public RetryingCommandListener getSession() {
        return receiver;
    }
}
