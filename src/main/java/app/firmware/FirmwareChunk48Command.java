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
import util.ByteUtils;

public class FirmwareChunk48Command extends CommandCodec {

    public FirmwareChunk48Command() {
        super.commandClass  = CommandClass.FIRMWARE_UPDATE;
        super.command       = 0x30;    }

    /**
     * Payload layout: bytes 0 to 3 are the header, bytes 4 to 7 are the block offset in 4 bytes, and the
     * data follows from offset 8. Example: 100 data bytes give a 108-byte payload.
     */
    public byte[] encode(RawData header, long offset, byte[] data) throws EncodingException {
        byte[] payload = new byte[data.length+8];
        byte[] bHeader = header.getData();
        byte[] bEncValue = ByteUtils.encodeLong(offset, 4);

        // The header should be at most 4 bytes. A longer header has its bytes from offset 4
        // overwritten by the offset, and one longer than the payload throws. A shorter header leaves
        // the gap as zero.
        System.arraycopy(bHeader, 0, payload, 0, bHeader.length);
        System.arraycopy(bEncValue, 0, payload, 4, bEncValue.length);
        System.arraycopy(data, 0, payload, 8, data.length);

        return super.encode(payload);
    }

  public byte[] decode(byte[] data) throws FrameException, ClassMismatchException, CommandErrorException, MissingResponseException, ChecksumException, LengthException, PayloadException, HeaderException, VersionException, SizeException, SequenceException, TimeoutException, CrcException, IdException, StatusException, AddressException, DecodeException, EncodingException, ParityException, ModeException {
    return super.decodeResponse(data).getBody().getBytes();
}
}
