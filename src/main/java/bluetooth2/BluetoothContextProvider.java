/*
 * Holds an Android context together with a Bluetooth manager, a secure flag and a clock, all fixed
 * at construction, and serves the context to callers through the ContextProvider contract.
 */
package bluetooth2;

import util.Preconditions;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import timeout.Clock;

import context.ContextProvider;

import reflect.ReflectiveObject;

public class BluetoothContextProvider extends ReflectiveObject implements ContextProvider
{
    private final Context context;

    private final BluetoothManager bluetoothManager;

    private final boolean secure;

    private final Clock options;

    /**
     * All three references pass through Preconditions.checkNotNull before any field is assigned. The primitive
     * secure flag gets no such call.
     */
    public BluetoothContextProvider(Context context, BluetoothManager bluetoothManager, boolean secure, Clock options)
    {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(bluetoothManager);
        Preconditions.checkNotNull(options);
        this.context = context;
        this.bluetoothManager = bluetoothManager;
        this.secure = secure;
        this.options = options;
    }

    @Override
    public Context getContext()
    {
        // Returns the same reference given to the constructor, which checkNotNull has already
        // confirmed is non-null.
        return this.context;
    }
}
