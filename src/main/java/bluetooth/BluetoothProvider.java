package bluetooth;

import bluetoothapi.BluetoothAccess;
import bluetoothapi.BluetoothAccessProvider;
import util.Preconditions;

/**
 * Returns the one access object given at construction; it is never null.
 */
public class BluetoothProvider implements BluetoothAccessProvider {
    protected final BluetoothAccess delegate;

    public BluetoothProvider(BluetoothAccess delegate) {
        Preconditions.checkNotNull(delegate);
        this.delegate = delegate;
    }

    @Override
    public BluetoothAccess getAccess() {
        return delegate;
    }
}
