/*
 * Splits a raw frame into header bytes, payload bytes and trailing check bytes, and joins them
 * back in the same order. Reading decodes a fixed-length header with the session codec and takes
 * as many payload bytes as the header's length field gives. Every byte after the payload is kept
 * as check data. Writing first checks that the stored header bytes have the codec's length, that
 * they equal the re-encoded header when verification is on, and that the payload length agrees
 * with the header. Only then does it copy the three buffers out.
 */
package app.codec;

import app.parse.errors.CodecIoException;
import app.parse.errors.CodecMismatchException;
import app.parse.errors.CodecWrapException;
import bytes.AbstractByteSequence;
import bytes.ByteString;
import codec2.VariableSizeCodec;
import device.DeviceListener;
import device.DeviceSession;
import errors.UnknownMessageTypeException;
import errors.VersionMismatchException;
import io.buffer.FrameReader;
import io.buffer.FrameWriter;
import java.util.Arrays;
import protocol2.HandshakeMessage;
import protocol2.SessionHeader;
import util.Preconditions;

public class FrameCodec
	extends VariableSizeCodec<HandshakeMessage>
	implements DeviceListener
{
	/**
	 * Defaults to true; when false, writeValue skips re-encoding the header and comparing it with
	 * the stored header bytes.
	 */
	private boolean verifyHeader = true;
	private final DeviceSession headerCodec;

	public FrameCodec(DeviceSession headerCodec)
	{
		Preconditions.checkNotNull(headerCodec);
		this.headerCodec = headerCodec;
	}

	@Override
	protected HandshakeMessage readValue(FrameReader reader)
		throws CodecIoException
	{
		final int hLen = headerCodec.getLength();
		ensureAvailable(reader, hLen);
		ByteString headerData = reader.readValue(hLen);
		SessionHeader header;

		try
		{
			header = headerCodec.decodeResponse(headerData);
		}
		catch (UnknownMessageTypeException cause)
		{
			throw new CodecWrapException(cause);
		}
		catch (VersionMismatchException cause)
		{
			throw new CodecWrapException(cause);
		}
		catch (CodecIoException cause)
		{
			throw new CodecWrapException("invalid header: " + headerData, cause);
		}
		catch (RuntimeException cause)
		{
			throw new CodecIoException("internal error while decoding header", cause);
		}

		ByteString payload;
		final int pLen = header.getLength();

		// A length of zero or less gives ByteString.EMPTY without reading. For example, a header
		// length of 10 with 7 bytes remaining throws CodecMismatchException instead of reading
		// past the end.
		if (pLen > 0)
		{
			int remainingLen = reader.remaining();

			if (pLen > remainingLen)
			{
				throw new CodecMismatchException("incomplete payload - ", pLen, remainingLen);
			}

			payload = reader.readValue(pLen);
		}
		else
		{
			payload = ByteString.EMPTY;
		}

		// All bytes left after the payload become check data. For example, 8 header bytes, 4
		// payload bytes and 2 more bytes give a 2-byte check buffer.
		ByteString checkData = reader.readValue(reader.remaining());
		return new HandshakeMessage(header, headerData, payload, checkData);
	}

	@Override
	protected void writeValue(HandshakeMessage frame, FrameWriter writer)
		throws CodecIoException
	{
		SessionHeader header = frame.getHeader();
		int hLen = frame.getFirstLength();

		if (hLen != headerCodec.getLength())
		{
			throw new CodecWrapException("invalid header data size - exp: " + headerCodec.getLength() + "; got: " + hLen);
		}

		AbstractByteSequence hData = frame.getFirstBuffer();

		// Compares by content, so the stored header bytes must equal exactly what headerCodec
		// produces for the header object.
		if (verifyHeader && !Arrays.equals(headerCodec.encode(header), hData.toArray()))
		{
			throw new CodecWrapException("header encoding mismatch");
		}

		int pLen = frame.getSecondLength();

		if (pLen != header.getLength())
		{
			throw new CodecWrapException("payload length mismatch - exp: " + header.getLength() + "; got: " + pLen);
		}

		ByteString pData = frame.getSecondBuffer();
		ByteString cData = frame.getThirdBuffer();

		// Writes header, payload and check data in the same order that readValue splits them.
		writer.writeFrom(hData);
		writer.writeFrom(pData);
		writer.writeFrom(cData);
	}

	/**
	 * Enables or disables the check that the header data matches the re-encoded header on write.
	 */
	public void setVerifyHeader(boolean verifyHeaders)
	{
		this.verifyHeader = verifyHeaders;
	}
}
