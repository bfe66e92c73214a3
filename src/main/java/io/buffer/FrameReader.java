package io.buffer;

import bytes.ByteSequence;
import bytes.ByteString;

import java.nio.ByteOrder;

import java.nio.charset.Charset;

/**
 * Reads primitives and byte runs; every multi-byte read takes its byte order explicitly.
 */
public interface FrameReader {
    byte[] readBytes(int length);

    String readString(int length, Charset charset);

    void skip(int count);

    void readInto(ByteSequence target);

    ByteString readValue(int length);

    long readLong(ByteOrder order);

    int readInt(ByteOrder order);

    int position();

    int limit();

    int remaining();

    int available();

    void reset();

    void setLimit(int limit);
}
