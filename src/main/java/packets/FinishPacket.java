/*
 * Immutable holder of the final packet's bytes; the constructor rejects null through
 * Preconditions.checkNotNull.
 */
package packets;

import bytes.ByteString;
import util.Preconditions;

/**
 * The last packet of a firmware upload, carrying the CRC of the whole image.
 */
public class FinishPacket {

    private final ByteString bytes;

    public FinishPacket(ByteString bytes) {
        this.bytes = Preconditions.checkNotNull(bytes);
    }

    public ByteString getBytes() {
        return bytes;
    }
}
