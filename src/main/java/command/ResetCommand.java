/*
 * Builds the reset request and returns the reply body without parsing it.
 */
package command;

import errors.EncodingException;
import java.io.IOException;

/**
 * System command RESET: an empty request; the reply body comes back as plain bytes.
 */
public class ResetCommand extends CommandCodec {

    public static final byte COMMAND = 0x04;

    public ResetCommand() {
        super.commandClass  = CommandClass.SYSTEM;
        super.command       = COMMAND;
    }

    public byte[] encode() throws EncodingException {
        // The request has no payload, so a zero-length array goes to the inherited framing.
        return super.encode(new byte[0]);
    }

    public byte[] decode(byte[] data) throws IOException {
        // Any body length is accepted, and the bytes come back as they are.
        return super.decodeResponse(data).getBody().getBytes();
    }
}
