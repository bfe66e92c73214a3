/*
 * Serializes nested values to one byte stream and back. writeValue picks a type tag from the
 * value's class and recurses into lists and maps, and readValue mirrors it tag by tag.
 * encodeMessage writes into a growing stream and copies it into a direct buffer; decodeMessage
 * parses a whole buffer and rejects leftover bytes. The encoder counts alignment from stream
 * offset 0 and the decoder from buffer position 0, so both must start at the same message start.
 */
package platform.channel;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binary encoding of null, Boolean, Integer, Long, BigInteger, Double, String, byte[], int[],
 * long[], double[], float[], List and Map. Each value starts with its type byte; numbers are in
 * native byte order; sizes take one byte below 254, else 254 and two bytes, or 255 and four bytes.
 * Array elements and doubles are aligned to their size, counted from the start of the message.
 */
public class StandardMessageCodec implements MessageCodec<Object> {

    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();

    /**
     * Sets the byte order writeNumber uses, matching the native order decodeMessage sets on the
     * buffer.
     */
    private static final boolean LITTLE_ENDIAN = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;

    /**
     * The type tags are the wire format: each write branch and its read case must use the same
     * value, and changing one makes messages written earlier unreadable.
     */
    private static final byte NULL = 0;
    private static final byte TRUE = 1;
    private static final byte FALSE = 2;
    private static final byte INT = 3;
    private static final byte LONG = 4;
    private static final byte BIGINT = 5;
    private static final byte DOUBLE = 6;
    private static final byte STRING = 7;
    private static final byte BYTE_ARRAY = 8;
    private static final byte INT_ARRAY = 9;
    private static final byte LONG_ARRAY = 10;
    private static final byte DOUBLE_ARRAY = 11;
    private static final byte LIST = 12;
    private static final byte MAP = 13;
    private static final byte FLOAT_ARRAY = 14;

    @Override
    public ByteBuffer encodeMessage(Object message) {
        // A null message encodes to no buffer at all, not to the NULL tag, and decodeMessage maps
        // a null buffer back to null.
        if (message == null) return null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        writeValue(stream, message);
        return toBuffer(stream);
    }

    @Override
    public Object decodeMessage(ByteBuffer message) {
        if (message == null) return null;
        // Reads use native order because writeNumber wrote in that order; the order also carries
        // into the array views made in readValue.
        message.order(ByteOrder.nativeOrder());
        Object value = readValue(message);
        // Leftover bytes after one top-level value mean the buffer was not a single message.
        if (message.hasRemaining()) throw new IllegalArgumentException("Message corrupted");
        return value;
    }

