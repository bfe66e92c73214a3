/*
 * Gives wall-clock milliseconds, which can jump backwards; Deadline treats such a jump as expiry.
 */
package timeout;

public class SystemClock implements Clock {

    @Override
    public long read() {
        return System.currentTimeMillis();
    }
}
