/*
 * A concrete Dispatcher whose two executors are created with each instance.
 */
package app.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Network work runs on a cached pool; disk work runs one task at a time, in order.
 */
public class DefaultDispatcher extends Dispatcher {
    /**
     * Creates threads as needed and reuses idle ones, so network tasks may run at the same time.
     */
    private final ExecutorService networkExecutor = Executors.newCachedThreadPool();
    private final ExecutorService diskExecutor = Executors.newSingleThreadExecutor();

    @Override
    public void postToNetwork(Runnable runnable) {
        networkExecutor.execute(runnable);
    }

    @Override
    public void postToDisk(Runnable runnable) {
        diskExecutor.execute(runnable);
    }
}
