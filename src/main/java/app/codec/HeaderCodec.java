/*
 * Encodes session headers as eight bytes: a flags byte, then three unsigned shorts for frame id,
 * payload length and the TaNumber value in the default byte order, then a one-byte hash of the
 * first seven bytes. Decoding reads the fields, checks the hash, rejects the reserved flag bit,
 * and compares the version in the low three flag bits with the configured one. It then maps bits 5
 * to 7 to a message type before building the header. Encoding refuses headers of any other version
 * and builds the flags byte with computeFlags.
 */
package app.codec;

import app.parse.errors.CodecIoException;
import app.parse.errors.CodecStreamException;
import app.parse.errors.CodecWrapException;
import codec2.FixedSizeCodec;
import crypto2.SignatureScheme;
import device.DeviceSession;
import errors.UnknownMessageTypeException;
import errors.VersionMismatchException;
import io.buffer.FrameReader;
import io.buffer.FrameWriter;
import java.util.Arrays;
import protocol.settings.DefaultByteOrders;
import protocol2.HandshakePacket;
import protocol2.MessageType;
import protocol2.ProtocolVersion;
import protocol2.SessionHeader;
import protocol2.TaNumber;
import protocol2.UShortValue;
import text.StringCodec;
import util.Bits;
import java.nio.ByteOrder;
import util.Preconditions;

public class HeaderCodec
	extends FixedSizeCodec<SessionHeader>
	implements DeviceSession
{
	protected static final ByteOrder byteOrder = DefaultByteOrders.byteOrder;
	protected final SignatureScheme hashFunction;
	protected final ProtocolVersion version;
	/**
	 * readValue checks the hash byte only while this is false.
	 */
	private boolean skipHashCheck = false;

	public HeaderCodec(ProtocolVersion version, SignatureScheme hashFunction)
	{
		// Eight bytes: one flags byte, three two-byte shorts and one hash byte.
		super(8);
		Preconditions.checkNotNull(version);
		Preconditions.checkNotNull(hashFunction);
		this.version = version;

		// The layout reserves one byte for the hash, so a scheme with any other output size is
		// rejected here.
		if (hashFunction.getOutputSize() != 1)
		{
			throw new IllegalArgumentException("invalid hash builder");
		}

		this.hashFunction = hashFunction;
	}

	@Override
	public ProtocolVersion getTransport()
	{
		return version;
	}

	@Override
	protected SessionHeader readValue(final FrameReader input)
		throws CodecStreamException, CodecWrapException, UnknownMessageTypeException, VersionMismatchException
	{
		final int flags = input.readUnsignedByte();
		final int frameId = input.readUnsignedShort(byteOrder);
		final int len = input.readUnsignedShort(byteOrder);
		final int ta = input.readUnsignedShort(byteOrder);

		if (!skipHashCheck)
		{
			// After the four fields the position is seven. After reset, those seven bytes are read
			// again as hash input, and the next byte is compared with the hash.
			final int headerLength = input.position();
			input.reset();
			byte[] data = input.readBytes(headerLength);
			byte[] checkData = input.readBytes(1), expected = hashFunction.transform(data);

			if (!Arrays.equals(checkData, expected))
			{
				throw new CodecStreamException("expected: " + StringCodec.toHex(expected) + ", got: " + StringCodec.toHex(checkData));
			}
		}

		// Bit 4 (0x10) is reserved; a header with it set is rejected even if the hash matched.
		if ((flags & 0x10) != 0)
		{
			throw new CodecWrapException("flags RFU bit set!");
		}

		// The low three bits hold the version; for example, flags 0x49 give version 1.
		ProtocolVersion version = new ProtocolVersion(flags & 0x07);

		if (version.compareTo(this.version) != 0)
		{
			throw new VersionMismatchException(this.version, version);
		}

		boolean response = Bits.testBit(flags, 3);
		// Bit 3 marks a response, and bits 5 to 7 hold the message type code.
		byte code = (byte) ((flags >> 5) & 0x07);

		MessageType frameType;
		try
		{
			frameType = MessageType.fromCode(code);
		}
		catch (IllegalArgumentException cause)
		{
			// A code with no matching MessageType is reported as UnknownMessageTypeException
			// carrying the raw code.
			throw new UnknownMessageTypeException(code);
		}

		try
		{
			HandshakePacket packetHeader = new HandshakePacket(
				response,
				frameType,
				new UShortValue(frameId),
				new TaNumber(ta)
			);
			return new SessionHeader(packetHeader, version, len);
		}
		catch (IllegalArgumentException cause)
		{
			// Values that the HandshakePacket, UShortValue or TaNumber constructors reject become
			// a CodecWrapException.
			throw new CodecWrapException("invalid value: " + cause.getMessage(), cause);
		}
	}

	@Override
	protected void writeValue(SessionHeader header, FrameWriter writer)
		throws CodecIoException
	{
		if (!version.equals(header.getVersion()))
		{
			throw new CodecWrapException("unsupported header version: " + header);
		}

		int flags = computeFlags(header);
		writer.writeByte(flags);
		writer.writeShort(header.getShortValue().getValue(), byteOrder);
		writer.writeShort(header.getLength(), byteOrder);
		writer.writeShort(header.getTaNumber().getValue(), byteOrder);
		// The hash is taken over the writer's contents at this point. It matches readValue's check
		// only when those contents are just the seven bytes written above.
		byte[] checkData = hashFunction.transform(writer.toByteArray());

		// The layout has room for exactly one hash byte, so any other result is treated as an
		// internal error.
		if (checkData == null || checkData.length != 1)
		{
			throw new CodecIoException("internal error: unexpected hash");
		}

		writer.writeBytes(checkData);
	}

	protected int computeFlags(SessionHeader header)
		throws CodecWrapException
	{
		// Example: version 1, response, type code 2 gives 0x01 | 0x08 | 0x40 = 0x49.
		int flags = (header.getVersion().getValue() & 0x07);

		// Bit 3 marks a response.
		if (header.isResponse())
		{
			flags = Bits.setBit(flags, 3);
		}

		MessageType type = header.getMessageType();

		if (type == null)
		{
			throw new CodecWrapException("no frame type set");
		}

		// The type code fills bits 5 to 7. Bit 4 is never set here, so encoded headers pass
		// readValue's reserved-bit check.
		flags = flags | ((type.getCode() & 0x07) << 5);
		return (flags & 0xFF);
	}
}
