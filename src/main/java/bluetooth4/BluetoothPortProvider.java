/*
 * Declares a connection provider that hands out BluetoothPort connections through getConnection.
 */
package bluetooth4;

import device.channel.ConnectionProvider;

public interface BluetoothPortProvider extends ConnectionProvider {
    BluetoothPort getConnection();
}
