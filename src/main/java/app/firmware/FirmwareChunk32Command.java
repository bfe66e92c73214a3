/*
 * Encodes and decodes command 0x20 of the FIRMWARE_UPDATE class. encode packs a file type code and
 * a size into a 5-byte payload and passes it to CommandCodec for framing. decode unwraps the
 * response body into RawData. Exceptions from the framing layer pass through to the caller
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
import firmware.FuFileType;
import firmware.RawData;
import util.ByteUtils;

public class FirmwareChunk32Command extends CommandCodec {

    public FirmwareChunk32Command() {
        super.commandClass  = CommandClass.FIRMWARE_UPDATE;
        super.command       = 0x20;
    }

    /**
     * Builds a 5-byte payload. Byte 0 is the file type code and bytes 1 to 4 hold the file size as
     * encoded by ByteUtils.encodeLong into 4 bytes.
     */
    public byte[] encode(FuFileType type, long size) throws EncodingException {
        byte[] payload = new byte[5];

        // The copy below assumes encodeLong returns exactly 4 bytes; a longer array would run past
        // the 5-byte payload and throw IndexOutOfBoundsException.
        byte[] bEncValue = ByteUtils.encodeLong(size, 4);
        // The byte cast keeps only the low 8 bits of the type code.
        payload[0] = (byte) type.getCode();
        System.arraycopy(bEncValue, 0, payload, 1, bEncValue.length);

        return super.encode(payload);
    }

    public RawData decode(byte[] data) throws FrameException, ClassMismatchException, CommandErrorException, MissingResponseException, ChecksumException, LengthException, PayloadException, HeaderException, VersionException, SizeException, SequenceException, TimeoutException, CrcException, IdException, StatusException, AddressException, DecodeException, EncodingException, ParityException, ModeException {
        // Only the body of the decoded response is kept; everything else returned by
        // decodeResponse is discarded before the bytes are wrapped in RawData.
        byte[] body    = super.decodeResponse(data).getBody().getBytes();
        return new RawData(body);
    }

}
