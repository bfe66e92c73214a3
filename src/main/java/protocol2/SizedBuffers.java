/*
 * Holds three non-null byte strings whose lengths are checked when the object is built. The first
 * may be up to 65535 bytes and the second and third up to 64 bytes each. Empty buffers are
 * accepted. A separate length getter is provided for each buffer.
 */
package protocol2;

import bytes.ByteString;
import util.Preconditions;

public class SizedBuffers extends reflect.ReflectiveObject {
    protected final ByteString first;
    protected final ByteString second;
    protected final ByteString third;

    public SizedBuffers(ByteString first, ByteString second, ByteString third) {
        Preconditions.checkNotNull(first);
        // The null check on each buffer runs before its length is read.
        Preconditions.checkRange(first.length(), 0, 65535);
        Preconditions.checkNotNull(second);
        // A 65-byte second or third buffer fails here, while a 64-byte one passes.
        Preconditions.checkRange(second.length(), 0, 64);
        Preconditions.checkNotNull(third);
        Preconditions.checkRange(third.length(), 0, 64);
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public ByteString getThird() {
        return third;
    }

    public int getThirdLength() {
        return third.length();
    }

    public ByteString getFirst() {
        return first;
    }

    public int getFirstLength() {
        return first.length();
    }

    public ByteString getSecond() {
        return second;
    }

    public int getSecondLength() {
        return second.length();
    }
}
