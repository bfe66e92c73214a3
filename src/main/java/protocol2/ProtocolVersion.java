/*
 * Version number limited to 1 through 7 and ordered by value; V1 and V2 are shared constants for
 * the first two.
 */
package protocol2;

import util.Preconditions;
import reflect.ReflectiveObject;

public class ProtocolVersion extends ReflectiveObject implements Comparable<ProtocolVersion> {
    public static final ProtocolVersion V1 = new ProtocolVersion(1);
    public static final ProtocolVersion V2 = new ProtocolVersion(2);
    private final int value;

    public ProtocolVersion(int value) {
        Preconditions.checkRange(value, 1, 7);
        this.value = value;
    }

    @Override
    public int compareTo(ProtocolVersion o) {
        // A null argument sorts below every version, so compareTo(null) returns 1 rather than
        // throwing.
        return o == null ? 1 : (value == o.value ? 0 : ((value > o.value) ? 1 : -1));
    }

    public int getValue() {
        return value;
    }
}
