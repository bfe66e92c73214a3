/*
 * Pairs a SessionHeader with three ByteString buffers and never changes them afterwards. All four
 * values must be non-null when the message is built. The length getters read the buffers directly.
 * There is a length getter for the first and second buffers but none for the third. No size limits
 * are checked here, unlike SizedBuffers. MessageHandler implementations receive these messages.
 */
package protocol2;

import bytes.ByteString;
import util.Preconditions;
import reflect.ReflectiveObject;

public class HandshakeMessage extends ReflectiveObject {
    protected final SessionHeader header;
    protected final ByteString firstBuffer;
    protected final ByteString secondBuffer;
    protected final ByteString thirdBuffer;

    public HandshakeMessage(SessionHeader header, ByteString firstBuffer, ByteString secondBuffer, ByteString thirdBuffer) {
        Preconditions.checkNotNull(header);
        Preconditions.checkNotNull(firstBuffer);
        Preconditions.checkNotNull(secondBuffer);
        Preconditions.checkNotNull(thirdBuffer);
        this.header = header;
        this.firstBuffer = firstBuffer;
        this.secondBuffer = secondBuffer;
        this.thirdBuffer = thirdBuffer;
    }

    public SessionHeader getHeader() {
        return header;
    }

    public ByteString getFirstBuffer() {
        return firstBuffer;
    }

    public int getFirstLength() {
        return firstBuffer.length();
    }

    public ByteString getSecondBuffer() {
        return secondBuffer;
    }

    public int getSecondLength() {
        return secondBuffer.length();
    }

    public ByteString getThirdBuffer() {
        return thirdBuffer;
    }
}
