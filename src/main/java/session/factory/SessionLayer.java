package session.factory;

import negotiation.SessionConfig;
import negotiation.SessionRegistry;

import util.Preconditions;

import device.link.DeviceListener;

import reflect.ReflectiveObject;

import service.context.ServiceContext;

/**
 * Bundles the base session, session registry and listener; all three are required and never
 * change.
 */
public class SessionLayer extends ReflectiveObject implements ServiceContext {
    protected final SessionConfig baseSession;
    protected final SessionRegistry sessionRegistry;
    protected final DeviceListener stateStore;

    public SessionLayer(SessionConfig provider, SessionRegistry factory, DeviceListener store) {
        Preconditions.checkNotNull(provider);
        Preconditions.checkNotNull(factory);
        Preconditions.checkNotNull(store);
        this.baseSession = provider;
        this.sessionRegistry = factory;
        this.stateStore = store;
    }

    @Override
    public SessionRegistry getLogger() {
        return sessionRegistry;
    }

    @Override
    public DeviceListener getStore() {
        return stateStore;
    }

    @Override
    public SessionConfig getMetrics() {
        return baseSession;
    }

}
