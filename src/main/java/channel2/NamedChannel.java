/*
 * Exposes a Channel under a service name by passing both straight to the CsrBtleDevice
 * constructor.
 */
package channel2;

import app.channel.Channel;
import csr.device.CsrBtleDevice;

public class NamedChannel extends CsrBtleDevice {

   public NamedChannel(String serviceName, Channel channel) {
      super(serviceName, channel);
   }

}
