/*
 * Holds a session handshake message: a header value, a version from 1 to 4, and a payload.
 * fromFrame builds one from a SessionPacket. It checks that the inner packet's message type is
 * SESSION_HANDSHAKE and takes the payload from the packet's first buffer. Any runtime failure
 * while reading the frame is rethrown as IllegalArgumentException.
 */
package handshake;

import protocol2.HandshakePacket;
import protocol2.MessageType;
import protocol2.SessionPacket;
import protocol2.UShortValue;

import bytes.ByteString;

import reflect.ReflectiveObject;

import util.Preconditions;

public final class SessionHandshakeMessage extends ReflectiveObject {
    protected final int version;
    protected final ByteString payload;

    protected final UShortValue header;

    public SessionHandshakeMessage(UShortValue shortValue, int version, ByteString payload) {
        Preconditions.checkNotNull(shortValue);
        Preconditions.checkInRange(version, 1, 4);
        Preconditions.checkNotNull(payload);
        this.header = shortValue;
        this.version = version;
        this.payload = payload;
    }

    public static SessionHandshakeMessage fromFrame(SessionPacket packet) {
        Preconditions.checkNotNull(packet);
        try {
            HandshakePacket message = packet.getPacket();
            if (!MessageType.SESSION_HANDSHAKE.equals(message.getMessageType())) {
                throw new IllegalArgumentException("frame type mismatch");
            }

            return new SessionHandshakeMessage(message.getShortValue(), message.getTaNumber().getValue(), packet.getBuffers().getFirst());
        } catch (RuntimeException x) {
            throw new IllegalArgumentException("invalid SHS frame", x);
        }
    }

    /**
     * 获取载荷
     */
    public ByteString getPayload() {
        return payload;
    }

    /**
     * 获取版本
     */
    public int getVersion() {
        return version;
    }

    public boolean isOddVersion() {
        // Versions 1 and 3 count as odd; 2 and 4 do not.
        return version % 2 != 0;
    }

    public UShortValue getHeader() {
        return header;
    }
}
