/*
 * Device exception that keeps an integer code and appends it to the message text.
 */
package app.error;

public class IndexedException extends DeviceException {

    private final int code;

    public IndexedException(String message, Throwable cause, int code) {
        super( formatMessage(message, code), cause);
        this.code = code;
    }

    private static String formatMessage(String message, int code) {
        StringBuilder sb = new StringBuilder();

        if (message != null) {
            sb.append(message);
            sb.append(" - ");
        }

        // Example: message "busy" with code 7 gives "busy - 7", and a null message gives just "7".
        return sb.append("")
            .append(code)
            .toString();
    }

}
