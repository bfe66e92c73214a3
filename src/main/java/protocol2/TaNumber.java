/*
 * Immutable number from 0 to 65535 that steps forward through next and is ordered by value;
 * MAX_VALUE and MAX_SECOND both hold 65535.
 */
package protocol2;

import util.Preconditions;
import reflect.ReflectiveObject;

public class TaNumber extends ReflectiveObject implements Comparable<TaNumber> {
    public static final TaNumber ZERO = new TaNumber(0);
    public static final TaNumber MAX_VALUE = new TaNumber(65535);
    public static final TaNumber ONE = new TaNumber(1);
    public static final TaNumber MAX_SECOND = new TaNumber(65535);
    private final int value;

    public TaNumber(int value) {
        Preconditions.checkRange(value, 0, 65535);
        this.value = value;
    }

    @Override
    public int compareTo(TaNumber o) {
        // A null argument sorts below every TA number.
        return o == null ? 1 : (value == o.value ? 0 : ((value > o.value) ? 1 : -1));
    }

    public TaNumber next() {
        if (!hasNext()) {
            // 65535 has no successor, so next throws instead of wrapping to 0; call hasNext first.
            throw new IllegalStateException("no succ. TA number");
        }
        return new TaNumber(value + 1);
    }

    public int getValue() {
        return value;
    }

    public boolean hasNext() {
        return value < 65535;
    }
}
