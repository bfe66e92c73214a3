package io.xmodem;

import java.io.IOException;

import bytes.ByteString;

/**
 * Bytes are fed one at a time through receiveByte; reset is called before the receiver is reused.
 */
public interface FrameReceiver {

    /**
     * Resets the receiver before its next use.
     */
    void reset();

    void setMaxFrameSize(int maxSize);

    /**
     * Processes a single byte that has been received.
     *
     * @param b the byte read from the underlying input stream
     * @return {@code false} if the received byte finished a frame, {@code true} otherwise
     * @throws IOException if an I/O error occurred
     */
    boolean receiveByte ( byte b ) throws IOException;

    ByteString getFrame();

}
