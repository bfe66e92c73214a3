/*
 * Lets callers check and stop the local GATT server without holding it.
 */
package context;

/**
 * The local GATT server side: whether it runs, and stopping it.
 */
public interface ServerManager {
    boolean isRunning();

    void stop();
}
