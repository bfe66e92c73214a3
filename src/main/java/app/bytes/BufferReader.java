/*
 * Concrete reader over a given byte sequence or array, starting at position 0; it can be pointed
 * at a new buffer later.
 */
package app.bytes;

import bytes.ByteSequence;
import bytes.ByteString;
import util.Preconditions;

public class BufferReader extends DataReader {

    public BufferReader(ByteSequence buffer) {
        Preconditions.checkNotNull(buffer);
        this.buffer = buffer;
    }

    public BufferReader(byte[] rawData) {
        this(ByteString.wrap(Preconditions.checkArray(rawData)));
    }

    @Override
    public void setBuffer(ByteSequence buffer) {
        Preconditions.checkNotNull(buffer);
        this.buffer = buffer;
        // Rewinds so reading restarts at the beginning of the new buffer rather than at the old
        // offset.
        reset();
    }

}
