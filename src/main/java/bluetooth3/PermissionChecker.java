/*
 * Static checks of whether the running app holds particular Android permissions. Most methods go
 * through hasPermission, which checks its arguments, rejects SDK levels below 23 and compares
 * checkSelfPermission with PERMISSION_GRANTED. The Bluetooth scan and connect checks first reject
 * levels below 31. hasBluetoothScanNeverForLocation instead reads the app's own declared
 * permissions from PackageManager. It reports whether BLUETOOTH_SCAN was declared with the
 * neverForLocation flag, whether or not it has been granted.
 */
package bluetooth3;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import util.Preconditions;

public final class PermissionChecker {

    /**
     * requires SDK >=31; checks BLUETOOTH_SCAN with flag neverForLocation == True
     */
    public static boolean hasBluetoothScanNeverForLocation(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            throw new IllegalStateException("BLUETOOTH_SCAN permission not supported in SDK <31");
        }

        Preconditions.checkNotNull(context);
        try {

            PackageInfo p = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);

            // requestedPermissions and requestedPermissionsFlags are parallel arrays, so index i
            // links a permission name to its flags.
            for (int i = 0; i < p.requestedPermissions.length; ++i) {
                if (Manifest.permission.BLUETOOTH_SCAN.equals(p.requestedPermissions[i])) {
                    // Only the first matching entry is examined, and only its neverForLocation bit
                    // is tested.
                    return (p.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_NEVER_FOR_LOCATION) != 0;
                }
            }

            // An app that does not declare BLUETOOTH_SCAN at all yields false.
            return false;

        } catch (PackageManager.NameNotFoundException ex) {
            // A failed lookup of the app's own package is rethrown as an unchecked exception, with
            // the original kept as cause.
            throw new IllegalStateException("Unable to retrieve PackageInfo", ex);
        }
    }

    public static boolean hasFineLocationPermission(Context context) {
        return hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean hasCoarseLocationPermission(Context context) {
        return hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * API Level 31 (Build.VERSION_CODES#S) or newer
     */
    public static boolean hasBluetoothScanPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            throw new IllegalStateException("BLUETOOTH_SCAN permission not supported in SDK <31");
        }

        return hasPermission(context, Manifest.permission.BLUETOOTH_SCAN);
    }

    public static boolean hasBluetoothConnectPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            throw new IllegalStateException("BLUETOOTH_CONNECT permission not supported in SDK <31");
        }

        return hasPermission(context, Manifest.permission.BLUETOOTH_CONNECT);
    }

    public static boolean hasPermission(Context context, String permission) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotEmpty(permission);

        // The argument checks run before this SDK test, so bad arguments are reported first even
        // on old platforms.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            throw new IllegalStateException("checkSelfPermission(..) not supported in SDK <23");
        }

        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
