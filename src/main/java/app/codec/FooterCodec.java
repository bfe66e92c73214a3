/*
 * Reads and writes a connection id as a two-byte unsigned value in the default byte order.
 * Decoding turns an id the ConnectionId constructor rejects into a CodecWrapException, so callers
 * only see codec exceptions.
 */
package app.codec;

import app.parse.errors.CodecWrapException;
import codec2.FixedSizeCodec;
import device.ServiceListener;
import io.buffer.FrameReader;
import io.buffer.FrameWriter;
import protocol.settings.DefaultByteOrders;
import protocol2.ConnectionId;
import java.nio.ByteOrder;

public class FooterCodec
	extends FixedSizeCodec<ConnectionId>
	implements ServiceListener
{
	private final static ByteOrder byteOrder = DefaultByteOrders.byteOrder;

	public FooterCodec()
	{
		// The fixed size of two bytes matches the single unsigned short that readValue reads and
		// writeValue writes.
		super(2);
	}

	@Override
	protected ConnectionId readValue(FrameReader input)
		throws CodecWrapException
	{
		final int value = input.readUnsignedShort(byteOrder);

		try
		{
			return new ConnectionId(value);
		}
		catch (IllegalArgumentException e)
		{
			throw new CodecWrapException(e);
		}
	}

	@Override
	protected void writeValue(ConnectionId input, FrameWriter writer)
	{
		writer.writeShort(input.getValue(), byteOrder);
	}
}
