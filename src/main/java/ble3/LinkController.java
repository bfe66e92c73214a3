package ble3;

import bluetooth4.BluetoothPort;

import app.protocol.errors.ProtocolStateException;

import ble.FilterSet;

import device.channel.ChannelListener;

/**
 * receive and send may throw ProtocolStateException. canHandle reports whether an address is
 * supported.
 */
public interface LinkController
{
	boolean isScanning() throws ProtocolStateException;

	void receive(BluetoothPort address, ChannelListener listener) throws ProtocolStateException;

	void send(BluetoothPort address, ChannelListener listener, FilterSet filters) throws ProtocolStateException;

	boolean canHandle(BluetoothPort uri);

	boolean isConnected();
}
