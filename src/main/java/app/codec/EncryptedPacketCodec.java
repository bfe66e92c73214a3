/*
 * Encodes and decodes block-aligned packets of three buffers, optionally passing the bytes through
 * a cipher. The first block holds a 2-byte checksum, the 2-byte length of the first buffer and the
 * whole second buffer. The first and third buffers follow and together fill whole blocks. encode
 * lays this out through encodeHeader and then encrypts; decodeResponse decrypts, then parsePacket
 * verifies the checksum and splits the buffers. The base class's strict flag decides whether
 * lengths must match exactly.
 */
package app.codec;

import app.parse.errors.CodecIoException;
import app.parse.errors.CodecMismatchException;
import app.parse.errors.CodecStreamException;
import app.parse.errors.CodecWrapException;
import bytes.ByteSequence;
import bytes.ByteString;
import codec2.ValidatingCodec;
import java.nio.ByteOrder;
import codec.Transformer;
import crypto2.SignatureScheme;
import device.ValueListener;
import protocol.settings.DefaultByteOrders;
import io.buffer.FrameReader;
import io.buffer.FrameWriter;
import java.util.Arrays;
import protocol2.SizedBuffers;
import text.StringCodec;

import static util.Preconditions.checkNonNegative;
import static util.Preconditions.checkNotNull;
import static util.Preconditions.checkRange;

public class EncryptedPacketCodec extends ValidatingCodec implements ValueListener {

    private static final ByteOrder byteOrder = DefaultByteOrders.byteOrder;

    private final SignatureScheme checksum;

    private final Transformer cipher;

    private final int blockSize;

    private boolean noChecksum = false;

    public EncryptedPacketCodec(int blockSize, SignatureScheme checksum, Transformer cipher) {
        // A block needs at least the 4 bytes of checksum and length; a null cipher is accepted and
        // means the bytes stay plain.
        checkRange(blockSize, 4, 64);
        checkNotNull(checksum);
        // The layout reserves exactly two bytes for the checksum, so any other output size is
        // rejected.
        if (checksum.getOutputSize() != 2) {
            throw new IllegalArgumentException("invalid CRC builder");
        }
        this.checksum = checksum;
        this.cipher = cipher;
        this.blockSize = blockSize;
    }

    // The first block starts with a 2-byte checksum over the rest of that block.
    private void verifyChecksum(FrameReader reader) throws CodecStreamException {
        if (noChecksum) {
            reader.skip(2);
        } else {
            final byte[] stored = reader.readBytes(2);
            // The checksum covers the rest of the first block, that is the length field plus the
            // second buffer: 14 bytes when blockSize is 16.
            final int dataLength = blockSize - 2;
            final byte[] data = reader.readBytes(dataLength);
            final byte[] computed = checksum.transform(data);
            if (!Arrays.equals(computed, stored)) {
                final String message = "expected: "
                        + StringCodec.toHex(computed)
                        + ", got: "
                        + StringCodec.toHex(stored);
                throw new CodecStreamException(message);
            }
            // Rewinds over the checked bytes so parsePacket next reads the length field, with the
            // reader just past the stored checksum.
            reader.moveBack(dataLength);
        }
    }

    @Override
    public int readValue(int maxPayloadDataSize) {
        checkNonNegative(maxPayloadDataSize);
        // The first block is pure overhead, so 64 available bytes with blockSize 16 leave 48 for
        // raw data; less than one block is rejected.
        final int rawSize = maxPayloadDataSize - blockSize;
        if (rawSize < 0) {
            throw new IllegalArgumentException("invalid 'maxPayloadDataSize' -> 'maxRawSize': " + rawSize);
        }
        return rawSize;
    }

    @Override
    public SizedBuffers decodeResponse(ByteSequence input) throws CodecIoException {
        checkNotNull(input);
        final int length = input.length();
        // Input shorter than one block cannot hold the header; in strict mode the length must also
        // be a whole number of blocks.
        if (length >= blockSize) {
            if (!strict || (length % blockSize == 0)) {
                try {
                    // Decryption comes before any parsing, so the checksum is checked on plain
                    // bytes.
                    final FrameReader reader = cipher != null ? newDecoderForBytes(decrypt(input)) : newDecoder(input);
                    return parsePacket(reader);
                } catch (RuntimeException ex) {
                    throw new CodecIoException("internal error", ex);
                }
            } else {
                throw new CodecWrapException("block size mismatch");
            }
        } else {
            throw new CodecMismatchException(blockSize, input.length());
        }
    }

