/*
 * Decodes one response frame from a reader into a ResponsePacket: a fixed header holding a
 * preamble, the payload length and packet fields, then the payload, then a RotateXorChecksum value
 * covering everything before it.
 */
package app.filecodec;

import packets.ResponsePacket;
import app.parse.errors.CodecMismatchException;
import app.parse.errors.CodecStreamException;
import app.parse.errors.CodecWrapException;
import bytes.ByteString;
import codec2.ByteCodec;
import crypto2.SignatureScheme;
import io.buffer.FrameReader;
import io.buffer.FrameWriter;
import java.nio.ByteOrder;
import text.StringCodec;

public class FrameDecoder extends ByteCodec<ResponsePacket> {
    // ==================== Variables ====================
    public static final ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;

    protected final SignatureScheme checksum;

    // ==================== Constructors ====================
    public FrameDecoder() {
        this.checksum = new RotateXorChecksum();
    }

    // ==================== Methods ====================
    @Override
    protected ResponsePacket readValue(FrameReader src) throws CodecMismatchException, CodecStreamException, CodecWrapException {
        // At least 14 bytes must be present before any header field is read.
        ensureAvailable(src, 14);

        int preamble, length, version, label, controlId, instantId, position, crc;

        preamble = src.readUnsignedShort(byteOrder);
        // Any value other than the fixed preamble rejects the frame before the length is trusted.
        if (preamble != 42602) throw new CodecWrapException("preamble mismatch - got: " + StringCodec.toHex(preamble));

        length = src.readUnsignedShort(byteOrder);

        crc = src.readUnsignedByte();
        // The byte after the length must be zero.
        if (crc != 0) throw new CodecWrapException("data pad value mismatch - got: " + crc);

        version = src.readUnsignedByte();
        controlId = src.readUnsignedByte();
        src.skip(1);
        label = src.readUnsignedByte();
        instantId = src.readUnsignedByte();
        position = src.readUnsignedByte();
        crc = src.readUnsignedByte();
        src.skip(1);

        // Check payload and checksum availability
        int crcSize = checksum.getOutputSize();
        // Payload and checksum must both be available; e.g. length 5 with the one-byte checksum
        // needs 6 more bytes.
        ensureAvailable(src, length + crcSize);

        ByteString payload = src.readValue(length);

        // curPos counts the bytes consumed so far, header and payload; the reader is reset and
        // those bytes re-read as the signed data, so the checksum that follows is verified over
        // the whole frame up to it.
        int curPos = src.length() - src.remaining();
        src.reset();
        byte[] signedData = src.readBytes(curPos);
        byte[] signature = src.readBytes(crcSize);
        // A checksum mismatch raises CodecStreamException, unlike the header checks, which raise
        // CodecWrapException.
        if (!checksum.verify(signedData, signature)) {
            throw new CodecStreamException("CRC mismatch");
        }

        return new ResponsePacket(instantId, label, payload, version, controlId);

    }

    @Override
    protected void writeValue(ResponsePacket src, FrameWriter dst) {
        throw new RuntimeException("Not implemented");
    }
}
