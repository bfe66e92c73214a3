/*
 * Immutable pairing of an address type and a MAC address, both required non-null at construction.
 * Ordering compares the type first and falls back to the MAC bytes.
 */
package ble;

import util.Preconditions;
import reflect.ReflectiveObject;

public class DeviceAddress extends ReflectiveObject implements Comparable<DeviceAddress> {
    
    private final MacAddress address;
    private final AddressType type;
    
    public DeviceAddress(AddressType type, MacAddress address) {
        Preconditions.checkNotNull(address);
        Preconditions.checkNotNull(type);
        
        this.address = address;
        this.type = type;
    }
    
    /**
     * A null other returns 1; otherwise PUBLIC sorts before RANDOM, and within one type the MAC
     * comparison decides the order.
     */
    @Override
    public int compareTo(DeviceAddress other) {
        if (other == null) { return 1; }
        
        int i = type.compareTo(other.type);
        if (i != 0) { return i; }
        
        return address.compareTo(other.address);
    }
    
    public MacAddress getAddress() {
        return address;
    }
    
    public AddressType getType() {
        return type;
    }
}
