package codec2;

import bytes.ByteSequence;
import codec.Codec;
import codec.ByteResponseCodec;
import io.buffer.FrameReader;
import io.buffer.FrameWriter;
import app.parse.errors.CodecIoException;
import util.Preconditions;

/**
 * Codec for responses of variable size.
 * <p>
 * In strict mode, the response must be consumed completely by the decoder.
 *
 * @param <T> the decoded value type
 */
public abstract class VariableSizeCodec<T> extends ValidatingCodec implements Codec<T>, ByteResponseCodec {

  @Override
  public final T decodeResponse(ByteSequence response) throws CodecIoException {
    Preconditions.checkNotNull(response);

    // Leftover bytes are only known once readValue has finished. In strict mode any byte it left
    // unread makes the decode fail.
    T result;
    try {
      final FrameReader d = newDecoder(response);
      result = readValue(d);
      // Must run after readValue. Otherwise the whole response would still count as remaining.
      checkFullyConsumed(d);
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
   * @throws CodecIoException if an error occurs.
   */
  protected abstract T readValue(FrameReader reader) throws CodecIoException;

  protected abstract void writeValue(T value, FrameWriter writer) throws CodecIoException;

  @Override
  public final byte[] encode(T value) throws CodecIoException {
    Preconditions.checkNotNull(value);
    try {
      final FrameWriter f = newEncoder();
      writeValue(value, f);

      return f.toByteArray();

    } catch (RuntimeException e) {
      throw new CodecIoException("internal error", e);
    }
  }
}
