/*
 * Static factories for clocks and deadline factories; the default deadline factory uses the
 * monotonic clock, so changes to the wall clock do not shift deadlines.
 */
package timeout;

public final class Timeouts {
    public static DeadlineFactory newDeadlineFactory() {
        Clock clock = nanoClock();
        return new DefaultDeadlineFactory(clock);
    }

    public static Clock nanoClock() {
        return new NanoClock();
    }

    public static Clock systemClock() {
        return new SystemClock();
    }

}
