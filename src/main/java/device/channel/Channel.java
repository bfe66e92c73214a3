package device.channel;

import app.protocol.errors.ProtocolStateException;

import ble.ConnectionParams;
import ble.FilterSet;

import connection.Connection;

/**
 * The Bluetooth LE side as the SDK sees it: one LE scan at a time, reported to a ChannelListener,
 * and GATT connections. isConnected tells whether a scan is running; isScanning stops it.
 */
public interface Channel {
    /**
     * True while a scan is running.
     */
    boolean isConnected();

    /**
     * Stops the running scan. Returns true if one was running.
     */
    boolean isScanning() throws ProtocolStateException;

    boolean isEnabled();

    boolean hasPermission();

    /**
     * True when no scan is running and a new one may start now.
     */
    boolean canHandle();

    /**
     * Starts a scan without filters.
     */
    void receive(ChannelListener listener) throws ProtocolStateException;

    void send(ChannelListener listener, FilterSet filters) throws ProtocolStateException;

    /**
     * Returns a new, not yet connected link to the device in params.
     */
    Connection connect(ConnectionParams params) throws ProtocolStateException;
}
