/*
 * Immutable pairing of an integer code, checked with checkPositive, and a non-null ByteString
 * payload.
 */
package protocol.settings;

import bytes.ByteString;

import util.Preconditions;

import reflect.ReflectiveObject;

public class CodedPayload extends ReflectiveObject {
    private final int code;
    private final ByteString payload;

    public CodedPayload(int code, ByteString data) {
        Preconditions.checkPositive(code);
        Preconditions.checkNotNull(data);
        this.code = code;
        this.payload = data;
    }

    public ByteString getPayload() {
        return payload;
    }

    public int getCode() {
        return code;
    }
}
