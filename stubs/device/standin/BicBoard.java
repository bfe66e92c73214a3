// Stands in for the Bluetooth LE board the app talks to: its BIC firmware-upload protocol (header 0x19,
// chunks 0x13, finish 0x14), with the board's own frame parsing, RotateXor checksum and CRC-32.
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Frames, big-endian: A6 6A, payload length u16, 00, flags, opcode, 00, four timestamp bytes,
 * index, payload, RotateXor over all bytes before it. A reply has the same 13-byte header with the
 * opcode echoed in byte 6 and the status in byte 8.
 */
final class BicBoard implements Responder {

    static final int PREAMBLE = 0xA66A;
    static final int HEADER_SIZE = 13;
    static final int OP_HEADER = 0x19;
    static final int OP_CHUNK = 0x13;
    static final int OP_FINISH = 0x14;
    static final int STATUS_OK = 0x00;
    /** The app's FW_VERSION_NOT_VALID_ERROR: the board already runs an image with this digest. */
    static final int STATUS_VERSION_NOT_VALID = 0x4C;
    static final int STATUS_FAILED = 0x01;

    /** Upload in progress: announced length and digest, next chunk index, bytes stored. */
    private long length = -1;
    private String digest;
    private int nextIndex;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    private volatile byte[] runningImage;
    private volatile String runningDigest;
    private volatile byte[] lastReceived;

    static boolean isBicFrame(byte[] frame) {
        return frame.length >= 2 && u16(frame, 0) == PREAMBLE;
    }

    /** Image the board runs after the last finished upload, or null. */
    byte[] runningImage() {
        return runningImage;
    }

    /** Digest announced by the header of the image the board runs, or null. */
    String runningDigest() {
        return runningDigest;
    }

    /** Bytes stored by the last upload that reached its finish packet, applied or not. */
    byte[] lastReceived() {
        return lastReceived;
    }

    @Override
    public synchronized byte[] answer(byte[] request) {
        int opcode = request.length > 6 ? request[6] & 0xFF : 0;
        if (request.length < HEADER_SIZE + 1
                || request.length != HEADER_SIZE + u16(request, 2) + 1
                || request[4] != 0
                || rotateXor(request, request.length - 1) != request[request.length - 1]) {
            return reply(opcode, STATUS_FAILED);
        }
        byte[] payload = new byte[request.length - HEADER_SIZE - 1];
        System.arraycopy(request, HEADER_SIZE, payload, 0, payload.length);
        switch (opcode) {
            case OP_HEADER:
                return reply(opcode, header(payload));
            case OP_CHUNK:
                return reply(opcode, chunk(payload));
            case OP_FINISH:
                return reply(opcode, finish(payload));
            default:
                return reply(opcode, STATUS_FAILED);
        }
    }

    /** fileLength u32 + 8 ASCII characters of the file digest. */
    private int header(byte[] payload) {
        if (payload.length != 12) {
            return STATUS_FAILED;
        }
        String announced = new String(payload, 4, 8, StandardCharsets.US_ASCII);
        if (announced.equals(runningDigest)) {
            length = -1;
            return STATUS_VERSION_NOT_VALID;
        }
        length = u32(payload, 0);
        digest = announced;
        nextIndex = 0;
        received.reset();
        return STATUS_OK;
    }

    /** index u16 + body length u16 + body; indices count up from 0. */
    private int chunk(byte[] payload) {
        if (length < 0 || payload.length < 4
                || u16(payload, 0) != nextIndex
                || u16(payload, 2) != payload.length - 4
                || received.size() + payload.length - 4 > length) {
            return STATUS_FAILED;
        }
        received.write(payload, 4, payload.length - 4);
        nextIndex++;
        return STATUS_OK;
    }

    /** The image's CRC-32, big-endian; the image runs only when length and CRC match. */
    private int finish(byte[] payload) {
        if (length < 0) {
            return STATUS_FAILED;
        }
        byte[] image = received.toByteArray();
        boolean valid = payload.length == 4 && image.length == length && crc32(image) == u32(payload, 0);
        lastReceived = image;
        if (valid) {
            runningImage = image;
            runningDigest = digest;
        }
        length = -1;
        return valid ? STATUS_OK : STATUS_FAILED;
    }

    private static byte[] reply(int opcode, int status) {
        byte[] frame = new byte[HEADER_SIZE + 1];
        frame[0] = (byte) (PREAMBLE >> 8);
        frame[1] = (byte) PREAMBLE;
        frame[6] = (byte) opcode;
        frame[8] = (byte) status;
        frame[frame.length - 1] = rotateXor(frame, frame.length - 1);
        return frame;
    }

    /** Each byte is XORed in, then the sum is rotated left by one bit. */
    static byte rotateXor(byte[] data, int count) {
        int sum = 0;
        for (int i = 0; i < count; i++) {
            sum ^= data[i] & 0xFF;
            sum = ((sum << 1) | (sum >>> 7)) & 0xFF;
        }
        return (byte) sum;
    }

    /** CRC-32 (polynomial 04C11DB7) reflected in, initial value FFFFFFFF, no final XOR. */
    static long crc32(byte[] data) {
        int crc = 0xFFFFFFFF;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc >>> 1) ^ (0xEDB88320 & -(crc & 1));
            }
        }
        return crc & 0xFFFFFFFFL;
    }

    private static int u16(byte[] b, int at) {
        return (b[at] & 0xFF) << 8 | (b[at + 1] & 0xFF);
    }

    private static long u32(byte[] b, int at) {
        return ((long) u16(b, at) << 16) | u16(b, at + 2);
    }
}
