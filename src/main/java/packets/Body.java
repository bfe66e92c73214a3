/*
 * Holds a frame's payload and its CRC. Packet fills an empty one with setBytes then seal for a
 * request, or reads a received tail through the checking constructor.
 */
package packets;

import errors.CrcException;
import java.util.Arrays;
import util.ByteUtils;

/**
 * The tail of a CSR command frame: the payload, then ByteUtils.crc16 over the payload, 2 bytes
 * big-endian.
 */
public class Body {

    public static final int CRC_SIZE = 2;

    private byte[] bytes = new byte[0];
    private int crc;

    Body() {
    }

    /**
     * Reads the payload and its CRC from the given frame tail and checks the CRC.
     */
    Body(byte[] tail) throws CrcException {
        // The last CRC_SIZE bytes are the CRC, so a 6-byte tail gives 4 payload bytes.
        this.bytes = Arrays.copyOf(tail, tail.length - CRC_SIZE);
        this.crc = ByteUtils.readShortAt(tail, tail.length - CRC_SIZE);
        if (crc != ByteUtils.crc16(bytes)) {
            throw new CrcException("body CRC mismatch");
        }
    }

    /**
     * The payload.
     */
    public byte[] getBytes() {
        return bytes;
    }

    void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * Call after setBytes; the CRC stays 0 until the first seal.
     */
    public void seal() {
        crc = ByteUtils.crc16(bytes);
    }

    byte[] toBytes() {
        return ByteUtils.concat(bytes, new byte[] { (byte) (crc >> 8), (byte) crc });
    }
}
