package io.xmodem;

import bytes.ByteFrame;

/**
 * Turns a received ByteFrame into a byte array.
 */
public interface PayloadExtractor {

    byte[] extract ( ByteFrame frame);
}
