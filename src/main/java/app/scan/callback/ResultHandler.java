package app.scan.callback;

import app.protocol.errors.ProtocolRuntimeException;
import app.protocol.errors.ProtocolWrapException;

/**
 * @param <D> result type
 */
public interface ResultHandler<D> {

    /**
     * @return result of type 'D'
     * @throws InterruptedException if any thread has interrupted the current thread
     */
    D fetch() throws ProtocolRuntimeException, ProtocolWrapException, InterruptedException;

    /**
     * Receives a progress update, counted in seconds as the parameter name gives.
     */
    void notifyProgress(int seconds);

    /**
     * @param result the result to accept
     */
    void accept(D result);

}
