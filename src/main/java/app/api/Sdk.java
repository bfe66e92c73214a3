/*
 * Declares the operations the plugin's handler calls: scanning, connecting in CSR or raw mode,
 * reading firmware info, uploading IFB or BIC files, and controlling a keep-alive.
 */
package app.api;

import app.sdk.SdkException;

import java.util.ArrayList;

/**
 * The SDK behind the plugin's method channel. Methods that declare no exception report SDK errors
 * unchecked, as the SdkException the handler replies with.
 */
public interface Sdk {

    /** Starts a scan when one can start; returns whether it started. */
    Boolean startScan() throws SdkException;

    /** Stops the scan. */
    void stopScan() throws SdkException;

    /** Connects to the device at the given address, over the CSR command set or raw frames. */
    void connect(String address, boolean csrProtocol);

    /**
     * True while a connection opened by connect is up.
     */
    Boolean isConnected();

    void disconnect();

    /** The firmware info string of each firmware the connected CSR device supports. */
    ArrayList<String> getSysFirmware();

    /** Uploads an IFB file over the CSR connection. */
    void updateIfbFirmware(String filePath) throws Exception;

    /**
     * Cancels the upload started by updateIfbFirmware.
     */
    void cancelIfbFirmware();

    /** Uploads a BIC file over the raw connection. */
    void updateBicFirmware(String filePath) throws Exception;

    /**
     * Cancels the upload started by updateBicFirmware.
     */
    void cancelBicFirmware();

    /**
     * startKeepAlive, isKeepAliveRunning and stopKeepAlive form one lifecycle; stop ends what
     * start began.
     */
    void startKeepAlive();

    Boolean isKeepAliveRunning();

    void stopKeepAlive();
}
