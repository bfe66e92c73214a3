/*
 * Unchecked error that carries a code and details alongside its message. MethodChannel's
 * ResultWrapper unpacks these fields into Result.error.
 */
package platform.channel;

public class ChannelError extends RuntimeException {
    public final String code;
    public final Object details;

    ChannelError(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
