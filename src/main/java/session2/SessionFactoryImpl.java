/*
 * Builds sessions that share this factory's deadline factory and clock, plus listeners fetched
 * from the DeviceFactory on each call. Each session gets its own new FrameValidator as its message
 * handler. The constructor rejects null arguments, and createSession rejects a null context.
 */
package session2;

import timeout.DeadlineFactory;
import timeout.Clock;

import service.context.ServiceContext;

import device.DeviceFactory;

import frames.FrameValidator;

import sessions.Session;
import app.session.SessionFactory;

import util.Preconditions;

public class SessionFactoryImpl implements SessionFactory {
    protected final DeviceFactory factory;
    protected final DeadlineFactory scheduler;
    protected final Clock clock;

    public SessionFactoryImpl(DeviceFactory factory, DeadlineFactory scheduler, Clock clock) {
        Preconditions.checkNotNull(factory);
        Preconditions.checkNotNull(scheduler);
        Preconditions.checkNotNull(clock);

        this.factory = factory;
        this.scheduler = scheduler;
        this.clock = clock;
    }

    @Override
    public Session createSession(ServiceContext context) {
        Preconditions.checkNotNull(context);

        // A new validator is made for each session; SessionImpl takes it as its MessageHandler
        // channel.
        FrameValidator validator = new FrameValidator();

        // Argument order follows the SessionImpl constructor, with the service listener before the
        // device listener.
        return new SessionImpl(
                context,
                factory.getServiceListener(),
                factory.getDeviceListener(),
                validator,
                scheduler,
                clock
        );
    }
}
