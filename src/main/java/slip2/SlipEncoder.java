package slip2;

import java.util.Arrays;

import bytes.ByteString;
import io.xmodem.PayloadExtractor;
import util.Preconditions;

/**
 * SLIP-frames a packet. 0xC0 and 0xDB are escaped, and END is written before and after.
 */
public class SlipEncoder implements PayloadExtractor {

   private byte[] buffer = new byte[0];
   private boolean firstFrame = true;

   private void ensureCapacity(int req) { // reallocate the buffer only if required
      if (buffer.length >= req) { // ensure the buffer is big enough (no shrinking)
         return;
      }
      buffer = new byte[req]; // recreate buffer at once
   }

   @Override
   public byte[] extract(ByteString packet) {
      byte[] buffer;
      int count = 0;

      Preconditions.checkNotNull(packet);
      // Worst case is every byte escaped plus two ENDs: 3 bytes need 3*2+2 = 8.
      ensureCapacity(packet.length() * 2 + 2); // buffer with room for escaping and both END bytes
      buffer = this.buffer;

      // send END-character first
      if (firstFrame) {
         // firstFrame is never cleared, so every frame starts with END.
         buffer[count++] = (byte) 0xC0;
      }

      // send message
      for (int i = 0; i < packet.length(); i++) {
         byte b = packet.get(i);
         switch (b) {
            case (byte) 0xC0: // SLIP END
               buffer[count++] = (byte) 0xDB;
               buffer[count++] = (byte) 0xDC;
               break;
            case (byte) 0xDB: // SLIP ESC
               buffer[count++] = (byte) 0xDB;
               buffer[count++] = (byte) 0xDD;
               break;
            default:
               buffer[count++] = b;
         }
      }

      // send END-character last
      buffer[count] = (byte) 0xC0;
      // the buffer is reused, but we need to copy out data

      return Arrays.copyOf(buffer, count + 1);
   }
}
