/*
 * Splits a checksum into 2 or 4 bytes, least significant first when reverse is set and most
 * significant first otherwise; bits above the width are dropped by the 0xFF masks.
 */
package checksum;

public final class ChecksumBytes
{
	public static byte[] toBytes16(int sum, boolean reverse)
	{
		byte[] value = new byte[2];
		for (int i = 0; i < 2; i++) {
			int shift = 8 * i;
			if (reverse) {
				value[i] = (byte)((sum >> shift) & 0xFF);
			} else {
				// With shift 0 this takes sum >> 8 and with shift 8 it takes sum >> 0, so 0x1234
				// gives {0x12, 0x34}, while the reverse branch gives {0x34, 0x12}.
				value[i] = (byte)((sum >> (8 - shift)) & 0xFF);
			}
		}

		return value;
	}

	public static byte[] toBytes32(long sum, boolean reverse)
	{
		byte[] value = new byte[4];
		for (int i = 0; i < 4; i++) {
			if (reverse) {
				value[i] = ((byte)((sum >> (8L * i)) & 0xFFL));
			} else {
				// i = 0 takes bits 24 to 31 and i = 3 takes bits 0 to 7, so 0x11223344 becomes
				// {0x11, 0x22, 0x33, 0x44}.
				value[i] = ((byte)((sum >> (24L - 8L * i)) & 0xFFL));
			}
		}

		return value;
	}
}
