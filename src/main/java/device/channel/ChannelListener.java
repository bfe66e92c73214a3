/*
 * Callbacks over a scan's life: onScanStarted, then results, then onScanStopped, each naming the
 * Channel that raised it.
 */
package device.channel;

/**
 * Scan events of a Channel: started, one result, stopped. They arrive on the main thread.
 */
public interface ChannelListener {
    void onScanStarted(Channel source);

    void onScanResult(Channel source, ChannelPayload payload);

    void onScanStopped(Channel source);
}
