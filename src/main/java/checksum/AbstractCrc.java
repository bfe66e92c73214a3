/*
 * Base for the CRC classes: transform and transformOne wrap their single input in a one-element
 * array and delegate to the subclass's multi-input methods, so one and many inputs share a code
 * path, and verify recomputes the checksum and compares it.
 */
package checksum;

import java.util.Arrays;

import bytes.ByteSequence;

import crypto2.SignatureScheme;

import util.Preconditions;

public abstract class AbstractCrc implements SignatureScheme
{
	@Override
	public byte[] transform(byte[] input)
	{
		return transformMatrix(new byte[][] {input});
	}

	@Override
	public byte[] transformOne(ByteSequence input)
	{
		return transformAll(new ByteSequence[] {input});
	}

	@Override
	public boolean verify(byte[] input, byte[] signature)
	{
		Preconditions.checkNotNull(signature);
		// A signature whose length differs from the checksum size is rejected without computing
		// the checksum at all.
		if (signature.length != getOutputSize()) {
			return false;
		}

		return Arrays.equals(transform(input), signature);
	}
}
