/*
 * A Transformer that returns only the padding for a packet, not the padded packet. It asks the
 * injected PacketFactory for just enough bytes to bring the packet length up to a multiple of
 * blockSize.
 */
package padding;

import app.codec2.PacketFactory;
import app.codec2.Transformer;
import bytes.ByteString;
import util.Preconditions;

public class BlockPadder implements Transformer {

    private final int blockSize;
    private final PacketFactory randomSource;

    public BlockPadder(int blockSize, PacketFactory randomSource) {
        Preconditions.checkPositive(blockSize);
        Preconditions.checkNotNull(randomSource);

        this.blockSize = blockSize;
        this.randomSource = randomSource;
    }

    @Override
    public ByteString transform(ByteString packet) {
        Preconditions.checkNotNull(packet);

        int packetLength = packet.length();
        // An empty packet gets no padding.
        if(packetLength == 0){
            return ByteString.EMPTY;
        }

        // For example, with blockSize 16 and a length of 20, this gives 16 - 4 = 12 bytes. A
        // length of 32 gives 16, which the check below treats as no padding.
        int paddingSize = blockSize - packetLength % blockSize;
        if(paddingSize == blockSize){
            return ByteString.EMPTY;
        }

        return randomSource.create(paddingSize);
    }

    @Override
    public int getLength() {
        // Reports the block size, which CipherWithIv reads through getLength.
        return blockSize;
    }
}
