package app.codec2;

import bytes.ByteString;

public interface PacketFactory
{
    /**
     * Builds the given number of bytes.
     */
    ByteString create(int size);
}
