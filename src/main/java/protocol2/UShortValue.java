/*
 * Shared MIN and MAX constants cover both ends of the range, and instances are ordered
 * numerically.
 */
package protocol2;

import util.Preconditions;
import reflect.ReflectiveObject;

/**
 * Unsigned 16-bit value held in an int, from 0 to 65535.
 */
public class UShortValue extends ReflectiveObject implements Comparable<UShortValue> {
    public static final UShortValue MAX = new UShortValue(65535);
    public static final UShortValue MIN = new UShortValue(0);
    private final int value;

    public UShortValue(int value) {
        Preconditions.checkRange(value, 0, 65535);
        this.value = value;
    }

    @Override
    public int compareTo(UShortValue o) {
        // A null argument sorts below every value, so compareTo(null) returns 1.
        return o == null ? 1 : (value == o.value ? 0 : ((value > o.value) ? 1 : -1));
    }

    public int getValue() {
        return value;
    }

    public boolean isMax() {
        // True only for 65535, the same value as MAX.
        return value == 65535;
    }
}
