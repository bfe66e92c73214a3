package bytes;

import java.util.Arrays;

import util.Preconditions;

/**
 * Keeps the given array without copying; size is fixed at construction.
 */
public abstract class AbstractByteSequence implements ByteSequence {
    protected static final byte[] EMPTY_BYTES = new byte[0];

    protected final byte[] data;
    protected final int size;

    protected AbstractByteSequence(byte[] data) {
        Preconditions.checkNotNull(data);

        this.data = data;
        this.size = data.length;
    }

    @Override
    public byte[] slice(int offset, int length) {
        Preconditions.checkNonNegative(offset);
        Preconditions.checkNonNegative(length);

        // A zero length returns the shared empty array without checking offset. Sharing it is
        // harmless because it has no elements to change.
        if (length == 0) {
            return EMPTY_BYTES;
        }
        byte[] array = new byte[length];
        // A range past the end of data makes arraycopy throw IndexOutOfBoundsException.
        copyRange(offset, array, 0, length);
        return array;
    }

    @Override
    public void copyTo(byte[] array, int offset) {
        Preconditions.checkNotNull(array);
        Preconditions.checkNonNegative(offset);

        int cap = array.length - offset;
        // Copies as much of the sequence as fits. An offset beyond array.length gives a negative
        // count and arraycopy throws.
        int bytesToCopy = Math.min(cap, size);

        System.arraycopy(data, 0, array, offset, bytesToCopy);
    }

    /**
     * Represents contained data in form of String
     * @return String representing contained data
     */
    protected abstract String encodeContents();

    /**
     * Copies length bytes starting at startIndex (inclusive) to the given array at the given offset.
     * @param startIndex offset inside the byte sequence
     * @param array array to copy the data in
     * @param arrayOffset offset within the array to start at
     * @param length amount of bytes to copy
     */
    public void copyRange(int startIndex, byte[] array, int arrayOffset, int length) {
        Preconditions.checkNonNegative(startIndex);
        Preconditions.checkNonNegative(arrayOffset);
        Preconditions.checkNonNegative(length);
        Preconditions.checkNotNull(array);

        System.arraycopy(data, startIndex, array, arrayOffset, length);
    }

    /**
     * Copies as much of the byte sequence as fits into the given array, starting at offset 0 of the array.
     * @param array array to copy the data in
     */
    public void copyToStart(byte[] array) {
        copyTo(array, 0);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj == null) return false;
        // Requires the exact same class, so different subclasses holding equal bytes are unequal;
        // hashCode stays consistent with this because both use only data.
        if (!getClass().equals(obj.getClass())) return false;

        AbstractByteSequence other = (AbstractByteSequence) obj;
        return Arrays.equals(data, other.data);
    }

    /**
     * This method does not perform validity check for any bounds of underlying array
     * @param index of the desired element
     * @return designated value
     */
    @Override
    public byte get(int index) {
        return data[index];
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public int length() {
        return size;
    }

    @Override
    public byte[] toArray() {
        // Returns a copy so callers cannot modify the backing array.
        return data.clone();
    }

    @Override
    public String toString() {
        String encodedData = encodeContents();

        return getClass().getSimpleName() + "[l=" + size + ",arr=" + encodedData + "]";
    }
}
