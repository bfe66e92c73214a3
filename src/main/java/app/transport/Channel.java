package app.transport;

import device.model.SessionListener;
import sdk.ContextException;

/**
 * The scan service behind the SDK: it starts and stops the Bluetooth LE scan and reports what it
 * finds to a {@link SessionListener}.
 */
public interface Channel {

    /**
     * Stops the running scan.
     *
     * @throws ContextException if the scan cannot be stopped.
     */
    void stopScan() throws ContextException;

    /**
     * Sets a listener for session-related events.
     *
     * @param listener The {@link SessionListener} to receive event callbacks.
     */
    void setListener(final SessionListener listener);

    /**
     * Starts a legacy scan.
     *
     * @throws ContextException if the scan cannot start.
     */
    void startLegacyScan() throws ContextException;

    /**
     * @return {@code true} if a scan may start now; {@code false} otherwise.
     */
    boolean canStartScan();
}
