/*
 * Table-driven 16-bit CRC. The constructor passes poly and init to checkUInt16, mirrors both when
 * reverseInput is set so table and update work least-significant-bit first, then fills a 256-entry
 * table. transformAll and transformMatrix run every byte of every input, in order, through one
 * running value that starts at init, and encode it to two bytes with reverseOutput choosing only
 * the byte order. No final XOR is applied.
 */
package checksum;

import bytes.ByteSequence;

import util.Preconditions;

public class Crc16 extends AbstractCrc
{
	private final boolean reverseOutput, reverseInput;
	private final int poly, init;
	private final int[] table = new int[256];

	public Crc16(int poly, int init, boolean reverseInput, boolean reverseOutput)
	{
		Preconditions.checkUInt16(poly);
		Preconditions.checkUInt16(init);

		if (reverseInput) {
			// Integer.reverse moves bit 0 to bit 31, so shifting right by 16 leaves the 16-bit
			// mirror; for example 0x1021 becomes 0x8408.
			this.poly = (Integer.reverse(poly) >>> 16) & 0xFFFF;
			this.init = (Integer.reverse(init) >>> 16) & 0xFFFF;
		} else {
			this.poly = poly;
			this.init = init;
		}

		this.reverseOutput = reverseOutput;
		this.reverseInput = reverseInput;
		// The table is computed from this.poly, so it has to be built after poly is assigned.
		buildTable(reverseInput);
	}

	private void buildTable(boolean reflect)
	{
		if (reflect) {
			for (int i = 0; i < table.length; i++) {
				int current = i;
				for (int j = 0; j < 8; j++) {
					int shift = current & 0x01;
					current >>>= 1;
					if (shift != 0) {
						current ^= poly;
					}
				}
				table[i] = current & 0xFFFF;
			}
		} else {
			// Each entry feeds index i into the register most significant bit first, XORing poly
			// whenever the register's top bit differs from the input bit; for i = 1 and poly
			// 0x1021 only the last step differs, giving table[1] = 0x1021.
			for (int i = 0; i < table.length; i++) {
				int value = 0;
				int current = (i);
				for (int j = 0x80; j > 0; j >>= 1) {
					int bit = ((value & 0x8000) != 0) ? 1 : 0;
					int flag = ((current & j) != 0) ? 1 : 0;
					value <<= 1;
					if (bit != flag) {
						value ^= poly;
					}
				}

				// value is shifted without masking inside the loop, so bits pushed above bit 15
				// are dropped only here.
				table[i] = value & 0xFFFF;
			}
		}
	}

	private int updateNormal(int crc, byte value)
	{
		// crc >> 8 is the high byte, since crc stays within 16 bits; XOR with the signed input
		// byte and & 0xFF yields an index from 0 to 255, and the final mask drops the byte shifted
		// out on the left.
		return ((crc << 8) ^ table[((crc >> 8) ^ value) & 0xFF]) & 0xFFFF;
	}

	private int updateReflected(int crc, byte value)
	{
		// Reflected form: the low byte of crc XOR the input picks the entry, and the rest of crc
		// moves right by one byte.
		return ((((crc >>> 8) & 0xFF) ^ table[(crc ^ value) & 0xFF])) & 0xFFFF;
	}

	@Override
	public byte[] transformAll(ByteSequence[] input)
	{
		Preconditions.checkNotNull(input);
		// The running value carries across inputs, so {a, b} gives the same checksum as a and b
		// joined; an empty array returns init encoded.
		int runningTotal = init;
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

		return ChecksumBytes.toBytes16(runningTotal, reverseOutput);
	}

	@Override
	public byte[] transformMatrix(byte[][] inputs)
	{
		Preconditions.checkNotNull(inputs);

		int runningTotal = init;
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

		return ChecksumBytes.toBytes16(runningTotal, reverseOutput);
	}

	@Override
	public int getOutputSize() {
		return 2;
	}
}
