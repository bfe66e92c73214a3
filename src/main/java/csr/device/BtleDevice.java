/*
 * Base class for a BLE device bound to an address and a Channel. Connection checks and close are
 * delegated to that channel, and subclasses send their commands through getConnection.
 */
package csr.device;

import app.channel.Channel;

public abstract class BtleDevice {

    private String address;
    private Channel connection;

    protected BtleDevice(String deviceAddress, Channel connection) {
        this.address = deviceAddress;
        this.connection = connection;
    }


    public boolean connect(int notifyServiceUuid, int notifyCharacteristicUuid) {
        return this.connection.isAvailable( notifyServiceUuid, notifyCharacteristicUuid );
    }

    public void disconnect() {
        connection.close();
    }

    protected Channel getConnection() {
        return connection;
    }

    public boolean isConnected() {
        return this.connection.isConnected();
    }
}
