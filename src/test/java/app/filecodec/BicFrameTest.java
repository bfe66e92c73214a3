/*
 * Encodes a chunk payload, a request frame and a header record with the upload codecs and compares
 * them byte for byte with fixed hex. It also decodes a response frame, checks that a corrupted
 * checksum is refused, and runs both checksums over the standard "123456789" input. The hex helper
 * parses spaced hex through ByteString.
 */
package app.filecodec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import app.parse.errors.CodecIoException;
import bytes.ByteString;
import checksum.Crc32;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import packets.ChunkPacket;
import packets.FileDigest;
import packets.HeaderPacket;
import packets.RequestPacket;
import packets.ResponsePacket;

/**
 * The frames and checksums the BIC firmware upload (FirmwareUploadTask) sends and checks.
 */
public class BicFrameTest {

    private static byte[] hex(String text) {
        return ByteString.fromEncodedString(text).toArray();
    }

    @Test
    public void requestFramesCarryTheirPayloadAndRotateXor() throws Exception {
        // The chunk payload is encoded first and then carried as the body of the request frame.
        byte[] chunk = new PayloadCodec().encode(new ChunkPacket(3, ByteString.wrap(new byte[] { 1, 2, 3 })));
        byte[] frame = new FrameEncoder().encode(RequestPacket.create(0x01020304L, 0x13, ByteString.wrap(chunk)));
        // Compared whole, so any change to field order, widths or the trailing checksum fails the
        // test.
        assertArrayEquals(hex("A6 6A 00 07 00 00 13 00 01 02 03 04 00 00 03 00 03 01 02 03 01"), frame);

        byte[] header = new NameRecordCodec().encode(new HeaderPacket(new FileDigest("1A2B3C4D"), 100000));
        // The record holds the size 100000 as four big-endian bytes (00 01 86 A0), followed by the
        // ASCII bytes of the digest text.
        assertArrayEquals(hex("00 01 86 A0 31 41 32 42 33 43 34 44"), header);
    }

    @Test
    public void responseFramesGiveOpcodeAndStatusAndNeedTheirChecksum() throws Exception {
        byte[] frame = hex("A6 6A 00 01 00 01 19 00 4C 00 00 00 00 AB B3");

        ResponsePacket response = new FrameDecoder().decodeBytes(frame);
        assertEquals(0x19, response.getOpcode());
        assertEquals(0x4C, response.getStatus());

        // Flipping the low bit of the last byte breaks the checksum; decodeBytes must then throw
        // CodecIoException with the message "CRC mismatch".
        frame[frame.length - 1] ^= 0x01;
        try {
            new FrameDecoder().decodeBytes(frame);
            fail("a wrong checksum was accepted");
        } catch (CodecIoException expected) {
            assertEquals("CRC mismatch", expected.getMessage());
        }
    }

    @Test
    public void checksumsGiveTheirCheckValues() {
        // US-ASCII fixes the bytes of the check string whatever the platform charset is.
        byte[] check = "123456789".getBytes(StandardCharsets.US_ASCII);
        assertArrayEquals(new byte[] { 0x2A }, new RotateXorChecksum().transform(check));
        // the image CRC of the finish packet, built as FirmwareUploadTask builds it
        assertArrayEquals(hex("34 0B C6 D9"), new Crc32(0x04c11db7L, 0xffffffffL, true, false).transform(check));
    }
}
