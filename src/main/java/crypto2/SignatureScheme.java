/*
 * Declares byte-array transforms over a hash, byte sequences and a byte matrix, plus verification
 * and the output size.
 */
package crypto2;

import bytes.ByteSequence;

public interface SignatureScheme {

    byte[] transform(byte[] hash);

    byte[] transformOne(ByteSequence hash);

    byte[] transformAll(ByteSequence[] hashes);

    byte[] transformMatrix(byte[][] matrix);

    boolean verify(byte[] hash, byte[] matrix);

    int getOutputSize();
}
