/*
 * Immutable reply holder; the payload must be non-null, and only the opcode and status have
 * getters.
 */
package packets;

import bytes.ByteString;
import util.Preconditions;

/**
 * A firmware upload reply as FrameDecoder reads it. The single-byte header fields are kept by
 * their frame offsets: byte 5, byte 6 (the echoed opcode), byte 8 (the status) and byte 9.
 */
public class ResponsePacket {

    private final int byte9;
    private final int status;
    private final ByteString payload;
    private final int byte5;
    private final int opcode;

    /**
     * The parameter order is byte9, status, payload, byte5, opcode, unlike the frame order of
     * these fields, so callers must match it by position.
     */
    public ResponsePacket(int byte9, int status, ByteString payload, int byte5, int opcode) {
        this.byte9 = byte9;
        this.status = status;
        this.payload = Preconditions.checkNotNull(payload);
        this.byte5 = byte5;
        this.opcode = opcode;
    }

    public int getOpcode() {
        return opcode;
    }

    /** 0 when the request succeeded. */
    public int getStatus() {
        return status;
    }
}
