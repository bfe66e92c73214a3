/*
 * Enumerates nine device types with GENERIC first; ordinal values follow declaration order.
 */
package device3;

public enum DeviceType {
    GENERIC,
    LIBRA,
    ARIES,
    X1R,
    SMART_RELAY,
    STYLOS,
    STYLOS_KD,
    LOCKER,
    ATLAS;
}
