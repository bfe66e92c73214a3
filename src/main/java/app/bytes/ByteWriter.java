/*
 * Growable byte buffer that appends or places numbers, raw bytes and encoded strings, then hands
 * out a copy of what was written. The count field marks the logical end: write calls append at
 * count, while the put methods write at any offset and move count forward only when they pass it.
 * Every write path ends in ensureCapacity, which enlarges the backing array when needed. Equality
 * and hashing cover only the first count bytes.
 */
package app.bytes;

import io.buffer.FrameWriter;
import bytes.ByteSequence;
import bytes.ByteString;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import text.StringCodec;
import java.nio.ByteOrder;
import common.HashUtils;
import util.Preconditions;

public final class ByteWriter implements Cloneable, FrameWriter {

    public final static Charset UTF8 = StandardCharsets.UTF_8;

    /**
     * Logical size; data.length is the capacity and may be larger, and bytes past count are not
     * part of the output.
     */
    private int count = 0;
    private byte[] data;

    public ByteWriter() {
        this(16);
    }

    public ByteWriter(final int initialSize) {
        Preconditions.checkNonNegative(initialSize);
        this.data = new byte[initialSize];
    }

    private void appendBuffer(final ByteSequence buffer) {
        if (buffer != null) {
            if (buffer.length() == 0) return;
            // Reserves the range starting at the old count before growing, so the copy lands right
            // after the existing content.
            final int index = this.count;
            this.count += buffer.length();
            ensureCapacity(count);
            buffer.copyTo(data, index);
        }
    }

    private void appendBytes(final byte[] array) {
        if (array == null) return;
        if (array.length == 0) return;
        final int index = this.count;
        this.count += array.length;
        ensureCapacity(count);
        System.arraycopy(array, 0, data, index, array.length);
    }

    private void ensureCapacity(final int minSize) {
        // Grows to exactly minSize: a 16-byte array receiving 20 bytes in total becomes a 20-byte
        // array, and the old content is copied across.
        if(minSize > data.length) {
            final byte[] newArray = new byte[minSize];
            System.arraycopy(data, 0, newArray, 0, data.length);
            this.data = newArray;
        }
    }

    private void putByte(final byte value, final int toIndex) {
        final int minCount = toIndex + 1;
        // Writing beyond the current end extends count to toIndex + 1; any bytes skipped in
        // between keep whatever the array already holds.
        if(minCount > count) {
            count = minCount;
            ensureCapacity(count);
        }
        data[toIndex] = value;
    }

    private void putBytesAt(byte[] buffer, final int index) {
        if(buffer == null) return;
        if(buffer.length == 0) return;
        final int newCount = index + buffer.length;
        if(newCount > count) {
            count = newCount;
            ensureCapacity(count);
        }
        System.arraycopy(buffer, 0, data, index, buffer.length);
    }

    @Override
    public void reset() {
        // Keeps the backing array, so its capacity survives and later writes overwrite the old
        // bytes.
        count = 0;
    }

    @Override
    public void writeShort(int value, ByteOrder byteOrder) {
        putShort(value, byteOrder, count);
    }

    @Override
    public void writeFrom(ByteSequence buffer) {
        Preconditions.checkNotNull(buffer);
        appendBuffer(buffer);
    }

    @Override
    public byte[] toByteArray() {
        // Copies only the first count bytes, so the caller gets its own array and spare capacity
        // is left out.
        final byte[] newArray = new byte[count];
        System.arraycopy(data, 0, newArray, 0, count);
        return newArray;
    }

    @Override
    public void writeByte(int value) {
        putUnsignedByte(value, count);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj == null) return false;
        if (obj.getClass() != ByteWriter.class) return false;
        final ByteWriter other = (ByteWriter) obj;
        if (count != other.count) return false;
        if (!Arrays.equals(toByteArray(), other.toByteArray())) return false;
        return true;
    }

    @Override
    public ByteString toValue() {
        return ByteString.wrap(toByteArray());
    }

    @Override
    public void writeBytes(byte[] bytes) {
        Preconditions.checkNotNull(bytes);
        appendBytes(bytes);
    }

    @Override
    public int size() {
        return count;
    }

    @Override
    public int hashCode() {
        return HashUtils.combine(HashUtils.combine(0, toByteArray()), count);
    }

    @Override
    public void writeInt(long value, ByteOrder byteOrder) {
        putInt(value, byteOrder, count);
    }

    @Override
    public void writeString(String value, Charset charset) {
        Preconditions.checkNotNull(value);
        // A null charset falls back to UTF-8.
        appendBytes(value.getBytes(charset == null ? UTF8 : charset));
    }

    public void putShort(final int value, final ByteOrder byteOrder, final int offset) {
        Preconditions.checkShortValue(value);
        putNumber(value, byteOrder, offset, Short.BYTES);
    }

    public void putInt(final long value, final ByteOrder byteOrder, final int offset) {
        Preconditions.checkIntValue(value);
        putNumber(value, byteOrder, offset, Integer.BYTES);
    }

    public void putUnsignedByte(final int value, final int offset) {
        Preconditions.checkByteValue(value);
        Preconditions.checkNonNegative(offset);
        // Masking keeps only the low eight bits of the value.
        putByte((byte) (value & 0xFF), offset);
    }

    @Override
    public ByteWriter clone() {
        final ByteWriter writer = new ByteWriter(0);
        writer.count = this.count;
        // Copies the array so that writes to the clone and to the original do not affect each
        // other.
        writer.data = this.data.clone();
        return writer;
    }

    protected void putNumber(long value, final ByteOrder byteOrder, final int offset, final int n) {
        Preconditions.checkNotNull(byteOrder);
        Preconditions.checkNonNegative(offset);
        Preconditions.checkNonNegative(n);
        final byte[] buffer= new byte[n];
        // Example: value 0x1234 with n = 2 gives shifts 8 then 0, so big endian yields 0x12, 0x34
        // and little endian yields 0x34, 0x12.
        if(byteOrder == ByteOrder.BIG_ENDIAN) {
            for (int i = 0; i < n; i++) {
                final int displacement = ((8 * n) - ((i + 1) * 8));
                buffer[i] = (byte) (value >> displacement);
            }
        } else {
            for(int i = 0; i < n; i++) {
                buffer[i] = (byte) (value >> (8 * i));
            }
        }
        // Places the bytes at offset, so they may overwrite earlier content as well as extend
        // count.
        putBytesAt(buffer, offset);
    }

    @Override
    public String toString() {
        return "[class=" + ByteWriter.class.getSimpleName() + ", " +
                "l=" + count + ", " +
                "d=" + StringCodec.encode(data, 0, count) + "]";
    }

}
