// Stands in for the Bluetooth LE board the app talks to (a board answering CSR commands and the BIC
// firmware-upload frames over GATT + SLIP), under Robolectric's Bluetooth shadows. No app logic runs here
// (it reads only the app's UUID and command-byte constants): the board has its own SLIP, frame parsing and
// checksums, and computes each answer from the request.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

/**
 * One board. Use: register {@link StandInDevice} as a shadow ({@code @Config(shadows = StandInDevice.class)}),
 * grant the Bluetooth permissions, then {@code new Board(address, name).install()} and
 * {@link #startAdvertising()}. The app's connectGatt to the board's address then reaches it.
 * Scan results reach the app's callbacks on the calling thread; what the app posts from them runs
 * when the main looper is idled.
 */
public final class Board {

    /** ATT MTU the board supports; a larger request is answered with this. */
    public static final int MTU = 247;
    public static final int RSSI = -52;
    /** Service data of the advertisement: 16-bit UUID 0x180A, then the application key. */
    public static final int SERVICE_DATA_UUID = 0x180A;
    public static final byte[] APPLICATION_KEY = {(byte) 0xF0, 0x03, (byte) 0xF0, 0x45, 0x01};

    private final String address;
    private final String name;
    private final BicBoard bic = new BicBoard();
    private final CsrBoard csr = new CsrBoard();
    private final AtomicInteger disconnectRequests = new AtomicInteger();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "standin-board");
        t.setDaemon(true);
        return t;
    });
    private volatile GattLink link;

    /** address as AA:BB:CC:DD:EE:FF; the name goes into the advertisement (up to 17 characters). */
    public Board(String address, String name) {
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            throw new IllegalArgumentException("not an upper-case Bluetooth address: " + address);
        }
        this.address = address;
        this.name = name;
        csr.addFirmware(0x00001000, 0x01, "standin-app", "2.1.0", "14/05/2024");
        csr.addFirmware(0x00001000, 0x02, "standin-boot", "1.0.3", "02/11/2023 09:30:00");
    }

    private static BluetoothAdapter adapter() {
        return RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
    }

    /** Turns the adapter on and makes connectGatt to this address reach the board. */
    public Board install() {
        BluetoothAdapter adapter = adapter();
        shadowOf(adapter).setEnabled(true);
        if (!(Shadow.extract(adapter.getRemoteDevice(address)) instanceof StandInDevice)) {
            throw new IllegalStateException("StandInDevice is not registered as the BluetoothDevice shadow");
        }
        StandInDevice.register(address, this);
        return this;
    }

    /** connectGatt to this address no longer reaches the board (the registry outlives a test). */
    public void uninstall() {
        StandInDevice.unregister(address, this);
    }

    /**
     * Advertises: the scan result goes to every active scan whose filters match it, and stays with
     * the scanner for scans started later.
     */
    public void startAdvertising() {
        BluetoothAdapter adapter = adapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(getAdvertisement()), RSSI,
                SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        scanner.addScanResult(result);
        for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(scanner.getActiveScans())) {
            ScanCallback callback = scan.scanCallback();
            if (callback != null && matches(scan.scanFilters(), result)) {
                // Every matching scan gets onScanResult with CALLBACK_TYPE_ALL_MATCHES, whatever
                // its ScanSettings ask for. On Android, a scan with a report delay gets its
                // results batched through onBatchScanResults, and a first-match scan gets
                // CALLBACK_TYPE_FIRST_MATCH.
                callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
    }

    private static boolean matches(List<ScanFilter> filters, ScanResult result) {
        if (filters == null || filters.isEmpty()) {
            return true;
        }
        for (ScanFilter filter : filters) {
            if (filter.matches(result)) {
                return true;
            }
        }
        return false;
    }

    /** The advertising record: flags, complete local name (0x09), service data (0x16). */
    public byte[] getAdvertisement() {
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream ad = new ByteArrayOutputStream();
        ad.write(2);
        ad.write(0x01);
        ad.write(0x06);
        // The name's length is not checked here. Flags take 3 bytes and the service data field 9,
        // so a name over 17 UTF-8 bytes makes the record longer than the 31 bytes a legacy
        // Bluetooth LE advertisement carries.
        ad.write(1 + nameBytes.length);
        ad.write(0x09);
        ad.write(nameBytes, 0, nameBytes.length);
        ad.write(3 + APPLICATION_KEY.length);
        ad.write(0x16);
        ad.write(SERVICE_DATA_UUID & 0xFF);
        ad.write(SERVICE_DATA_UUID >> 8);
        ad.write(APPLICATION_KEY, 0, APPLICATION_KEY.length);
        return ad.toByteArray();
    }

    /** Called by StandInDevice inside connectGatt: the board accepts the link. */
    void accept(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        GattLink accepted = new GattLink(this, gatt, shadow.getGattCallback());
        shadow.addDiscoverableService(accepted.service);
        shadow.allowCharacteristicNotification(accepted.rx);
        shadow.allowCharacteristicNotification(accepted.rx3);
        shadow.setGattCallback(accepted);
        link = accepted;
        shadow.notifyConnection(address);
    }

    void execute(Runnable work) {
        worker.execute(work);
    }

    byte[] answer(byte[] frame) {
        return BicBoard.isBicFrame(frame) ? bic.answer(frame) : csr.answer(frame);
    }

    void disconnectRequested(byte[] request) {
        disconnectRequests.incrementAndGet();
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    /** Whether a GATT link to the board is up. */
    public boolean isConnected() {
        GattLink l = link;
        return l != null && l.isUp();
    }

    /** MTU of the current link (23 until the app asks for more). */
    public int getMtu() {
        GattLink l = link;
        return l == null ? GattLink.DEFAULT_MTU : l.mtu();
    }

    /** Disconnect requests written to SEND_UUID. */
    public int getDisconnectRequests() {
        return disconnectRequests.get();
    }

    /** CSR pings answered. */
    public int getPingCount() {
        return csr.pingCount();
    }

    /** Info strings of the board's firmware entries, in the order of its supported ids. */
    public List<String> getFirmwareInfos() {
        return csr.firmwareInfos();
    }

    /** The image the last CSR FU apply accepted (IFB upload), or null. */
    public byte[] getAppliedIfbImage() {
        return csr.appliedImage();
    }

    /** The image the board runs after the last BIC upload it accepted, or null. */
    public byte[] getAppliedBicImage() {
        return bic.runningImage();
    }

    /** Digest the header of that BIC upload announced; a header with this digest is refused. */
    public String getBicDigest() {
        return bic.runningDigest();
    }

    /** Bytes stored by the last BIC upload that reached its finish packet, whether applied or not. */
    public byte[] getReceivedBicImage() {
        return bic.lastReceived();
    }
}
