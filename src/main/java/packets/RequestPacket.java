/*
 * Immutable value holding one request's flags, opcode, timestamp, index and payload; only the
 * payload is checked, for non-null.
 */
package packets;

import bytes.ByteString;
import util.Preconditions;

/**
 * A firmware upload request: one opcode and its payload, stamped with the send time. FrameEncoder
 * writes it as one frame.
 */
public class RequestPacket {

    private final int flags;
    private final int opcode;
    private final long timestamp;
    private final int index;
    private final ByteString payload;

    /**
     * The argument order differs from create, which takes the timestamp before the opcode, so
     * check the order when switching between the two.
     */
    public RequestPacket(int flags, int opcode, long timestamp, int index, ByteString payload) {
        this.flags = flags;
        this.opcode = opcode;
        this.timestamp = timestamp;
        this.index = index;
        this.payload = Preconditions.checkNotNull(payload);
    }

    /**
     * A request with flags 0 and index 0.
     *
     * @param timestamp seconds since the epoch
     */
    public static RequestPacket create(long timestamp, int opcode, ByteString payload) {
        // For example, create(t, 3, p) gives flags 0, opcode 3, timestamp t, index 0 and payload
        // p.
        return new RequestPacket(0, opcode, timestamp, 0, payload);
    }

    public int getFlags() {
        return flags;
    }

    public int getOpcode() {
        return opcode;
    }

    /** The frame's type byte, which is the opcode. */
    public int getType() {
        return opcode;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getIndex() {
        return index;
    }

    public ByteString getPayload() {
        return payload;
    }
}
