/*
 * Builds a reader over a byte array or byte sequence, with its cursor at the start of the given
 * data.
 */
package app.bytes;

import io.buffer.FrameReader;
import io.buffer.FrameReaderFactory;
import bytes.ByteSequence;
import util.Preconditions;

public class ReaderFactory implements FrameReaderFactory {

    @Override
    public FrameReader wrapArray(byte[] buffer) {
        return new BufferReader(buffer);
    }

    @Override
    public FrameReader wrapBuffer(ByteSequence buffer) {
        Preconditions.checkNotNull(buffer);
        return new BufferReader(buffer);
    }

}
