/*
 * Converts between session packets and framed handshake messages. Encoding encodes the payload,
 * builds a header that carries the version and payload length, encodes that header, and asks the
 * signer for a tag over the header bytes followed by the payload bytes. Decoding checks the
 * header's version and declared length, decodes the payload, and verifies the tag against the
 * trailing bytes. readValue passes a frame size down through the header, signer and payload codec
 * to find the largest payload that fits. Unchecked exceptions in encodeFrame and decodeFrame are
 * rewrapped as CodecIoException.
 */
package app.codec;

import app.bytes.ByteWriter;
import app.parse.errors.CodecFormatException;
import app.parse.errors.CodecIoException;
import app.parse.errors.CodecMismatchException;
import app.parse.errors.CodecWrapException;
import bytes.ByteString;
import device.DeviceSession;
import device.Transformer;
import device.ValueListener;
import device.ValueReader;
import errors.PayloadException;
import errors.VersionMismatchException;
import io.buffer.FrameWriter;
import protocol2.HandshakeMessage;
import protocol2.HandshakePacket;
import protocol2.ProtocolVersion;
import protocol2.SessionHeader;
import protocol2.SessionPacket;
import protocol2.SizedBuffers;
import util.Preconditions;

public class FrameProcessor implements ValueReader
{
	/**
	 * doDecode calls verifyHash only while this is false.
	 */
	private boolean skipVerification = false;
	private final ProtocolVersion version;
	private final DeviceSession headerCodec;
	private final ValueListener payloadCodec;
	private final Transformer signer;

	public FrameProcessor(ProtocolVersion version, DeviceSession headerCodec, ValueListener payloadCodec, Transformer signer)
	{
		Preconditions.checkNotNull(version);
		Preconditions.checkNotNull(payloadCodec);
		Preconditions.checkNotNull(headerCodec);
		Preconditions.checkNotNull(signer);
		this.version = version;
		this.headerCodec = headerCodec;
		this.signer = signer;
		this.payloadCodec = payloadCodec;
	}

	private void verifyHash(ByteString headerData, ByteString payloadData, ByteString footerData)
		throws CodecIoException
	{
		// A missing header or footer fails with CodecFormatException before anything is signed. A
		// missing payload is allowed and just leaves it out of the checked bytes.
		if (footerData == null || headerData == null)
		{
			throw new CodecFormatException("unable to verify hash");
		}

		FrameWriter writer = new ByteWriter();
		writer.writeFrom(headerData);

		if (payloadData != null)
		{
			writer.writeFrom(payloadData);
		}

		ByteString checkData = writer.toValue();
		// Rebuilds the same header-plus-payload bytes that doEncode signed, and leaves reporting
		// any mismatch with the footer to signer.exchange.
		signer.exchange(checkData, footerData);
	}

	@Override
	public Object decode(Object input)
		throws CodecIoException
	{
		// The cast runs before decodeFrame's try block, so input of another type throws
		// ClassCastException without being wrapped.
		return decodeFrame((HandshakeMessage) input);
	}

	/**
	 * Computes the payload size that fits into a frame of the given size.
	 */
	@Override public int readValue(final int size)
	{
		Preconditions.checkNonNegative(size);
		final int overhead = headerCodec.getLength();
		// Only the header length is removed here; the signer removes the tag and padding room
		// next.
		int value = size - overhead;

		// A frame smaller than the header cannot hold anything, so this throws instead of
		// returning a size.
		if (value < 0)
		{
			throw new IllegalArgumentException("min frame data size underrun - exp(min): " + overhead + "; got: " + size);
		}

		// The payload length travels in the header as an unsigned short, so the capacity is capped
		// at 0xFFFF.
		if (value > 0xFFFF)
		{
			value = 0xFFFF;
		}
		// For example, a 100-byte frame minus an 8-byte header leaves 92. With PaddedSigner, a
		// 16-byte tag and 16-byte blocks, that becomes 76 rounded down to 64 before the payload
		// codec applies its own overhead.
		value = signer.encode(value);

		if (value < 0)
		{
			throw new IllegalArgumentException("min frame data size underrun: " + size);
		}
		value = payloadCodec.readValue(value);

		if (value < 0)
		{
			throw new IllegalArgumentException("min frame data size underrun: " + size);
		}
		return value;
	}

