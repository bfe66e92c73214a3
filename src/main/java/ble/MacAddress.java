/*
 * Six-byte hardware address stored as a ByteString. Both constructors reject any length other than
 * six, and parse reads text through StringCodec.parseBytes with an expected count of six before
 * using the array constructor. toString rebuilds colon-separated text from formatByte, and
 * ordering delegates to the ByteString comparison.
 */
package ble;

import bytes.ByteString;
import util.Preconditions;
import reflect.ReflectiveObject;
import text.StringCodec;

public class MacAddress extends ReflectiveObject implements Comparable<MacAddress> {
    
    /**
     * Both constants are made by parse during class initialization, so a parse failure there would
     * fail loading the class.
     */
    public static final MacAddress ZERO = parse("00:00:00:00:00:00");
    public static final MacAddress BROADCAST = parse("FF:FF:FF:FF:FF:FF");
    
    private final ByteString bytes;
    
    public MacAddress(ByteString bytes) {
        Preconditions.checkNotNull(bytes);
        if (bytes.length() != 6) {
            throw new IllegalArgumentException(
                    "invalid size: " + bytes.length());
        }
        
        this.bytes = bytes;
    }
    
    /**
     * Applies the same six-byte length check, then converts the array through ByteString.copyOf.
     */
    public MacAddress(byte[] bytes) {
        Preconditions.checkNotNull(bytes);
        if (bytes.length != 6) {
            throw new IllegalArgumentException(
                    "invalid size: " + bytes.length);
        }
        
        this.bytes = ByteString.copyOf(bytes);
    }
    
    /**
     * Rejects an empty source, then asks parseBytes for six bytes; the resulting array still
     * passes the constructor's length check.
     */
    public static MacAddress parse(String source) {
        Preconditions.checkNotEmpty(source);
        
        byte[] bytes = StringCodec.parseBytes(source, 6);
        return new MacAddress(bytes);
    }
    
    /**
     * A null other returns 1; otherwise the ByteString comparison decides the order.
     */
    @Override
    public int compareTo(MacAddress other) {
        if (other == null) { return 1; }
        
        return bytes.compareTo(other.bytes);
    }
    
    public ByteString getBytes() {
        return bytes;
    }
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        
        // The separator goes before every byte but the first, so six bytes give six formatted
        // parts joined by five colons.
        for (int i = 0; i < bytes.length(); ++i) {
            if (i > 0) { builder.append(":"); }
            builder.append(StringCodec.formatByte(bytes.get(i)));
        }
        
        return builder.toString();
    }
}
