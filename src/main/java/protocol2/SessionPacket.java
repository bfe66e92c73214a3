/*
 * Pairs a HandshakePacket descriptor with its SizedBuffers payload; both must be non-null, and
 * SizedBuffers enforces the buffer size limits itself.
 */
package protocol2;

import util.Preconditions;
import reflect.ReflectiveObject;

public class SessionPacket extends ReflectiveObject {
    protected final HandshakePacket packet;
    protected final SizedBuffers buffers;

    public SessionPacket(HandshakePacket packet, SizedBuffers buffers) {
        Preconditions.checkNotNull(packet);
        Preconditions.checkNotNull(buffers);
        this.packet = packet;
        this.buffers = buffers;
    }

    public HandshakePacket getPacket() {
        return packet;
    }

    public SizedBuffers getBuffers() {
        return buffers;
    }
}
