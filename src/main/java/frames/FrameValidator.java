/*
 * Checks an incoming HandshakeMessage before it is used. The header must have its response flag
 * set and must not be of type SESSION_REQUEST, and its length must equal the message's second
 * length. Each failed check throws BleSimpleException with a message naming the problem; handle
 * returns normally only when all checks pass.
 */
package frames;

import ble.exception.BleSimpleException;
import protocol2.HandshakeMessage;
import protocol2.MessageHandler;
import protocol2.MessageType;
import protocol2.SessionHeader;
import util.Preconditions;

public class FrameValidator implements MessageHandler {

   @Override
   public void handle(HandshakeMessage message) throws BleSimpleException {
      Preconditions.checkNotNull(message);

      SessionHeader header = message.getHeader();
      validateHeader(header);

      // For example, a header length of 12 against a second length of 10 throws "PL data size
      // mismatch - exp: 12; got: 10".
      if (header.getLength() != message.getSecondLength()) {  // size mismatch
         throw new BleSimpleException("PL data size " +
               "mismatch - exp: " + header.getLength() + "; got: " + message.getSecondLength());
      }
   }

   public void validateHeader(SessionHeader header) throws BleSimpleException {
      Preconditions.checkNotNull(header);

      // Rejects any header whose isResponse is false.
      if (!header.isResponse()) {
         throw new BleSimpleException("header response flag NOT set");
      }

      if (MessageType.SESSION_REQUEST.equals(header.getMessageType())) {
         throw new BleSimpleException(String.format("invalid frame type: %s", header.getMessageType()));
      }
   }
}
