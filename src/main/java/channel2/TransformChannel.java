/*
 * Wraps a Channel as a BtleDevice keyed by device id, and transform returns whatever the
 * connection's process call makes of the payload.
 */
package channel2;

import app.channel.Channel;
import csr.device.BtleDevice;

public class TransformChannel extends BtleDevice {

   public TransformChannel(String deviceId, Channel channel) {
      super(deviceId, channel);
   }

   public byte[] transform(byte[] payload) {
      return getConnection().process(payload);
   }
}
