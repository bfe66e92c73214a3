/*
 * Immutable pair of a 16-bit extension type and its payload bytes, with neither field allowed to
 * be null. The one-argument constructor uses an empty payload, and hasData is true only for a
 * non-empty payload.
 */
package handshake;

import bytes.ByteString;

import reflect.ReflectiveObject;

import util.Preconditions;

public final class ProtocolExtension extends ReflectiveObject {
    // 类型
    private final Uint16 type;
    // 负载
    private final ByteString data;
    public ProtocolExtension(Uint16 type) {
        this(type, ByteString.EMPTY);
    }

    public ProtocolExtension(Uint16 type, ByteString data) {
        Preconditions.checkNotNull(type);
        Preconditions.checkNotNull(data);
        this.type = type;
        this.data = data;
    }

    public ByteString getData() {
        return data;
    }

    public Uint16 getType() {
        return type;
    }

    public boolean hasData() {
        return data.length() != 0;
    }
}
