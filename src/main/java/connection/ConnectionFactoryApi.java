/*
 * Builds a Connection from an Android BluetoothAdapter, the target's parameters and scan settings,
 * without connecting it.
 */
package connection;

import android.bluetooth.BluetoothAdapter;

import ble.ConnectionParams;

import ble2.ScanSettings2;

/**
 * Makes a new, not yet connected link to the device that params name.
 */
public interface ConnectionFactoryApi {
    Connection createConnection(BluetoothAdapter adapter, ConnectionParams params, ScanSettings2 settings);
}
