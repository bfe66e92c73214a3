/*
 * Hands out one fixed BluetoothPort that must be non-null at construction; every getConnection
 * call returns that same instance.
 */
package bluetooth;

import bluetooth4.BluetoothPort;
import bluetooth4.BluetoothPortProvider;
import util.Preconditions;

public class BluetoothProvider implements BluetoothPortProvider {
    protected final BluetoothPort delegate;

    public BluetoothProvider(BluetoothPort delegate) {
        Preconditions.checkNotNull(delegate);
        this.delegate = delegate;
    }

    @Override
    public BluetoothPort getConnection() {
        return delegate;
    }
}
