package device.channel;

/**
 * Scan events of a Channel: started, one result, stopped. They arrive on the main thread.
 */
public interface ChannelListener {
    void onConnected(Channel source);

    void onMessage(Channel source, ChannelPayload payload);

    void onDisconnected(Channel source);
}
