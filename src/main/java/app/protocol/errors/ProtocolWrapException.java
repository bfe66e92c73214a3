/*
 * Checked IOException for wrapping another failure. It sits outside the ProtocolIoException tree,
 * so catching ProtocolIoException does not catch it. It offers message, message-plus-cause and
 * cause-only constructors.
 */
package app.protocol.errors;

import java.io.IOException;

public class ProtocolWrapException extends IOException {

    public ProtocolWrapException(String detailMessage) {
        super(detailMessage);
    }

    public ProtocolWrapException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ProtocolWrapException(Throwable throwable) {
        super(throwable);
    }
}
