/*
 * Holds connection settings with defaults: timeout 20000, MTU 23, no auto-connect, the default
 * GATT profile and a preferred PHY set starting as the default PHY. Builder changes one private
 * instance; build checks that an address is set and the PHY set is non-empty, then copies into a
 * fresh instance. Because of that copy, later builder calls never alter an object already built.
 * Callers see the PHY set only through a read-only live view.
 */
package ble;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Queue;
import java.util.Set;
import callbacks.DefaultResultCallback;
import util.Preconditions;
import reflect.ReflectiveObject;

public class ConnectionParams extends ReflectiveObject {
    
    public static final PhyType defaultPhy = Defaults.defaultPhy;
    
    /**
     * Default used when setTimeout is never called; setTimeout accepts only values passing the
     * positive check.
     */
    private int timeout = 20000;
    private DeviceAddress address;
    private boolean autoConnect = false;
    private GattProfile gattProfile = GattProfile.DEFAULT;
    /**
     * copyFrom copies this reference, so a built object would share the same queue instance as its
     * source.
     */
    private Queue<DefaultResultCallback> writeQueue = null;
    /**
     * The default equals the lower bound passed to the range check in setMtu.
     */
    private int mtu = 23;
    private boolean retryEnabled = true;
    
    /**
     * Each instance owns its own EnumSet; preferredPhysView is an unmodifiable view of it, so
     * getPreferredPhys callers see its contents but cannot change them.
     */
    private final EnumSet<PhyType> preferredPhys = EnumSet.of(defaultPhy);
    private final Set<PhyType> preferredPhysView =
            Collections.unmodifiableSet(preferredPhys);
    
    private ConnectionParams() {}
    
    /**
     * Requires a non-null source; copies the scalar and reference fields, but refills this
     * instance's own PHY set instead of sharing the source's.
     */
    private void copyFrom(ConnectionParams other) {
        Preconditions.checkNotNull(other);
        
        address = other.address;
        timeout = other.timeout;
        autoConnect = other.autoConnect;
        gattProfile = other.gattProfile;
        writeQueue = other.writeQueue;
        mtu = other.mtu;
        retryEnabled = other.retryEnabled;
        
        // Clearing first drops the PHY the new instance starts with; without it, a source holding
        // only LE_2M would leave the copy holding both LE_1M and LE_2M.
        preferredPhys.clear();
        preferredPhys.addAll(other.preferredPhysView);
    }
    
    public int getTimeout() {
        return timeout;
    }
    
    public DeviceAddress getAddress() {
        return address;
    }
    
    public GattProfile getGattProfile() {
        return gattProfile;
    }
    
    public Queue<DefaultResultCallback> getWriteQueue() {
        return writeQueue;
    }
    
    public int getMtu() {
        return mtu;
    }
    
    public Set<PhyType> getPreferredPhys() {
        return preferredPhysView;
    }
    
    /**
     * True only for a set of exactly one PHY that is LE_1M: the default set gives true, while
     * {LE_1M, LE_2M} gives false.
     */
    public boolean isLe1MOnly() {
        return preferredPhysView.size() == 1 &&
                preferredPhysView.contains(PhyType.LE_1M);
    }
    
    public boolean isAutoConnect() {
        return autoConnect;
    }
    
    public boolean isRetryEnabled() {
        return retryEnabled;
    }
    
    public static class Builder {
        private final ConnectionParams params = new ConnectionParams();
        
        public Builder setTimeout(int timeout) {
            Preconditions.checkPositive(timeout);
            params.timeout = timeout;
            return this;
        }
        
        public Builder setAddress(DeviceAddress address) {
            Preconditions.checkNotNull(address);
            params.address = address;
            return this;
        }
        
        public Builder setMtu(int mtu) {
            // The range check receives bounds 23 and 65535; a value it rejects leaves the current
            // MTU unchanged.
            Preconditions.checkRange(mtu, 23, 65535);
            params.mtu = mtu;
            return this;
        }
        
        public Builder setAutoConnect(boolean value) {
            params.autoConnect = value;
            return this;
        }
        
        /**
         * Validates before copying, so a missing address or an empty PHY set raises
         * IllegalStateException and returns no object.
         */
        public ConnectionParams build() {
            if (params.address == null) {
                throw new IllegalStateException("address not set");
            }
            
            if (params.preferredPhys.isEmpty()) {
                throw new IllegalStateException("no preferred PHY selected");
            }
            
            // Copying into a new instance keeps the builder's private params from being handed
            // out.
            ConnectionParams result = new ConnectionParams();
            result.copyFrom(params);
            return result;
        }
    }
}
