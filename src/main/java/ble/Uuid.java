/*
 * Wraps a java.util.UUID and handles the 16-bit short form used by Bluetooth. fromUuid16 places a
 * 16-bit value into the base UUID, isUuid16 tests whether a UUID has that shape, and getUuid16
 * extracts the value, throwing when the shape does not match. Ordering and text delegate to UUID.
 */
package ble;

import java.util.UUID;
import util.Preconditions;
import reflect.ReflectiveObject;

public class Uuid extends ReflectiveObject implements Comparable<Uuid> {
    
    private final UUID uuid;
    
    public Uuid(UUID uuid) {
        Preconditions.checkNotNull(uuid);
        
        this.uuid = uuid;
    }
    
    // Expands a 16-bit UUID onto the Bluetooth base UUID 0000xxxx-0000-1000-8000-00805f9b34fb
    public static Uuid fromUuid16(int value) {
        Preconditions.checkUint16(value);
        
        // The long cast matters because Java masks int shift counts to five bits, so an int
        // shifted by 32 stays unchanged. For 0x2902 the high half is 0x0000290200001000, giving
        // 00002902-0000-1000-8000-00805f9b34fb.
        UUID uuid = new UUID(
                ((long) value << 32) | 0x00001000L,
                0x800000805f9b34fbL);
        
        return new Uuid(uuid);
    }
    
    @Override
    public int compareTo(Uuid other) {
        if (other == null) { return 1; }
        
        return uuid.compareTo(other.uuid);
    }
    
    public UUID getUuid() {
        return uuid;
    }
    
    public int getUuid16() {
        if (!isUuid16()) {
            throw new IllegalStateException("no UUID16");
        }
        // Shifts bits 32 to 47 down and masks off everything above them; for
        // 00002902-0000-1000-8000-00805f9b34fb this returns 0x2902.
        return 0xffff & (int)(uuid.getMostSignificantBits() >> 32);
    }
    
    public boolean isUuid16() {
        // The low half must equal the base value exactly, and with the 16-bit field masked out the
        // high half must equal 0x1000, so the top 16 bits must be zero.
        return 
                uuid.getLeastSignificantBits() == 0x800000805f9b34fbL &&
                (uuid.getMostSignificantBits() & ~0xffff00000000L) == 0x00001000L;
    }
    
    @Override
    public String toString() {
        return uuid.toString();
    }
}
