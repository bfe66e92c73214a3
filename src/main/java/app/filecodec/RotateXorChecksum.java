/*
 * Computes a one-byte checksum over one or more byte chunks, treated as one continuous stream;
 * transformAll converts its sequences to arrays and delegates to transformMatrix.
 */
package app.filecodec;

import bytes.ByteSequence;
import checksum.AbstractCrc;
import util.Preconditions;

public class RotateXorChecksum extends AbstractCrc {

    @Override
    public byte[] transformAll(ByteSequence[] srcArrays) {
        Preconditions.checkArrayNotNull(srcArrays);
        byte[][] bytes = new byte[srcArrays.length][];
        for (int i = 0; i < srcArrays.length; i++) {
            bytes[i] = srcArrays[i].toArray();
        }
        return transformMatrix(bytes);
    }

    @Override
    public byte[] transformMatrix(byte[][] srcArrays) {
        Preconditions.checkArrayNotNull(srcArrays);
        byte crc = 0;
        for (byte[] chunk : srcArrays) {
            for (int j = 0; j < chunk.length; j++) {
                // XOR the next byte in, then rotate the result left by one bit
                byte mixed = (byte) (crc ^ chunk[j]);
                // The byte cast drops the sign-extension bits, leaving a plain rotate; e.g. from
                // 0, byte 0x81 gives 0x03, then 0x01 gives 0x04; empty input gives 0.
                crc = (byte) (mixed << 1 | (0x80 == (mixed & 0x80) ? 1 : 0));
            }
        }
        return new byte[]{crc};
    }

    @Override
    public int getOutputSize() {
        return 1;
    }
}
