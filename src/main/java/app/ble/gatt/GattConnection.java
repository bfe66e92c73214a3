/*
 * Manages one BLE GATT link behind the Connection interface. connect() moves the state from
 * DISCONNECTED to CONNECTING and repeats connectOnce, which registers an adapter-state receiver,
 * opens GATT, optionally negotiates the MTU, discovers services, wires four characteristics and
 * finally moves to CONNECTED. Each blocking step waits on the shared GattCallbackHandler, which
 * also serves the nested GattWriter that splits outgoing data into MTU-sized characteristic
 * writes. closeConnection releases the link and every shared reference under the object lock, and
 * sets DISCONNECTED last so that connect() can start again. Error codes 11 and 12 are retried
 * while connect()'s deadline has not expired; other codes end the connect.
 */
package app.ble.gatt;

import timeout.Clock;
import timeout.DeadlineFactory;
import timeout.Timeout;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Pair;

import codec.Decoder;
import codec.Encoder;

import connection.Connection;
import callbacks.ResultCallback;

import ble.AddressType;
import ble.ConnectionParams;
import ble.ControlMessages;
import ble.DeviceAddress;
import ble.GattProfile;
import ble.GattResult;
import ble.MacAddress;
import ble.PhyType;
import ble.Uuid;

import ble.StandardUuids;

import app.protocol.errors.ErrorCodeException;
import app.protocol.errors.ProtocolFrameException;
import app.protocol.errors.ProtocolRuntimeException;
import app.protocol.errors.ProtocolWrapException;

import app.parse.errors.CodecIoException;

import app.bytes.BufferReader;

import bluetooth.convert.PhySetToIntConverter;
import bluetooth.convert.PhyToIntConverter;

import bluetooth3.BluetoothStateReceiver;

import bytes.ByteString;

import ble2.ScanSettings2;

import callbacks.DefaultResultCallback;

import io.buffer.FrameReader;

import transport.PacketIO;

import util.Preconditions;

import java.lang.reflect.Method;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Owns one GATT link to a single device. The link is opened by connect(), which runs the connect
 * sequence with retries, and it is torn down by disconnect() or by closeConnection() when a step
 * fails. The state field decides who may proceed: a connect in progress gives up as soon as the
 * state is no longer CONNECTING.
 */
public class GattConnection implements Connection {

    private final static org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(GattConnection.class);
    private final static DeviceAddress defaultAddress;
    /**
     * Payload that sendDisconnectRequest writes to the notify characteristic during teardown, but
     * only when retry is enabled in the settings.
     */
    private final static ByteString disconnectBytes;

    private final ConnectionParams settings;
    private final ScanSettings2 config;
    private final BluetoothAdapter adapter;
    private final ResultCallback writer;
    private final Context context;
    private final DeadlineFactory scheduler;
    private final GattCallbackHandler callback;
    private final AdapterStateReceiver stateReceiver;
    /**
     * Only compareAndSet moves it from DISCONNECTED to CONNECTING (connect) and from CONNECTING to
     * CONNECTED (connectOnce). A closeConnection running concurrently therefore wins over a
     * connect in progress.
     */
    private final AtomicReference<ConnectionState> state = new AtomicReference<>(ConnectionState.DISCONNECTED);
    /**
     * Set by openGatt as soon as connectGatt returns an object. closeConnection clears it with
     * getAndSet, so a second close finds null and skips the GATT teardown.
     */
    private final AtomicReference<BluetoothGatt> gatt = new AtomicReference<>(null);
    /**
     * Read by GattWriter.write on each call; null means there is no usable link.
     */
    private final AtomicReference<BluetoothGattCharacteristic> writeCharacteristic = new AtomicReference<>(null);
    /**
     * The "send" characteristic. Its only use here is as the target of the disconnect request.
     */
    private final AtomicReference<BluetoothGattCharacteristic> notifyCharacteristic = new AtomicReference<>(null);
    /**
     * Shared by reference with GattWriteQueue, which reads it on each notification. It is filled
     * at the end of connectOnce and cleared by closeConnection.
     */
    private final AtomicReference<GattResult> adapterAddress = new AtomicReference<>(null);
    private final AtomicReference<GattResult> deviceAddress = new AtomicReference<>(null);
    /**
     * Starts at 23, the default ATT MTU. connectOnce resets it to 23, and only a successful
     * negotiateMtu replaces it.
     */
    private final AtomicInteger mtu = new AtomicInteger(23);
    /**
     * Given both to GattWriter (through PacketIO) and to the callback handler as the notification
     * target of the read characteristic.
     */
    private final Queue<ByteString> pendingWrites = new ConcurrentLinkedQueue<>();
    private final Encoder<Set<PhyType>, Integer> phyMaskEncoder;
    private final Decoder<PhyType, Integer> phyMap = new PhyToIntConverter();

