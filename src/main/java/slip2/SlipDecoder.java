/*
 * Decodes a SLIP-framed byte stream one byte at a time into a growable buffer. ESC (0xDB) followed
 * by 0xDC or 0xDD stores 0xC0 or 0xDB, and END (0xC0) ends a frame. receiveByte returns false once
 * END arrives after at least one stored byte. An END with nothing stored is skipped, so leading or
 * repeated END bytes produce no empty frames. An invalid escape drops the stored bytes and ignores
 * input until the next END, then decoding starts over. getFrame copies the stored bytes out, and
 * reset prepares the decoder for the next frame.
 */
package slip2;

import java.io.IOException;
import java.util.Arrays;

import bytes.ByteString;
import io.xmodem.FrameReceiver;
import io.xmodem.ReceiveState;
import util.Preconditions;

public class SlipDecoder implements FrameReceiver {

   private int count = 0;
   private int currentIdx = 0;
   /**
    * Limit on stored bytes per frame; it stays at Integer.MAX_VALUE until setMaxFrameSize is
    * called.
    */
   private int maxSize = Integer.MAX_VALUE;
   private ReceiveState state = ReceiveState.NO_DATA;

   private boolean shrinkOnReset = false;
   /**
    * With acceptEmpty true, an END that arrives with no stored bytes is swallowed instead of
    * ending the frame.
    */
   private boolean acceptEmpty = true;
   private byte[] buffer = new byte[0];

   private void appendByte(byte b) throws IOException {
      // count is checked before the byte is added, so a frame of exactly maxSize bytes fits. With
      // maxSize 4, the fifth byte throws.
      if (count >= maxSize) { // buffer overflow
         throw new IOException("input buffer overflow - max: " + maxSize);
      }

      if (buffer.length <= count) { // resize buffer if needed
         // Grows to double the current length, or to count + 1 when that is larger, so lengths go
         // 0, 1, 2, 4, 8.
         buffer = Arrays.copyOf(buffer, Math.max(count + 1, buffer.length << 1));
      }
      buffer[count++] = b; // add byte to buffer
   }

   private void clearBuffer() {
      if (count != 0) {
         if (shrinkOnReset)
            buffer = new byte[0];
         count = 0;
      }
   }

   private void processByte(byte b) throws IOException {
      currentIdx++;

      switch (state) {
         case NO_DATA:
         case RECV:
            processPlain(b);
            break;
         case RECV_ESC:
            processEscaped(b);
            break;
         case RECV_ERR_ESC: //processErrorEscape
            if(b == (byte) 0xC0) state = ReceiveState.END; // SLIP END
            break;
         case END:
            // A completed frame leaves the state at END, so every later byte is ignored until
            // reset sets it back to NO_DATA.
            break;
         default:
            throw new IOException("unexpected state: " + state);
      }
   }

   private void processEscaped(byte b) throws IOException {
      switch (b) {
         case (byte) 0xDC: // SLIP ESC_END
            appendByte((byte) 0xC0);
            state = ReceiveState.RECV;
            break;
         case (byte) 0xDD: // SLIP ESC_ESC
            appendByte((byte) 0xDB);
            state = ReceiveState.RECV;
            break;
         default:
            state = ReceiveState.RECV_ERR_ESC;
            // An invalid escape discards the partial frame. Because shrinkOnReset is false, the
            // array itself is kept for reuse.
            clearBuffer();
      }
   }

   private void processPlain(byte b) throws IOException {
      switch (b) {
         case (byte) 0xDB: // SLIP ESC
            state = ReceiveState.RECV_ESC;
            break;
         case (byte) 0xC0: // SLIP END
            state = ReceiveState.END;
            break;
         default:
            appendByte(b);
            state = ReceiveState.RECV;
      }
   }

   @Override
   public void reset() {
      clearBuffer();
      currentIdx = 0;
      state = ReceiveState.NO_DATA;
   }

   @Override
   public void setMaxFrameSize(int maxSize) {
      Preconditions.checkPositive(maxSize);
      this.maxSize = maxSize;
   }

   @Override
   public boolean receiveByte(byte b) throws IOException {
      processByte(b);

      if (ReceiveState.END.equals(state)) {
         // For example, with input C0 41 C0, the first C0 finds count 0, so the state returns to
         // NO_DATA and true is returned. 41 is then stored, and the second C0 returns false with
         // one byte ready.
         if (!acceptEmpty || count != 0) {
            return false;
         }
         state = ReceiveState.NO_DATA;
      }
      return true;
   }

   @Override
   public ByteString getFrame() {
      // Returns a copy of the first count bytes, so later appends or a reset leave an earlier
      // frame unchanged.
      if (count <= 0) {
         return ByteString.EMPTY;
      }
      return ByteString.wrap(Arrays.copyOf(buffer, count));
   }
}
