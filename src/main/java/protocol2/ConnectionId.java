/*
 * Wraps a connection id that must lie between 1 and 65534 inclusive, so 0 and 65535 are rejected
 * when it is built. toString shows the class name, the number and its StringCodec.format
 * rendering.
 */
package protocol2;

import util.Preconditions;
import text.StringCodec;
import reflect.ReflectiveObject;

public class ConnectionId extends ReflectiveObject {
    private final int value;

    public ConnectionId(int value) {
        Preconditions.checkRange(value, 1, 65534);
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        try {
            return "[class=" + getClass().getSimpleName() + ",value=" + value + "(" + StringCodec.format(value) + ")]";
        } catch (RuntimeException err) {
            return super.toString();
        }
    }
}
