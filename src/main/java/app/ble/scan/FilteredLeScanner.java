/*
 * Implements the base scanner's start and stop on the platform BluetoothLeScanner, turning a
 * FilterSet into native ScanFilters and ScanSettings. One LeScanCallback instance serves every
 * scan: start and stop both pass it, and it routes single and batched results into
 * reportScanResult and failures into handleFailure. Subclasses adjust the settings through
 * configureSettings and add checks in checkPermissions, which here only requires an enabled port.
 */
package app.ble.scan;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import bluetooth4.BluetoothPort;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.parse.errors.CodecIoException;
import app.protocol.errors.ProtocolAuthException;
import app.protocol.errors.ProtocolFrameException;
import app.protocol.errors.ProtocolStateException;

import ble.AdvertisingData;
import ble.FilterSet;

import ble3.HostEnvironment;

import bluetooth.convert.ScanFilterConverter;

import codec.Encoder;

import java.util.ArrayList;
import java.util.List;

public class FilteredLeScanner extends BaseLeScanner {


    private static final Logger log = LoggerFactory.getLogger(scannerClassName);

    /**
     * The same callback object is passed to both startScan and stopScan, because the platform
     * identifies the scan to stop by its callback.
     */
    protected final ScanCallback scanCallback = new LeScanCallback();
    protected final Encoder<AdvertisingData, ScanFilter> filterConverter = new ScanFilterConverter();

    public FilteredLeScanner(HostEnvironment environment) {
        super(environment);
    }

    @Override
    protected void startScan(BluetoothPort target, FilterSet filters) throws ProtocolStateException {

        // getBluetoothLeScanner returns null when the adapter is off; start reports that as a
        // ProtocolStateException, while stop just returns.
        final BluetoothLeScanner scanner = target.getAdapter().getBluetoothLeScanner();
        if(scanner == null) {
            throw new ProtocolStateException("failed to retrieve LeScanner");
        }

        ScanSettings.Builder builder = new ScanSettings.Builder();
        configureSettings(builder, filters);

        // A null set, or one without filters, passes null, so the platform scans without
        // filtering.
        final List<ScanFilter> nativeFilters = filters == null || !filters.hasFilters() ?
                null : buildFilters(filters.getFilters());

        scanner.startScan(nativeFilters, builder.build(), scanCallback);
    }

    @Override
    protected void stopScan(BluetoothPort target) {

        final BluetoothLeScanner scanner = target.getAdapter().getBluetoothLeScanner();
        if(scanner == null) {
            return;
        }
        try {
            // Errors from the platform stop are logged and not thrown, so stopScanning still
            // clears its state and sends the stopped event.
            scanner.stopScan(scanCallback);
        }
        catch (RuntimeException e) {
            log.error("FAILED to stop scan", e);
        }
    }

    @Override
    protected void checkPermissions(BluetoothPort target) throws ProtocolFrameException, ProtocolAuthException {
        checkEnabled(target);
    }

    /**
     * Converts each AdvertisingData to a ScanFilter in order. One bad filter fails the whole list
     * with IllegalArgumentException, which startScanning catches as a RuntimeException to undo the
     * start.
     */
    protected List<ScanFilter> buildFilters(List<AdvertisingData> filters) {

        final List<ScanFilter> nativeFilters = new ArrayList<>(filters.size());
        for(AdvertisingData f : filters) {
            try {
                final ScanFilter nativeFilter = filterConverter.encode(f);
                nativeFilters.add(nativeFilter);
            }
            catch (RuntimeException | CodecIoException e) {
                throw new IllegalArgumentException("invalid scan filters", e);
            }
        }
        return nativeFilters;
    }

    protected void configureSettings(ScanSettings.Builder builder, FilterSet filters) {

        // A delay of 0 asks for each result as it arrives instead of in batches.
        builder.setReportDelay(0);

        // Low power is used only when a non-null set says match all; null filters and any other
        // set scan at low latency.
        final boolean matchAll = filters != null && filters.isMatchAll();
        builder.setScanMode(matchAll ? ScanSettings.SCAN_MODE_LOW_POWER :
                ScanSettings.SCAN_MODE_LOW_LATENCY);
    }

    private class LeScanCallback extends ScanCallback {

        @Override
        public void onBatchScanResults(List<ScanResult> results) {

            if(results == null || results.isEmpty()) {
                return;
            }
            for(ScanResult result : results) {
                // Each batched result goes through the single-result path with the all-matches
                // callback type.
                onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {

            // The error code is carried only in the exception text.
            handleFailure(new ProtocolStateException("Scan Failed - EC: " + errorCode));
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {

            if(result == null) {
                return;
            }

            final ScanRecord record = result.getScanRecord();
            // A missing scan record yields null bytes, which assembleResult maps to an empty
            // record.
            final byte[] rBytes = record == null ? null : record.getBytes();

            reportScanResult(result.getDevice(), result.getRssi(), rBytes);
        }
    }
}
