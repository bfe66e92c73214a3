/*
 * Bundles a device's session, options, settings, message sink and an optional payload. Three of
 * these are exposed through ConfigProvider.
 */
package app.transport2;

import config.ConfigProvider;
import config.Options;
import config.Settings;

import protocol2.MessageSink;

import sessions.Session;

import util.Preconditions;

public class DeviceContext implements ConfigProvider
{
    protected final Settings callback;
    protected final Options transport;
    protected final Session scheduler;
    protected final MessageSink factory;
    /**
     * The only field the constructor does not check, so it may be null.
     */
    protected final Object payload;
    
    /**
     * Preconditions rejects a null session, options, settings or sink, so none of the three
     * getters ever returns null.
     */
    public DeviceContext(Session scheduler, Options transport, Settings callback, MessageSink factory, Object payload) {
        Preconditions.checkNotNull(scheduler);
        Preconditions.checkNotNull(transport);
        Preconditions.checkNotNull(callback);
        Preconditions.checkNotNull(factory);
    
        this.transport = transport;
        this.callback = callback;
        this.scheduler = scheduler;
        this.factory = factory;
        this.payload = payload;
    }
    
    @Override
    public Options getOptions() {
        return transport;
    }
    
    @Override
    public Settings getSettings() {
        return callback;
    }
    
    @Override
    public Session getHeaderParams() {
        return scheduler;
    }
}