    private enum ConnectionState {
        CONNECTING,
        CONNECTED,
        DISCONNECTING,
        DISCONNECTED
    }

    /**
     * Feeds an adapter switch-off into the callback handler as a disconnected event with
     * GATT_FAILURE, so checkConnected and checkConnectionLost see the loss. It is skipped in
     * DISCONNECTING because closeConnection is already tearing the link down. Other adapter states
     * are ignored.
     */
    private class AdapterStateReceiver extends BluetoothStateReceiver {

        @Override
        protected void onBluetoothStateChanged(
            Context context, Intent intent, int bluetoothState
        ) {
            switch (bluetoothState) {
                case BluetoothAdapter.STATE_OFF: {
                    BluetoothGatt gatt = GattConnection.this.gatt.get();
                    ConnectionState _state = state.get();
                    if (gatt != null && !ConnectionState.DISCONNECTING.equals(_state)) {
                        log.debug("BT turned off -> connection lost");
                        callback.onConnectionStateChange(
                            gatt, BluetoothGatt.GATT_FAILURE, BluetoothProfile.STATE_DISCONNECTED
                        );
                    }
                }
            }
        }
    }

    /**
     * Sends each outgoing byte array through the write characteristic as one or more acknowledged
     * writes. The connected check delegates to the outer isConnected, which can itself close a
     * lost link.
     */
    private class GattWriter extends PacketIO {

        public GattWriter(Queue<ByteString> pendingWrites, DeadlineFactory scheduler) {
            super(pendingWrites, scheduler);
        }

        @Override
        protected boolean isConnected() {
            return GattConnection.this.isConnected();
        }

        /**
         * Writes one block and blocks until the write callback arrives or operationTimeout passes.
         * A missing result becomes a ProtocolRuntimeException if the handler already reports a
         * disconnect, and otherwise a ProtocolWrapException timeout.
         */
        private void writeBlock(
            BluetoothGatt gatt,
            BluetoothGattCharacteristic writeCharacteristic,
            int operationTimeout,
            ByteString data
        ) throws ProtocolRuntimeException, ProtocolWrapException {

            int dataLength = data.length();

            // attempt to write data
            log.debug("writing characteristic value - size: {}", dataLength);
            log.trace("data block: {}", data);

            // The value must be set on the characteristic before writeCharacteristic, which sends
            // whatever value the characteristic currently holds.
            writeCharacteristic.setValue(data.toArray());
            gatt.writeCharacteristic(writeCharacteristic);
            log.trace("written, waiting for result");

            // wait for callback
            Pair<BluetoothGattCharacteristic, Integer> result;
            try {
                result = callback.awaitCharacteristicWrite(operationTimeout);
            } catch (InterruptedException error) {

                throw new ProtocolWrapException(
                    "interrupted while waiting for writeCharacteristic() result",
                    error
                );
            }

            // evaluate callback result
            if (result == null) {

                // A null result is either a timeout or a lost link, and the recorded connection
                // state tells the two apart. A null state (no callback yet) counts as a timeout.
                Pair<Boolean, Integer> connectionState = callback.getConnectionState();
                if (connectionState != null && !connectionState.first) {

                    throw new ProtocolRuntimeException(
                        "connection lost while waiting for writeCharacteristic() result, GATT status: " +
                            connectionState.second
                    );
                }

                throw new ProtocolWrapException("timeout while waiting for writeCharacteristic() result");
            }

            int status = result.second;
            log.trace("got write result - GATT status: {}", status);

            if (status != BluetoothGatt.GATT_SUCCESS) {

                throw new ProtocolWrapException(
                    "writeCharacteristic() failed with GATT status: " + status
                );
            }
        }

        /**
         * Example with MTU 23: blockSize is 20, so 45 bytes go out as 20, 20 and 5. Exactly 20
         * bytes takes the split path but still writes one 20-byte block, while 19 bytes is written
         * at once.
         */
        @Override
        protected void write(byte[] data) throws ProtocolRuntimeException, ProtocolWrapException {

            // skip empty write call
            if (data == null || data.length == 0) {
                return;
            }

            // Both references are read once, so a closeConnection during the loop does not swap
            // them midway. The write calls themselves then fail or time out.
            BluetoothGatt gatt = GattConnection.this.gatt.get();
            BluetoothGattCharacteristic writeCharacteristic = GattConnection.this.writeCharacteristic.get();

            // verify if connection exists
            if (gatt == null || writeCharacteristic == null || !isConnected()) {

                throw new ProtocolRuntimeException("connection lost during write");
            }

            // The config's scan interval is used as the wait for each write callback.
            int operationTimeout = GattConnection.this.config.getScanInterval();
            // payload size per write: MTU minus 3 bytes
            int blockSize = GattConnection.this.getMtu() - 3;

            log.trace("using block size: {} - timeout (ms): {}", blockSize, operationTimeout);

            // check if data should be split
            if (data.length >= blockSize) {

                FrameReader buffer = new BufferReader(data);
                for (int remaining; (remaining = buffer.remaining()) > 0;) {
                    log.trace("writing in blocks, remaining bytes: {}", remaining);

                    // Each block is at most blockSize, and the last block takes whatever is left.
                    int bytesToWrite = remaining > blockSize ? blockSize : remaining;
                    writeBlock(gatt, writeCharacteristic, operationTimeout, buffer.readValue(bytesToWrite));
                }

                return;
            }

            // write at once
            log.trace("writing at once, bytes: {}", data.length);
            writeBlock(gatt, writeCharacteristic, operationTimeout, ByteString.wrap(data));
        }
    }

