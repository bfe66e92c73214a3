package context;

/**
 * Marks the holder of the GATT server (bluetooth2.ServerHolder).
 */
public interface ServerProvider {
}
