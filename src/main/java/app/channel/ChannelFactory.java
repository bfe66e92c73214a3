/*
 * Builds channels of either mode from state set up once by initialize. The constructor generates a
 * key map and wraps it with default parameters in a StreamingHandshake. It then creates a
 * BleSession from that handshake, takes the session's remote key as the ConfigProvider and opens a
 * DeviceListener for the given config. A ProtocolException becomes a ChannelException. getInstance
 * returns null until initialize has run, and each initialize call replaces the stored instance.
 * Secure channels share the one listener, ConfigProvider and ChannelContext, while insecure ones
 * receive only the config.
 */
package app.channel;

import app.btle.BtleDevice;
import app.btle.CslBtleDevice;
import app.protocol.KeysetFactory;
import app.protocol.StreamingHandshake;
import app.session.config.KeyStore;
import ble.session.BleSession;
import channel3.ChannelContext;
import config.ConfigProvider;
import devices.DeviceListener;
import exception.ProtocolException;
import factories.DeviceListenerFactory;
import handshake.Uint16;
import java.util.Map;

public class ChannelFactory {
    
    // Session timeout in milliseconds (5 seconds)
    private static int timeoutMillis = 5000;
        
    private static ChannelFactory instance;
    
    private ChannelContext provider;
    
    private ConfigProvider session;
    
    private DeviceListener keyManager;
    
    private device.channel.Channel config;
    
    protected ChannelFactory(device.channel.Channel config) throws ChannelException {
        try {
            this.config = config;
            final Map<Uint16, KeyStore> keyMap = 
                    KeysetFactory.generateKeyMap();
            final StreamingHandshake handshake = new StreamingHandshake(
                    keyMap,
                    KeysetFactory.defaultParameters());
            this.provider = new BleSession(handshake);
            this.session = provider.getRemoteKey();
            // The static 5000 value reaches the session through its settings' setMaxLength.
            this.session.getSettings().setMaxLength(timeoutMillis);
            this.keyManager = (new DeviceListenerFactory()).openSession(config);
            
        } catch (ProtocolException ex) {
            throw new ChannelException(ex.getMessage());
        }
    }
    
    public static ChannelFactory getInstance() {
        return instance;
    }
    
    public static void initialize(device.channel.Channel config) throws ChannelException {
        instance = new ChannelFactory(config);
    }
    
    /**
     * A null mode throws NullPointerException at the switch; the default branch returns null only
     * for an unhandled constant.
     */
    public Channel createChannel(ChannelMode mode, String uri) {
        switch (mode) {
            case SECURE:
                return new CslBtleDevice(uri, getKeyManager(),
                    getSession(), getProvider());
            case INSECURE:
                return new BtleDevice(uri, config);
            default:
                return null;
        }
    }
    
    protected DeviceListener getKeyManager() {
        return this.keyManager;
    }
    
    protected ChannelContext getProvider() {
        return this.provider;
    }
    
    protected ConfigProvider getSession() {
        return this.session;
    }
}
