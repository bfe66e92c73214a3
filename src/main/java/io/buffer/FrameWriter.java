package io.buffer;

import bytes.ByteSequence;
import bytes.ByteString;

import java.nio.ByteOrder;

import java.nio.charset.Charset;

/**
 * Builds a frame by appending values; each multi-byte write names its byte order.
 */
public interface FrameWriter {
    void writeBytes(byte[] data);

    void writeString(String value, Charset charset);

    void writeLong(long value, ByteOrder order);

    void writeInt(int value, ByteOrder order);

    void writeFrom(ByteSequence source);

    void skip(int count);

    ByteString toValue();

    byte[] toByteArray();

    int size();

    void reset();
}
