/*
 * Builds and parses the firmware-info exchange on top of CommandCodec's shared framing, turning a
 * FirmwareId into a request and a reply into a FirmwareInfo.
 */
package command;

import errors.EncodingException;
import firmware.FirmwareId;
import firmware.FirmwareInfo;
import java.io.IOException;

/**
 * System command FIRMWARE_INFO: the request payload is a 5-byte FirmwareId, the reply body its
 * UTF-8 info string.
 */
public class FirmwareInfoCommand extends CommandCodec {

    public static final byte COMMAND = 0x02;

    /**
     * Sets the inherited class and command fields, which must be in place before encode or decode
     * runs.
     */
    public FirmwareInfoCommand() {
        super.commandClass  = CommandClass.SYSTEM;
        super.command       = COMMAND;
    }

    public byte[] encode(FirmwareId id) throws EncodingException {
        // Serializes the id with toBytes and passes the bytes to the inherited encode.
        return super.encode(id.toBytes());
    }

    public FirmwareInfo decode(byte[] data) throws IOException {
        // Wraps the raw reply body in FirmwareInfo; any IOException from decodeResponse
        // propagates.
        return new FirmwareInfo(super.decodeResponse(data).getBody().getBytes());
    }
}
