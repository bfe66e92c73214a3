/*
 * Implements Sdk with lazily built Bluetooth parts: init creates the port, the scan manager and
 * the connector under the instance lock, and every scan or connect call runs it first. connect
 * opens a CSR or raw connection and keeps it in a volatile field, which the other methods read
 * once into a local before use. Uploads take their connection when they start and report through
 * taskListener, while scan callbacks go out through scanListener as maps. Keep-alive owns its own
 * scheduled executor, and disconnect stops it before dropping the connections.
 */
package app.session2;

import android.content.Context;
import app.api.Sdk;
import app.btscan.BtScanManager;
import app.channel.ChannelFactory;
import app.context.AndroidContextHolder;
import app.legacy.ExecutorHolder;
import app.legacy.LegacyConnector;
import app.legacy.result.CsrDeviceConnection;
import app.legacy.result.LegacyDeviceConnection;
import app.protocol.errors.ProtocolTimeoutException;
import app.sdk.SdkException;
import ble2.BluetoothClient;
import com.valmerel.v364droidsdk.core.keychain.KeyChainRepository;
import csr.device.CsrDeviceFactory;
import device.ScannedDevice;
import device.channel.Channel;
import device.model.DeviceDescriptor;
import device.model.FirmwareInfo;
import device.model.SessionListener;
import device.model.TransferResponse;
import error.ErrorCode;
import events.Event;
import events.Message;
import firmware.FirmwareId;
import firmware.upload.ConfigUploadTask;
import firmware.upload.FirmwareUploadTask;
import streamimpl.LifecycleStream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The SDK behind the plugin: joins the Bluetooth stack, the legacy scan, the legacy connector, the
 * firmware uploads and the keep-alive. The Bluetooth setup runs on first use, so the constructor
 * never fails. The handler calls these methods concurrently from a thread pool.
 */
public class ConnectionSession implements Sdk {

    /** Time allowed for the GATT link to come up, in milliseconds. */
    public static final int CONNECT_TIMEOUT_MS = 10000;
    /** Time allowed for each reply of the device, in milliseconds. */
    public static final int READ_TIMEOUT_MS = 5000;
    /** Period of the keep-alive ping, in milliseconds. */
    public static final long KEEP_ALIVE_PERIOD_MS = 5000;
    /** Payload of the keep-alive ping; the device echoes it. */
    private static final byte[] KEEP_ALIVE_PAYLOAD = new byte[0];

    /**
     * Handed to AndroidContextHolder, the Bluetooth client and the key-chain repository during
     * init.
     */
    private final Context context;
    /**
     * Receives the scan events that ScanEvents builds.
     */
    private final Message scanListener;
    /**
     * Receives progress from both firmware upload tasks.
     */
    private final Message taskListener;
    /** Wraps failures into SdkException and rethrows them from methods that declare none. */
    private final ExecutorHolder errors = new ExecutorHolder();

    /**
     * port, scan and connector are written only in the synchronized init, and connector is
     * assigned last, so a non-null connector marks a complete setup.
     */
    private Channel port;
    private BtScanManager scan;
    private LegacyConnector connector;
    /**
     * Guarded by the instance lock in connect, so ChannelFactory.initialize runs once per
     * ConnectionSession.
     */
    private boolean channelsReady;

    /**
     * Handler threads read and replace these without the lock, so each method copies them to a
     * local before use.
     */
    private volatile CsrDeviceConnection csr;
    private volatile LegacyDeviceConnection legacy;
    /**
     * The last started upload tasks, kept so the cancel methods can reach them; each new upload
     * replaces its reference.
     */
    private volatile ConfigUploadTask ifbTask;
    private volatile FirmwareUploadTask bicTask;
    private volatile ScheduledExecutorService keepAlive;

    public ConnectionSession(Context context, Message scanListener, Message taskListener) {
        this.context = context;
        this.scanListener = scanListener;
        this.taskListener = taskListener;
    }

