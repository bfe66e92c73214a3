/*
 * A deterministic PacketFactory that returns desiredSize bytes, each equal to desiredSize cast to
 * a byte.
 */
package padding;

import app.codec2.PacketFactory;
import bytes.ByteString;
import util.Preconditions;

public class FixedBytesGenerator implements PacketFactory {

    @Override
    public ByteString create(int desiredSize) {
        Preconditions.checkNonNegative(desiredSize);

        byte[] data = new byte[desiredSize];
        // For example, size 3 gives 03 03 03, and size 300 gives bytes of value 44, because the
        // cast keeps only the low eight bits.
        for (int i = 0; i < data.length; i++) { data[i] = (byte) data.length; }

        return ByteString.wrap(data);
    }
}
