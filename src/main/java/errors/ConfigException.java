/*
 * A CryptoException subtype built from a cause, with or without a message.
 */
package errors;

public class ConfigException extends CryptoException {

    public ConfigException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConfigException(Throwable cause) {
        super(cause);
    }
}
