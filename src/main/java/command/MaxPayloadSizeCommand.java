/*
 * Builds the request for the device's maximum payload size and checks the reply body's length
 * before reading the size from it.
 */
package command;

import errors.EncodingException;
import errors.LengthException;
import java.io.IOException;
import util.ByteUtils;

/**
 * System command MAX_PAYLOAD_SIZE: an empty request; the reply body is the size, 2 bytes
 * big-endian.
 */
public class MaxPayloadSizeCommand extends CommandCodec {

    public static final byte COMMAND = 0x03;

    public MaxPayloadSizeCommand() {
        super.commandClass  = CommandClass.SYSTEM;
        super.command       = COMMAND;
    }

    public byte[] encode() throws EncodingException {
        // The request has no payload, so a zero-length array goes to the inherited framing.
        return super.encode(new byte[0]);
    }

    public int decode(byte[] data) throws IOException {
        byte[] body = super.decodeResponse(data).getBody().getBytes();
        // Rejects any body that is not exactly 2 bytes, whether empty or longer, so readShort
        // never reads past the body.
        if (body.length != 2) {
            throw new LengthException("max payload size body of " + body.length + " bytes");
        }
        // Reads the big-endian value, so the body 0x01 0x00 gives 256.
        return ByteUtils.readShort(body);
    }
}