    /**
     * The buffer is left with its position at the end of the bytes, which is what the messenger
     * sends.
     */
    static ByteBuffer toBuffer(ByteArrayOutputStream stream) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(stream.size());
        buffer.put(stream.toByteArray());
        return buffer;
    }

    /**
     * Branch order matters: Boolean and the integer kinds are tested before the general Number
     * check, and CharSequence, arrays, List and Map after it.
     */
    protected void writeValue(ByteArrayOutputStream stream, Object value) {
        if (value == null) {
            stream.write(NULL);
        } else if (value instanceof Boolean) {
            stream.write((Boolean) value ? TRUE : FALSE);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            stream.write(INT);
            writeNumber(stream, ((Number) value).intValue(), 4);
        } else if (value instanceof Long) {
            stream.write(LONG);
            writeNumber(stream, (Long) value, 8);
        } else if (value instanceof Double || value instanceof Float) {
            stream.write(DOUBLE);
            // Pads with zeros so the 8 value bytes start at a multiple of 8. As the first value,
            // the tag is at offset 0, then seven zero bytes, then the value at offsets 8 to 15.
            writeAlignment(stream, 8);
            writeNumber(stream, Double.doubleToLongBits(((Number) value).doubleValue()), 8);
        } else if (value instanceof BigInteger) {
            stream.write(BIGINT);
            // Stored as hex text, for example 255 as ff, which readValue parses back with radix
            // 16; a negative value keeps its leading minus in the text.
            writeBytes(stream, ((BigInteger) value).toString(16).getBytes(StandardCharsets.UTF_8));
        } else if (value instanceof Number) {
            throw new IllegalArgumentException("Unsupported Number type: " + value.getClass());
        } else if (value instanceof CharSequence) {
            stream.write(STRING);
            writeBytes(stream, value.toString().getBytes(StandardCharsets.UTF_8));
        } else if (value instanceof byte[]) {
            stream.write(BYTE_ARRAY);
            writeBytes(stream, (byte[]) value);
        } else if (value instanceof int[]) {
            int[] array = (int[]) value;
            stream.write(INT_ARRAY);
            writeSize(stream, array.length);
            writeAlignment(stream, 4);
            for (int n : array) writeNumber(stream, n, 4);
        } else if (value instanceof long[]) {
            long[] array = (long[]) value;
            stream.write(LONG_ARRAY);
            writeSize(stream, array.length);
            writeAlignment(stream, 8);
            for (long n : array) writeNumber(stream, n, 8);
        } else if (value instanceof double[]) {
            double[] array = (double[]) value;
            stream.write(DOUBLE_ARRAY);
            writeSize(stream, array.length);
            writeAlignment(stream, 8);
            for (double d : array) writeNumber(stream, Double.doubleToLongBits(d), 8);
        } else if (value instanceof float[]) {
            float[] array = (float[]) value;
            stream.write(FLOAT_ARRAY);
            writeSize(stream, array.length);
            writeAlignment(stream, 4);
            for (float f : array) writeNumber(stream, Float.floatToIntBits(f), 4);
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            stream.write(LIST);
            writeSize(stream, list.size());
            // Each element carries its own tag, so a list may mix types and nest.
            for (Object item : list) writeValue(stream, item);
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            stream.write(MAP);
            writeSize(stream, map.size());
            // Keys and values alternate, each with its own tag, in the map's iteration order.
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                writeValue(stream, entry.getKey());
                writeValue(stream, entry.getValue());
            }
        } else {
            throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
        }
    }

    protected final Object readValue(ByteBuffer buffer) {
        // An empty buffer, or a container whose size promises more values than remain, stops here
        // instead of reading past the end.
        if (!buffer.hasRemaining()) throw new IllegalArgumentException("Message corrupted");
        byte type = buffer.get();
        switch (type) {
            case NULL:
                return null;
            case TRUE:
                return true;
            case FALSE:
                return false;
            case INT:
                return buffer.getInt();
            case LONG:
                return buffer.getLong();
            case BIGINT:
                return new BigInteger(new String(readBytes(buffer), StandardCharsets.UTF_8), 16);
            case DOUBLE:
                readAlignment(buffer, 8);
                return buffer.getDouble();
            case STRING:
                return new String(readBytes(buffer), StandardCharsets.UTF_8);
            case BYTE_ARRAY:
                return readBytes(buffer);
            case INT_ARRAY: {
                int[] array = new int[readSize(buffer)];
                readAlignment(buffer, 4);
                // The view starts at the current position in the buffer's order but does not move
                // it, so the next line skips the array's bytes by hand.
                buffer.asIntBuffer().get(array);
                buffer.position(buffer.position() + 4 * array.length);
                return array;
            }
            case LONG_ARRAY: {
                long[] array = new long[readSize(buffer)];
                readAlignment(buffer, 8);
                buffer.asLongBuffer().get(array);
                buffer.position(buffer.position() + 8 * array.length);
                return array;
            }
            case DOUBLE_ARRAY: {
                double[] array = new double[readSize(buffer)];
                readAlignment(buffer, 8);
                buffer.asDoubleBuffer().get(array);
                buffer.position(buffer.position() + 8 * array.length);
                return array;
            }
            case FLOAT_ARRAY: {
                float[] array = new float[readSize(buffer)];
                readAlignment(buffer, 4);
                buffer.asFloatBuffer().get(array);
                buffer.position(buffer.position() + 4 * array.length);
                return array;
            }
            case LIST: {
                int size = readSize(buffer);
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) list.add(readValue(buffer));
                return list;
            }
            case MAP: {
                int size = readSize(buffer);
                Map<Object, Object> map = new HashMap<>();
                // Key then value, read in written order. A key seen twice keeps its last value,
                // and the HashMap does not keep the written order.
                for (int i = 0; i < size; i++) map.put(readValue(buffer), readValue(buffer));
                return map;
            }
            default:
                throw new IllegalArgumentException("Message corrupted");
        }
    }

    /**
     * Writes the low size bytes of the value in native order.
     */
    private static void writeNumber(ByteArrayOutputStream stream, long value, int size) {
        // For example, 300 with size 2 on a little-endian device: shift 0 writes 0x2C and shift 8
        // writes 0x01. ByteArrayOutputStream.write keeps only the low 8 bits of each int.
        for (int i = 0; i < size; i++) {
            int shift = 8 * (LITTLE_ENDIAN ? i : size - 1 - i);
            stream.write((int) (value >>> shift));
        }
    }

    private static void writeSize(ByteArrayOutputStream stream, int size) {
        // Sizes 0 to 253 fit in the one byte, and 254 and 255 mark the wider forms; for example,
        // 300 is written as 254 followed by 2 bytes.
        if (size < 254) {
            stream.write(size);
        } else if (size <= 0xffff) {
            stream.write(254);
            writeNumber(stream, size, 2);
        } else {
            stream.write(255);
            writeNumber(stream, size, 4);
        }
    }

    private static void writeBytes(ByteArrayOutputStream stream, byte[] bytes) {
        writeSize(stream, bytes.length);
        stream.write(bytes, 0, bytes.length);
    }

    private static void writeAlignment(ByteArrayOutputStream stream, int alignment) {
        // Counts every byte written so far, including the tag and size bytes of earlier values,
        // which is why decoding must start at position 0 of the same message.
        int mod = stream.size() % alignment;
        if (mod != 0) {
            for (int i = 0; i < alignment - mod; i++) stream.write(0);
        }
    }

    private static int readSize(ByteBuffer buffer) {
        // The mask reads the first byte as 0 to 255. A 254 is followed by an unsigned 2-byte size
        // read with getChar, and a 255 by a 4-byte int.
        int size = buffer.get() & 0xff;
        if (size < 254) return size;
        if (size == 254) return buffer.getChar();
        return buffer.getInt();
    }

    private static byte[] readBytes(ByteBuffer buffer) {
        byte[] bytes = new byte[readSize(buffer)];
        buffer.get(bytes);
        return bytes;
    }

    private static void readAlignment(ByteBuffer buffer, int alignment) {
        // Skips the zero padding that writeAlignment wrote; for example, position 1 with alignment
        // 8 moves to 8.
        int mod = buffer.position() % alignment;
        if (mod != 0) buffer.position(buffer.position() + alignment - mod);
    }
}
