/*
 * Supplies the CRC classes through SignatureSchemeFactory: create returns a Crc8 from the caller's
 * polynomial, initial value and reflection flag, and createWithFlags returns a Crc16 fixed to
 * polynomial 0x1021 with the caller's initial value and bit-order flags.
 */
package checksum;

import crypto2.SignatureScheme;

import crypto2.SignatureSchemeFactory;

public class CrcFactory implements SignatureSchemeFactory
{
	@Override
	public SignatureScheme create(int polynomial, int initial, boolean useReflectedTable)
	{
		return new Crc8(polynomial, initial, useReflectedTable);
	}

	@Override
	public SignatureScheme createWithFlags(int initial, boolean reverseInput, boolean reverseOutput)
	{
		return new Crc16(0x1021, initial, reverseInput, reverseOutput);
	}
}
