/*
 * Declares the writing counterpart of FrameReader: appending bytes, strings, sequences and
 * integers in a chosen byte order, and obtaining the written content as a ByteString or array,
 * with size and reset.
 */
package io.buffer;

import bytes.ByteSequence;
import bytes.ByteString;

import java.nio.ByteOrder;

import java.nio.charset.Charset;

public interface FrameWriter {
    void writeBytes(byte[] data);

    void writeString(String value, Charset charset);

    void writeInt(long value, ByteOrder order);

    void writeShort(int value, ByteOrder order);

    void writeFrom(ByteSequence source);

    void writeByte(int value);

    ByteString toValue();

    byte[] toByteArray();

    int size();

    void reset();
}
