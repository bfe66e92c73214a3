/*
 * Builds the pieces of an encrypted packet link from a key store: a reader that pairs a keyed
 * payload stream with a signing source, a frame builder that encrypts with a random IV source and
 * a block padder, and a listener that parses payload headers. Subclasses supply the keyed engines
 * through openStream and openSource, and openReader calls them in that order before handing both
 * to the injected DeviceFactory. keyLength sizes the padder and the device, and tagLength is what
 * getMtu reports.
 */
package cipher;

import app.codec2.PacketFactory;
import device.DeviceFactory;
import device.Transformer;
import device.ValueListener;
import device.ValueReader;
import exception.ChainedException;
import exception.MessageException;
import frames.FrameBuilder;
import app.session.config.KeyStore;
import device.link.DeviceLink;
import device.link.DeviceListener;
import padding.BlockPadder;
import padding.CipherWithIv;
import padding.FixedBytesGenerator;
import padding.SecureBytesGenerator;
import protocol2.MessageFactory;
import protocol.settings.DefaultByteOrders;
import java.nio.ByteOrder;
import util.Preconditions;

public abstract class AbstractPacketCodec implements DeviceLink {
    protected final boolean littleEndian = ByteOrder.LITTLE_ENDIAN.equals(DefaultByteOrders.byteOrder);
    /**
     * Both are positive, as the constructor checks; AesCbcPacketCodec sets both to 16.
     */
    protected final int tagLength, keyLength;
    protected final DeviceFactory packetFactory;

    public AbstractPacketCodec(int keyLen, int tagLen, DeviceFactory factory) {
        Preconditions.checkNotNull(factory);
        Preconditions.checkPositive(keyLen);
        Preconditions.checkPositive(tagLen);
        this.tagLength = tagLen;
        this.keyLength = keyLen;
        this.packetFactory = factory;
    }

    @Override
    public DeviceListener getListener() {
        // Returns a new parser on each call, so callers never share an instance.
        return new PayloadHeaderParser();
    }

    @Override
    public ValueReader openReader(KeyStore cfg) throws ChainedException, MessageException {
        // The payload engine is built first, so if it fails the call ends before the device
        // factory is used.
        codec.Transformer stream = openStream(cfg);
        ValueListener listener = packetFactory.openDevice(keyLength, stream);
        Transformer source = openSource(cfg);
        // The session joins the keyed device built from the payload stream with the signing source
        // from openSource.
        ValueReader reader = packetFactory.openSession(listener, source);
        return reader;
    }

    @Override
    public PacketFactory getInfo() {
        return new SecureBytesGenerator();
    }

    @Override
    public int getMtu() {
        return tagLength;
    }

    @Override
    public MessageFactory getSettings() {
        // Every call builds a new padder and random source. Nothing is cached between builders.
        app.codec2.Transformer padder = newPadder();
        PacketFactory randomSource = newRandomSource();
        CipherWithIv cipher = new CipherWithIv(randomSource, padder);
        return new FrameBuilder(cipher, packetFactory.getServiceListener());
    }

    /**
     * Overridable hook used by getSettings: a padder with keyLength as its size, filled by a
     * FixedBytesGenerator.
     */
    public app.codec2.Transformer newPadder() {
        return new BlockPadder(keyLength, new FixedBytesGenerator());
    }

    public PacketFactory newRandomSource() {
        return new SecureBytesGenerator();
    }
}
