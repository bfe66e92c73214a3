/*
 * Converts a pair of a 16-bit company handle and trailing data. The handle is two bytes in the
 * default byte order, and every remaining byte of the reader is the data. The data has no length
 * prefix, so readValue consumes the whole rest of the input and the pair has to come last in a
 * frame. writeValue mirrors this layout, requires a non-null key and treats null data as empty.
 */
package codec3;

import app.parse.errors.CodecMismatchException;
import app.parse.errors.CodecWrapException;
import ble.Handle;
import bytes.ByteString;
import codec2.ByteCodec;
import java.nio.ByteOrder;
import io.buffer.FrameReader;
import io.buffer.FrameWriter;
import pairs.KeyValue;
import pairs.SimpleKeyValue;
import protocol.settings.DefaultByteOrders;

public class CompanyIdCodec extends ByteCodec<KeyValue<Handle, ByteString>> {

    public static final ByteOrder byteOrder = DefaultByteOrders.byteOrder;

    @Override
    protected KeyValue<Handle, ByteString> readValue(FrameReader reader)
            throws CodecMismatchException {
        // Checks that the two handle bytes are present before reading them.
        ensureAvailable(reader, 2);
        final int rawCompany = reader.readUnsignedShort(byteOrder);

        final Handle companyId = new Handle(rawCompany);

        // Example: a five-byte input gives the handle from bytes 0 and 1 and three data bytes.
        final int dataLength = reader.remaining();
        final ByteString data;
        // No trailing bytes gives the EMPTY constant rather than a zero-length read.
        if (dataLength > 0) {
            data = reader.readValue(dataLength);
        } else {
            data = ByteString.EMPTY;
        }

        return new SimpleKeyValue<Handle, ByteString>(companyId, data);
    }

    @Override
    protected void writeValue(KeyValue<Handle, ByteString> entry, FrameWriter writer)
            throws CodecWrapException {
        final Handle company = entry.getKey();
        if (company == null) {
            throw new CodecWrapException("company ID must not be null");
        }

        final ByteString data = entry.getValue();
        // readValue reads this value back with readUnsignedShort, so the decoded handle is always
        // 0 to 65535.
        writer.writeShort(company.getValue(), byteOrder);
        // A null value is written like empty data and decodes back as EMPTY, not null.
        if (data != null && data.length() > 0) {
            writer.writeFrom(data);
        }
    }
}
