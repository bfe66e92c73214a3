/*
 * Adapts the configured queue of DefaultResultCallback packets into a Queue of ByteString. offer
 * turns each notified block, together with the current device and adapter addresses, into a packet
 * made by HybridContextFactory. peek, poll and iteration hand back each packet's produce() value.
 * The address holders are shared with GattConnection, so the addresses are read when each block is
 * offered; a block offered before they are stored or after they are cleared gets null addresses.
 */
package app.ble.gatt;

import timeout.Clock;

import ble.GattResult;

import bytes.ByteString;

import callbacks.CallbackFactory;
import callbacks.DefaultResultCallback;

import app.scan.callback.ResultSupplier;

import hybrid.HybridContextFactory;

import util.Preconditions;

import java.util.AbstractQueue;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicReference;

public class GattWriteQueue extends AbstractQueue<ByteString> {

    protected final Queue<DefaultResultCallback> queue;
    protected final AtomicReference<GattResult> adapterAddress;
    protected final AtomicReference<GattResult> deviceAddress;
    protected final CallbackFactory packetEncoder;

    public GattWriteQueue(
        Queue<DefaultResultCallback> queue,
        Clock clock,
        AtomicReference<GattResult> adapterAddress,
        AtomicReference<GattResult> deviceAddress
    ) {

        Preconditions.checkNotNull(clock);
        Preconditions.checkNotNull(queue);
        Preconditions.checkNotNull(adapterAddress);
        Preconditions.checkNotNull(deviceAddress);

        this.queue = queue;
        this.adapterAddress = adapterAddress;
        this.deviceAddress = deviceAddress;
        this.packetEncoder = new HybridContextFactory(clock);
    }

    @Override
    public boolean offer(ByteString block) {

        Preconditions.checkNotNull(block);

        // Addresses are read from the shared holders at offer time, not when the queue is built.
        DefaultResultCallback packet = this.packetEncoder.create(
            this.deviceAddress.get(), this.adapterAddress.get(), block
        );

        // Whether a block is accepted depends entirely on the wrapped queue's offer.
        return this.queue.offer(packet);
    }

    @Override
    public ByteString peek() {
        DefaultResultCallback packet = this.queue.peek();
        // Each call produces the value again from the head packet; an empty queue gives null.
        return packet == null ? null : packet.produce();
    }

    @Override
    public ByteString poll() {
        DefaultResultCallback packet = this.queue.poll();
        return packet == null ? null : packet.produce();
    }

    @Override
    public Iterator<ByteString> iterator() {

        return new Iterator<ByteString>() {
            private final Iterator<DefaultResultCallback> queueIterator = queue.iterator();

            @Override
            public boolean hasNext() {
                return queueIterator.hasNext();
            }

            @Override
            public ByteString next() {

                ResultSupplier packet = queueIterator.next();
                if (packet == null) {
                    return null;
                }

                // The cast is needed because ResultSupplier's produce is not typed as ByteString
                // here.
                return (ByteString) packet.produce();
            }
        };
    }

    @Override
    public int size() {
        // The count is that of the wrapped packet queue, one packet per offered block.
        return queue.size();
    }
}
