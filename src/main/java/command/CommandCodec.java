/*
 * Turns payloads into packets for one command class and command, and checks that incoming packets
 * carry that same pair. Subclasses set commandClass and command. encode builds a Packet, seals
 * header then body, and serializes it. decodePacket parses the bytes and checks the class and then
 * the command. decodeResponse adds two checks on top: the RESPONSE flag must be set and the ERROR
 * flag must not be.
 */
package command;

import errors.ChecksumException;
import errors.ClassMismatchException;
import errors.CommandErrorException;
import errors.CrcException;
import errors.DecodeException;
import errors.EncodingException;
import errors.StatusCode;
import errors.FrameException;
import errors.HeaderException;
import errors.IdException;
import errors.LengthException;
import errors.MissingResponseException;
import errors.ModeException;
import errors.ParityException;
import errors.PayloadException;
import errors.SequenceException;
import errors.SizeException;
import errors.StatusException;
import errors.TimeoutException;
import errors.AddressException;
import errors.Validator;
import errors.VersionException;

import packets.Header;
import packets.Packet;

public abstract class CommandCodec {

   /**
    * Wire code for each command class. Codes above 0x7F become negative when cast to byte, so 0xF0
    * is stored as -16 and 0xF1 as -15.
    */
   public enum CommandClass {
      SYSTEM((byte)0x00),
      FIRMWARE_UPDATE((byte)0x04),
      APDU((byte)0x05),
      MOBILE_CREDENTIAL((byte)0xF0), //240,
      HERMES((byte)0xF1), //241
      ;

      byte code;

      CommandClass(byte code) {
         this.code = code;
      }
   }

   /**
    * Both fields must be set by a subclass before decodePacket or encode runs. commandClass is
    * dereferenced directly, so a null value throws NullPointerException.
    */
   protected CommandClass commandClass;
   protected byte command;

   public Packet decodePacket(byte[] data) throws FrameException, ClassMismatchException, ChecksumException, LengthException,
      PayloadException, HeaderException, VersionException, SizeException, SequenceException, TimeoutException,
      CrcException, IdException, StatusException, AddressException, DecodeException, EncodingException,
      ParityException, ModeException {
      // Parsing is left to the Packet constructor; the class and command checks only run once a
      // Packet has been built.
      Packet response = new Packet(data);

      // A mismatch is handed to Validator.check with the matching status code. The class is
      // checked before the command.
      if (response.getHeader().getCommandClass() != commandClass.code) {
         Validator.check(StatusCode.UNSUP_CLASS);
      }
      if (response.getHeader().getCommand() != command) {
         Validator.check(StatusCode.UNSUP_CMD);
      }
      return response;
   }

   public byte[] encode(byte[] value) throws EncodingException {
      // Each call builds a new Packet from the configured class code and command, so encode keeps
      // no state between calls.
      Packet packet = new Packet(commandClass.code, command);

      packet.setPayload(value);
      packet.getHeader().seal();
      packet.getBody().seal();

      return packet.toBytes();
   }

   public Packet decodeResponse(byte[] data) throws FrameException, ClassMismatchException, CommandErrorException,
      MissingResponseException, ChecksumException, LengthException, PayloadException, HeaderException, VersionException,
      SizeException, SequenceException, TimeoutException, CrcException, IdException, StatusException, AddressException,
      DecodeException, EncodingException, ParityException, ModeException {

      Packet packet = decodePacket(data);

      // RESPONSE is checked before ERROR, so a packet lacking RESPONSE raises
      // MissingResponseException even when its ERROR flag is set.
      if(!packet.getHeader().getFlags().contains(Header.Flag.RESPONSE)){
         throw new MissingResponseException();
      }

      if(packet.getHeader().getFlags().contains(Header.Flag.ERROR)){
         throw new CommandErrorException();
      }

      return packet;
   }
}
