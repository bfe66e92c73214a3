/*
 * Measures one interval from the clock reading taken at construction or at the last reset; it
 * expires once more than the duration has passed or the clock reads earlier than the start.
 */
package timeout;

import util.Preconditions;

public class Deadline implements Timeout {
    private final Clock clock;
    private final long duration;
    private long startTime;

    public Deadline(Clock clock, long milliseconds) {
        Preconditions.checkNotNull(clock);
        Preconditions.checkNonNegative(milliseconds);
        this.clock = clock;
        this.duration = milliseconds;
        this.startTime = clock.read();
    }

    @Override
    public void reset() {
        startTime = clock.read();
    }

    @Override
    public boolean isExpired() {
        long delta = clock.read() - startTime;
        // a clock that went backwards counts as expired
        if (delta < 0) {
            return true;
        }
        // The comparison is strict: with start 1000 and duration 500, a reading of 1500 is not
        // expired but 1501 is.
        return (delta > duration);
    }
}
