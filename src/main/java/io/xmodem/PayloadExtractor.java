/*
 * Single-method hook that turns a received frame into its payload bytes.
 */
package io.xmodem;

import bytes.ByteString;

public interface PayloadExtractor {

    byte[] extract ( ByteString frame);
}
