/*
 * A Decoder that runs the given Transformer over its input and also draws random IV bytes sized
 * from the transformer's length. decode bundles the original input, the IV and the transformed
 * bytes into SizedBuffers.
 */
package padding;

import app.codec2.Decoder;
import app.codec2.PacketFactory;
import app.codec2.Transformer;
import bytes.ByteString;
import protocol2.SizedBuffers;
import util.Preconditions;

public class CipherWithIv implements Decoder {


    private final Transformer cipher;
    private final PacketFactory randomSource;

    public CipherWithIv(PacketFactory randomSource, Transformer cipher) {
        Preconditions.checkNotNull(cipher);
        Preconditions.checkNotNull(randomSource);

        int blockSize = cipher.getLength();
        // Only lengths from 4 to 64 are accepted, so the default IV size falls between 0 and 60.
        if(blockSize < 4 || blockSize > 64){
            throw new IllegalArgumentException("unsupported block size: "+blockSize);
        }

        this.cipher = cipher;
        this.randomSource = randomSource;
    }

    @Override
    public SizedBuffers decode(ByteString wrapper) {
        Preconditions.checkNotNull(wrapper);

        int ivSize = getIvSize();
        // A size of zero or less, for example from a 4-byte block, yields an empty IV without
        // calling randomSource.
        ByteString iv = ivSize <= 0 ? ByteString.EMPTY : randomSource.create(ivSize);
        // The IV is drawn before the transform and is never passed to the cipher.
        ByteString decrypted = cipher.transform(wrapper);

        return new SizedBuffers(wrapper, iv, decrypted);
    }

    protected int getIvSize() {
        // For example, a 16-byte block gives a 12-byte IV.
        return getBlockSize() - 4;
    }

    public int getBlockSize() {
        return cipher.getLength();
    }
}
