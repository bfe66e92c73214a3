/*
 * Converts a pair of a 16-bit UUID and trailing data. The UUID is two bytes in the default byte
 * order, and every remaining reader byte is the data. The layout matches CompanyIdCodec, but the
 * key is built with Uuid.fromUuid16. When writing, only UUIDs that report isUuid16 are accepted.
 * With no length prefix, the data runs to the end of the input.
 */
package codec3;

import app.parse.errors.CodecMismatchException;
import app.parse.errors.CodecWrapException;
import ble.Uuid;
import bytes.ByteString;
import codec2.ByteCodec;
import java.nio.ByteOrder;
import io.buffer.FrameReader;
import io.buffer.FrameWriter;
import pairs.KeyValue;
import pairs.SimpleKeyValue;
import protocol.settings.DefaultByteOrders;

public class UuidCodec extends ByteCodec<KeyValue<Uuid, ByteString>> {

    public static final ByteOrder byteOrder = DefaultByteOrders.byteOrder;

    @Override
    protected KeyValue<Uuid, ByteString> readValue(FrameReader reader)
            throws CodecMismatchException {
        // Checks that the two UUID bytes are present before reading them.
        ensureAvailable(reader, 2);
        final int rawUuid = reader.readUnsignedShort(byteOrder);

        final Uuid uuid = Uuid.fromUuid16(rawUuid);

        final int dataLength = reader.remaining();
        final ByteString data;
        // No trailing bytes gives the EMPTY constant.
        if (dataLength > 0) {
            data = reader.readValue(dataLength);
        } else {
            data = ByteString.EMPTY;
        }

        return new SimpleKeyValue<Uuid, ByteString>(uuid, data);
    }

    @Override
    protected void writeValue(KeyValue<Uuid, ByteString> entry, FrameWriter writer)
            throws CodecWrapException {
        final Uuid uuid = entry.getKey();
        // A null or non-16-bit UUID is rejected before any byte is written, leaving the writer
        // untouched.
        if (uuid == null || !uuid.isUuid16()) {
            throw new CodecWrapException("invalid uuid: " + uuid);
        }

        final ByteString data = entry.getValue();
        writer.writeShort(uuid.getUuid16(), byteOrder);
        // Null or empty data writes only the two UUID bytes, and readValue then gives EMPTY rather
        // than null.
        if (data != null && data.length() > 0) {
            writer.writeFrom(data);
        }
    }
}
