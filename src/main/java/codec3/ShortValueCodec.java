/*
 * Reads and writes an IntValue as one unsigned byte, the same one-byte layout ByteValueCodec uses
 * for Option.
 */
package codec3;

import codec2.FixedSizeCodec;
import io.buffer.FrameReader;
import io.buffer.FrameWriter;
import protocol.settings.IntValue;

public class ShortValueCodec extends FixedSizeCodec<IntValue> {

    public ShortValueCodec() {
        super(1);
    }

    @Override
    protected IntValue readValue(FrameReader reader) {
        // readUnsignedByte keeps the decoded value in the range 0 to 255.
        int value = reader.readUnsignedByte();
        return new IntValue(value);
    }

    @Override
    protected void writeValue(IntValue value, FrameWriter writer) {
        writer.writeByte(value.getValue());
    }
}
