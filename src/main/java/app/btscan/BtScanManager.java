/*
 * Abstract Bluetooth scan manager that drives scans on btAdapter, registers itself as the
 * adapter's callback, and turns each scan payload into calls on the SessionListener given to
 * setListener. startLegacyScan sets the mode flags and calls startScan, which stops any running
 * scan, builds service-data filters in low-power mode, clears the seen-version list and starts
 * scanning. Results arrive through onScanResult and go to dispatchScanResult, which drops them
 * below rssiThreshold and routes them by scanMode to descriptors, firmware info or scanned
 * devices. Events meant for a null listener are dropped, so setListener belongs before a scan
 * starts.
 */
package app.btscan;

import adapter.mapping.ConfigMapper;
import adapter.mapping.RecordMapper;
import app.protocol.errors.ProtocolStateException;
import ble.AdvertisingData;
import ble.FilterSet;
import ble.Uuid;
import bytes.ByteString;
import error.ErrorCode;
import errors.ScanException;
import device.channel.Channel;
import device.channel.ChannelListener;
import device.channel.ChannelPayload;
import device.model.DeviceDescriptor;
import device.model.FirmwareInfo;
import device.ScannedDevice;
import device.model.SessionListener;
import device.scan.DeviceScanner;
import registry.KeyResolver;
import registry.ResolvedKey;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract  class BtScanManager implements app.transport.Channel, ChannelListener {

    /**
     * Service UUID under which each scanFilters entry is added as service data when low-power
     * filters are built.
     */
    private static final Uuid
            scanSettings = Uuid.fromUuid16(0x180a);

    private static final ByteString[] scanFilters = new ByteString[]{
            ByteString.fromEncodedString("F0 03 F0 45 01"),
            ByteString.fromEncodedString("00 01 00 01 00 01 00 00 00 01")
    };

    protected Channel btAdapter;
    protected KeyResolver scanner;
    private SessionListener eventListener;
    private ScanMode scanMode;
    /**
     * Compared with each payload's getIndex value: a value at least this high passes, so with -100
     * a value of -101 is dropped and -100 is kept.
     */
    protected int rssiThreshold = -100;
    private Boolean legacyScan = false;
    private Boolean strictFilter = false;
    private Boolean lowPowerMode = false;
    /**
     * Firmware versions already reported; cleared by each startScan and consulted only when
     * legacyScan is false, so a version is forwarded once per scan.
     */
    private ArrayList<String> seenKeys = new ArrayList<>();

    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private DeviceScanner scanRecordParser = new DeviceScanner();
    private RecordMapper resultMapper = new RecordMapper();

    private final Logger logger = Logger.getLogger("BTScanManagerService");

    // == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == =
    //
    // Private
    //
    // == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == =

    private Boolean isRssiAcceptable(int index) {
        return index >= rssiThreshold;
    }

    private void notifyDevice(ScannedDevice fw) {
        BtScanManager self = this;
        ResolvedKey resolved = self.scanner.resolve(fw.getKey());

        // With strictFilter off every device is forwarded, resolved or not; with it on, a device
        // whose key does not resolve is dropped.
        if (!self.strictFilter || resolved != null) {
            self.eventListener.transfer(fw, self.resultMapper.map(resolved));
        }

    }

    private void dispatchScanResult(ChannelPayload msg) {
        if (eventListener == null) return;
        // The threshold check happens before any parsing, so dropped payloads are never parsed.
        if (!isRssiAcceptable(msg.getIndex())) return;

        // While scanMode is still null all three flags are false, so parsed items match neither
        // branch below and nothing is forwarded.
        boolean canScanKeys = scanMode == ScanMode.KEY || scanMode == ScanMode.ALL;
        boolean canScanLocks = scanMode == ScanMode.LOCK || scanMode == ScanMode.ALL;
        boolean isLegacyScan = scanMode == ScanMode.LEGACY;

        // Legacy mode skips the record parser: the whole payload maps to one DeviceDescriptor and
        // dispatch ends.
        if (isLegacyScan) {
            DeviceDescriptor config = ConfigMapper.toConfig(msg);
            if (eventListener != null) eventListener.onDescriptor(config);
            return;
        }

        List<?> devices = scanRecordParser.scan(msg);
        if (devices == null) return;
        for (Object next : devices) {
            // Iteration stops at the first element that is neither FirmwareInfo nor ScannedDevice.
            if (!(next instanceof FirmwareInfo) && !(next instanceof ScannedDevice)) break;

            // Every path through this branch returns, so elements after the first handled
            // FirmwareInfo are not processed.
            if (next instanceof FirmwareInfo && canScanKeys) {
                FirmwareInfo descriptor = (FirmwareInfo) next;
                switch (descriptor.getType()) {
                    case APPLICATION:
                    case BOOTLOADER:
                        // A version already in seenKeys ends dispatch without forwarding.
                        if (!legacyScan) {
                            if (seenKeys.contains(descriptor.getVersion())) return;
                            seenKeys.add(descriptor.getVersion());
                        }
                        eventListener.onInfo(descriptor);
                        return;

                    default:
                        break;
                }
                return;
            }

            // Each matching device is handed to notifyDevice on its own new thread, so transfer
            // calls arrive off the thread that delivered the scan result and in no fixed order.
            if (next instanceof ScannedDevice && scanner != null && canScanLocks) {
                new Thread(() -> this.notifyDevice((ScannedDevice) next)).start();
            }
        }
    }

    private void startScan() throws ScanException {
        try {
            logger.log(Level.INFO, "startScan");

            if (btAdapter.isScanning()) {
                btAdapter.stopScanning();
            }

            FilterSet filters = null;
            // Filters exist only in low-power mode; otherwise the unfiltered startScanning
            // overload is used.
            if (lowPowerMode) {
                FilterSet.Builder builder = new FilterSet.Builder().setMatchAll(true);
                for (ByteString scanFilter : scanFilters) {

                    AdvertisingData filter = new AdvertisingData.Builder()
                            .addServiceData(scanSettings, scanFilter)
                            .build();
                    builder.addFilter(filter);

                }
                filters = builder.build();
            }

            // Clearing before the scan starts limits duplicate suppression to one scan session.
            seenKeys.clear();
            if (lowPowerMode) {
                logger.info("BTScanManagerService startAsyncScan low power mode");
                btAdapter.startScanning(this, filters);
            } else {
                logger.info("BTScanManagerService startAsyncScan default mode");
                btAdapter.startScanning(this);
            }
        } catch (ProtocolStateException e) {
            // Adapter state errors become ScanException with MOBILE_SCAN_ERROR, keeping only the
            // message; stopScan does the same.
            throw new ScanException(ErrorCode.MOBILE_SCAN_ERROR, e.getMessage());
        }
    }

    // == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == =
    //
    // Interfaces / Abstracts
    //
    // == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == =

    @Override
    public void onScanStarted(Channel source) {
        logger.log(Level.INFO, "onBtScanStarted");
        if (eventListener != null) eventListener.onStart();
    }

    @Override
    public void onScanResult(Channel source, ChannelPayload msg) {
        dispatchScanResult(msg);
    }

    @Override
    public void stopScan() throws ScanException {
        logger.log(Level.INFO, "stopScan");

        try {
            if (btAdapter.isScanning()) {
                btAdapter.stopScanning();
            }
        } catch (ProtocolStateException e) {
            throw new ScanException(ErrorCode.MOBILE_SCAN_ERROR, e.getMessage());
        }
    }

    @Override
    public void setListener(SessionListener listener) {
        logger.log(Level.INFO, "setScanBTManagerEvent");
        eventListener = listener;
    }

    @Override
    public void startLegacyScan() throws ScanException {
        logger.log(Level.INFO, "startLegacyScan");
        // Chained assignment sets both legacyScan and strictFilter; neither startScan nor stopScan
        // resets them.
        legacyScan = strictFilter = true;
        scanMode = ScanMode.LEGACY;
        startScan();
    }

    @Override
    public void onScanStopped(Channel source) {
        logger.log(Level.INFO, "onBtScanStopped");
        if (eventListener != null) eventListener.onFinish();
    }

    @Override
    public boolean canStartScan() {
        logger.log(Level.INFO, "canStartScan");
        boolean canStartScan = false;

        // Scanning needs permission, the adapter's own canStartScan, and the adapter being
        // enabled.
        if (isBtleEnabled() && btAdapter.isEnabled()) {
            canStartScan = true;
        }

        return canStartScan;
    }

    public boolean isBtleEnabled() {
        logger.log(Level.INFO, "isBtleEnabled");
        return btAdapter.hasPermission() && btAdapter.canStartScan();
    }

    // == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == =
    //
    // Nested
    //
    // == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == =
    enum ScanMode {
        KEY, LOCK, LEGACY, ALL
    }

}
