/*
 * Converts an int array to a run of 16-bit values in the default byte order, with no count prefix.
 * readValue takes all the remaining bytes, so the input length sets the array size, and writeValue
 * writes one short per element in index order.
 */
package codec3;

import app.parse.errors.CodecWrapException;
import codec2.ByteCodec;
import java.nio.ByteOrder;
import io.buffer.FrameReader;
import io.buffer.FrameWriter;
import protocol.settings.DefaultByteOrders;

public class IntArrayCodec extends ByteCodec<int[]> {

    public static final ByteOrder byteOrder = DefaultByteOrders.byteOrder;

    @Override
    protected int[] readValue(FrameReader reader) throws CodecWrapException {
        // An odd byte count cannot split into shorts and is rejected before anything is read; an
        // empty input passes and gives a zero-length array.
        if ((reader.remaining() % 2) != 0) {
            throw new CodecWrapException("invalid data size: " + reader.remaining());
        }

        final int avail = reader.remaining();
        // Example: 6 remaining bytes give 3 entries, each read unsigned as 0 to 65535.
        final int arraySize = avail / 2;
        final int[] table = new int[arraySize];
        for (int i = 0; i < arraySize; ++i) {
            table[i] = reader.readUnsignedShort(byteOrder);
        }

        return table;
    }

    @Override
    protected void writeValue(int[] value, FrameWriter writer) {
        for (int i = 0; i < value.length; ++i) {
            int entryValue = value[i];
            writer.writeShort(entryValue, byteOrder);
        }
    }
}
