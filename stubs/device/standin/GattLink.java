// Stands in for the Bluetooth LE board the app talks to: its end of one GATT link. It sits between
// Robolectric's ShadowBluetoothGatt and the app's callback, so the board sees every write the app makes.
package standin;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.util.Arrays;
import java.util.UUID;

import ble.StandardUuids;

/**
 * The board's GATT table for one link, and the callbacks of that link: the shadow fires them on the
 * app's thread; this class takes what the board needs and hands each one on to the app. Writes to
 * WRITE_UUID are SLIP chunks; each frame they complete is answered on READ_UUID notifications, SLIP-encoded
 * and split into chunks of the link's MTU - 3, from the board's own thread.
 */
final class GattLink extends BluetoothGattCallback {

    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final int DEFAULT_MTU = 23;

    private final Board board;
    private final BluetoothGatt gatt;
    private final BluetoothGattCallback app;
    final BluetoothGattService service;
    /** READ_UUID: the board's SLIP stream to the phone, notified. */
    final BluetoothGattCharacteristic rx;
    /** WRITE_UUID: the phone's SLIP chunks, written. */
    final BluetoothGattCharacteristic tx;
    /** RECEIVE_UUID: notified, nothing the board sends today. */
    final BluetoothGattCharacteristic rx3;
    /** SEND_UUID: the raw disconnect request, written. */
    final BluetoothGattCharacteristic control;
    private final Slip.Decoder decoder = new Slip.Decoder();
    private volatile int mtu = DEFAULT_MTU;
    private volatile boolean notifying;
    private volatile boolean up = true;

    GattLink(Board board, BluetoothGatt gatt, BluetoothGattCallback app) {
        this.board = board;
        this.gatt = gatt;
        this.app = app;
        service = new BluetoothGattService(StandardUuids.SERVICE_UUID.getUuid(),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        rx = characteristic(StandardUuids.READ_UUID.getUuid(), BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        tx = characteristic(StandardUuids.WRITE_UUID.getUuid(), BluetoothGattCharacteristic.PROPERTY_WRITE);
        rx3 = characteristic(StandardUuids.RECEIVE_UUID.getUuid(), BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        control = characteristic(StandardUuids.SEND_UUID.getUuid(), BluetoothGattCharacteristic.PROPERTY_WRITE);
    }

    private BluetoothGattCharacteristic characteristic(UUID uuid, int property) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, property,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if (property == BluetoothGattCharacteristic.PROPERTY_NOTIFY) {
            c.addDescriptor(new BluetoothGattDescriptor(CCCD,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        service.addCharacteristic(c);
        return c;
    }

    boolean isUp() {
        return up;
    }

    int mtu() {
        return mtu;
    }

    /** Sends one frame to the phone; dropped while the phone has not enabled READ_UUID notifications. */
    private void notifyFrame(byte[] frame) {
        byte[] bytes = Slip.encode(frame);
        int size = mtu - 3;
        for (int at = 0; at < bytes.length && up && notifying; at += size) {
            byte[] chunk = Arrays.copyOfRange(bytes, at, Math.min(bytes.length, at + size));
            synchronized (rx) {
                rx.setValue(chunk);
                app.onCharacteristicChanged(gatt, rx, chunk);
            }
        }
    }

    /** Runs on the board's thread, in the order the chunks were written. */
    private void receive(byte[] chunk) {
        for (byte[] frame : decoder.feed(chunk)) {
            byte[] reply = board.answer(frame);
            if (reply != null) {
                notifyFrame(reply);
            }
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (newState != BluetoothProfile.STATE_CONNECTED) {
            up = false;
        }
        app.onConnectionStateChange(gatt, status, newState);
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int requested, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            mtu = Math.max(DEFAULT_MTU, Math.min(requested, Board.MTU));
        }
        app.onMtuChanged(gatt, mtu, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS && descriptor.getCharacteristic() == rx) {
            notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        }
        app.onDescriptorWrite(gatt, descriptor, status);
    }

    /** The acknowledgement goes to the app first; the board then works on the value. */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        byte[] value = characteristic.getValue() == null ? new byte[0] : characteristic.getValue().clone();
        app.onCharacteristicWrite(gatt, characteristic, status);
        if (status != BluetoothGatt.GATT_SUCCESS) {
            return;
        }
        if (characteristic == tx) {
            board.execute(() -> receive(value));
        } else if (characteristic == control) {
            board.disconnectRequested(value);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        app.onServicesDiscovered(gatt, status);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        app.onCharacteristicRead(gatt, characteristic, status);
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        app.onDescriptorRead(gatt, descriptor, status);
    }

    @Override
    public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
        app.onPhyUpdate(gatt, txPhy, rxPhy, status);
    }

    @Override
    public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
        app.onPhyRead(gatt, txPhy, rxPhy, status);
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        app.onReadRemoteRssi(gatt, rssi, status);
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        app.onReliableWriteCompleted(gatt, status);
    }

    @Override
    public void onServiceChanged(BluetoothGatt gatt) {
        app.onServiceChanged(gatt);
    }
}
