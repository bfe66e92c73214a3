/*
 * The single access point to the Channel the SDK scans and connects through.
 */
package device.channel;

/**
 * Hands out the Channel of the Bluetooth stack.
 */
public interface ConnectionProvider {
    Channel getConnection();
}
