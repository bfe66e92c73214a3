/*
 * Passes a FinishPacket's bytes through unchanged in both directions, with no header or checksum;
 * null arguments are rejected by Preconditions.
 */
package app.filecodec;

import packets.FinishPacket;
import bytes.ByteSequence;
import bytes.ByteString;
import codec.Codec;
import util.Preconditions;

public class RawBytesCodec implements Codec<FinishPacket> {

    // ==================== Methods ====================
    @Override
    public FinishPacket decodeResponse(ByteSequence data) {
        Preconditions.checkNotNull(data);
        // The incoming bytes become the packet body without any parsing.
        ByteString body = ByteString.wrap(data.toArray());
        return new FinishPacket(body);
    }

    @Override
    public byte[] encode(FinishPacket target) {
        Preconditions.checkNotNull(target);
        return target.getBytes().toArray();
    }
}
