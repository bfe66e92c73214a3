/*
 * Lists the message kinds, each tied to one byte code; fromCode reverses the mapping with a linear
 * scan over values().
 */
package protocol2;

public enum MessageType {
    SESSION_REQUEST((byte) 0x01),
    SESSION_HANDSHAKE((byte) 0x02),
    SESSION_FIN((byte) 0x03),
    DATA((byte) 0x04),
    ERROR((byte) 0x05);

    private final byte code;

    MessageType(byte code) {
        this.code = code;
    }

    public static MessageType fromCode(byte code) {
        for (MessageType value : values()) {
            if (value.getCode() == code) {
                return value;
            }
        }
        // A code that matches no constant, such as 0x00 or 0x06, throws instead of returning null.
        throw new IllegalArgumentException("invalid value");
    }

    public byte getCode() {
        return code;
    }
}
