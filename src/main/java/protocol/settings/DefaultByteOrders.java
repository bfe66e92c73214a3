/*
 * Holds a single shared ByteOrder constant set to little-endian.
 */
package protocol.settings;

import java.nio.ByteOrder;

public final class DefaultByteOrders {
    public static final ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;
}
