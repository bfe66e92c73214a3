/*
 * Bluetooth LE access for the SDK. Callers check isEnabled, hasPermission and canStartScan, start
 * a scan with a ChannelListener and an optional FilterSet, and end it with stopScanning. connect
 * returns a Connection that still has to be connected. Invalid state is reported as a
 * ProtocolStateException.
 */
package device.channel;

import app.protocol.errors.ProtocolStateException;

import ble.ConnectionParams;
import ble.FilterSet;

import connection.Connection;

/**
 * The Bluetooth LE side as the SDK sees it: one LE scan at a time, reported to a ChannelListener,
 * and GATT connections.
 */
public interface Channel {
    /**
     * True while a scan is running.
     */
    boolean isScanning();

    /**
     * Stops the running scan. Returns true if one was running.
     */
    boolean stopScanning() throws ProtocolStateException;

    boolean isEnabled();

    boolean hasPermission();

    /**
     * True when no scan is running and a new one may start now.
     */
    boolean canStartScan();

    /**
     * Starts a scan without filters.
     */
    void startScanning(ChannelListener listener) throws ProtocolStateException;

    /**
     * Same as the unfiltered form, but the FilterSet is passed along to narrow which results are
     * reported.
     */
    void startScanning(ChannelListener listener, FilterSet filters) throws ProtocolStateException;

    /**
     * Returns a new, not yet connected link to the device in params.
     */
    Connection connect(ConnectionParams params) throws ProtocolStateException;
}
