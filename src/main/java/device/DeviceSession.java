/*
 * A SizedCodec for SessionHeader values that also reports its ProtocolVersion.
 */
package device;

import codec.SizedCodec;

import protocol2.ProtocolVersion;

import protocol2.SessionHeader;

public interface DeviceSession extends SizedCodec<SessionHeader>
{
	ProtocolVersion getTransport();
}
