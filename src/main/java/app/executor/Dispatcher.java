/*
 * Abstract hook that lets callers post work without knowing which executors run it.
 */
package app.executor;

/**
 * Runs work off the calling thread: network work and disk work each on their own executor.
 */
public abstract class Dispatcher {

    public abstract void postToNetwork(Runnable runnable);

    public abstract void postToDisk(Runnable runnable);
}
