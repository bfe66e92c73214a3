package app.codec2;

import bytes.ByteString;

public interface PacketFactory
{
    /**
     * Builds the outgoing bytes for the given session id.
     */
    ByteString create(int sessionId);
}
