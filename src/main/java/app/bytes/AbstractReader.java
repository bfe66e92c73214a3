/*
 * Base reader that keeps a byte sequence and a cursor into it, and gives the cursor moves shared
 * by every reader: reset, skip, step back, and the length and remaining counts. Subclasses read
 * values at the cursor and advance it, so position and buffer are state shared with them. Two
 * readers are equal only when they are the same class, hold equal buffers and sit at the same
 * position.
 */
package app.bytes;

import io.buffer.FrameReader;
import bytes.ByteSequence;
import bytes.ByteString;
import common.HashUtils;
import common.ObjectComparisons;
import util.Preconditions;

public abstract class AbstractReader implements FrameReader {

    /**
     * Starts empty so length() and remaining() return 0 before any buffer is set.
     */
    protected ByteSequence buffer = ByteString.EMPTY;

    /**
     *  current buffer position
     */
    protected int position = 0;

    /**
     *  reset buffer
     *  (reset buffer position to 0)
     */
    @Override
    public void reset() {
        position = 0;
    }

    /**
     *  total number of bytes in the buffer
     */
    @Override
    public int length() {
        return buffer.length();
    }

    /**
     *  skip n bytes
     */
    @Override
    public void skip(final int offset) {
        Preconditions.checkNonNegative(offset);
        // Passes when position + offset equals the buffer length, so the cursor may land just past
        // the last byte but not beyond it.
        ReadUtil.checkRange(buffer, position, offset);
        position += offset;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        // Uses the exact runtime class, so readers of different subclasses never compare equal
        // even with the same buffer and position.
        if (!getClass().equals(obj.getClass())) return false;
        final AbstractReader other = (AbstractReader) obj;
        if (position != other.position) return false;
        return ObjectComparisons.equal(buffer, other.buffer);
    }

    @Override
    public int hashCode() {
        return HashUtils.combine(HashUtils.hash(1, buffer), position);
    }

    @Override
    public int position() {
        return position;
    }

    @Override
    public void moveBack(int positionOffset) {
        Preconditions.checkNonNegative(positionOffset);
        // Example: at position 5, moveBack(5) gives 0 but moveBack(6) throws and leaves the
        // position unchanged.
        if ((position - positionOffset) < 0) throw new IndexOutOfBoundsException();
        position -= positionOffset;
    }

    @Override
    public int remaining() {
        // Counts from the cursor to the end, so it falls to 0 once the whole buffer has been read
        // or skipped.
        return buffer.length() - position;
    }

    @Override
    public String toString() {
        return "[class=" + getClass().getSimpleName() + ",i=" + position + ",d=" + buffer + "]";
    }


}
