/*
 * Table-driven 8-bit CRC with one reflect flag and no separate output reversal. When reflect is
 * set, init and poly are bit-mirrored and the table is built least-significant-bit first. Because
 * the register is one byte wide, each update replaces it with the table entry at crc XOR input
 * byte. Both transform methods chain all inputs from init and return one byte.
 */
package checksum;

import bytes.ByteSequence;

import util.Preconditions;

public class Crc8 extends AbstractCrc
{
	private final int init, poly;
	private final byte[] table = new byte[256];

	public Crc8(int poly, int init, boolean reflect)
	{
		Preconditions.checkUInt8(init);
		Preconditions.checkUInt8(poly);

		if (reflect) {
			// Integer.reverse puts the 8-bit mirror in the top byte; >> 24 sign-extends, but &
			// 0xFF keeps only that byte, so 0x07 becomes 0xE0.
			this.init = (Integer.reverse(init) >> 24) & 0xFF;
			// The parameter itself is reassigned, so the mirrored value is the one stored below.
			poly = (Integer.reverse(poly) >> 24) & 0xFF;
		} else {
			this.init = init;
		}

		this.poly = poly;
		buildTable(reflect);
	}

	private void buildTable(boolean reflect)
	{
		if (reflect) {
			for (int i = 0; i < table.length; i++) {
				int crc = (i & 0xFF) ^ 0x00;
				for (int j = 0; j < 8; j++) {
					int shift = crc & 0x01;
					crc >>>= 1;
					if (shift != 0) {
						crc ^= poly;
					}
				}
				table[i] = (byte) crc;
			}
		} else {
			// For i = 1 and poly 0x07 the set bit reaches 0x80 after seven shifts; the eighth
			// gives 0x100 ^ 0x07 = 0x107, which the byte cast cuts to 0x07.
			for (int i = 0; i < table.length; i++) {
				int crc = (i & 0xFF) ^ 0x00;
				for (int x = 0; x < 8; x ++) {
					int bit_shift = crc & 0x80;
					crc <<= 1;
					if (bit_shift != 0) {
						crc ^= poly;
					}
				}

				// crc grows past 8 bits in the loop; the byte cast keeps only the low eight.
				table[i] = (byte) crc;
			}
		}
	}

	private int updateByte(int crc, byte value)
	{
		// The table holds signed bytes, so & 0xFF turns the entry back into 0 to 255 before it
		// becomes the next crc.
		return table[((crc ^ value) & 0xff)] & 0xFF;
	}

	@Override
	public byte[] transformAll(ByteSequence[] input)
	{
		Preconditions.checkNotNull(input);
		int crc = init;
		for (int i = 0; i < input.length; i++) {
			ByteSequence current = input[i];
			Preconditions.checkNotNull(current);
			for (int j = 0; j < current.length(); j++) {
				crc = updateByte(crc, current.get(j));
			}
		}

		return new byte[] {(byte) crc};
	}

	@Override
	public byte[] transformMatrix(byte[][] inputs)
	{
		Preconditions.checkNotNull(inputs);

		int crc = init;
		for (int i = 0; i < inputs.length; i++) {
			byte[] current = inputs[i];
			Preconditions.checkNotNull(current);

			for (byte b : current) {
				crc = updateByte(crc, b);
			}
		}

		return new byte[] {(byte) crc};
	}

	@Override
	public int getOutputSize() {
		return 1;
	}
}
