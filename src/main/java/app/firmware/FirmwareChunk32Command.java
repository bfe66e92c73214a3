package app.firmware;

import codec.exceptions.AddressException;
import codec.exceptions.BufferException;
import codec.exceptions.ChannelException;
import codec.exceptions.ChecksumException;
import codec.exceptions.CommandException;
import codec.exceptions.ConfigException;
import codec.exceptions.DeviceException;
import codec.exceptions.EncodingException;
import codec.exceptions.FormatException;
import codec.exceptions.LengthException;
import codec.exceptions.LinkException;
import codec.exceptions.PacketException;
import codec.exceptions.ParameterException;
import codec.exceptions.ReadException;
import codec.exceptions.ResponseException;
import codec.exceptions.SizeException;
import codec.exceptions.StateException;
import codec.exceptions.StatusException;
import codec.exceptions.VersionException;
import codec.exceptions.WriteException;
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
     * Builds a 5-byte payload. Byte 0 is the file type code and bytes 1 to 4 hold startLoc as
     * encoded by ByteUtils.encodeLong into 4 bytes.
     */
    public byte[] encode(FuFileType type, long startLoc) throws EncodingException {
        byte[] payload = new byte[5];

        byte[] bEncValue = ByteUtils.encodeLong(startLoc, 4);
        // The cast keeps only the low 8 bits of the type code.
        payload[0] = (byte) type.getCode();
        // Copies all of bEncValue starting at offset 1, so it must be at most 4 bytes to fit the
        // payload.
        System.arraycopy(bEncValue, 0, payload, 1, bEncValue.length);

        return super.encode(payload);
    }

    /**
     * The response body is wrapped as RawData for the caller.
     */
    public RawData decode(byte[] data) throws FormatException, ChecksumException, LengthException, ReadException, WriteException, StatusException, ParameterException, ResponseException, CommandException, LinkException, PacketException, BufferException, SizeException, StateException, VersionException, ChannelException, AddressException, EncodingException, ConfigException, DeviceException {
        byte[] body    = super.decodeResponse(data).getBody().getBytes();
        return new RawData(body);
    }

}
