/*
 * An int limited to 0 to 65535, with natural ordering, plus named constants for key set ids.
 */
package handshake;

import reflect.ReflectiveObject;

import util.Preconditions;

public class Uint16 extends ReflectiveObject implements Comparable<Uint16> {
    /**
     * Ids of the key sets and of the handshake factories that use them.
     */
    public static final Uint16 ADMIN_KEYSET_ID = new Uint16(32767);
    public static final Uint16 ZERO = new Uint16(0);
    public static final Uint16 APP_KEYSET_ID = new Uint16(16);
    public static final Uint16 ASYMMETRIC_KEYSET_ID = new Uint16(17);
    private final int value;

    public Uint16(int value) {
        Preconditions.checkInRange(value, 0, 65535);
        this.value = value;
    }

    @Override
    public int compareTo(Uint16 other) {
        // A null argument counts as smaller than any value, so compareTo(null) returns 1 instead
        // of throwing.
        if (other == null) {
            return 1;
        }
        if (this.value == other.value) {
            return 0;
        }
        // For example, 16 compared with 17 gives -1.
        return this.value > other.value ? 1 : -1;
    }

    public int getValue() {
        return this.value;
    }
}
