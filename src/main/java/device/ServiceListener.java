/*
 * A SizedCodec for ConnectionId values that adds no members of its own.
 */
package device;

import codec.SizedCodec;

import protocol2.ConnectionId;

public interface ServiceListener extends SizedCodec<ConnectionId>
{
}
