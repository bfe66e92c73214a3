/*
 * Steps from first toward last by step and yields last itself as the final value.
 */
package app.ranges;

import kotlin.collections.IntIterator;

import java.util.NoSuchElementException;

public final class IntProgressionIterator extends IntIterator {

    private final int finalElement;
    private boolean hasNext;
    private final int step;
    private int next;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.finalElement = last;
        // The progression is empty when the start lies past last in the step's direction, for
        // example first 5, last 1, step 1.
        boolean empty = step > 0 ? first > last : first < last;

        boolean hasNext = !empty;
        this.hasNext = hasNext;
        this.next = !hasNext ? finalElement : first;
    }

    @Override
    public int nextInt() {
        int value = this.next;
        // Example: 1 to 5 by 2 gives 1, 3, 5. At 5 hasNext turns false, and a further call throws.
        if (value == this.finalElement) {
            if (!this.hasNext) {
                throw new NoSuchElementException();
            }
            this.hasNext = false;
        } else {
            this.next = this.step + value;
        }
        return value;
    }

    @Override
    public boolean hasNext() {
        return this.hasNext;
    }
}
