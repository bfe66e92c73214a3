/*
 * Declares scan control over a BluetoothPort: starting with a ChannelListener and an optional
 * FilterSet, stopping, and querying support or running state. Stopping and both start overloads
 * may throw ProtocolStateException.
 */
package ble3;

import bluetooth4.BluetoothPort;

import app.protocol.errors.ProtocolStateException;

import ble.FilterSet;

import device.channel.ChannelListener;

/**
 * startScanning may throw ProtocolStateException. canStartScan reports whether an address is
 * supported.
 */
public interface LinkController
{
	boolean stopScanning() throws ProtocolStateException;

	void startScanning(BluetoothPort address, ChannelListener listener) throws ProtocolStateException;

	void startScanning(BluetoothPort address, ChannelListener listener, FilterSet filters) throws ProtocolStateException;

	boolean canStartScan(BluetoothPort uri);

	boolean isScanning();
}
