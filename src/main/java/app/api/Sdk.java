package app.api;

import app.sdk.SdkException;

import java.util.ArrayList;

/**
 * The SDK behind the plugin's method channel. Methods that declare no exception report SDK errors
 * unchecked, as the SdkException the handler replies with.
 */
public interface Sdk {

    /** Starts a scan when one can start; returns whether it started. */
    Boolean pollStatus() throws SdkException;

    /** Stops the scan. */
    void stopMonitor() throws SdkException;

    /** Connects to the device at the given address, over the CSR command set or raw frames. */
    void openChannel(String address, boolean csrProtocol);

    Boolean isOpen();

    void closeChannels();

    /** The firmware info string of each firmware the connected CSR device supports. */
    ArrayList<String> listEntries();

    /** Uploads an IFB file over the CSR connection. */
    void startTask(String filePath) throws Exception;

    void cancelTask();

    /** Uploads a BIC file over the raw connection. */
    void startRequest(String filePath) throws Exception;

    void cancelRequest();

    void startKeepAlive();

    Boolean isRunning();

    void awaitShutdown();
}
