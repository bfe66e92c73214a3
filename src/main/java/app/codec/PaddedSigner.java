/*
 * Signs data with a MAC tag after padding the data to a whole number of blocks. transform pads to
 * the next block multiple, tags the data with the padding, and returns the padding followed by the
 * tag. exchange splits a received suffix into padding and tag using the MAC size, then recomputes
 * the tag and compares. encode gives the largest block-aligned data size that still leaves room
 * for the tag.
 */
package app.codec;

import app.bytes.BufferReader;
import app.bytes.ByteWriter;
import app.codec2.PacketFactory;
import app.parse.errors.CodecIoException;
import app.parse.errors.CodecStreamException;
import bytes.ByteString;
import codec.Tagger;
import device.Transformer;
import io.buffer.FrameReader;
import io.buffer.FrameWriter;
import bytes.ByteArrays;
import util.Preconditions;

public class PaddedSigner
	implements Transformer
{
	private final int blockSize;
	private final Tagger digest;
	private final PacketFactory padder;

	public PaddedSigner(int blockSize, Tagger digest, PacketFactory padder)
	{
		Preconditions.checkNotNull(digest);
		Preconditions.checkNotNull(padder);
		// blockSize is used as a divisor in encode and computePadding, so zero and negative values
		// are refused.
		Preconditions.checkPositive(blockSize);
		this.blockSize = blockSize;
		this.digest = digest;
		this.padder = padder;
	}

	private void ensureMatch(ByteString expected, ByteString actual)
		throws CodecStreamException
	{
		if (!ByteArrays.equal(expected, actual))
		{
			throw new CodecStreamException("expected: " + expected + ", got: " + actual);
		}
	}

	@Override
	public void exchange(ByteString data, ByteString suffix)
		throws CodecIoException
	{
		Preconditions.checkNotNull(data);
		Preconditions.checkNotNull(suffix);
		final int sigSize = digest.getMacSize();

		if (suffix.length() < sigSize)
		{
			throw new CodecStreamException("invalid size - exp: " + sigSize + "; got: " + suffix.length());
		}

		// A suffix of exactly the tag size means transform added no padding, because the data was
		// already block-aligned.
		if (suffix.length() == sigSize)
		{
			try
			{
				ensureMatch(transform(data), suffix);
			}
			catch (CodecIoException cause)
			{
				throw new CodecIoException("signature calculation failed", cause);
			}
		}
		else
		{
			// For example, a 16-byte MAC and a 19-byte suffix give 3 padding bytes followed by 16
			// tag bytes.
			final int padSize = suffix.length() - sigSize;
			FrameReader reader = new BufferReader(suffix);
			ByteString padding = reader.readValue(padSize);
			ByteString tag = reader.readValue(sigSize);
			try
			{
				ensureMatch(ByteString.wrap(digest.computeTagChunks(data, padding)), tag);
			}
			catch (CodecIoException cause)
			{
				throw new CodecIoException("signature calculation failed", cause);
			}
		}
	}

	@Override
	public int encode(final int value)
	{
		Preconditions.checkNonNegative(value);
		final int valSize = value - digest.getMacSize();
		// For example, value 100 with a 16-byte MAC and 16-byte blocks gives 84, rounded down to
		// 80. Java's remainder keeps the sign, so a value below the MAC size gives zero or a
		// negative result, which FrameProcessor rejects.
		return valSize - (valSize % blockSize);
	}

	@Override
	public ByteString transform(ByteString data)
		throws CodecIoException
	{
		Preconditions.checkNotNull(data);
		final int padding = computePadding(data.length());

		// Block-aligned data gets a bare tag with no padding prefix; exchange tells the two forms
		// apart by suffix length.
		if (padding == 0)
		{
			return ByteString.wrap(digest.computeTag(data));
		}

		ByteString pad = padder.create(padding);
		byte[] tag = digest.computeTagChunks(data, pad);
		FrameWriter writer = new ByteWriter();
		writer.writeFrom(pad);
		writer.writeBytes(tag);
		return writer.toValue();
	}

	protected int computePadding(int size)
	{
		// For example, with 16-byte blocks, size 20 needs 12 bytes of padding, and size 32 gives
		// 16, which is turned into 0.
		final int pad = blockSize - (size % blockSize);
		return (pad == blockSize) ? 0 : pad;
	}
}
