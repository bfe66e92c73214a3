/*
 * Abstract broadcast receiver that subscribes itself to Bluetooth adapter state-change broadcasts
 * and hands each usable one to a subclass hook. A caller invokes register with a context, which
 * filters for ACTION_STATE_CHANGED. onReceive then drops any intent with another action or without
 * EXTRA_STATE, and passes the state integer to onBluetoothStateChanged.
 */
package bluetooth3;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import util.Preconditions;

public abstract class BluetoothStateReceiver extends BroadcastReceiver {

    protected abstract void onBluetoothStateChanged(Context context, Intent intent,
                                                    int bluetoothState);

    public BroadcastReceiver register(Context context) {
        Preconditions.checkNotNull(context);

        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(this, filter);

        // Returns this same receiver, which is the object the caller needs to unregister later.
        return this;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if(!BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())){
            return; // not interested
        }

        if(!intent.hasExtra(BluetoothAdapter.EXTRA_STATE)){
            return; // not what we expect - invalid
        }

        // The ERROR default is not reached here, because the extra's presence was checked above.
        onBluetoothStateChanged(
                context, intent,
                intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
        );
    }
}
