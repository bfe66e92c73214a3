/*
 * The getter names differ from their return types: getLogger gives a CardOpener, getStore a
 * DeviceListener and getMetrics a SessionConfig.
 */
package service.context;

import card.CardOpener;
import card.SessionConfig;

import device.link.DeviceListener;

/**
 * The session layer of one connection: the handshake registry, the codec of the session request
 * payload and the base session. Implemented by session.factory.SessionLayer.
 */
public interface ServiceContext {
    CardOpener getLogger();

    DeviceListener getStore();

    SessionConfig getMetrics();
}
