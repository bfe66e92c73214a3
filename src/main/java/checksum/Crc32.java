/*
 * Table-driven 32-bit CRC that mirrors Crc16: poly and init go to checkUInt32, both are mirrored
 * when reverseInput is set, and a 256-entry long table is built from poly. Both transform methods
 * run all bytes of all inputs through one running value from init and return four bytes ordered by
 * reverseOutput. No final XOR is applied.
 */
package checksum;

import bytes.ByteSequence;

import util.Preconditions;

public class Crc32 extends AbstractCrc
{
	private final boolean reverseOutput, reverseInput;
	private final long poly, init;
	private final long[] table = new long[256];

	public Crc32(long poly, long init, boolean reverseInput, boolean reverseOutput)
	{
		Preconditions.checkUInt32(poly);
		Preconditions.checkUInt32(init);

		if (reverseInput) {
			// Long.reverse and a 32-bit right shift give the 32-bit mirror, so 0x04C11DB7 becomes
			// 0xEDB88320.
			this.poly = (Long.reverse(poly) >>> 32) & 0xFFFFFFFFL;
			this.init = (Long.reverse(init) >>> 32) & 0xFFFFFFFFL;
		} else {
			this.poly = poly;
			this.init = init;
		}

		this.reverseOutput = reverseOutput;
		this.reverseInput = reverseInput;
		// Built last because the table is computed from the already stored poly.
		buildTable(reverseInput);
	}

	private void buildTable(boolean reflect)
	{
		if (reflect) {
			for (int i = 0; i < table.length; i++) {
				long current = i;
				for (int j = 0; j < 8; j++) {
					long shift = current & 0x01L;
					current >>>= 1L;
					if (shift != 0L) {
						current ^= poly;
					}
				}
				table[i] = current & 0xFFFFFFFFL;
			}
		} else {
			for (int i = 0; i < table.length; i++) {
				long value = 0;
				// As in Crc16, index bits enter most significant first and poly is XORed when the
				// register's bit 31 differs from the input bit.
				int current = i;

				for (int j = 0x80; j > 0; j >>= 1) {
					boolean bit = (value & 0x80000000L) != 0;
					boolean flag = (current & j) != 0;
					value <<= 1L;

					if (bit != flag) {
						value ^= poly;
					}
				}

				// The register is shifted left without masking in the loop, so bit 32 and above
				// are cleared only here.
				table[i] = value & 0xFFFFFFFFL;
			}
		}
	}

	private long updateNormal(long crc, byte value)
	{
		// crc >> 24 takes the top byte of the 32-bit value; the index is masked to 0 to 255
		// because value is a signed byte, and the result is masked so the byte shifted left out of
		// 32 bits is dropped.
		return ((crc << 8L) ^ table[(int)(((crc >> 24L) ^ value) & 0xFFL)]) & 0xFFFFFFFFL;
	}

	private long updateReflected(long crc, byte value)
	{
		// & binds tighter than ^, so this is ((crc >>> 8) & 0xFFFFFF) ^ table[...], then masked to
		// 32 bits.
		return ((crc >>> 8L) & 0xFFFFFFL ^ table[(int)((crc ^ value) & 0xFF)]) & 0xFFFFFFFFL;
	}

	@Override
	public byte[] transformAll(ByteSequence[] input)
	{
		Preconditions.checkNotNull(input);

		// An empty input array returns init encoded; inputs are chained, so splitting data across
		// arrays does not change the result.
		long runningTotal = init;
		for (int i = 0; i < input.length; i++) {
			ByteSequence current = input[i];
			Preconditions.checkNotNull(current);

			for (int j = 0; j < current.length(); j++) {
				byte b = current.get(j);
				if (reverseInput) {
					runningTotal = updateReflected(runningTotal, b);
				} else {
					runningTotal = updateNormal(runningTotal, b);
				}
			}
		}

		return ChecksumBytes.toBytes32(runningTotal, reverseOutput);
	}

	@Override
	public byte[] transformMatrix(byte[][] inputs)
	{
		Preconditions.checkNotNull(inputs);

		long runningTotal = init;
		for (int i = 0; i < inputs.length; i++) {
			byte[] current = inputs[i];
			Preconditions.checkNotNull(current);

			for (byte b : current) {
				if (reverseInput) {
					runningTotal = updateReflected(runningTotal, b);
				} else {
					runningTotal = updateNormal(runningTotal, b);
				}
			}
		}

		return ChecksumBytes.toBytes32(runningTotal, reverseOutput);
	}

	@Override
	public int getOutputSize() {
		return 4;
	}
}
