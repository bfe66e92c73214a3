/*
 * Ping exchange with no encode of its own: the inherited encode sends any payload, and decode
 * hands back the reply body as bytes.
 */
package command;

import java.io.IOException;

/**
 * System command PING: the payload given to encode is sent as is, and the reply body comes back as
 * plain bytes.
 */
public class PingCommand extends CommandCodec {

    public static final byte COMMAND = 0x01;

    public PingCommand() {
        super.commandClass  = CommandClass.SYSTEM;
        super.command       = COMMAND;
    }

    /**
     * Returns the body without inspecting it or checking its length.
     */
    public byte[] decode(byte[] data) throws IOException {
        return super.decodeResponse(data).getBody().getBytes();
    }
}
