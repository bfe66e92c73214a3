package app.errors;

/**
 * Exception thrown when an SDK property check fails.
 */
public class PropertyException extends AppException {
    /**
     * Property name exactly as given to the constructor. It may be null.
     */
    private final String property;

    /**
     * Constructs a {@code PropertyException} with the specified detail message.
     *
     * @param property  the name of the property that caused exception
     * @param message   the detail message
     */
    public PropertyException(String property, String message, Throwable throwable) {
        // buildMessage is static because it runs as an argument to super(...), before any field is
        // set.
        super(buildMessage(property, message, throwable), throwable);
        this.property = property;
    }

    /**
     * Constructs a {@code PropertyException} with the specified {@link Throwable}.
     *
     * @param property  the property that causes the exception
     * @param throwable the cause (A {@code null} value is permitted,
     *                  and indicates that the cause is nonexistent or unknown)
     */
    public PropertyException(String property, Throwable throwable) {
        // With no message, the built text falls back to the cause's toString when a property is
        // given.
        this(property, null, throwable);
    }

    /**
     * Utility function to build detailed exception message.
     *
     * @param property the name of the property
     * @param message  the detail message
     * @param cause    the cause describing the condition.
     *
     * @return         the exception message
     */
    protected static String buildMessage(String property, String message, Throwable cause) {
        // Without a property name, the message is returned unchanged, and that can be null.
        if (property == null) {
            return message;
        }

        StringBuilder builder = new StringBuilder();

        builder.append("property: '").append(property).append("'");
        // An explicit message takes precedence over the cause. Example: property "timeout", null
        // message and an IOException("x") cause give "property: 'timeout' - cause:
        // java.io.IOException: x".
        if (message != null) {
            builder.append(" - ").append(message);

        } else if (cause != null) {
            builder.append(" - cause: ").append(cause.toString());
        }
        return builder.toString();
    }
}
