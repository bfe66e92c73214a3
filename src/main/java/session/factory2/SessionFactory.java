package session.factory2;

import device.channel.Channel;

import devices.DeviceListener;

/**
 * Opens a session over a channel, returning the listener for it.
 */
public interface SessionFactory {

    DeviceListener openSession(Channel channel);
}
