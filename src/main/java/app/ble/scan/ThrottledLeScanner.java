/*
 * Limits how often a scan may start. Each successful start records a clock reading, and only the
 * newest five are kept. checkPermissions refuses a new start while the oldest kept reading is less
 * than 30000 clock units old.
 */
package app.ble.scan;

import bluetooth4.BluetoothPort;
import app.protocol.errors.ProtocolAuthException;
import app.protocol.errors.ProtocolFrameException;
import app.protocol.errors.ProtocolStateException;
import app.protocol.errors.TimedProtocolException;
import util.Preconditions;

import ble.FilterSet;

import ble3.HostEnvironment;

import java.util.ArrayList;
import java.util.List;

public class ThrottledLeScanner extends CoarseLocationLeScanner {

    private final List<Long> scanTimestamps = new ArrayList<>(5);

    public ThrottledLeScanner(HostEnvironment environment) {
        super(environment);
    }

    @Override
    protected void startScan(BluetoothPort target, FilterSet filters) throws ProtocolStateException {
        // The reading is recorded only after the platform start returns, so a failed start does
        // not count toward the limit.
        super.startScan(target, filters);

        // remember the start times of the last 5 scans
        final long ts = environment.getAdapter().read();

        // Dropping the first entry keeps the list ordered oldest first, with at most five entries.
        if(scanTimestamps.size() >= 5) {
            scanTimestamps.remove(0);
        }
        scanTimestamps.add(ts);
    }

    @Override
    protected void checkPermissions(BluetoothPort target) throws ProtocolFrameException, ProtocolAuthException {
        super.checkPermissions(target);
        checkScanThrottle(target);
    }

    protected void checkScanThrottle(BluetoothPort target) throws TimedProtocolException {
        Preconditions.checkNotNull(target);

        // Fewer than five recorded starts never throttle.
        if(scanTimestamps.size() < 5) {
            return;
        }

        final long ts = environment.getAdapter().read();
        final Long earliestTs = scanTimestamps.get(0);

        // at most 5 scan starts within 30 seconds
        final long diff = ts - earliestTs;
        // Example: earliest 1000 and now 20000 give a diff of 19000, which is under 30000, so it
        // throws with a next possible start of 31000.
        if(diff < 30000L) {

            final long timeout = earliestTs + 30000L;
            throw new TimedProtocolException(timeout, "app is scanning too frequently, next " +
                    "possible start ts: " + timeout);
        }
    }
}
