/*
 * Makes the location rule depend on the app's target SDK: below Android Q (API 29) either coarse
 * or fine location passes, and from Q on only fine location does.
 */
package app.ble.scan;

import android.content.Context;
import android.os.Build;

import bluetooth4.BluetoothPort;
import app.protocol.errors.ProtocolAuthException;
import util.Preconditions;

import ble3.HostEnvironment;

import bluetooth3.PermissionChecker;

public class LegacyLocationLeScanner extends ThrottledLeScanner {

   private final boolean legacyLocation;

   public LegacyLocationLeScanner(HostEnvironment environment) {
       super(environment);

       final Context ctx = environment.getContext();
       // Read once at construction from the application info, so the rule stays fixed for this
       // scanner's lifetime.
       legacyLocation = ctx.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.Q;
   }
   @Override
   protected void checkCoarseLocation(BluetoothPort target) throws ProtocolAuthException {
       if(legacyLocation) {
           super.checkCoarseLocation(target);
           return;
       }
       Preconditions.checkNotNull(target);

       // target SDK 29 and above: only fine location is accepted
       if(!PermissionChecker.hasFineLocationPermission(environment.getContext())) {
           throw new ProtocolAuthException("ACCESS_FINE_LOCATION permission needed");
       }
   }
}
