/*
 * Runs CommandCodec commands end to end: each command encodes a request frame, the test builds the
 * device's answer from that frame with Packet, and decode must return the typed result or throw
 * the matching exception. reply copies class and command from the request header, so the cases
 * differ only in flags and payload.
 */
package command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import errors.CommandErrorException;
import errors.CrcException;
import errors.IdException;
import errors.MissingResponseException;
import firmware.FirmwareId;
import java.util.Arrays;
import org.junit.Test;
import packets.Header;
import packets.Packet;

/**
 * CSR commands through CommandCodec: the request frame, and the device's reply decoded or rejected.
 */
public class CsrCommandCodecTest {

    /** The device's reply to a request frame: same class and command, the given flags and payload. */
    private static byte[] reply(byte[] request, byte[] payload, Header.Flag... flags) throws Exception {
        // Parses the request only to reuse its command class and command in the reply.
        Header head = new Packet(request).getHeader();
        Packet reply = new Packet(head.getCommandClass(), head.getCommand());
        reply.getHeader().getFlags().addAll(Arrays.asList(flags));
        reply.setPayload(payload);
        // Both seals run after the flags and payload are in place.
        reply.getHeader().seal();
        reply.getBody().seal();
        return reply.toBytes();
    }

    @Test
    public void commandsEncodeTheirFrameAndDecodeTheReply() throws Exception {
        PingCommand ping = new PingCommand();
        byte[] payload = { (byte) 0xAB, (byte) 0xCD };
        byte[] request = ping.encode(payload);
        // SYSTEM, PING, no flags, length 2, CRC-8/MAXIM of those 5 bytes; payload, CRC-16/MCRF4XX big-endian
        assertArrayEquals(new byte[] { 0x00, 0x01, 0x00, 0x00, 0x02, 0x33, (byte) 0xAB, (byte) 0xCD, (byte) 0xA6, 0x06 },
                request);
        // A ping's decoded reply is its payload, byte for byte.
        assertArrayEquals(payload, ping.decode(reply(request, payload, Header.Flag.RESPONSE)));

        MaxPayloadSizeCommand max = new MaxPayloadSizeCommand();
        // Payload 01 00 decodes as 256, a big-endian 16-bit value: 0x01 * 256 + 0x00.
        assertEquals(256, max.decode(reply(max.encode(), new byte[] { 0x01, 0x00 }, Header.Flag.RESPONSE)));

        SupportedFirmwareIdsCommand ids = new SupportedFirmwareIdsCommand();
        // Ten bytes decode to two FirmwareIds of five bytes each, in order; the expected ids are
        // built from the same slices.
        byte[] two = { 0, 0, 0x01, 0x02, 0x07, 0x12, 0x34, 0x56, 0x78, 0x01 };
        assertArrayEquals(new FirmwareId[] { new FirmwareId(Arrays.copyOf(two, 5)),
                new FirmwareId(Arrays.copyOfRange(two, 5, 10)) },
                ids.decode(reply(ids.encode(), two, Header.Flag.RESPONSE)));
    }

    @Test
    public void badRepliesAreRejected() throws Exception {
        ResetCommand reset = new ResetCommand();
        byte[] request = reset.encode();
        byte[] empty = new byte[0];
        // A reply without the RESPONSE flag is refused as missing.
        assertThrows(MissingResponseException.class, () -> reset.decode(reply(request, empty)));
        assertThrows(CommandErrorException.class,
                () -> reset.decode(reply(request, empty, Header.Flag.RESPONSE, Header.Flag.ERROR)));
        // A reply built from a ping request carries ping's class and command, so decoding it as a
        // reset fails on the id.
        assertThrows(IdException.class,
                () -> reset.decode(reply(new PingCommand().encode(empty), empty, Header.Flag.RESPONSE)));
        byte[] corrupt = reply(request, new byte[] { 0x05 }, Header.Flag.RESPONSE);
        // Index 6 is the first payload byte, after five header bytes and the header CRC (see the
        // frame above); flipping one bit breaks the payload CRC.
        corrupt[6] ^= 0x01;
        assertThrows(CrcException.class, () -> reset.decode(corrupt));
    }
}
