/*
 * Provides a byte-in, byte-out channel to one BLE device, with requests carried through a client
 * built from local keys. isAvailable closes any held session, creates and connects a new one,
 * stores the exchange timeout, and then initSession opens a link channel over it and builds the
 * client. process hands each request to that client with the stored timeout, and after each
 * successful request it updates a counter from the client's settings. Errors are logged and
 * reported as false or null.
 */
package app.btle;

import ble.AddressType;
import ble.ConnectionParams;
import ble.DeviceAddress;
import ble.MacAddress;

import app.channel.Channel;

import app.error.CheckedException;
import app.error.IndexedException;

import bytes.ByteString;

import channel3.ChannelContext;

import config.ConfigProvider;

import devices.DeviceListener;

import errors.CryptoException;
import errors.ProviderException;
import errors.SignatureException;
import errors.ValidationException;

import link.ChannelFactory;

import protocol2.TaNumber;

import service.client.ClientFactory;
import service.client.Client;

import session.TransportSession;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CslBtleDevice implements Channel
{
    private final Logger logger = Logger.getLogger("BtleCslV364Device");
    protected TransportSession connection;
    
    protected ChannelContext scanner;
    protected Client codec;
    protected DeviceListener connector;
    protected ConfigProvider channel;
    protected String deviceName;
    /**
     * Holds the client's transport value minus one, read after each successful request; a value of
     * 10 gives 9.
     */
    protected TaNumber counter;
    /**
     * Kept across isAvailable calls, so a new session gets a new channel and client only when this
     * one is no longer open.
     */
    protected link.Channel channel2;
    /**
     * Stays 0 until isAvailable reaches the point after connect, and is passed to every request.
     */
    private int timeoutMs;
    
    public CslBtleDevice(String deviceName, DeviceListener connector, ConfigProvider channel, ChannelContext scanner) {
        this.deviceName = deviceName;
        this.connector = connector;
        this.channel = channel;
        this.scanner = scanner;
    }
    
    /**
     * deviceName must parse as a MAC address. It is used as a public address with auto-connect and
     * an MTU of 515.
     */
    private ConnectionParams buildSettings(int timeout) {
        MacAddress macAddress = MacAddress.parse(deviceName);
        DeviceAddress deviceAddress = new DeviceAddress(AddressType.PUBLIC, macAddress);
        
        return new ConnectionParams.Builder().setAddress(deviceAddress).setTimeout(timeout).setAutoConnect(true).setMtu(
                515).build();
    }
    
    /**
     * Returns true with nothing changed while the channel is still open; otherwise it opens a
     * channel over the current session and builds a client bound to both.
     */
    private boolean initSession() {
        try {
            ChannelFactory transport = scanner.getTransport();
            ClientFactory cryptoProvider = scanner.getLocalKeys();
            
            // Reuse the existing channel while it is still open
            if (channel2 == null || !channel2.isOpen()) {
                channel2 = transport.open(connection);
                codec = cryptoProvider.createClient(connection, channel2);
                
                logger.info("CSL - Initialized session: " + channel2.getHeader());
            }
    
        }
        catch (InterruptedException | SignatureException | IndexedException | CheckedException e) {
            logger.log(Level.WARNING, e.getMessage());
            
            return false;
        }
        
        return true;
    }
    
    @Override
    public boolean isConnected() {
        if (connection == null)
            return false;
        
        return connection.isConnected();
    }
    
    @Override
    public void close() {
        // Only the session is closed here; whether channel2 is still usable is decided later by
        // its isOpen check in initSession.
        if (connection != null)
            connection.close();
    }
    
    @Override
    public byte[] process(byte[] buffer) {
        ByteString reply = exchange(ByteString.wrap(buffer));
        
        if (reply != null) {
            byte[] data = reply.toArray();
            
            return data;
        }
        
        return null;
    }
    
    @Override
    public boolean isAvailable(int rxInfo, int timeout) {
        try {
            // rxInfo is the connect timeout; the timeout argument is kept separately for later
            // exchanges. A session still held is closed first, which also ends the channel on it.
            close();
            connection = connector.createSession(channel, buildSettings(rxInfo));
            connection.connect();
    
            // Stored only after connect returns without throwing.
            this.timeoutMs = timeout;
            
            boolean result = initSession();
            // The session is closed when no channel or client could be set up, so it is not left
            // open.
            if (!result)
                close();
            
            return result;
        }
        catch (ProviderException | ValidationException e) {
            logger.log(Level.WARNING, e.getMessage());
            
            return false;
        }
    }
    
    protected ByteString exchange(ByteString stream) {
        if (connection == null)
            return null;
        
        try {
            ByteString response = codec.request(stream, timeoutMs);
            
            // Computed only after request returns, so a failed request leaves the previous counter
            // in place.
            counter = new TaNumber(codec.getSettings().getTransport().getValue() - 1);
            
            return response;
        }
        catch (InterruptedException | SignatureException | CryptoException e) {
            logger.log(Level.WARNING, e.getMessage());
            
            return null;
        }
    }
}
