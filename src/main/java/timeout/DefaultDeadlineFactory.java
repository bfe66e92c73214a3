/*
 * Creates Deadline timeouts that all read one shared clock, each starting at the moment create is
 * called.
 */
package timeout;

import util.Preconditions;

public class DefaultDeadlineFactory implements DeadlineFactory {
    protected final Clock clock;

    public DefaultDeadlineFactory(Clock clock) {
        Preconditions.checkNotNull(clock);
        this.clock = clock;
    }

    @Override
    public Timeout create(long milliseconds) {
        return new Deadline(clock, milliseconds);
    }
}
