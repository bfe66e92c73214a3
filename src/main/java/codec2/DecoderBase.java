/*
 * Creates frame readers over a ByteSequence or a byte array for codec subclasses and turns a null
 * reader from the factory into a CodecIoException. ensureAvailable lets a subclass check that
 * enough bytes remain before it reads.
 */
package codec2;

import bytes.ByteSequence;
import io.buffer.FrameReader;
import io.buffer.FrameReaderFactory;
import app.bytes.ReaderFactory;
import app.parse.errors.CodecIoException;
import app.parse.errors.CodecMismatchException;
import util.Preconditions;

public abstract class DecoderBase {

  /**
   * Protected and not final, so a subclass may replace the default factory that the initializer
   * installs.
   */
  protected FrameReaderFactory decoderFactory;

  {
    decoderFactory = new ReaderFactory();
  }

  protected FrameReader newDecoder(ByteSequence buf) throws CodecIoException {
    final FrameReader src = decoderFactory.wrapBuffer(buf);

    if (src == null) {
      throw new CodecIoException("internal error: got NULL decoder instance");
    }

    return src;
  }

  protected FrameReader newDecoderForBytes(byte[] arr) throws CodecIoException {
    final FrameReader src = decoderFactory.wrapArray(arr);

    if (src == null) {
      throw new CodecIoException("internal error: got NULL decoder instance");
    }

    return src;
  }

  /**
   * The expected length is reported as an absolute position. Example: position 10, needed 4,
   * remaining 2 reports exp 14 against length().
   */
  protected void ensureAvailable(FrameReader decoder, int needed) throws CodecMismatchException {
    Preconditions.checkNotNull(decoder);
    Preconditions.checkPositive(needed);

    // Only checks the count; the reader's position is not moved, and a zero or negative needed is
    // already rejected above.
    final int rem = decoder.remaining();
    if (rem < needed) {
      final int exp = decoder.position() + needed;
      final int got = decoder.length();
      throw new CodecMismatchException(exp, got);
    }
  }
}
