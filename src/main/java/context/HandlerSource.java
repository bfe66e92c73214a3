package context;

/**
 * Marks the holder of the GATT server's handler (bluetooth2.HandlerProvider).
 */
public interface HandlerSource {
}
