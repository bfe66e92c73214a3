package protocol2;

/**
 * Marks the handler that received session frames are passed to.
 */
public interface MessageSink {
}
