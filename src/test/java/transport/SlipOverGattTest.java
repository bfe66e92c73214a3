/*
 * Feeds GATT notifications into GattCallbackHandler, which queues each value into rx, and reads
 * SLIP frames back out of a PacketIO over that queue; everything PacketIO writes is collected in
 * sent. The tests cover frames split across and sharing notifications, frames larger than
 * PacketIO.BUFFER_SIZE, escaping of the end and escape bytes, and the frame size limit set by
 * complete.
 */
package transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.bluetooth.BluetoothGattCharacteristic;
import app.ble.gatt.GattCallbackHandler;
import ble.StandardUuids;
import bytes.ByteString;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import org.junit.Before;
import org.junit.Test;
import timeout.Timeouts;

/**
 * SLIP frames over the GATT pipe, joined as GattConnection joins them: notifications of the read
 * characteristic go through GattCallbackHandler into the rx queue that its writer (a PacketIO)
 * reads; what the writer sends is what it hands to the GATT write.
 */
public class SlipOverGattTest {

    private final GattCallbackHandler callback = new GattCallbackHandler(Timeouts.systemClock());
    private final BluetoothGattCharacteristic read =
            new BluetoothGattCharacteristic(StandardUuids.READ_UUID.getUuid(), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
    private final Queue<ByteString> rx = new ConcurrentLinkedQueue<>();
    private final ByteArrayOutputStream sent = new ByteArrayOutputStream();
    /**
     * isConnected always answers true, so reads and writes are never refused, and write collects
     * the encoded bytes instead of passing them to a GATT write.
     */
    private final PacketIO pipe = new PacketIO(rx, Timeouts.newDeadlineFactory()) {
        @Override
        protected boolean isConnected() {
            return true;
        }

        @Override
        protected void write(byte[] data) {
            sent.write(data, 0, data.length);
        }
    };

    private static byte[] hex(String text) {
        return ByteString.fromEncodedString(text).toArray();
    }

    private void notify(String hexValue) {
        read.setValue(hex(hexValue));
        // The gatt argument is null; only the characteristic and its value are used.
        callback.onCharacteristicChanged(null, read);
    }

    @Before
    public void connect() {
        // Must run before any notify: it routes notifications of the read characteristic into rx.
        callback.setNotificationQueue(read, rx);
        pipe.setTimeout(500);
    }

    @Test
    public void framesSplitOverNotificationsAreJoinedAndFollowingBytesKept() throws Exception {
        // Frame 01 02 03 spans two notifications; the C0 C0 pair ends it and starts 0A 0B, which
        // ends in the third notification.
        notify("C0 01 02");
        notify("03 C0 C0 0A");
        notify("0B C0");

        assertArrayEquals(hex("01 02 03"), pipe.read().toArray());
        assertArrayEquals(hex("0A 0B"), pipe.read().toArray());
        // With a zero timeout, read gives null at once when no complete frame is buffered.
        pipe.setTimeout(0);
        assertNull("no frame is pending", pipe.read());
    }

    @Test
    public void aFrameLongerThanTheReadBufferComesWhole() throws Exception {
        byte[] frame = new byte[2 * PacketIO.BUFFER_SIZE];
        Arrays.fill(frame, (byte) 0x11);
        // 0x11 needs no escaping, so the SLIP form is the frame plus one C0 at each end.
        pipe.write(ByteString.wrap(frame));
        byte[] slip = sent.toByteArray();
        // The encoded frame arrives as two queue items, so read must keep collecting across them.
        rx.offer(ByteString.wrap(Arrays.copyOfRange(slip, 0, 300)));
        rx.offer(ByteString.wrap(Arrays.copyOfRange(slip, 300, slip.length)));

        assertArrayEquals(frame, pipe.read().toArray());
    }

    @Test
    public void endAndEscapeBytesAreEscapedOnWriteAndRestoredOnRead() throws Exception {
        pipe.write(ByteString.wrap(hex("01 C0 DB 02")));
        // C0 is sent as DB DC and DB as DB DD, and the frame is wrapped in C0 bytes.
        assertArrayEquals(hex("C0 01 DB DC DB DD 02 C0"), sent.toByteArray());

        rx.offer(ByteString.wrap(sent.toByteArray()));
        assertArrayEquals(hex("01 C0 DB 02"), pipe.read().toArray());
    }

    @Test
    public void aFramePastTheSizeLimitIsRejected() throws Exception {
        // Limit of 4 bytes; the first frame has exactly 4 and is accepted.
        pipe.complete(4);
        notify("C0 01 02 03 04 C0");
        assertEquals(4, pipe.read().length());

        // DB DC decodes to one C0, giving 01 02 03 C0 05, five bytes, so the limit counts decoded
        // bytes, not the six on the wire.
        notify("C0 01 02 03 DB DC 05 C0");
        try {
            pipe.read();
            fail("a 5-byte frame passed a 4-byte limit");
        } catch (IOException expected) {
        }
    }
}
