/*
 * Lazily builds one shared instance that forwards network and disk posts to a delegate Dispatcher,
 * which starts as a DefaultDispatcher; static Executor adapters route execute calls through
 * getInstance.
 */
package app.executor;

import java.util.concurrent.Executor;

public class TaskExecutor extends Dispatcher {
    /**
     * Volatile so the unlocked first read in getInstance sees a fully built object.
     */
    private static volatile TaskExecutor instance;

    private static final Executor diskExecutor = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            // The instance is looked up on each call, not when the class loads.
            TaskExecutor.getInstance().postToDisk(runnable);
        }
    };

    private static final Executor networkExecutor = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            TaskExecutor.getInstance().postToNetwork(runnable);
        }
    };

    private Dispatcher backend;
    private Dispatcher delegate;

    private TaskExecutor() {
        this.backend = new DefaultDispatcher();
        this.delegate = backend;
    }

    public static Executor getNetworkExecutor() {
        return networkExecutor;
    }

    public static TaskExecutor getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (TaskExecutor.class) {
            // Checked again under the lock so two racing threads cannot each create an instance.
            if (instance == null) {
                instance = new TaskExecutor();
            }
            return instance;
        }
    }

    @Override
    public void postToNetwork(Runnable runnable) {
        delegate.postToNetwork(runnable);
    }

    @Override
    public void postToDisk(Runnable runnable) {
        delegate.postToDisk(runnable);
    }
}
