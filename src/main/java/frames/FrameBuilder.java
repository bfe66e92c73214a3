/*
 * Builds SessionPacket frames for the MessageFactory interface. Each create method first makes a
 * HandshakePacket with the response flag false and a fixed message type. It then calls buildFrame,
 * which runs the payload through the Decoder and pairs the resulting SizedBuffers with that
 * header. createPacket uses SESSION_HANDSHAKE with an int turned into a TaNumber. createTaPacket
 * uses DATA with the given TaNumber. createDataPacket uses SESSION_REQUEST with UShortValue.MIN
 * and TaNumber.ONE.
 */
package frames;

import app.codec2.Decoder;
import ble.exception.BleWrappedException;
import bytes.ByteString;
import device.ServiceListener;
import protocol2.HandshakePacket;
import protocol2.MessageFactory;
import protocol2.MessageType;
import protocol2.SessionPacket;
import protocol2.SizedBuffers;
import protocol2.TaNumber;
import protocol2.UShortValue;
import util.Preconditions;

public class FrameBuilder implements MessageFactory {
   private final Decoder codec;
   private final ServiceListener payloadEncoder;

   public FrameBuilder(Decoder codec, ServiceListener payloadEncoder) {
      Preconditions.checkNotNull(codec);
      Preconditions.checkNotNull(payloadEncoder);
      this.codec = codec;
      this.payloadEncoder = payloadEncoder;
   }

   @Override
   public SessionPacket createPacket(UShortValue commandId, int taNumber, ByteString data) throws BleWrappedException {
      // Always SESSION_HANDSHAKE, with false passed as the response flag.
      return createHandshakeFrame(false, commandId, taNumber, data);
   }

   /**
    * data is not checked here; buildFrame checks it only after the HandshakePacket has been built.
    */
   @Override
   public SessionPacket createTaPacket(UShortValue commandId, TaNumber taNumber, ByteString data) throws BleWrappedException {
      Preconditions.checkNotNull(commandId);
      Preconditions.checkNotNull(taNumber);
      HandshakePacket packet = new HandshakePacket(false, MessageType.DATA, commandId, taNumber);
      return buildFrame(packet, data);
   }

   @Override
   public SessionPacket createDataPacket(ByteString data) throws BleWrappedException {
      Preconditions.checkNotNull(data);
      // Command id and TaNumber are fixed, so only the payload differs between data packets.
      HandshakePacket packet = new HandshakePacket(false, MessageType.SESSION_REQUEST, UShortValue.MIN, TaNumber.ONE);
      return buildFrame(packet, data);
   }

   /**
    * Protected so a subclass can pass response as true; createPacket always passes false.
    */
   protected SessionPacket createHandshakeFrame(boolean response, UShortValue commandId, int taNumber, ByteString data) throws BleWrappedException {
      Preconditions.checkNotNull(commandId);
      Preconditions.checkNotNull(data);

      TaNumber number = new TaNumber(taNumber);
      HandshakePacket packet = new HandshakePacket(response, MessageType.SESSION_HANDSHAKE, commandId, number);

      return buildFrame(packet, data);
   }

   protected SessionPacket buildFrame(HandshakePacket packet, ByteString data) throws BleWrappedException {
      Preconditions.checkNotNull(packet);
      Preconditions.checkNotNull(data);

      // The try covers both decode and SessionPacket construction, so a RuntimeException from
      // either is rethrown as BleWrappedException with the original cause attached.
      try {
         SizedBuffers payload = codec.decode(data);
         return new SessionPacket(packet, payload);
      } catch (RuntimeException re) {
         throw new BleWrappedException("failed to create frame", re);
      }
   }
}
