/*
 * Wraps an integer accepted by checkUint8 and prints it through StringCodec.formatUint8. ZERO to
 * THREE are shared instances for the values 0 to 3.
 */
package ble;

import util.Preconditions;
import reflect.ReflectiveObject;
import text.StringCodec;

public class Option extends ReflectiveObject {

    public static final Option ZERO = new Option(0);
    public static final Option ONE = new Option(1);
    public static final Option TWO = new Option(2);
    public static final Option THREE = new Option(3);

    private final int value;

    /**
     * Values that fail the uint8 check throw from the constructor, so every instance holds a
     * checked value.
     */
    public Option(int value) {
        Preconditions.checkUint8(value);
        
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return StringCodec.formatUint8(value);
    }
}
