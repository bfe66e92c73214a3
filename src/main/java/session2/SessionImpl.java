/*
 * Holds what a session works with: its service context, the service and device listeners, the
 * message handler, the deadline factory and the clock. The constructor rejects any null argument
 * and the fields are final, so every getter returns the same non-null object for the life of the
 * session.
 */
package session2;

import timeout.DeadlineFactory;
import timeout.Clock;

import service.context.ServiceContext;

import protocol2.MessageHandler;

import device.DeviceListener;
import device.ServiceListener;

import reflect.ReflectiveObject;

import sessions.Session;

import util.Preconditions;

public class SessionImpl extends ReflectiveObject implements Session {
    protected final ServiceContext context;
    /**
     * Field names differ from their types: storage holds the DeviceListener and factory holds the
     * ServiceListener, and the getters getStorage and getFactory follow those names.
     */
    protected final DeviceListener storage;
    protected final ServiceListener factory;
    /**
     * The MessageHandler; SessionFactoryImpl passes a FrameValidator here.
     */
    protected final MessageHandler channel;
    protected final DeadlineFactory scheduler;
    protected final Clock clock;

    /**
     * The ServiceListener comes before the DeviceListener here, the reverse of the field order;
     * since the types differ, swapping them at a call site fails to compile.
     */
    public SessionImpl(ServiceContext context, ServiceListener factory, DeviceListener storage, MessageHandler channel, DeadlineFactory scheduler, Clock clock) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(factory);
        Preconditions.checkNotNull(storage);
        Preconditions.checkNotNull(channel);
        Preconditions.checkNotNull(scheduler);
        Preconditions.checkNotNull(clock);

        this.context = context;
        this.storage = storage;
        this.factory = factory;
        this.channel = channel;
        this.scheduler = scheduler;
        this.clock = clock;
    }

    @Override
    public ServiceContext getContext() {
        return context;
    }

    @Override
    public ServiceListener getFactory() {
        return factory;
    }

    @Override
    public MessageHandler getChannel() {
        return channel;
    }

    @Override
    public DeadlineFactory getScheduler() {
        return scheduler;
    }

    @Override
    public Clock getClock() {
        return clock;
    }

    @Override
    public DeviceListener getStorage() {
        return storage;
    }
}
