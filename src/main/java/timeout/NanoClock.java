/*
 * Gives milliseconds from the monotonic nanosecond timer; only differences between readings are
 * meaningful.
 */
package timeout;

public class NanoClock implements Clock {

    @Override
    public long read() {
        // The division truncates: 2,500,000 ns reads as 2 ms.
        return System.nanoTime() / 1_000_000L;
    }
}