    static {
        // Fallback local address, used in connectOnce when the adapter address cannot be read or
        // parsed.
        defaultAddress = new DeviceAddress(
            AddressType.RANDOM, MacAddress.ZERO
        );
        // Taken from ControlMessages so that every instance sends the same disconnect payload.
        disconnectBytes = ControlMessages.DISCONNECT_REQUEST;
    }

    /**
     * Every dependency must be non-null. The callback handler gets the clock, which GattWriteQueue
     * later reuses, and the single GattWriter shares pendingWrites with the read-notification
     * path.
     */
    public GattConnection(
        ConnectionParams settings,
        ScanSettings2 config,
        BluetoothAdapter adapter,
        Context context,
        Clock clock,
        DeadlineFactory scheduler
    ) {

        Preconditions.checkNotNull(settings);
        Preconditions.checkNotNull(config);
        Preconditions.checkNotNull(adapter);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(clock);
        Preconditions.checkNotNull(scheduler);

        this.settings = settings;
        this.config = config;
        this.adapter = adapter;
        this.context = context;
        this.scheduler = scheduler;
        this.callback = new GattCallbackHandler(clock);
        this.stateReceiver = new AdapterStateReceiver();
        this.phyMaskEncoder = new PhySetToIntConverter();
        this.writer = new GattWriter(pendingWrites, scheduler);
    }

    /**
     * Any state other than CONNECTING during a connect counts as a cancel: for example,
     * closeConnection from another thread has set DISCONNECTING. The link is released before code
     * 4 is thrown, and connect() does not retry code 4.
     */
    private void checkNotCanceled() throws ErrorCodeException {

        if (!ConnectionState.CONNECTING.equals(state.get())) {
            closeConnection();
            throw new ErrorCodeException(4, "connect canceled by user");
        }
    }

    /**
     * Only an explicit "disconnected" callback fails this check. A null state, meaning no callback
     * yet, passes. Code 11 is one of the codes connect() retries.
     */
    private void checkConnected() throws ErrorCodeException {

        Pair<Boolean, Integer> connectionState = callback.getConnectionState();
        if (connectionState != null && !connectionState.first) {
            closeConnection();
            throw new ErrorCodeException(
                11,
                "gatt connection lost - GATT status: " + connectionState.second
            );
        }
    }

    /**
     * A missing service is code 13, which connect() does not retry.
     */
    private BluetoothGattService findService(
        BluetoothGatt gatt,
        Uuid uuid
    ) throws ErrorCodeException {

        BluetoothGattService service = gatt.getService(uuid.getUuid());
        if (service == null) {
            throw new ErrorCodeException(13, "GATT service not found: " + uuid);
        }

        return service;
    }

    /**
     * A missing characteristic is also code 13 and is not retried.
     */
    private BluetoothGattCharacteristic findCharacteristic(
        BluetoothGattService service,
        Uuid uuid
    ) throws ErrorCodeException {

        BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid.getUuid());
        if (characteristic == null) {
            throw new ErrorCodeException(13, "GATT characteristic not found: " + uuid);
        }

