/*
 * Builds the codecs for one protocol version from a shared signature scheme factory. Header codecs
 * get the hash scheme from createHashBuilder. openSession joins a fresh header codec, the given
 * payload codec and a signer into a FrameProcessor. Packet codecs get a checksum scheme whose
 * endianness follows the default byte order.
 */
package app.codec;

import checksum.CrcFactory;
import crypto2.SignatureScheme;
import crypto2.SignatureSchemeFactory;
import device.DeviceFactory;
import device.DeviceListener;
import device.DeviceSession;
import device.ServiceListener;
import device.Transformer;
import device.ValueListener;
import device.ValueReader;
import protocol.settings.DefaultByteOrders;
import protocol2.ProtocolVersion;
import java.nio.ByteOrder;
import util.Preconditions;

public class FrameCodecFactory
	implements DeviceFactory
{
	/**
	 * Computed once per instance from DefaultByteOrders and passed to createChecksumBuilder as its
	 * byte-order flag.
	 */
	protected final boolean littleEndian = ByteOrder.LITTLE_ENDIAN.equals(DefaultByteOrders.byteOrder);
	/**
	 * Copied into every FrameCodec that getDeviceListener creates; changing it later does not
	 * affect codecs already returned.
	 */
	protected boolean verifyHeaders = true;
	protected final ProtocolVersion version;
	protected final SignatureSchemeFactory hashFactory;

	public FrameCodecFactory(ProtocolVersion version)
	{
		// Uses CrcFactory as the scheme factory when none is given.
		this(version, new CrcFactory());
	}

	public FrameCodecFactory(ProtocolVersion version, SignatureSchemeFactory hashFactory)
	{
		Preconditions.checkNotNull(version);
		Preconditions.checkNotNull(hashFactory);
		this.version = version;
		this.hashFactory = hashFactory;
	}

	@Override
	public ValueReader openSession(ValueListener payloadCodec, Transformer signer)
	{
		// Each call builds a new HeaderCodec, so sessions share no header codec instance.
		return buildFrameCodec(createHeaderCodec(), payloadCodec, signer);
	}

	@Override
	public ValueListener openDevice(final int keySize, codec.Transformer signer)
	{
		return new EncryptedPacketCodec(keySize, createChecksumBuilder(), signer);
	}

	/**
	 * @return the serviceListener
	 */
	@Override
	public ServiceListener getServiceListener()
	{
		FooterCodec listener = new FooterCodec();
		listener.setStrict(true);
		return listener;
	}

	/**
	 * @return the deviceListener
	 */
	@Override
	public DeviceListener getDeviceListener()
	{
		FrameCodec listener = new FrameCodec(createHeaderCodec());
		listener.setVerifyHeader(verifyHeaders);
		return listener;
	}

	@Override
	public ProtocolVersion getTransport()
	{
		return version;
	}

	public DeviceSession createHeaderCodec()
	{
		// The HeaderCodec constructor throws IllegalArgumentException unless the scheme from
		// createHashBuilder has an output size of exactly one byte.
		return new HeaderCodec(version, createHashBuilder());
	}

	public SignatureScheme createHashBuilder()
	{
		return hashFactory.create(0x31, 0, true);
	}

	public ValueReader buildFrameCodec(DeviceSession hCodec, ValueListener pCodec, Transformer signer)
	{
		Preconditions.checkNotNull(hCodec);
		Preconditions.checkNotNull(pCodec);
		Preconditions.checkNotNull(signer);
		// The processor takes its version from hCodec.getTransport(), so the header codec decides
		// which version doDecode accepts.
		return new FrameProcessor(hCodec.getTransport(), hCodec, pCodec, signer);
	}

	public SignatureScheme createChecksumBuilder()
	{
		return hashFactory.createWithFlags(0xFFFF, true, littleEndian);
	}
}
