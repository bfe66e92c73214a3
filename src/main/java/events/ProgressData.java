/*
 * Immutable progress snapshot. The values are stored unchecked, so current may exceed total and
 * total may be zero; callers that divide must guard against both.
 */
package events;

/**
 * Progress of a task: current out of total.
 */
public class ProgressData {

    private final int current;
    private final int total;

    public ProgressData(int current, int total) {
        this.current = current;
        this.total = total;
    }

    public int getCurrent() {
        return current;
    }

    public int getTotal() {
        return total;
    }
}
