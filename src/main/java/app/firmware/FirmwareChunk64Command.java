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
import firmware.RawData;

/**
 * Firmware update command 0x40. The caller's raw bytes are sent as the payload, and the response
 * body comes back as plain bytes.
 */
public class FirmwareChunk64Command extends CommandCodec {

    public FirmwareChunk64Command() {
        super.commandClass  = CommandClass.FIRMWARE_UPDATE;
        super.command       = 0x40;
    }

    /**
     * The payload bytes go to the base encoder unchanged, with no length or header added here.
     */
    public byte[] encode(RawData payload) throws EncodingException {
        return super.encode(payload.getData());
    }

    /**
     * Returns only the body of the decoded response. Any framing, checksum or status failure
     * surfaces as one of the declared exceptions.
     */
    public byte[] decode(byte[] data) throws FormatException, ChecksumException, LengthException, ReadException, WriteException, StatusException, ParameterException, ResponseException, CommandException, LinkException, PacketException, BufferException, SizeException, StateException, VersionException, ChannelException, AddressException, EncodingException, ConfigException, DeviceException {
        return  super.decodeResponse(data).getBody().getBytes();
    }
}
