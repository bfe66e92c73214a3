/*
 * Adds writer creation on top of the decoder helpers: newEncoder asks the factory for a writer of
 * bufferSize and wraps both a thrown RuntimeException and a null result in CodecIoException.
 */
package codec2;

import io.buffer.FrameWriter;
import io.buffer.WriterProvider;
import app.bytes.WriterFactory;
import app.parse.errors.CodecIoException;
import util.Preconditions;

public abstract class EncoderBase extends DecoderBase {

  private WriterProvider encoderFactory;

  private int bufferSize;

  {
    encoderFactory = new WriterFactory();
    // Initial size handed to the writer factory; a fixed-size codec replaces it with its record
    // length through setBufferSize.
    bufferSize = 16;
  }


  protected FrameWriter newEncoder() throws CodecIoException {
    final FrameWriter dst;
    try {
      dst = encoderFactory.newWriter(bufferSize);
    } catch (RuntimeException e) {
      throw new CodecIoException("internal error: failed to create encoder instance", e);
    }

    if (dst == null) {
      throw new CodecIoException("internal error: got NULL encoder instance");
    }

    return dst;
  }

  protected final void setBufferSize(int bufferSize) {
    Preconditions.checkPositive(bufferSize);
    this.bufferSize = bufferSize;
  }
}
