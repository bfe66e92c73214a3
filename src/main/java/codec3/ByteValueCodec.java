/*
 * Reads and writes an Option as one unsigned byte, so values 0 to 255 round-trip.
 */
package codec3;

import ble.Option;
import codec2.FixedSizeCodec;
import io.buffer.FrameReader;
import io.buffer.FrameWriter;

public class ByteValueCodec extends FixedSizeCodec<Option> {

    public ByteValueCodec() {
        super(1);
    }

    @Override
    protected Option readValue(FrameReader reader) {
        // The unsigned read gives 0 to 255, never a negative value.
        int value = reader.readUnsignedByte();
        return new Option(value);
    }

    @Override
    protected void writeValue(Option value, FrameWriter writer) {
        writer.writeByte(value.getValue());
    }
}
