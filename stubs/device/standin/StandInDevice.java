// Stands in for the Bluetooth LE board the app talks to: the radio between phone and board. A shadow of
// android.bluetooth.BluetoothDevice that hands each connectGatt to the board advertising that address.
package standin;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.os.Handler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * Register with {@code @Config(shadows = StandInDevice.class)}. BluetoothAdapter.getRemoteDevice(byte[])
 * builds a new BluetoothDevice on every call, so the board cannot be attached to the device object in
 * advance: each connectGatt looks the board up by address. With no board there, connectGatt returns a
 * BluetoothGatt that never connects, as with a board out of range.
 */
@Implements(BluetoothDevice.class)
public class StandInDevice extends ShadowBluetoothDevice {

    /**
     * Shared by every shadow; unregister drops an address only while it still maps to that same
     * board.
     */
    private static final Map<String, Board> BOARDS = new ConcurrentHashMap<>();

    @RealObject
    private BluetoothDevice device;

    static void register(String address, Board board) {
        BOARDS.put(address, board);
    }

    static void unregister(String address, Board board) {
        BOARDS.remove(address, board);
    }

    private void route() {
        Board board = BOARDS.get(device.getAddress());
        setGattConnectionInterceptor(board == null ? null : board::accept);
    }

    @Implementation
    @Override
    protected BluetoothGatt connectGatt(Context context, boolean autoConnect, BluetoothGattCallback callback) {
        // The real connectGatt starts a radio connection; here the interceptor is reset on each
        // call, so a board registered or removed since the last call takes effect.
        route();
        return super.connectGatt(context, autoConnect, callback);
    }

    @Implementation
    @Override
    protected BluetoothGatt connectGatt(Context context, boolean autoConnect, BluetoothGattCallback callback,
            int transport) {
        route();
        return super.connectGatt(context, autoConnect, callback, transport);
    }

    @Implementation
    @Override
    protected BluetoothGatt connectGatt(Context context, boolean autoConnect, BluetoothGattCallback callback,
            int transport, int phy) {
        route();
        return super.connectGatt(context, autoConnect, callback, transport, phy);
    }

    @Implementation
    @Override
    protected BluetoothGatt connectGatt(Context context, boolean autoConnect, BluetoothGattCallback callback,
            int transport, int phy, Handler handler) {
        route();
        return super.connectGatt(context, autoConnect, callback, transport, phy, handler);
    }
}
