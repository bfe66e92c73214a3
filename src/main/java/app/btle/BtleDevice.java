/*
 * Provides a byte-in, byte-out channel to one BLE device whose MAC address is the device name.
 * isAvailable must succeed first: it closes any held connection, opens a new one through the
 * factory, connects, and sets a session timeout. process then writes the request and reads one
 * reply, and each read or write asks the connection for a session through createSession. Failures
 * are logged and reported as false or null rather than thrown.
 */
package app.btle;

import ble.ConnectionParams;
import ble.DeviceAddress;
import ble.MacAddress;
import ble.AddressType;

import connection.Connection;

import app.channel.Channel;

import bytes.ByteString;

import app.protocol.errors.ErrorCodeException;
import app.protocol.errors.ProtocolStateException;
import app.protocol.errors.ProtocolRuntimeException;
import errors.ProviderException;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BtleDevice implements Channel
{
    private Connection connection;
    private final Logger logger = Logger.getLogger("BtleV364Device");
    private device.channel.Channel factory;
    
    public BtleDevice(String deviceName, device.channel.Channel factory) {
        this.deviceName = deviceName;
        this.factory = factory;
    }
    
    /**
     * deviceName must parse as a MAC address. It is used as a public address with auto-connect and
     * an MTU of 515, and the caller's value becomes the connect timeout.
     */
    private ConnectionParams buildSettings(int timeout) {
        MacAddress macAddress = MacAddress.parse(deviceName);
        DeviceAddress deviceAddress = new DeviceAddress(AddressType.PUBLIC, macAddress);
        
        return new ConnectionParams.Builder().setAddress(deviceAddress).setTimeout(timeout).setAutoConnect(true).setMtu(
                515).build();
    }
    
    /**
     * Set once by the constructor and read by buildSettings on every isAvailable call.
     */
    protected String deviceName;
    
    @Override
    public boolean isConnected() {
        // Stays null until the first isAvailable call reaches the factory, so the device reports
        // not connected.
        if (connection == null)
            return false;
        
        return connection.isConnected();
    }
    
    @Override
    public void close() {
        if (connection != null)
            connection.disconnect();
    }
    
    @Override
    public byte[] process(byte[] buffer) {
        // A failed send and a failed read both yield null, so callers cannot tell them apart.
        if (!send(buffer))
            return null;
        
        return readResponse();
    }
    
    @Override
    public boolean isAvailable(int rxInfo, int timeout) {
        try {
            ConnectionParams settings = buildSettings(rxInfo);
            // rxInfo is passed as the connect timeout; the timeout argument is applied to the
            // session only after a successful connect. A connection still held is closed first.
            close();
            connection = factory.connect(settings);
            
            connection.connect();
            
            // When connect returns but the link is not up, the new connection is still kept in the
            // field and false is returned.
            if (connection.isConnected()) {
                connection.createSession().setTimeout(timeout);
                
                return true;
            }
            else {
                return false;
            }
        }
        catch (ErrorCodeException | ProviderException | ProtocolRuntimeException | ProtocolStateException e) {
            logger.log(Level.WARNING, e.getMessage());
            
            return false;
        }
    }
    
    public byte[] readResponse() {
        ByteString response = receive();
        if (response != null) {
            byte[] data = response.toArray();
            
            return data;
        }
        
        return null;
    }
    
    /**
     * Returns null when no connection exists or when the read throws.
     */
    protected ByteString receive() {
        if (connection == null)
            return null;
        
        try {
            return connection.createSession().read();
        }
        catch (IOException | InterruptedException e) {
            logger.log(Level.WARNING, e.getMessage());
        }
        
        return null;
    }
    
    /**
     * Returns false when no connection exists or when the write throws an IOException.
     */
    protected boolean sendPacket(ByteString packet) {
        if (connection == null)
            return false;
        
        try {
            connection.createSession().write(packet);
        }
        catch (IOException e) {
            logger.log(Level.WARNING, e.getMessage());
            
            return false;
        }
        return true;
    }
    
    public boolean send(byte[] buffer) {
        return sendPacket(ByteString.wrap(buffer));
    }
}
