/*
 * Declares a channel that also exposes its Android Bluetooth adapter and accepts scan settings.
 */
package bluetooth4;

import android.bluetooth.BluetoothAdapter;

import ble2.ScanSettings2;

import device.channel.Channel;

public interface BluetoothPort extends Channel {
    BluetoothAdapter getAdapter();

    void setScanSettings(ScanSettings2 scanSettings2);
}