    /**
     * Builds the Bluetooth stack, the scan manager and the connector once. A missing Bluetooth
     * service or adapter fails here, and a later call tries again.
     */
    private synchronized void init() throws SdkException {
        // A failure anywhere below leaves connector null, so the next call repeats the whole
        // setup.
        if (connector != null) {
            return;
        }
        AndroidContextHolder.setContext(context);
        try {
            port = BluetoothClient.getInstance(context).getClient().getConnection();
        } catch (ProtocolTimeoutException e) {
            // The timeout becomes SDK_CONTEXT_ERROR with the original message.
            throw new SdkException(ErrorCode.SDK_CONTEXT_ERROR, e.getMessage());
        }
        // A final local holds the adapter for the anonymous subclass's initializer below.
        final Channel adapter = port;
        // Anonymous subclass whose instance initializer sets the manager's btAdapter and scanner
        // before the listener is attached.
        scan = new BtScanManager() {
            {
                btAdapter = adapter;
                scanner = new KeyChainRepository(context);
            }
        };
        scan.setListener(new ScanEvents());
        connector = new LegacyConnector() {
            {
                deviceConfig = new CsrDeviceFactory();
            }
        };
    }

    @Override
    public Boolean startScan() throws SdkException {
        init();
        // Returns false instead of throwing when a scan cannot start; init failures still throw.
        if (!scan.canStartScan()) {
            return false;
        }
        scan.startLegacyScan();
        return true;
    }

    @Override
    public void stopScan() throws SdkException {
        init();
        scan.stopScan();
    }

    @Override
    public void connect(String address, boolean csrProtocol) {
        // If anything inside fails, init included, the csr and legacy fields keep their previous
        // values, because they are assigned only after the connector returns.
        errors.callAndWrap(() -> {
            init();
            // The shared channel factory, with the secure session parts and their keys, is built
            // for this session's port at its first connect.
            synchronized (this) {
                if (!channelsReady) {
                    ChannelFactory.initialize(port);
                    channelsReady = true;
                }
            }
            // The Dart API carries no encryption flag: both connects are unbonded (INSECURE).
            if (csrProtocol) {
                // Only the field for the chosen protocol is replaced; a connection of the other
                // kind stays in its own field.
                csr = (CsrDeviceConnection) connector.createConnection(address, false, CONNECT_TIMEOUT_MS, READ_TIMEOUT_MS);
            } else {
                legacy = (LegacyDeviceConnection) connector.createSocket(address, false, CONNECT_TIMEOUT_MS, READ_TIMEOUT_MS);
            }
            return null;
        });
    }

    @Override
    public Boolean isConnected() {
        final CsrDeviceConnection c = csr;
        final LegacyDeviceConnection l = legacy;
        // Either kind of connection counts. Each field is read once, so a concurrent disconnect
        // cannot null it between the check and the call.
        return (c != null && c.isConnected()) || (l != null && l.isConnected());
    }

    @Override
    public void disconnect() {
        // Pings are stopped first, so the keep-alive task does not ping a connection that is being
        // closed.
        stopKeepAlive();
        final CsrDeviceConnection c = csr;
        final LegacyDeviceConnection l = legacy;
        // The fields are cleared before the links close, so other threads stop picking up these
        // connections while disconnect runs.
        csr = null;
        legacy = null;
        if (c != null) {
            c.disconnect();
        }
        if (l != null) {
            l.disconnect();
        }
    }

    @Override
    public ArrayList<String> getSysFirmware() {
        return errors.callAndWrap(() -> {
            final CsrDeviceConnection c = csrConnection();
            // A null id list or any null info aborts the whole read with BT_CMD_FAILED; no partial
            // list is returned.
            final ArrayList<FirmwareId> ids = c.getSupportedFirmwareIds();
            if (ids == null) {
                throw new SdkException(ErrorCode.BT_CMD_FAILED, "supported firmware ids not read");
            }
            final ArrayList<String> entries = new ArrayList<>();
            for (FirmwareId id : ids) {
                // One device query per id, in the order the device listed them.
                final firmware.FirmwareInfo info = c.getFirmwareInfo(id);
                if (info == null) {
                    throw new SdkException(ErrorCode.BT_CMD_FAILED, "firmware info not read");
                }
                entries.add(info.getFwInfo());
            }
            return entries;
        });
    }

    @Override
    public void updateIfbFirmware(String filePath) throws Exception {
        // csrConnection throws after the task is created but before it is stored, so without a CSR
        // link the previous ifbTask stays in place.
        final ConfigUploadTask task = new ConfigUploadTask(filePath);
        task.send(taskListener);
        task.setResultCallback(csrConnection());
        ifbTask = task;
        task.connect();
    }

    @Override
    public void cancelIfbFirmware() {
        // Read once; a null reference means no upload was started, and the call does nothing.
        final ConfigUploadTask task = ifbTask;
        if (task != null) {
            task.cancel();
        }
    }

