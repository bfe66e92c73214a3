/*
 * Requests the list of supported firmware ids and splits the reply body into one FirmwareId per
 * fixed-width slice.
 */
package command;

import errors.EncodingException;
import errors.LengthException;
import firmware.FirmwareId;
import java.io.IOException;
import util.ByteUtils;

/**
 * Firmware update command SUPPORTED_FIRMWARE_IDS: an empty request; the reply body is a run of
 * 5-byte FirmwareIds.
 */
public class SupportedFirmwareIdsCommand extends CommandCodec {

    public static final byte COMMAND = 0x10;

    /**
     * Width of one id in the reply body; both the length check and the slicing below depend on it.
     */
    private static final int ID_SIZE = 5;

    public SupportedFirmwareIdsCommand() {
        super.commandClass  = CommandClass.FIRMWARE_UPDATE;
        super.command       = COMMAND;
    }

    public byte[] encode() throws EncodingException {
        return super.encode(new byte[0]);
    }

    public FirmwareId[] decode(byte[] data) throws IOException {
        byte[] body = super.decodeResponse(data).getBody().getBytes();
        // Rejects a body that is not a whole number of ids; an empty body passes and yields an
        // empty array.
        if (body.length % ID_SIZE != 0) {
            throw new LengthException("firmware id list of " + body.length + " bytes");
        }
        // Slices the body into consecutive pieces: a 10-byte body gives two ids, taken from
        // offsets 0 and 5.
        FirmwareId[] ids = new FirmwareId[body.length / ID_SIZE];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new FirmwareId(ByteUtils.substring(body, i * ID_SIZE, ID_SIZE));
        }
        return ids;
    }
}
