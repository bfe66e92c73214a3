/*
 * Immutable pair of a slice index and its bytes; the body must be non-null, while any index is
 * accepted as given.
 */
package packets;

import bytes.ByteString;
import util.Preconditions;

/**
 * One numbered slice of a firmware image.
 */
public class ChunkPacket {

    private final int index;
    private final ByteString body;

    public ChunkPacket(int index, ByteString body) {
        this.index = index;
        this.body = Preconditions.checkNotNull(body);
    }

    public int getIndex() {
        return index;
    }

    public ByteString getBody() {
        return body;
    }
}
