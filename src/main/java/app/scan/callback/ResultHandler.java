package app.scan.callback;

import java.io.IOException;

/**
 * @param <D> result type
 */
public interface ResultHandler<D> {

    /**
     * @return result of type 'D', or null when none came before the timeout
     * @throws InterruptedException if any thread has interrupted the current thread
     */
    D read() throws IOException, InterruptedException;

    /**
     * Sets the read timeout in milliseconds.
     */
    void setTimeout(int millis);

    /**
     * @param result the result to write
     */
    void write(D result) throws IOException;

}
