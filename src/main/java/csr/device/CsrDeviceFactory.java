/*
 * Creates a BtleDevice over a new channel: isClient selects secure or insecure mode, and
 * controllerType picks which device class wraps that channel.
 */
package csr.device;

import java.lang.reflect.Type;

import app.channel.Channel;
import app.channel.ChannelFactory;
import app.channel.ChannelMode;

import channel2.NamedChannel;
import channel2.TransformChannel;

public class CsrDeviceFactory {
	public BtleDevice create(ChannelFactory channelFactory, String address, String name, boolean isClient, Type controllerType ) {
		
		if (channelFactory == null)
			throw new IllegalArgumentException("btleV364DeviceFactory can't be null");
		
		if (address == null)
			throw new IllegalArgumentException("bt address can't be null");
		
		Channel con = channelFactory.createChannel( isClient ? ChannelMode.SECURE : ChannelMode.INSECURE, address );
		// Compared by identity against two known classes; any other type, including null, yields
		// null after the channel has already been created.
		if( controllerType == TransformChannel.class ) {
		    return new TransformChannel(name, con);
        } else if( controllerType == NamedChannel.class ) {
		    return new NamedChannel(name, con);
        }
		return null;
	}

}
