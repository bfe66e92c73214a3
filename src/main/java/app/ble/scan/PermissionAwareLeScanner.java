/*
 * Chooses the permission checks by the app's target SDK. Below Android S (API 31) it keeps the
 * inherited enabled, location and throttle checks. From S on it requires BLUETOOTH_SCAN and
 * BLUETOOTH_CONNECT, requires location only when needsLocationPermission says so, and still
 * applies the throttle.
 */
package app.ble.scan;

import android.content.Context;
import android.os.Build;

import bluetooth4.BluetoothPort;
import app.protocol.errors.ProtocolAuthException;
import app.protocol.errors.ProtocolFrameException;
import util.Preconditions;

import ble3.HostEnvironment;

import bluetooth3.PermissionChecker;

public class PermissionAwareLeScanner extends LegacyLocationLeScanner {

    private final boolean legacyBluetooth;
    private final boolean needsLocationPermission;

    public PermissionAwareLeScanner(HostEnvironment environment) {
        super(environment);

        final Context ctx = environment.getContext();
        legacyBluetooth = ctx.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.S;
        // Both flags are fixed at construction: each start still checks the permissions, but which
        // checks run does not change.
        needsLocationPermission = needsLocationPermission(ctx);
    }

    public static boolean needsLocationPermission(Context appContext) {
        Preconditions.checkNotNull(appContext);

        // SDK < 31
        if(appContext.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.S) {
            return true;
        }
        // From API 31, location is needed unless the app declares its scan permission as never
        // used for location.
        return !PermissionChecker.hasBluetoothScanNeverForLocation(appContext);
    }

    @Override
    protected void checkPermissions(BluetoothPort target) throws ProtocolFrameException, ProtocolAuthException {
        if(legacyBluetooth) {
            super.checkPermissions(target);
            return;
        }
        checkEnabled(target);
        checkScanPermission(target);
        checkConnectPermission(target);

        if(needsLocationPermission) {
            checkCoarseLocation(target);
        }
        // The throttle is called directly here because this branch skips the inherited
        // checkPermissions, which would otherwise apply it.
        checkScanThrottle(target);
    }

    protected void checkConnectPermission(BluetoothPort target) throws ProtocolAuthException {
        // Returns without checking on targets below S, so a direct call always passes there.
        if(legacyBluetooth) {
            return;
        }
        Preconditions.checkNotNull(target);

        if(PermissionChecker.hasBluetoothConnectPermission(environment.getContext())) {
            return;
        }
        throw new ProtocolAuthException("BLUETOOTH_CONNECT permission needed");
    }

    protected void checkScanPermission(BluetoothPort target) throws ProtocolAuthException {
        if(legacyBluetooth) {
            return;
        }
        Preconditions.checkNotNull(target);

        if(PermissionChecker.hasBluetoothScanPermission(environment.getContext())) {
            return;
        }
        throw new ProtocolAuthException("BLUETOOTH_SCAN permission needed");
    }
}
