/*
 * Builds and parses the fixed frame head. A request header starts from its class and command, gets
 * its length from Packet.setPayload and its flags through getFlags, and seal() then writes the six
 * bytes. A received header is parsed and checked in the frame constructor, which keeps the raw
 * bytes so toBytes returns them unchanged.
 */
package packets;

import errors.ChecksumException;
import errors.EncodingException;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;
import util.ByteUtils;

/**
 * The 6-byte head of a CSR command frame: [command class][command][flags][payload length, 2 bytes
 * big-endian][check byte]. The check byte is ByteUtils.crc8 over the five bytes before it.
 */
public class Header {

    public static final int SIZE = 6;

    /**
     * Bits of the flags byte. A request carries none; a reply carries RESPONSE, and ERROR too when
     * the command failed.
     */
    public enum Flag {
        RESPONSE(0x01),
        ERROR(0x02);

        public final int bit;

        Flag(int bit) {
            this.bit = bit;
        }
    }

    private final byte commandClass;
    private final byte command;
    /**
     * Starts empty, so a request carries no flag bits unless a caller adds them.
     */
    private final Set<Flag> flags = EnumSet.noneOf(Flag.class);
    private int length;
    private byte[] bytes;

    Header(byte commandClass, byte command) {
        this.commandClass = commandClass;
        this.command = command;
    }

    /**
     * Reads the first SIZE bytes of a frame; the caller checks that there are that many.
     */
    Header(byte[] frame) throws ChecksumException {
        this.commandClass = frame[0];
        this.command = frame[1];
        for (Flag flag : Flag.values()) {
            // Only the RESPONSE and ERROR bits reach the set; other bits are ignored here but
            // remain in the copied bytes.
            if ((frame[2] & flag.bit) != 0) flags.add(flag);
        }
        this.length = ByteUtils.readShortAt(frame, 3);
        // Kept as received, so toBytes returns the frame's own header without a seal().
        this.bytes = Arrays.copyOf(frame, SIZE);
        // The mask turns the signed byte into 0 to 255 before it is compared with crc8 over bytes
        // 0 to 4.
        if ((bytes[5] & 0xFF) != ByteUtils.crc8(Arrays.copyOf(bytes, 5))) {
            throw new ChecksumException("header check byte mismatch");
        }
    }

    public byte getCommandClass() {
        return commandClass;
    }

    public byte getCommand() {
        return command;
    }

    /**
     * The live set: a change takes effect at the next seal().
     */
    public Set<Flag> getFlags() {
        return flags;
    }

    /**
     * The payload length, set by Packet.setPayload.
     */
    public int getLength() {
        return length;
    }

    void setLength(int length) {
        this.length = length;
    }

    /**
     * Writes the header bytes from the current fields and computes the check byte.
     */
    public void seal() throws EncodingException {
        int flagBits = 0;
        for (Flag flag : flags) flagBits |= flag.bit;
        // Rebuilt on every call; a header built from fields has no bytes until the first seal(),
        // so toBytes returns null before then.
        bytes = new byte[SIZE];
        bytes[0] = commandClass;
        bytes[1] = command;
        // For example, RESPONSE and ERROR together give 0x03.
        bytes[2] = (byte) flagBits;
        System.arraycopy(ByteUtils.encodeLong(length, 2), 0, bytes, 3, 2);
        // Must come last, because the check byte covers the five bytes already written.
        bytes[5] = (byte) ByteUtils.crc8(Arrays.copyOf(bytes, 5));
    }

    /**
     * The bytes of the last seal(), or of the decoded frame.
     */
    byte[] toBytes() {
        return bytes;
    }
}
