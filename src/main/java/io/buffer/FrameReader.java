/*
 * Declares the reading side of a byte-buffer abstraction: a reader is pointed at a ByteSequence
 * and offers a cursor with position, remaining and length, sized reads of bytes, strings and
 * unsigned integers in a caller-chosen byte order, and skip, moveBack and reset.
 */
package io.buffer;

import bytes.ByteSequence;
import bytes.ByteString;

import java.nio.ByteOrder;

import java.nio.charset.Charset;

public interface FrameReader {
    byte[] readBytes(int length);

    String readString(int length, Charset charset);

    void skip(int count);

    void setBuffer(ByteSequence buffer);

    ByteString readValue(int length);

    long readUnsignedInt(ByteOrder order);

    int readUnsignedShort(ByteOrder order);

    int position();

    int readUnsignedByte();

    int remaining();

    int length();

    void reset();

    void moveBack(int count);
}
