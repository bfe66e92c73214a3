// Stands in for the Bluetooth LE board the app talks to: its CSR command set (system commands and the
// firmware-update commands FU init 0x20, block 0x30, apply 0x40), computed from each request.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;

import command.FirmwareInfoCommand;
import command.MaxPayloadSizeCommand;
import command.PingCommand;
import command.ResetCommand;
import command.SupportedFirmwareIdsCommand;

/**
 * The board's side of the CSR commands. Frames: [command class][command][flags][payload length u16
 * BE][CRC-8/MAXIM of the 5 bytes before it], then the payload and its CRC-16/MCRF4XX, u16 BE. A
 * request carries no flags; a reply echoes class and command with RESPONSE, and ERROR when the
 * command failed.
 */
final class CsrBoard implements Responder {

    static final int HEADER_SIZE = 6;
    static final int RESPONSE = 0x01;
    static final int ERROR = 0x02;
    /** Command classes, as in command.CommandCodec.CommandClass. */
    static final int SYSTEM = 0x00;
    static final int FIRMWARE_UPDATE = 0x04;
    /** Command bytes: the app's constants; the FU ones as app.firmware.FirmwareChunk*Command set them. */
    static final int PING = PingCommand.COMMAND;
    static final int FIRMWARE_INFO = FirmwareInfoCommand.COMMAND;
    static final int MAX_PAYLOAD_SIZE = MaxPayloadSizeCommand.COMMAND;
    static final int RESET = ResetCommand.COMMAND;
    static final int SUPPORTED_FIRMWARE_IDS = SupportedFirmwareIdsCommand.COMMAND;
    static final int FU_INIT = 0x20;
    static final int FU_BLOCK = 0x30;
    static final int FU_APPLY = 0x40;

    /** Largest command payload the board takes, answered to the max payload size command. */
    static final int MAX_PAYLOAD = 256;
    /** Largest image an FU init may announce. */
    static final int FU_CAPACITY = 1 << 20;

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

    /** No reply to a frame whose header does not check; an ERROR reply to a bad payload CRC or size. */
    @Override
    public synchronized byte[] answer(byte[] request) {
        if (request.length < HEADER_SIZE + 2 || crc8(request, 5) != (request[5] & 0xFF)
                || request.length != HEADER_SIZE + u16(request, 3) + 2) {
            return null;
        }
        byte[] payload = Arrays.copyOfRange(request, HEADER_SIZE, request.length - 2);
        byte[] reply = crc16(payload) == u16(request, request.length - 2) && payload.length <= MAX_PAYLOAD
                ? dispatch(request[0] & 0xFF, request[1] & 0xFF, payload) : null;
        return frame(request[0], request[1], reply == null ? RESPONSE | ERROR : RESPONSE,
                reply == null ? new byte[0] : reply);
    }

    private static byte[] frame(byte commandClass, byte command, int flags, byte[] payload) {
        byte[] f = new byte[HEADER_SIZE + payload.length + 2];
        f[0] = commandClass;
        f[1] = command;
        f[2] = (byte) flags;
        f[3] = (byte) (payload.length >> 8);
        f[4] = (byte) payload.length;
        f[5] = (byte) crc8(f, 5);
        System.arraycopy(payload, 0, f, HEADER_SIZE, payload.length);
        int crc = crc16(payload);
        f[f.length - 2] = (byte) (crc >> 8);
        f[f.length - 1] = (byte) crc;
        return f;
    }

    /** The reply payload, or null for an ERROR reply. */
    private byte[] dispatch(int commandClass, int command, byte[] p) {
        if (commandClass == FIRMWARE_UPDATE) {
            switch (command) {
                case SUPPORTED_FIRMWARE_IDS:
                    byte[] ids = new byte[5 * firmwareIds.size()];
                    for (int i = 0; i < firmwareIds.size(); i++) {
                        System.arraycopy(firmwareIds.get(i), 0, ids, 5 * i, 5);
                    }
                    return ids;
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
        if (commandClass != SYSTEM) {
            return null;
        }
        switch (command) {
            case PING:
                pings++;
                return p;
            case FIRMWARE_INFO:
                for (int i = 0; i < firmwareIds.size(); i++) {
                    if (Arrays.equals(firmwareIds.get(i), p)) {
                        return firmwareInfos.get(i).getBytes(StandardCharsets.UTF_8);
                    }
                }
                return null;
            case MAX_PAYLOAD_SIZE:
                return new byte[] {(byte) (MAX_PAYLOAD >> 8), (byte) MAX_PAYLOAD};
            case RESET:
                handle = null;
                return new byte[0];
            default:
                return null;
        }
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

    /** CRC-8/MAXIM: polynomial 31 reflected (8C), initial value 0, over the first count bytes. */
    static int crc8(byte[] data, int count) {
        int crc = 0;
        for (int i = 0; i < count; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc >>> 1) ^ (0x8C & -(crc & 1));
            }
        }
        return crc;
    }

    /** CRC-16/MCRF4XX: polynomial 1021 reflected (8408), initial value FFFF, no final XOR. */
    static int crc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc >>> 1) ^ (0x8408 & -(crc & 1));
            }
        }
        return crc;
    }

    private static int u16(byte[] b, int at) {
        return (b[at] & 0xFF) << 8 | (b[at + 1] & 0xFF);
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
