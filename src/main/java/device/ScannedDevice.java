/*
 * Immutable holder of the key string that looks up one scanned lock in the key chain.
 */
package device;

import util.Preconditions;

/**
 * A lock found by a scan. The key names its entry in the key chain (KeyResolver.resolve).
 */
public class ScannedDevice {

    private final String key;

    public ScannedDevice(String key) {
        // A null key is refused at construction, so getKey never returns null.
        Preconditions.checkNotNull(key);
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
