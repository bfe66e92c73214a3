package codec2;

import bytes.ByteSequence;
import codec.ByteResponseCodec;
import codec.SizedCodec;
import io.buffer.FrameReader;
import io.buffer.FrameWriter;
import app.parse.errors.CodecIoException;
import app.parse.errors.CodecMismatchException;
import app.parse.errors.CodecStreamException;
import app.parse.errors.CodecWrapException;
import app.parse.errors.CodecFormatException;
import util.Preconditions;

/**
 * Base for codecs whose encoded form is always exactly `size` bytes. Decoding checks the response
 * length before any value is read.
 */
public abstract class FixedSizeCodec<T> extends ValidatingCodec implements SizedCodec<T>, ByteResponseCodec {

  protected final int size;

  public FixedSizeCodec(int size) {
    // The size must be positive. The encoder buffer is then preallocated to exactly this many
    // bytes.
    Preconditions.checkPositive(size);
    this.size = size;

    // size the encoder buffer to the fixed codec size
    setBufferSize(size);
  }

  @Override
  public final T decodeResponse(ByteSequence response) throws CodecIoException {
    Preconditions.checkNotNull(response);

    final int respLength = response.length();

    // The length is checked before the reader is created, so readValue never sees a short
    // response. Example: with size 4 and strict mode on (the default), a 6-byte response fails
    // with "remaining bytes: 2". With strict mode off it is accepted.
    checkSize(respLength);

    T result;
    // Runtime exceptions from the reader or the subclass are wrapped, so callers only have to
    // handle CodecIoException.
    try {
      final FrameReader d = newDecoder(response);
      result = readValue(d);
    } catch (RuntimeException e) {
      throw new CodecIoException("internal error", e);
    }

    return result;
  }

  @Override
  public final int getLength() {
    return size;
  }

  /**
   * Verify that the actual response size matches the expected size of the codec.
   * <p>
   * The default implementation requires at least the expected size and, in strict mode, no more than that.
   * Derived classes may override this method, e.g., allowing for variable response sizes.
   *
   * @param actualLength the actual length of the response
   * @throws CodecIoException if the size does not match
   */
  protected void checkSize(int actualLength) throws CodecIoException {
    final int expSize = size;

    // A short response is a mismatch reporting expected and actual lengths, e.g. expected 4, got
    // 3.
    if (expSize > actualLength) {
      throw new CodecMismatchException(expSize, actualLength);
    }

    if (strict && (expSize < actualLength)) {
      final int rem = actualLength - expSize;
      final String msg = "overfull buffer - remaining bytes: " + rem;
      throw new CodecIoException(msg);
    }
  }

  /**
   * Parse a single value object from the specified decoder.
   * <p>
   * The response size has already been checked by the caller.
   *
   * @param reader the decoder to take the data from
   * @return the decoded value
   * @throws CodecStreamException if the data cannot be parsed
   * @throws CodecWrapException   if the value cannot be decoded
   * @throws CodecFormatException if the response violates some value constraints
   */
  protected abstract T readValue(FrameReader reader) throws CodecStreamException, CodecWrapException, CodecFormatException;

  protected abstract void writeValue(T value, FrameWriter writer) throws CodecIoException;

  @Override
  public final byte[] encode(T value) throws CodecIoException {
    Preconditions.checkNotNull(value);
    try {
      final FrameWriter f = newEncoder();
      writeValue(value, f);

      // Output must match the fixed size exactly. A subclass writing 3 bytes for size 4 fails here
      // instead of returning a short frame.
      if (f.size() != size) {
        final String msg = "internal error: doEncode(..) returned too less/much data - exp:" + size + "; got: " + f.size();
        throw new CodecIoException(msg);
      }

      return f.toByteArray();

    } catch (RuntimeException e) {
      throw new CodecIoException("internal error", e);
    }
  }
}
