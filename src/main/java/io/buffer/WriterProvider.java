/*
 * Declares how a FrameWriter is obtained for a given capacity.
 */
package io.buffer;

public interface WriterProvider {
    FrameWriter newWriter(int capacity);
}