    @Override
    public void updateBicFirmware(String filePath) throws Exception {
        final LegacyDeviceConnection l = legacy;
        // An absent or dropped raw link fails here, before any task is created or stored.
        if (l == null || !l.isConnected()) {
            throw new SdkException(ErrorCode.BT_DEVICE_CONNECTION_FAIL, "no raw connection open");
        }
        final FirmwareUploadTask task = new FirmwareUploadTask(filePath);
        task.send(taskListener);
        task.setCallback(l);
        // Stored before connect, so a cancel issued while connect runs finds this task.
        bicTask = task;
        task.connect();
    }

    @Override
    public void cancelBicFirmware() {
        final FirmwareUploadTask task = bicTask;
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Pings the CSR connection every KEEP_ALIVE_PERIOD_MS, starting at once. The pings run on the
     * connection's own executor, so they never interleave with an upload's commands.
     */
    @Override
    public synchronized void startKeepAlive() {
        // Checked under the instance lock, so two concurrent starts create only one executor.
        if (isKeepAliveRunning()) {
            return;
        }
        final ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
        // With an initial delay of 0 and a fixed rate of 5000 ms, pings go out at 0, 5000, 10000
        // ms and so on; ticks without a connected CSR link do nothing.
        service.scheduleAtFixedRate(() -> {
            final CsrDeviceConnection c = csr;
            if (c != null && c.isConnected()) {
                c.ping(KEEP_ALIVE_PAYLOAD);
            }
        }, 0, KEEP_ALIVE_PERIOD_MS, TimeUnit.MILLISECONDS);
        keepAlive = service;
    }

    @Override
    public Boolean isKeepAliveRunning() {
        // A shut-down executor counts as stopped, so this returns false after stopKeepAlive even
        // though the field still holds it.
        final ScheduledExecutorService service = keepAlive;
        return service != null && !service.isShutdown();
    }

    @Override
    public synchronized void stopKeepAlive() {
        final ScheduledExecutorService service = keepAlive;
        if (service == null) {
            return;
        }
        // shutdown stops further periodic runs, and awaitTermination waits up to one period for a
        // ping already running to finish.
        service.shutdown();
        try {
            service.awaitTermination(KEEP_ALIVE_PERIOD_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller; the executor is shut down either way.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Shared precondition for CSR-only operations: fails with BT_DEVICE_CONNECTION_FAIL when no
     * CSR link is stored or it reports disconnected.
     */
    private CsrDeviceConnection csrConnection() throws SdkException {
        final CsrDeviceConnection c = csr;
        if (c == null || !c.isConnected()) {
            throw new SdkException(ErrorCode.BT_DEVICE_CONNECTION_FAIL, "no CSR connection open");
        }
        return c;
    }

    /**
     * Turns the scan manager's callbacks into events on the DeviceFoundEvent channel: the scan's
     * start and stop as {"name", "data": null}, each device as {"name": "deviceFound", "data": its
     * descriptor keyed by getter names}.
     */
    private class ScanEvents implements SessionListener {
        /**
         * Wraps only the start and stop events; deviceFound events bypass it and go out as plain
         * maps.
         */
        private final LifecycleStream lifecycle = new LifecycleStream();

        @Override
        public void onDescriptor(DeviceDescriptor descriptor) {
            // The keys are fixed strings; payload and offsets are the descriptor's own arrays, and
            // label or payload may be null.
            final Map<String, Object> data = new HashMap<>();
            data.put("label", descriptor.getLabel());
            data.put("flags", descriptor.getFlags());
            data.put("timestamp", descriptor.getTimestamp());
            data.put("payload", descriptor.getPayload());
            data.put("offsets", descriptor.getOffsets());
            data.put("address", descriptor.getAddress());
            final Map<String, Object> event = new HashMap<>();
            event.put("name", "deviceFound");
            event.put("data", data);
            scanListener.dispatch(event);
        }

        @Override
        public void onStart() {
            scanListener.dispatch(lifecycle.wrap(new Event<>("btScanStarted", null)));
        }

        @Override
        public void onFinish() {
            scanListener.dispatch(lifecycle.wrap(new Event<>("btScanStopped", null)));
        }

        /** Not reached: the scan runs in legacy mode only. */
        @Override
        public void onInfo(FirmwareInfo info) {
        }

        /** Not reached: the scan runs in legacy mode only. */
        @Override
        public void transfer(ScannedDevice device, TransferResponse response) {
        }
    }
}
