package codec2;

import bytes.ByteSequence;
import codec.Codec;
import io.buffer.FrameReader;
import io.buffer.FrameWriter;
import app.parse.errors.CodecOverflowException;
import app.parse.errors.CodecIoException;
import app.parse.errors.CodecMismatchException;
import app.parse.errors.CodecStreamException;
import app.parse.errors.CodecWrapException;
import util.Preconditions;

/**
 * Codec with no length check: readValue decides how much input to consume, and trailing bytes are
 * never rejected here.
 */
public abstract class ByteCodec<T> extends EncoderBase implements Codec<T> {

  @Override
  public final T decodeResponse(ByteSequence response) throws CodecIoException {
    Preconditions.checkNotNull(response);

    T result;
    // Runtime exceptions from the reader or subclass surface as CodecIoException.
    try {
      final FrameReader d = newDecoder(response);
      result = readValue(d);
    } catch (RuntimeException e) {
      throw new CodecIoException("internal error", e);
    }

    return result;
  }

  /**
   * Same as decodeResponse, but reads from a plain array. The array must not be null.
   */
  public final T decodeBytes(byte[] arr) throws CodecIoException {
    Preconditions.checkNotNull(arr);

    T result;
    try {
      final FrameReader d = newDecoderForBytes(arr);
      result = readValue(d);
    } catch (RuntimeException e) {
      throw new CodecIoException("internal error", e);
    }

    return result;
  }

  /**
   * Parse a single value object from the specified decoder.
   *
   * @param reader the decoder to take the data from
   * @return the decoded value
   * @throws CodecMismatchException if the available data does not fit the expected data structure
   * @throws CodecStreamException   if the data cannot be parsed
   * @throws CodecWrapException     if the value cannot be decoded
   */
  protected abstract T readValue(FrameReader reader) throws CodecMismatchException, CodecStreamException, CodecWrapException;

  protected abstract void writeValue(T value, FrameWriter writer) throws CodecWrapException, CodecOverflowException;

  @Override
  public final byte[] encode(T value) throws CodecIoException {
    Preconditions.checkNotNull(value);
    try {
      // A new writer is created per call, so encodes never share buffer state.
      final FrameWriter f = newEncoder();
      writeValue(value, f);

      // The result length is whatever writeValue produced; it is not checked against any expected
      // size.
      return f.toByteArray();

    } catch (RuntimeException e) {
      throw new CodecIoException("internal error", e);
    }
  }
}
