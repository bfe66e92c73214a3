/*
 * Performs blocking, framed I/O over a byte transport that subclasses supply through readBytes and
 * writeBytes. read refills a fixed-size buffer from the transport and feeds its bytes one at a
 * time to the FrameReceiver until the receiver reports a finished frame, then returns that frame.
 * If the timer has expired while the buffer is empty, read returns null instead. write runs the
 * ByteString through the PayloadExtractor and hands the result to writeBytes. The buffer position,
 * fill limit and current timer persist between calls, so bytes left over after one frame are
 * consumed first by the next read.
 */
package slip2;

import java.io.IOException;

import app.protocol.errors.ProtocolRuntimeException;
import app.protocol.errors.ProtocolWrapException;
import bytes.ByteString;
import callbacks.ResultCallback;
import io.xmodem.FrameReceiver;
import io.xmodem.PayloadExtractor;
import timeout.DeadlineFactory;
import timeout.Timeout;
import util.Preconditions;

public abstract class SlipChannel implements ResultCallback {

   private final byte[] buffer;
   /**
    * buffer[readPos..readLimit) is the unread part of the buffer; bytes after a finished frame
    * stay there for the next read.
    */
   private int readPos = 0;
   private int readLimit = 0;

   protected final DeadlineFactory timerFactory;
   private Timeout timer;
   protected final FrameReceiver decoder;
   protected final PayloadExtractor encoder;

   public SlipChannel(FrameReceiver decoder, PayloadExtractor encoder, DeadlineFactory timerFactory, int bufSize) {
      Preconditions.checkNotNull(decoder);
      Preconditions.checkNotNull(encoder);
      Preconditions.checkNotNull(timerFactory);
      Preconditions.checkPositive(bufSize);
      this.timerFactory = timerFactory;
      // Starts with a timer from create(0). setTimeout replaces it.
      timer = timerFactory.create(0);
      this.decoder = decoder;
      this.encoder = encoder;
      buffer = new byte[bufSize];
   }

   protected abstract int readBytes(byte[] buffer);

   protected abstract void writeBytes(byte[] data) throws ProtocolRuntimeException, ProtocolWrapException;

   private void resetBuffer() {
      readPos = 0;
      // readBytes returns the number of bytes it placed in the buffer. A count of zero or less
      // leaves the buffer empty, so receiveFrame pauses and polls again.
      readLimit = readBytes(buffer);
   }

   /**
    * Stops at the first byte for which receiveByte returns false, or when the buffer runs out.
    * readPos is already past that byte, so the next frame starts after it. Returns false only when
    * a frame has finished.
    */
   private boolean drainBuffer() throws IOException {
      boolean dataFlow = true;
      while (dataFlow && readPos < readLimit) {
         byte b = buffer[readPos];
         dataFlow = decoder.receiveByte(b);
         readPos++;
      }
      return dataFlow;
   }

   private boolean isBufferEmpty() {
      return readPos >= readLimit;
   }

   private boolean receiveFrame() throws IOException, InterruptedException {
      decoder.reset();
      // The timer is reset once per frame, before the loop, and not on each refill.
      timer.reset();

      boolean isPacketComplete = false;
      while (!isPacketComplete) {
         if (isBufferEmpty()) {
            // Expiry is checked only when the buffer is empty, so bytes already buffered are
            // always fed to the receiver, even after the deadline.
            if (timer.isExpired()) { //give up
               return false;
            }

            resetBuffer(); //refill the buffer from the transport

            if (isBufferEmpty()) {
               pause();
            }
         } else {
            isPacketComplete = !drainBuffer(); // consume bytes from the buffer until frame received
         }
      }
      return true; // Frame received
   }

   public ByteString read() throws IOException, InterruptedException {
      try {
         if (!receiveFrame() /* synchronous packet receiving */) {
            return null; // timeout
         }
         return decoder.getFrame();
      } catch (RuntimeException re) {
         throw new IOException("failed to receive data", re);
      }
   }

   @Override
   public void setTimeout(int millis) {
      // The new timer is used from the next read, because receiveFrame resets whichever timer is
      // current at that point.
      timer = timerFactory.create(millis);
   }

   @Override
   public void complete(int maxSize) {
      // Passes maxSize to the receiver as its frame size limit; the receiver rejects values that
      // are not positive.
      decoder.setMaxFrameSize(maxSize);
   }

   @Override
   public void write(ByteString buf) throws IOException {
      Preconditions.checkNotNull(buf);

      try {
         writeBytes(encoder.extract(buf));
      } catch (RuntimeException re) {
         throw new IOException("send error", re);
      }
   }

   protected void pause() throws InterruptedException {
      Thread.sleep(1L); //todo empty busy wait - replace
   }
}
