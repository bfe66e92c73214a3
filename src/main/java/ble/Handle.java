/*
 * Wraps an integer accepted by checkUint16, orders handles numerically and prints through
 * StringCodec.formatUint16; AdvertisingData uses it as the manufacturer data key.
 */
package ble;

import util.Preconditions;
import reflect.ReflectiveObject;
import text.StringCodec;

public class Handle extends ReflectiveObject implements Comparable<Handle> {
    
    private final int value;
    
    public Handle(int value) {
        Preconditions.checkUint16(value);
        
        this.value = value;
    }
    
    /**
     * A null other returns 1, so null sorts before any handle.
     */
    @Override
    public int compareTo(Handle other) {
        if (other == null) { return 1; }
        
        return Integer.compare(value, other.value);
    }
    
    public int getValue() {
        return value;
    }
    
    @Override
    public String toString() {
        return StringCodec.formatUint16(value);
    }
}
