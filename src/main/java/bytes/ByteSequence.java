package bytes;

/**
 * Interface represents abstraction of memory for storing values in byte representation. This abstraction provides various
 * utility methods which can be used to interact with data stored in implementations.
 */
public interface ByteSequence {
    /**
     * Function returns portion of the underlying representation.
     * @param from offset from which data should be read
     * @param length amount of bytes to read
     * @return copied portion of underlying representation
     */
    byte[] slice(int from, int length);

    /**
     * Function performs data transfer from the underlying data storage to the given output array.
     * @param array data structure to copy byte sequence into
     * @param offset where the first position to copy elements is
     */
    void copyTo(byte[] array, int offset);

    /**
     * This method does not perform validity check for any bounds of underlying array
     * @param index of the desired element
     * @return designated value
     */
    byte get(int index);

    /**
     * @return number of bytes which can be exposed by the implementation
     */
    int length();

    /**
     * Returns the whole contents as an array. AbstractByteSequence returns a clone, so changing
     * the result never affects the sequence it came from.
     */
    byte[] toArray();
}
