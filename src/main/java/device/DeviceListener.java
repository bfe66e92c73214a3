/*
 * A Codec for HandshakeMessage values that adds no members of its own.
 */
package device;

import codec.Codec;

import protocol2.HandshakeMessage;

public interface DeviceListener extends Codec<HandshakeMessage>
{
}
