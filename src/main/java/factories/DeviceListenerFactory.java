/*
 * SessionFactory that builds a SlipConnectionFactory around the given channel with a new
 * SlipChannelAdapter.
 */
package factories;

import device.channel.Channel;

import devices.DeviceListener;

import session.factory2.SessionFactory;

import slip.SlipChannelAdapter;
import slip.SlipConnectionFactory;

/**
 * Opens BTLE-SLIP sessions over the given channel.
 */
public class DeviceListenerFactory implements SessionFactory {

    @Override
    public DeviceListener openSession(Channel channel) {
        // Each call creates a new adapter and a new factory; nothing is cached between sessions.
        return new SlipConnectionFactory(channel, new SlipChannelAdapter());
    }
}
