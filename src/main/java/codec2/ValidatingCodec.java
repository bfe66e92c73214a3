/*
 * Adds a strict flag, on by default, under which decoded input must leave no bytes unread.
 */
package codec2;

import io.buffer.FrameReader;
import app.parse.errors.CodecIoException;

public abstract class ValidatingCodec extends EncoderBase {

  protected boolean strict;

  {
    strict = true;
  }

  protected void checkFullyConsumed(FrameReader decoder) throws CodecIoException {
    // E.g. strict with 3 unread bytes throws with "remaining bytes: 3"; with strict off, trailing
    // bytes are ignored.
    if (strict && (decoder.remaining() > 0)) {
      final String msg = "overfull buffer - remaining bytes: " + decoder.remaining();
      throw new CodecIoException(msg);
    }
  }

  public void setStrict(boolean strict) {
    this.strict = strict;
  }
}
