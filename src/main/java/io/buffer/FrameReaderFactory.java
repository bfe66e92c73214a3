/*
 * Declares how FrameReader instances are created, over either a raw byte array or an existing
 * ByteSequence.
 */
package io.buffer;

import bytes.ByteSequence;

public interface FrameReaderFactory {
    FrameReader wrapArray(byte[] data);

    FrameReader wrapBuffer(ByteSequence buffer);
}