        return characteristic;
    }

    /**
     * Calls BluetoothGatt's hidden refresh method through reflection to drop the cached GATT
     * database. Any failure, including NoSuchMethodException, is only logged, so the connect goes
     * on with the cache as it is. connectOnce calls this only for a legacy config.
     */
    private void refreshCache() {

        BluetoothGatt _gatt = gatt.get();

        try {

            Method method = _gatt.getClass().getMethod("refresh");
            if (method == null) {

                log.debug("skipping (BluetoothGatt) cache refresh, method not found");
                return;
            }

            log.debug("triggering (BluetoothGatt) cache refresh..");
            boolean result = (boolean) method.invoke(_gatt);

            log.debug("(BluetoothGatt) cache refresh result: {}", result);

            // give GATT time to clear the cache
            if (result) {
                // This blocks the connecting thread for one second. Cancellation is noticed only
                // by the checkNotCanceled that follows in connectOnce.
                Thread.sleep(1000L);
            }
        } catch (Exception error) {

            log.debug("FAILED to trigger (BluetoothGatt) cache refresh", error);
        }
    }

    /**
     * The request's boolean result is ignored, so a refused priority change does not fail the
     * connect.
     */
    private void requestHighPriority(BluetoothGatt gatt) {

        log.trace("requesting connection priority: high");

        gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
    }

    /**
     * Enables notifications in four steps: local registration, setting the CCCD value, writing the
     * descriptor to the device, then waiting for the write callback. A missing descriptor is code
     * 13 (not retried), the three local failures are code 11 (retried), an interrupt is code 3,
     * and callback failures keep checkResult's code with a message naming the characteristic.
     */
    private void enableNotification(
        BluetoothGatt gatt,
        BluetoothGattCharacteristic characteristic
    ) throws ErrorCodeException {

        UUID charUid = characteristic.getUuid();
        // Looks up the Client Characteristic Configuration descriptor, which the remote device
        // reads to decide whether to send notifications.
        BluetoothGattDescriptor descriptor =
            characteristic.getDescriptor(StandardUuids.CHARACTERISTIC_CONFIG_UUID.getUuid());

        // descriptor not found for characteristic
        if (descriptor == null) {

            throw new ErrorCodeException(
                13,
                "unable to enable notification, descriptor 0x2902 not found for GATT characteristic: " + charUid
            );
        }

        // enable notification for specified characteristic
        if (!gatt.setCharacteristicNotification(characteristic, true)) {

            throw new ErrorCodeException(
                11,
                "failed to enable notification for GATT characteristic: " + charUid
            );
        }

        // update descriptor - enable notification
        if (!descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {

            throw new ErrorCodeException(
                11,
                "failed to update descriptor 0x2902 for GATT characteristic: " + charUid
            );
        }

        // send update to remote device
        if (!gatt.writeDescriptor(descriptor)) {

            throw new ErrorCodeException(
                11,
                "failed to write descriptor 0x2902 for GATT characteristic: " + charUid
            );
        }

        // wait for callback
        Pair<BluetoothGattDescriptor, Integer> result;
        try {
            // The config's scan interval is used as the wait for the descriptor write.
            result = callback.awaitDescriptorWrite(config.getScanInterval());
        } catch (InterruptedException error) {

            throw new ErrorCodeException(
                3,
                "interrupted while waiting for writeDescriptor() result",
                error
            );
        }

        // evaluate callback result
        try {
            checkResult(result, descriptor, "writeDescriptor()");
        } catch (ErrorCodeException error) {

            String errorMessage = "failed to enable notification for GATT characteristic: " + charUid;
            // The code from checkResult is rethrown unchanged, so connect()'s retry decision is
            // the same as for the bare failure.
            throw new ErrorCodeException(error.getErrorCode(), errorMessage, error);
        }
    }

    /**
     * Wraps an address in the GattResult form kept in the shared address references.
     */
    private GattResult toCallback(DeviceAddress obj) {
        return new GattResult(obj);
    }

    /**
     * Android throws IllegalArgumentException when the receiver is not registered. That can happen
     * when closeConnection runs after a connect failed before registerReceiver, and it is only
     * logged here.
     */
    private void unregisterReceiver() {

        try {
            context.unregisterReceiver(stateReceiver);
        } catch (RuntimeException error) {
            log.warn("internal error while unregistering BroadcastReceiver", error);
        }
    }

    /**
     * Used before API 23, where connectGatt takes no transport argument. autoConnect false asks
     * for a direct connect.
     */
    private BluetoothGatt connectGattLegacy(BluetoothDevice device) {
        return device.connectGatt(context, false, callback);
    }

    /**
     * TRANSPORT_LE forces the LE transport on dual-mode devices. Priority is requested only when
     * the GATT object exists.
     */
    private BluetoothGatt connectGattWithTransport(BluetoothDevice device) {

        BluetoothGatt gatt = device.connectGatt(
            context, false, callback, BluetoothDevice.TRANSPORT_LE
        );
        if (gatt == null) {
            return null;
        }

        requestHighPriority(gatt);
        return gatt;
    }

    /**
     * The PHY set is turned into the bit mask expected by connectGatt. An encoding failure throws
     * code 1, which connect() does not retry.
     */
    private BluetoothGatt connectGattWithPhy(BluetoothDevice device, Set<PhyType> phyTypes) throws ErrorCodeException {

        log.trace("using preferred PHYs: {}", phyTypes);

        int phyMask;
        try {
            phyMask = phyMaskEncoder.encode(phyTypes);
        } catch (CodecIoException error) {
            throw new ErrorCodeException(1, "Failed to encode preferred PHY mask", error);
        }

        BluetoothGatt gatt = device.connectGatt(
            context, false, callback, BluetoothDevice.TRANSPORT_LE, phyMask
        );
        if (gatt == null) {
            return null;
        }

        requestHighPriority(gatt);
        return gatt;
    }

    /**
     * Resolves the device from its address bytes, opens GATT by the API level, and waits for the
     * first connection-state callback. Below M it uses the legacy call; from M to N, or when LE 1M
     * only is set, it uses the transport call; otherwise it uses the PHY call. Error codes are 2
     * when connectGatt returns null, 3 on interrupt, 10 on timeout (none of these is retried) and
     * 11 on a failed status (retried).
     */
    private void openGatt(MacAddress address) throws ErrorCodeException {

        Preconditions.checkNotNull(address);
        log.debug("connecting to: {}", address);

        byte[] addressBytes = address.getBytes().toArray();

        BluetoothDevice device = adapter.getRemoteDevice(addressBytes);
        // Clears results from any earlier attempt so that a stale connection state is not read as
        // this attempt's answer.
        callback.reset();

        // connect GATT
        BluetoothGatt gatt;

        // use basic connect
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            gatt = connectGattLegacy(device);
        }
        // use advanced connect
        else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || settings.isLe1MOnly()) {
                gatt = connectGattWithTransport(device);
            } else {
                gatt = connectGattWithPhy(device, settings.getPreferredPhys());
            }
        }

        // call failed
        if (gatt == null) {

            throw new ErrorCodeException(
                2,
                "connectGatt() returned null"
            );
        }

        // Stored before the wait so that closeConnection and the adapter receiver can reach the
        // object while the connect is pending.
        this.gatt.set(gatt);
        log.trace("waiting for connectGatt() result..");

        // wait for callback
        Pair<Boolean, Integer> connectionState;
        // The wait uses the settings timeout, the same value connect() bases its retry deadline
        // on.
        int connectTimeout = settings.getTimeout();
        try {
            connectionState = callback.awaitConnectionState(connectTimeout);
        } catch (InterruptedException error) {

            throw new ErrorCodeException(
                3,
                "interrupted while waiting for connectGatt() result",
                error
            );
        }

        // timeout
        if (connectionState == null) {

            log.trace("timeout while waiting for connectGatt() result");

            // Aborts the pending attempt. The stored GATT object is still released by
            // closeConnection in connect()'s error handler.
            gatt.disconnect();

            throw new ErrorCodeException(
                10,
                "timeout while waiting for connectGatt() result"
            );
        }

        log.trace("evaluating connectGatt() result: [{}, {}]", connectionState.first, connectionState.second);

        // evaluate callback result
        if (!connectionState.first) {

            throw new ErrorCodeException(
                11,
                "connectGatt() failed with GATT status: " + connectionState.second
            );
        }
    }

    /**
     * Returns false when the stack refuses the request or the callback reports MTU 0, leaving mtu
     * unchanged. A missing or failing callback throws code 11 through checkResult. connectOnce
     * ignores the boolean. Example: a request for 185 that is granted stores 185, so GattWriter
     * uses 182-byte blocks.
     */
    private boolean negotiateMtu(int desiredMtu) throws ErrorCodeException {

        // request MTU
        BluetoothGatt gatt = this.gatt.get();
        boolean result = gatt.requestMtu(desiredMtu);
        log.trace("requestMtu() result: {}", result);

        // request failed
        if (!result) {
            return false;
        }

        // wait for callback
        Pair<BluetoothGatt, Integer> statePair;
        try {
            statePair = callback.awaitMtu(config.getScanInterval());
        } catch (InterruptedException error) {

            throw new ErrorCodeException(
                3,
                "interrupted while waiting for requestMtu() result",
                error
            );
        }

        checkResult(statePair, gatt, "requestMtu()");

        // get MTU value from callback
        int resultMtu = callback.getMtu();
        log.trace("changed MTU value: {}", resultMtu);

        if (resultMtu == 0) {
            return false;
        }

        this.mtu.set(resultMtu);

        return true;
    }

    /**
     * A refused discoverServices call is code 2 and is not retried. A missing or failing callback
     * is code 11 and is retried. The wait uses the config's scan period, not the scan interval
     * used by the other waits.
     */
    private void discoverServices() throws ErrorCodeException {

        BluetoothGatt gatt = this.gatt.get();

        // discover services
        if (!gatt.discoverServices()) {

            throw new ErrorCodeException(
                2,
                "discoverServices() failed"
            );
        }

        log.trace("waiting for discoverServices() result..");

        // wait for callback
        Pair<BluetoothGatt, Integer> statePair;
        try {
            statePair = callback.awaitServicesDiscovered(config.getScanPeriod());
        } catch (InterruptedException error) {

            throw new ErrorCodeException(
                3,
                "interrupted while waiting for discoverServices() result",
                error
            );
        }

        // evaluate callback result
        checkResult(statePair, gatt, "discoverServices()");
    }

    /**
     * All four characteristics must exist in the configured service; otherwise code 13 is thrown,
     * which connect() does not retry. Each notification target is registered before its notification
     * is enabled, so values that arrive right after the descriptor write already have a
     * destination.
     */
    private void discoverCharacteristics() throws ErrorCodeException {

        // The read characteristic's notifications go into pendingWrites, where GattWriter's
        // PacketIO reads them. The receive characteristic's notifications go through a
        // GattWriteQueue into the settings' queue, but only when that queue exists.
        GattProfile gatt = settings.getGattProfile();
        Queue<DefaultResultCallback> notificationQueue = settings.getWriteQueue();

        BluetoothGatt btGatt = this.gatt.get();

        BluetoothGattService service = findService(btGatt, gatt.getServiceUuid());
        BluetoothGattCharacteristic read = findCharacteristic(service, gatt.getReadUuid());
        BluetoothGattCharacteristic write = findCharacteristic(service, gatt.getWriteUuid());
        BluetoothGattCharacteristic cReceive = findCharacteristic(service, gatt.getReceiveUuid());
        BluetoothGattCharacteristic cSend = findCharacteristic(service, gatt.getSendUuid());

        // store references
        this.writeCharacteristic.set(write);
        this.notifyCharacteristic.set(cSend);
        this.callback.setNotificationQueue(read, pendingWrites);

        // enable receive notifications
        enableNotification(btGatt, read);

        // enable send notifications
        if (notificationQueue != null) {
            // The address references are passed as holders rather than values, so notifications
            // see the addresses connectOnce stores after this method returns.
            this.callback.setNotificationQueue(
                cReceive,
                new GattWriteQueue(
                    notificationQueue,
                    this.callback.clock,
                    this.adapterAddress,
                    this.deviceAddress
                )
            );
        }

        // This is enabled even when no settings queue is present, in which case no notification
        // target is registered for it.
        enableNotification(btGatt, cReceive);
    }

    /**
     * A best-effort write of disconnectBytes, done only while the handler reports the link
     * connected. It waits 500 ms for the write callback, and every outcome, including exceptions,
     * is only logged so that the teardown in closeConnection goes on.
     */
    private synchronized void sendDisconnectRequest(
        BluetoothGatt gatt,
        BluetoothGattCharacteristic notifyCharacteristic
    ) {

        Pair<Boolean, Integer> connectionState = callback.getConnectionState();
        if (connectionState == null || !connectionState.first) {
            return;
        }

        try {
            log.trace("sending special disconnect request..");

            // update value
            notifyCharacteristic.setValue(disconnectBytes.toArray());

            // attempt write operation
            if (!gatt.writeCharacteristic(notifyCharacteristic)) {
                log.trace("failed to write to characteristic");
                return;
            }

            // wait for callback
            Pair<BluetoothGattCharacteristic, Integer> result =
                callback.awaitCharacteristicWrite(500);

            // timeout
            if (result == null) {
                log.trace("timeout while waiting write result");
            }
            // invalid callback result
            else if (result.first != notifyCharacteristic) {
                log.trace("got unexpected write result");
            }
            // GATT error
            else if (result.second != BluetoothGatt.GATT_SUCCESS) {
                log.trace("failed with GATT status: {}", result.second);
            }
            // success
            else {
                log.trace("succeeded");
            }
        } catch (RuntimeException | InterruptedException error) {
            log.trace("FAILED to send special disconnect request", error);
        }

    }

    /**
     * Returns true when the handler says the link is not connected or the disconnect callback
     * confirms it. It returns false on timeout, on a callback still reporting connected, or on an
     * exception. closeConnection ignores the result and closes the GATT object regardless. The
     * wait uses the config's scan window.
     */
    private synchronized boolean disconnectGatt(BluetoothGatt gatt) {

        Pair<Boolean, Integer> connectionState = callback.getConnectionState();
        if (connectionState == null || !connectionState.first) {

            log.trace("skipping GATT disconnect");
            return true;
        }

        try {

            log.trace("disconnecting GATT..");
            gatt.disconnect();

            // wait for callback
            Pair<Boolean, Integer> result = callback.awaitConnectionState(config.getScanWindow());

            // timeout
            if (result == null) {

                log.debug("timeout while waiting for GATT disconnect");
            }
            // disconnect failed
            else if (result.first) {

                log.debug("GATT disconnect failed");
            }
            // success
            else {

                log.trace("GATT disconnected successfully");
                return true;
            }
        } catch (InterruptedException | RuntimeException error) {
            log.warn("internal error while disconnecting GATT", error);
        }

        return false;
    }

    /**
     * Releases the client-side GATT object. Failures are logged so the rest of closeConnection
     * still runs.
     */
    private void closeGatt(BluetoothGatt gatt) {

        try {

            log.trace("closing GATT..");

            gatt.close();

            log.trace("GATT closed successfully");
        } catch (RuntimeException error) {
            log.warn("internal error while closing GATT", error);
        }
    }

    /**
     * The teardown order is: mark DISCONNECTING, detach the characteristics and GATT object,
     * optionally send the disconnect request, disconnect, close, then reset the handler. A second
     * call finds gatt null and only repeats the unregister (logging its failure) and the address
     * clearing. Being synchronized, it also serializes with sendDisconnectRequest and
     * disconnectGatt.
     */
    private synchronized void closeConnection() {

        // prevent disconnecting from another thread
        state.set(ConnectionState.DISCONNECTING);
        writeCharacteristic.set(null);
        BluetoothGattCharacteristic notifyCharacteristic = this.notifyCharacteristic.getAndSet(null);

        BluetoothGatt gatt = this.gatt.getAndSet(null);
        if (gatt != null) {

            // The disconnect request needs the notify characteristic captured before it was
            // cleared above.
            if (settings.isRetryEnabled() && notifyCharacteristic != null) {
                sendDisconnectRequest(gatt, notifyCharacteristic);
            }
            disconnectGatt(gatt);
            closeGatt(gatt);

            // reset callback state
            callback.reset();
        }
        // registered before connectGatt, so also when that failed
        unregisterReceiver();

        adapterAddress.set(null);
        deviceAddress.set(null);
        // DISCONNECTED is set last; connect() needs it to start a new connect.
        state.set(ConnectionState.DISCONNECTED);
    }

    /**
     * Only the CONNECTED state is checked here, because during CONNECTING a loss is handled by
     * checkConnected and the connect error path.
     */
    private void checkConnectionLost() {

        // check if connection is no longer available
        if (ConnectionState.CONNECTED.equals(state.get())) {

            Pair<Boolean, Integer> connectionState = callback.getConnectionState();
            if (connectionState != null && !connectionState.first) {
                closeConnection();
            }
        }
    }

    /**
     * The result must be present, refer to expectedRef by identity and carry GATT_SUCCESS. Every
     * failure is code 11, so connect() retries it. A null result is only worded by the current
     * connection state.
     */
    private <T> void checkResult(
        Pair<T, Integer> result,
        T expectedRef,
        String method
    ) throws ErrorCodeException {

        // A null result comes from a wait that ended without a callback. The three messages only
        // distinguish "no state yet", "reported disconnected" and "still connected", and all of
        // them use code 11.
        if (result == null) {

            Pair<Boolean, Integer> connState = callback.getConnectionState();

            // connection lost
            if (connState == null) {
                throw new ErrorCodeException(
                    11,
                    "connection lost while waiting for " + method + " result"
                );
            }
            // connection was clearly lost
            else if (!connState.first) {
                throw new ErrorCodeException(
                    11,
                    "connection lost while waiting for " +
                        method + " result, GATT status: " + connState.second
                );
            }
            // connection exists, just took longer than expected
            else {
                throw new ErrorCodeException(
                    11,
                    "timeout while waiting for " + method + " result"
                );
            }
        }

        // The check is by reference: a callback for a different GATT object, characteristic or
        // descriptor is a mismatch even if it carries success.
        if (result.first != expectedRef) {

            throw new ErrorCodeException(
                11,
                method + " failed due to callback ref mismatch - exp: " +
                    expectedRef + ", got: " + result.first
            );
        }

        if (result.second != BluetoothGatt.GATT_SUCCESS) {

            throw new ErrorCodeException(
                11,
                method + " failed with GATT status: " + result.second
            );
        }
    }

    /**
     * A registration failure is code 1, which connect() does not retry.
     */
    private void registerReceiver() throws ErrorCodeException {

        try {
            stateReceiver.register(context);
        } catch (RuntimeException error) {

            throw new ErrorCodeException(
                1,
                "failed to register BroadcastReceiver",
                error
            );
        }
    }

    /**
     * Runs one full connect attempt, with cancel and loss checks between the long steps. A
     * disabled adapter is code 2 and is not retried. The state becomes CONNECTED only after the
     * characteristics are wired. The addresses are stored last, after a final loss check.
     */
    private void connectOnce() throws ErrorCodeException {

        if (!adapter.isEnabled()) {
            throw new ErrorCodeException(2, new ProtocolFrameException("BT disabled"));
        }

        final DeviceAddress address = settings.getAddress();

        // Resets the MTU so that a value negotiated by an earlier attempt or link does not carry
        // over when negotiation is skipped or fails.
        this.mtu.set(23);

        registerReceiver();
        openGatt(address.getAddress());

        checkNotCanceled();
        log.trace("connectGatt() succeeded");

        int mtuLimit = settings.getMtu();
        // Negotiation is skipped when the configured MTU already equals the default 23.
        if (mtuLimit != 23) {

            log.trace("requesting MTU: {}", mtuLimit);
            negotiateMtu(mtuLimit);
        }

        checkNotCanceled();
        checkConnected();

        log.trace("discovering services..");
        if (config.isLegacy()) {
            refreshCache();
        }

        checkNotCanceled();
        checkConnected();

        discoverServices();

        log.trace("discoverServices() succeeeded, verifying device compatibility..");

        checkNotCanceled();
        checkConnected();

        discoverCharacteristics();

        // If the state is no longer CONNECTING, a close has run in between. The link is released
        // and code 4 is thrown, the same as checkNotCanceled.
        if (!state.compareAndSet(ConnectionState.CONNECTING, ConnectionState.CONNECTED)) {

            closeConnection();
            throw new ErrorCodeException(4, "connect canceled by user");
        }

        // A loss detected here comes after CONNECTED was set. checkConnected closes the link and
        // throws code 11, which connect() retries.
        checkConnected();

        // obtain adapter address
        DeviceAddress adapterAddress;
        // Any RuntimeException from reading or parsing the adapter address falls back to
        // defaultAddress, so a missing local address never fails the connect.
        try {

            String addressString = adapter.getAddress();
            adapterAddress = new DeviceAddress(AddressType.PUBLIC, MacAddress.parse(addressString));
        } catch (RuntimeException error) {

            log.debug("FAILED to obtain adapter address", error);
            adapterAddress = GattConnection.defaultAddress;
        }

        // store remote device address
        this.deviceAddress.set(toCallback(address));
        this.adapterAddress.set(toCallback(adapterAddress));

        log.debug("successfully connected and verified");
    }

    /**
     * This check has a side effect: a link found lost is closed here, so the call can move the
     * state to DISCONNECTED.
     */
    @Override
    public boolean isConnected() {

        checkConnectionLost();

        return ConnectionState.CONNECTED.equals(state.get());
    }

    /**
     * Acts only in CONNECTED. During CONNECTING, DISCONNECTING or DISCONNECTED it does nothing.
     */
    @Override
    public void disconnect() {

        switch (state.get()) {

            // closing active connection
            case CONNECTED: {

                log.debug("disconnecting..");

                closeConnection();

                log.debug("disconnected");
                break;
            }

            default:
                break;
        }
    }

    /**
     * Opens the connection. It may only start from DISCONNECTED; otherwise it throws
     * IllegalStateException.
     */
    @Override
    public void connect() throws ErrorCodeException {

        if (!state.compareAndSet(
            ConnectionState.DISCONNECTED, ConnectionState.CONNECTING
        )) {

            throw new IllegalStateException("not in disconnected state");
        }

        // With autoConnect, the retry deadline is the settings timeout minus one second, floored
        // at zero. For example, 10000 gives 9000 and 500 gives 0. Without autoConnect the deadline
        // is 0.
        int timeout;
        if (settings.isAutoConnect()) {
            timeout = settings.getTimeout() - 1000;
            if (timeout < 0) {
                timeout = 0;
            }
        } else {
            timeout = 0;
        }

        Timeout deadline = scheduler.create(timeout);
        boolean connected = false;

        while (!connected) {

            // try to connect
            try {

                connectOnce();
                return;

            } catch (ErrorCodeException error) {

                // reset state if it was not reset by callback
                if (!ConnectionState.DISCONNECTED.equals(state.get())) {
                    closeConnection();
                }

                // Expiry is checked before the error code, so even a retriable code is rethrown
                // once the deadline has passed.
                if (deadline.isExpired()) {
                    throw error;
                }

                // Only codes 11 and 12 lead to another attempt. Codes such as 2, 3, 4, 10 and 13
                // are rethrown at once.
                switch (error.getErrorCode()) {

                    // retry
                    case 11:
                    case 12: {
                        connected = false;
                    } break;

                    // crash out
                    default: {
                        throw error;
                    }
                }

                log.debug("connect attempt failed, retrying.. ({})", error.toString());

                // closeConnection left the state DISCONNECTED, and it must be CONNECTING again for
                // the next connectOnce's cancel checks to pass.
                state.set(ConnectionState.CONNECTING);

                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    throw new ErrorCodeException(3, "interrupted before connect retry", ex);
                }


            } catch (RuntimeException error) {

                // Unexpected runtime errors close the link and are rethrown as code 1 without a
                // retry.
                closeConnection();

                throw new ErrorCodeException(1, error.getMessage(), error);
            }
        }

        throw new ErrorCodeException(1, "connect retry loop exited unexpectedly");
    }

    /**
     * Every call returns the same GattWriter instance, created in the constructor.
     */
    @Override
    public ResultCallback createSession() throws ProtocolRuntimeException {

        if (!isConnected()) {
            throw new ProtocolRuntimeException();
        }

        return this.writer;
    }

    /**
     * Unlike the mtu field, this throws when not connected, and that check can itself close a lost
     * link.
     */
    public int getMtu() throws ProtocolRuntimeException {

        if (!isConnected()) {
            throw new ProtocolRuntimeException();
        }

        return this.mtu.get();
    }
}
