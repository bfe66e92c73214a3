/*
 * Makes a device listener a codec over protocol extension values, adding no members of its own.
 */
package device.link;

import codec.Codec;
import handshake.ProtocolExtension;

public interface DeviceListener extends Codec<ProtocolExtension> { }
