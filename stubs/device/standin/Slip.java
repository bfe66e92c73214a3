// Stands in for the Bluetooth LE board the app talks to: the board's own SLIP framing (RFC 1055) of the
// byte streams on its GATT characteristics. Written for the board, independent of the app's SLIP code.
package standin;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * SLIP per RFC 1055: END C0 closes a frame, ESC DB starts an escape, ESC_END DC and ESC_ESC DD
 * stand for C0 and DB inside a frame.
 */
final class Slip {

    static final int END = 0xC0;
    static final int ESC = 0xDB;
    static final int ESC_END = 0xDC;
    static final int ESC_ESC = 0xDD;

    private Slip() {
    }

    /** Writes END before and after the frame, so a receiver drops any noise before it. */
    static byte[] encode(byte[] frame) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(frame.length + 8);
        out.write(END);
        for (byte b : frame) {
            int v = b & 0xFF;
            if (v == END) {
                out.write(ESC);
                out.write(ESC_END);
            } else if (v == ESC) {
                out.write(ESC);
                out.write(ESC_ESC);
            } else {
                out.write(v);
            }
        }
        out.write(END);
        return out.toByteArray();
    }

    /**
     * Collects frames from chunks as they arrive. Empty frames (doubled END) are skipped; after a
     * bad escape the bytes up to the next END are dropped.
     */
    static final class Decoder {

        private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
        private boolean escaped;
        private boolean dropping;

        /** Returns the frames the chunk completes, in order. */
        List<byte[]> feed(byte[] chunk) {
            List<byte[]> frames = new ArrayList<>();
            for (byte b : chunk) {
                int v = b & 0xFF;
                if (v == END) {
                    if (!dropping && frame.size() > 0) {
                        frames.add(frame.toByteArray());
                    }
                    reset();
                } else if (dropping) {
                    continue;
                } else if (escaped) {
                    escaped = false;
                    if (v == ESC_END) {
                        frame.write(END);
                    } else if (v == ESC_ESC) {
                        frame.write(ESC);
                    } else {
                        // After ESC, a byte other than DC or DD makes this decoder drop the rest
                        // of the frame, while the receive routine given in RFC 1055 keeps such a
                        // byte in the packet as it is.
                        dropping = true;
                    }
                } else if (v == ESC) {
                    escaped = true;
                } else {
                    frame.write(v);
                }
            }
            return frames;
        }

        void reset() {
            frame.reset();
            escaped = false;
            dropping = false;
        }
    }
}
