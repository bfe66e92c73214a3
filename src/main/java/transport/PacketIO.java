/*
 * Adapts a queue of received packets and an abstract packet write to the byte reads and writes
 * that SlipChannel drives. readBytes drains queued packets into the caller's buffer and keeps a
 * partly read packet in packet and offset for the next call. writeBytes checks isConnected before
 * handing a frame to the subclass's write.
 */
package transport;

import app.protocol.errors.ProtocolRuntimeException;
import app.protocol.errors.ProtocolWrapException;

import bytes.ByteString;

import slip2.SlipChannel;
import slip2.SlipDecoder;
import slip2.SlipEncoder;

import timeout.DeadlineFactory;

import java.util.Queue;

/**
 * SLIP byte pipe over a packet link. Incoming packets (GATT notifications) are taken from the rx
 * queue; SLIP frames going out are handed whole to write, which splits them as the link needs.
 */
public abstract class PacketIO extends SlipChannel {

    /**
     * Read buffer size: the largest value one GATT notification can carry.
     */
    public static final int BUFFER_SIZE = 512;

    /**
     * Supplied by the constructor's caller; this class only polls it and never adds to it.
     */
    private final Queue<ByteString> rx;
    /**
     * The packet being read and the offset of its first unread byte. A packet larger than the
     * space left in the read buffer is finished on the next call.
     */
    private ByteString packet;
    private int offset;

    public PacketIO(Queue<ByteString> rx, DeadlineFactory timerFactory) {
        super(new SlipDecoder(), new SlipEncoder(), timerFactory, BUFFER_SIZE);
        this.rx = rx;
    }

    protected abstract boolean isConnected();

    protected abstract void write(byte[] data) throws ProtocolRuntimeException, ProtocolWrapException;

    /**
     * Drains the queued packets into buffer without waiting. Returns 0 when nothing is queued.
     */
    @Override
    protected int readBytes(byte[] buffer) {
        int count = 0;
        while (count < buffer.length) {
            // A null packet means the previous one was fully read, so the next one is polled and
            // offset goes back to its start.
            if (packet == null) {
                packet = rx.poll();
                offset = 0;
                if (packet == null) {
                    // An empty queue ends the loop with whatever has been copied so far, so the
                    // method never waits and count can be 0.
                    break;
                }
            }
            // Copies as much as both the free buffer space and the packet's remainder allow. For
            // example, with 20 bytes free and a 50-byte packet at offset 10, it copies 20 bytes
            // and leaves offset 30 for the next call.
            int n = Math.min(buffer.length - count, packet.length() - offset);
            packet.copyRange(offset, buffer, count, n);
            offset += n;
            count += n;
            // Only a fully read packet is let go; a zero-length packet is let go at once, since
            // offset 0 >= length 0.
            if (offset >= packet.length()) {
                packet = null;
            }
        }
        return count;
    }

    @Override
    protected void writeBytes(byte[] data) throws ProtocolRuntimeException, ProtocolWrapException {
        // Checking first turns a dropped link into ProtocolRuntimeException before any data
        // reaches write.
        if (!isConnected()) {
            throw new ProtocolRuntimeException("connection lost");
        }
        write(data);
    }
}
