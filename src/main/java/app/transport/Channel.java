package app.transport;

import device.model.SessionListener;
import sdk.ContextException;

/**
 * Interface representing a transport channel for device communication.
 *
 * Implementations should:
 *
 *         Open and close the channel.
 *         Indicate whether the channel is currently open.
 *         Support setting a {@link SessionListener} to receive session events.
 *
 */
public interface Channel {

    /**
     * Opens the channel for communication.
     *
     * @throws ContextException if the channel cannot be opened.
     */
    void open() throws ContextException;

    /**
     * Sets a listener for session-related events.
     *
     * @param listener The {@link SessionListener} to receive event callbacks.
     */
    void setListener(final SessionListener listener);

    /**
     * Closes the channel, terminating communication.
     *
     * @throws ContextException if the channel cannot be closed.
     */
    void close() throws ContextException;

    /**
     * Checks if the channel is currently open and available for communication.
     *
     * @return {@code true} if the channel is open; {@code false} otherwise.
     */
    boolean isOpen();
}
