/*
 * Hands out a new writer with the requested starting capacity.
 */
package app.bytes;

import io.buffer.FrameWriter;
import io.buffer.WriterProvider;

public class WriterFactory implements WriterProvider {

    @Override
    public FrameWriter newWriter(int initialSize) {
        return new ByteWriter(initialSize);
    }

}