    protected SizedBuffers parsePacket(FrameReader reader)
            throws CodecMismatchException, CodecStreamException, CodecWrapException {
        verifyChecksum(reader);

        final int pdl = reader.readUnsignedShort(byteOrder);

        final int sdl = blockSize - 4;
        final ByteString second = sdl > 0 ? reader.readValue(sdl) : ByteString.EMPTY;

        // Pads the first buffer to a block boundary: blockSize 16 and pdl 20 give shift 12 and tdl
        // 32; pdl 0 or an exact multiple gives no padding.
        final int shift = pdl > 0 & (pdl % blockSize != 0) ? blockSize - (pdl % blockSize) : 0;
        final int tdl = pdl + shift;

        if (tdl > 0) ensureAvailable(reader, tdl);
        // Strict mode needs exactly tdl bytes after the first block; otherwise extra bytes are
        // allowed but must still fill whole blocks.
        if (!strict || reader.remaining() == tdl) {
            if (reader.remaining() % blockSize == 0) {
                final ByteString first = pdl > 0 ? reader.readValue(pdl) : ByteString.EMPTY;
                final int remaining = reader.remaining();
                // The third buffer takes everything after the first, meaning the padding plus,
                // outside strict mode, any extra blocks.
                final ByteString third = remaining > 0 ? reader.readValue(remaining) : ByteString.EMPTY;
                return new SizedBuffers(first, second, third);
            } else {
                throw new CodecWrapException("block size mismatch");
            }
        } else {
            throw new CodecWrapException("ovefull buffer - exp: " + tdl + "; got: " + reader.remaining());
        }
    }

    protected byte[] decrypt(ByteSequence input) throws CodecIoException {
        try {
            return cipher.decrypt(input);
        } catch (CodecIoException ex) {
            throw new CodecIoException("decrypt failed", ex);
        }
    }

    protected void encodeHeader(SizedBuffers input, FrameWriter writer) throws CodecWrapException {
        final int pdl = input.getFirstLength();
        final int sdl = input.getSecondLength();
        final int tdl = input.getThirdLength();

        // The second buffer must fill what is left of the first block after checksum and length,
        // which is 12 bytes for blockSize 16.
        if ((sdl + 4) != blockSize) {
            throw new CodecWrapException("SDL mismatch");
        }

        // The first and third buffers must end on a block boundary together, such as 20 + 12 with
        // blockSize 16, so no padding is added here.
        if (((pdl + tdl) % blockSize) != 0) {
            throw new CodecWrapException("PDL mismatch");
        }

        final ByteString second = input.getSecond();

        writer.writeShort(pdl, byteOrder);
        writer.writeFrom(second);
        // Captured before reset because the checksum must cover exactly these length and
        // second-buffer bytes, as verifyChecksum recomputes them.
        final byte[] rawHeader = writer.toByteArray();

        final byte[] hash = checksum.transform(rawHeader);

        // Rewrites the writer so the checksum comes first, followed by the header and then both
        // buffers as given.
        writer.reset();
        writer.writeBytes(hash);
        writer.writeBytes(rawHeader);
        final ByteString first = input.getFirst();
        final ByteString third = input.getThird();

        writer.writeFrom(first);
        writer.writeFrom(third);
    }

    protected byte[] encrypt(ByteSequence input) throws CodecIoException {
        try {
            return cipher.encrypt(input);
        } catch (CodecIoException ex) {
            throw new CodecIoException("encrypt failed", ex);
        }
    }

    @Override
    public byte[] encode(SizedBuffers input) throws CodecIoException {
        checkNotNull(input);
        try {
            final FrameWriter writer = newEncoder();            
            encodeHeader(input, writer);
            final byte[] rawResult = writer.toByteArray();
            // The whole packet, checksum included, is encrypted only when a cipher was supplied.
            return cipher != null ? encrypt(ByteString.wrap(rawResult)) : rawResult;
        } catch (RuntimeException ex) {
            throw new CodecIoException("internal error", ex);
        }
    }
}
