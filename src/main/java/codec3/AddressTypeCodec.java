/*
 * Converts a device address to and from a seven-byte form: six address bytes stored in reverse
 * order, then a flag byte whose bit 0 marks a random address. readValue and writeValue are the two
 * halves of one layout, so a change to either needs the other to match. The size 7 given to the
 * base class is these six bytes plus the flag byte.
 */
package codec3;

import ble.AddressType;
import ble.DeviceAddress;
import ble.MacAddress;
import bytes.AbstractByteSequence;
import bytes.ByteArrays;
import bytes.ByteString;
import codec2.FixedSizeCodec;
import util.Bits;
import java.nio.ByteOrder;
import io.buffer.FrameReader;
import io.buffer.FrameWriter;
import protocol.settings.DefaultByteOrders;

public class AddressTypeCodec extends FixedSizeCodec<DeviceAddress> {

    public static final ByteOrder byteOrder = DefaultByteOrders.byteOrder;

    public AddressTypeCodec() {
        super(7);
    }

    @Override
    protected DeviceAddress readValue(FrameReader reader) {
        // The six bytes read from the wire are reversed before wrapping, so the last byte on the
        // wire becomes the first byte of the MacAddress; writeValue reverses them again, so a
        // round trip restores the order.
        byte[] rawAddress = ByteArrays.reverse(reader.readBytes(6));
        final MacAddress address = new MacAddress(ByteString.wrap(rawAddress));
        final AddressType type;
        // Only bit 0 is tested, so a flag byte of 0x03 still gives RANDOM and the other bits are
        // dropped.
        if (Bits.testBit(reader.readUnsignedByte(), 0)) {
            type = AddressType.RANDOM;
        } else {
            type = AddressType.PUBLIC;
        }
        return new DeviceAddress(type, address);
    }

    @Override
    protected void writeValue(DeviceAddress value, FrameWriter writer) {
        final AbstractByteSequence address = value.getAddress().getBytes();
        writer.writeBytes(ByteArrays.reverse(address.toArray()));
        // Any type other than RANDOM, null included, writes a flag byte with bit 0 clear, and that
        // byte reads back as PUBLIC.
        final int flags = AddressType.RANDOM.equals(value.getType()) ? Bits.setBit(0, 0) : 0;
        writer.writeByte(flags);
    }
}
