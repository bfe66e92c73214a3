/*
 * Enumerates device kinds, each tied to a fixed integer code, and resolves a code back to its
 * kind.
 */
package device.model;

public enum DeviceType {

    GENERIC(10000),

    GENERIC_NOT_INITIALIZABLE(10001),

    ARIES(2),

    LIBRA(3),

    LOCKER(4),

    BANK_LOCKER(5),

    SMART_RELAY(6),

    STYLOS(10),

    EXTERNAL_STYLOS(11),

    STYLOS_GOA(138),

    EXTERNAL_STYLOS_GOA(139);

    private int code;

    DeviceType(int code) {
        this.code = code;
    }

    public static DeviceType fromCode(int code) {
        // An unknown code falls back to GENERIC, never null: fromCode(7) returns GENERIC, while
        // fromCode(10) returns STYLOS.
        DeviceType result = GENERIC;
        for (DeviceType type : DeviceType.values()) {
            if (type.getCode() == code) {
                result = type;
                break;
            }
        }
        return result;
    }

    public int getCode() {
        return code;
    }
}
