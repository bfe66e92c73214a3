package context;

/**
 * Marks the holder of the GATT server's services (bluetooth2.ServiceHolder).
 */
public interface ServerSource {
}
