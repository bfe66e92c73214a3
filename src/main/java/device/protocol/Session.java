/*
 * Exposes a retrying command listener together with a transport.
 */
package device.protocol;

public interface Session {
    RetryingCommandListener getSession();
    Transport getTransport();
}
