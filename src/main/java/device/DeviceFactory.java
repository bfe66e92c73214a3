/*
 * Declares access to a ProtocolVersion and device and service listeners, and opens a ValueListener
 * by id or a ValueReader from a listener; openDevice takes codec.Transformer, while openSession
 * takes this package's Transformer.
 */
package device;


import protocol2.ProtocolVersion;

public interface DeviceFactory
{
	ProtocolVersion getTransport();

	DeviceListener getDeviceListener();

	ServiceListener getServiceListener();

	ValueListener openDevice(int id, codec.Transformer options);

	ValueReader openSession(ValueListener listener, Transformer transformer);
}
