/*
 * Interface with three accessors: a client factory, a config provider whose getter may throw
 * ChainedException, and a channel factory.
 */
package channel3;

import service.client.ClientFactory;

import config.ConfigProvider;

import exception.ChainedException;

import link.ChannelFactory;

public interface ChannelContext {
    ClientFactory getLocalKeys();
    ConfigProvider getRemoteKey() throws ChainedException;
    ChannelFactory getTransport();
}
