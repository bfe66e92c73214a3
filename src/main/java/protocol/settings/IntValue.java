/*
 * Immutable int wrapper with a shared ZERO instance, whose string form comes from
 * StringCodec.format rather than Integer.toString.
 */
package protocol.settings;

import util.Preconditions;

import reflect.ReflectiveObject;

import text.StringCodec;

public class IntValue extends ReflectiveObject {
    public static final IntValue ZERO = new IntValue(0);
    private final int value;

    public IntValue(int value) {
        Preconditions.checkNotNull(value);
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return StringCodec.format(value);
    }
}
