// Stands in for the Bluetooth LE board the app talks to: its CSR command set (system commands and the
// firmware-update commands FU init 0x20, block 0x30, apply 0x40), computed from each request.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;

/**
 * The board's side of the CSR commands. The frame layout (class byte, command byte, flags,
 * payload, seals) is the one of packets.Packet/Header/Body, which is not in the tree yet: it sits
 * behind {@link Framing}, and until it is plugged in the board answers no CSR frame.
 */
final class CsrBoard implements Responder {

    /** Command classes, as in command.CommandCodec.CommandClass. */
    static final int SYSTEM = 0x00;
    static final int FIRMWARE_UPDATE = 0x04;
    static final int FU_INIT = 0x20;
    static final int FU_BLOCK = 0x30;
    static final int FU_APPLY = 0x40;
    /** Not given by the tree yet: to be read from command.PingCommand and the other system commands. */
    private static final int UNSET = -1;
    static final int PING = UNSET;
    static final int FIRMWARE_INFO = UNSET;
    static final int SUPPORTED_FIRMWARE_IDS = UNSET;
    static final int MAX_PAYLOAD_SIZE = UNSET;
    static final int RESET = UNSET;

    /** Largest command payload the board takes, answered to the max payload size command. */
    static final int MAX_PAYLOAD = 256;
    /** Largest image an FU init may announce. */
    static final int FU_CAPACITY = 1 << 20;

    /** One command as the frame layout yields it. */
    static final class Command {
        final int commandClass;
        final int command;
        final byte[] payload;

        Command(int commandClass, int command, byte[] payload) {
            this.commandClass = commandClass;
            this.command = command;
            this.payload = payload;
        }
    }

    /** The CSR frame layout: request frame to command, command and answer to reply frame. */
    interface Framing {

        /** The command, or null when the frame does not check (class, command, seals). */
        Command decode(byte[] frame);

        /** The reply: class and command echoed, RESPONSE flag, ERROR flag when error is set. */
        byte[] encode(Command request, boolean error, byte[] payload);
    }

    /** Stub until packets.Packet/Header/Body land: decodes nothing, so no CSR frame is answered. */
    static final Framing NOT_PLUGGED = new Framing() {
        @Override
        public Command decode(byte[] frame) {
            return null;
        }

        @Override
        public byte[] encode(Command request, boolean error, byte[] payload) {
            throw new UnsupportedOperationException("CSR frame layout not plugged in");
        }
    };

    private final Framing framing;
    /** Firmware entries: 5-byte id (device id u32 BE + type) and the info string. */
    private final List<byte[]> firmwareIds = new ArrayList<>();
    private final List<String> firmwareInfos = new ArrayList<>();

    private int pings;
    private int handles;
    /** FU upload in progress: handle, announced size, bytes stored by offset. */
    private byte[] handle;
    private byte[] image;
    private BitSet stored;
    private volatile byte[] applied;

    CsrBoard(Framing framing) {
        this.framing = framing;
    }

    void addFirmware(int deviceId, int type, String name, String version, String date) {
        byte[] id = {(byte) (deviceId >> 24), (byte) (deviceId >> 16), (byte) (deviceId >> 8), (byte) deviceId,
                (byte) type};
        firmwareIds.add(id);
        firmwareInfos.add("#" + hex(id) + " " + name + " " + version + " " + date);
    }

    /** Info strings of the firmware entries, in the order of the supported ids. */
    List<String> firmwareInfos() {
        return new ArrayList<>(firmwareInfos);
    }

    synchronized int pingCount() {
        return pings;
    }

    /** The last image an FU apply accepted, or null. */
    byte[] appliedImage() {
        return applied;
    }

    @Override
    public synchronized byte[] answer(byte[] request) {
        Command command = framing.decode(request);
        if (command == null) {
            return null;
        }
        byte[] reply = dispatch(command);
        return framing.encode(command, reply == null, reply == null ? new byte[0] : reply);
    }

    /** The reply payload, or null for an ERROR reply. */
    private byte[] dispatch(Command c) {
        byte[] p = c.payload;
        if (c.commandClass == FIRMWARE_UPDATE) {
            switch (c.command) {
                case FU_INIT:
                    return fuInit(p);
                case FU_BLOCK:
                    return fuBlock(p);
                case FU_APPLY:
                    return fuApply(p);
                default:
                    return null;
            }
        }
        if (c.commandClass != SYSTEM) {
            return null;
        }
        if (c.command == PING) {
            pings++;
            return p;
        }
        if (c.command == FIRMWARE_INFO) {
            for (int i = 0; i < firmwareIds.size(); i++) {
                if (Arrays.equals(firmwareIds.get(i), p)) {
                    return firmwareInfos.get(i).getBytes(StandardCharsets.UTF_8);
                }
            }
            return null;
        }
        if (c.command == SUPPORTED_FIRMWARE_IDS) {
            byte[] ids = new byte[5 * firmwareIds.size()];
            for (int i = 0; i < firmwareIds.size(); i++) {
                System.arraycopy(firmwareIds.get(i), 0, ids, 5 * i, 5);
            }
            return ids;
        }
        if (c.command == MAX_PAYLOAD_SIZE) {
            return new byte[] {(byte) (MAX_PAYLOAD >> 8), (byte) MAX_PAYLOAD};
        }
        if (c.command == RESET) {
            handle = null;
            return new byte[0];
        }
        return null;
    }

    /** [file type][size u32 BE] -> a new 4-byte handle. */
    private byte[] fuInit(byte[] p) {
        if (p.length != 5) {
            return null;
        }
        long size = u32(p, 1);
        if (size > FU_CAPACITY) {
            return null;
        }
        int h = ++handles;
        handle = new byte[] {(byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h};
        image = new byte[(int) size];
        stored = new BitSet(image.length);
        return handle.clone();
    }

    /** [handle 4][offset u32 BE][data], stored at the offset. */
    private byte[] fuBlock(byte[] p) {
        if (p.length < 8 || !isHandle(p, 4)) {
            return null;
        }
        long offset = u32(p, 4);
        int count = p.length - 8;
        if (offset + count > image.length) {
            return null;
        }
        System.arraycopy(p, 8, image, (int) offset, count);
        stored.set((int) offset, (int) offset + count);
        return new byte[0];
    }

    /** [handle]: applied only when every announced byte was stored. */
    private byte[] fuApply(byte[] p) {
        if (!isHandle(p, p.length) || stored.cardinality() != image.length) {
            return null;
        }
        applied = image;
        handle = null;
        return new byte[0];
    }

    /** The first count bytes of p are the open upload's handle (a shorter handle zero-padded). */
    private boolean isHandle(byte[] p, int count) {
        if (handle == null || count > 4) {
            return false;
        }
        for (int i = 0; i < 4; i++) {
            if ((i < count ? p[i] : 0) != handle[i]) {
                return false;
            }
        }
        return true;
    }

    private static long u32(byte[] b, int at) {
        return (b[at] & 0xFFL) << 24 | (b[at + 1] & 0xFF) << 16 | (b[at + 2] & 0xFF) << 8 | (b[at + 3] & 0xFF);
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte v : b) {
            s.append(String.format("%02X", v & 0xFF));
        }
        return s.toString();
    }
}
