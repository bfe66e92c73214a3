/*
 * Combines a HandshakePacket with a protocol version and a length. The type, response flag, short
 * value and TA number accessors read through to the packet, so callers need not unwrap it. The
 * packet must be non-null.
 */
package protocol2;

import util.Preconditions;
import reflect.ReflectiveObject;

public class SessionHeader extends ReflectiveObject {
    protected final HandshakePacket packet;
    protected final ProtocolVersion version;
    protected final int length;

    public SessionHeader(HandshakePacket packet, ProtocolVersion version, int length) {
        Preconditions.checkNotNull(packet);
        Preconditions.checkNotNull(length);
        Preconditions.checkValue(length);
        this.packet = packet;
        // version is stored without a null check, so getVersion can return null.
        this.version = version;
        this.length = length;
    }

    public HandshakePacket getPacket() {
        return packet;
    }

    public int getLength() {
        return length;
    }

    public ProtocolVersion getVersion() {
        return version;
    }

    public TaNumber getTaNumber() {
        return packet.getTaNumber();
    }

    public MessageType getMessageType() {
        return packet.getMessageType();
    }

    public boolean isResponse() {
        return packet.isResponse();
    }

    public UShortValue getShortValue() {
        return packet.getShortValue();
    }
}
