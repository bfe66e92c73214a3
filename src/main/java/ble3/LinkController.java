package ble3;

import address.DeviceAddress;

import app.protocol.errors.ProtocolStateException;

import ble.FilterSet;

import device.channel.ChannelListener;

/**
 * receive and send may throw ProtocolStateException. canHandle reports whether an address is
 * supported.
 */
public interface LinkController
{
	boolean isScanning();

	void receive(DeviceAddress address, ChannelListener listener) throws ProtocolStateException;

	void send(DeviceAddress address, ChannelListener listener, FilterSet filters) throws ProtocolStateException;

	boolean canHandle(DeviceAddress uri);

	boolean isConnected();
}