	@Override
	public Object encode(Object frame) throws CodecIoException
	{
		return encodeFrame((SessionPacket) frame);
	}

	public SessionPacket decodeFrame(HandshakeMessage frame)
		throws CodecIoException
	{
		Preconditions.checkNotNull(frame);

		try
		{
			return doDecode(frame);
		}
		catch (RuntimeException cause)
		{
			throw new CodecIoException("internal error", cause);
		}
	}

	protected SessionPacket doDecode(HandshakeMessage frame)
	throws CodecIoException
	{
		SessionHeader header = frame.getHeader();

		if (header == null)
		{
			throw new CodecMismatchException("missing header");
		}

		if (!version.equals(header.getVersion()))
		{
			throw new VersionMismatchException(version, header.getVersion());
		}

		ByteString pData = frame.getSecondBuffer();
		// A null payload counts as length 0, so a header declaring 0 bytes matches a frame with no
		// payload buffer.
		int actual = (pData == null ? 0 : pData.length());
		int expected = header.getLength();

		if (expected != actual)
		{
			throw new CodecWrapException("payload data length mismatch - header:" + expected + "; got: " + actual);
		}

		SizedBuffers payload = null;

		if (pData != null)
		{
			try
			{
				payload = payloadCodec.decodeResponse(pData);
			}
			catch (CodecIoException cause)
			{
				// Payload decoding errors are kept apart from framing errors as PayloadException.
				throw new PayloadException(cause);
			}
		}

		// The tag is checked only after the version, length and payload checks pass, so those
		// errors take precedence over a tag mismatch.
		if (!skipVerification)
		{
			verifyHash(frame.getFirstBuffer(), pData, frame.getThirdBuffer());
		}
		// The version and length are dropped from the result because they have already been
		// checked against the frame.
		return new SessionPacket(header.getPacket(), payload);
	}

	protected HandshakeMessage doEncode(SessionPacket packet)
		throws CodecIoException
	{
		HandshakePacket applicationHeader = packet.getPacket();

		if (applicationHeader == null)
		{
			throw new CodecWrapException("missing header");
		}

		SizedBuffers message = packet.getBuffers();
		ByteString pData = null;

		if (message != null)
		{
			try
			{
				pData = ByteString.wrap(payloadCodec.encode(message));
			}
			catch (CodecIoException cause)
			{
				throw new CodecWrapException("invalid payload", cause);
			}
		}
		// When the packet has no buffers, the header declares a zero-length payload and the tag
		// covers the header alone.
		int pLen = (pData == null ? 0 : pData.length());
		FrameWriter writer = new ByteWriter();
		// The header's length is taken from the encoded payload, so doDecode's length check holds
		// for frames built here.
		SessionHeader header = new SessionHeader(applicationHeader, version, pLen);
		ByteString hData;

		try
		{
			hData = ByteString.wrap(headerCodec.encode(header));
		}
		catch (CodecIoException cause)
		{
			throw new CodecWrapException("invalid header: " + applicationHeader, cause);
		}

		writer.writeFrom(hData);

		if (pData != null)
		{
			writer.writeFrom(pData);
		}

		// Signs the same byte sequence that verifyHash rebuilds on decode: header bytes, then
		// payload bytes if any.
		ByteString hash = signer.transform(writer.toValue());

		if (hash == null)
		{
			throw new CodecIoException("internal error: unexpected hash");
		}

		return new HandshakeMessage(header, hData, pData, hash);
	}

	public HandshakeMessage encodeFrame(SessionPacket packet)
		throws CodecIoException
	{
		Preconditions.checkNotNull(packet);

		try
		{
			return doEncode(packet);
		}
		catch (RuntimeException cause)
		{
			throw new CodecIoException("internal error", cause);
		}
	}
}
