/*
 * A single query for link state that callers can make before sending.
 */
package connection;

/**
 * Tells whether a link is up.
 */
public interface ConnectionStatus {
    boolean isConnected();
}
