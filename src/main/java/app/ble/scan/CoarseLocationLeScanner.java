/*
 * Requires coarse or fine location permission, in addition to the enabled check, before a scan may
 * start, and asks the platform to report every advertisement, matched aggressively.
 */
package app.ble.scan;

import android.bluetooth.le.ScanSettings;

import bluetooth4.BluetoothPort;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.protocol.errors.ProtocolAuthException;
import app.protocol.errors.ProtocolFrameException;
import util.Preconditions;

import ble.FilterSet;

import ble3.HostEnvironment;

import bluetooth3.PermissionChecker;

public class CoarseLocationLeScanner extends FilteredLeScanner {

    private static final Logger log = LoggerFactory.getLogger(scannerClassName);

    public CoarseLocationLeScanner(HostEnvironment environment) {
        super(environment);
    }

    @Override
    protected void checkPermissions(BluetoothPort target) throws
            ProtocolFrameException, ProtocolAuthException {

        // Enabled is checked first, so a disabled port reports that before any missing location
        // permission.
        checkEnabled(target);
        checkCoarseLocation(target);
    }

    @Override
    protected void configureSettings(ScanSettings.Builder builder, FilterSet filters) {
        // The base settings are applied first so that report delay and scan mode stay set; this
        // class only adds callback type, match mode and match count.
        super.configureSettings(builder, filters);

        // report every match, matched aggressively
        builder
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                .setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT);
    }

    /**
     * Fine location also passes; ProtocolAuthException is thrown only when neither location
     * permission is granted.
     */
    protected void checkCoarseLocation(BluetoothPort target) throws ProtocolAuthException {
        Preconditions.checkNotNull(target);

        if(PermissionChecker.hasCoarseLocationPermission(environment.getContext())) {
            return;
        }

        if(PermissionChecker.hasFineLocationPermission(environment.getContext())) {
            return;
        }
        throw new ProtocolAuthException("ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission needed");
    }
}
