package app.filecodec;

import model.RawBytes;
import bytes.ByteSequence;
import bytes.ByteString;
import codec.Codec;
import util.Preconditions;

/**
 * Passes bytes through unchanged in both directions. Decoding wraps the array returned by toArray.
 */
public class RawBytesCodec implements Codec<RawBytes> {

    // ==================== Methods ====================
    @Override
    public RawBytes decodeResponse(ByteSequence data) {
        Preconditions.checkNotNull(data);
        ByteString body = ByteString.wrap(data.toArray());
        return new RawBytes(body);
    }

    @Override
    public byte[] encode(RawBytes target) {
        Preconditions.checkNotNull(target);
        return target.getBytes().toArray();
    }
}
