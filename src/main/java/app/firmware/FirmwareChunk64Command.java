/*
 * Frames raw firmware data as command 0x40 of the FIRMWARE_UPDATE class and returns response
 * bodies as plain bytes. encode adds nothing of its own: the RawData bytes go to CommandCodec
 * unchanged.
 */
package app.firmware;

import errors.AddressException;
import errors.ChecksumException;
import errors.ClassMismatchException;
import errors.CommandErrorException;
import errors.CrcException;
import errors.DecodeException;
import errors.EncodingException;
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
import errors.VersionException;
import command.CommandCodec;
import firmware.RawData;

public class FirmwareChunk64Command extends CommandCodec {

    public FirmwareChunk64Command() {
        super.commandClass  = CommandClass.FIRMWARE_UPDATE;
        super.command       = 0x40;
    }

    public byte[] encode(RawData payload) throws EncodingException {
        // Because the bytes pass through as they are, any size or offset information must already
        // be inside the RawData.
        return super.encode(payload.getData());
    }

    public byte[] decode(byte[] data) throws FrameException, ClassMismatchException, CommandErrorException, MissingResponseException, ChecksumException, LengthException, PayloadException, HeaderException, VersionException, SizeException, SequenceException, TimeoutException, CrcException, IdException, StatusException, AddressException, DecodeException, EncodingException, ParityException, ModeException {
        // Any exception from decodeResponse propagates to the caller; on success only the body
        // bytes are returned.
        return  super.decodeResponse(data).getBody().getBytes();
    }
}
