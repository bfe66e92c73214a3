/*
 * Passes a value between threads through an AtomicReference that also serves as the monitor.
 * awaitAndTake holds the reference's lock and waits until a value is present, the timeout runs out
 * or the flag turns false, then takes the value and leaves null behind. setAndNotify stores a
 * value and wakes the waiters under the same lock.
 */
package concurrent;

import timeout.Clock;

import util.Preconditions;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class ReferenceWaiter {

    public static <T> T awaitAndTake(AtomicReference<T> reference, final int timeoutMillis, Clock clock, AtomicBoolean cancellationFlag)
            throws InterruptedException {
        Preconditions.checkNotNull(reference);
        Preconditions.checkNonNegative(timeoutMillis);
        Preconditions.checkNotNull(clock);
        Preconditions.checkNotNull(cancellationFlag);

        // Holds an absolute deadline in clock time, not a remaining duration.
        long totalTimeRemaining = clock.read() + timeoutMillis;
        synchronized (reference) {
            long waitTimeMillis = timeoutMillis;
            // Waiting continues only while the flag is true; a cleared flag is seen at the next
            // wakeup.
            while (waitTimeMillis >= 0 && cancellationFlag.get() && reference.get() == null) {
                // waiting for the reference to be set; wait(0) would block without a timeout
                if (waitTimeMillis == 0) {
                    waitTimeMillis = 1;
                }

                reference.wait(waitTimeMillis);
                // The remaining time is recomputed from the deadline, so early wakeups shorten the
                // next wait, and a negative value ends the loop.
                waitTimeMillis = totalTimeRemaining - clock.read();
            }
            // Returns null when the wait ended without a value; getAndSet empties the slot so the
            // next caller does not receive the same value.
            return reference.getAndSet(null);
        }
    }

    public static <T> void setAndNotify(AtomicReference<T> reference, T object) {
        Preconditions.checkNotNull(reference);

        synchronized (reference) {
            reference.set(object);
            reference.notifyAll();
        }
    }
}
