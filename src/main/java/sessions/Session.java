/*
 * Groups six getters of a session; go by the return types, not the names: getFactory gives a
 * ServiceListener, getChannel a MessageHandler, getScheduler a DeadlineFactory and getStorage a
 * DeviceListener.
 */
package sessions;

import device.DeviceListener;
import device.ServiceListener;

import protocol2.MessageHandler;

import service.context.ServiceContext;

import timeout.Clock;
import timeout.DeadlineFactory;

/**
 * The protocol-layer session: its service context, frame and error-id codecs, message handler,
 * deadlines and clock. Implemented by session2.SessionImpl.
 */
public interface Session {
    ServiceContext getContext();

    ServiceListener getFactory();

    MessageHandler getChannel();

    DeadlineFactory getScheduler();

    Clock getClock();

    DeviceListener getStorage();
}
