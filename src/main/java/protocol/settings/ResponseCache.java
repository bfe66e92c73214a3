package protocol.settings;

/**
 * Holds the codec for the connection settings a device reports.
 */
public interface ResponseCache {
}
