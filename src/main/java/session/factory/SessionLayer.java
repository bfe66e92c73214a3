/*
 * Immutable ServiceContext holding a SessionConfig, a CardOpener and a DeviceListener, each
 * checked non-null at construction. The getters return them under interface names that differ from
 * their types: getLogger gives the CardOpener, getMetrics the SessionConfig and getStore the
 * listener.
 */
package session.factory;

import card.CardOpener;
import card.SessionConfig;

import util.Preconditions;

import device.link.DeviceListener;

import reflect.ReflectiveObject;

import service.context.ServiceContext;

public class SessionLayer extends ReflectiveObject implements ServiceContext {
    protected final SessionConfig baseSession;
    protected final CardOpener sessionRegistry;
    protected final DeviceListener stateStore;

    public SessionLayer(SessionConfig provider, CardOpener factory, DeviceListener store) {
        Preconditions.checkNotNull(provider);
        Preconditions.checkNotNull(factory);
        Preconditions.checkNotNull(store);
        this.baseSession = provider;
        this.sessionRegistry = factory;
        this.stateStore = store;
    }

    @Override
    public CardOpener getLogger() {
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
